/*
 * Declares how rolling bearings are attached to one measure location.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 轴承信息DAO接口
 */
public interface IRollingBearingDao {
    /**
     * Sends the whole bearing list in one call and yields a MeasureLocation, not the bearings.
     */
    Result<MeasureLocation> addRollingBearing(String token, List<RollingBearing> rollingBearingsOrg, String measureLocationId)throws MySocketTimeoutException;
}
