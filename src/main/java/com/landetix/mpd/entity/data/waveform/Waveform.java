/*
 * Carries one waveform as a float chart with its delta, integer sampling frequency and overall
 * RMS; it has the same fields as the spectrum class but is a separate type, and it computes
 * nothing itself.
 */
package com.landetix.mpd.entity.data.waveform;

public class Waveform {

    private double delta;
    /**
     * Stored and returned without copying, so a caller that changes the array changes this
     * waveform too.
     */
    private float[] chart;
    private int samplingFreq;
    private double rmsOverall;

    public Waveform() { }

    public Waveform(double delta, float[] chart, int samplingFreq, double rmsOverall) {
        this.delta = delta;
        this.chart = chart;
        this.samplingFreq = samplingFreq;
        this.rmsOverall = rmsOverall;
    }

    public int getSamplingFreq() {
        return samplingFreq;
    }

    public void setSamplingFreq(int samplingFreq) {
        this.samplingFreq = samplingFreq;
    }

    public float[] getChart() {
        return chart;
    }

    public void setChart(float[] chart) {
        this.chart = chart;
    }

    public double getDelta() {
        return delta;
    }

    public void setDelta(double delta) {
        this.delta = delta;
    }

    public double getRmsOverall() {
        return rmsOverall;
    }

    public void setRmsOverall(double rmsOverall) {
        this.rmsOverall = rmsOverall;
    }
}
