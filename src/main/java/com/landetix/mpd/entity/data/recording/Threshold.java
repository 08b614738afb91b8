/*
 * Copies an alarm's three threshold levels into plainly named fields, which chart points then
 * carry.
 */
package com.landetix.mpd.entity.data.recording;

/**
 * Warning, alert and danger levels of an alarm.
 */
public class Threshold {
    private float warning;
    private float alert;
    private float danger;

    /**
     * Maps w to warning, a to alert and d to danger. thresholdVs must not be null, because its
     * getters are called directly.
     */
    public Threshold(ThresholdVs thresholdVs) {
        this.warning = thresholdVs.getW();
        this.alert = thresholdVs.getA();
        this.danger = thresholdVs.getD();
    }

    public float getWarning() {
        return warning;
    }

    public float getAlert() {
        return alert;
    }

    public float getDanger() {
        return danger;
    }
}
