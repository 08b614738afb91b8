package com.landetix.mpd.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Steps shared by the sign-in tests: start the app, tap, type, wait for pool work, read where the
 * app went and what it said.
 */
public abstract class SignInTestBase extends BackendTestBase {

    @Before
    public void forgetEarlierTests() {
        // The object slot and the last tap outlive each test, but the clock starts again: a stale
        // "logout" would skip auto-login, and a stale tap time would drop this test's first tap.
        IntentUtils.getInstance().putObjectExtra(null);
        CalculateUtils.isFastDoubleClick();
    }

    protected static void saveTokenOf(String phone) {
        FileUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor(phone));
    }

    /** The launcher screen, created as the system does at the app's start. */
    protected static LoginActivity startApp() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Answers the privacy dialog that the login form shows at its start. */
    protected static void agreeToPrivacy() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap a second after the last one, so the app's fast-double-click guard lets it through. */
    protected static void tap(Activity activity, int id) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs main-looper work until the condition holds, while pool threads finish their requests. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int tries = 0; tries < 100 && !condition.getAsBoolean(); tries++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("last toast: " + ShadowToast.getTextOfLatestToast(), condition.getAsBoolean());
    }

    /** Waits for the next screen the app starts and checks which one it is. */
    protected static Intent awaitStarted(Activity from, Class<? extends Activity> screen) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected static void awaitToast(int message) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(message);
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
