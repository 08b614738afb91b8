package com.landetix.mpd.service;

import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 机器上测量点位置相关
 */
public interface IMeasureLocationService {
    /**
     * 获得机器上测量点位置
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<List<MeasureLocation>> getMeasureLocations(String token, String id) throws MySocketTimeoutException;
}
