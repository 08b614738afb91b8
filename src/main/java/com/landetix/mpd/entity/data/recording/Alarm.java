/*
 * Carries one alarm record: algorithm and target strings, a Threshold, the measured float value,
 * an optional Float accRms and the resulting AlarmSeverity, all set through the constructor or
 * setters with no checks.
 */
package com.landetix.mpd.entity.data.recording;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

public class Alarm {
    private String algorithm;
    private String target;
    private Threshold threshold;
    /**
     * Primitive, so an alarm built by the no-arg constructor reports 0 until set.
     */
    private float value;
    /**
     * Boxed Float: null means no value was supplied, and unboxing it then throws
     * NullPointerException.
     */
    private Float accRms;
    private AlarmSeverity severity;

    public Alarm() {
    }

    /**
     * Assigns every argument as given; nothing is validated, so a null threshold or severity is
     * stored as is.
     */
    public Alarm(String algorithm, String target, Threshold threshold, float value, Float accRms, AlarmSeverity severity) {
        this.algorithm = algorithm;
        this.target = target;
        this.threshold = threshold;
        this.value = value;
        this.accRms = accRms;
        this.severity = severity;
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Threshold getThreshold() {
        return threshold;
    }

    public void setThreshold(Threshold threshold) {
        this.threshold = threshold;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public Float getAccRms() {
        return accRms;
    }

    public void setAccRms(Float accRms) {
        this.accRms = accRms;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(AlarmSeverity severity) {
        this.severity = severity;
    }
}
