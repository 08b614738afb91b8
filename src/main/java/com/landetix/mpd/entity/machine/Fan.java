package com.landetix.mpd.entity.machine;

/**
 * Fan variant of the shared component data, adding a blade count to the inherited type, power,
 * frequency and rpm fields.
 */
public class Fan extends BaseComponent {
    private int bladeNumber;

    public Fan() {
    }

    /**
     * Sets only the blade count, so the inherited fields keep their zero, false and null defaults.
     */
    public Fan(int bladeNumber) {
        this.bladeNumber = bladeNumber;
    }

    public Fan(String type, int ratedPower, boolean variableFreq, int minRpm, int maxRpm, double accMin, int bladeNumber) {
        super(type, ratedPower, variableFreq, minRpm, maxRpm, accMin);
        this.bladeNumber = bladeNumber;
    }

    public int getBladeNumber() {
        return bladeNumber;
    }

    public void setBladeNumber(int bladeNumber) {
        this.bladeNumber = bladeNumber;
    }
}
