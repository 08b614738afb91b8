/*
 * Handles site operations through one SiteTreeDaoImpl: the site tree, quitting a site, and one
 * site or a list of sites with roles. Each method forwards its arguments unchanged and returns the
 * DAO's Result.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.ISiteTreeDao;
import com.landetix.mpd.dao.impl.SiteTreeDaoImpl;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.SiteDto;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class SiteTreeServiceImpl implements ISiteTreeService {

    private final ISiteTreeDao siteTreeDao = new SiteTreeDaoImpl();

    @Override
    public Result<SiteDto> getSiteTree(final String url, final String token) throws MySocketTimeoutException {
        return siteTreeDao.getSiteTree(url, token);
    }

    @Override
    public Result<String> quitSite(final String url, final String token) throws MySocketTimeoutException {
        return siteTreeDao.quitSite(url, token);
    }

    @Override
    public Result<LiteSiteRole> getSite(String url, String token) throws MySocketTimeoutException {
        return siteTreeDao.getSite(url, token);
    }

    @Override
    public Result<List<LiteSiteRole>> getSites(String url, String token, String phoneNumber) throws MySocketTimeoutException {
        return siteTreeDao.getSites(url, token, phoneNumber);
    }
}
