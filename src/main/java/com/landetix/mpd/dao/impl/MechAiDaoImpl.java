/*
 * Fetches two kinds of data by GET: getMechAi parses the reply as a Result of MechAi, and
 * getMechAiResult parses it as a Result of MechAiResult after logging the raw reply and the url.
 * Both return null when the reply is null or empty.
 */
package com.landetix.mpd.dao.impl;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IMechAiDao;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiResult;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;

/**
 * Dao接口 - 机械AI
 */
public class MechAiDaoImpl implements IMechAiDao {

    /**
     * Log tag for the debug lines written by getMechAiResult.
     */
    private static final String TAG = "MechAiDaoImpl";

    @Override
    public Result<MechAi> getMechAi(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<MechAi>>(){}.getType());
    }

    @Override
    public Result<MechAiResult> getMechAiResult(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);

        // Logging runs before the null check, so a null or empty reply is still logged together
        // with its url before null is returned.
        Log.d(TAG, StringFormatterUtils.format("获取诊断记录详细, resultStr", resultStr));
        Log.d(TAG, StringFormatterUtils.format("url", url));

        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<MechAiResult>>(){}.getType());
    }
}
