/*
 * Covers login, SMS requests, authentication, token refresh, logout, profile, password and avatar
 * image calls, each delegated to one UserDaoImpl with the arguments in the order received. Every
 * method returns the DAO's value unchanged and lets MySocketTimeoutException propagate; the class
 * keeps no state besides the DAO.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IUserDao;
import com.landetix.mpd.dao.impl.UserDaoImpl;
import com.landetix.mpd.entity.login.Account;
import com.landetix.mpd.entity.login.User;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

public class UserServiceImpl implements IUserService {

    private final IUserDao userDao = new UserDaoImpl();

    @Override
    public Result<String> loginByAccount(final String phoneNumber, final String password, final String url) throws MySocketTimeoutException {
        return userDao.loginByAccount(phoneNumber, password, url);
    }

    @Override
    public Result<String> getSms(final String phoneNumber, final String url) throws MySocketTimeoutException {
        return userDao.getSms(phoneNumber, url);
    }

    @Override
    public Result<String> authenticate(final String url, final String methodType, final User user) throws MySocketTimeoutException {
        return userDao.authenticate(url, methodType, user);
    }

    @Override
    public Result<String> refreshToken(final String url, final String token) throws MySocketTimeoutException {
        return userDao.refreshToken(url, token);
    }

    @Override
    public Result<Object> changeImage(final String url, final String fileName, final String token) throws MySocketTimeoutException {
        return userDao.changeImage(url, fileName, token);
    }

    @Override
    public Result<String> logOut(final String url, final String token) throws MySocketTimeoutException {
        return userDao.logOut(url, token);
    }

    @Override
    public Result<Profile> getProfile(final String url, final String token) throws MySocketTimeoutException {
        return userDao.getProfile(url, token);
    }

    @Override
    public Result<Profile> updateProfile(final String url, final Profile profile, final String token) throws MySocketTimeoutException {
        return userDao.updateProfile(url, profile, token);
    }

    @Override
    public Result<String> updatePassword(final String url, final Account account, final String token) throws MySocketTimeoutException {
        return userDao.updatePassword(url, account, token);
    }

    @Override
    public byte[] getImage(final String url) throws MySocketTimeoutException {
        return userDao.getImage(url);
    }
}
