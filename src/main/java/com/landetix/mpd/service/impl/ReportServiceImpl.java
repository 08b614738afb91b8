/*
 * Retrieves a report by passing url and token to a ReportDaoImpl and returning its Result as
 * received, letting any MySocketTimeoutException reach the caller.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IReportDao;
import com.landetix.mpd.dao.impl.ReportDaoImpl;
import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IReportService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class ReportServiceImpl implements IReportService {

    private final IReportDao reportDao = new ReportDaoImpl();

    @Override
    public Result<Report> getReport(final String url, final String token) throws MySocketTimeoutException {
        return reportDao.getReport(url, token);
    }
}
