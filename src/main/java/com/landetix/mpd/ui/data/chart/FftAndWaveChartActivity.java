/*
 * Shows one recording's time waveform and frequency spectrum, for a single measurement direction,
 * as two line charts, and can play the waveform as audio. onCreate reads the site, recording,
 * direction, location and timestamp from the launching intent. loadRecording then fetches the
 * recording on a pool thread and posts a Line message to the main-thread handler, which draws both
 * charts through drawWaveAndFft and closes the loading dialog. The acceleration, velocity and
 * displacement buttons clear the charts and titles, change currentUnitType and load again. The
 * recording and the four X/Y arrays are written on pool threads or the UI thread and read by the
 * play task, so their null states act as the "nothing loaded" signal.
 */
package com.landetix.mpd.ui.data.chart;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.data.recording.DirectionalRecording;
import com.landetix.mpd.entity.data.recording.Recording;
import com.landetix.mpd.entity.data.spectrum.Spectrum;
import com.landetix.mpd.entity.data.waveform.Waveform;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.impl.RecordingServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MyException;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.CustomFormatterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.WavAudioPlayerUtils;
import com.landetix.mpd.utils.data.WaveGeneratorUtils;
import com.landetix.mpd.utils.data.chart.LineMarkerView;
import com.landetix.mpd.utils.data.message.ChartActivityMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: The fft and wave line chart UI
 */

public class FftAndWaveChartActivity extends AppCompatActivity {
    private static final String TAG = FftAndWaveChartActivity.class.getSimpleName();
    /**
     * Public accessors for the unit type; loadRecording reads it to choose the request's query
     * parameter and to drop replies for a unit that has since changed.
     */
    public String getCurrentUnitType() {
        return currentUnitType;
    }
    public void setCurrentUnitType(String unitType) {
        this.currentUnitType = unitType;
    }
    /**
     * Unit type sent with each request: the buttons set "acc", "vel" or "disp". It starts as
     * "vel", matching the velocity button that initComponent marks as current.
     */
    private String currentUnitType = "vel";
    private String currentRecordingId;
    /**
     * Compared against each sub-recording's direction string in initWfmAndFftData, and also sent
     * as a query parameter.
     */
    private String direction;
    private String location;
    private String siteId;
    private String timestamp;
    private Toolbar toolbar;
    private Dialog lineProgressDialog;
    private TextView txtWaveChartTitle;
    private TextView txtWaveOverall;
    private TextView txtFftOverall;
    private TextView txtWaveX;
    private TextView txtFftX;
    private TextView txtPlay;
    private TextView txtFftChartTitle;
    private TextView txtToAccFft;
    private TextView txtToVelFft;
    private TextView txtToDisFft;
    private TextView txtCurrentFft;
    private LineChart waveLineChart, fftLineChart;
    /**
     * Last loaded recording, assigned on a pool thread and read by drawWaveAndFft on the UI
     * thread; null when the last load failed.
     */
    private Recording recording;
    /**
     * Wave X values are seconds and spectrum X values are hertz; clearLineChart sets all four
     * arrays to null until the next draw refills them.
     */
    private double[] wfmXValues, fftXValues;
    private float[] wfmYValues, fftYValues;
    /**
     * Sample spacing of the waveform in seconds, kept so playWave can derive the audio sample rate
     * from it.
     */
    private double wfmDelta;
    private String token;
    /**
     * Kept only for the wave chart, so the play highlight can read the chart's largest X value.
     */
    private LineData waveLineData;
    private Resources res;
    /**
     * Current audio player, replaced and destroyed only while holding the activity's monitor.
     */
    private WavAudioPlayerUtils wavAudioPlayerUtils;
    private LinearLayout llWave, llFft;
    private ImageView ivWave, ivFft;
    /**
     * Highlight sweep shown during playback; it is cancelled before a new one starts and in
     * onDestroy.
     */
    private ValueAnimator animator;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before any resource lookup, so the getResources call in
        // initData returns the wrapped context's resources.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fft_and_wave_chart_activity);
        // Registering here lets CloseActivityUtils.finishAllActivity close this screen when the
        // token expires; onDestroy removes it again.
        CloseActivityUtils.addActivity(this);
        Intent intent = getIntent();
        location = intent.getStringExtra("location");
        direction = intent.getStringExtra("direction");
        siteId = intent.getStringExtra("siteId");
        currentRecordingId = intent.getStringExtra("recordingId");
        timestamp = intent.getStringExtra("timestamp");
        // initComponent must run first, because initData uses the toolbar and title views it looks
        // up.
        initComponent();
        initData();
    }

    private void initData() {
        // res is set before anything else, because initLineDialog, sendMessage and every title
        // setter read it.
        res = getResources();
        token = FileUtils.getToken(this);
        // Without a location the toolbar keeps its default look. Otherwise the title is the
        // location, a newline and the timestamp.
        if (location != null) {
            toolbar.setNavigationIcon(R.drawable.btn_back);
            TextView tvTitle = findViewById(R.id.txt_toolbar_title);
            String locationTime = location + "\n" + timestamp;
            tvTitle.setText(locationTime);
            // Length counts the newline too: a 12-character location plus a 19-character timestamp
            // gives 32, which is over 24, so the text drops to 10sp.
            if (tvTitle.length() > 24) {
                tvTitle.setTextSize(10);
            }
        }
        // The dialog is shown before the load starts, and the handler dismisses it on whichever
        // message arrives first.
        initLineDialog();
        // With no recording id nothing is requested, and the cancelable dialog stays up until the
        // user dismisses it.
        if (currentRecordingId != null) {
            loadRecording();
        }
    }
    private String getCurrentYUnit() {
        // "acc" maps to g and "disp" maps to μm pk-pk. Every other value, including "vel", maps to
        // mm/s.
        return currentUnitType.equals("acc") ? "g" : currentUnitType.equals("disp") ? "\u03bcm pk-pk" : "mm/s";
    }

    // 整体绘制波形和频谱图表
    private void drawWaveAndFft() {
        // A failed load leaves recording null, and then both charts stay as they were.
        if (recording != null) {
            // The label is computed once and passed down, so the titles, overall texts, axis
            // formatters and markers of both charts agree.
            String unit = getCurrentYUnit();
            // 初始化波形和频谱的X、Y值
            initWfmAndFftData(recording, unit);
            // 绘制波形
            drawWave(unit);
            // 绘制频谱
            drawFft(fftXValues, fftYValues, unit);
        }
    }
    // 发送消息到Handler
    private void sendMessage(int tag, int resId) {
        // what carries a ChartActivityMessage ordinal, and obj carries the already resolved string
        // the handler may toast.
        Message message = new Message();
        message.what = tag;
        String msg = res.getString(resId);
        message.obj = msg;
        // Posting to the main looper lets pool threads trigger view updates that then run on the
        // UI thread.
        handler.sendMessage(message);
    }
    // Handler
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int tag = msg.what;
            String msgStr = (String)msg.obj;
            if(tag == ChartActivityMessage.Line.ordinal()) { // 绘制波形和频谱图表
                drawWaveAndFft();
            } else if (tag == ChartActivityMessage.PlayWave.ordinal()) {
                txtPlay.setTextColor(ContextCompat.getColor(FftAndWaveChartActivity.this, R.color.white));
            }
            else if (msgStr != null && !msgStr.isEmpty()) { // 提示错误信息
                ToastUtils.showMsg(FftAndWaveChartActivity.this, msgStr, Toast.LENGTH_LONG);
            }
            dismissLineDialog(); // 关闭加载图表的等待对话框
        }
    };

    /*******关闭加载图表的等待对话框*******/
    public void dismissLineDialog() {
        // Nulling the field makes later calls do nothing. Since the dialog is built only once from
        // initData, reloads after a unit switch show no dialog.
        if (lineProgressDialog != null) {
            lineProgressDialog.dismiss();
            lineProgressDialog = null;
        }
    }

    /*******初始化加载图表的等待对话框*******/
    public void initLineDialog() {
        String text = res.getString(R.string.loading);
        // Cancelable, so the back key can close the dialog while a load is still running.
        lineProgressDialog = new Dialog(this, R.style.progress_dialog);
        lineProgressDialog.setContentView(R.layout.layout_loading_dialog);
        lineProgressDialog.setCancelable(true);
        lineProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txtProgress = lineProgressDialog.findViewById(R.id.txt_loading);
        txtProgress.setText(text);
        lineProgressDialog.show();
    }

    //  绘制波形
    private void drawWave(String unit) {
        String title = res.getString(R.string.txt_wave_chart);
        // The wave axis drops the "pk-pk" suffix, so a displacement waveform is labelled μm while
        // its spectrum keeps μm pk-pk.
        String newUnit = unit.equals("\u03bcm pk-pk") ? "\u03bcm" : unit;
        setTitleYUnit(title, newUnit, txtWaveChartTitle, true);
        initLineChart(waveLineChart, newUnit, true);
        drawLine(waveLineChart, wfmXValues, wfmYValues, newUnit, true);
    }

    // 绘制图表线条
    private void drawLine(LineChart lineChart, double[] xValues, float[] yValues, String unit, boolean isWave) {
        // The arrays are null before the first successful load, after clearLineChart, or when
        // initWfmAndFftData returned early; the chart then keeps its cleared state.
        if (xValues == null || yValues == null) {
            return;
        }
        LineData lineData = getLineData(lineChart, xValues, yValues, unit);
        lineChart.setData(lineData);
        if (isWave) {
            // Only the wave data is kept, since only the wave chart gets the playback highlight.
            waveLineData = lineData;
        }
    }

    // 获取图表线条数据
    private LineData getLineData(LineChart lineChart, double[] xValues, float[] yValues, String unit) {
        // Pairs xValues[i] with yValues[i]; both arrays come from the same handle method, so they
        // have equal length.
        ArrayList<Entry> entries;
        entries = new ArrayList<>();

        for(int i =0 ; i < xValues.length; i++) {
            double xVal = xValues[i];
            float yVal = yValues[i];
            // X is narrowed to float for plotting, and the full double is stored as the entry's
            // data; the selection listener parses it back for its readout.
            Entry entry = new Entry((float)xVal, yVal, xVal);
            entries.add(entry);
        }

        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(ContextCompat.getColor(this, R.color.vibration_line));
        dataSet.setLineWidth(1f);
        dataSet.setDrawValues(false); // 不显示值
        dataSet.setDrawCircles(false); // 不显示圆点
        dataSet.setMode(LineDataSet.Mode.LINEAR);// 线条类型为直线
        dataSet.setDrawFilled(false);
        dataSet.setHighlightEnabled(true);
        dataSet.setHighlightLineWidth(1f);
        dataSet.setDrawHorizontalHighlightIndicator(false); // 禁用Y轴高亮指示器
        dataSet.setHighLightColor(ContextCompat.getColor(this, R.color.main_foreground));

        // A new marker carrying the current unit replaces the previous one on every draw.
        LineMarkerView mv = new LineMarkerView(this, R.layout.line_chart_marker_view, unit);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);

        return new LineData(dataSet);
    }

    // 初始化图表
    private void initLineChart(LineChart lineChart, String unit, boolean isWave) {
        // Called on every draw, so each load also re-registers the selection listener and replays
        // the 1.5 s X animation.
        lineChart.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setValueFormatter(new CustomFormatterUtils("s"));
        xAxis.setDrawGridLines(true);
        // A dash length of 3 with a space of 0 leaves no gaps, so the grid lines render solid.
        xAxis.enableGridDashedLine(3f, 0f, 0f);
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.grid_line));
        // A granularity of 1 keeps the spectrum's label interval at no less than one hertz. The
        // wave chart turns it off, since a waveform may last less than a second.
        xAxis.setGranularity(1.0f);
        xAxis.setGranularityEnabled(!isWave);
        xAxis.setLabelCount(3);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(3f, 0f, 0f);
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.grid_line));
        leftAxis.setValueFormatter(new CustomFormatterUtils(unit));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent headroom above the highest value, so peaks do not touch the chart's
        // top edge.
        leftAxis.setSpaceTop(15f);
        leftAxis.setLabelCount(3);

        // 不显示右侧的YAxis
        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        lineChart.getLegend().setEnabled(false);

        Legend lineLegend = lineChart.getLegend();
        lineLegend.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));


        // X轴动画
        lineChart.animateX(1500);
        // A tap shows the tapped X value, taken from the entry's stored double and passed through
        // MathUtils.round with 2 places, beside the chart. It also rewrites the title with the
        // unit captured when this chart was set up.
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Object obj = e.getData();
                double x = Double.parseDouble(String.valueOf(obj));
                x = MathUtils.round(x, 2);
                if (isWave) {
                    String title = res.getString(R.string.wave_chart);
                    setTitleYUnit(title, unit, txtWaveChartTitle, true);
                    txtWaveX.setText(x + " s");
                } else {
                    String title = res.getString(R.string.fft_chart);
                    setTitleYUnit(title, unit, txtFftChartTitle,false);
                    txtFftX.setText(x + " Hz");
                }
            }

            @Override
            public void onNothingSelected() {
                // 无选中点时的回调
            }
        });
    }

    private void setTitleYUnit(String originTitle, String unit, TextView textView, boolean isWave) {
        // Produces "<title> (<unit>)" and, for the spectrum, "<title> (<unit> rms)". The rms check
        // reads currentUnitType at call time rather than the unit argument.
        StringBuilder sb = new StringBuilder(originTitle);
        sb.append(" (").append(unit);
        if (!isWave && !getCurrentYUnit().equals("\u03bcm pk-pk")) {
            sb.append(" ").append("rms");
        }
        sb.append(")");
        textView.setText(sb.toString());
    }

    // 绘制频谱
    private void drawFft(double[] xValues, float[] yValues, String unit) {
        String title = res.getString(R.string.fft_chart);
        setTitleYUnit(title, unit, txtFftChartTitle, false);
        // Unlike the wave chart, the spectrum passes its unit through unchanged, so displacement
        // keeps "μm pk-pk" on its axis and marker.
        initLineChart(fftLineChart, unit, false);
        drawLine(fftLineChart, xValues, yValues, unit, false);
    }


    // 初始化波形和频谱的数据值
    private void initWfmAndFftData(Recording recording, String unit) {
        // The player is stopped first, so audio built from the previous samples does not keep
        // playing against new charts.
        stopWave();
        List<DirectionalRecording> dirRecList = recording.getSubs();
        // Exactly three directional sub-recordings are required; with any other count the arrays
        // and overall texts are left as they were.
        if (dirRecList == null || dirRecList.size() != 3) {
            return;
        }
        DirectionalRecording directionalRecording = null;
        for (DirectionalRecording subRecording : dirRecList) {
            // The sub-recording's direction is turned into a string and matched against the
            // intent's direction; if none matches, nothing is updated.
            String dir = subRecording.getDirection().toString();
            if (dir.equals(direction)) {
                directionalRecording = subRecording;
                break;
            }
        }
        if (directionalRecording == null) {
            return;
        }
        Waveform waveform = directionalRecording.getWaveform();
        // Stored in the field rather than a local, because playWave later needs it to derive the
        // audio sample rate.
        wfmDelta = waveform.getDelta();
        float[] wfmChart = waveform.getChart();
        double wfmRmsOverall = waveform.getRmsOverall();

        Spectrum spectrum = directionalRecording.getSpectrum();
        double fftDelta = spectrum.getDelta();
        float[] fftChart = spectrum.getChart();
        double fftRmsOverall = spectrum.getRmsOverall();

        // 设置wfm的数据
        initWfmXYValues(wfmDelta, wfmChart, unit, wfmRmsOverall);
        // 设置fft的数据
        initFftXYValues(fftDelta, fftChart, unit, fftRmsOverall);
    }

    // 初始化波形的XY值
    private void initWfmXYValues(double delta, float[] yValues, String unit, double wfmRmsOverall) {
        handleWfmXYValues(delta, yValues, unit);
        // The parameter is reassigned to the value MathUtils.round returns with 3 places, and that
        // value is what gets displayed.
        wfmRmsOverall = MathUtils.round(wfmRmsOverall, 3);
        String str = res.getString(R.string.txt_wave_fft_overall) + wfmRmsOverall + " " + unit;
        StringBuilder sb = new StringBuilder(str);
        // Displacement replaces the whole text with the pk-pk prefix. Other units keep the overall
        // prefix and gain " rms", for example "<prefix>1.235 mm/s rms".
        if (unit.equals("\u03bcm pk-pk")) {
            String overall = res.getString(R.string.txt_wave_fft_pk_pk);
            sb = new StringBuilder(overall + wfmRmsOverall + " " + unit);
        } else {
            sb.append(" ").append("rms");
        }
        txtWaveOverall.setText(sb.toString());
    }
    // 设置数组 X Y值
    private void handleWfmXYValues(double delta, float[] yValues, String unit) {
        // x[i] = i × delta, so the first sample sits at 0 s; with delta 0.0002 s and 4096 samples
        // the last X is 4095 × 0.0002 = 0.819 s.
        int len = yValues.length;
        wfmXValues = new double[len];
        wfmYValues = new float[len];
        for (int i = 0; i < len; i++) {
            double xVal = i * 1.0 ;
            float yVal = yValues[i];
            wfmXValues[i] = xVal * delta;
            wfmYValues[i] = yVal;
        }
    }

    /**
     * x[i] = (i + 1) × delta, so the first point sits at delta rather than 0; with delta 0.5 Hz
     * and 1600 points the axis runs from 0.5 Hz to 800 Hz.
     */
    private void handleFftXYValues(double delta, float[] yValues, String unit) {
        int len = yValues.length;
        fftXValues = new double[len];
        fftYValues = new float[len];
        for (int i = 0; i < len; i++) {
            double xVal = (i+ 1) * 1.0;
            float yVal = yValues[i];
            fftXValues[i] = xVal * delta;
            fftYValues[i] = yVal;
        }
    }

    // 初始化频谱的XY值
    private void initFftXYValues(double delta, float[] yValues, String unit, double fftRmsOverall) {
        handleFftXYValues(delta, yValues, unit);
        fftRmsOverall = MathUtils.round(fftRmsOverall, 3);
        String str = res.getString(R.string.txt_wave_fft_overall) + fftRmsOverall + " " + unit;
        StringBuilder sb = new StringBuilder(str);
        // Unlike the wave text there is no pk-pk prefix swap here; displacement simply omits the "
        // rms" suffix.
        if (!unit.equals("\u03bcm pk-pk")) {
            sb.append(" ").append("rms");
        }
        txtFftOverall.setText(sb.toString());
    }
    // 获取录音详情信息
    private Recording getRecordingDetail(String siteId, String recordingId, String unitType, String direction) throws MySocketTimeoutException {
        // Runs on a pool thread and returns non-null only when the request succeeds with data.
        // Missing ids, an expired token, a null result or a failure all return null, which
        // loadRecording reports as an empty recording.
        if(siteId == null || siteId.isEmpty() ||
                recordingId == null || recordingId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        // A null token skips the expiry check. An expired token sets RESULT_OK and finishes every
        // registered activity, this one included.
        if (token != null && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        RecordingServiceImpl service = new RecordingServiceImpl();
        // Unit type and direction travel as query parameters, which is why a unit switch
        // re-requests the recording instead of converting the values already held.
        String RECORDING_URL = "https://api.vibration.example/api/sites/" + siteId + "/recordings/" + recordingId + "?unitType=" + unitType+"&direction=" +direction;
        Result<Recording> result = service.getRecording(RECORDING_URL, this.token);
        if(result == null) {
            return null;
        }
        Recording recordingResult = null;
        if (result.isSucceed()) {
            recordingResult = result.getData();
            if (recordingResult != null) { // 成功
                return recordingResult;
            }
        } else {
            // Failures are forwarded through LogUtils.sendToServer, and the method falls through
            // to return null.
            LogUtils.sendToServer(LogUtils.getErrorMessage(result.getError().toString()));
        }
        return null;
    }

    /**
     *
     * @Description: 初始化页面元素
     */
    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        waveLineChart = findViewById(R.id.waveLineChart);
        fftLineChart = findViewById(R.id.fftLineChart);
        txtWaveChartTitle = findViewById(R.id.txt_wave_chart_title);
        txtWaveOverall = findViewById(R.id.txt_wave_overall);
        txtFftOverall = findViewById(R.id.txt_fft_overall);
        txtWaveX = findViewById(R.id.txt_wave_x);
        txtFftX = findViewById(R.id.txt_fft_x);
        txtPlay = findViewById(R.id.txt_play);
        txtFftChartTitle = findViewById(R.id.txt_fft_chart_title);

        txtToAccFft = findViewById(R.id.txt_to_acc_fft);
        txtToVelFft = findViewById(R.id.txt_to_vel_fft);
        txtToDisFft = findViewById(R.id.txt_to_dis_fft);
        // Velocity starts as the current button, matching the initial "vel" unit, so
        // highlightCurrentFft can reset its background later.
        txtCurrentFft = txtToVelFft;

        llWave = findViewById(R.id.ll_wave);
        llFft = findViewById(R.id.ll_fft);
        ivWave = findViewById(R.id.iv_wave);
        ivFft = findViewById(R.id.iv_fft);
        initClickListener();
    }
    // 停止播放波形
    private synchronized void stopWave() {
        // synchronized on the activity, so the play task and UI-thread callers such as
        // initWfmAndFftData and onDestroy never destroy the same player twice.
        if (wavAudioPlayerUtils != null) {
            wavAudioPlayerUtils.destroy();
            wavAudioPlayerUtils = null;
        }
    }

    // 播放波形
    private void playWave() {
        // Nothing plays before a load succeeds or after a unit switch has cleared the samples.
        if (wfmYValues == null || wfmYValues.length <= 0) {
            return;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            // The rate is 1 / delta truncated to an int: 0.0002 s gives 5000 Hz and 0.00015625 s
            // gives 6400 Hz.
            int sampleRate = (int) (1.0 / wfmDelta);
            WavAudioPlayerUtils player = new WavAudioPlayerUtils(sampleRate);
            // The old player is stopped and the new one installed under one lock, so a concurrent
            // stopWave sees either the old or the new player, never both.
            synchronized (this) {
                stopWave();
                wavAudioPlayerUtils = player;
            }
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The samples and their spacing are encoded into the in-memory stream, whose bytes are
            // then handed to the player.
            WaveGeneratorUtils.write(byteArrayOutputStream, wfmYValues, wfmDelta);
            byte[] wavData = byteArrayOutputStream.toByteArray();
            player.play(wavData);
        } catch (Exception e) {
            // Any failure is rethrown to the play task, which shows an error and resets the label.
            throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
                }
            }
        }
    }

    /**
     * 初始化监听事件
     */
    private void initClickListener() {
        // In portrait this closes the screen. In landscape, reached by expanding a chart, it
        // returns to portrait and restores both layouts and both expand icons.
        toolbar.setNavigationOnClickListener(v -> {
            // 防止多次点击
            if (CalculateUtils.isFastDoubleClick()) {
                // CalculateUtils.isFastDoubleClick makes a rapid second tap return at once, so one
                // burst of taps cannot trigger the action twice.
                return;
            }
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                llWave.setVisibility(View.VISIBLE);
                llFft.setVisibility(View.VISIBLE);
                ivWave.setVisibility(View.VISIBLE);
                ivFft.setVisibility(View.VISIBLE);
            }
        });

        txtPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label turns the pressed colour at once; the PlayWave message posted at the
                // end of the task always restores white.
                txtPlay.setTextColor(ContextCompat.getColor(FftAndWaveChartActivity.this, R.color.login_btn_pressed));
                ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                    public void run() {
                        stopWave();
                        try {
                            playWave();
                        } catch (RuntimeException e) {
                            // A player that cannot be built or started shows an error instead of
                            // ending the app; the PlayWave message below still resets the label.
                            Log.e(TAG, LogUtils.getErrorMessage(e.getMessage()));
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.error_failed);
                        }
                        sendMessage(ChartActivityMessage.PlayWave.ordinal(), R.string.empty);
                    }
                });
                // 高亮显示
                highlightValue(waveLineChart, waveLineData, wfmYValues);
            }
        });
        // Charts and titles are cleared before the unit changes, and the cleared arrays make play
        // do nothing until the new data arrives. The button is highlighted only after the load has
        // been submitted.
        txtToAccFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                if (currentRecordingId == null) {
                    return;
                }
                clearLineChart();
                clearLineTitle();
                setCurrentUnitType("acc");
                loadRecording();
                highlightCurrentFft((TextView) v);
            }
        });
        // Same sequence as the acceleration button, using "vel", which getCurrentYUnit labels
        // mm/s.
        txtToVelFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                if (currentRecordingId == null) {
                    return;
                }
                clearLineChart();
                clearLineTitle();
                setCurrentUnitType("vel");
                loadRecording();
                highlightCurrentFft((TextView) v);
            }
        });
        // Same sequence again, using "disp", which switches the titles and overall texts to their
        // pk-pk forms.
        txtToDisFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                if (currentRecordingId == null) {
                    return;
                }
                clearLineChart();
                clearLineTitle();
                setCurrentUnitType("disp");
                loadRecording();
                highlightCurrentFft((TextView) v);
            }
        });
        // Forces landscape and hides both layouts and this icon, then shows only the wave layout;
        // the toolbar's navigation button reverses this.
        ivWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(view);
                llWave.setVisibility(View.VISIBLE);
            }
        });
        // Mirror of the wave icon: landscape with only the spectrum layout visible.
        ivFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(view);
                llFft.setVisibility(View.VISIBLE);
            }
        });
    }

    private void clearLineTitle() {
        clearWfmTitle();
        clearFftTitle();

    }

    // 清除图表
    private void clearLineChart() {
        // Clearing only the charts would leave stale arrays for playWave, so all four arrays are
        // nulled here as well.
        clearWfmChart();
        clearFftChart();
        // XY数组值设空
        wfmXValues = null;
        wfmYValues = null;
        fftXValues = null;
        fftYValues = null;
    }

    // 设置频率TextView的背景色
    private void highlightCurrentFft(TextView textView) {
        // Resets the previous button's background before marking the new one, so only one unit
        // button looks selected.
        if (txtCurrentFft != null) {
            txtCurrentFft.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
        }
        textView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
        txtCurrentFft = textView;
    }

    /**
     *
     * @Description: 加载最新的录音频率等信息
     */
    private void loadRecording() {
        // Each call submits a separate task, so quick unit switches can have several requests in
        // flight at once; the unit check below keeps only the latest.
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            public void run() {
                String threadName = Thread.currentThread().getName();
                Log.d(TAG, StringFormatterUtils.format(threadName, "绘制最新的波形和频谱"));
                try {
                    // recording is assigned on the pool thread before the Line message is posted,
                    // so drawWaveAndFft reads the new value on the UI thread. A reply for a unit
                    // that a later switch replaced is dropped; that switch's own load draws.
                    String unitType = currentUnitType;
                    Recording loaded = getRecordingDetail(siteId, currentRecordingId, unitType, direction);
                    if (!unitType.equals(currentUnitType)) {
                        return;
                    }
                    recording = loaded;
                    if (recording != null) {
                        sendMessage(ChartActivityMessage.Line.ordinal(), R.string.load_successful);
                    } else {
                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.recording_is_empty);
                    }
                } catch (MySocketTimeoutException e) {
                    // The timeout toast runs on the UI thread, and an Error with empty text
                    // follows so the dialog closes without a second toast.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(FftAndWaveChartActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * Animates the highlight from max(0, xMax − sample count) to xMax over xMax seconds. With 4096
     * samples at 0.0002 s, xMax ≈ 0.819, so the sweep starts at 0 and lasts 819 ms.
     */
    private void highlightValue(LineChart lineChart, LineData lineData, float[] yValues) {
        if (yValues == null) {
            return;
        }
        int len = yValues.length;
        float xMax = lineData.getXMax();
        // Cancelling first means a repeated press restarts the sweep instead of running two at
        // once.
        cancelAnimator();
        animator = ValueAnimator.ofFloat(Math.max(0, xMax - len), xMax);
        long duration = (long)(xMax * 1000);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                txtWaveX.setText(MathUtils.round(value, 2) + " s");
                // Each frame highlights the X position in data set 0 and writes that value, passed
                // through MathUtils.round with 2 places, to the wave readout.
                Highlight highlight = new Highlight(value, 0, 0);
                lineChart.highlightValue(highlight);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);
        animator.start();
    }
    // 隐藏波形和频谱布局以及当前控件
    private void hideLayout(View view) {
        // Hides both chart layouts and the tapped icon; the caller then shows the one layout it
        // expands.
        llWave.setVisibility(View.GONE);
        llFft.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
    }


    // 清除频谱图表
    private void clearFftChart() {
        // notifyDataSetChanged follows clear so the chart redraws empty straight away instead of
        // on its next layout pass.
        if (fftLineChart != null) {
            fftLineChart.clear();
            fftLineChart.notifyDataSetChanged();

        }
    }

    private void clearWfmChart() {
        if (waveLineChart != null) {
            waveLineChart.clear();
            waveLineChart.notifyDataSetChanged();
        }
    }

    /**
     * The title resets to mm/s whatever the unit, and the next draw writes the real unit; the
     * overall and readout texts are emptied.
     */
    private void clearWfmTitle() {
        Log.d(TAG, "清空 波形标题");
        String originTitle = res.getString(R.string.txt_wave_chart);
        String unit = "mm/s";
        setTitleYUnit(originTitle, unit, txtWaveChartTitle, true);
        txtWaveOverall.setText("");
        txtWaveX.setText("");
    }

    private void clearFftTitle() {
        Log.d(TAG, "清空 频谱标题");
        // Resets the spectrum title the same way; whether " rms" appears depends on the unit still
        // current when this runs.
        String originTitle = res.getString(R.string.txt_fft_chart);
        String unit = "mm/s";
        setTitleYUnit(originTitle, unit, txtFftChartTitle,false);
        txtFftOverall.setText("");
        txtFftX.setText("");
    }

    @Override
    protected void onDestroy() {
        // Audio and the sweep animator are stopped so neither outlives the screen, and the
        // activity is unregistered from CloseActivityUtils.
        super.onDestroy();
        stopWave();
        cancelAnimator();
        CloseActivityUtils.removeActivity(this);

    }


    /**
     * Nulls the field after cancelling, so repeated calls and onDestroy do nothing once the
     * animator is gone.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

}
