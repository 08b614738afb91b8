/*
 * Plain data holder for the drive-train parameters shared by motors and fans: a type label, rated
 * power, whether the speed is variable-frequency, an rpm range and an accMin value. Motor and Fan
 * extend it with one count each, and Machine keeps instances of both in one list typed as this
 * class. Values are stored exactly as given, with no range or ordering checks between minRpm and
 * maxRpm.
 */
package com.landetix.mpd.entity.machine;

public class BaseComponent {
    private String type;
    private int ratedPower;
    private boolean variableFreq;
    private int minRpm;
    private int maxRpm;
    private double accMin;

    /**
     * No-argument form leaves type null, the numbers at zero and variableFreq false until the
     * setters fill them.
     */
    public BaseComponent() {
    }

    public BaseComponent(String type, int ratedPower, boolean variableFreq, int minRpm, int maxRpm, double accMin) {
        this.type = type;
        this.ratedPower = ratedPower;
        this.variableFreq = variableFreq;
        this.minRpm = minRpm;
        this.maxRpm = maxRpm;
        this.accMin = accMin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The stored int is widened to float on return, so callers get 7500.0f for a rated power set
     * as 7500.
     */
    public float getRatedPower() {
        return ratedPower;
    }

    public void setRatedPower(int ratedPower) {
        this.ratedPower = ratedPower;
    }

    public boolean isVariableFreq() {
        return variableFreq;
    }

    public void setVariableFreq(boolean variableFreq) {
        this.variableFreq = variableFreq;
    }

    public int getMinRpm() {
        return minRpm;
    }

    public void setMinRpm(int minRpm) {
        this.minRpm = minRpm;
    }

    public int getMaxRpm() {
        return maxRpm;
    }

    public void setMaxRpm(int maxRpm) {
        this.maxRpm = maxRpm;
    }

    public double getAccMin() {
        return accMin;
    }

    public void setAccMin(double accMin) {
        this.accMin = accMin;
    }
}
