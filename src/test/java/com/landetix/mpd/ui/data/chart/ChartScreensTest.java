package com.landetix.mpd.ui.data.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.gson.JsonObject;
import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.data.recording.MeasureDirectionCode;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.chart.XDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The trend (J30), alarm recording (J26) and diagnosis (J27) chart screens, started with the
 * extras their callers send, against the recordings of the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartScreensTest extends BackendTestBase {

    @Before
    public void signIn() {
        FileUtils.saveToken(RuntimeEnvironment.getApplication(), server.tokenFor("+8613800000001"));
        ToastUtils.mToast = null;
        // The fast-click guard remembers the last test's clicks on a clock that starts anew.
        CalculateUtils.isFastDoubleClick();
    }

    @Test
    public void trendOfADayAndARangeSwitchesAndOpensPointsAndPlays() throws Exception {
        JsonObject today = server.find("recordings", "id", "rec-6").deepCopy();
        today.addProperty("id", "rec-today");
        today.addProperty("timestamp", LocalDate.now().atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toString());
        server.table("recordings").add(today);
        ChartActivity activity = trendScreen("location-1", "PumpSet", MeasureDirectionCode.Horizontal);
        LineChart vibration = activity.findViewById(R.id.vibrationTrendChart);
        LineChart temperature = activity.findViewById(R.id.temperatureTrendChart);
        assertEquals(List.of("rec-today"), recordingIds(vibration));
        assertEquals(4096, activity.<LineChart>findViewById(R.id.waveLineChart).getLineData().getEntryCount());
        assertTrue(text(activity, R.id.txt_wave_overall).endsWith("mm/s rms"));

        chooseRange(activity, "2024-4-27", "2024-5-1");
        assertEquals(List.of("rec-1", "rec-2", "rec-3", "rec-4", "rec-6"), recordingIds(vibration));
        assertEquals(4, temperature.getLineData().getDataSetCount());
        float horizontal = vibration.getLineData().getDataSetByIndex(0).getEntryForIndex(4).getY();
        assertEquals(Math.sqrt((6.6 * 6.6 + 1.98 * 1.98 + 0.2 * 0.2) / 2), horizontal, 0.01);

        click(activity, R.id.txt_vertical);
        float vertical = vibration.getLineData().getDataSetByIndex(0).getEntryForIndex(4).getY();
        assertEquals(Math.sqrt((4.6 * 4.6 + 1.38 * 1.38 + 0.2 * 0.2) / 2), vertical, 0.01);
        click(activity, R.id.txt_to_acc_trend);
        assertEquals(4, temperature.getLineData().getDataSetCount());
        assertTrue(text(activity, R.id.txt_wave_overall).endsWith(" g rms"));

        tap(activity, vibration, 0);
        assertTrue(text(activity, R.id.txt_toolbar_title).endsWith(localTime("2024-04-27T08:00:00Z")));
        assertTrue(text(activity, R.id.txt_fft_overall).endsWith(" g rms"));
        Entry fundamental = activity.<LineChart>findViewById(R.id.fftLineChart).getLineData().getDataSetByIndex(0).getEntryForIndex(19);
        assertEquals(25f, fundamental.getX(), 0.01f);
        assertEquals(3.0 * 2 * Math.PI * 25 / 9806.65 / Math.sqrt(2), fundamental.getY(), 0.001);

        click(activity, R.id.txt_play);
        assertEquals(Color.WHITE, activity.<TextView>findViewById(R.id.txt_play).getCurrentTextColor());
        assertTrue(text(activity, R.id.txt_wave_x).endsWith(" s"));
    }

    @Test
    public void customRangeRefusesFromAfterToAndMoreThanThreeMonths() throws Exception {
        ChartActivity activity = trendScreen("location-1", "PumpSet", MeasureDirectionCode.Horizontal);
        chooseRange(activity, "2024-5-2", "2024-5-1");
        assertEquals(activity.getString(R.string.txt_date_invalid), ShadowToast.getTextOfLatestToast());
        chooseRange(activity, "2024-1-1", "2024-4-2");
        assertEquals(activity.getString(R.string.txt_date_scope_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(recordingIds(activity.findViewById(R.id.vibrationTrendChart)).isEmpty());
    }

    @Test
    public void screenPointsKeepTheirOwnRecordingsWhenOneHasNoWave() throws Exception {
        ChartActivity activity = trendScreen("location-5", "VibratingScreen", MeasureDirectionCode.Vertical);
        activity.findViewById(R.id.btn_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.CheckBox) dialog.findViewById(R.id.cb_wave_only_dialog)).setChecked(false);
        dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        chooseRange(activity, "2024-4-27", "2024-5-1");
        LineChart vibration = activity.findViewById(R.id.vibrationTrendChart);
        List<Entry> entries = entries(vibration);
        assertEquals(List.of("rec-25", "rec-26", "rec-27", "rec-28", "rec-30"), recordingIds(vibration));
        assertEquals(96f, entries.get(4).getX(), 0.01f);

        click(activity, R.id.txt_to_acc_trend);
        float peak = (float) ((308 * 15 + 92.4 * 30 + 0.2 * 400) * 2 * Math.PI / 9806.65);
        assertEquals(peak, entries(vibration).get(4).getY(), 0.01f);
    }

    @Test
    public void alarmRecordingShowsWaveAndSpectrumAndPlays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FftAndWaveChartActivity.class)
                .putExtra("location", "P-101 / Motor DE")
                .putExtra("direction", "Horizontal")
                .putExtra("siteId", "site-1")
                .putExtra("recordingId", "rec-6")
                .putExtra("timestamp", "2024-05-01 08:00:00");
        FftAndWaveChartActivity activity = Robolectric.buildActivity(FftAndWaveChartActivity.class, intent).setup().get();
        settle();
        assertEquals(4096, activity.<LineChart>findViewById(R.id.waveLineChart).getLineData().getEntryCount());
        LineChart fft = activity.findViewById(R.id.fftLineChart);
        assertEquals(25f, strongest(fft).getX(), 0.01f);
        assertEquals(6.6 / Math.sqrt(2), strongest(fft).getY(), 0.01);
        assertTrue(text(activity, R.id.txt_wave_overall).endsWith("mm/s rms"));

        click(activity, R.id.txt_to_dis_fft);
        assertEquals(2 * 6.6 / (2 * Math.PI * 25) * 1000, strongest(fft).getY(), 1);
        assertTrue(text(activity, R.id.txt_fft_overall).endsWith("\u03bcm pk-pk"));

        click(activity, R.id.txt_play);
        assertEquals(Color.WHITE, activity.<TextView>findViewById(R.id.txt_play).getCurrentTextColor());
    }

    @Test
    public void diagnosisShowsConclusionWaveAndVelocitySpectrum() throws Exception {
        IntentUtils.getInstance().putObjectExtra(new MechAiData("rec-6", "2024-05-01T08:00:00Z", "P-101", "Motor DE",
                "Horizontal", 4.87, MechAiSeverity.Early, AssessResultCode.Ok));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MechAiResultFftAndWaveChartActivity.class)
                .putExtra("siteName", "Riverside Pump Station")
                .putExtra("siteId", "site-1")
                .putExtra("recordingId", "rec-6");
        MechAiResultFftAndWaveChartActivity activity = Robolectric.buildActivity(MechAiResultFftAndWaveChartActivity.class, intent).setup().get();
        settle();
        assertEquals("4.87", text(activity, R.id.txt_mechai_overall));
        assertTrue(text(activity, R.id.txt_conclusion).contains("early damage"));
        assertEquals("Track the vibration development trend.", text(activity, R.id.txt_suggestion));
        assertEquals(localTime("2024-05-01T08:00:00Z").replace(" ", "\n"), text(activity, R.id.txt_report_time));
        assertEquals(4096, activity.<LineChart>findViewById(R.id.waveLineChart).getLineData().getEntryCount());

        click(activity, R.id.txt_to_vel_fft);
        LineChart fft = activity.findViewById(R.id.fftLineChart);
        assertEquals(25f, strongest(fft).getX(), 0.01f);
        assertEquals(6.6 / Math.sqrt(2), strongest(fft).getY(), 0.01);
    }

    @Test
    public void diagnosisOfADirectionWithoutOneSaysTheRecordingIsEmpty() throws Exception {
        IntentUtils.getInstance().putObjectExtra(new MechAiData("rec-6", "2024-05-01T08:00:00Z", "P-101", "Motor DE",
                "Axial", 3.0, MechAiSeverity.Ok, AssessResultCode.Ok));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MechAiResultFftAndWaveChartActivity.class)
                .putExtra("siteId", "site-1")
                .putExtra("recordingId", "rec-6");
        MechAiResultFftAndWaveChartActivity activity = Robolectric.buildActivity(MechAiResultFftAndWaveChartActivity.class, intent).setup().get();
        settle();
        assertEquals(activity.getString(R.string.recording_is_empty), ShadowToast.getTextOfLatestToast());
    }

    private ChartActivity trendScreen(String locationId, String category, MeasureDirectionCode zAxis) throws Exception {
        IntentUtils.getInstance().putObjectExtra(zAxis);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChartActivity.class)
                .putExtra("siteId", "site-1")
                .putExtra("measureLocationId", locationId)
                .putExtra("measureLocationName", "P-101 / Motor DE")
                .putExtra("machineSetCategory", category);
        ChartActivity activity = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    private void chooseRange(ChartActivity activity, String from, String to) throws Exception {
        click(activity, R.id.txt_season);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        window.getContentView().<TextView>findViewById(R.id.et_from_date).setText(from);
        window.getContentView().<TextView>findViewById(R.id.et_to_date).setText(to);
        window.getContentView().findViewById(R.id.btn_ok).performClick();
        settle();
    }

    private void click(Activity activity, int id) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
        settle();
    }

    /** Taps the index-th point of the chart's value line. */
    private void tap(Activity activity, LineChart chart, int index) throws Exception {
        Entry entry = chart.getLineData().getDataSetByIndex(0).getEntryForIndex(index);
        chart.getLowestVisibleX();
        float[] point = {entry.getX(), entry.getY() * chart.getAnimator().getPhaseY()};
        chart.getTransformer(null).pointValuesToPixel(point);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
        settle();
    }

    /** Runs the pool's work and the main looper's messages until both are done. */
    private static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadPoolExecutorUtils.newFixedThreadPool();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private static List<Entry> entries(LineChart chart) {
        List<Entry> entries = new ArrayList<>();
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
            ids.add(((XDataUtils) entry.getData()).getRecordingId());
        }
        return ids;
    }

    private static Entry strongest(LineChart chart) {
        Entry strongest = null;
        for (Entry entry : entries(chart)) {
            strongest = strongest == null || entry.getY() > strongest.getY() ? entry : strongest;
        }
        return strongest;
    }

    private static String text(Activity activity, int id) {
        return activity.<TextView>findViewById(id).getText().toString();
    }

    private static String localTime(String utc) {
        return com.landetix.mpd.utils.data.DateTimeConverterUtils.utcStrToLocalStr(utc);
    }
}
