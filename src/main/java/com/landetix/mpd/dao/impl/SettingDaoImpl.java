/*
 * Sends a Setting to the server by PATCH and parses the reply as a Result with an untyped payload.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.ISettingDao;
import com.landetix.mpd.entity.setting.Setting;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * Dao接口 - 设置
 */
public class SettingDaoImpl implements ISettingDao {
    /**
     * 修改设置中的是否显示报警预判
     * @param url 地址
     */
    @Override
    public Result<Object> showEarly(String url, Setting setting, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(setting);
        String resultStr = HttpRequestUtils.doPatch(url, jsonStr, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        // With Object as the payload type, Gson fills the payload with maps, lists, strings,
        // booleans or Double numbers, so callers must cast before using it.
        return gson.fromJson(resultStr, new TypeToken<Result<Object>>(){}.getType());
    }
}
