package com.landetix.mpd.dao;

import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 告警DAO接口
 */
public interface IAlarmDao {
    /*
    获取测点的告警总览
    根据测点id（measureLocationId）获取关联该测点的告警信息
    */
    Result<Alarm> getAlarm(String token, String id)throws MySocketTimeoutException;
}
