/*
 * Groups four invitation operations over one InvitationDaoImpl: adding, listing, deleting and
 * confirming. Each method passes its arguments to the DAO method of the same name and returns that
 * Result unchanged, with no state beyond the DAO and no required call order.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IInvitationDao;
import com.landetix.mpd.dao.impl.InvitationDaoImpl;
import com.landetix.mpd.entity.invitation.Invitation;
import com.landetix.mpd.entity.invitation.InvitationV0;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IInvitationService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class InvitationServiceImpl implements IInvitationService {

    private final IInvitationDao iInvitationDao = new InvitationDaoImpl();

    @Override
    public Result<String> addInvitation(final String url, final InvitationV0 invitationV0, final String token) throws MySocketTimeoutException {
        return iInvitationDao.addInvitation(url, invitationV0, token);
    }

    @Override
    public Result<List<Invitation>> getInvitation(final String url, final String token) throws MySocketTimeoutException {
        return iInvitationDao.getInvitation(url, token);
    }

    @Override
    public Result<String> deleteInvitation(final String url, final String token) throws MySocketTimeoutException {
        return iInvitationDao.deleteInvitation(url, token);
    }

    @Override
    public Result<String> confirmInvitation(final String url, final String token) throws MySocketTimeoutException {
        return iInvitationDao.confirmInvitation(url, token);
    }
}
