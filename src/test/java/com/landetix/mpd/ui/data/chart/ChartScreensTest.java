/*
 * Drives the three chart screens from the app's start and checks their plotted values against the
 * server's recordings. Expected numbers are recomputed from each recording's per-direction tones,
 * each with an amplitude and a frequency. machineDetail logs in and opens a machine's detail
 * screen. From there, trendScreen opens a location's ChartActivity, and open starts an alarm or
 * diagnosis screen from a loaded list. After each interaction, settle drains the app's thread pool
 * and the main looper, so assertions see finished loads and finished chart animations.
 */
package com.landetix.mpd.ui.data.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.structure.machine.MachineDetailActivity;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.chart.XDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The trend (ChartActivity), the alarm recording (FftAndWaveChartActivity) and the diagnosis
 * (MechAiResultFftAndWaveChartActivity), reached from the app's start: login, a machine of the
 * overview, its detail screen, and there a measure location, an alarm or a diagnosis.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest extends BackendTestBase {
    /**
     * Standard gravity in mm/s². A velocity tone of amplitude A mm/s at f Hz has an acceleration
     * peak of A·2πf/G in g. For example, A = 10 at 25 Hz gives 1570.8 / 9806.65 ≈ 0.1602 g.
     */
    private static final double G = 9806.65;

    /**
     * ToastUtils keeps its last toast in a static field. Clearing it before each test stops a
     * message from an earlier test from satisfying a toast assertion.
     */
    @Before
    public void forgetLastToast() {
        ToastUtils.mToast = null;
    }

    @Test
    public void trendOfADayAndARangeSwitchesDirectionAndUnitOpensAPointAndPlays() throws Exception {
        // Opens the second region's first machine and taps its second sensor slot. The recording
        // checks below expect that slot to be location-1.
        ChartActivity activity = trendScreen(1, 0, R.id.ll_sensor2).get();
        LineChart vibration = activity.findViewById(R.id.vibrationTrendChart);
        LineChart temperature = activity.findViewById(R.id.temperatureTrendChart);
        LocalDate today = LocalDate.now();
        // By default the trend shows today's recordings that have a wave, oldest first, exactly as
        // waveRecordings selects them.
        assertEquals(waveRecordings("location-1", today, today), recordingIds(vibration));
        assertEquals(4096, activity.<LineChart>findViewById(R.id.waveLineChart).getLineData().getEntryCount());
        assertTrue(text(activity, R.id.txt_wave_overall).endsWith("mm/s rms"));

        // A week that ends yesterday, so today's recordings drop out of the trend.
        chooseRange(activity, today.minusDays(7), today.minusDays(1));
        List<String> week = waveRecordings("location-1", today.minusDays(7), today.minusDays(1));
        assertEquals(week, recordingIds(vibration));
        String newest = week.get(week.size() - 1);
        // The default direction is Axial. The last point is the week's newest recording, and its
        // value is the velocity rms of that recording's Axial tones.
        assertEquals(velocityRms(newest, "Axial"), entries(vibration).get(week.size() - 1).getY(), 0.01);

        // Switching to the vertical direction recomputes the same point from the Vertical tones.
        click(activity, R.id.txt_vertical);
        assertEquals(velocityRms(newest, "Vertical"), entries(vibration).get(week.size() - 1).getY(), 0.01);
        // Switches the trend to acceleration, after which the wave overall is labelled in g rms.
        click(activity, R.id.txt_to_acc_trend);
        assertEquals(4, temperature.getLineData().getDataSetCount());
        assertTrue(text(activity, R.id.txt_wave_overall).endsWith(" g rms"));

        // Tapping the oldest point loads that recording. The toolbar title then ends with its
        // local time, and the spectrum is drawn for the Vertical direction chosen above.
        tapPoint(vibration, 0);
        JsonObject first = server.find("recordings", "id", week.get(0));
        assertTrue(text(activity, R.id.txt_toolbar_title).endsWith(DateTimeConverterUtils.utcStrToLocalStr(first.get("timestamp").getAsString())));
        // Entry 19 sits at 25 Hz, the frequency of the first Vertical tone. Its height is that
        // tone's acceleration rms in g: amplitude·2π·25/G/√2. An amplitude of 10 mm/s gives 0.1602
        // / 1.4142 ≈ 0.1133.
        Entry fundamental = entries(activity.findViewById(R.id.fftLineChart)).get(19);
        assertEquals(25f, fundamental.getX(), 0.01f);
        double amplitude = tones(week.get(0), "Vertical").get(0).getAsJsonObject().get("amplitude").getAsDouble();
        assertEquals(amplitude * 2 * Math.PI * 25 / G / Math.sqrt(2), fundamental.getY(), 0.001);

        // After a play tap the label's colour is white; playFails then covers a device that
        // refuses to play.
        click(activity, R.id.txt_play);
        assertEquals(Color.WHITE, activity.<TextView>findViewById(R.id.txt_play).getCurrentTextColor());
        assertTrue(text(activity, R.id.txt_wave_x).endsWith(" s"));
        playFails(activity);
    }

    @Test
    public void customRangeRefusesFromAfterToAndMoreThanThreeMonthsAndCancelKeepsTheRange() throws Exception {
        ChartActivity activity = trendScreen(1, 0, R.id.ll_sensor2).get();
        List<String> today = recordingIds(activity.findViewById(R.id.vibrationTrendChart));
        // From today to yesterday: a start after the end is refused with txt_date_invalid.
        chooseRange(activity, LocalDate.now(), LocalDate.now().minusDays(1));
        assertEquals(activity.getString(R.string.txt_date_invalid), toast());
        // Three months and a day ending today is longer than allowed. The popup stays open for a
        // correction, and the chart keeps today's recordings.
        chooseRange(activity, LocalDate.now().minusMonths(3).minusDays(1), LocalDate.now());
        assertEquals(activity.getString(R.string.txt_date_scope_invalid), toast());
        assertTrue(latestPopup().isShowing());
        assertEquals(today, recordingIds(activity.findViewById(R.id.vibrationTrendChart)));

        // Cancel closes the popup with today's range still applied. Even with the wave-only filter
        // off, every point shown must be a recording whose timestamp falls on the local current
        // day.
        latestPopup().getContentView().findViewById(R.id.btn_cancel).performClick();
        showAllRecordings(activity);
        List<String> shown = recordingIds(activity.findViewById(R.id.vibrationTrendChart));
        // Guards against an empty chart, on which the loop below would pass with nothing checked.
        assertFalse(shown.isEmpty());
        for (String recording : shown) {
            Instant timestamp = Instant.parse(server.find("recordings", "id", recording).get("timestamp").getAsString());
            assertEquals(LocalDate.now(), timestamp.atZone(ZoneId.systemDefault()).toLocalDate());
        }
    }

    @Test
    public void screenPointsKeepTheirOwnRecordingsAndPlotTheirAcceleration() throws Exception {
        // Region 2's first machine lists its locations instead of sensor slots; its first row is
        // location-5.
        ChartActivity activity = trendScreen(2, 0, R.id.list_view_measure_locations).get();
        showAllRecordings(activity);
        chooseRange(activity, LocalDate.now().minusDays(21), LocalDate.now());
        LineChart vibration = activity.findViewById(R.id.vibrationTrendChart);
        assertEquals(waveRecordings("location-5", LocalDate.now().minusDays(21), LocalDate.now()), recordingIds(vibration));
        // Each point's XDataUtils data keeps its own recording id and that recording's timestamp
        // in epoch milliseconds. This shows that the points map back to the right recordings.
        for (Entry entry : entries(vibration)) {
            XDataUtils point = (XDataUtils) entry.getData();
            JsonObject recording = server.find("recordings", "id", point.getRecordingId());
            assertEquals(Instant.parse(recording.get("timestamp").getAsString()).toEpochMilli(), point.getTimeLong());
        }

        // On the acceleration trend this point plots the sum of each Vertical tone's peak,
        // amplitude·2πf/G, rather than an rms. Tones of 10 mm/s at 25 Hz and 5 mm/s at 50 Hz give
        // 0.1602 + 0.1602 = 0.3204 g.
        click(activity, R.id.txt_to_acc_trend);
        Entry newest = entries(vibration).get(entries(vibration).size() - 1);
        double peak = 0;
        for (JsonElement tone : tones(((XDataUtils) newest.getData()).getRecordingId(), "Vertical")) {
            JsonObject sine = tone.getAsJsonObject();
            peak += sine.get("amplitude").getAsDouble() * 2 * Math.PI * sine.get("frequency").getAsDouble() / G;
        }
        assertEquals(peak, newest.getY(), 0.001);
    }

    @Test
    public void zoomTurnsToLandscapeWithTheChartAloneAndBackTurnsToPortraitWithAllCards() throws Exception {
        ActivityController<ChartActivity> controller = trendScreen(1, 0, R.id.ll_sensor2);
        ChartActivity activity = controller.get();
        showAllRecordings(activity);
        chooseRange(activity, LocalDate.now().minusDays(7), LocalDate.now());
        List<String> shown = recordingIds(activity.findViewById(R.id.vibrationTrendChart));

        // Tapping the zoom icon only requests landscape; turn then performs the rotation the
        // system would.
        tap(activity, R.id.iv_recording_trend);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        turn(controller, "land");
        // The same instance after the configuration change shows the screen handles the change
        // itself instead of being recreated, so its points survive.
        assertSame(activity, controller.get());
        // In landscape only the vibration trend card stays visible.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE, View.GONE, View.GONE), cards(activity));
        assertEquals(shown, recordingIds(activity.findViewById(R.id.vibrationTrendChart)));

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Taps every ImageButton in the toolbar, which includes its navigation button. In
        // landscape this asks for portrait instead of closing the screen, as the isFinishing check
        // confirms.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        turn(controller, "port");
        assertSame(activity, controller.get());
        assertFalse(activity.isFinishing());
        assertEquals(Arrays.asList(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE), cards(activity));
        assertEquals(shown, recordingIds(activity.findViewById(R.id.vibrationTrendChart)));
    }

    @Test
    public void alarmRecordingShowsWaveAndSpectrumAndPlays() throws Exception {
        // Opens the machine's alarm tab and scans for the first alarm that carries a wave; the
        // scan assumes at least one exists.
        MachineDetailActivity detail = machineDetail(1, 0);
        tap(detail.findViewById(R.id.txt_machine_alarm));
        ListView alarms = loaded(detail, R.id.list_view_machine_alarm, 0);
        int position = 0;
        while (!((AlarmModel) alarms.getAdapter().getItem(position)).isHasWave()) {
            position++;
        }
        AlarmModel alarm = (AlarmModel) alarms.getAdapter().getItem(position);
        FftAndWaveChartActivity activity = open(detail, alarms, position, FftAndWaveChartActivity.class);
        assertEquals(4096, activity.<LineChart>findViewById(R.id.waveLineChart).getLineData().getEntryCount());
        LineChart fft = activity.findViewById(R.id.fftLineChart);
        // Velocity spectrum: the largest bin is at 25 Hz, and its height is the first tone's
        // amplitude over √2, the rms velocity. For example, 10 mm/s gives 7.07.
        assertEquals(25f, strongest(fft).getX(), 0.01f);
        double amplitude = tones(alarm.getRecordingId(), alarm.getDirection()).get(0).getAsJsonObject().get("amplitude").getAsDouble();
        assertEquals(amplitude / Math.sqrt(2), strongest(fft).getY(), 0.01);
        assertTrue(text(activity, R.id.txt_wave_overall).endsWith("mm/s rms"));

        click(activity, R.id.txt_to_dis_fft);
        // Displacement in μm peak to peak is 2·A/(2π·25)·1000. A = 10 mm/s gives 20 / 157.08 mm ≈
        // 127.3 μm, checked to within 1.
        assertEquals(2 * amplitude / (2 * Math.PI * 25) * 1000, strongest(fft).getY(), 1);
        assertTrue(text(activity, R.id.txt_fft_overall).endsWith("\u03bcm pk-pk"));

        click(activity, R.id.txt_play);
        assertEquals(Color.WHITE, activity.<TextView>findViewById(R.id.txt_play).getCurrentTextColor());
        playFails(activity);
    }

    @Test
    public void diagnosisShowsConclusionWaveAndVelocitySpectrum() throws Exception {
        MachineDetailActivity detail = machineDetail(1, 0);
        ListView diagnoses = loaded(detail, R.id.list_view_mechai, 0);
        int position = 0;
        // Scans for the diagnosis row of recording rec-50, whose conclusion, suggestion and
        // overall value the assertions below expect.
        while (!"rec-50".equals(((MechAiData) diagnoses.getAdapter().getItem(position)).getRecordingId())) {
            position++;
        }
        MechAiResultFftAndWaveChartActivity activity = open(detail, diagnoses, position, MechAiResultFftAndWaveChartActivity.class);
        assertEquals("5.4", text(activity, R.id.txt_mechai_overall));
        assertTrue(text(activity, R.id.txt_conclusion).endsWith("middle or late stage damage."));
        assertEquals("Track the vibration and noise, check the damage as soon as possible.", text(activity, R.id.txt_suggestion));
        assertEquals(4096, activity.<LineChart>findViewById(R.id.waveLineChart).getLineData().getEntryCount());

        // On this screen the velocity spectrum is built from the Horizontal direction's tones.
        click(activity, R.id.txt_to_vel_fft);
        LineChart fft = activity.findViewById(R.id.fftLineChart);
        double amplitude = tones("rec-50", "Horizontal").get(0).getAsJsonObject().get("amplitude").getAsDouble();
        assertEquals(25f, strongest(fft).getX(), 0.01f);
        assertEquals(amplitude / Math.sqrt(2), strongest(fft).getY(), 0.01);
        playFails(activity);
    }

    /**
     * The trend screen of a location of the machine at that place of the overview: its sensor
     * slot, or the first row where the machine lists its locations.
     */
    private ActivityController<ChartActivity> trendScreen(int region, int machine, int location) throws Exception {
        MachineDetailActivity detail = machineDetail(region, machine);
        // A list id means the machine lists its locations, so the test waits for the first row and
        // taps it. Any other id is a sensor slot view, which is tapped directly.
        if (location == R.id.list_view_measure_locations) {
            tapItem(loaded(detail, location, 0), 0);
        } else {
            tap(detail.findViewById(location));
        }
        // awaitStarted yields the intent the detail screen started, and create builds the
        // ChartActivity from it. settle lets its first loads finish before the caller reads the
        // charts.
        ActivityController<ChartActivity> controller = create(ChartActivity.class, awaitStarted(detail, ChartActivity.class));
        settle();
        return controller;
    }

    /** With an audio device that fails to start, a tap on play shows an error and frees the label. */
    private static void playFails(Activity activity) throws Exception {
        // The failure flag is static, so it is switched off straight after the click, before the
        // assertions. That way it is cleared even when an assertion fails.
        ShadowAudioTrack.enableIllegalStateOnPlay(true);
        click(activity, R.id.txt_play);
        ShadowAudioTrack.enableIllegalStateOnPlay(false);
        assertEquals(string(R.string.error_failed), toast());
        assertEquals(Color.WHITE, activity.<TextView>findViewById(R.id.txt_play).getCurrentTextColor());
    }

    /** Unticks the filter's wave-only box, so recordings without a wave join the trend. */
    private static void showAllRecordings(ChartActivity activity) {
        tap(activity.findViewById(R.id.btn_filter));
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        filter.<CheckBox>findViewById(R.id.cb_wave_only_dialog).setChecked(false);
        // The positive button applies the unticked box, and settle waits for the trend to reload.
        filter.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Turns the device as the system does after a requested orientation ("land" or "port"). */
    private static void turn(ActivityController<ChartActivity> controller, String orientation) {
        // A leading + changes only the orientation qualifier. configurationChange then delivers
        // the new configuration to the same controller.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller.configurationChange();
        settle();
    }

    /** Visibility of the temperature, vibration trend, wave and spectrum cards. */
    private static List<Integer> cards(ChartActivity activity) {
        List<Integer> cards = new ArrayList<>();
        // Callers compare against lists in this order: temperature, vibration trend, wave,
        // spectrum.
        for (int card : new int[] {R.id.ll_temperature, R.id.ll_trend_vibration, R.id.ll_trend_wave, R.id.ll_trend_fft}) {
            cards.add(activity.findViewById(card).getVisibility());
        }
        return cards;
    }

    /** Auto-login, the region's machine in the overview, and its detail screen once loaded. */
    private static MachineDetailActivity machineDetail(int region, int machine) throws Exception {
        // startMain signs in as ADMIN. Each list is awaited until it has more rows than the index,
        // then that row is tapped: first the region, then the machine.
        MainActivity main = startMain(ADMIN);
        tapItem(loaded(main, R.id.list_view_regions, region), region);
        tapItem(loaded(main, R.id.list_view_machines, machine), machine);
        MachineDetailActivity detail = openStarted(main, MachineDetailActivity.class);
        settle();
        return detail;
    }

    /** The list once it shows more than position items. */
    private static ListView loaded(Activity activity, int list, int position) {
        // await polls until the list exists, has an adapter and holds more than position rows. For
        // example, position 0 waits for the first row. The view is looked up again afterwards to
        // return it.
        await(() -> {
            ListView view = activity.findViewById(list);
            return view != null && view.getAdapter() != null && view.getAdapter().getCount() > position;
        });
        return activity.findViewById(list);
    }

    private static <T extends Activity> T open(Activity from, ListView list, int position, Class<T> screen) throws Exception {
        // Taps the row, builds the screen that the tap started with openStarted, and lets its
        // loading finish.
        tapItem(list, position);
        T activity = openStarted(from, screen);
        settle();
        return activity;
    }

    /** Opens the custom range popup unless it is open, enters the days and confirms. */
    private static void chooseRange(ChartActivity activity, LocalDate from, LocalDate to) throws Exception {
        // latestPopup may still be the range popup left open by a refused range. txt_season is
        // clicked only when no popup is showing, so the dates are re-entered in the open one.
        PopupWindow popup = latestPopup();
        if (popup == null || !popup.isShowing()) {
            click(activity, R.id.txt_season);
            popup = latestPopup();
        }
        // Dates are typed without zero padding, so month 3 and day 5 are written as 3 and 5, not
        // 03 and 05.
        popup.getContentView().<TextView>findViewById(R.id.et_from_date).setText(from.getYear() + "-" + from.getMonthValue() + "-" + from.getDayOfMonth());
        popup.getContentView().<TextView>findViewById(R.id.et_to_date).setText(to.getYear() + "-" + to.getMonthValue() + "-" + to.getDayOfMonth());
        popup.getContentView().findViewById(R.id.btn_ok).performClick();
        settle();
    }

    /**
     * A tap followed by settle, for taps whose effect runs on the pool or through the looper.
     */
    private static void click(Activity activity, int id) throws Exception {
        tap(activity, id);
        settle();
    }

    /** Touches the chart where the value line's index-th point is drawn. */
    private static void tapPoint(LineChart chart, int index) throws Exception {
        Entry entry = entries(chart).get(index);
        chart.getLowestVisibleX();
        // The y value is scaled by the animator's phase, as the line renderer scales it, so the
        // touch lands where the point is drawn. At phase 1 it is unchanged.
        float[] point = {entry.getX(), entry.getY() * chart.getAnimator().getPhaseY()};
        // pointValuesToPixel overwrites the array in place with screen coordinates.
        chart.getTransformer(null).pointValuesToPixel(point);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same pixel, 50 ms apart, form a short tap on the point.
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        settle();
    }

    /** Runs the pool's work and the main looper, chart animations included, until both are done. */
    private static void settle() {
        // The pool is cast to ThreadPoolExecutor so its running count and queue can be read.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolExecutorUtils.newFixedThreadPool();
        await(() -> {
            // Each round advances the main looper's clock by 100 ms so delayed work such as chart
            // animations runs. It then checks that no pool task is running or queued and the
            // looper is idle. await repeats the round because pool tasks and looper messages can
            // each queue more of the other.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** The location's recordings with a wave from the first to the last local day, oldest first. */
    private static List<String> waveRecordings(String location, LocalDate first, LocalDate last) {
        // A recording is kept only when it belongs to the location, has at least one direction of
        // tones, and its timestamp falls on a system-zone local day from first to last inclusive.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : server.table("recordings")) {
            LocalDate day = Instant.parse(row.get("timestamp").getAsString()).atZone(ZoneId.systemDefault()).toLocalDate();
            if (location.equals(row.get("measureLocationId").getAsString()) && row.getAsJsonObject("directions").size() > 0
                    && !day.isBefore(first) && !day.isAfter(last)) {
                rows.add(row);
            }
        }
        // Sorting by the parsed Instant orders by actual time rather than by timestamp text.
        rows.sort(Comparator.comparing(row -> Instant.parse(row.get("timestamp").getAsString())));
        List<String> ids = new ArrayList<>();
        rows.forEach(row -> ids.add(row.get("id").getAsString()));
        return ids;
    }

    private static JsonArray tones(String recording, String direction) {
        // Returns the direction's array of tones, each an object with an amplitude and a
        // frequency.
        return server.find("recordings", "id", recording).getAsJsonObject("directions").getAsJsonArray(direction);
    }

    /** The rms of the direction's tones, which the velocity trend plots. */
    private static double velocityRms(String recording, String direction) {
        // The rms of sines at distinct frequencies is the root of the summed squares of
        // amplitude/√2. For example, tones of 10 and 5 give √(50 + 12.5) ≈ 7.91.
        double sum = 0;
        for (JsonElement tone : tones(recording, direction)) {
            double amplitude = tone.getAsJsonObject().get("amplitude").getAsDouble();
            sum += amplitude * amplitude / 2;
        }
        return Math.sqrt(sum);
    }

    private static List<Entry> entries(LineChart chart) {
        List<Entry> entries = new ArrayList<>();
        // Only the first data set is read as the value line. A chart without data yields an empty
        // list rather than null.
        if (chart.getLineData() != null && chart.getLineData().getDataSetCount() > 0) {
            ILineDataSet values = chart.getLineData().getDataSetByIndex(0);
            for (int i = 0; i < values.getEntryCount(); i++) {
                entries.add(values.getEntryForIndex(i));
            }
        }
        return entries;
    }

    private static List<String> recordingIds(LineChart chart) {
        List<String> ids = new ArrayList<>();
        for (Entry entry : entries(chart)) {
            // Each point's data object is cast to XDataUtils, which holds its recording id.
            ids.add(((XDataUtils) entry.getData()).getRecordingId());
        }
        return ids;
    }

    private static Entry strongest(LineChart chart) {
        Entry strongest = null;
        for (Entry entry : entries(chart)) {
            // Only a strictly larger y replaces the current entry, so on ties the earliest entry
            // stays. An empty chart yields null.
            strongest = strongest == null || entry.getY() > strongest.getY() ? entry : strongest;
        }
        return strongest;
    }
}
