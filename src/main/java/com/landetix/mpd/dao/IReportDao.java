package com.landetix.mpd.dao;

import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 监测信息DAO接口
 */
public interface IReportDao {

    //根据报告iD（reportId）获取Report对象
    Result<Report> getReport(String token, String id)throws MySocketTimeoutException;
}
