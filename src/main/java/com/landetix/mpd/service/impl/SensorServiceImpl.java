/*
 * Adds sensors and reads sensor status through one SensorDaoImpl, forwarding each call's arguments
 * unchanged and returning the DAO's Result as is.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.ISensorDao;
import com.landetix.mpd.dao.impl.SensorDaoImpl;
import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISensorService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class SensorServiceImpl implements ISensorService {

    private final ISensorDao sensorDao = new SensorDaoImpl();

    @Override
    public Result<Sensor> addSensor(final String url, final Sensor sensor, final String token) throws MySocketTimeoutException {
        return sensorDao.addSensor(url, sensor, token);
    }

    @Override
    public Result<SensorStatus> getSensorStatus(final String url, final String token) throws MySocketTimeoutException {
        return sensorDao.getSensorStatus(url, token);
    }
}
