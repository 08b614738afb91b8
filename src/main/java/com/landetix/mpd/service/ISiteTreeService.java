package com.landetix.mpd.service;

import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.SiteDto;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 与站点及其树形结构相关的内容
 */
public interface ISiteTreeService {
    /**
     * 查询指定的站点
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<LiteSiteRole> getSite(String token, String id) throws MySocketTimeoutException;

    /**
     * 查询站点树状图
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<SiteDto> getSiteTree(String token, String id) throws MySocketTimeoutException;

    /**
     * 获得用户的所有站点
     *
     * @param token
     * @param userId
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<List<LiteSiteRole>> getSites(String token, String userId, String id) throws MySocketTimeoutException;

    /**
     * 退出站点
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> quitSite(String token, String id) throws MySocketTimeoutException;
}
