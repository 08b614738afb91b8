package com.landetix.mpd.service;

import com.landetix.mpd.entity.data.trend.Trend;
import com.landetix.mpd.entity.data.trend.TrendCompact;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 数据走向相关内容
 */
public interface ITrendService {
    /**
     * 数据走向查询
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Trend> getTrend(String token, String id) throws MySocketTimeoutException;

    /**
     * 紧凑型数据走向查询
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<TrendCompact> getTrendCompact(String token, String id) throws MySocketTimeoutException;
}
