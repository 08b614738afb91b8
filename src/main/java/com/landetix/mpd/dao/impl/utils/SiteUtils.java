/*
 * Fetches the site list for the current user by building the sites endpoint URL, adding the stored
 * phone number when one exists, and delegating to SiteTreeServiceImpl.getSites; only the data list
 * of the Result is returned.
 */
package com.landetix.mpd.dao.impl.utils;

import android.content.Context;

import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;

import java.util.List;

public class SiteUtils {
    public static List<LiteSiteRole> getSites(String token, Context context) throws MySocketTimeoutException {
        StringBuilder url = new StringBuilder();
        url.append("https://api.example/").append("api/sites");
        SiteTreeServiceImpl siteTreeService = new SiteTreeServiceImpl();
        String phoneNumber = null;
        if (FileUtils.existPhoneNumber(context)) {
            // The stored number gets the "+86" prefix; when none is stored, null is passed on.
            phoneNumber = "+86" + FileUtils.getPhoneNumber(context);
        }
        Result<List<LiteSiteRole>> result = siteTreeService.getSites(url.toString(), token, phoneNumber);
        // A null Result yields null, so callers must handle null as well as an empty list.
        return result != null ? result.getData() : null;
    }
}
