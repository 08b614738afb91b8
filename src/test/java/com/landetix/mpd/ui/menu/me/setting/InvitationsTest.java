package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationInfoActivity;
import com.landetix.mpd.ui.menu.me.setting.invitation.InvitationsActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** J23: accepting an invitation at login (no company yet) and deleting one from Settings. */
@RunWith(RobolectricTestRunner.class)
public class InvitationsTest extends SettingsTestBase {

    @Test
    public void userWithoutCompanyAcceptsTheInvitationAtLogin() throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(login, R.id.txt_user_login);
        type(login, R.id.et_login_phone_number, "13800000004");
        type(login, R.id.et_login_password, "Passw0rd!");
        tap(login, R.id.btn_login);
        InvitationInfoActivity info = open(InvitationInfoActivity.class, awaitStarted(login, InvitationInfoActivity.class));
        assertEquals("Riverside Pump Station", text(info, R.id.txt_company));
        assertEquals("Maintenance", text(info, R.id.txt_department));

        tap(info, R.id.btn_confirm);
        assertEquals("site-1", awaitStarted(info, MainActivity.class).getStringExtra("siteId"));
        assertEquals("OPERATOR", roleOf("+8613800000004", "site-1"));
        assertEquals("riverside", FileUtils.getSite(RuntimeEnvironment.getApplication()));
        assertNull(server.find("invitations", "id", "invitation-1"));
    }

    @Test
    public void memberDeletesAnInvitationFromSettings() throws InterruptedException {
        server.table("invitations").add(JsonParser.parseString("{\"id\":\"invitation-2\",\"phone\":\"" + VIEWER
                + "\",\"siteId\":\"site-2\",\"role\":\"viewer\",\"name\":\"Han Mei\",\"department\":\"QA\",\"position\":\"Lead\"}").getAsJsonObject());
        SettingActivity settings = openSettings(VIEWER, null);
        tap(settings, R.id.ll_invitee_list);
        InvitationsActivity invitations = open(InvitationsActivity.class, awaitStarted(settings, InvitationsActivity.class));
        ListView list = invitations.findViewById(R.id.list_view_invitee);
        assertEquals("hillside", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

        list.performItemClick(null, 0, 0);
        InvitationInfoActivity info = open(InvitationInfoActivity.class, awaitStarted(invitations, InvitationInfoActivity.class));
        tap(info, R.id.btn_delete);
        assertNull(server.find("invitations", "id", "invitation-2"));
        assertEquals(1, shadowOf(info).getResultCode());
        shadowOf(invitations).receiveResult(new Intent(invitations, InvitationInfoActivity.class), 1, null);
        assertEquals(string(R.string.delete_successful), toast());
        assertEquals(0, ((ListView) invitations.findViewById(R.id.list_view_invitee)).getAdapter().getCount());
    }
}
