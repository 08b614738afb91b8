/*
 * Sends a list of RollingBearing to the server with PATCH and reads back a MeasureLocation wrapped
 * in a Result.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IRollingBearingDao;
import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 滚动轴承
 */
public class RollingBearingDaoImpl implements IRollingBearingDao {

    @Override
    public Result<MeasureLocation> addRollingBearing(String url, List<RollingBearing> rollingBearings, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        // The whole list becomes a JSON array body; an empty list is sent as [] rather than
        // skipped.
        String jsonStr = gson.toJson(rollingBearings);
        String resultStr = HttpRequestUtils.doPatch(url, jsonStr, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        // The reply type differs from the request: bearings go out, but the reply is read as a
        // Result of MeasureLocation.
        return gson.fromJson(resultStr, new TypeToken<Result<MeasureLocation>>(){}.getType());
    }
}
