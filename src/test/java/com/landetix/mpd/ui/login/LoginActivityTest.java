/*
 * Covers the login flows from a fresh app start: saved tokens, password login, SMS code login and
 * registration through TextMsgActivity, the country code picker and the privacy dialog. Accounts
 * and error answers come from the test server. What the app stores is read back through FileUtils.
 * Screens started by a tap are checked as intents with awaitStarted and are built with open when
 * their content matters. Form tests confirm the privacy dialog, which is shown at start, before
 * using the form.
 */
package com.landetix.mpd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.initialization.InitialActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.structure.announcement.AnnouncementActivity;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.PasswordUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends BackendTestBase {
    /**
     * The password the test accounts sign in with. It is also compared with the stored password
     * after decryption.
     */
    private static final String PASSWORD = "Passw0rd!";

    /**
     * Application context used to write and read the stored token, phone, password and site.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The code screen that the login form's code button opens for the number. */
    private static Intent codeScreen(String phone) {
        LoginActivity login = startApp();
        confirmDialog();
        type(login, R.id.et_login_phone_number, phone);
        tap(login, R.id.login_code_btn);
        // Returns the intent rather than the screen, so callers can check its extras before
        // building it.
        return awaitStarted(login, TextMsgActivity.class);
    }

    /** A saved valid token goes straight to the first site's main screen. */
    @Test
    public void savedTokenOpensTheMainScreen() {
        saveTokenOf(ADMIN);
        LoginActivity login = startApp();

        // The main screen is started for a result, so it is read from the for-result queue.
        IntentForResult main = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), main.intent.getComponent().getClassName());
        assertEquals("site-1", main.intent.getStringExtra("siteId"));
        // The consent box is already ticked, although the privacy dialog was never confirmed in
        // this test.
        assertTrue(((CheckBox) login.findViewById(R.id.ck_privacy_policy_title)).isChecked());
        assertNotNull(open(MainActivity.class, main.intent));
    }

    /** A saved token with a saved site alias: that site is chosen; it has no machines, so an operator gets InitialActivity. */
    @Test
    public void savedSiteWithoutMachinesOpensInitialScreen() throws Exception {
        saveTokenOf(ADMIN);
        // The stored site alias picks the site; the assertion below expects hillside to be site-2.
        FileUtils.saveSite(app, "hillside");
        LoginActivity login = startApp();

        Intent initial = awaitStarted(login, InitialActivity.class);
        assertEquals("site-2", initial.getStringExtra("siteId"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void expiredTokenIsDroppedAndTheFormShown() {
        // The server issues a token that is already expired. At start it is removed from storage,
        // no screen is started and the form shows.
        FileUtils.saveToken(app, server.tokenFor("+8613800000001", -60));
        LoginActivity login = startApp();

        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(FileUtils.existToken(app));
        assertTrue(login.findViewById(R.id.et_login_phone_number).isShown());
    }

    /** Phone and password; the number and the encrypted password are kept for the next start. */
    @Test
    public void passwordLoginOpensTheMainScreen() throws Exception {
        LoginActivity login = signInWithPassword("13800000001", PASSWORD);

        Intent main = awaitStarted(login, MainActivity.class);
        assertEquals("site-1", main.getStringExtra("siteId"));
        assertTrue(login.isFinishing());
        // Stored for the next start: the number without its prefix, the password encrypted with
        // PasswordUtils, and the chosen site's alias.
        assertEquals("13800000001", FileUtils.getPhoneNumber(app));
        assertEquals(PASSWORD, PasswordUtils.decrypt(FileUtils.getPassword(app)));
        assertEquals("riverside", FileUtils.getSite(app));
    }

    /** Password login without sites: the first invitation is shown, or with none the notice screen. */
    @Test
    public void loginWithoutSitesOrInvitationShowsTheNotice() throws Exception {
        // A user with an invitation instead: InvitationsTest.userWithoutCompanyAcceptsTheInvitationAtLogin.
        LoginActivity uninvited = signInWithPassword("13800000005", PASSWORD);
        Intent notice = awaitStarted(uninvited, AnnouncementActivity.class);
        AnnouncementActivity announcement = open(AnnouncementActivity.class, notice);
        assertEquals(string(R.string.sign_ui_announcement), text(announcement, R.id.txt_toolbar_title));
    }

    @Test
    public void emptyPhoneOrPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // An empty phone is refused first. A password of a single space is then refused as empty
        // too.
        LoginActivity login = signInWithPassword("", PASSWORD);
        awaitToast(R.string.login_phone_number_isEmpty);
        type(login, R.id.et_login_phone_number, "13800000001");
        type(login, R.id.et_login_password, " ");
        tap(login, R.id.btn_login);
        awaitToast(R.string.login_password_isEmpty);
        // Only the privacy dialog: no loading dialog, so no request went out.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void failedRequestsOfTheFormShowTheirMessages() throws Exception {
        LoginActivity login = signInWithPassword("13800000001", "wrong");
        // Each server error maps to its own message: a wrong password, an unknown number, and
        // registration of a number that already has an account.
        awaitToast(R.string.error_account_bad_credential_610);
        type(login, R.id.et_login_phone_number, "13900000008");
        type(login, R.id.et_login_password, PASSWORD);
        tap(login, R.id.btn_login);
        awaitToast(R.string.error_principal_not_exists_601);
        tap(login, R.id.txt_user_register);
        type(login, R.id.et_login_phone_number, "13800000001");
        tap(login, R.id.btn_register);
        awaitToast(R.string.error_principal_exists_600);
        tap(login, R.id.txt_user_login_code);
        type(login, R.id.et_login_phone_number, "13800000003");
        tap(login, R.id.login_code_btn);
        awaitStarted(login, TextMsgActivity.class);
        // A second code request right after the first is refused as too frequent, and no second
        // code screen starts.
        tap(login, R.id.login_code_btn);
        awaitToast(R.string.error_http_461_too_frequently);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** SMS code login through the code screen, after the countdown ran out and a new code was asked for. */
    @Test
    public void smsLoginWithResentCodeOpensTheMainScreen() throws Exception {
        Intent codeScreen = codeScreen("13800000001");
        // methodType tells the code screen which flow to finish: LOGIN here, REGISTER when
        // registering.
        assertEquals("LOGIN", codeScreen.getStringExtra("methodType"));

        TextMsgActivity textMsg = open(TextMsgActivity.class, codeScreen);
        assertEquals("13800000001", text(textMsg, R.id.msg_phone_number));
        tap(textMsg, R.id.txt_msg_problem);
        assertEquals(app.getString(R.string.login_problem_info, string(R.string.about_version_number)), toast());
        // The server clock and the looper are both advanced 61 seconds, past the resend countdown.
        // The resend link then appears and the new code is accepted.
        server.passTime(61);
        shadowOf(textMsg.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(textMsg.findViewById(R.id.txt_resend).isShown());
        tap(textMsg, R.id.txt_resend);
        awaitToast(R.string.post_successful);
        // smsCode reads back the code the server sent to that number, which is then typed as the
        // user would.
        assertNotNull(server.smsCode("+8613800000001"));

        type(textMsg, R.id.et_login_code, server.smsCode("+8613800000001"));
        tap(textMsg, R.id.btn_next);
        assertEquals("site-1", awaitStarted(textMsg, MainActivity.class).getStringExtra("siteId"));
        assertTrue(textMsg.isFinishing());
    }

    /** Register a new number with the SMS code. */
    @Test
    public void registerBySmsCodeAddsTheUser() throws Exception {
        LoginActivity login = startApp();
        confirmDialog();
        tap(login, R.id.txt_user_register);
        type(login, R.id.et_login_phone_number, "13900000009");
        tap(login, R.id.btn_register);
        Intent codeScreen = awaitStarted(login, TextMsgActivity.class);
        assertEquals("REGISTER", codeScreen.getStringExtra("methodType"));

        TextMsgActivity textMsg = open(TextMsgActivity.class, codeScreen);
        type(textMsg, R.id.et_login_code, server.smsCode("+8613900000009"));
        tap(textMsg, R.id.btn_next);
        awaitToast(R.string.register_success);
        assertTrue(textMsg.isFinishing());
        assertNotNull(server.find("users", "phone", "+8613900000009"));
    }

    @Test
    public void failedCodesOfTheCodeScreenShowTheirMessages() throws Exception {
        Intent codeScreen = codeScreen("13800000002");
        TextMsgActivity textMsg = open(TextMsgActivity.class, codeScreen);
        String code = server.smsCode("+8613800000002");

        // Picks a code that cannot match the one sent: 1111 when the real code is 0000, otherwise
        // 0000.
        type(textMsg, R.id.et_login_code, code.equals("0000") ? "1111" : "0000");
        tap(textMsg, R.id.btn_next);
        awaitToast(R.string.error_bad_credential_610);
        // Six minutes later the right code is refused as expired.
        server.passTime(6 * 60);
        type(textMsg, R.id.et_login_code, code);
        tap(textMsg, R.id.btn_next);
        awaitToast(R.string.error_credential_expired_611);
        // The same intent with an unknown data value makes the server reject the code as belonging
        // to no known process.
        TextMsgActivity noProcess = open(TextMsgActivity.class, new Intent(codeScreen).putExtra("data", "unknown"));
        type(noProcess, R.id.et_login_code, code);
        tap(noProcess, R.id.btn_next);
        awaitToast(R.string.error_http_462_invalid_process);
    }

    /** The code picked in the list is kept, shown after a restart and used by the requests. */
    @Test
    public void pickedCountryCodeIsKeptAndUsed() throws Exception {
        LoginActivity login = startApp();
        tap(login, R.id.ll_area_code);
        IntentForResult picker = shadowOf(login).getNextStartedActivityForResult();
        // The picker is started for a result with request code 86 and answers with the same code.
        assertEquals(86, picker.requestCode);
        // The picker's start is also queued among plain starts. Popping it here keeps later checks
        // of started screens from seeing it.
        shadowOf(login).getNextStartedActivity();
        CountryRegionActivity regions = open(CountryRegionActivity.class, picker.intent);
        ListView list = regions.findViewById(R.id.list_view_country_region_code);
        // Row 6 of the list holds +44, as the result check below confirms.
        list.performItemClick(null, 6, 6);
        assertEquals(86, shadowOf(regions).getResultCode());
        assertEquals("+44", shadowOf(regions).getResultIntent().getStringExtra("regionCode"));
        assertTrue(regions.isFinishing());

        // A fresh start shows the kept code. Registering then sends the code to the number with
        // the +44 prefix.
        LoginActivity restarted = startApp();
        assertEquals("+44", text(restarted, R.id.prefix));
        confirmDialog();
        tap(restarted, R.id.txt_user_register);
        type(restarted, R.id.et_login_phone_number, "13900000009");
        tap(restarted, R.id.btn_register);
        assertEquals("+44", awaitStarted(restarted, TextMsgActivity.class).getStringExtra("areaCode"));
        assertNotNull(server.smsCode("+4413900000009"));
    }

    /** The privacy dialog links to the privacy page; agreeing ticks the consent box. */
    @Test
    public void privacyDialogOpensThePolicyAndAgreeTicksTheBox() throws Exception {
        LoginActivity login = startApp();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // In the dialog, tvMessage2 links to the privacy page.
        dialog.findViewById(R.id.tvMessage2).performClick();
        Intent policy = awaitStarted(login, WebViewActivity.class);
        WebViewActivity webView = open(WebViewActivity.class, policy);
        assertEquals(string(R.string.txt_webview_privacy_policy), text(webView, R.id.txt_toolbar_title));
        WebView page = webView.findViewById(R.id.web_view);
        assertEquals("http://docs.example/en-us-privacy-policy.html", shadowOf(page).getLastLoadedUrl());

        // Confirming the dialog ticks the consent box. The policy text beside the box opens the
        // same web page.
        confirmDialog();
        assertTrue(((CheckBox) login.findViewById(R.id.ck_privacy_policy_title)).isChecked());
        tap(login, R.id.txt_privacy_policy);
        awaitStarted(login, WebViewActivity.class);
    }
}
