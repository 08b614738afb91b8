/*
 * Fetches alarm data over HTTP: getAlarm sends a GET with the caller's url and token and turns the
 * JSON reply into a Result wrapping one Alarm.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IAlarmDao;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * Dao接口 - 报警
 */
public class AlarmDaoImpl implements IAlarmDao {
    @Override
    public Result<Alarm> getAlarm(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        // A null or empty reply gives null instead of a Result, so callers must null-check before
        // reading it.
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<Alarm>>(){}.getType());
    }
}
