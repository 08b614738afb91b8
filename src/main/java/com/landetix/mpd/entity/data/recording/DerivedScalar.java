/*
 * Holds two strings, a float, an AlarmSeverity and a ThresholdVs under short field names that
 * double as the JSON keys.
 */
package com.landetix.mpd.entity.data.recording;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * Field names are the serialized JSON keys.
 */
public class DerivedScalar {
    private String c;
    private String u;
    /**
     * Primitive float, so it reads 0 when never set.
     */
    private float v;
    private AlarmSeverity s;
    private ThresholdVs th;

    public DerivedScalar() {
    }

    /**
     * Stores each argument as given, with no validation; callers must keep the argument order c,
     * u, v, s, th.
     */
    public DerivedScalar(String c, String u, float v, AlarmSeverity s, ThresholdVs th) {
        this.c = c;
        this.u = u;
        this.v = v;
        this.s = s;
        this.th = th;
    }

    public String getC() {
        return c;
    }

    public void setC(String c) {
        this.c = c;
    }

    public String getU() {
        return u;
    }

    public void setU(String u) {
        this.u = u;
    }

    public float getV() {
        return v;
    }

    public void setV(float v) {
        this.v = v;
    }

    public AlarmSeverity getS() {
        return s;
    }

    public void setS(AlarmSeverity s) {
        this.s = s;
    }

    public ThresholdVs getTh() {
        return th;
    }

    public void setTh(ThresholdVs th) {
        this.th = th;
    }
}
