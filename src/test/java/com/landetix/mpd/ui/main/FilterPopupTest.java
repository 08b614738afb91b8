package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.mechai.MechAiData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The alarm tab's filter popup: locations, directions and levels narrow the list; dates are checked. */
@RunWith(RobolectricTestRunner.class)
public class FilterPopupTest extends MainScreenTestBase {

    @Test
    public void checkedLocationDirectionAndLevelNarrowTheMechAiList() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        tap(page.findViewById(R.id.ll_machine_mechai_measure_location_column));
        View filter = latestPopup().getContentView();
        for (int id : new int[]{R.id.ck_motor_nde, R.id.ck_transmission_in, R.id.ck_transmission_out, R.id.ck_pump_de,
                R.id.ck_pump_nde, R.id.ck_fan_de, R.id.ck_fan_nde, R.id.ck_axial, R.id.ck_vertical, R.id.ck_danger}) {
            ((CheckBox) filter.findViewById(id)).setChecked(false);
        }
        tap(filter.findViewById(R.id.btn_ok));
        until(() -> !text(page, R.id.txt_pages).endsWith("23 records"));

        ListView list = page.findViewById(R.id.list_view_mechai);
        assertTrue(list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            MechAiData data = (MechAiData) list.getAdapter().getItem(i);
            assertEquals("电机驱动端", data.getMeasureLocation());
            assertEquals("Horizontal", data.getDirection());
            assertTrue(data.getSeverity().name(), data.getSeverity().name().matches("Early|Warning|Alert"));
        }
    }

    @Test
    public void aStartAfterTheEndIsRefused() {
        MainActivity main = startMain(ADMIN);
        View page = openMechAiList(main);
        tap(page.findViewById(R.id.ll_machine_mechai_time_column));
        PopupWindow popup = latestPopup();
        ((EditText) popup.getContentView().findViewById(R.id.et_from_date)).setText("2030-1-2");
        ((EditText) popup.getContentView().findViewById(R.id.et_to_date)).setText("2030-1-1");
        tap(popup.getContentView().findViewById(R.id.btn_ok));
        assertEquals("The start date is after the end date", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        assertEquals("Page 1 of 2 pages, 23 records", text(page, R.id.txt_pages));
    }
}
