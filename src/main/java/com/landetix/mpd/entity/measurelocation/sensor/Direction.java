package com.landetix.mpd.entity.measurelocation.sensor;

/**
 * One sensor axis: the direction it measures ("Horizontal", "Axial" or "Vertical"), a description,
 * and whether sampling and alarms are on for it.
 */
public class Direction {
    private String code;
    private String description;
    private boolean samplingEnabled;
    private boolean alarmEnabled;

    public Direction(String code, String description, boolean samplingEnabled, boolean alarmEnabled) {
        this.code = code;
        this.description = description;
        this.samplingEnabled = samplingEnabled;
        this.alarmEnabled = alarmEnabled;
    }

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
