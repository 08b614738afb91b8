/*
 * Holds one alarm row for display. The constructor takes all seven values in field order and the
 * class has only getters after it, so nothing here changes a row once it is built.
 */
package com.landetix.mpd.entity.alarm;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * One row of an alarm list, built on the device from an AlarmData.
 */
public class AlarmModel {
    private String recordingId;
    private String direction;
    private boolean hasWave;
    private String timestamp;
    private AlarmSeverity severity;
    private String location;
    private String description;

    /**
     * Five of the seven parameters are Strings, so swapping two of them still compiles. Callers
     * must pass them in exactly this order.
     */
    public AlarmModel(String recordingId, String direction, boolean hasWave, String timestamp,
                      AlarmSeverity severity, String location, String description) {
        this.recordingId = recordingId;
        this.direction = direction;
        this.hasWave = hasWave;
        // The timestamp is kept as the text given and is not parsed.
        this.timestamp = timestamp;
        this.severity = severity;
        this.location = location;
        this.description = description;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public String getDirection() {
        return direction;
    }

    public boolean isHasWave() {
        return hasWave;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public String getLocation() {
        return location;
    }

    public String getDescription() {
        return description;
    }
}
