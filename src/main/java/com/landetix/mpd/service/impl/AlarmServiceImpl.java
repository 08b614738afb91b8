/*
 * Serves alarm lookups by handing the caller's url and token unchanged to an AlarmDaoImpl and
 * returning its Result as is; a MySocketTimeoutException from the DAO reaches the caller uncaught.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IAlarmDao;
import com.landetix.mpd.dao.impl.AlarmDaoImpl;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IAlarmService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class AlarmServiceImpl implements IAlarmService {

    private final IAlarmDao alarmDao = new AlarmDaoImpl();

    @Override
    public Result<Alarm> getAlarm(final String url, final String token) throws MySocketTimeoutException {
        return alarmDao.getAlarm(url, token);
    }
}
