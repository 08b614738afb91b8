package com.landetix.mpd.service;

import com.landetix.mpd.entity.data.recording.Recording;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 记录相关内容
 */
public interface IRecordingService {
    /**
     * 记录查询
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Recording> getRecording(String token, String id) throws MySocketTimeoutException;
}
