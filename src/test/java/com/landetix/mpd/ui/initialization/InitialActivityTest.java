/*
 * Starts the app with a saved token of a site administrator, which leads to InitialActivity, and
 * checks the screen each of its buttons starts. Switching company and invitations leave the
 * initial screen open. The setup row starts machine setup for site-2 and finishes the initial
 * screen. Close returns to a login form that does not sign in again.
 */
package com.landetix.mpd.ui.initialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationsActivity;
import com.landetix.mpd.ui.menu.me.setting.site.SitesActivity;
import com.landetix.mpd.ui.structure.machine.MachineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest extends BackendTestBase {

    /** An administrator of a site without machines; the screen's four buttons. */
    @Test
    public void buttonsOpenTheirScreensAndCloseSignsOut() throws Exception {
        saveTokenOf("+8613800000003");
        // openStarted builds the screen that the login screen started on its own from the saved
        // token.
        InitialActivity initial = openStarted(startApp(), InitialActivity.class);

        tap(initial, R.id.btn_switch_company);
        awaitStarted(initial, SitesActivity.class);
        tap(initial, R.id.btn_invitations);
        awaitStarted(initial, InvitationsActivity.class);
        tap(initial, R.id.ll_init);
        // The setup row passes the user's site to the machine screen and finishes the initial
        // screen.
        assertEquals("site-2", awaitStarted(initial, MachineActivity.class).getStringExtra("siteId"));
        assertTrue(initial.isFinishing());

        tap(initial, R.id.btn_close);
        Intent login = awaitStarted(initial, LoginActivity.class);
        // Back at the form: the saved token is not used again after closing.
        LoginActivity form = open(LoginActivity.class, login);
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(form.findViewById(R.id.et_login_phone_number).isShown());
    }
}
