package com.landetix.mpd.dao;

import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 机器DAO接口
 */
public interface IMachineDao {
    /*
    根据站点Id（siteId）查找该站点下所有已存在的机器信息，即返回Machine对象数组
     */
    Result<List<Machine>> getMachines(String token, String siteId)throws MySocketTimeoutException;

    /*
根据机器id（machineId）下所有已存在的机器信息，即返回一个Machine对象
 */
    Result<Machine> getMachine(String token, String id)throws MySocketTimeoutException;

    /*
    添加机器（不包含测点）
     */
    Result<Machine> addMachine(String token, Machine machine, String siteId)throws MySocketTimeoutException;
}
