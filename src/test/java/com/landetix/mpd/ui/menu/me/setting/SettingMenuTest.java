/*
 * Checks which Settings entries appear for a given role in the current company. An administrator
 * sees everything, a viewer loses both role-dependent groups, and an operator (granted by editing
 * the backend directly) regains only the add-machine entry. Every other entry stays visible for
 * each of the three roles.
 */
package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.landetix.mpd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Settings entries each role sees. */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuTest extends SettingsTestBase {

    @Test
    public void entriesFollowTheRoleInTheCurrentCompany() {
        // Settings is reopened for each role, so visibility is worked out again from the role in
        // the backend at that time.
        assertEntries(openSettings(ADMIN, null), View.VISIBLE, View.VISIBLE);
        assertEntries(openSettings(VIEWER, null), View.GONE, View.GONE);
        // The grant edits the backend's user record, so the next opening sees OPERATOR on site-1.
        grant(VIEWER, "site-1", "OPERATOR");
        assertEntries(openSettings(VIEWER, null), View.VISIBLE, View.GONE);
    }

    private static void assertEntries(SettingActivity settings, int addMachine, int administration) {
        // Add-machine visibility is checked on its own because an operator sees it without the
        // administration entries.
        assertEquals(addMachine, settings.findViewById(R.id.ll_add_machine).getVisibility());
        for (int id : new int[]{R.id.ll_invite, R.id.ll_member_list, R.id.ll_system_list}) {
            assertEquals(administration, settings.findViewById(id).getVisibility());
        }
        // These entries must be VISIBLE for every role passed in.
        for (int id : new int[]{R.id.ll_site_list, R.id.ll_invitee_list, R.id.ll_account_list, R.id.ll_password_list,
                R.id.ll_homepage_list, R.id.ll_language_list, R.id.ll_privacy_policy_list}) {
            assertEquals(View.VISIBLE, settings.findViewById(id).getVisibility());
        }
    }
}
