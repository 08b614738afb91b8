package com.landetix.mpd.entity.measurelocation.sensor;

/**
 * Sampling schedule of a sensor. The app never sets one, so it holds no fields.
 */
public class SchedulingConfig {
}
