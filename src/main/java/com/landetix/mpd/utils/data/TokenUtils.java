/*
 * Reads claims from a three-part, dot-separated token to answer questions about expiry, the user's
 * role on a chosen site, and image identifiers. Every public method repeats the same guard: a null
 * token, or a split that does not give exactly three pieces, ends early. Any exception is
 * swallowed and turned into that method's failure value. Payload fields come from decoding the
 * middle piece with DecoderUtils and parsing it with Gson into SecondOfToken, while per-site data
 * comes from SiteUtils.getSites. The site-based checks all choose the current site the same way:
 * the entry whose alias matches, else the first entry.
 */
package com.landetix.mpd.utils.data;

import android.content.Context;

import com.google.gson.Gson;
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.token.SecondOfToken;
import com.landetix.mpd.utils.common.DecoderUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TokenUtils {
    public static boolean isValidate(String token){
        if(token == null){
            return false;
        }

        try {
            // String.split drops trailing empty strings, so a token ending in a dot yields two
            // parts and is rejected. The backslash escape is needed because a bare dot in a regex
            // matches any character.
            String[] jWTParts = token.split("\\.");
            if(3 != jWTParts.length){
                return false;
            }

            String result = DecoderUtils.getDecoder(jWTParts[1]);
            Gson gson = new Gson();
            SecondOfToken secondOfToken = gson.fromJson(result, SecondOfToken.class);
            // The cast applies before the multiplication, so seconds become milliseconds in long
            // arithmetic without int overflow; for example, 1700000000 becomes 1700000000000.
            long timeStamp = (long)secondOfToken.getExpirationTime()*1000;
            Date date = new Date(timeStamp);
            Date currentDate = new Date();
            // Because the test is compareTo >= 0, a token whose expiry equals the current instant
            // still counts as valid. Missing fields, bad JSON or a decode error reach the catch
            // and give false.
            if(date.compareTo(currentDate) >= 0){
                return true;
            }
        } catch (Exception ex){}

        return false;
    }

    public static boolean isOperatorOrAdministrator(String token, String lastSite, Context context){
        if(token == null){
            return false;
        }

        try {
            String[] jWTParts = token.split("\\.");
            if(3 != jWTParts.length){
                return false;
            }

            // A non-empty lastSite is compared against each alias. No match, or a null or empty
            // lastSite, falls back to index 0. With lastSite "b" and aliases [a, b] the second
            // entry is used; with "c" the first is used. A null or empty list returns false.
            List<LiteSiteRole> sitesOfToken = SiteUtils.getSites(token, context);
            LiteSiteRole currentSite = null;
            if (sitesOfToken != null && sitesOfToken.size() > 0) {
                if(lastSite != null && !lastSite.isEmpty()){
                    for (LiteSiteRole s : sitesOfToken){
                        if(lastSite.equals(s.getAlias())){
                            currentSite = s;
                            break;
                        }
                    }
                    if(currentSite == null)
                        currentSite = sitesOfToken.get(0);
                }
                else{
                    currentSite = sitesOfToken.get(0);
                }

                String role = currentSite.getRole();
                // Calling equals on the constant keeps a null role from throwing. Only these two
                // exact lowercase role names pass.
                if("administrator".equals(role) || "operator".equals(role)){
                    return true;
                }
            }

        } catch (Exception ex){}

        return false;
    }

    public static boolean isAdministrator(String token, String lastSite, Context context){
        if(token == null){
            return false;
        }

        try {
            String[] jWTParts = token.split("\\.");
            if(3 != jWTParts.length){
                return false;
            }

            List<LiteSiteRole> sitesOfToken = SiteUtils.getSites(token, context);
            LiteSiteRole currentSite = null;
            if (sitesOfToken != null && sitesOfToken.size() > 0) {
                if(lastSite != null && !lastSite.isEmpty()){
                    for (LiteSiteRole s : sitesOfToken){
                        if(lastSite.equals(s.getAlias())){
                            currentSite = s;
                            break;
                        }
                    }
                    if(currentSite == null)
                        currentSite = sitesOfToken.get(0);
                }
                else{
                    currentSite = sitesOfToken.get(0);
                }

                String role = currentSite.getRole();
                // Stricter than isOperatorOrAdministrator: only the exact "administrator" role on
                // the chosen site passes.
                if("administrator".equals(role)){
                    return true;
                }
            }

        } catch (Exception ex){}

        return false;
    }

    public static boolean showEarly(String token, String lastSite, Context context){
        if(token == null){
            return false;
        }

        try {
            String[] jWTParts = token.split("\\.");
            if(3 != jWTParts.length){
                return false;
            }

            List<LiteSiteRole> sitesOfToken = SiteUtils.getSites(token, context);
            LiteSiteRole currentSite = null;
            if (sitesOfToken != null && sitesOfToken.size() > 0) {
                if(lastSite != null && !lastSite.isEmpty()){
                    for (LiteSiteRole s : sitesOfToken){
                        if(lastSite.equals(s.getAlias())){
                            currentSite = s;
                            break;
                        }
                    }
                    if(currentSite == null)
                        currentSite = sitesOfToken.get(0);
                }
                else{
                    currentSite = sitesOfToken.get(0);
                }

                // Returns the chosen site's own flag. No sites means false.
                return currentSite.isShowEarly();
            }

        } catch (Exception ex){}

        return false;
    }

    public static String getAvatar(String token, Context context){
        // Passing null for both site and type takes the shortcut in getImageId, which reads the
        // avatar straight from the payload without calling SiteUtils.
        return getImageId(token, null, null, context);
    }

    private static String getImageId(String token, String defaultSite, String userType, Context context){
        if(token == null){
            return null;
        }

        try {
            String[] jWTParts = token.split("\\.");
            if (3 != jWTParts.length) {
                return null;
            }

            String result = DecoderUtils.getDecoder(jWTParts[1]);
            Gson gson = new Gson();
            SecondOfToken secondOfToken = gson.fromJson(result, SecondOfToken.class);
            // If either site or type is set, the site lookup runs. An empty site list, or a
            // userType other than "logo" or "picture", ends at null.
            if(defaultSite == null && userType == null){
                return secondOfToken.getAvatar();
            }

            List<LiteSiteRole> sitesOfToken = SiteUtils.getSites(token, context);
            LiteSiteRole currentSite = null;
            if (sitesOfToken != null && sitesOfToken.size() > 0) {
                if(defaultSite != null && !defaultSite.isEmpty()){
                    for (LiteSiteRole s : sitesOfToken){
                        if(defaultSite.equals(s.getAlias())){
                            currentSite = s;
                            break;
                        }
                    }
                    if(currentSite == null)
                        currentSite = sitesOfToken.get(0);
                }
                else{
                    currentSite = sitesOfToken.get(0);
                }

                if("logo".equals(userType)){
                    return currentSite.getLogo();
                }
                else if("picture".equals(userType)) {
                    return currentSite.getPicture();
                }
            }

        } catch (Exception ex){}

        return null;
    }

    public static String getLogo(String token, String defaultSite, Context context){
        return getImageId(token, defaultSite, "logo", context);
    }
    public static String getPicture(String token, String defaultSite, Context context){
        return getImageId(token, defaultSite, "picture", context);
    }

    /**
     * Returns null for a null token, a wrong part count, or any decode or parse error, so callers
     * cannot tell these cases apart.
     */
    public static SecondOfToken getTokenEntity(String token){
        if(token == null){
            return null;
        }

        try {
            String[] jWTParts = token.split("\\.");
            if(3 != jWTParts.length){
                return null;
            }

            String result = DecoderUtils.getDecoder(jWTParts[1]);
            Gson gson = new Gson();
            SecondOfToken secondOfToken = gson.fromJson(result, SecondOfToken.class);
            return secondOfToken;
        } catch (Exception ex){}

        return null;
    }

    /**
     * The failure values differ by case. A null token or an exception returns null. A wrong part
     * count, or a valid token with no administrator sites, returns an empty list.
     */
    public static List<LiteSiteRole> getSitesOfAdministrator(String token, Context context){
        List<LiteSiteRole> adminSites = new ArrayList<>();
        if(token == null){
            return null;
        }

        try {
            String[] jWTParts = token.split("\\.");
            if(3 != jWTParts.length){
                return adminSites;
            }

            List<LiteSiteRole> allsites = SiteUtils.getSites(token, context);
            if (allsites != null && allsites.size() > 0) {
                for (LiteSiteRole siteRole : allsites) {
                    // Unlike the single-site checks, this scans every site and keeps each one
                    // whose role is exactly "administrator", in SiteUtils order.
                    if("administrator".equals(siteRole.getRole())){
                        adminSites.add(siteRole);
                    }
                }
            }

        } catch (Exception ex){
            return null;
        }

        return adminSites;
    }
}
