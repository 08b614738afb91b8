/*
 * Retrieves a recording by handing url and token to a RecordingDaoImpl and returning its Result
 * unchanged; the class keeps no state besides the DAO built at construction.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IRecordingDao;
import com.landetix.mpd.dao.impl.RecordingDaoImpl;
import com.landetix.mpd.entity.data.recording.Recording;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IRecordingService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class RecordingServiceImpl implements IRecordingService {

    private final IRecordingDao recordingDao = new RecordingDaoImpl();

    @Override
    public Result<Recording> getRecording(final String url, final String token) throws MySocketTimeoutException {
        return recordingDao.getRecording(url, token);
    }
}
