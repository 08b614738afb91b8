/*
 * Declares MechAI reads: a machine's MechAi record and its latest computation result, both looked
 * up by machine id with a token.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiResult;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * MechAI DAO接口
 */
public interface IMechAiDao {
    Result<MechAi> getMechAi(String token, String machineId)throws MySocketTimeoutException;

    /*
   根据机器id（machineId）获取最近计算结果
    */
    Result<MechAiResult> getMechAiResult(String token, String machineId)throws MySocketTimeoutException;
}
