/*
 * Retrieves a report: getReport sends a GET with the url and token and maps the JSON reply onto a
 * Result wrapping a Report.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IReportDao;
import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 报告
 */
public class ReportDaoImpl implements IReportDao {
    @Override
    public Result<Report> getReport(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        // The anonymous TypeToken subclass keeps Result<Report> past erasure, so the payload is
        // built as a Report.
        return gson.fromJson(resultStr, new TypeToken<Result<Report>>(){}.getType());
    }
}
