/*
 * Drives the settings screen's account entries for the admin and viewer users of the test backend.
 * It checks both what the screens show and the backend's users table afterwards. openSettings from
 * SettingsTestBase opens the settings screen signed in, and each entry then opens its own
 * activity, picked up with openStarted. Every change is checked by finding the user's row by phone
 * in the server.
 */
package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.me.setting.account.AccountActivity;
import com.landetix.mpd.ui.menu.me.setting.homepage.HomePageActivity;
import com.landetix.mpd.ui.menu.me.setting.password.PasswordActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** The account: home page, name change, account deletion and password change. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SettingsTestBase {

    @Test
    public void homePageShowsTheProfileAndSavesTheNewName() {
        // The home page fills its fields from the signed-in user's profile. Saving a changed name
        // closes the page, shows a success toast and writes the new name to the user's backend
        // row.
        SettingActivity settings = openSettings(ADMIN, null);
        tap(settings, R.id.ll_homepage_list);
        HomePageActivity home = openStarted(settings, HomePageActivity.class);
        assertEquals(ADMIN, text(home, R.id.editText_homepage_mobile));
        assertEquals("Li Lei", text(home, R.id.editText_homepage_alias));

        type(home, R.id.editText_homepage_alias, "Lei Li");
        tap(home, R.id.btn_save);
        assertTrue(home.isFinishing());
        assertEquals(string(R.string.update_successful), toast());
        assertEquals("Lei Li", BackendServer.text(server.find("users", "phone", ADMIN), "name"));
    }

    @Test
    public void deletingTheAccountSignsOutToTheLoginForm() {
        SettingActivity settings = openSettings(VIEWER, null);
        tap(settings, R.id.ll_account_list);
        AccountActivity account = openStarted(settings, AccountActivity.class);
        // Deleting needs the confirmation dialog. After it, the user's backend row is gone, the
        // stored token is cleared and both the account and settings screens finish.
        tap(account, R.id.txt_log_out);
        confirmDialog();

        awaitStarted(account, LoginActivity.class);
        assertNull(server.find("users", "phone", VIEWER));
        assertNull(FileUtils.getToken(RuntimeEnvironment.getApplication()));
        assertTrue(settings.isFinishing() && account.isFinishing());
    }

    @Test
    public void passwordChangeChecksBothFieldsBeforeSaving() {
        SettingActivity settings = openSettings(ADMIN, null);
        tap(settings, R.id.ll_password_list);
        PasswordActivity password = openStarted(settings, PasswordActivity.class);
        // Both expected messages come from the same format string filled with the field's label,
        // so the test follows the app's own strings.
        String emptyNew = String.format(string(R.string.editText_isEmpty), string(R.string.txt_new_password));
        String emptyConfirm = String.format(string(R.string.editText_isEmpty), string(R.string.txt_confirm_password));
        // Each case shows which check fires first: an empty new password, then a 5-character one
        // with invalid length, then an empty confirmation, then a 5-character confirmation, then
        // two passwords that differ. The stored password stays the same through all of them.
        assertRejected(password, "", "", emptyNew);
        assertRejected(password, "12345", "", string(R.string.txt_new_password_length_invalid));
        assertRejected(password, "123456", "", emptyConfirm);
        assertRejected(password, "123456", "12345", string(R.string.txt_confirm_password_length_invalid));
        assertRejected(password, "123456", "1234567", string(R.string.txt_password_not_same));
        assertEquals("Passw0rd!", BackendServer.text(server.find("users", "phone", ADMIN), "password"));

        // The new-password field still holds 123456 from the last rejected case, so only the
        // confirmation is typed. Saving closes the screen, writes the new password to the backend
        // and keeps a local copy.
        type(password, R.id.editText_confirm_password, "123456");
        tap(password, R.id.btn_save);
        assertTrue(password.isFinishing());
        assertEquals(string(R.string.update_successful), toast());
        assertEquals("123456", BackendServer.text(server.find("users", "phone", ADMIN), "password"));
        assertNotNull(FileUtils.getPassword(RuntimeEnvironment.getApplication()));
    }

    /**
     * Types both fields, even empty ones, so nothing from the previous case is left over. It then
     * expects the same error both in the error text and as a toast.
     */
    private static void assertRejected(PasswordActivity password, String newPassword, String confirmPassword, String error) {
        type(password, R.id.editText_new_password, newPassword);
        type(password, R.id.editText_confirm_password, confirmPassword);
        tap(password, R.id.btn_save);
        assertEquals(error, text(password, R.id.txt_error));
        assertEquals(error, toast());
    }
}
