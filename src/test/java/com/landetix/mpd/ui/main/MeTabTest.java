/*
 * Drives the main screen to its Me tab with the helpers of MainScreenTestBase, checks what the tab
 * shows for a signed-in user, then follows the logout entry to the login screen. Each test starts
 * its own main screen from the backend's test data, so the expected role and company come from
 * that user's stored record.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.utils.common.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's user, role and company, and logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest extends MainScreenTestBase {

    @Test
    public void meTabShowsUserRoleAndCompany() {
        MainActivity main = startMain("+8613800000002");
        View me = openTab(main, R.id.ll_menu_me, MeFragment.class);
        // The company text is filled in after the user's data arrives, so waiting on it keeps the
        // three checks below from reading views that are still empty.
        await(() -> !text(me, R.id.txt_user_company).isEmpty());
        assertEquals("+8613800000002", text(me, R.id.txt_username));
        assertEquals("Viewer", text(me, R.id.txt_role));
        assertEquals("riverside", text(me, R.id.txt_user_company));
    }

    @Test
    public void logoutReturnsToTheLoginFormWithoutSigningInAgain() {
        MainActivity main = startMain(ADMIN);
        View me = openTab(main, R.id.ll_menu_me, MeFragment.class);
        tap(me.findViewById(R.id.ll_logout));
        // Logout must both start the login screen and finish the main one, and must leave the
        // logout marker in IntentUtils for the next screen.
        Intent login = awaitStarted(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("logout", IntentUtils.getInstance().getObjectExtra());

        // Opening the login form with the very intent that logout sent must start no further
        // activity; the form stays put instead of signing straight back in.
        LoginActivity form = open(LoginActivity.class, login);
        assertNull(shadowOf(form).getNextStartedActivity());
    }
}
