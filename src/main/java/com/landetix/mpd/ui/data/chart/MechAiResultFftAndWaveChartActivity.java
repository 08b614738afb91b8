/*
 * Shows one machine-diagnosis record: a text summary of the most severe finding, a vibration
 * waveform chart that can be played as audio, and a spectrum chart that switches between
 * acceleration and velocity. onCreate reads the machine context from a shared intent helper and
 * the site and recording ids from the intent extras, then initData fills the header and loads the
 * diagnosis on a pool thread. The result is stored in mechAiResultData and announced through the
 * main-looper handler, which calls showMechAiResult to fill the summary, build the sample arrays
 * and draw both charts. Playback, the moving highlight and orientation changes are driven by the
 * click listeners, and onDestroy releases the player and animator.
 */
package com.landetix.mpd.ui.data.chart;

import android.animation.ValueAnimator;
import android.app.Activity;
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
import com.landetix.mpd.entity.mechai.AtomUnitCode;
import com.landetix.mpd.entity.mechai.DiagnosableUnitCategory;
import com.landetix.mpd.entity.mechai.FaultCode;
import com.landetix.mpd.entity.mechai.MeasureLocationCode;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.mechai.MechAiResult;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.entity.mechai.RecordingsResult;
import com.landetix.mpd.entity.mechai.Spectrum;
import com.landetix.mpd.entity.mechai.SubMachineModel;
import com.landetix.mpd.entity.mechai.SubMachineResult;
import com.landetix.mpd.entity.mechai.SubModel;
import com.landetix.mpd.entity.mechai.Waveform;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.impl.MechAiServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MyException;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.CustomFormatterUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.MechAiResultUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.WavAudioPlayerUtils;
import com.landetix.mpd.utils.data.WaveGeneratorUtils;
import com.landetix.mpd.utils.data.chart.LineMarkerView;
import com.landetix.mpd.utils.data.message.ChartActivityMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// 智能诊断结果详情，展示波形图和频谱图
public class MechAiResultFftAndWaveChartActivity extends AppCompatActivity {

    /**
     * Log tag, taken from the simple class name.
     */
    private static final String TAG = MechAiResultFftAndWaveChartActivity.class.getSimpleName();

    /**
     * Wraps the base context through ContextWrapperUtils before the activity is attached, so
     * resources read later come from the wrapped context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    /**
     * Set at the start of initData; sendMessage and initLineDialog read it, so neither may run
     * before initData.
     */
    private Resources res;

    private Toolbar toolbar;

    // 智能诊断详情布局
    private LinearLayout llMechAiResult;

    // 智能诊断详情折叠箭头
    private ImageView imgArrow;

    // 电站名称
    private TextView txtMechAiSiteName;
    // 设备名称
    private TextView txtMechAiMachineName;
    // 上报时间
    private TextView txtReportTime;
    // 测点
    private TextView txtMeasureLocation;
    // 整体振动数值异常图标和数值
    private TextView txtMechAiOverall;
    // 异常组件
    private TextView txtComponent;
    // 异常结论
    private TextView txtConclusion;
    // 处理建议
    private TextView txtSuggestion;

    // 加速度FFT频谱图与速度FFT频谱图切换
    private TextView txtToAccFft;
    /**
     * Together with txtToAccFft this selects the spectrum view; the selected button gets the
     * second_foreground background and the other gets third_bg.
     */
    private TextView txtToVelFft;

    /**
     * Shows either the acceleration or the velocity spectrum; clearFftChart empties it before each
     * switch.
     */
    private LineChart fftLineChart; //频谱

    /**
     * Waveform chart; its LineData is also kept in waveLineData for the playback highlight.
     */
    private LineChart waveLineChart;
    private String siteName;
    private String siteId;
    private String recordingId;
    private String token;
    /**
     * Machine context handed over through IntentUtils rather than the intent extras; it may be
     * null, in which case the header stays empty.
     */
    private MechAiData mechAiData;
    /**
     * Measurement direction code; it is both part of the request path and, through
     * SensorUtils.reParseDirection, the label shown to the user.
     */
    private String direction;
    private String machineName;
    private String measureLocation;
    /**
     * Non-null only when mechAiData was present, so initData uses it as the signal to fill the
     * header.
     */
    private String location;

    // fft数据
    private float[] accFftYValues;
    /**
     * Acceleration spectrum frequencies in Hz, bin i at (i + 1) times the spectrum step.
     */
    private double[] accFftXValues;
    /**
     * Velocity spectrum amplitudes in mm/s, derived from accFftYValues in initFftData.
     */
    private float[] velFftYValues;
    /**
     * Same frequencies as accFftXValues; both arrays are filled in the same loop.
     */
    private double[] velFftXValues;

    // 波形数据
    private float[] accWfmYValues;
    /**
     * Waveform times in seconds, sample i at i times wfmDelta, starting at zero.
     */
    private double[] accWfmXValues;
    /**
     * Seconds between waveform samples; playWave derives the audio sample rate from it, so it must
     * be set by drawWave before playback.
     */
    private double wfmDelta; // 波形时间间隔

    /**
     * Rebuilt by setTitleYUnit on each draw and each point selection.
     */
    private TextView txtWaveChartTitle; // 波形图标题
    /**
     * After a point is selected it also shows the selected frequency, appended after the unit.
     */
    private TextView txtFftChartTitle;  // 频谱图标题

    // 界面线图主动画
    private ValueAnimator animator;

    /**
     * Shows the waveform RMS, rounded to three decimals.
     */
    private TextView txtWaveOverall;   // rms值
    /**
     * Shows the selected or currently highlighted time on the waveform, in seconds.
     */
    private TextView txtWaveX;         // x轴(时间)  data
    /**
     * Hidden with the other sections when the spectrum is shown in landscape, and restored by the
     * back button.
     */
    private LinearLayout llWave;       // 波形图布局
    /**
     * Hidden with the other sections when the waveform is shown in landscape.
     */
    private LinearLayout llFft;        // fft频谱图布局
    /**
     * Hidden once clicked by hideLayout, so both landscape buttons are made visible again when
     * returning to portrait.
     */
    private ImageView ivWave;          // 点击横屏展示波形图
    /**
     * Same handling as ivWave, for the spectrum.
     */
    private ImageView ivFft;           // 点击横屏展示fft频谱图

    /**
     * Kept so the play button can animate a highlight along the drawn waveform; it is null until
     * drawWave has run.
     */
    private LineData waveLineData;     // 波形图生成的线
    /**
     * Current audio player; it is replaced and released only under the activity's monitor, through
     * stopWave and the synchronized block in playWave.
     */
    private WavAudioPlayerUtils wavAudioPlayerUtils;
    /**
     * Turns the pressed colour while playback starts and goes back to white when the PlayWave
     * message arrives.
     */
    private TextView txtPlay;

    // 线图Progress
    private Dialog lineProgressDialog;

    // MechAi结果
    private MechAiResult mechAiResultData;

    /**
     * The layout is set first, because initComponent looks up its views and initData then writes
     * to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity is registered with CloseActivityUtils so that finishAllActivity can close
        // it, and it is removed again in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mechai_result_fft_and_wave_chart_activity);
        CloseActivityUtils.addActivity(this);
        // Returns whatever object the helper holds, cast to MechAiData; a null skips all header
        // values below.
        mechAiData = (MechAiData) IntentUtils.getInstance().getObjectExtra();
        if (mechAiData != null) {
            direction = mechAiData.getDirection();
            machineName = mechAiData.getMachine();
            measureLocation = mechAiData.getMeasureLocation();
            // Builds a composite label in the form machine / measure location / direction; its
            // being non-null is what later enables the header.
            location = machineName + " / " + measureLocation + " / " + SensorUtils.reParseDirection(direction);
        }

        // The site id, recording id and direction together form the diagnosis request; any missing
        // one makes getRecordingDetail return null.
        Intent intent = getIntent();
        if (intent != null) {
            siteName = intent.getStringExtra("siteName");
            siteId = intent.getStringExtra("siteId");
            recordingId = intent.getStringExtra("recordingId");
        }

        // initComponent must come first, because initData writes into the views it looks up.
        initComponent();
        initData();
    }

    /**
     * Fills the header text, shows the loading dialog, then fetches the diagnosis off the main
     * thread; the result reaches the UI only through the handler.
     */
    private void initData() {
        res = getResources();
        // The stored token is read here and later passed to both the token check and the diagnosis
        // request.
        token = FileUtils.getToken(this);

        // The header is filled only when the machine context was handed over in onCreate.
        if (location != null) {
            toolbar.setNavigationIcon(R.drawable.btn_back);
            TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
            // This Chinese title is replaced below with an English one when the device language is
            // not Chinese.
            txtToolbarTitle.setText("智能诊断详情");

            txtMechAiSiteName.setText(siteName);
            txtMechAiMachineName.setText(machineName);

            String tempDirection = SensorUtils.reParseDirection(direction);
            boolean isCn = LanguageUtils.isChinese(this);
            // In non-Chinese mode, known Chinese location names are mapped to the matching string
            // resources; any other name is shown unchanged.
            if (!isCn) {
                txtToolbarTitle.setText("MechAi Report");
                if ("电机非驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_motor_nde);
                } else if ("电机驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_motor_de);
                } else if ("变速器输入端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_transmission_in);
                } else if ("变速器输出端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_transmission_out);
                } else if ("泵驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_pump_de);
                } else if ("风机电机侧轴承".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_fan_de);
                } else if ("泵非驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_pump_nde);
                } else if ("风机风机侧轴承".equals(measureLocation) || "风机叶轮侧轴承".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_fan_nde);
                }

                // Only the three known direction labels are translated; others are shown as
                // SensorUtils returned them.
                if ("垂直".equals(tempDirection)) {
                    tempDirection = res.getString(R.string.vertical);
                } else if ("轴向".equals(tempDirection)) {
                    tempDirection = res.getString(R.string.axial);
                } else if ("水平".equals(tempDirection)) {
                    tempDirection = res.getString(R.string.horizontal);
                }
            }
            // Spaces become line breaks so that a multi-word location wraps inside its text view.
            measureLocation = measureLocation.replace(" ", "\n");
            txtMeasureLocation.setText(measureLocation + " / " + tempDirection);
        }

        // 初始化加载线图progress
        initLineDialog();

        // The request runs on a pool thread because it does network I/O; the UI is updated only
        // through the main-looper handler.
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "绘制智能诊断的波形和频谱"));
                try {
                    // The field is assigned before the message is posted, so the handler reads the
                    // finished result on the main thread.
                    mechAiResultData = getRecordingDetail(siteId, recordingId, direction);
                    if (mechAiResultData != null) {
                        sendMessage(ChartActivityMessage.Line.ordinal(), R.string.load_successful);
                    } else {
                        // A null covers bad arguments, an expired token, a failed request and
                        // empty data alike; all of them show the same empty-recording message.
                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.recording_is_empty);
                    }
                } catch (MySocketTimeoutException e) {
                    // On a timeout the toast is shown on the UI thread, and the Error message sent
                    // with it closes the loading dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MechAiResultFftAndWaveChartActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps a ChartActivityMessage ordinal and the text of a string resource into a Message for
     * the main handler; the text is read from res, so initData must already have set it.
     */
    private void sendMessage(int line, int loadSuccessful) {
        Message msg = new Message();
        msg.what = line;
        msg.obj = res.getString(loadSuccessful);
        handler.sendMessage(msg);
    }

    /**
     * Bound to the main looper, so background threads can post here and every view change runs on
     * the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String msgObj = (String) msg.obj;

            // A Line message draws the result only if the fetched data is still present.
            if (what == ChartActivityMessage.Line.ordinal()) {
                if (mechAiResultData != null) {
                    showMechAiResult();
                }
            } else if (what == ChartActivityMessage.PlayWave.ordinal()) {
                txtPlay.setTextColor(ContextCompat.getColor(MechAiResultFftAndWaveChartActivity.this, R.color.white));
            } else {
                // Any other code, in practice Error, shows its text as a long toast when the text
                // is not empty.
                if (msgObj != null && !msgObj.isEmpty()) {
                    ToastUtils.showMsg(MechAiResultFftAndWaveChartActivity.this, msgObj, Toast.LENGTH_LONG);
                }
            }
            // Runs for every message; after the first one the dialog is null and this call does
            // nothing.
            dismissLineDialog();
        }
    };

    /**
     * Uses only the first recording in the result, fills the summary text from the most severe
     * sub-model found, then draws the waveform and spectrum if they are present.
     */
    private void showMechAiResult() {
        List<RecordingsResult> recordings = mechAiResultData.getRecordingsResult();
        if (recordings != null && recordings.size() > 0) {
            RecordingsResult recordingsResult = recordings.get(0);
            // 整体振动
            double velRms = mechAiData.getVelRms();
            double round = MathUtils.roundByUnit(velRms, "mm/s");

            // 上报时间
            String timestamp = recordingsResult.getTimestamp();
            // The UTC timestamp is converted to local time, and its space becomes a line break so
            // that date and time sit on two lines.
            timestamp = DateTimeConverterUtils.utcStrToLocalStr(timestamp);
            timestamp = timestamp.replace(" ", "\n");
            txtReportTime.setText(timestamp);

            SubMachineResult subMachineResult = recordingsResult.getSubMachineResult();
            if (subMachineResult != null) {
                String subModelName = subMachineResult.getName();
                // Normalises component names by shortening longer synonyms, and maps the two
                // no-anomaly phrases to the single normal label.
                String subComponent = subModelName.replace("电动机", "电机");
                String tempComponent = subComponent.replace("风扇", "风机");
                String finalComponent = tempComponent.replace("水泵", "泵");

                String replace = finalComponent.replace("未见明显异常", "正常");
                String component = replace.replace("未见振动异常", "正常");

                boolean isCn = LanguageUtils.isChinese(this);
                // In non-Chinese mode only the four bare component names get English labels, each
                // with a trailing space so that the next part can follow it directly.
                if (!isCn) {
                    if ("泵".equals(component)) {
                        component = "Pump ";
                    } else if ("电机".equals(component)) {
                        component = "Motor ";
                    } else if ("风机".equals(component)) {
                        component = "Fan ";
                    } else if ("变速器".equals(component)) {
                        component = "Transmission ";
                    }
                }

                List<SubMachineModel> subMachineModels = subMachineResult.getChildren();

                // Starts at NotFound, and a higher enum ordinal counts as more severe; only a
                // strictly greater severity replaces the current one, so with ordinals 2, 3, 3 the
                // first two sub-models are processed and the third is skipped.
                MechAiSeverity maxSeverity = MechAiSeverity.NotFound;
                if (subMachineModels != null && subMachineModels.size() > 0) {
                    for (SubMachineModel subModel : subMachineModels) {
                        MechAiSeverity severity = subModel.getSeverity();
                        if (severity.ordinal() > maxSeverity.ordinal()) {
                            maxSeverity = severity;
                            String subMachineModelName = subModel.getName();
                            // Only the first matching keyword, in the order listed, is replaced by
                            // its English label.
                            if (!isCn) {
                                if (subMachineModelName.contains("转子")) {
                                    subMachineModelName = subMachineModelName.replace("转子", "Rotor ");
                                } else if (subMachineModelName.contains("自由端")) {
                                    subMachineModelName = subMachineModelName.replace("自由端", "NDE ");
                                } else if (subMachineModelName.contains("驱动端")) {
                                    subMachineModelName = subMachineModelName.replace("驱动端", "DE ");
                                } else if (subMachineModelName.contains("输入端")) {
                                    subMachineModelName = subMachineModelName.replace("输入端", "InputEnd ");
                                } else if (subMachineModelName.contains("输出端")) {
                                    subMachineModelName = subMachineModelName.replace("输出端", "OutputEnd ");
                                }
                            }
                            DiagnosableUnitCategory category = subModel.getCategory();
                            MeasureLocationCode location = subModel.getLocation();
                            List<SubModel> subModels = subModel.getChildren();
                            if (subModels != null && subModels.size() > 0) {
                                // Every child that is neither Ok nor NotFound rewrites the
                                // summary, so the last such child of the most severe sub-model is
                                // the one left on screen.
                                for (SubModel child : subModels) {
                                    MechAiSeverity childSeverity = child.getSeverity();
                                    if (!childSeverity.equals(MechAiSeverity.Ok) && !childSeverity.equals(MechAiSeverity.NotFound)) {
                                        FaultCode faultCode = child.getFaultCode();
                                        AtomUnitCode code = child.getCode();
                                        String conclusion = child.getConclusion();
                                        String suggestion = child.getSuggestion();

                                        // Reads the same language setting again; its value is the
                                        // one already held in isCn.
                                        isCn = LanguageUtils.isChinese(this);
                                        if (!isCn) {
                                            // Conclusions are translated only on an exact match of
                                            // the whole phrase; any other text is shown in
                                            // Chinese.
                                            if ("早期损伤".equals(conclusion)) {
                                                conclusion = "early damage";
                                            }
                                            if ("早期异常".equals(conclusion)) {
                                                conclusion = "early abnormal";
                                            }

                                            if ("早中期损伤".equals(conclusion)) {
                                                conclusion = "early or middle stage damage";
                                            }
                                            if ("早中期异常".equals(conclusion)) {
                                                conclusion = "early or middle stage abnormal";
                                            }

                                            if ("中期损伤".equals(conclusion)) {
                                                conclusion = "middle stage damage";
                                            }
                                            if ("中期异常".equals(conclusion)) {
                                                conclusion = "middle stage abnormal";
                                            }

                                            if ("中后期损伤".equals(conclusion)) {
                                                conclusion = "middle or late stage damage";
                                            }
                                            if ("中后期异常".equals(conclusion)) {
                                                conclusion = "middle or late stage abnormal";
                                            }

                                            // Suggestions are also translated only on an exact
                                            // match; unknown suggestions stay unchanged.
                                            if ("建议跟踪振动发展趋势".equals(suggestion)) {
                                                suggestion = "Track the vibration development trend";
                                            }
                                            if ("建议跟踪振动发展趋势，择机检查设备运行情况（联轴器松动、旋转磨擦、部件损伤等）".equals(suggestion)) {
                                                suggestion = "Track the vibration development trend and check the operation condition in available (coupling looseness, contact-rubbing, component damage, etc.)";
                                            }
                                            if ("建议关注劣化趋势，择机检查损伤情况，视情维护".equals(suggestion)) {
                                                suggestion = "Track the deterioration trend, check the damage in available, perform maintenance as required";
                                            }
                                            if ("建议跟踪振动发展趋势，择机检查运行情况".equals(suggestion)) {
                                                suggestion = "Track the vibration development trend, check the operation condition in available";
                                            }
                                            if ("建议加强润滑，观察运行".equals(suggestion)) {
                                                suggestion = "Strengthen lubrication and observation";
                                            }
                                            if ("建议加强润滑，跟踪振动发展趋势".equals(suggestion)) {
                                                suggestion = "Strengthen lubrication and track the vibration development trend";
                                            }

                                            if ("建议密切关注振动噪声，尽快检查损伤情况".equals(suggestion)) {
                                                suggestion = "Track the vibration and noise, check the damage as soon as possible";
                                            }
                                        }

                                        // Covers defined categories other than Rotor; children
                                        // whose category is Undefined change no text.
                                        if (!category.equals(DiagnosableUnitCategory.Rotor) && !category.equals(DiagnosableUnitCategory.Undefined)) {
                                            txtMechAiOverall.setText(String.valueOf(round));

                                            // The measure location code is removed from the
                                            // sub-model name along with dashes and spaces, then
                                            // placed in front of it, so it appears once; for
                                            // example the code "DE" and the name "DE - X" give
                                            // component + "DEX".
                                            String measureLocationCode = MechAiResultUtils.getMeasureLocationCode(location, this);
                                            subMachineModelName = subMachineModelName.replace(measureLocationCode, "");
                                            subMachineModelName = subMachineModelName.replace("-", "");
                                            subMachineModelName = subMachineModelName.replace(" ", "");

                                            txtComponent.setText(component + measureLocationCode + subMachineModelName);

                                            String atomUnitCode = MechAiResultUtils.getAtomUnitCode(code, this);
                                            // The Chinese full stop is written first and
                                            // overwritten with a period in English mode.
                                            txtConclusion.setText(atomUnitCode + conclusion + "。");
                                            if (!isCn) {
                                                txtConclusion.setText(atomUnitCode + conclusion + ".");
                                            }
                                            txtSuggestion.setText(suggestion + "。");
                                            if (!isCn) {
                                                txtSuggestion.setText(suggestion + ".");
                                            }
                                        } else if (category.equals(DiagnosableUnitCategory.Rotor)) {
                                            txtMechAiOverall.setText(String.valueOf(round));

                                            txtComponent.setText(component + subMachineModelName);

                                            String fatalUnitCode = MechAiResultUtils.getFaultCode(faultCode, this);
                                            txtConclusion.setText(fatalUnitCode + conclusion + "。");
                                            if (!isCn) {
                                                txtConclusion.setText(fatalUnitCode + conclusion + ".");
                                            }
                                            txtSuggestion.setText(suggestion + "。");
                                            if (!isCn) {
                                                txtSuggestion.setText(suggestion + ".");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // 获取原始波形和频谱
            Waveform originWaveform = recordingsResult.getOriginWaveform();
            Spectrum originSpectrum = recordingsResult.getOriginSpectrum();
            if (originWaveform != null) {
                drawWave(originWaveform);
            }
            if (originSpectrum != null) {
                initFftData(originSpectrum);
                drawAccFft();
            }
        }
    }


    /**
     * Nulling the field after dismissing makes repeated calls from the handler do nothing.
     */
    public void dismissLineDialog() {
        if (lineProgressDialog != null) {
            lineProgressDialog.dismiss();
            lineProgressDialog = null;
        }
    }

    /**
     * 初始化加载线图progress
     */
    public void initLineDialog() {
        // Needs res, so it must run after initData has set it.
        String loadingStr = res.getString(R.string.loading);
        lineProgressDialog = new Dialog(this, R.style.progress_dialog);
        lineProgressDialog.setContentView(R.layout.layout_loading_dialog);
        // The user can cancel it; otherwise the first handler message closes it.
        lineProgressDialog.setCancelable(true);
        lineProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txtCircle = lineProgressDialog.findViewById(R.id.txt_loading);
        txtCircle.setText(loadingStr);
        lineProgressDialog.show();
    }

    /**
     * 绘制波形图
     */
    private void drawWave(Waveform recording) {
        // Any playback is stopped first because the sample arrays and wfmDelta are about to be
        // replaced.
        stopWave();
        float[] y = recording.getY();
        double delta = recording.getDelta();
        wfmDelta = delta;
        int length = y.length;
        accWfmXValues = new double[length];
        accWfmYValues = new float[length];

        // Sample i lies at i × delta seconds; for example 2048 samples at 0.0004 s end at 0.8188
        // s.
        for (int i = 0; i < length; i++) {
            double j = i;
            double x = j * delta;
            float finalY = y[i];

            accWfmXValues[i] = x;
            accWfmYValues[i] = finalY;
        }
        // 获取rms
        double rmsOverall = recording.getRmsOverall();
        // Rounded to three decimals and shown with a g rms suffix.
        rmsOverall = MathUtils.round(rmsOverall, 3);
        txtWaveOverall.setText(res.getString(R.string.txt_wave_fft_overall) + rmsOverall + " g rms");

        String yUnit = "g";
        setTitleYUnit(res.getString(R.string.wave_chart), yUnit, txtWaveChartTitle, true);
        boolean isWave = true;
        // The axes and the listener are set up before the data is assigned, so the new data is
        // drawn with those settings.
        initLineChart(waveLineChart, yUnit, isWave);
        drawLine(waveLineChart, accWfmXValues, accWfmYValues, yUnit, isWave);
    }

    /**
     * 初始化fft频谱数据
     */
    private void initFftData(Spectrum recording) {
        // Fills the acceleration and velocity spectra in one pass over the same frequency bins,
        // and is meant to run before drawAccFft or drawVelFft.
        float[] y = recording.getY(); // 单位：g
        double delta = recording.getDelta();
        int length = y.length;
        accFftXValues = new double[length];
        accFftYValues = new float[length];
        velFftXValues = new double[length];
        velFftYValues = new float[length];
        for (int i = 0; i < length; i++) {
            // Bins start at one step instead of zero, which keeps the velocity division below
            // finite for the first bin.
            double j = i + 1;
            double x = j * delta;
            float accY = y[i];

            accFftXValues[i] = x;     // 加速度频谱
            accFftYValues[i] = accY;
            velFftXValues[i] = x;     // 速度频谱
            // g is converted to mm/s² (× 9.80665 × 1000) and divided by 2πf; for example 0.1 g at
            // 10 Hz gives 980.665 / 62.83 ≈ 15.61 mm/s.
            velFftYValues[i] = (float) (accY * 9.80665 * 1000 / (x * 2 * Math.PI));
        }
    }

    /**
     * 绘制加速度频谱
     */
    private void drawAccFft() {
        // Acceleration amplitudes, labelled in g.
        String yUnit = "g";
        drawFft(accFftXValues, accFftYValues, yUnit);
    }

    /**
     * 绘制速度频谱
     */
    private void drawVelFft() {
        // Velocity amplitudes, labelled in mm/s.
        String yUnit = "mm/s";
        drawFft(velFftXValues, velFftYValues, yUnit);
    }

    /**
     * 绘制频谱
     */
    private void drawFft(double[] fftXValues, float[] fftYValues, String yUnit) {
        // The spectrum title gets an rms suffix, giving the form title (unit rms).
        setTitleYUnit(res.getString(R.string.fft_chart), yUnit, txtFftChartTitle, false);
        boolean isWave = false;
        initLineChart(fftLineChart, yUnit, isWave);
        drawLine(fftLineChart, fftXValues, fftYValues, yUnit, isWave);
    }

    /**
     * 绘制线图
     */
    private void drawLine(LineChart lineChart, double[] xValues, float[] yValues, String yUnit, boolean isWave) {
        // Returns without drawing when the arrays have not been built, for example when a spectrum
        // button is pressed before any spectrum has loaded.
        if (xValues == null || yValues == null) {
            return;
        }
        LineData lineData = getLineData(lineChart, xValues, yValues, yUnit);
        lineChart.setData(lineData);

        // Only the waveform's data is kept, for the playback highlight.
        if (isWave) {
            waveLineData = lineData;
        }
    }

    /**
     * 获取线数据
     */
    private LineData getLineData(LineChart lineChart, double[] xValues, float[] yValues, String yUnit) {
        // Reads yValues by the length of xValues, so both arrays must have the same length.
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < xValues.length; i++) {
            double x = xValues[i];
            float y = yValues[i];
            // The x value is cast to float for plotting, while the full double is stored as the
            // entry data and read back by the selection listener.
            entries.add(new Entry((float) x, y, x));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "");
        lineDataSet.setColor(ContextCompat.getColor(this, R.color.vibration_line));
        lineDataSet.setLineWidth(1f);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setMode(LineDataSet.Mode.LINEAR);//折线模式

        lineDataSet.setDrawFilled(false);
        lineDataSet.setHighlightEnabled(true);
        lineDataSet.setHighlightLineWidth(1);
        lineDataSet.setDrawHorizontalHighlightIndicator(false);
        lineDataSet.setHighLightColor(ContextCompat.getColor(this, R.color.main_foreground));

        // A new marker carrying this chart's unit replaces any marker set earlier on the chart.
        LineMarkerView lineMarkerView = new LineMarkerView(this, R.layout.line_chart_marker_view, yUnit);
        lineMarkerView.setChartView(lineChart); // 为标记设置所属图表
        lineChart.setMarker(lineMarkerView); // 将其设置为折线图标记

        return new LineData(lineDataSet);
    }

    /**
     * 初始化线
     */
    private void initLineChart(LineChart lineChart, String yUnit, boolean isWave) {
        // Called on every redraw, so each spectrum switch resets the axes, replays the 1.5 s
        // animation and replaces the selection listener.
        lineChart.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
        lineChart.getDescription().setEnabled(false);
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);

        // 设置x轴
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Both charts label their x axis with the "s" formatter, including the spectrum.
        xAxis.setValueFormatter(new CustomFormatterUtils("s"));
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(3, 0, 0); // X轴格式为虚线，长度为3
        xAxis.setGridColor(ContextCompat.getColor(this, R.color.grid_line));
        // Spectrum axis labels are kept at least one unit apart, even when zoomed.
        xAxis.setGranularity(1f); // 一个值是1个刻度
        // Granularity applies only to the spectrum; the waveform's fine time steps are left
        // unconstrained.
        xAxis.setGranularityEnabled(!isWave);
        xAxis.setLabelCount(3);

        // 设置y轴
        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));
        leftAxis.setDrawGridLines(true);
        leftAxis.enableGridDashedLine(3, 0, 0); // Y轴格式为虚线，长度为3
        leftAxis.setGridColor(ContextCompat.getColor(this, R.color.grid_line));
        leftAxis.setValueFormatter(new CustomFormatterUtils(yUnit));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setLabelCount(3); // 3个标签

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis shows values.
        rightAxis.setEnabled(false);

        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));

        lineChart.animateX(1500);

        // 选中点时在标题中显示x值
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                Object data = e.getData();
                // Reads the full-precision x stored as entry data and rounds it to two decimals.
                double x = Double.parseDouble(String.valueOf(data));
                x = MathUtils.round(x, 2);
                String chartTitle;
                if (isWave) {
                    chartTitle = res.getString(R.string.wave_chart);
                    // The waveform title is rebuilt and the time goes into its own label.
                    setTitleYUnit(chartTitle, yUnit, txtWaveChartTitle, true);
                    txtWaveX.setText(x + " s");
                } else {
                    chartTitle = res.getString(R.string.fft_chart);
                    // The title is rebuilt first, so repeated selections replace the appended
                    // frequency instead of adding another.
                    setTitleYUnit(chartTitle, yUnit, txtFftChartTitle, false);
                    txtFftChartTitle.setText(txtFftChartTitle.getText().toString() + "     " + x + " Hz");
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
    }

    /**
     * 设置图表y轴标题和单位
     */
    private void setTitleYUnit(String title, String yUnit, TextView txtTitle, boolean isWave) {
        // Produces title (unit) for the waveform and title (unit rms) for the spectrum.
        StringBuilder sj = new StringBuilder(title);
        sj.append(" (");
        sj.append(yUnit);
        if (!isWave) {
            sj.append(" ").append("rms");
        }
        sj.append(")");
        txtTitle.setText(sj.toString());
    }

    /**
     * 获取采集详情
     */
    private MechAiResult getRecordingDetail(String siteId, String recordingId, String direction) throws MySocketTimeoutException {
        // Any missing id or direction ends the call with null before any network request is made.
        if (siteId == null || siteId.isEmpty()
                || recordingId == null || recordingId.isEmpty()
                || direction == null || direction.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        // With no stored token the check is skipped and the request is sent without one.
        if (token != null) {
            boolean validate = TokenUtils.isValidate(token);
            if (!validate) {
                // An expired token sets an OK result and closes every registered activity, then
                // returns null.
                setResult(Activity.RESULT_OK);
                CloseActivityUtils.finishAllActivity();
                return null;
            }
        }
        // The request path is built from the site, recording and direction ids in that order.
        String url = "https://api.diagnosis.example/api/sites/" + siteId + "/recordings/" + recordingId + "/directions/" + direction + "/diagnosis";
        MechAiServiceImpl mechAiServiceImpl = new MechAiServiceImpl();
        Result<MechAiResult> result = mechAiServiceImpl.getMechAiResult(url, token);
        if (result == null) {
            return null;
        }
        // A successful result with null data also ends as null; a failed result is logged to the
        // server before null is returned.
        if (result.isSucceed()) {
            MechAiResult data = result.getData();
            if (data != null) {
                return data;
            }
        } else {
            LogUtils.sendToServer(LogUtils.getErrorMessage(result.getError().toString()));
        }
        return null;
    }

    /**
     * Looks up every view used by the activity and then attaches the click listeners, which rely
     * on those lookups.
     */
    private void initComponent() {
        toolbar = findViewById(R.id.toolbar);
        waveLineChart = findViewById(R.id.waveLineChart);
        fftLineChart = findViewById(R.id.fftLineChart);
        txtWaveChartTitle = findViewById(R.id.txt_wave_chart_title);
        txtWaveOverall = findViewById(R.id.txt_wave_overall);
        txtWaveX = findViewById(R.id.txt_wave_x);
        txtPlay = findViewById(R.id.txt_play);

        // 智能诊断
        llMechAiResult = findViewById(R.id.ll_mechai_result);
        imgArrow = findViewById(R.id.img_arrow);
        txtFftChartTitle = findViewById(R.id.txt_fft_chart_title);
        txtMechAiSiteName = findViewById(R.id.txt_mechai_site_name);
        txtMechAiMachineName = findViewById(R.id.txt_mechai_machine_name);
        txtReportTime = findViewById(R.id.txt_report_time);
        txtMeasureLocation = findViewById(R.id.txt_measureLocation);
        txtMechAiOverall = findViewById(R.id.txt_mechai_overall);
        txtComponent = findViewById(R.id.txt_component);
        txtConclusion = findViewById(R.id.txt_conclusion);
        txtSuggestion = findViewById(R.id.txt_suggestion);

        txtToAccFft = findViewById(R.id.txt_to_acc_fft);
        txtToVelFft = findViewById(R.id.txt_to_vel_fft);

        llWave = findViewById(R.id.ll_wave);
        llFft = findViewById(R.id.ll_fft);
        ivWave = findViewById(R.id.iv_wave);
        ivFft = findViewById(R.id.iv_fft);

        initClickListener();
    }

    /**
     * 停止播放波形
     */
    private synchronized void stopWave() {
        if (wavAudioPlayerUtils != null) {
            wavAudioPlayerUtils.destroy();
            wavAudioPlayerUtils = null;
        }
    }

    /**
     * 播放波形.wav
     */
    private void playWave() {
        if (accWfmYValues == null || accWfmYValues.length <= 0) {
            return;
        }

        // The sample rate is the reciprocal of the sample step, truncated to an int; 0.0003 s
        // gives 3333 Hz.
        int sampleFrequency = (int) (1 / wfmDelta);  //转化成 采样频率=1/时间
        WavAudioPlayerUtils player = new WavAudioPlayerUtils(sampleFrequency);
        // The new player is built outside the lock and swapped in under it, releasing any player
        // that started in the meantime.
        synchronized (this) {
            stopWave();
            wavAudioPlayerUtils = player;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The waveform samples are written into memory with WaveGeneratorUtils, and those
            // bytes are what the player is given.
            WaveGeneratorUtils.write(baos, accWfmYValues, wfmDelta);
            byte[] samples = baos.toByteArray();
            player.play(samples);
        } catch (IOException e) {
            // IO failures are rethrown as MyException with a formatted message.
            throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
                }
            }
        }
    }

    private void initClickListener() {
        // In portrait the back button closes the screen; in landscape it returns to portrait and
        // restores every section hidden by hideLayout, expanding the summary.
        toolbar.setNavigationOnClickListener(v -> {
            // Taps that isFastDoubleClick flags as too fast are ignored.
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            } else {
                // 屏幕旋转
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                llMechAiResult.setVisibility(View.VISIBLE);
                llWave.setVisibility(View.VISIBLE);
                llFft.setVisibility(View.VISIBLE);
                ivWave.setVisibility(View.VISIBLE);
                ivFft.setVisibility(View.VISIBLE);
                imgArrow.setVisibility(View.VISIBLE);
                imgArrow.setImageResource(R.drawable.up_arrow_btn);
            }
        });

        // 播放波形
        txtPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pressed colour stays until the PlayWave message resets it after playback has
                // been attempted.
                txtPlay.setTextColor(ContextCompat.getColor(MechAiResultFftAndWaveChartActivity.this, R.color.login_btn_pressed));
                ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Any current player is released before a new one starts, so repeated taps
                        // do not overlap audio.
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
                // Starts the moving highlight on the UI thread at the same time as audio starts on
                // the pool thread; it needs waveLineData, which drawWave sets.
                highlightValue(waveLineChart, waveLineData, accWfmYValues);
            }
        });

        // 点击箭头折叠智能诊断布局
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the summary section and flips the arrow icon to match.
                if (llMechAiResult.getVisibility() == View.VISIBLE) {
                    llMechAiResult.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llMechAiResult.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });

        // 加速度频谱
        txtToAccFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                // The chart is cleared before redrawing so the old spectrum does not linger while
                // the new one animates.
                clearFftChart();
                drawAccFft();
                txtToAccFft.setBackgroundColor(ContextCompat.getColor(MechAiResultFftAndWaveChartActivity.this, R.color.second_foreground));
                txtToVelFft.setBackgroundColor(ContextCompat.getColor(MechAiResultFftAndWaveChartActivity.this, R.color.third_bg));
            }
        });

        // 速度频谱
        txtToVelFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                clearFftChart();
                drawVelFft();
                txtToAccFft.setBackgroundColor(ContextCompat.getColor(MechAiResultFftAndWaveChartActivity.this, R.color.third_bg));
                txtToVelFft.setBackgroundColor(ContextCompat.getColor(MechAiResultFftAndWaveChartActivity.this, R.color.second_foreground));
            }
        });

        // 横屏展示波形图
        ivWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forces landscape and leaves only the waveform section visible; the button itself
                // is hidden too.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(v);
                llWave.setVisibility(View.VISIBLE);
            }
        });

        // 横屏展示频谱图
        ivFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the waveform button, but leaves only the spectrum section visible.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(v);
                llFft.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * 播放时沿x轴动态高亮波形
     */
    private void highlightValue(LineChart lineChart, LineData lineData, float[] yValues) {
        // Animates the highlight across the waveform's x range in real time, one second of
        // animation per second of signal; for 1024 samples at 1/2560 s, xMax ≈ 0.40 s and the
        // animation lasts about 400 ms.
        if (yValues == null) {
            return;
        }
        int size = yValues.length;
        float xMax = lineData.getXMax();
        // For a waveform xMax is in seconds and much smaller than the sample count, so the start
        // is normally 0.
        float start = Math.max(0, xMax - size);
        // Any running highlight animation is cancelled first, so repeated plays restart from the
        // beginning.
        cancelAnimator();
        animator = ValueAnimator.ofFloat(start, xMax);
        animator.setDuration((long) (xMax * 1000));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedValue = (float) valueAnimator.getAnimatedValue();
                double x = MathUtils.round(animatedValue, 2);
                txtWaveX.setText(x + " s");
                // 高亮显示选中的点
                Highlight highlight = new Highlight(animatedValue, 0, 0);
                lineChart.highlightValue(highlight);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0); // 设置重复次数（-1表示无限循环）
        animator.start();
    }

    /**
     * Hides the summary, the arrow, both chart sections and the clicked button; the caller then
     * shows the one chart it wants.
     */
    private void hideLayout(View v) {
        llMechAiResult.setVisibility(View.GONE);
        imgArrow.setVisibility(View.GONE);
        llWave.setVisibility(View.GONE);
        llFft.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
    }

    /**
     * Clears the current data and notifies the chart so it redraws empty before the next spectrum
     * is drawn.
     */
    private void clearFftChart() {
        if (fftLineChart != null) {
            fftLineChart.clear();
            fftLineChart.notifyDataSetChanged();
        }
    }

    /**
     * Releases audio and the animation, and unregisters from CloseActivityUtils, balancing the
     * addActivity call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopWave();
        cancelAnimator();
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * Cancelling and nulling makes a second call harmless, such as the one from onDestroy after
     * highlightValue.
     */
    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
