/*
 * Groups the sampling settings for one direction, a frequency cap, a point count, a WaveformType
 * and an EigenvalueAlarmConfig, and names their Gson keys freq, count, series and alarm.
 */
package com.landetix.mpd.entity.data.recording;

import com.google.gson.annotations.SerializedName;
import com.landetix.mpd.entity.data.trend.EigenvalueAlarmConfig;

/**
 * Declared final, so it cannot be subclassed, though its fields stay mutable through the setters.
 */
public final class DirectionalSamplingConfig {
    /** 采样频率上限 */
    @SerializedName("freq")
    private int frequencyMax;
    /** 采样点数 */
    @SerializedName("count")
    private int sampleCount;
    /** 采样数据类型 */
    @SerializedName("series")
    private WaveformType waveformType;
    /** 报警配置 */
    @SerializedName("alarm")
    private EigenvalueAlarmConfig alarmConfig;

    public DirectionalSamplingConfig() {
    }

    /**
     * Takes the values as given; no range check stops a zero or negative frequency or count.
     */
    public DirectionalSamplingConfig(int frequencyMax, int sampleCount, WaveformType waveformType, EigenvalueAlarmConfig alarmConfig) {
        this.frequencyMax = frequencyMax;
        this.sampleCount = sampleCount;
        this.waveformType = waveformType;
        this.alarmConfig = alarmConfig;
    }

    public int getFrequencyMax() {
        return frequencyMax;
    }

    public void setFrequencyMax(int frequencyMax) {
        this.frequencyMax = frequencyMax;
    }

    /**
     * Returns the raw count; a JSON document without count leaves it at 0.
     */
    public int getSampleCount() {
        return sampleCount;
    }

    public void setSampleCount(int sampleCount) {
        this.sampleCount = sampleCount;
    }

    public WaveformType getWaveformType() {
        return waveformType;
    }

    public void setWaveformType(WaveformType waveformType) {
        this.waveformType = waveformType;
    }

    public EigenvalueAlarmConfig getAlarmConfig() {
        return alarmConfig;
    }

    public void setAlarmConfig(EigenvalueAlarmConfig alarmConfig) {
        this.alarmConfig = alarmConfig;
    }
}
