/*
 * Manages members over HTTP: getMember lists them with GET, removeMember sends DELETE and
 * updateMember sends PUT, and each parses the JSON reply as a Result. None of the three methods
 * sends a request body, so the url and token must carry every detail, and a null or empty reply
 * makes the method return null.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IMemberDao;
import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * Dao接口 - 成员
 */
public class MemberDaoImpl implements IMemberDao {
    @Override
    public Result<List<Member>> getMember(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<List<Member>>>(){}.getType());
    }

    @Override
    public Result<String> removeMember(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doDelete(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<String>>(){}.getType());
    }

    @Override
    public Result<String> updateMember(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        // The PUT carries no body here, so any change to apply has to be encoded in the url.
        String resultStr = HttpRequestUtils.doPut(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<String>>(){}.getType());
    }

}
