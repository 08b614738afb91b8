/*
 * Describes one sensor: its serial number, identifiers that tie it to a site and a machine set,
 * sampling and scheduling settings, an optional list of RollingBearing records, and a
 * bearing-checked flag. The three constructors each fill a different subset of fields. Every other
 * field keeps its Java default (null or false) until a setter runs. Getters and setters store and
 * return references as given, so the lists and config objects are shared with the caller.
 */
package com.landetix.mpd.entity.measurelocation.sensor;

import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.measurelocation.sensor.config.SamplingConfig;

import java.util.List;

public class Sensor {
    /**
     * Defaults to false, and no constructor sets it. Under JavaBeans naming, the
     * isBearingChecked/setBearingChecked pair exposes it as the property bearingChecked.
     */
    private boolean isBearingChecked;

    public boolean isBearingChecked() {
        return isBearingChecked;
    }

    public void setBearingChecked(boolean bearingChecked) {
        isBearingChecked = bearingChecked;
    }

    private String sensorSn;
    private Direction x;
    private Direction y;
    private Direction z;
    private String id;
    private String siteId;
    private String machineSetId;
    private SamplingConfig samplingConfig;
    private SchedulingConfig schedulingConfig;
    private String entityUpdatedBy;

    public Sensor() {

    }

    /**
     * Although this is the widest constructor, it sets neither rollingBearings nor
     * isBearingChecked, so those stay null and false.
     */
    public Sensor(String sensorSn, Direction x, Direction y, Direction z, String id, String siteId, String machineSetId,
                  SamplingConfig samplingConfig, SchedulingConfig schedulingConfig, String entityUpdatedBy) {
        this.sensorSn = sensorSn;
        this.x = x;
        this.y = y;
        this.z = z;
        this.id = id;
        this.siteId = siteId;
        this.machineSetId = machineSetId;
        this.samplingConfig = samplingConfig;
        this.schedulingConfig = schedulingConfig;
        this.entityUpdatedBy = entityUpdatedBy;
    }

    /**
     * Leaves id, siteId, machineSetId, both configs, entityUpdatedBy and rollingBearings null.
     */
    public Sensor(String sensorSn, Direction x, Direction y, Direction z) {
        this.sensorSn = sensorSn;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Same as the four-argument form plus the bearing list, which is stored by reference and not
     * copied.
     */
    public Sensor(String sensorSn, Direction x, Direction y, Direction z, List<RollingBearing> rollingBearings) {
        this.sensorSn = sensorSn;
        this.x = x;
        this.y = y;
        this.z = z;
        this.rollingBearings = rollingBearings;
    }

    /**
     * Null unless the five-argument constructor or setRollingBearings supplied it, so callers must
     * handle null as well as an empty list.
     */
    private List<RollingBearing> rollingBearings;

    public List<RollingBearing> getRollingBearings() {
        return rollingBearings;
    }

    public void setRollingBearings(List<RollingBearing> rollingBearings) {
        this.rollingBearings = rollingBearings;
    }

    public String getSensorSn() {
        return sensorSn;
    }

    public void setSensorSn(String sensorSn) {
        this.sensorSn = sensorSn;
    }

    public Direction getX() {
        return x;
    }

    public void setX(Direction x) {
        this.x = x;
    }

    public Direction getY() {
        return y;
    }

    public void setY(Direction y) {
        this.y = y;
    }

    public Direction getZ() {
        return z;
    }

    public void setZ(Direction z) {
        this.z = z;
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

    public String getMachineSetId() {
        return machineSetId;
    }

    public void setMachineSetId(String machineSetId) {
        this.machineSetId = machineSetId;
    }

    public SamplingConfig getSamplingConfig() {
        return samplingConfig;
    }

    public void setSamplingConfig(SamplingConfig samplingConfig) {
        this.samplingConfig = samplingConfig;
    }

    public SchedulingConfig getSchedulingConfig() {
        return schedulingConfig;
    }

    public void setSchedulingConfig(SchedulingConfig schedulingConfig) {
        this.schedulingConfig = schedulingConfig;
    }

    public String getEntityUpdatedBy() {
        return entityUpdatedBy;
    }

    public void setEntityUpdatedBy(String entityUpdatedBy) {
        this.entityUpdatedBy = entityUpdatedBy;
    }
}
