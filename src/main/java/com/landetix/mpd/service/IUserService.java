package com.landetix.mpd.service;

import com.landetix.mpd.entity.login.Account;
import com.landetix.mpd.entity.login.User;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

/**
 * 和用户相关的内容接口：登录、获得个人信息、改头像、改密码、获得短信验证码
 */

public interface IUserService {

    /**
     * 登入
     *
     * @param username
     * @param countryCode
     * @param logCode
     * @return 成功或者失败
     */
    Result<String> authenticate(String username, String countryCode, User logCode) throws MySocketTimeoutException;

    /**
     * 更换图片
     *
     * @param token
     * @param imageId
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<Object> changeImage(String token, String imageId, String id) throws MySocketTimeoutException;

    /**
     * 获得图片
     *
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    byte[] getImage(String id) throws MySocketTimeoutException;

    /**
     * 登录成功之后，用户的个人信息
     *
     * @param token
     * @param id
     * @return
     */
    Result<Profile> getProfile(String token, String id) throws MySocketTimeoutException;

    /**
     * 获得短信
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> getSms(String token, String id) throws MySocketTimeoutException;

    /**
     * 注销
     *
     * @param token
     * @param id
     * @return
     */
    Result<String> logOut(String token, String id) throws MySocketTimeoutException;

    /**
     * 账号密码登入
     *
     * @param token
     * @param id
     * @param account
     * @return
     */
    Result<String> loginByAccount(String token, String id, String account) throws MySocketTimeoutException;

    /**
     * 刷新
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> refreshToken(String token, String id) throws MySocketTimeoutException;

    /**
     * 更新密码
     *
     * @param token
     * @param newPasswords
     * @param id
     * @return
     */
    Result<String> updatePassword(String token, Account newPasswords, String id) throws MySocketTimeoutException;

    /**
     * 更新个人信息
     *
     * @param token
     * @param updateProfile
     * @param id
     * @return
     */
    Result<Profile> updateProfile(String token, Profile updateProfile, String id) throws MySocketTimeoutException;
}
