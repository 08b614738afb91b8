package com.landetix.mpd.service;

import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 与告警相关的内容
 */
public interface IAlarmService {
    /**
     * 获得告警结果
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Alarm> getAlarm(String token, String id) throws MySocketTimeoutException;
}
