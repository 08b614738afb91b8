/*
 * Declares read access to battery data of the sensors tied to one machine id, given a token.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public interface IBatteryDao {
    Result<List<SensorBattery>> getSensorBattery(String token, String machineId) throws MySocketTimeoutException;
}
