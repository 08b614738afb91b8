/*
 * Declares site access: listing a user's sites with roles, loading one site's tree as a SiteDto,
 * reading one site and leaving a site; every call takes a token.
 */
package com.landetix.mpd.dao;

import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.SiteDto;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 项目树DAO接口, 及项目增删改查
 */
public interface ISiteTreeDao {

    /*
    查询用户所拥有、受邀请的所有项目列表
     */
    Result<List<LiteSiteRole>> getSites(String token, String userId,String siteId)throws MySocketTimeoutException;

    // 查询大项目（含城市、站点、机器list）的树结构
    Result<SiteDto> getSiteTree(String token, String siteId)throws MySocketTimeoutException;

    //退出项目
    Result<String> quitSite(String token, String siteId)throws MySocketTimeoutException;

    /**
     * Single-site counterpart of getSites, with no userId.
     */
    Result<LiteSiteRole> getSite(String token, String siteId) throws MySocketTimeoutException;
}
