package com.landetix.mpd.dao;

import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 测点DAO接口
 */
public interface IMeasureLocationDao {
    /*
    获取测点的类型、设备编号、实际RPM
    获取被选中的机器全部传感器的类型、状态信息
    */
    Result<List<MeasureLocation>> getMeasureLocations(String token, String machineId) throws MySocketTimeoutException;
}
