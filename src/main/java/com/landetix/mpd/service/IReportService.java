package com.landetix.mpd.service;

import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 报告相关内容
 */
public interface IReportService {
    /**
     * 自动化报告查询
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Report> getReport(String token, String id) throws MySocketTimeoutException;
}
