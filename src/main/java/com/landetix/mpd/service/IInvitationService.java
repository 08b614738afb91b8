package com.landetix.mpd.service;

import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.invitation.InvitationV0;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 与邀请相关的内容
 */
public interface IInvitationService {
    /**
     * 添加邀请
     *
     * @param token
     * @param invitation
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> addInvitation(String token, InvitationV0 invitation, String id) throws MySocketTimeoutException;

    /**
     * 确认邀请
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> confirmInvitation(String token, String id) throws MySocketTimeoutException;

    /**
     * 删除邀请
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<String> deleteInvitation(String token, String id) throws MySocketTimeoutException;

    /**
     * 获得邀请列表
     *
     * @param token
     * @param id
     * @return
     * @throws MySocketTimeoutException
     */
    Result<List<Invitation>> getInvitation(String token, String id) throws MySocketTimeoutException;
}
