/*
 * Fetches a system event by forwarding url and token to an EventDaoImpl and returning its Result
 * unchanged; the declared timeout exception is not caught here, so callers must handle it.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IEventDao;
import com.landetix.mpd.dao.impl.EventDaoImpl;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IEventService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class EventServiceImpl implements IEventService {

    private final IEventDao eventDao = new EventDaoImpl();

    @Override
    public Result<SystemEvent> getEvent(final String url, final String token) throws MySocketTimeoutException {
        return eventDao.getEvent(url, token);
    }
}
