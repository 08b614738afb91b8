/*
 * Wraps the invitation endpoints, with each method making one HTTP call and parsing the reply with
 * Gson: POST creates from an InvitationV0 body, GET lists, DELETE removes and PATCH confirms. All
 * four methods share the same contract, returning null on a null or empty reply and letting
 * MySocketTimeoutException propagate, and the class keeps no state between calls.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IInvitationDao;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.invitation.InvitationV0;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * Dao接口 - 邀请
 */
public class InvitationDaoImpl implements IInvitationDao {
    @Override
    public Result<String> addInvitation(String url, InvitationV0 invitationV0, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        // The InvitationV0 is serialized with Gson defaults, so its null fields are left out of
        // the request body.
        String jsonStr = gson.toJson(invitationV0);
        String resultStr = HttpRequestUtils.doPost(url, jsonStr, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<String>>(){}.getType());
    }

    @Override
    public Result<List<Invitation>> getInvitation(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doGet(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<List<Invitation>>>(){}.getType());
    }

    @Override
    public Result<String> deleteInvitation(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doDelete(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<String>>(){}.getType());
    }

    /**
     * Confirmation sends PATCH without a body, so the url alone must identify the invitation, and
     * the reply is read as a Result carrying a String.
     */
    @Override
    public Result<String> confirmInvitation(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();
        String resultStr = HttpRequestUtils.doPatch(url, token);
        if (resultStr == null || resultStr.isEmpty()) {
            return null;
        }
        return gson.fromJson(resultStr, new TypeToken<Result<String>>(){}.getType());
    }
}
