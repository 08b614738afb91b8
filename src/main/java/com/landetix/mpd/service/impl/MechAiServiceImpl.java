/*
 * Offers two reads backed by a single MechAiDaoImpl: one yields a MechAi, the other a
 * MechAiResult. Both forward url and token unchanged and return the DAO's Result as is; neither
 * depends on the other having been called.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IMechAiDao;
import com.landetix.mpd.dao.impl.MechAiDaoImpl;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiResult;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IMechAiService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class MechAiServiceImpl implements IMechAiService {

    private final IMechAiDao mechAiDao = new MechAiDaoImpl();

    @Override
    public Result<MechAi> getMechAi(final String url, final String token) throws MySocketTimeoutException {
        return mechAiDao.getMechAi(url, token);
    }

    @Override
    public Result<MechAiResult> getMechAiResult(final String url, final String token) throws MySocketTimeoutException {
        return mechAiDao.getMechAiResult(url, token);
    }
}
