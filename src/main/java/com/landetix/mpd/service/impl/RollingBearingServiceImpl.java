/*
 * Adds rolling bearings by handing url, the bearing list and token to a RollingBearingDaoImpl.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IRollingBearingDao;
import com.landetix.mpd.dao.impl.RollingBearingDaoImpl;
import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IRollingBearingService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class RollingBearingServiceImpl implements IRollingBearingService {

    private final IRollingBearingDao rollingBearingDao = new RollingBearingDaoImpl();

    @Override
    public Result<MeasureLocation> addRollingBearing(final String url, final List<RollingBearing> rollingBearings, final String token) throws MySocketTimeoutException {
        return rollingBearingDao.addRollingBearing(url, rollingBearings, token);
    }
}
