package com.landetix.mpd.ui.menu.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Steps shared by the settings tests: start the app signed in, go to the Me tab and Settings,
 * tap, type, follow the screens the app starts and read what it said.
 */
public abstract class SettingsTestBase extends BackendTestBase {
    protected static final String ADMIN = "+8613800000001";
    protected static final String VIEWER = "+8613800000002";

    @Before
    public void emptyObjectSlot() {
        // The slot outlives each test; a stale "cancellation" would skip auto-login.
        IntentUtils.getInstance().putObjectExtra(null);
    }

    @Before
    @After
    public void forgetLastTap() throws ReflectiveOperationException {
        // The fast-double-click guard remembers the last tap across tests, while the clock starts
        // again at each test, so the first tap of the next test would count as a repeat.
        Field clicked = CalculateUtils.class.getDeclaredField("clicked");
        clicked.setAccessible(true);
        clicked.setBoolean(null, false);
    }

    /** Starts the app with the user's token (and stored company alias, if any). */
    protected static LoginActivity startApp(String phone, String alias) throws InterruptedException {
        FileUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor(phone));
        if (alias != null) {
            FileUtils.saveSite(RuntimeEnvironment.getApplication(), alias);
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** Login, then the Me tab and its Settings entry. */
    protected static SettingActivity openSettings(String phone, String alias) throws InterruptedException {
        return openSettings(open(MainActivity.class, awaitStarted(startApp(phone, alias), MainActivity.class)));
    }

    /** The Me tab of the main screen and its Settings entry. */
    protected static SettingActivity openSettings(MainActivity main) throws InterruptedException {
        // The pages are set once the regions are loaded; a tab tapped before that is reset.
        await(() -> ((ViewPager2) main.findViewById(R.id.vp)).getAdapter() != null);
        tap(main, R.id.ll_menu_me);
        await(() -> main.findViewById(R.id.ll_setting) != null);
        tap(main, R.id.ll_setting);
        return open(SettingActivity.class, awaitStarted(main, SettingActivity.class));
    }

    /** The screen the app started, created as the system does (recreate() needs its controller). */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A tap a second after the last one, so the app's fast-double-click guard lets it through. */
    protected static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs main-looper work until the condition holds, while pool threads finish their requests. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 200 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the next screen the app starts and checks which one it is. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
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
