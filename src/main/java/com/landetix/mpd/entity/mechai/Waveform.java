/*
 * Same shape as Spectrum: a double delta, a float array y and a double rmsOverall, kept by
 * RecordingsResult as originWaveform. The array is stored and returned by reference.
 */
package com.landetix.mpd.entity.mechai;

public class Waveform {

    private double delta;
    private float[] y;
    private double rmsOverall;

    public double getDelta() {
        return delta;
    }

    public void setDelta(double delta) {
        this.delta = delta;
    }

    public float[] getY() {
        return y;
    }

    public void setY(float[] y) {
        this.y = y;
    }

    /**
     * Leaves rmsOverall at 0.0, so a zero may mean the value was never set.
     */
    public Waveform(double delta, float[] y) {
        this.delta = delta;
        this.y = y;
    }

    public double getRmsOverall() {
        return rmsOverall;
    }

    public void setRmsOverall(double rmsOverall) {
        this.rmsOverall = rmsOverall;
    }

    public Waveform() {
    }

    public Waveform(double delta, float[] y, double rmsOverall) {
        this.delta = delta;
        this.y = y;
        this.rmsOverall = rmsOverall;
    }
}
