package com.landetix.mpd.entity.chart;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Threshold;

/**
 * One point of a trend chart with its severity and, when known, its alarm thresholds.
 */
public class Point {
    private float value;
    /**
     * The acceleration the ACC trend plots: accRms of an acceleration point, the value of a point
     * built from a float (a vibrating screen's acceleration scalar); null when the reading has none.
     */
    private Float accRms;
    private AlarmSeverity severity;
    private Threshold threshold;

    public Point(float value, AlarmSeverity severity, Threshold threshold) {
        this.value = value;
        this.accRms = value;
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
