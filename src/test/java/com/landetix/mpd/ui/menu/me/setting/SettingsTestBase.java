package com.landetix.mpd.ui.menu.me.setting;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.utils.common.FileUtils;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Reaches Settings from the Me tab, and reads or sets the roles in the backend's state. */
public abstract class SettingsTestBase extends BackendTestBase {

    /** Login with the user's token (and stored company alias, if any), then the Me tab and its Settings entry. */
    protected static SettingActivity openSettings(String phone, String alias) {
        if (alias != null) {
            FileUtils.saveSite(RuntimeEnvironment.getApplication(), alias);
        }
        return openSettings(startMain(phone));
    }

    /** The Me tab of the main screen and its Settings entry. */
    protected static SettingActivity openSettings(MainActivity main) {
        tap(main, R.id.ll_menu_me);
        await(() -> main.findViewById(R.id.ll_setting) != null);
        tap(main, R.id.ll_setting);
        return openStarted(main, SettingActivity.class);
    }

    /** Gives the user with that phone the role on the site in the backend's state. */
    protected static void grant(String phone, String siteId, String role) {
        server.find("users", "phone", phone).getAsJsonObject("roles").addProperty(siteId, role);
    }

    /** The role the user with that phone has on the site in the backend's state, or null. */
    protected static String roleOf(String phone, String siteId) {
        return BackendServer.role(server.find("users", "phone", phone), siteId);
    }
}
