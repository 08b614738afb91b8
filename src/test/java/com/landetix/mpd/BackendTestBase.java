package com.landetix.mpd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend stand-in per test class, the app pointed at it through
 * mpd.server, every SharedPreferences file emptied before each test, and the steps the tests share:
 * start the app, tap, type, wait for pool work, follow the screens the app starts, read what it said.
 */
public abstract class BackendTestBase {
    protected static final String ADMIN = "+8613800000001";
    protected static final String VIEWER = "+8613800000002";

    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer();
        server.start();
        System.setProperty("mpd.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("mpd.server");
        server.stop();
    }

    @Before
    public void clearPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().replaceFirst("\\.xml$", "");
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }

    /**
     * The object slot and the fast-double-click guard's last tap outlive each test, while the clock
     * starts again: a stale object (LoginActivity reads it as a String) would skip auto-login, and a
     * stale tap would make the first tap of the next test count as a repeat.
     */
    @Before
    @After
    public void forgetSharedState() {
        IntentUtils.getInstance().putObjectExtra(null);
        ReflectionHelpers.setStaticField(CalculateUtils.class, "clicked", false);
    }

    protected static void saveTokenOf(String phone) {
        FileUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor(phone));
    }

    /** The manifest's launcher screen, the login screen, created as the system does at the app's start. */
    protected static LoginActivity startApp() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ActivityInfo info = context.getPackageManager().resolveActivity(launcher, 0).activityInfo;
        assertEquals(LoginActivity.class.getName(), info.name);
        return open(LoginActivity.class, launcher.setClassName(info.packageName, info.name));
    }

    /** Auto-login with a saved token of that user: LoginActivity starts MainActivity. */
    protected static MainActivity startMain(String phone) {
        saveTokenOf(phone);
        return openMain(awaitStarted(startApp(), MainActivity.class));
    }

    /** The main screen once its pages are set (they come with the regions; a tab tapped before that is reset). */
    protected static MainActivity openMain(Intent intent) {
        MainActivity main = open(MainActivity.class, intent);
        await(() -> ((ViewPager2) main.findViewById(R.id.vp)).getAdapter() != null);
        return main;
    }

    /** From the login form: the password sign-in with that phone number (without country code). */
    protected static LoginActivity signInWithPassword(String phone, String password) {
        LoginActivity login = startApp();
        confirmDialog();
        tap(login, R.id.txt_user_login);
        type(login, R.id.et_login_phone_number, phone);
        type(login, R.id.et_login_password, password);
        tap(login, R.id.btn_login);
        return login;
    }

    /** Presses the positive button of the latest alert dialog (the privacy dialog at the start, for one). */
    protected static void confirmDialog() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen created from the intent as the system does (recreate() needs its controller). */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return create(screen, intent).get();
    }

    /** The same screen with its controller, which a test's configuration change goes through. */
    protected static <T extends Activity> ActivityController<T> create(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Waits for the next screen the app starts and checks which one it is. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> screen) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The next screen the app starts, checked and created. */
    protected static <T extends Activity> T openStarted(Activity from, Class<T> screen) {
        return open(screen, awaitStarted(from, screen));
    }

    /** A tap after the app's fast-double-click window has passed. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    protected static void tapItem(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs main-looper work until the condition holds (10 s at most), while pool threads finish their requests. */
    protected static void await(BooleanSupplier condition) {
        for (int tries = 0; tries < 500; tries++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached; last toast: " + toast());
    }

    protected static void awaitToast(int message) {
        String expected = string(message);
        await(() -> expected.equals(toast()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A 90x40 PNG of one colour, wider than any crop asks: a photo the camera or gallery hands back. */
    protected static byte[] png(int colour) {
        Bitmap picture = Bitmap.createBitmap(90, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
