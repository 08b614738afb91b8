package com.landetix.mpd.entity.event;

import com.landetix.mpd.entity.utils.Page;

/**
 * One page of system events.
 */
public class SystemEvent extends Page<SystemEventData> {
}
