/*
 * Sends a Setting through showEarly by passing url, setting and token to a SettingDaoImpl and
 * returning its Result; the payload is typed Object, so callers must cast whatever it holds.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.ISettingDao;
import com.landetix.mpd.dao.impl.SettingDaoImpl;
import com.landetix.mpd.entity.setting.Setting;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISettingService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class SettingServiceImpl implements ISettingService {

    private final ISettingDao settingDao = new SettingDaoImpl();

    @Override
    public Result<Object> showEarly(final String url, final Setting setting, final String token) throws MySocketTimeoutException {
        return settingDao.showEarly(url, setting, token);
    }
}
