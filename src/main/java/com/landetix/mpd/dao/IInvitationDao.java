package com.landetix.mpd.dao;

import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.invitation.InvitationV0;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

/**
 * 邀请项目DAO接口
 */
public interface IInvitationDao {
    /*
      根据项目Id（siteId）查找该项目下所有已存在的邀请信息，即返回invitation对象数组
     */
    Result<List<Invitation>> getInvitation(String token, String siteId)throws MySocketTimeoutException;
    /*
    添加邀请
     */
    Result<String> addInvitation(String token, InvitationV0 invitation, String siteId)throws MySocketTimeoutException;
    /*
  删除邀请
   */
    Result<String> deleteInvitation(String token, String invitationId)throws MySocketTimeoutException;

    /*
    确认邀请
     */
    Result<String> confirmInvitation(String token, String invitationId) throws MySocketTimeoutException;
}
