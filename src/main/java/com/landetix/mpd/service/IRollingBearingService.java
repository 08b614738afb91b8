package com.landetix.mpd.service;

import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 滚动轴承相关
 */
public interface IRollingBearingService {
    /**
     * 添加滚动轴承
     *
     * @param token
     * @param rollingBearings
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<MeasureLocation> addRollingBearing(String token, List<RollingBearing> rollingBearings, String id) throws MySocketTimeoutException;
}
