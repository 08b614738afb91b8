/*
 * Holds one trend sample for a measurement location: an id, a timestamp kept as text, battery and
 * temperature readings, an eigenvalue for each of the axial, vertical and horizontal axes, an
 * alarm severity, a flag for attached wave data, and lists of alarms and derived scalars. The full
 * constructor and the setters assign fields exactly as given, with no parsing or validation.
 */
package com.landetix.mpd.entity.data.trend;

import com.landetix.mpd.entity.data.eigenvalue.Eigenvalue;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Alarm;
import com.landetix.mpd.entity.data.recording.DerivedScalar;

import java.util.List;

public class MeasureLocationTrendPoint {

    private String id;

    /**
     * Primitive int, so a point made with the no-argument constructor reports 0 rather than a
     * missing value; temperature behaves the same way and reports 0.0.
     */
    private int battery;

    private Eigenvalue axial;

    /**
     * Kept as a plain string with no format check here, so parsing and ordering by time are left
     * to the code that reads it.
     */
    private String timestamp;

    private float temperature;

    private Eigenvalue vertical;

    private Eigenvalue horizontal;

    /**
     * Severity is stored beside the alarm list rather than computed from it, so whoever builds the
     * point keeps the two in step.
     */
    private AlarmSeverity severity;

    private boolean hasWave;

    /**
     * Both lists are stored by reference and are null after the no-argument constructor; the
     * getters return the same list, so a caller's edits change this point.
     */
    private List<Alarm> alarms;

    private List<DerivedScalar> derivedScalars;

    public MeasureLocationTrendPoint() { }

    public MeasureLocationTrendPoint(String id, int battery, Eigenvalue axial, String timestamp, float temperature,
                                     Eigenvalue vertical, Eigenvalue horizontal, AlarmSeverity severity, boolean hasWave,
                                     List<Alarm> alarms, List<DerivedScalar> derivedScalars) {
        this.id = id;
        this.battery = battery;
        this.axial = axial;
        this.timestamp = timestamp;
        this.temperature = temperature;
        this.vertical = vertical;
        this.horizontal = horizontal;
        this.severity = severity;
        this.hasWave = hasWave;
        this.alarms = alarms;
        this.derivedScalars = derivedScalars;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public Eigenvalue getAxial() {
        return axial;
    }

    public void setAxial(Eigenvalue axial) {
        this.axial = axial;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public Eigenvalue getVertical() {
        return vertical;
    }

    public void setVertical(Eigenvalue vertical) {
        this.vertical = vertical;
    }

    public Eigenvalue getHorizontal() {
        return horizontal;
    }

    public void setHorizontal(Eigenvalue horizontal) {
        this.horizontal = horizontal;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(AlarmSeverity severity) {
        this.severity = severity;
    }

    /**
     * Named isHasWave because the boolean field is called hasWave, so bean-style accessors expose
     * a property named hasWave.
     */
    public boolean isHasWave() {
        return hasWave;
    }

    public void setHasWave(boolean hasWave) {
        this.hasWave = hasWave;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    public List<DerivedScalar> getDerivedScalars() {
        return derivedScalars;
    }

    public void setDerivedScalars(List<DerivedScalar> derivedScalars) {
        this.derivedScalars = derivedScalars;
    }
}
