/*
 * Fetches trend data by GET in two forms: getTrend parses the reply as a Result of Trend, and
 * getTrendCompact parses it as a Result of TrendCompact. The two methods differ only in the type
 * given to Gson, so the url chosen must return the matching shape.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.ITrendDao;
import com.landetix.mpd.entity.data.trend.Trend;
import com.landetix.mpd.entity.data.trend.TrendCompact;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * Dao接口 - 趋势
 */
public class TrendDaoImpl implements ITrendDao {
    @Override
    public Result<Trend> getTrend(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<Trend>>(){}.getType());
    }

    @Override
    public Result<TrendCompact> getTrendCompact(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        // As in getTrend, a null or empty reply returns null, while a reply whose values don't
        // match TrendCompact's field types makes Gson throw JsonSyntaxException.
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<TrendCompact>>(){}.getType());
    }
}
