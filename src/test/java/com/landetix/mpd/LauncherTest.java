/*
 * Starts the app and checks that its first screen is the login form. The dialling prefix defaults
 * to +86, and the phone field, the code button and the privacy consent box are all visible.
 */
package com.landetix.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landetix.mpd.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends BackendTestBase {

    /** The manifest's launcher (startApp checks it is the login screen) shows the login form. */
    @Test
    public void launcherActivityOpensTheLoginForm() {
        LoginActivity activity = startApp();
        assertEquals("+86", text(activity, R.id.prefix));
        // isShown is true only when the view and every ancestor are visible, so a hidden form
        // section fails these checks.
        assertTrue(activity.findViewById(R.id.et_login_phone_number).isShown());
        assertTrue(activity.findViewById(R.id.login_code_btn).isShown());
        assertTrue(activity.findViewById(R.id.ck_privacy_policy_title).isShown());
    }
}
