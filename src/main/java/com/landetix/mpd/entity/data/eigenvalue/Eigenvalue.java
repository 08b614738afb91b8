/*
 * Holds one typed float reading with its AlarmSeverity and three optional Float levels; Gson
 * writes type, value and alarm under the short keys t, v and s, while the levels keep their own
 * field names as keys.
 */
package com.landetix.mpd.entity.data.eigenvalue;

import com.google.gson.annotations.SerializedName;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

public class Eigenvalue {
    @SerializedName("t")
    private EigenvalueType type;
    /**
     * Primitive float, so a JSON document without v leaves it at 0.
     */
    @SerializedName("v")
    private float value;
    @SerializedName("s")
    private AlarmSeverity alarm;
    /**
     * The levels are boxed Float, so a missing one stays null rather than 0, and callers must
     * null-check before unboxing.
     */
    private Float level1;
    private Float level2;
    private Float level3;


    /**
     * Gson can build instances through this no-arg constructor and then fill the fields from JSON.
     */
    public Eigenvalue() {
    }

    public Eigenvalue(EigenvalueType type, float value, AlarmSeverity alarm, Float level1, Float level2, Float level3) {
        this.type = type;
        this.value = value;
        this.alarm = alarm;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
    }

    public EigenvalueType getType() {
        return type;
    }

    public void setType(EigenvalueType type) {
        this.type = type;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public AlarmSeverity getAlarm() {
        return alarm;
    }

    public void setAlarm(AlarmSeverity alarm) {
        this.alarm = alarm;
    }

    public Float getLevel1() {
        return level1;
    }

    public void setLevel1(Float level1) {
        this.level1 = level1;
    }

    public Float getLevel2() {
        return level2;
    }

    public void setLevel2(Float level2) {
        this.level2 = level2;
    }

    public Float getLevel3() {
        return level3;
    }

    public void setLevel3(Float level3) {
        this.level3 = level3;
    }
}
