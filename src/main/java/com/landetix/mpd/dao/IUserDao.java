/*
 * Declares user account calls: login, SMS requests, verification, token refresh, logout, profile
 * and password updates, and image reads and changes. Every method but getImage wraps its answer in
 * a Result, and every method may throw MySocketTimeoutException.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.login.Account;
import com.landetix.mpd.entity.login.User;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 用户DAO接口
 */
public interface IUserDao {
    /*
    验证邮箱密码
     */
    Result<String> loginByAccount(String email, String password,String phoneNumOrVerifyCode)throws MySocketTimeoutException;


    Result<String> getSms(String phoneNum, String token)throws MySocketTimeoutException;

    Result<String> authenticate(String phoneNumOrEmail, String verifyCode, User user)throws MySocketTimeoutException;

    Result<String> refreshToken(String token, String phoneNumOrEmail)throws MySocketTimeoutException;

    /**
     * The Result payload is an untyped Object.
     */
    Result<Object> changeImage(String userId, String oldImage, String newImage)throws MySocketTimeoutException;

    Result<String> logOut(String userId, String login)throws MySocketTimeoutException;

    Result<Profile> getProfile(String token, String userId)throws MySocketTimeoutException;

    /**
     * The name is passed separately from the Profile.
     */
    Result<Profile> updateProfile(String name, Profile profile, String userId)throws MySocketTimeoutException;

    Result<String> updatePassword(String userId, Account account, String login)throws MySocketTimeoutException;

    /**
     * Returns raw bytes for the given image string rather than a Result.
     */
    byte[] getImage(String image) throws MySocketTimeoutException;
}
