/*
 * Checks two invitation flows end to end against the test backend. In the first, a user who
 * belongs to no company signs in, is sent straight to the invitation screen and accepts it. In the
 * second, an invitation is seeded for a member, who opens it from Settings and deletes it. Each
 * step taps the real screens, then reads the backend's tables to confirm the effect.
 */
package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationInfoActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationsActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Accepting an invitation at login (no company yet) and deleting one from Settings. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends SettingsTestBase {

    /**
     * Signing in with the bare number reaches the backend user stored with the +86 prefix, as the
     * role lookup below shows.
     */
    @Test
    public void userWithoutCompanyAcceptsTheInvitationAtLogin() {
        // Sign-in leads directly to the invitation screen because this user has no company yet.
        InvitationInfoActivity info = openStarted(signInWithPassword("13800000004", "Passw0rd!"), InvitationInfoActivity.class);
        // The default is true, so this check fails unless the starter explicitly passed false.
        assertFalse(info.getIntent().getBooleanExtra("canBack", true));
        assertEquals("Riverside Pump Station", text(info, R.id.txt_company));
        assertEquals("Maintenance", text(info, R.id.txt_department));

        tap(info, R.id.btn_confirm);
        // Accepting opens the main screen on the invited site.
        assertEquals("site-1", awaitStarted(info, MainActivity.class).getStringExtra("siteId"));
        assertEquals("OPERATOR", roleOf("+8613800000004", "site-1"));
        // The invited site's alias is stored on the device as the current company.
        assertEquals("riverside", FileUtils.getSite(RuntimeEnvironment.getApplication()));
        // An accepted invitation is removed from the backend.
        assertNull(server.find("invitations", "id", "invitation-1"));
    }

    @Test
    public void memberDeletesAnInvitationFromSettings() {
        // Seeds an invitation to site-2 straight into the backend table, so the member has one to
        // delete.
        server.table("invitations").add(JsonParser.parseString("{\"id\":\"invitation-2\",\"phone\":\"" + VIEWER
                + "\",\"siteId\":\"site-2\",\"role\":\"viewer\",\"name\":\"Han Mei\",\"department\":\"QA\",\"position\":\"Lead\"}").getAsJsonObject());
        SettingActivity settings = openSettings(VIEWER, null);
        tap(settings, R.id.ll_invitee_list);
        InvitationsActivity invitations = openStarted(settings, InvitationsActivity.class);
        ListView list = invitations.findViewById(R.id.list_view_invitee);
        // The row shows the alias of the invited site, not the invitee's details.
        assertEquals("hillside", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        // A null view is accepted; position 0 and id 0 select the only row.
        list.performItemClick(null, 0, 0);
        InvitationInfoActivity info = openStarted(invitations, InvitationInfoActivity.class);
        tap(info, R.id.btn_delete);
        assertNull(server.find("invitations", "id", "invitation-2"));
        // Result code 1 tells the list that something was deleted.
        assertEquals(1, shadowOf(info).getResultCode());
        // The intent names the component that was started, which is how the shadow finds the
        // matching request code.
        shadowOf(invitations).receiveResult(new Intent(invitations, InvitationInfoActivity.class), 1, null);
        assertEquals(string(R.string.delete_successful), toast());
        // After the result, the list reloads from the backend and is empty.
        assertEquals(0, ((ListView) invitations.findViewById(R.id.list_view_invitee)).getAdapter().getCount());
    }
}
