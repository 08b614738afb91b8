package com.landetix.mpd.entity.measurelocation.sensor;

/**
 * Status of a registered sensor. Callers only test that one was returned, so it holds no fields.
 */
public class SensorStatus {
}
