/*
 * Retrieves one recording: getRecording sends a GET with the url and token and parses the JSON
 * reply into a Result wrapping a Recording.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IRecordingDao;
import com.landetix.mpd.entity.data.recording.Recording;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * Dao接口 - 录音记录
 */
public class RecordingDaoImpl implements IRecordingDao {
    @Override
    public Result<Recording> getRecording(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        // A null or empty reply gives null rather than a Result, and malformed JSON makes Gson
        // throw an unchecked JsonSyntaxException.
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<Recording>>(){}.getType());
    }
}
