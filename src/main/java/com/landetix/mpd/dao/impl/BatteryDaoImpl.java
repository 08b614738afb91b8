/*
 * Loads battery readings for sensors: getSensorBattery sends a GET with the url and token and
 * parses the JSON reply as a Result holding a list of SensorBattery.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IBatteryDao;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * Dao接口 - 电池
 */
public class BatteryDaoImpl implements IBatteryDao {
    @Override
    public Result<List<SensorBattery>> getSensorBattery(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        // The TypeToken keeps the nested List<SensorBattery> type, so Gson builds SensorBattery
        // elements rather than generic maps.
        return gson.fromJson(resultStr, new TypeToken<Result<List<SensorBattery>>>(){}.getType());
    }
}
