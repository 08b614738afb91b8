package com.landetix.mpd.entity.alarm;

import com.landetix.mpd.entity.utils.Page;

/**
 * One page of machine alarms.
 */
public class Alarm extends Page<AlarmData> {
}
