/*
 * Covers two settings. An administrator unchecks the company's show-Early box and saves, and the
 * backend's site record is checked for the new value. Choosing Chinese stores the language,
 * returns result 1 to Settings, which finishes and restarts the main screen, where the labels then
 * appear in Chinese.
 */
package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.menu.me.setting.language.LanguageActivity;
import com.landetix.mpd.ui.menu.me.setting.system.SystemActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The company's "show Early" setting and the app's language. */
@RunWith(RobolectricTestRunner.class)
public class SystemTest extends SettingsTestBase {

    @Test
    public void administratorTurnsOffShowEarly() {
        SettingActivity settings = openSettings(ADMIN, "riverside");
        tap(settings, R.id.ll_system_list);
        SystemActivity system = openStarted(settings, SystemActivity.class);
        // The box ck_mechai_level holds the show-Early setting, loaded from site-1's record.
        CheckBox showEarly = system.findViewById(R.id.ck_mechai_level);
        // Starts checked because site-1's showEarly is true in the backend, so unchecking it is a
        // real change.
        assertTrue(showEarly.isChecked());

        showEarly.setChecked(false);
        tap(system, R.id.btn_save);
        assertEquals(string(R.string.save_data_success), toast());
        // A successful save closes the screen.
        assertTrue(system.isFinishing());
        // The backend now stores showEarly as false for site-1.
        assertFalse(server.find("sites", "id", "site-1").get("showEarly").getAsBoolean());
    }

    @Test
    public void choosingChineseRestartsTheAppInChinese() {
        SettingActivity settings = openSettings(ADMIN, "riverside");
        // The starting language is English, which the Chinese title at the end is compared
        // against.
        assertEquals("Settings", text(settings, R.id.txt_toolbar_title));
        tap(settings, R.id.ll_language_list);
        // The same intent is used to build the screen and, later, to return its result, so the
        // request codes match.
        Intent languageIntent = awaitStarted(settings, LanguageActivity.class);
        LanguageActivity language = open(LanguageActivity.class, languageIntent);
        tap(language, R.id.rd_zh);
        tap(language, R.id.btn_save);
        assertEquals("zh", FileUtils.getLanguage(RuntimeEnvironment.getApplication()));
        // Result code 1 signals a language change to Settings.
        assertEquals(1, shadowOf(language).getResultCode());

        shadowOf(settings).receiveResult(languageIntent, 1, null);
        // On that result Settings finishes itself and starts the main screen again.
        assertTrue(settings.isFinishing());
        MainActivity main = openMain(awaitStarted(settings, MainActivity.class));
        // The restarted screen shows its Me tab label in Chinese.
        assertEquals("我的", text(main, R.id.txt_me));
        // Reopening Settings from the new main screen shows its title in Chinese as well.
        assertEquals("设置", text(openSettings(main), R.id.txt_toolbar_title));
    }
}
