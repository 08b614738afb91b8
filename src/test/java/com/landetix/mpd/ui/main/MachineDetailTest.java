/*
 * Opens the machine detail screen from the Overview's region and machine lists and checks how it
 * shows a machine. Pumps get a picture with up to four sensor slots, other machines get a list of
 * locations, and under either sit the diagnosis, alarm and event pages. Before the tests, extra
 * rows for one machine are added to the backend tables, so the date ranges, filters and pages have
 * known counts. Each test starts through open, switches pages through page and waits with
 * waitForRows. The popup, uncheck and pick helpers act on the latest popup, so they must follow
 * the tap that opened it.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.MeasureDirectionCode;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.chart.ChartActivity;
import com.landetix.mpd.ui.data.chart.FftAndWaveChartActivity;
import com.landetix.mpd.ui.data.chart.MechAiResultFftAndWaveChartActivity;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.ui.structure.machine.MachineDetailActivity;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.SeverityUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.function.Predicate;

/** The machine detail screen, opened from a machine in the Overview. */
@RunWith(RobolectricTestRunner.class)
public class MachineDetailTest extends MainScreenTestBase {

    /**
     * P-103 (machine-5) has no rows in the list seeds. It gets one row of each list a day for the
     * 25 days before now (severity Alert, Danger, Warning in turn), and today two diagnoses (Ok and
     * SensorOffline) and three alarms (with a wave, without one, temperature with a wave).
     */
    @BeforeClass
    public static void addP103Lists() {
        // The array is indexed by day % 3, so day 1 gets Alert, day 2 Danger, day 3 Warning, and
        // so on in turn.
        String[] severities = {"Warning", "Alert", "Danger"};
        // The server's clock is cut to whole seconds, so every seeded timestamp is an ISO instant
        // without a fraction.
        Instant now = Instant.ofEpochMilli(server.now()).truncatedTo(ChronoUnit.SECONDS);
        for (int day = 1; day <= 25; day++) {
            // Day n lies n days before now. Together with today's two diagnoses, a week reaches
            // days 1 to 7 (2 + 7 = 9 rows) and a month reaches all 25 (2 + 25 = 27, shown as pages
            // of 20 and 7).
            String time = now.minus(day, ChronoUnit.DAYS).toString();
            addAlarm("p103-alarm-" + day, time, "horizontal/VelRms", severities[day % 3], true);
            addDiagnosis("p103-diagnosis-" + day, time, severities[day % 3], "Ok");
            // Each day also gets one LowBattery event, and the 25 events give the event page its
            // pages of 20 and 5.
            server.table("events").add(row("{'id':'p103-event-%s','siteId':'site-1','machineSetId':'machine-5','measureLocationId':'location-7',"
                    + "'type':'LowBattery','severity':'Warning','metadata':{'type':'LowBattery','machine':'Circulation Pump','point':'电机-驱动端'},"
                    + "'key':'SN00000007','timestamp':'%s'}", day, time));
        }
        // Today's rows are stamped one minute after local midnight, so they fall on today's local
        // date and into the day range.
        String today = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).plusMinutes(1).toInstant().toString();
        addDiagnosis("p103-ok", today, "Warning", "Ok");
        addDiagnosis("p103-offline", today, "Warning", "SensorOffline");
        // Of today's three alarms only p103-no-wave is horizontal, and every daily alarm is
        // horizontal; the direction filter counts below depend on this.
        addAlarm("p103-wave", today, "vertical/VelRms", "Alert", true);
        addAlarm("p103-no-wave", today, "horizontal/VelRms", "Warning", false);
        addAlarm("p103-temperature", today, "temperature", "Danger", true);
    }

    /**
     * The %1$s repeats the first argument, so id and recording id are the same. Explicit indexes
     * do not move the ordinary %s count, so the remaining %s take time, hasWave, target and
     * severity in that order. The value 12.0 and the thresholds are the same on every row, while
     * the severity comes from the argument.
     */
    private static void addAlarm(String recordingId, String time, String target, String severity, boolean hasWave) {
        server.table("alarms").add(row("{'id':'%s','siteId':'site-1','machineSetId':'machine-5','measureLocationId':'location-7','recordingId':'%1$s',"
                + "'machineSetName':'Circulation Pump','measureLocationName':'电机驱动端','timestamp':'%s','hasWave':%s,'alarm':{'algorithm':'Threshold',"
                + "'target':'%s','value':12.0,'severity':'%s','threshold':{'warning':4.5,'alert':7.1,'danger':11.2}}}", recordingId, time, hasWave, target, severity));
    }

    /**
     * Uses the same pattern as addAlarm: id equals recording id, and the remaining %s take time,
     * severity and assessResult. Every diagnosis row is Horizontal with velRms 3.0.
     */
    private static void addDiagnosis(String recordingId, String time, String severity, String assessResult) {
        server.table("mechai").add(row("{'id':'%s','siteId':'site-1','machineSetId':'machine-5','measureLocationId':'location-7','recordingId':'%1$s',"
                + "'machine':'Circulation Pump','measureLocation':'电机驱动端','direction':'Horizontal','timestamp':'%s','velRms':3.0,'severity':'%s',"
                + "'assessResult':'%s'}", recordingId, time, severity, assessResult));
    }

    /**
     * Turns a formatted template into a Gson object; the single-quoted templates parse because
     * JsonParser reads leniently.
     */
    private static JsonObject row(String format, Object... values) {
        return JsonParser.parseString(String.format(format, values)).getAsJsonObject();
    }

    /**
     * Taps the region, then the machine with that alias, and opens the screen the tap starts. The
     * site alias is the one an earlier sign-in saved.
     */
    private static MachineDetailActivity open(String region, String alias) {
        // The alias is saved before the main screen starts; the diagnosis result screen later
        // receives it as its siteName extra.
        FileUtils.saveSite(RuntimeEnvironment.getApplication(), "riverside");
        MainActivity main = startMain(ADMIN);
        ListView regions = main.findViewById(R.id.list_view_regions);
        ListView machines = main.findViewById(R.id.list_view_machines);
        // The machine list's adapter arrives after loading, and tapping before then would find no
        // rows.
        await(() -> machines.getAdapter() != null);
        // The region is tapped first, and the machine is then looked up by alias in the machine
        // list as it stands after that tap.
        tapItem(regions, position(regions, region::equals));
        tapItem(machines, position(machines, machine -> ((MachineSetDto) machine).getAlias().equals(alias)));
        MachineDetailActivity detail = openStarted(main, MachineDetailActivity.class);
        // Tests read the screen as soon as open returns, so the latest dialog must have closed
        // first.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return detail;
    }

    /**
     * Returns the first matching position. A missing row fails with an AssertionError rather than
     * handing -1 to tapItem.
     */
    private static int position(ListView list, Predicate<Object> test) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (test.test(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no such row");
    }

    /** The page of the tab's fragment, after a tap on the tab has scrolled the pager to it. */
    private static View page(MachineDetailActivity detail, int tab, Class<? extends Fragment> type) {
        tap(detail.findViewById(tab));
        // Idling the main looper for a second advances its clock, so delayed work such as the
        // pager's scroll runs before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first fragment of the requested class that the manager lists is taken.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static void waitForRows(View page, int list, int rows) {
        ListView listView = page.findViewById(list);
        // Both parts matter. The adapter is null until the first load, and the count must equal
        // the exact number, so a page still showing its old rows keeps the wait going.
        await(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == rows);
    }

    private static View popup() {
        return latestPopup().getContentView();
    }

    private static void uncheck(int... boxes) {
        for (int box : boxes) {
            ((CheckBox) popup().findViewById(box)).setChecked(false);
        }
    }

    /** Picks the date in the picker that the popup's date field opens. */
    private static void pick(int field, LocalDate date) {
        tap(popup().findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so LocalDate's month value is lowered by one; for
        // example, 2030-03-05 becomes updateDate(2030, 2, 5).
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static int drawable(View image) {
        // Reads the resource id the shadow recorded for the drawable, so pictures are compared by
        // resource rather than by pixels.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    private static int colour(View view) {
        // The background must be a ColorDrawable, or the cast throws and fails the test.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /**
     * Visibilities are given in slot order, 1 to 4. For example, GONE, VISIBLE, GONE, GONE means
     * only slot 2 shows. The message names the failing slot counted from 1.
     */
    private static void assertSlots(MachineDetailActivity detail, int... visibilities) {
        int[] slots = {R.id.ll_sensor1, R.id.ll_sensor2, R.id.ll_sensor3, R.id.ll_sensor4};
        for (int i = 0; i < slots.length; i++) {
            assertEquals("slot " + (i + 1), visibilities[i], detail.findViewById(slots[i]).getVisibility());
        }
    }

    @Test
    public void oneSensorPictureShowsItsLocation() {
        MachineDetailActivity detail = open("Pump House", "P-102");
        assertEquals("P-102", text(detail.getWindow().getDecorView(), R.id.txt_toolbar_title));
        assertEquals(R.drawable.h_pump_line_2, drawable(detail.findViewById(R.id.img_machine)));
        assertSlots(detail, View.GONE, View.VISIBLE, View.GONE, View.GONE);
        View root = detail.getWindow().getDecorView();
        // A slot label joins the location name and the sensor's serial in parentheses.
        assertEquals("Motor DE (SN00000003)", text(root, R.id.txt_sensor2));
        assertEquals("36.0 ℃", text(root, R.id.txt_sensor2_temperature));
        // trim() allows spaces around a number. The "-" shown for the vertical direction, which
        // has no value, is compared as it stands.
        assertEquals("1.1", text(root, R.id.txt_sensor2_horizontal).trim());
        assertEquals("0.9", text(root, R.id.txt_sensor2_axial).trim());
        assertEquals("-", text(root, R.id.txt_sensor2_vertical));
    }

    @Test
    public void twoSensorPictureShowsBothLocationsWithTheirSeverity() {
        MachineDetailActivity detail = open("Pump House", "P-101");
        assertEquals(R.drawable.h_pump_line_2_3, drawable(detail.findViewById(R.id.img_machine)));
        assertSlots(detail, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
        View root = detail.getWindow().getDecorView();
        assertEquals("Motor DE (SN00000001)", text(root, R.id.txt_sensor2));
        // Slot colours are compared with what SeverityUtils gives for a severity, so the test does
        // not depend on the colour values themselves.
        assertEquals(SeverityUtils.getAlarmStatus(AlarmSeverity.Warning, detail), colour(detail.findViewById(R.id.view_sensor2)));
        assertEquals("4.2", text(root, R.id.txt_sensor2_horizontal).trim());
        assertEquals("Pump DE (SN00000002)", text(root, R.id.txt_sensor3));
        assertEquals(SeverityUtils.getAlarmStatus(AlarmSeverity.Ok, detail), colour(detail.findViewById(R.id.view_sensor3)));
        assertEquals("39.0 ℃", text(root, R.id.txt_sensor3_temperature));
    }

    @Test
    public void fourSensorPictureShowsAllLocationsAndGreysAStoppedOne() {
        MachineDetailActivity detail = open("Pump House", "P-103");
        assertEquals(R.drawable.v_pump_line_all, drawable(detail.findViewById(R.id.img_machine)));
        assertSlots(detail, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        View root = detail.getWindow().getDecorView();
        assertEquals("Motor NDE (SN00000006)", text(root, R.id.txt_sensor1));
        assertEquals("Motor DE (SN00000007)", text(root, R.id.txt_sensor2));
        assertEquals("51.2 ℃", text(root, R.id.txt_sensor2_temperature));
        assertEquals("Pump DE (SN00000008)", text(root, R.id.txt_sensor3));
        assertEquals("Pump NDE (SN00000009)", text(root, R.id.txt_sensor4));
        // A stopped location is grey in both its slot background and its diagnosis marker.
        assertEquals(detail.getColor(R.color.gray), colour(detail.findViewById(R.id.view_sensor4)));
        assertEquals(R.drawable.rectangle_gray, drawable(detail.findViewById(R.id.img_sensor4_mechAi)));
        // Under the picture and its four slots, the list keeps room to show its rows.
        ListView diagnoses = page(detail, R.id.txt_mechai, MechAiFragment.class).findViewById(R.id.list_view_mechai);
        await(() -> diagnoses.getHeight() > 0 && diagnoses.getChildCount() > 0);
    }

    @Test
    public void genericMachineListsItsLocationsAndOpensTheirChart() {
        MachineDetailActivity detail = open("Screening", "S-301");
        ListView list = detail.findViewById(R.id.list_view_measure_locations);
        // S-301 gets no sensor slots; its one location is the single row of the location list.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(SeverityUtils.getAlarmStatus(AlarmSeverity.Danger, detail), colour(row.findViewById(R.id.view_sensor)));
        assertEquals("55.0 ℃", text(row, R.id.txt_sensor_temperature));
        assertEquals("12.4", text(row, R.id.txt_sensor_horizontal).trim());
        assertEquals("8.3", text(row, R.id.txt_sensor_vertical).trim());
        // This machine's location row shows no diagnosis section.
        assertEquals(View.GONE, row.findViewById(R.id.ll_mechAi).getVisibility());

        tapItem(list, 0);
        Intent chart = awaitStarted(detail, ChartActivity.class);
        assertEquals("location-5", chart.getStringExtra("measureLocationId"));
        assertEquals("S-301 / 激振器 (SN00000005)", chart.getStringExtra("measureLocationName"));
        assertEquals("VibratingScreen", chart.getStringExtra("machineSetCategory"));
        // The direction is read from the IntentUtils singleton, not from the intent's extras.
        assertEquals(MeasureDirectionCode.Axial, IntentUtils.getInstance().getObjectExtra());
    }

    @Test
    public void locationAlarmWithWaveAndOkDiagnosisOpenTheirScreens() {
        MachineDetailActivity detail = open("Pump House", "P-103");
        // On a four-sensor machine, tapping a slot opens the same chart screen that a location row
        // opens on a generic machine.
        tap(detail.findViewById(R.id.ll_sensor2));
        Intent chart = awaitStarted(detail, ChartActivity.class);
        assertEquals("site-1", chart.getStringExtra("siteId"));
        assertEquals("location-7", chart.getStringExtra("measureLocationId"));
        assertEquals("P-103 / Motor DE (SN00000007)", chart.getStringExtra("measureLocationName"));
        assertEquals("PumpSet", chart.getStringExtra("machineSetCategory"));
        assertEquals(MeasureDirectionCode.Axial, IntentUtils.getInstance().getObjectExtra());

        ListView diagnoses = page(detail, R.id.txt_mechai, MechAiFragment.class).findViewById(R.id.list_view_mechai);
        // p103-ok has assessResult Ok and opens the result screen; p103-offline is the case of the
        // next test.
        tapItem(diagnoses, position(diagnoses, item -> ((MechAiData) item).getRecordingId().equals("p103-ok")));
        Intent result = awaitStarted(detail, MechAiResultFftAndWaveChartActivity.class);
        assertEquals("site-1", result.getStringExtra("siteId"));
        assertEquals("riverside", result.getStringExtra("siteName"));
        assertEquals("p103-ok", result.getStringExtra("recordingId"));
        assertEquals("p103-ok", ((MechAiData) IntentUtils.getInstance().getObjectExtra()).getRecordingId());

        View alarms = page(detail, R.id.txt_machine_alarm, MachineAlarmFragment.class);
        waitForRows(alarms, R.id.list_view_machine_alarm, 3);
        ListView alarmList = alarms.findViewById(R.id.list_view_machine_alarm);
        tapItem(alarmList, position(alarmList, item -> ((AlarmModel) item).getRecordingId().equals("p103-wave")));
        Intent wave = awaitStarted(detail, FftAndWaveChartActivity.class);
        // The location text joins machine, location and the localised direction name, so the
        // expected text is built from the string resource.
        assertEquals("Circulation Pump / Motor DE / " + string(R.string.vertical), wave.getStringExtra("location"));
        assertEquals("Vertical", wave.getStringExtra("direction"));
        assertEquals("site-1", wave.getStringExtra("siteId"));
        assertEquals("p103-wave", wave.getStringExtra("recordingId"));
        // The timestamp extra is local time converted from the stored UTC value, so the expected
        // text uses the same converter.
        assertEquals(DateTimeConverterUtils.utcStrToLocalStr(server.find("alarms", "recordingId", "p103-wave").get("timestamp").getAsString()),
                wave.getStringExtra("timestamp"));
    }

    @Test
    public void alarmsWithoutAWaveTemperatureAlarmsAndFailedDiagnosesOpenNothing() {
        MachineDetailActivity detail = open("Pump House", "P-103");
        ListView diagnoses = page(detail, R.id.txt_mechai, MechAiFragment.class).findViewById(R.id.list_view_mechai);
        // A SensorOffline diagnosis gives only the cannot-diagnose toast.
        tapItem(diagnoses, position(diagnoses, item -> ((MechAiData) item).getRecordingId().equals("p103-offline")));
        assertEquals(string(R.string.cannot_diagnose_mechai), toast());

        View alarms = page(detail, R.id.txt_machine_alarm, MachineAlarmFragment.class);
        waitForRows(alarms, R.id.list_view_machine_alarm, 3);
        ListView alarmList = alarms.findViewById(R.id.list_view_machine_alarm);
        tapItem(alarmList, position(alarmList, item -> ((AlarmModel) item).getRecordingId().equals("p103-no-wave")));
        assertEquals(string(R.string.alarm_recording_is_empty), toast());
        tapItem(alarmList, position(alarmList, item -> ((AlarmModel) item).getRecordingId().equals("p103-temperature")));
        assertEquals(string(R.string.temperature_alarm_recording_is_empty), toast());
        // None of the three taps may have started any activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void mechAiListFollowsDatesLevelsAndPages() {
        MachineDetailActivity detail = open("Pump House", "P-103");
        View page = page(detail, R.id.txt_mechai, MechAiFragment.class);
        waitForRows(page, R.id.list_view_mechai, 2);
        tap(detail.findViewById(R.id.txt_week));
        waitForRows(page, R.id.list_view_mechai, 9);
        tap(detail.findViewById(R.id.txt_month));
        waitForRows(page, R.id.list_view_mechai, 20);
        tap(page.findViewById(R.id.txt_next));
        waitForRows(page, R.id.list_view_mechai, 7);
        tap(page.findViewById(R.id.txt_next));
        // A next tap on the last page stays where it is and shows the last-page toast.
        assertEquals(string(R.string.txt_last_page), toast());
        tap(page.findViewById(R.id.txt_previous));
        waitForRows(page, R.id.list_view_mechai, 20);

        tap(page.findViewById(R.id.ll_machine_mechai_level_column));
        // Unchecking Warning and Alert leaves Danger only. Of the 25 days, every third from day 2
        // (2, 5, … 23) is Danger, which is 8 rows, and today's two diagnoses are Warning, so they
        // drop out.
        uncheck(R.id.ck_warning, R.id.ck_alert);
        tap(popup().findViewById(R.id.btn_ok));
        waitForRows(page, R.id.list_view_mechai, 8);

        tap(page.findViewById(R.id.ll_machine_mechai_level_column));
        // With Danger also unchecked, no level remains. The list is left without an adapter, and
        // next still answers with the last-page toast.
        uncheck(R.id.ck_danger);
        tap(popup().findViewById(R.id.btn_ok));
        await(() -> ((ListView) page.findViewById(R.id.list_view_mechai)).getAdapter() == null);
        tap(page.findViewById(R.id.txt_next));
        assertEquals(string(R.string.txt_last_page), toast());
    }

    @Test
    public void alarmListFollowsThePickedDatesDirectionsAndPages() {
        MachineDetailActivity detail = open("Pump House", "P-103");
        View page = page(detail, R.id.txt_machine_alarm, MachineAlarmFragment.class);
        waitForRows(page, R.id.list_view_machine_alarm, 3);

        tap(page.findViewById(R.id.ll_machine_alarm_time_column));
        // From ten days back, today's three alarms plus days 1 to 10 give 13 rows.
        pick(R.id.et_from_date, LocalDate.now().minusDays(10));
        tap(popup().findViewById(R.id.btn_ok));
        waitForRows(page, R.id.list_view_machine_alarm, 13);
        tap(page.findViewById(R.id.ll_machine_alarm_time_column));
        // An end eleven days back lies before the start ten days back, so the range is refused.
        // Cancelling the popup keeps the 13 rows.
        pick(R.id.et_to_date, LocalDate.now().minusDays(11));
        tap(popup().findViewById(R.id.btn_ok));
        assertEquals(string(R.string.txt_date_invalid), toast());
        tap(popup().findViewById(R.id.btn_cancel));

        tap(page.findViewById(R.id.ll_machine_alarm_measure_location_column));
        // Only p103-no-wave and the ten daily alarms are horizontal, so 2 of the 13 rows remain.
        uncheck(R.id.ck_horizontal);
        tap(popup().findViewById(R.id.btn_ok));
        waitForRows(page, R.id.list_view_machine_alarm, 2);
        tap(page.findViewById(R.id.ll_machine_alarm_measure_location_column));
        ((CheckBox) popup().findViewById(R.id.ck_horizontal)).setChecked(true);
        tap(popup().findViewById(R.id.btn_ok));
        waitForRows(page, R.id.list_view_machine_alarm, 13);

        tap(detail.findViewById(R.id.txt_month));
        // For the month, 3 + 25 = 28 rows are shown as pages of 20 and 8.
        waitForRows(page, R.id.list_view_machine_alarm, 20);
        tap(page.findViewById(R.id.txt_next));
        waitForRows(page, R.id.list_view_machine_alarm, 8);
        tap(page.findViewById(R.id.txt_next));
        assertEquals(string(R.string.txt_last_page), toast());
    }

    @Test
    public void eventListPagesWithoutTheDateBar() {
        MachineDetailActivity detail = open("Pump House", "P-103");
        View page = page(detail, R.id.txt_system_event, SystemEventFragment.class);
        assertEquals(View.GONE, detail.findViewById(R.id.ll_menu_date).getVisibility());
        waitForRows(page, R.id.list_view_system_event, 20);
        tap(page.findViewById(R.id.txt_next));
        waitForRows(page, R.id.list_view_system_event, 5);
        tap(page.findViewById(R.id.txt_next));
        assertEquals(string(R.string.txt_last_page), toast());
        tap(page.findViewById(R.id.txt_previous));
        waitForRows(page, R.id.list_view_system_event, 20);
    }

    @Test
    public void refreshShowsTheLocationsLatestValues() {
        MachineDetailActivity detail = open("Pump House", "P-102");
        // The value is changed in place in the server's table, and the seeded server outlives this
        // test. The finally block therefore restores 36.0, which the one-sensor test expects.
        JsonObject temperature = server.find("machines", "id", "machine-2").getAsJsonArray("children").get(0).getAsJsonObject()
                .getAsJsonArray("alarms").get(0).getAsJsonObject();
        temperature.addProperty("value", 41.5);
        try {
            tap(detail.findViewById(R.id.img_refresh));
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
            assertEquals("41.5 ℃", text(detail.getWindow().getDecorView(), R.id.txt_sensor2_temperature));
        } finally {
            temperature.addProperty("value", 36.0);
        }
    }

    @Test
    public void addMachineOpensTheFirstStepWithTheRegions() {
        MachineDetailActivity detail = open("Pump House", "P-101");
        tap(detail.findViewById(R.id.img_add_machine));
        Intent add = awaitStarted(detail, MachineActivity.class);
        assertEquals("site-1", add.getStringExtra("siteId"));
        assertEquals("Pump House", add.getStringExtra("selectedRegionName"));
        // The region names are expected in this order, which is alphabetical.
        assertEquals(List.of("Cooling", "Pump House", "Screening"), add.getStringArrayListExtra("regionNames"));
    }
}
