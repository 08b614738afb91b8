/*
 * Lists, removes and updates members by forwarding url and token to a MemberDaoImpl and returning
 * its Result unchanged.
 */
package com.landetix.mpd.service.impl;

import com.landetix.mpd.dao.IMemberDao;
import com.landetix.mpd.dao.impl.MemberDaoImpl;
import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IMemberService;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class MemberServiceImpl implements IMemberService {

    /**
     * Not final, though nothing in this class reassigns it, so all three methods use the DAO built
     * when the service was constructed.
     */
    private IMemberDao memberDao = new MemberDaoImpl();

    @Override
    public Result<List<Member>> getMember(final String url, final String token) throws MySocketTimeoutException {
        return memberDao.getMember(url, token);
    }

    @Override
    public Result<String> removeMember(final String url, final String token) throws MySocketTimeoutException {
        return memberDao.removeMember(url, token);
    }

    @Override
    public Result<String> updateMember(final String url, final String token) throws MySocketTimeoutException {
        return memberDao.updateMember(url, token);
    }
}
