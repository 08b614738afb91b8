package com.landetix.mpd.service;

import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 传感器电量相关内容
 */
public interface IBatteryService {
    /**
     * 获得传感器电量状态统计信息
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<List<SensorBattery>> getSensorBattery(String token, String id) throws MySocketTimeoutException;
}
