/*
 * Carries one system event as parsed from the reply. It has no constructor or setters, so all its
 * values come from parsing.
 */
package com.landetix.mpd.entity.event;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * One system event as the backend sends it.
 */
public class SystemEventData {
    private SystemEventType type;
    private AlarmSeverity severity;
    private Metadata metadata;
    /**
     * The timestamp stays the text that was sent and is not parsed here.
     */
    private String timestamp;
    private String key;

    public SystemEventType getType() {
        return type;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getKey() {
        return key;
    }
}
