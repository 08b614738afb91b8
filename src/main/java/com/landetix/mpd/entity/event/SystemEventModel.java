/*
 * Holds one display row of the event list. The constructor sets type, location, timestamp,
 * description and severity, and only getters follow, so a row does not change after it is built.
 */
package com.landetix.mpd.entity.event;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * One row of the system event list, built on the device from a SystemEventData.
 */
public class SystemEventModel {
    private SystemEventType type;
    private String location;
    private String timestamp;
    private String description;
    private AlarmSeverity severity;

    /**
     * Three String parameters (location, timestamp, description) sit side by side, so swapping two
     * of them still compiles. Keep this order at every caller.
     */
    public SystemEventModel(SystemEventType type, String location, String timestamp, String description,
                            AlarmSeverity severity) {
        this.type = type;
        this.location = location;
        this.timestamp = timestamp;
        this.description = description;
        this.severity = severity;
    }

    public SystemEventType getType() {
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getDescription() {
        return description;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }
}
