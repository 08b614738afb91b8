/*
 * Holds the vibration chart series for one measuring direction: the vel, acc, disp and freq point
 * lists, each paired with a y axis unit string. TrendChart keeps three of these, for horizontal,
 * axial and vertical. Nothing here checks that a list and its unit are both set.
 */
package com.landetix.mpd.entity.chart;

import java.util.List;

public class Direction {
    /**
     * Each list pairs with the unit field of the same prefix, for example velVibrationPointList
     * with velYUnit.
     */
    private List<Point> velVibrationPointList;
    private List<Point> accVibrationPointList;
    private List<Point> dispVibrationPointList;
    private List<Point> freqVibrationPointList;

    /**
     * The unit fields are declared in a different order from the lists (disp first), so match them
     * by prefix, not by position.
     */
    private String dispYUnit;
    private String velYUnit;
    private String accYUnit;
    private String freqYUnit;

    public List<Point> getVelVibrationPointList() {
        return velVibrationPointList;
    }

    public void setVelVibrationPointList(List<Point> velVibrationPointList) {
        this.velVibrationPointList = velVibrationPointList;
    }

    public List<Point> getAccVibrationPointList() {
        return accVibrationPointList;
    }

    public void setAccVibrationPointList(List<Point> accVibrationPointList) {
        this.accVibrationPointList = accVibrationPointList;
    }

    public List<Point> getDispVibrationPointList() {
        return dispVibrationPointList;
    }

    public void setDispVibrationPointList(List<Point> dispVibrationPointList) {
        this.dispVibrationPointList = dispVibrationPointList;
    }

    public List<Point> getFreqVibrationPointList() {
        return freqVibrationPointList;
    }

    public void setFreqVibrationPointList(List<Point> freqVibrationPointList) {
        this.freqVibrationPointList = freqVibrationPointList;
    }

    public String getDispYUnit() {
        return dispYUnit;
    }

    public void setDispYUnit(String dispYUnit) {
        this.dispYUnit = dispYUnit;
    }

    public String getVelYUnit() {
        return velYUnit;
    }

    public void setVelYUnit(String velYUnit) {
        this.velYUnit = velYUnit;
    }

    public String getAccYUnit() {
        return accYUnit;
    }

    public void setAccYUnit(String accYUnit) {
        this.accYUnit = accYUnit;
    }

    public String getFreqYUnit() {
        return freqYUnit;
    }

    public void setFreqYUnit(String freqYUnit) {
        this.freqYUnit = freqYUnit;
    }
}
