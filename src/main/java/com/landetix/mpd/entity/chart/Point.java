package com.landetix.mpd.entity.chart;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Threshold;

/**
 * One point of a trend chart with its severity and, when known, its alarm thresholds.
 */
public class Point {
    private float value;
    /**
     * Acceleration RMS; null when the reading has none.
     */
    private Float accRms;
    private AlarmSeverity severity;
    private Threshold threshold;

    public Point(float value, AlarmSeverity severity, Threshold threshold) {
        this.value = value;
        this.severity = severity;
        this.threshold = threshold;
    }

    /**
     * A point of the acceleration chart; accRms may be null.
     */
    public Point(Float accRms, AlarmSeverity severity, Threshold threshold) {
        this.accRms = accRms;
        this.severity = severity;
        this.threshold = threshold;
    }

    public float getValue() {
        return value;
    }

    public Float getAccRms() {
        return accRms;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public Threshold getThreshold() {
        return threshold;
    }
}
