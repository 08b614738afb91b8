package com.landetix.mpd.service;

import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 传感器相关内容
 */
public interface ISensorService {
    /**
     * 添加传感器
     *
     * @param token
     * @param sensor
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Sensor> addSensor(String token, Sensor sensor, String id) throws MySocketTimeoutException;

    /**
     * 获得传感器状态信息
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<SensorStatus> getSensorStatus(String token, String id) throws MySocketTimeoutException;

}
