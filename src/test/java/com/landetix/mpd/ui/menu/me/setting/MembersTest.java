/*
 * Drives the member screens under Settings against the test backend. One test has an administrator
 * change a member's role and then remove them. Another opens an administrator's record as a viewer
 * and expects both actions to be refused. A third sends an invitation, first with a missing field
 * and then complete. After each screen finishes, the tests hand its result back to the list by
 * hand and check the toast and the reloaded rows.
 */
package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.member.Member;
import com.landetix.mpd.ui.menu.me.setting.invite.InviteActivity;
import com.landetix.mpd.ui.menu.me.setting.member.MemberInfoActivity;
import com.landetix.mpd.ui.menu.me.setting.member.MembersActivity;
import com.landetix.mpd.utils.common.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Members (change a role, remove a member), invitations and the administrator-only rules. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest extends SettingsTestBase {

    /**
     * The role change and the removal run on the same member, so the second step sees the role
     * written by the first.
     */
    @Test
    public void administratorChangesARoleThenRemovesTheMember() {
        SettingActivity settings = openSettings(ADMIN, null);
        tap(settings, R.id.ll_member_list);
        MembersActivity members = openStarted(settings, MembersActivity.class);
        // The row text is the member's name followed by the role in parentheses.
        assertEquals("Han Mei(Viewer)", onlyRow(members));

        MemberInfoActivity info = openOnlyMember(members);
        // Position 2 is the viewer role; position 1, chosen next, is saved as OPERATOR.
        assertEquals(2, ((Spinner) info.findViewById(R.id.spinner_role)).getSelectedItemPosition());
        ((Spinner) info.findViewById(R.id.spinner_role)).setSelection(1);
        tap(info, R.id.btn_save_member);
        assertEquals("OPERATOR", roleOf(VIEWER, "site-1"));
        // The list reloads and shows a toast only once the finished info screen's result has been
        // handed back to it.
        returnResult(members, info);
        assertEquals(string(R.string.update_successful), toast());
        assertEquals("Han Mei(Operator)", onlyRow(members));

        // The earlier info screen has finished, so the member is reopened from the list.
        info = openOnlyMember(members);
        tap(info, R.id.btn_remove_member);
        // A null role on site-1 means the user is no longer a member there.
        assertNull(roleOf(VIEWER, "site-1"));
        returnResult(members, info);
        assertEquals(string(R.string.remove_successful), toast());
        assertEquals(0, ((ListView) members.findViewById(R.id.list_view_member)).getAdapter().getCount());
    }

    @Test
    public void onlyAnAdministratorRemovesMembersOrChangesRoles() {
        // The viewer is signed in by token only; no list screen is involved.
        saveTokenOf(VIEWER);
        // The member to show is staged through IntentUtils before the screen is built; only the
        // site travels as an intent extra.
        IntentUtils.getInstance().putObjectExtra(new Gson().fromJson(
                "{\"userId\":\"user-1\",\"name\":\"Li Lei\",\"mobile\":\"" + ADMIN + "\",\"roles\":[\"ADMINISTRATOR\"]}", Member.class));
        MemberInfoActivity info = open(MemberInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class).putExtra("siteId", "site-1"));

        tap(info, R.id.btn_remove_member);
        assertEquals(string(R.string.remove_failed), toast());
        tap(info, R.id.btn_save_member);
        assertEquals(string(R.string.save_failed), toast());
        // Both refusals leave the administrator's role on site-1 unchanged.
        assertEquals("ADMINISTRATOR", roleOf(ADMIN, "site-1"));
        // A refused action keeps the screen open, unlike a successful one.
        assertFalse(info.isFinishing());
    }

    @Test
    public void administratorInvitesSomeoneAfterFillingEveryField() {
        // Signing in through the form stores the company alias, which this screen reads.
        SettingActivity settings = openSettings(ADMIN, "riverside");
        // The screen's site spinner is filled from the alias stored by openSettings.
        tap(settings, R.id.ll_invite);
        InviteActivity invite = openStarted(settings, InviteActivity.class);
        assertEquals("riverside", ((Spinner) invite.findViewById(R.id.spinner_site)).getSelectedItem());
        // The number is typed without a prefix; the invitation is stored under +86 followed by the
        // number.
        type(invite, R.id.editText_mobile_phone, "13800000005");
        type(invite, R.id.editText_department, "Operations");
        type(invite, R.id.editText_position, "Engineer");
        ((Spinner) invite.findViewById(R.id.spinner_role)).setSelection(1);
        // Every other field is filled, so the post is refused for the empty name, and the toast
        // names that field.
        tap(invite, R.id.btn_post);
        assertEquals(String.format(string(R.string.editText_isEmpty), string(R.string.txt_name)), toast());

        type(invite, R.id.editText_name, "Chen Jie");
        tap(invite, R.id.btn_post);
        // A successful post closes the screen.
        assertEquals(string(R.string.post_successful), toast());
        assertTrue(invite.isFinishing());
        com.google.gson.JsonObject invitation = server.find("invitations", "phone", "+8613800000005");
        // The alias riverside chosen in the spinner is sent as its site id, site-1.
        assertEquals("site-1", BackendServer.text(invitation, "siteId"));
        // Role spinner position 1 is stored in lower case as "operator".
        assertEquals("operator", BackendServer.text(invitation, "role"));
        assertEquals("Operations", BackendServer.text(invitation, "department"));
    }

    private static String onlyRow(MembersActivity members) {
        ListView list = members.findViewById(R.id.list_view_member);
        // Fails the test unless the list holds exactly one member.
        assertEquals(1, list.getAdapter().getCount());
        return ((TextView) list.getAdapter().getView(0, null, list)).getText().toString();
    }

    private static MemberInfoActivity openOnlyMember(MembersActivity members) {
        ListView list = members.findViewById(R.id.list_view_member);
        // The list must hold at least one row; the click opens the member at position 0.
        list.performItemClick(null, 0, 0);
        return openStarted(members, MemberInfoActivity.class);
    }

    /** Hands the finished screen's result back to the list, as the system does. */
    private static void returnResult(MembersActivity members, MemberInfoActivity info) {
        // Only a finished screen has a final result to hand back.
        assertTrue(info.isFinishing());
        shadowOf(members).receiveResult(new Intent(members, MemberInfoActivity.class), shadowOf(info).getResultCode(), null);
    }
}
