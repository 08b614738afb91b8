/*
 * Holds the extra data attached to one chart entry: its timestamp, normalized x position,
 * recording id, whether a wave exists, a value and a color. TrendMarkerView reads getValue from it
 * to label highlighted points, and each field has a plain getter and setter.
 */
package com.landetix.mpd.utils.data.chart;

public class XDataUtils {
    private long timeLong;
    private float normalizedX;
    private String recordingId;
    private boolean hasWave;

    /**
     * TrendMarkerView labels points with this value, rounded by unit, instead of the entry's own
     * y.
     */
    private float value;
    private int color;

    /**
     * Leaves every field at its Java default: zero numbers, false hasWave and null recordingId.
     */
    public XDataUtils() {
    }

    public XDataUtils(boolean hasWave, float normalizedX, long timeLong, String recordingId, float value, int color) {
        this.hasWave = hasWave;
        this.normalizedX = normalizedX;
        this.timeLong = timeLong;
        this.recordingId = recordingId;
        this.value = value;
        this.color = color;
    }

    public long getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(long timeLong) {
        this.timeLong = timeLong;
    }

    public float getNormalizedX() {
        return normalizedX;
    }

    public void setNormalizedX(float normalizedX) {
        this.normalizedX = normalizedX;
    }

    public String getRecordingId() {
        return recordingId;
    }

    public void setRecordingId(String recordingId) {
        this.recordingId = recordingId;
    }

    public boolean isHasWave() {
        return hasWave;
    }

    public void setHasWave(boolean hasWave) {
        this.hasWave = hasWave;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
