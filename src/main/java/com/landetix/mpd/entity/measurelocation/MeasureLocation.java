/*
 * Flat record of one measurement location: identity, display order and naming, alarm severity,
 * sensor temperature and battery, and one Eigenvalue each for the horizontal, vertical and axial
 * directions. Unlike MeasureLocationDto it is not a TreeNode, and holds its three directions as
 * fixed named fields rather than a child collection. Every value is set only through the
 * constructor or the setters, with no checks.
 */
package com.landetix.mpd.entity.measurelocation;

import com.landetix.mpd.entity.data.eigenvalue.Eigenvalue;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

public class MeasureLocation {
    /**
     * Identifier string, kept apart from the enum code so that two locations may share a code.
     */
    private String id;
    private MeasureLocationCode code;
    /**
     * Position used for ordering in a display; nothing here checks that values are unique.
     */
    private int displayOrder;
    private String name;
    /**
     * Represents the alias.
     */
    private String alias;
    /**
     * Represents the severity.
     */
    private AlarmSeverity severity;
    /**
     * Stored as given, with no unit conversion or bounds; a location built without arguments
     * reports 0.0 and battery 0.
     */
    private float temperature;
    private int battery;
    /**
     * Represents the horizontal parameter.
     */
    private Eigenvalue horizontal;
    /**
     * Represents the vertical parameter.
     */
    private Eigenvalue vertical;
    /**
     * Represents the axial parameter.
     */
    private Eigenvalue axial;

    /**
     * All reference fields start null, including the three direction Eigenvalues, so a caller
     * reading one must allow for null.
     */
    public MeasureLocation() {
    }

    /**
     * Assigns every field straight from its argument; the three Eigenvalues are taken in
     * horizontal, vertical, axial order.
     */
    public MeasureLocation(String id, MeasureLocationCode code, int displayOrder, String name,
            String alias, AlarmSeverity severity, float temperature, int battery,
            Eigenvalue horizontal, Eigenvalue vertical, Eigenvalue axial) {
        this.id = id;
        this.code = code;
        this.displayOrder = displayOrder;
        this.name = name;
        this.alias = alias;
        this.severity = severity;
        this.temperature = temperature;
        this.battery = battery;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.axial = axial;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public MeasureLocationCode getCode() {
        return code;
    }

    public void setCode(MeasureLocationCode code) {
        this.code = code;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(AlarmSeverity severity) {
        this.severity = severity;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public Eigenvalue getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(Eigenvalue horizontal) {
        this.horizontal = horizontal;
    }

    public Eigenvalue getVertical() {
        return vertical;
    }

    public void setVertical(Eigenvalue vertical) {
        this.vertical = vertical;
    }

    public Eigenvalue getAxial() {
        return axial;
    }

    public void setAxial(Eigenvalue axial) {
        this.axial = axial;
    }
}
