/*
 * Declares sensor access: reading the installed-device status of a measure location and adding a
 * sensor.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 安装设备传感器DAO接口
 */
public interface ISensorDao {
    /*
    根据测点id（measureLocationId）获取测点的安装设备状态
     */
    Result<SensorStatus> getSensorStatus(String token, String id)throws MySocketTimeoutException;

    /**
     * Unlike getSensorStatus, this is keyed by machineId, and the Result carries a Sensor.
     */
    Result<Sensor> addSensor(String token, Sensor sensor, String machineId)throws MySocketTimeoutException;
}
