package com.landetix.mpd.dao;

import com.landetix.mpd.entity.data.trend.Trend;
import com.landetix.mpd.entity.data.trend.TrendCompact;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 趋势DAO接口
 */
public interface ITrendDao {
    /*
 根据趋势Id（TrendID）获取当前趋势数据
 */
    Result<Trend> getTrend(String token, String id)throws MySocketTimeoutException;

/*
根据趋势Id（TrendID）获取此Id下最新的trend数据
 */
    Result<TrendCompact> getTrendCompact(String token, String id)throws MySocketTimeoutException;
}
