package com.landetix.mpd.service;

import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiResult;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 机械人工智能相关
 */
public interface IMechAiService {
    /**
     * 机械人工智能查询
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<MechAi> getMechAi(String token, String id) throws MySocketTimeoutException;

    /**
     * 机械人工智能结果
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<MechAiResult> getMechAiResult(String token, String id) throws MySocketTimeoutException;
}
