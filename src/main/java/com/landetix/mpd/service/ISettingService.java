package com.landetix.mpd.service;

import com.landetix.mpd.entity.setting.Setting;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 与设置相关的内容
 */
public interface ISettingService {
    /**
     * 显示早报
     *
     * @param token
     * @param setting
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Object> showEarly(String token, Setting setting, String id) throws MySocketTimeoutException;
}
