/*
 * Holds one parsed trend reading: its id, time, temperature, wave flag, severity, and the alarms
 * and derived scalars attached to it. It has no setters, so its values come from the parsed reply.
 */
package com.landetix.mpd.entity.data.trend;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Alarm;
import com.landetix.mpd.entity.data.recording.DerivedScalar;

import java.util.List;

/**
 * One reading of the compact trend: a MeasureLocationTrendPoint without battery and eigenvalues.
 */
public class TrendPointCompact {
    private String id;
    private String timestamp;
    /**
     * This is a primitive float, so a reading without a temperature reads as 0 and cannot be told
     * apart from a real 0.
     */
    private float temperature;
    private boolean hasWave;
    private AlarmSeverity severity;
    /**
     * Both lists stay null, not empty, when the reply leaves them out, so check them before
     * iterating.
     */
    private List<Alarm> alarms;
    private List<DerivedScalar> derivedScalars;

    public String getId() {
        return id;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public float getTemperature() {
        return temperature;
    }

    public boolean isHasWave() {
        return hasWave;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public List<DerivedScalar> getDerivedScalars() {
        return derivedScalars;
    }
}
