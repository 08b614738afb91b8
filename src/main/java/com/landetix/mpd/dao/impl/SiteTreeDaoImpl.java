/*
 * Covers the site endpoints: getSiteTree and getSite read a SiteDto or a LiteSiteRole by GET,
 * quitSite sends DELETE, and getSites POSTs an Account to list sites for a phone number. Every
 * method parses the reply as a Result through a TypeToken and returns null when the reply is null
 * or empty. getSites is the only method that reads the token itself, through TokenUtils, to supply
 * a missing phone number.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.ISiteTreeDao;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.login.Account;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.SiteDto;
import com.landetix.mpd.entity.token.SecondOfToken;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.data.TokenUtils;

import java.util.List;

/**
 * Dao接口 - 站点树
 */
public class SiteTreeDaoImpl implements ISiteTreeDao {
    @Override
    public Result<SiteDto> getSiteTree(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<SiteDto>>(){}.getType());
    }

    @Override
    public Result<String> quitSite(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doDelete(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<List<Invitation>>>(){}.getType());
    }

    @Override
    public Result<LiteSiteRole> getSite(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<LiteSiteRole>>(){}.getType());
    }

    @Override
    public Result<List<LiteSiteRole>> getSites(String url, String token, String phoneNumber) throws MySocketTimeoutException {
        Gson gson = new Gson();
        SecondOfToken tokenEntity = TokenUtils.getTokenEntity(token);
        // When phoneNumber is null, the user name from the token entity is used instead; for
        // example, getSites(url, token, null) asks for the sites of the token's user name.
        String number = phoneNumber == null ? tokenEntity.getUserName() : phoneNumber;

        // The request body is an Account built from the chosen number with a null second argument,
        // serialized to JSON and sent by POST.
        String resultStr = HttpRequestUtils.doPost(url, gson.toJson(new Account(number, null)), token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<List<LiteSiteRole>>>(){}.getType());
    }
}
