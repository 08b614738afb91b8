/*
 * Pairs a series String with an Alarm. SamplingConfig holds three of these. The no-arg constructor
 * leaves both fields null until the setters run.
 */
package com.landetix.mpd.entity.measurelocation.sensor.config;

import com.landetix.mpd.entity.measurelocation.sensor.config.alarm.Alarm;

public class ConfigDirection {

    private String series;
    private Alarm alarm;

    public ConfigDirection() {

    }

    public ConfigDirection(String series, Alarm alarm) {
        this.series = series;
        this.alarm = alarm;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public Alarm getAlarm() {
        return alarm;
    }

    public void setAlarm(Alarm alarm) {
        this.alarm = alarm;
    }
}
