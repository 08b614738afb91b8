package com.landetix.mpd.entity.machine;

import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;

/**
 * Latest temperature or vibration reading of a machine set: value, unit and severity. value is
 * null when there is no reading.
 */
public class MachineModel {
    private Float value;
    private String unit;
    private AlarmSeverity severity;

    public Float getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }

    public AlarmSeverity getSeverity() {
        return severity;
    }
}
