package com.landetix.mpd.entity.data.recording;

/**
 * Thresholds of a derived scalar, with short keys like DerivedScalar: w (warning), a (alert) and
 * d (danger).
 */
public class ThresholdVs {
    private float w;
    private float a;
    private float d;

    public float getW() {
        return w;
    }

    public float getA() {
        return a;
    }

    public float getD() {
        return d;
    }
}
