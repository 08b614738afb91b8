package com.landetix.mpd.service;

import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 与机器相关的内容
 */
public interface IMachineService {
    /**
     * 添加机器
     *
     * @param token
     * @param machine
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Machine> addMachine(String token, Machine machine, String id) throws MySocketTimeoutException;

    /**
     * 获得机器
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Machine> getMachine(String token, String id) throws MySocketTimeoutException;

    /**
     * 获得机器列表
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<List<Machine>> getMachines(String token, String id) throws MySocketTimeoutException;
}
