/*
 * Talks to the sensor endpoints: addSensor PATCHes a Sensor as JSON using a Gson that drops two
 * fields, and getSensorStatus GETs the status and parses it as a Result of SensorStatus. Both
 * return null on a null or empty reply.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.ISensorDao;
import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * Dao接口 - 传感器
 */
public class SensorDaoImpl implements ISensorDao {
    @Override
    public Result<Sensor> addSensor(String url, Sensor sensor, String token) throws MySocketTimeoutException {
        // The exclusion strategy matches fields by name only, so rollingBearings and
        // isBearingChecked are skipped in any class Gson walks. Because this same Gson also parses
        // the reply, those fields stay unset in the returned Sensor.
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return "rollingBearings".equals(f.getName()) || "isBearingChecked".equals(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // No whole class is excluded; only the two named fields are filtered.
                return false;
            }
        }).create();
        String jsonStr = gson.toJson(sensor);
        String resultStr = HttpRequestUtils.doPatch(url, jsonStr, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<Sensor>>(){}.getType());
    }

    @Override
    public Result<SensorStatus> getSensorStatus(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<SensorStatus>>(){}.getType());
    }
}
