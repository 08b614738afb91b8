/*
 * Fetches measurement locations: getMeasureLocations sends a GET with the url and token and parses
 * the JSON reply into a Result holding a list of MeasureLocation.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IMeasureLocationDao;
import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * Dao接口 - 测量位置
 */
public class MeasureLocationDaoImpl implements IMeasureLocationDao {
    @Override
    public Result<List<MeasureLocation>> getMeasureLocations(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        // A null or empty reply returns null rather than a Result with an empty list, so callers
        // must tell the two cases apart.
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<List<MeasureLocation>>>(){}.getType());
    }
}
