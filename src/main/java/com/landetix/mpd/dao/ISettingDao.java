/*
 * Declares a single call that sends a Setting for one measure location.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.setting.Setting;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 告警提前量计算DAO接口
 */
public interface ISettingDao {
    /**
     * The Result payload is an untyped Object.
     */
    Result<Object> showEarly(String token, Setting setting, String measureLocationId)throws MySocketTimeoutException;
}
