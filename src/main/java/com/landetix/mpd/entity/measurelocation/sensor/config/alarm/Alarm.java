package com.landetix.mpd.entity.measurelocation.sensor.config.alarm;

/**
 * Alarm setting of one configured direction. The app never sets one, so it holds no fields.
 */
public class Alarm {
}
