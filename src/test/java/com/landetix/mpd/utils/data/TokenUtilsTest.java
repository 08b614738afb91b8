/*
 * Checks TokenUtils against tokens signed by the in-process server that BackendTestBase provides.
 * Expiry alone decides isValidate. The role checks, showEarly and getLogo look the user's sites up
 * through that server and choose the site of the given alias; with a null or unknown alias they
 * fall back to the first listed site, as these asserts expect.
 */
package com.landetix.mpd.utils.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.dao.impl.utils.SiteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TokenUtilsTest extends BackendTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void tokenIsValidUntilItsExpiry() {
        assertTrue(TokenUtils.isValidate(server.tokenFor("+8613800000001")));
        // A lifetime of -60 seconds puts exp a minute in the past, so the token is properly signed
        // yet already expired.
        assertFalse(TokenUtils.isValidate(server.tokenFor("+8613800000001", -60)));
        // Only two dot-separated parts, so it cannot be a JWT.
        assertFalse(TokenUtils.isValidate("no.token"));
    }

    /** User 1 administers site-1 (listed first) and operates site-2 (alias hillside). */
    @Test
    public void siteOfTheSavedAliasElseTheFirstDecides() throws Exception {
        String token = server.tokenFor("+8613800000001");
        assertEquals(2, SiteUtils.getSites(token, app).size());
        assertTrue(TokenUtils.isAdministrator(token, null, app));
        // An alias matching none of the user's sites falls back to the first one, site-1, where
        // user 1 is administrator.
        assertTrue(TokenUtils.isAdministrator(token, "no-such-site", app));
        // On hillside user 1 only operates, so the administrator check fails there while the
        // operator-or-administrator check passes.
        assertFalse(TokenUtils.isAdministrator(token, "hillside", app));
        assertTrue(TokenUtils.isOperatorOrAdministrator(token, "hillside", app));
        assertFalse(TokenUtils.showEarly(token, "hillside", app));
        assertEquals("image-logo-1", TokenUtils.getLogo(token, "riverside", app));
        // The second user's token with no alias gets neither role on that user's first site.
        assertFalse(TokenUtils.isOperatorOrAdministrator(server.tokenFor("+8613800000002"), null, app));
    }
}
