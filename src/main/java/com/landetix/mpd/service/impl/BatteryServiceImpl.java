/*
 * Delivers sensor battery data by passing url and token straight to a BatteryDaoImpl and returning
 * the DAO's Result list without filtering or replacing it.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IBatteryDao;
import com.landetix.mpd.dao.impl.BatteryDaoImpl;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IBatteryService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class BatteryServiceImpl implements IBatteryService {

    /**
     * Each service instance builds its own DAO when it is created.
     */
    private final IBatteryDao batteryDao = new BatteryDaoImpl();

    @Override
    public Result<List<SensorBattery>> getSensorBattery(final String url, final String token) throws MySocketTimeoutException {
        return batteryDao.getSensorBattery(url, token);
    }
}
