/*
 * Sends account requests over HTTP through HttpRequestUtils and turns each JSON reply into a typed
 * Result with Gson. Every method takes the full endpoint URL from its caller. The token-bearing
 * calls pass the token to the request helper, while loginByAccount, getSms and authenticate pass
 * null as the third argument. Each JSON method follows the same path: serialize the request object
 * if there is one, send it with the matching HTTP verb, and parse the reply only when it is
 * non-null and non-empty, otherwise return null. getImage skips Gson and returns raw bytes, and a
 * new Gson is built per call, so calls share no state.
 */
package com.landetix.mpd.dao.impl;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.landetix.mpd.dao.IUserDao;
import com.landetix.mpd.entity.login.Account;
import com.landetix.mpd.entity.login.Phone;
import com.landetix.mpd.entity.login.User;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class UserDaoImpl implements IUserDao {

    @Override
    public Result<String> loginByAccount(String phone, String code, String url) throws MySocketTimeoutException {
        Gson gson = new Gson();

        String responseJson = HttpRequestUtils.doPost(url, gson.toJson(new Account(phone, code)), null);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<String>>() {
            }.getType());
        }
        // An empty or missing reply gives null rather than a failed Result, so callers must check
        // for null before reading the code or data.
        return null;
    }

    @Override
    public Result<String> getSms(String phone, String url) throws MySocketTimeoutException {
        Gson gson = new Gson();

        // The body is a Phone built from the literal "any" and the given number, serialized to
        // JSON.
        String responseJson = HttpRequestUtils.doPost(url, gson.toJson(new Phone("any", phone)), null);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<String>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<String> authenticate(String url, String type, User user) throws MySocketTimeoutException {
        Gson gson = new Gson();
        // Only for type "LOGIN" is the default Gson replaced by one with an exclusion strategy, so
        // any field named userName is left out of the body; any other type, including null, sends
        // every field of User.
        if ("LOGIN".equals(type)) {
            gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    // setExclusionStrategies applies to both serialization and parsing, so a
                    // userName field in the reply is also ignored for "LOGIN".
                    return "userName".equals(f.getName());
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            }).create();
        }

        String responseJson = HttpRequestUtils.doPost(url, gson.toJson(user), null);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<String>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<String> refreshToken(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();

        // Uses the two-argument doPost with just the token; no JSON body is built here.
        String responseJson = HttpRequestUtils.doPost(url, token);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<String>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<Object> changeImage(String url, String path, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();

        // Uploads the file at path with a PATCH; the data stays Result<Object>, so Gson fills it
        // with whatever generic structure the JSON holds (map, list, string or number).
        String responseJson = HttpRequestUtils.doPatchUpload(url, path, token);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<Object>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<String> logOut(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();

        // Logout is a DELETE carrying only the token.
        String responseJson = HttpRequestUtils.doDelete(url, token);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<String>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<Profile> getProfile(String url, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();

        String responseJson = HttpRequestUtils.doGet(url, token);
        if (responseJson != null && !responseJson.isEmpty()) {
            // The anonymous TypeToken subclass keeps Result<Profile> at runtime, so Gson builds a
            // real Profile for the data field instead of a generic map.
            return gson.fromJson(responseJson, new TypeToken<Result<Profile>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<Profile> updateProfile(String url, Profile profile, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();

        // The whole Profile is serialized and sent with PATCH, and the reply is parsed back into
        // Result<Profile>.
        String responseJson = HttpRequestUtils.doPatch(url, gson.toJson(profile), token);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<Profile>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public Result<String> updatePassword(String url, Account account, String token) throws MySocketTimeoutException {
        Gson gson = new Gson();

        String responseJson = HttpRequestUtils.doPatch(url, gson.toJson(account), token);
        if (responseJson != null && !responseJson.isEmpty()) {
            return gson.fromJson(responseJson, new TypeToken<Result<String>>() {
            }.getType());
        }
        return null;
    }

    @Override
    public byte[] getImage(String url) throws MySocketTimeoutException {
        // Returns the body bytes unparsed, with no token and no empty check here.
        return HttpRequestUtils.doGet(url);
    }
}
