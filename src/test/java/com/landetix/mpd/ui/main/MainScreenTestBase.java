package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Starts the app as a signed-in user and reaches the main screen as LoginActivity opens it. */
abstract class MainScreenTestBase extends BackendTestBase {
    static final String ADMIN = "+8613800000001";

    /**
     * The hand-over object and the last tap time outlive a test in this process; the clock starts
     * again with each test, so the tap time is set to its start.
     */
    @Before
    public void clearStatics() {
        IntentUtils.getInstance().putObjectExtra(null);
        CalculateUtils.isFastDoubleClick();
    }

    /** Auto-login with a saved token: LoginActivity starts MainActivity, which loads the site tree. */
    static MainActivity startMain(String phone) {
        FileUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor(phone));
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewPager2 pager = main.findViewById(R.id.vp);
        until(() -> pager.getAdapter() != null);
        return main;
    }

    /** Runs the main looper until the condition holds, giving the pool threads time to reply. */
    static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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
        fail("condition not reached");
    }

    /** A tap after the app's double-tap window has passed. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapItem(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view's text with runs of spaces (also no-break ones) as one space. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replaceAll("[\\s\u00A0]+", " ").trim();
    }

    /** The view of the main screen's fragment of that class (the alarm tab's pages included). */
    static View view(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no view of " + type.getSimpleName());
    }

    /** The alarm tab opened on its MechAI page, with the first page of today's diagnoses shown. */
    static View openMechAiList(MainActivity main) {
        openTab(main, R.id.ll_menu_alarm, AlarmFragment.class);
        until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MechAiFragment && f.getView() != null));
        View page = view(main, MechAiFragment.class);
        until(() -> ((ListView) page.findViewById(R.id.list_view_mechai)).getAdapter() != null);
        return page;
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Taps a bottom menu entry and waits until that fragment's view exists. */
    static View openTab(MainActivity main, int menuId, Class<? extends Fragment> type) {
        tap(main.findViewById(menuId));
        until(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return view(main, type);
    }
}
