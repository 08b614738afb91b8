package com.landetix.mpd.service;

import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 事件相关内容
 */
public interface IEventService {
    /**
     * 事件查询
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<SystemEvent> getEvent(String token, String id) throws MySocketTimeoutException;
}
