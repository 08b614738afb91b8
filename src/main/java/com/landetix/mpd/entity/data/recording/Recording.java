/*
 * Represents one recording from a sensor at a measure location, tying it to its site, machine set
 * and location by id and name pairs. It carries an overall AlarmSeverity, a battery reading and
 * one Eigenvalue each for horizontal, vertical and axial, plus a list of DirectionalRecording
 * channels under subs. No field depends on another in code, so keeping severity, hasWave and subs
 * consistent is up to whoever fills the object.
 */
package com.landetix.mpd.entity.data.recording;

import com.landetix.mpd.entity.data.eigenvalue.Eigenvalue;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.measurelocation.MeasureLocationCode;

import java.util.List;

public class Recording {
    /**
     * Every id and name here is a plain String with no format enforced in this class.
     */
    private String id;
    private String siteId;
    private String siteName;
    private String machineSetId;
    private String machineSetName;
    private String measureLocationId;
    private String measureLocationName;
    private MeasureLocationCode code;
    private String sensorSn;
    /**
     * The timestamp is kept as text and never parsed here, so its format and ordering are whatever
     * the producer wrote.
     */
    private String timestamp;
    private AlarmSeverity severity;
    /**
     * Primitive int: left unset it reads 0, which cannot be told apart from a real zero battery
     * value.
     */
    private int battery;
    /**
     * Each axis Eigenvalue may be null when the no-arg constructor is used and no setter runs.
     */
    private Eigenvalue horizontal;
    private Eigenvalue vertical;
    private Eigenvalue axial;
    /**
     * Holds the per-direction channels; the list is stored by reference and is null until
     * assigned.
     */
    private List<DirectionalRecording> subs;
    /**
     * Kept separately from subs; nothing here checks it against whether any DirectionalRecording
     * has a Waveform.
     */
    private boolean hasWave;

    public Recording() {
    }

    /**
     * Seventeen positional arguments are assigned in order with no checks; many neighbours are
     * Strings, so a swapped siteId and siteName, or machineSetId and machineSetName, compiles and
     * runs unnoticed.
     */
    public Recording(String id, String siteId, String siteName, String machineSetId, String machineSetName, String measureLocationId, String measureLocationName, MeasureLocationCode code, String sensorSn, String timestamp, AlarmSeverity severity, int battery, Eigenvalue horizontal, Eigenvalue vertical, Eigenvalue axial, List<DirectionalRecording> subs, boolean hasWave) {
        this.id = id;
        this.siteId = siteId;
        this.siteName = siteName;
        this.machineSetId = machineSetId;
        this.machineSetName = machineSetName;
        this.measureLocationId = measureLocationId;
        this.measureLocationName = measureLocationName;
        this.code = code;
        this.sensorSn = sensorSn;
        this.timestamp = timestamp;
        this.severity = severity;
        this.battery = battery;
        this.horizontal = horizontal;
        this.vertical = vertical;
        this.axial = axial;
        this.subs = subs;
        this.hasWave = hasWave;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getMachineSetId() {
        return machineSetId;
    }

    public void setMachineSetId(String machineSetId) {
        this.machineSetId = machineSetId;
    }

    public String getMachineSetName() {
        return machineSetName;
    }

    public void setMachineSetName(String machineSetName) {
        this.machineSetName = machineSetName;
    }

    public String getMeasureLocationId() {
        return measureLocationId;
    }

    public void setMeasureLocationId(String measureLocationId) {
        this.measureLocationId = measureLocationId;
    }

    public String getMeasureLocationName() {
        return measureLocationName;
    }

    public void setMeasureLocationName(String measureLocationName) {
        this.measureLocationName = measureLocationName;
    }

    public MeasureLocationCode getCode() {
        return code;
    }

    public void setCode(MeasureLocationCode code) {
        this.code = code;
    }

    public String getSensorSn() {
        return sensorSn;
    }

    public void setSensorSn(String sensorSn) {
        this.sensorSn = sensorSn;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }

    public void setSeverity(AlarmSeverity severity) {
        this.severity = severity;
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

    public List<DirectionalRecording> getSubs() {
        return subs;
    }

    public void setSubs(List<DirectionalRecording> subs) {
        this.subs = subs;
    }

    /**
     * Named isHasWave to follow the JavaBeans boolean getter pattern, so bean-based tools expose
     * it as the property hasWave.
     */
    public boolean isHasWave() {
        return hasWave;
    }

    public void setHasWave(boolean hasWave) {
        this.hasWave = hasWave;
    }
}
