/*
 * Retrieves a system event: getEvent sends a GET with the url and token and maps the JSON reply
 * onto a Result wrapping one SystemEvent.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IEventDao;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * Dao接口 - 系统事件
 */
public class EventDaoImpl implements IEventDao {
    @Override
    public Result<SystemEvent> getEvent(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        // Returns null, not a Result, when the reply is null or empty, while a
        // MySocketTimeoutException from the request passes straight to the caller.
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<SystemEvent>>(){}.getType());
    }
}
