/*
 * Groups a machine's temperature and vibration MachineModel results with a MechAi assessment, and
 * is held as the status of a MachineSetDto.
 */
package com.landetix.mpd.entity.machine;

public class MachineStatus {
    private MachineModel temperature;
    private MachineModel vibration;

    private MechAi mechAi;

    /**
     * With no arguments, all three parts start null, so readers must allow for a missing
     * temperature, vibration or assessment.
     */
    public MachineStatus() {
    }

    public MachineStatus(MachineModel temperature, MachineModel vibration, MechAi mechAi) {
        this.temperature = temperature;
        this.vibration = vibration;
        this.mechAi = mechAi;
    }

    public MachineModel getTemperature() {
        return temperature;
    }

    public void setTemperature(MachineModel temperature) {
        this.temperature = temperature;
    }

    public MachineModel getVibration() {
        return vibration;
    }

    public void setVibration(MachineModel vibration) {
        this.vibration = vibration;
    }

    public MechAi getMechAi() {
        return mechAi;
    }

    public void setMechAi(MechAi mechAi) {
        this.mechAi = mechAi;
    }
}
