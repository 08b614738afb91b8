package com.landetix.mpd.entity.machine;

/**
 * Motor variant of the shared component data, adding a pole count to the inherited type, power,
 * frequency and rpm fields.
 */
public class Motor extends BaseComponent {
    private int poleNumber;

    public Motor() {
    }

    /**
     * Sets only the pole count; the inherited fields stay at their zero, false and null defaults.
     */
    public Motor(int poleNumber) {
        this.poleNumber = poleNumber;
    }

    public Motor(String type, int ratedPower, boolean variableFreq, int minRpm, int maxRpm, double accMin, int poleNumber) {
        super(type, ratedPower, variableFreq, minRpm, maxRpm, accMin);
        this.poleNumber = poleNumber;
    }

    public int getPoleNumber() {
        return poleNumber;
    }

    public void setPoleNumber(int poleNumber) {
        this.poleNumber = poleNumber;
    }
}
