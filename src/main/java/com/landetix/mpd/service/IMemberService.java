package com.landetix.mpd.service;

import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 与成员相关的内容
 */
public interface IMemberService {
    /**
     * 查询成员
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<List<Member>> getMember(String token, String id) throws MySocketTimeoutException;

    /**
     * 移除成员
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> removeMember(String token, String id) throws MySocketTimeoutException;

    /**
     * 变更角色
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> updateMember(String token, String id) throws MySocketTimeoutException;
}
