/*
 * Bundles the data for one trend chart: a Direction of vibration series for each of horizontal,
 * axial and vertical, the x axis timestamp labels, a temperature point list, and per-point
 * waveform flags and recording ids. It is a plain bean with a full constructor and setters, and it
 * holds the lists by reference.
 */
package com.landetix.mpd.entity.chart;

import java.util.List;

public class TrendChart {
    private Direction horizontal;
    private Direction axial;
    private Direction vertical;


    private List<Boolean> hasWaveList;   // 当前数据是否带有波形
    private List<String> recordingIdList;   // 记录保存的Id 的列表


    /**
     * X axis labels for the trend, kept as strings.
     */
    private List<String> trendTimestampXValueList;
    /**
     * Temperature is held once for the whole chart, not per Direction.
     */
    private List<Point> trendTemperaturePointList;

    /**
     * All fields stay null after this constructor.
     */
    public TrendChart() {
    }

    public TrendChart(Direction horizontal, Direction axial, Direction vertical, List<Boolean> hasWaveList, List<String> recordingIdList, List<String> trendTimestampXValueList, List<Point> trendTemperaturePointList) {
        this.horizontal = horizontal;
        this.axial = axial;
        this.vertical = vertical;
        this.hasWaveList = hasWaveList;
        this.recordingIdList = recordingIdList;
        this.trendTimestampXValueList = trendTimestampXValueList;
        this.trendTemperaturePointList = trendTemperaturePointList;
    }

    public Direction getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(Direction horizontal) {
        this.horizontal = horizontal;
    }

    public Direction getAxial() {
        return axial;
    }

    public void setAxial(Direction axial) {
        this.axial = axial;
    }

    public Direction getVertical() {
        return vertical;
    }

    public void setVertical(Direction vertical) {
        this.vertical = vertical;
    }

    public List<Boolean> getHasWaveList() {
        return hasWaveList;
    }

    public void setHasWaveList(List<Boolean> hasWaveList) {
        this.hasWaveList = hasWaveList;
    }

    public List<String> getRecordingIdList() {
        return recordingIdList;
    }

    public void setRecordingIdList(List<String> recordingIdList) {
        this.recordingIdList = recordingIdList;
    }

    public List<String> getTrendTimestampXValueList() {
        return trendTimestampXValueList;
    }

    public void setTrendTimestampXValueList(List<String> trendTimestampXValueList) {
        this.trendTimestampXValueList = trendTimestampXValueList;
    }

    public List<Point> getTrendTemperaturePointList() {
        return trendTemperaturePointList;
    }

    public void setTrendTemperaturePointList(List<Point> trendTemperaturePointList) {
        this.trendTemperaturePointList = trendTemperaturePointList;
    }
}
