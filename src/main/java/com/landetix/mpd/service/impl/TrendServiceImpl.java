/*
 * Reads trend data in two forms, a full Trend and a TrendCompact, each by passing url and token to
 * the same TrendDaoImpl and returning its Result unchanged.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.ITrendDao;
import com.landetix.mpd.dao.impl.TrendDaoImpl;
import com.landetix.mpd.entity.data.trend.Trend;
import com.landetix.mpd.entity.data.trend.TrendCompact;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ITrendService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class TrendServiceImpl implements ITrendService {

    /**
     * Shared by both methods and created with the service instance.
     */
    private final ITrendDao trendDao = new TrendDaoImpl();

    @Override
    public Result<Trend> getTrend(final String url, final String token) throws MySocketTimeoutException {
        return trendDao.getTrend(url, token);
    }

    @Override
    public Result<TrendCompact> getTrendCompact(final String url, final String token) throws MySocketTimeoutException {
        return trendDao.getTrendCompact(url, token);
    }

}
