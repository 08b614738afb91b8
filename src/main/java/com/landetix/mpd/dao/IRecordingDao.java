/*
 * Declares read access to a single Recording looked up by an id, with a token passed alongside.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.data.recording.Recording;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 记录点信息DAO接口
 */
public interface IRecordingDao {

    Result<Recording> getRecording(String token, String id)throws MySocketTimeoutException;
}
