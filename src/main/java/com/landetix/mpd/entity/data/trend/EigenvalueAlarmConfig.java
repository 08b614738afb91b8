/*
 * Pairs one eigenvalue type with up to three alarm thresholds; it only holds the values and
 * compares nothing itself.
 */
package com.landetix.mpd.entity.data.trend;

import com.landetix.mpd.entity.data.eigenvalue.EigenvalueType;

public class EigenvalueAlarmConfig {

    private EigenvalueType target;
    /**
     * Boxed Float, so each level can be null; nothing here checks that level1, level2 and level3
     * rise in order or that any of them is set.
     */
    private Float level1;
    private Float level2;
    private Float level3;

    public EigenvalueAlarmConfig() { }

    public EigenvalueAlarmConfig(EigenvalueType target, Float level1, Float level2, Float level3) {
        this.target = target;
        this.level1 = level1;
        this.level2 = level2;
        this.level3 = level3;
    }

    public EigenvalueType getTarget() {
        return target;
    }

    public void setTarget(EigenvalueType target) {
        this.target = target;
    }

    public Float getLevel1() {
        return this.level1;
    }

    public void setLevel1(Float level1) {
        this.level1 = level1;
    }

    public Float getLevel2() {
        return this.level2;
    }

    public void setLevel2(Float level2) {
        this.level2 = level2;
    }

    public Float getLevel3() {
        return this.level3;
    }

    public void setLevel3(Float level3) {
        this.level3 = level3;
    }
}
