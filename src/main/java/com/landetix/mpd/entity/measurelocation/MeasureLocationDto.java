/*
 * Tree-node view of one measurement location, adding sensor data (battery, latest, serial number,
 * temperature), a MechAi assessment, a list of alarms, its location code and its
 * measurement-direction children. It sits under MachineSetDto in the tree and above
 * MeasureDirectionDto. Of the two argument-taking constructors, one also fills the TreeNode
 * fields, and the other leaves them at TreeNode's own defaults.
 */
package com.landetix.mpd.entity.measurelocation;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Alarm;
import com.landetix.mpd.entity.machine.MechAi;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.entity.tree.TreeNodeLevel;

import java.util.Collection;
import java.util.List;

public class MeasureLocationDto extends TreeNode {
    private int battery;
    /**
     * Plain string with no parsing here; whatever format it carries is up to the code that fills
     * it.
     */
    private String latest;
    private String sensorSn;

    private float temperature;

    /**
     * Assessment for this single location, separate from the machine-wide one held in
     * MachineStatus.
     */
    private MechAi mechAi;
    private List<Alarm> alarms;

    private MeasureLocationCode code;

    /**
     * Leaf level of the tree; each element is one measurement direction at this location.
     */
    private Collection<MeasureDirectionDto> children;

    /**
     * Leaves every field null or zero, including the TreeNode ones, until setters run.
     */
    public MeasureLocationDto() {
    }

    /**
     * Calls TreeNode's no-argument constructor implicitly, so id, name, alias, order, severity and
     * level are not set by this form.
     */
    public MeasureLocationDto(int battery, String latest, String sensorSn, float temperature, MechAi mechAi, List<Alarm> alarms, MeasureLocationCode code, Collection<MeasureDirectionDto> children) {
        this.battery = battery;
        this.latest = latest;
        this.sensorSn = sensorSn;
        this.temperature = temperature;
        this.mechAi = mechAi;
        this.alarms = alarms;
        this.code = code;
        this.children = children;
    }

    /**
     * The first six arguments go to TreeNode in order; the other eight match the shorter
     * constructor's order.
     */
    public MeasureLocationDto(String id, String name, String alias, int order, AlarmSeverity severity, TreeNodeLevel level, int battery, String latest, String sensorSn, float temperature,
                              MechAi mechAi, List<Alarm> alarms, MeasureLocationCode code, Collection<MeasureDirectionDto> children) {
        super(id, name, alias, order, severity, level);
        this.battery = battery;
        this.latest = latest;
        this.sensorSn = sensorSn;
        this.temperature = temperature;
        this.mechAi = mechAi;
        this.alarms = alarms;
        this.code = code;
        this.children = children;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getLatest() {
        return latest;
    }

    public void setLatest(String latest) {
        this.latest = latest;
    }

    public String getSensorSn() {
        return sensorSn;
    }

    public void setSensorSn(String sensorSn) {
        this.sensorSn = sensorSn;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public MechAi getMechAi() {
        return mechAi;
    }

    public void setMechAi(MechAi mechAi) {
        this.mechAi = mechAi;
    }

    public List<Alarm> getAlarms() {
        return alarms;
    }

    public void setAlarms(List<Alarm> alarms) {
        this.alarms = alarms;
    }

    public MeasureLocationCode getCode() {
        return code;
    }

    public void setCode(MeasureLocationCode code) {
        this.code = code;
    }

    public Collection<MeasureDirectionDto> getChildren() {
        return children;
    }

    public void setChildren(Collection<MeasureDirectionDto> children) {
        this.children = children;
    }

}
