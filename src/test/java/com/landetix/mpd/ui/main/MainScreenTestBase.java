package com.landetix.mpd.ui.main;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;

/** Reaches the main screen's tabs and pages, and reads their texts as shown. */
abstract class MainScreenTestBase extends BackendTestBase {

    /** The view's text with runs of spaces (also no-break ones) as one space. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString().replaceAll("[\\s\u00A0]+", " ").trim();
    }

    /** The view of the main screen's fragment of that class (the alarm tab's pages included), once it exists. */
    static View view(MainActivity main, Class<? extends Fragment> type) {
        await(() -> existingView(main, type) != null);
        return existingView(main, type);
    }

    private static View existingView(MainActivity main, Class<? extends Fragment> type) {
        return existingView(main.getSupportFragmentManager(), type);
    }

    /** Also looks among each fragment's own pages, as the alarm tab holds its pages. */
    private static View existingView(FragmentManager manager, Class<? extends Fragment> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return fragment.getView();
            }
            View page = fragment.isAdded() ? existingView(fragment.getChildFragmentManager(), type) : null;
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    /** The alarm tab opened on its MechAI page, with the first page of today's diagnoses shown. */
    static View openMechAiList(MainActivity main) {
        openTab(main, R.id.ll_menu_alarm, AlarmFragment.class);
        View page = view(main, MechAiFragment.class);
        await(() -> ((ListView) page.findViewById(R.id.list_view_mechai)).getAdapter() != null);
        return page;
    }

    /** Enters the days in the MechAI page's date popup and confirms them; the popup. */
    static PopupWindow chooseDates(View page, String from, String to) {
        tap(page.findViewById(R.id.ll_machine_mechai_time_column));
        PopupWindow popup = latestPopup();
        ((EditText) popup.getContentView().findViewById(R.id.et_from_date)).setText(from);
        ((EditText) popup.getContentView().findViewById(R.id.et_to_date)).setText(to);
        tap(popup.getContentView().findViewById(R.id.btn_ok));
        return popup;
    }

    /** Taps a bottom menu entry and waits for that fragment's view. */
    static View openTab(MainActivity main, int menuId, Class<? extends Fragment> type) {
        tap(main.findViewById(menuId));
        return view(main, type);
    }
}
