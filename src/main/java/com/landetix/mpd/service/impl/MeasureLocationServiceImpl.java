/*
 * Lists measure locations by passing url and token to a MeasureLocationDaoImpl and returning the
 * DAO's Result list as received; a MySocketTimeoutException thrown by the DAO propagates to the
 * caller.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IMeasureLocationDao;
import com.landetix.mpd.dao.impl.MeasureLocationDaoImpl;
import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IMeasureLocationService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class MeasureLocationServiceImpl implements IMeasureLocationService {

    /**
     * Built when the service is constructed.
     */
    private final IMeasureLocationDao measureLocationDao = new MeasureLocationDaoImpl();

    @Override
    public Result<List<MeasureLocation>> getMeasureLocations(final String url, final String token) throws MySocketTimeoutException {
        return measureLocationDao.getMeasureLocations(url, token);
    }
}
