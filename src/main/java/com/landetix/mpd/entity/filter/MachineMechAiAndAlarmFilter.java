/*
 * Collects query criteria: a from/to range held as strings, plus lists of machines, measurement
 * locations, directions and alarm levels. The no-argument constructor preloads fixed options into
 * the last three lists and leaves machines empty, while the range constructor sets only the two
 * strings. Getters return the live lists, so callers can tick options or add machines in place.
 */
package com.landetix.mpd.entity.filter;

import java.util.ArrayList;
import java.util.List;

public class MachineMechAiAndAlarmFilter {

    private String from;
    private String to;

    private List<Machine> machines;
    private List<MeasureLocation> measureLocations;
    private List<Direction> directions;
    private List<AlamLevel> alamLevels;

    /**
     * Each option is built with the name-only constructor, so its checked state is whatever
     * BaseFilter gives by default; from and to stay null until set.
     */
    public MachineMechAiAndAlarmFilter() {
        this.machines = new ArrayList<>();
        this.measureLocations = new ArrayList<>();
        this.directions = new ArrayList<>();
        this.alamLevels = new ArrayList<>();

        // Eight fixed location labels, added in this order, which is the order callers see.
        this.measureLocations.add(new MeasureLocation("电机非驱动端"));
        this.measureLocations.add(new MeasureLocation("电机驱动端"));
        this.measureLocations.add(new MeasureLocation("变速器输入端"));
        this.measureLocations.add(new MeasureLocation("变速器输出端"));
        this.measureLocations.add(new MeasureLocation("泵驱动端"));
        this.measureLocations.add(new MeasureLocation("泵非驱动端"));
        this.measureLocations.add(new MeasureLocation("风机电机侧轴承"));
        this.measureLocations.add(new MeasureLocation("风机叶轮侧轴承"));

        // Four direction entries, the fourth standing for temperature rather than an axis.
        this.directions.add(new Direction("水平"));
        this.directions.add(new Direction("轴向"));
        this.directions.add(new Direction("垂直"));
        this.directions.add(new Direction("温度"));

        // Three alarm-level labels in rising order of severity.
        this.alamLevels.add(new AlamLevel("预警"));
        this.alamLevels.add(new AlamLevel("报警"));
        this.alamLevels.add(new AlamLevel("危险"));
    }

    /**
     * Leaves all four lists null and adds no default options, so the list getters return null
     * until the setters are called.
     */
    public MachineMechAiAndAlarmFilter(String from, String to) {
        this.from = from;
        this.to = to;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public List<Machine> getMachines() {
        return machines;
    }

    public void setMachines(List<Machine> machines) {
        this.machines = machines;
    }

    public List<MeasureLocation> getMeasureLocations() {
        return measureLocations;
    }

    public void setMeasureLocations(List<MeasureLocation> measureLocations) {
        this.measureLocations = measureLocations;
    }

    public List<Direction> getDirections() {
        return directions;
    }

    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    public List<AlamLevel> getAlamLevels() {
        return alamLevels;
    }

    public void setAlamLevels(List<AlamLevel> alamLevels) {
        this.alamLevels = alamLevels;
    }

    /**
     * Lists are printed through List.toString, which renders each element with its own toString.
     */
    @Override
    public String toString() {
        return "MachineMechAiAndAlarmFilter{" +
                "from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", machines=" + machines +
                ", measureLocations=" + measureLocations +
                ", directions=" + directions +
                ", alamLevels=" + alamLevels +
                '}';
    }
}
