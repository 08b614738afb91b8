package com.landetix.mpd.dao;

import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 最新告警DAO接口
 */
public interface IEventDao {
    /*
    根据测点id获取告警总览的最新告警
     */
    Result<SystemEvent> getEvent(String token, String id)throws MySocketTimeoutException;
}
