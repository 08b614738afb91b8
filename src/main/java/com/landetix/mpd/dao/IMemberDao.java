package com.landetix.mpd.dao;

import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 项目成员DAO接口
 */
public interface IMemberDao {
    /*
根据项目Id，查找该项目下所有已存在的成员信息，即返回member对象数组
 */
    Result<List<Member>> getMember(String token, String siteId)throws MySocketTimeoutException;

    /*
    删除项目成员
     */
    Result<String> removeMember(String token, String memberId)throws MySocketTimeoutException;

    /*
    修改项目成员
     */
    Result<String> updateMember(String token, String memberId)throws MySocketTimeoutException;
}
