/*
 * Shows one measure location's trend screen: a temperature trend chart and a vibration trend chart
 * over a chosen time range, plus the waveform and spectrum of one selected recording, with audio
 * playback of the waveform. A range or filter change runs initOrReDrawTrend, which clears the
 * charts and loads the trend on a worker thread through getTrend and getTrendData; the worker then
 * posts to the main-looper handler, which draws both trend charts. Unless a unit button set
 * showTrendManual, drawing the vibration value line starts a second worker that fetches the newest
 * recording, and a Line message then draws wave and spectrum from the shared recording field.
 * Selecting a point in either trend chart highlights the same x in the other chart and reloads
 * wave and spectrum for that recording, while drags and zooms copy the touch matrix across. The
 * fields trendChart, recording, currentUnitType and currentRecordingId are shared between worker
 * threads and the main thread.
 */
package com.landetix.mpd.ui.data.chart;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.chart.Direction;
import com.landetix.mpd.entity.chart.DynamicShapeRenderer;
import com.landetix.mpd.entity.chart.Point;
import com.landetix.mpd.entity.chart.TrendChart;
import com.landetix.mpd.entity.data.eigenvalue.Eigenvalue;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Alarm;
import com.landetix.mpd.entity.data.recording.DerivedScalar;
import com.landetix.mpd.entity.data.recording.DirectionalRecording;
import com.landetix.mpd.entity.data.recording.MeasureDirectionCode;
import com.landetix.mpd.entity.data.recording.Recording;
import com.landetix.mpd.entity.data.recording.Threshold;
import com.landetix.mpd.entity.data.recording.ThresholdVs;
import com.landetix.mpd.entity.data.spectrum.Spectrum;
import com.landetix.mpd.entity.data.trend.MeasureLocationTrendPoint;
import com.landetix.mpd.entity.data.trend.Trend;
import com.landetix.mpd.entity.data.trend.TrendCompact;
import com.landetix.mpd.entity.data.trend.TrendPointCompact;
import com.landetix.mpd.entity.data.waveform.Waveform;
import com.landetix.mpd.entity.machine.MachineSetCategory;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ITrendService;
import com.landetix.mpd.service.impl.RecordingServiceImpl;
import com.landetix.mpd.service.impl.TrendServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MyException;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.CustomFormatterUtils;
import com.landetix.mpd.utils.data.DateCustomFormatterUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.SeverityUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.WavAudioPlayerUtils;
import com.landetix.mpd.utils.data.WaveGeneratorUtils;
import com.landetix.mpd.utils.data.chart.ChartLineType;
import com.landetix.mpd.utils.data.chart.LineMarkerView;
import com.landetix.mpd.utils.data.chart.TrendMarkerView;
import com.landetix.mpd.utils.data.chart.TrendType;
import com.landetix.mpd.utils.data.chart.XDataUtils;
import com.landetix.mpd.utils.data.message.ChartActivityMessage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @desc 趋势界面（含切换单位、联动、高亮等功能）
 */
public class ChartActivity extends AppCompatActivity {
    private static final String TAG = "ChartActivity";
    private Toolbar toolbar;
    private TextView txtToolbarTitle;
    private TextView txtDay; // 日趋势
    private TextView txtWeek; // 周趋势
    private TextView txtMonth; // 月趋势
    private TextView txtSeason; // 季度趋势
    /**
     * The range button currently shown as selected; the season handler and the popup's dismiss
     * listener swap it with txtTempDate.
     */
    private TextView txtCurrentDate; // 当前选择的日期对象
    /**
     * The range button that was selected before the season button opened the date popup; it is put
     * back into txtCurrentDate when the popup closes without OK.
     */
    private TextView txtTempDate; // 临时的日期对象
    /**
     * Points at txtHorizontal, txtVertical or txtAxial; its view id, not measureDirectionCode,
     * decides which direction the wave, spectrum and recording requests use.
     */
    private TextView txtCurrentDirection; // 当前选择的方向对象
    /**
     * The highlighted trend unit button; after a point selection its id picks the unit in which
     * wave and spectrum are reloaded.
     */
    private TextView txtCurrentTrend; // 当前选择的趋势对象
    private TextView txtCurrentFft; // 当前选择的频谱对象
    private LineChart temperatureTrendChart; // 温度趋势图
    private LineChart vibrationTrendChart; // 振动趋势图
    private LineChart waveLineChart; // 波形图
    private LineChart fftLineChart; // 频谱图
    /**
     * Set by drawLine only for the wave chart; the play label sweeps a highlight over this data.
     */
    private LineData waveLineData; // 波形折线数据
    private TextView txtWaveChartTitle; // 波形图标题
    private TextView txtFftChartTitle; // 频谱图标题
    private TextView txtAxial; // 轴向
    private TextView txtHorizontal; // 水平
    private TextView txtVertical; // 垂直
    private TextView txtTemperatureTrendTitle; // 温度趋势图标题
    private TextView txtVibrationTrendTitle; // 振动趋势图标题
    private TextView txtWaveOverall; // 波形全局信息
    private TextView txtFftOverall; // 频谱全局信息
    private TextView txtWaveX; // 波形 x
    private TextView txtFftX; // 频谱 x
    private TextView txtPlay; // 播放
    private TextView txtToAccFft; // 加速度 频谱
    private TextView txtToVelFft; // 速度频谱
    private TextView txtToDisFft; // 位移频谱
    private TextView txtToAccTrend; // 加速度振动趋势图
    private TextView txtToVelTrend; // 速度振动趋势图
    private TextView txtToDisTrend; // 位移振动趋势图
    private TextView txtToFreqTrend; // 频率振动趋势图
    /**
     * Set by initTrendDialog and nulled by dismissTrendDialog, so the handler can call the dismiss
     * methods on every error without checking which dialog is open.
     */
    private Dialog trendProgressDialog; // 趋势加载等待提示框对象
    private Dialog lineProgressDialog; // 趋势线加载等待提示框对象
    private Resources res; // 资源对象
    /**
     * UTC strings built from local day bounds; both go into the trend URL and are read back as
     * local days when the date popup is filled.
     */
    private String fromTime; // 开始时间
    private String toTime; // 结束时间
    private String token; // 令牌
    private String siteId; // 站点id
    private String measureLocationId; // 测量地址id
    /**
     * Id of the recording whose wave and spectrum are shown; written by the newest-recording
     * worker and by point selection, read by loadRecordingById, and required by the spectrum unit
     * buttons.
     */
    private String currentRecordingId; // 当前选择的recordingId
    private String measureLocationName; // 测试位置名称
    /**
     * 机组类别
     */
    private String machineSetCategory;
    private PopupWindow popupWindow; // 弹出窗口
    private Button btnCancel, btnOk; // 按钮取消 确定
    private EditText editTextFromDate, editTextToDate; // 起始 结束
    private LinearLayout llTemperature; // 温度卡片容器
    private LinearLayout llTrendVibration; // 振动趋势卡片容器
    private LinearLayout llTrendWave; // 波形卡片容器
    private LinearLayout llTrendFft; // 频谱卡片容器
    /**
     * Hidden on a vibrating screen, where only the vertical direction is used.
     */
    private LinearLayout llChartDirection; // 方向切换
    /**
     * Collapses or expands the two trend cards; hidden while the wave card is zoomed.
     */
    private ImageView imgArrow; // 收缩 展开
    private ImageView ivTemperatureTrend; // 温度趋势图放大
    private ImageView ivRecordingTrend; // 振动趋势图放大
    private ImageView ivWave; // 波形 放大
    private ImageView ivFft; // 频谱 放大
    /**
     * Passed to the x axis date formatter in initTrendChart; true only for the day range.
     */
    private boolean isDay; // 是否日查询
    /**
     * Snapshot taken when the season button opens the popup, so Cancel or an outside tap can bring
     * the earlier query range back.
     */
    private String tempFromTime; // 弹窗打开前的开始时间
    private String tempToTime; // 弹窗打开前的结束时间
    private boolean tempIsDay; // 弹窗打开前是否日查询
    /**
     * Filled by handleWfmXYValues and handleFftXYValues and reset to null by clearLineChart; wave
     * x is seconds from the first sample, spectrum x is hertz.
     */
    private float[] wfmYValues; // 波形 y轴
    private float[] fftYValues; // 频谱 y轴
    private double[] wfmXValues; // 波形 x轴
    private double[] fftXValues; // 频谱 x轴
    /**
     * Built on a worker thread by getTrendData and read on the main thread after the Trend
     * message; null while a load is running.
     */
    private TrendChart trendChart; // 当前选中的趋势
    /**
     * Seconds between waveform samples; playWave turns it into the audio sample rate.
     */
    private double wfmDelta;
    /**
     * Set once in initData from the shared intent object, or forced to Vertical on a vibrating
     * screen; every reload highlights the direction button it names.
     */
    private MeasureDirectionCode measureDirectionCode; // 当前选中的位置及趋势
    /**
     * 温度趋势数据
     */
    private ArrayList<ILineDataSet> temperatureDataSets;
    /**
     * 振动趋势数据
     */
    private ArrayList<ILineDataSet> vibrationDataSets;
    /**
     * 时间轴图表的全局最小时间（毫秒）
     */
    private long chartMinTimeLong = 0L;
    /**
     * 上一次的数据长度
     */
    private int previousDataLength = -1;
    /**
     * 音频播放工具
     */
    private WavAudioPlayerUtils wavAudioPlayerUtils;
    private boolean isHighlighting = false;
    /**
     * 是否手动切换趋势
     */
    private boolean showTrendManual = false;
    /**
     * 是否可以恢复转态
     */
    private boolean canRestore = true;
    /**
     * 是否是振筛
     */
    private boolean isVibrationScreen = false;
    /**
     * 波形高亮动画
     */
    private ValueAnimator animator;
    /**
     * 当前单位类型
     */
    private String currentUnitType = "vel";
    /**
     * 筛选 - 是否仅显示实际数据
     */
    private boolean isWaveOnly = true;
    /**
     * 筛选 - 是否稀释数据
     */
    private boolean isDilute = true;
    /**
     * 预计算的有效索引列表
     */
    private List<Integer> waveOnlyValidIndices = new ArrayList<>();
    
    /**
     * 筛选相关控件
     */
    private ImageButton btnFilter;
    private TextView tvFilterLabel;

    /**
     * 消息
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so worker threads hand all chart and dialog work over through
        // sendMessage. Trend draws the trend charts and closes the trend dialog; Line draws wave
        // and spectrum and closes the line dialog; PlayWave sets the play label back to white. Any
        // other code shows msg.obj as a long toast when it is non-empty and closes both dialogs;
        // the timeout paths send an empty string so that only the dialogs close.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String obj = (String) msg.obj;
            // 趋势
            if (what == ChartActivityMessage.Trend.ordinal()) {
                initTrend();
                dismissTrendDialog();
            } else if (what == ChartActivityMessage.Line.ordinal()) {
                // 波形 频谱
                drawWaveAndFft();
                dismissLineDialog();
            } else if (what == ChartActivityMessage.PlayWave.ordinal()) {
                // 播放波形
                txtPlay.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
            } else {
                if (obj != null && !obj.isEmpty()) {
                    ToastUtils.showMsg(ChartActivity.this, obj, Toast.LENGTH_LONG);
                }
                dismissTrendDialog();
                dismissLineDialog();
            }
        }
    };

    /**
     * 附加基础上下文
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity attaches it, so later resource lookups
        // go through the wrapped context.
        Context context = ContextWrapperUtils.wrap(newBase);
        super.attachBaseContext(context);
    }

    /**
     * Order matters: initComponent finds the views that initData and initOrReDrawTrend write to,
     * and initData sets the ids, time range and direction that the first trend load reads. The
     * popup is built last, since its views are needed only once the season button is pressed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity);
        // Registers the activity so that CloseActivityUtils.finishAllActivity, called on an
        // invalid token, closes it too.
        CloseActivityUtils.addActivity(this);

        /**
         * 组件
         */
        initComponent();

        /**
         * 初始化数据
         */
        initData();

        /**
         * 默认日趋势 温度、振动趋势
         */
        initOrReDrawTrend();

        /**
         * 弹框 - 自定义日期
         */
        initPopupWindow();

    }

    /**
     * 初始化日期弹窗
     */
    private void initPopupWindow() {
        popupWindow = new PopupWindow(this);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.chart_popup_layout, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup window takes focus and key input while it is shown.
        popupWindow.setFocusable(true);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
        editTextFromDate = view.findViewById(R.id.et_from_date);
        editTextToDate = view.findViewById(R.id.et_to_date);
        // TYPE_NULL keeps the soft keyboard away; the dates are set only through
        // showDatePickerDialog from the click listeners below.
        editTextFromDate.setInputType(InputType.TYPE_NULL);
        editTextToDate.setInputType(InputType.TYPE_NULL);
        // 点击事件
        initPopupClickListener();
    }

    /**
     * Wires the popup's buttons, date fields and dismiss listener. canRestore decides what the
     * dismiss listener does: Cancel and any other dismissal leave it true, so the earlier range
     * comes back, while OK sets it false just before dismissing so the newly queried range stays.
     */
    private void initPopupClickListener() {
        // 取消
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "趋势图界面 过滤窗口取消按钮点击了");
                // Setting the flag before dismissing makes the dismiss listener restore the range
                // saved by the season button.
                canRestore = true;
                dismissPopupWindow();
            }
        });
        // 确定
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload below highlights the direction named by measureDirectionCode again,
                // so the current highlight is cleared first.
                if (txtCurrentDirection != null) {
                    txtCurrentDirection.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
                }
                Log.d(TAG, "趋势图界面 过滤窗口确定按钮点击了");
                // Both dates come from the text fields, which hold local days in year-month-day
                // form.
                Date fromTime = getFromTimeOfEditText();
                Date toTime = getToTimeOfEditText();
                String utcStr;
                // 任意 3个月
                Date newDate = DateTimeConverterUtils.getDate(fromTime, Calendar.MONTH, 3);
                // 开始大于结束
                boolean after = fromTime.after(toTime);
                Log.d(TAG, StringFormatterUtils.format("起始日期是否大于结束日期", String.valueOf(after)));
                if (after) {
                    ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.txt_date_invalid), Toast.LENGTH_LONG);
                } else {
                    // 期间大于3月
                    boolean after1 = toTime.after(newDate);
                    Log.d(TAG, StringFormatterUtils.format("日期范围是否大于 3个月", String.valueOf(after1)));
                    if (after1) {
                        ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.txt_date_scope_invalid), Toast.LENGTH_LONG);
                    } else {
                        // 起始日期的开始时间
                        String localTime = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(fromTime, true);
                        utcStr = DateTimeConverterUtils.localStrToUtcStr(localTime);
                        ChartActivity.this.fromTime = utcStr;
                        // 结束日期的结束时间
                        String localTime1 = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(toTime, false);
                        utcStr = DateTimeConverterUtils.localStrToUtcStr(localTime1);
                        ChartActivity.this.toTime = utcStr;
                        /**
                         * 初始化 温度、振动趋势
                         */
                        initOrReDrawTrend();
                        // Cleared after the reload starts and before dismissing, so the dismiss
                        // listener keeps the new range instead of restoring the old one; the
                        // listener then sets the flag back to true.
                        canRestore = false;
                        dismissPopupWindow();
                    }
                }
            }
        });
        // 起始时间
        editTextFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "起始时间输入框,被点击了");
                EditText editText = (EditText) v;
                showDatePickerDialog(editText);
            }
        });
        // 结束时间
        editTextToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "结束时间输入框,被点击了");
                EditText editText = (EditText) v;
                showDatePickerDialog(editText);
            }
        });
        // 弹窗关闭时恢复日期选中状态
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // When canRestore is true, the button, fromTime, toTime and isDay saved by the
                // season click are put back; after a successful OK only the flag is reset.
                Log.d(TAG, String.format("popupWindow onDismiss, 是否可以恢复转态: %b", canRestore));
                if (canRestore) {
                    /**
                     * 取消 日期样式改变
                     */
                    if (txtCurrentDate != null) {
                        txtCurrentDate.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
                    }
                    // txtTempDate is written only by the season handler, and that handler is the
                    // only place the popup is shown from.
                    txtTempDate.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
                    txtCurrentDate = txtTempDate;
                    fromTime = tempFromTime;
                    toTime = tempToTime;
                    isDay = tempIsDay;
                }
                canRestore = true;
            }
        });
    }

    /**
     * 编辑获取选中日期时间
     */
    private void showDatePickerDialog(EditText editText) {
        // 起始
        String dateToString = (editText.getId() == R.id.et_from_date) ? getFromTimeOfFilter() : getToTimeOfFilter();
        // The dialog starts from the date held in fromTime or toTime rather than from the field's
        // text, split on '-' into year, month and day.
        String[] dateArray = dateToString.split("-");
        int year = Integer.parseInt(dateArray[0]);
        // DatePickerDialog counts months from zero, so a month part of 3 becomes 2 here, and
        // onDateSet adds the 1 back.
        int month = Integer.parseInt(dateArray[1]) - 1;
        int day = Integer.parseInt(dateArray[2]);

        // 日期时间选择器
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                ChartActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // 将选择的日期格式化为字符串
                        String selectedDate = String.format("%s-%s-%s", year, month + 1, dayOfMonth); // 月份从0开始，因此需要+1
                        Log.d(TAG, selectedDate);
                        // 将选择的日期显示在文本框中
                        editText.setText(selectedDate);
                    }
                },
                year, month, day);
        datePickerDialog.show();
    }

    /**
     * 获取日期控件起始时间
     */
    private Date getFromTimeOfEditText() {
        String dateToString = editTextFromDate.getText().toString();
        return DateTimeConverterUtils.localDayStrToLocalDayDate(dateToString);
    }

    /**
     * 获取日期控件结束时间
     */
    private Date getToTimeOfEditText() {
        String dateToString = editTextToDate.getText().toString();
        return DateTimeConverterUtils.localDayStrToLocalDayDate(dateToString);
    }

    /**
     * 隐藏弹窗
     */
    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // 资源对象
        res = getResources();
        // A stored token that fails validation closes every registered activity and skips the
        // rest, so no intent extras or views are read; a missing token passes through.
        token = FileUtils.getToken(ChartActivity.this);
        if (token != null && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }
        Intent intent = getIntent();
        // 站点id
        siteId = intent.getStringExtra("siteId");
        // 测试测位置id
        measureLocationId = intent.getStringExtra("measureLocationId");
        // 测试测位置名称
        measureLocationName = intent.getStringExtra("measureLocationName");

        machineSetCategory = intent.getStringExtra("machineSetCategory");
        // The machine category picks the vibrating-screen layout: the direction bar is hidden, the
        // displacement and frequency trend buttons are shown, and displacement is highlighted for
        // both trend and spectrum.
        isVibrationScreen = machineSetCategory.equals(MachineSetCategory.VibratingScreen.toString());
        if (isVibrationScreen) {
            llChartDirection.setVisibility(View.GONE);
            txtToDisTrend.setVisibility(View.VISIBLE);
            txtToFreqTrend.setVisibility(View.VISIBLE);
            highlightCurrentTrend(txtToDisTrend);
            highlightCurrentFft(txtToDisFft);
        }

        // The starting direction comes from the object held by IntentUtils rather than from the
        // intent extras.
        measureDirectionCode = (MeasureDirectionCode) IntentUtils.getInstance().getObjectExtra();
        // A vibrating screen keeps every series on the vertical direction, whatever its z axis.
        if (isVibrationScreen) measureDirectionCode = MeasureDirectionCode.Vertical;
        // 当前日期
        Date currentDate = new Date();
        // 起始结束日期转换
        Date localDay = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(currentDate));
        // 当天开始时间
        String begin = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, true);
        // Today's local bounds converted to UTC form the default day range; the day button repeats
        // the same steps.
        String beginUTC = DateTimeConverterUtils.localStrToUtcStr(begin);
        fromTime = beginUTC;
        // 当天结束时间
        String end = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, false);
        String endUTC = DateTimeConverterUtils.localStrToUtcStr(end);
        toTime = endUTC;
        /**
         * 日趋势状态。
         */
        txtDay.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
        // The screen starts in day mode; isDay also picks the label style of the trend x axis.
        txtCurrentDate = txtDay;
        isDay = true;

        // 当前测试位置名称
        txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        // The back icon and title are set only when a location name was passed in.
        if (measureLocationName != null) {
            toolbar.setNavigationIcon(R.drawable.btn_back);
            txtToolbarTitle.setText(measureLocationName);
            // 标题超过24个字符时缩小字号
            if (txtToolbarTitle.length() > 24) {
                txtToolbarTitle.setTextSize(10);
            }
        }
    }

    /**
     * Callable from any thread, since the handler runs on the main looper; the string resource is
     * resolved here and rides along as msg.obj for the error branch to show.
     */
    private void sendMessage(int whatValue, int resId) {
        Message message = new Message();
        message.what = whatValue;
        String msg = res.getString(resId);
        message.obj = msg;
        handler.sendMessage(message);
    }

    /**
     * Runs on the main thread after a Line message. Both charts and their titles are cleared,
     * then, if the shared recording is loaded, the x/y arrays for the highlighted direction are
     * built in the current unit and drawn, wave first. When no sub matches, the arrays stay null
     * and drawLine draws nothing.
     */
    private void drawWaveAndFft() {
        // 清空数据
        clearLineChart();
        // 清空文件信息
        clearLineTitle();
        if (recording != null) {
            String currentYUnit = getCurrentYUnit();
            // 初始化 波形、频谱x，y轴数据
            initWfmAndFftData(recording, currentYUnit);
            // 波形
            drawWave(currentYUnit);
            // 频谱
            drawFft(fftXValues, fftYValues, currentYUnit);
        }
    }

    /**
     * Does nothing when no dialog is open, which lets the handler call both dismiss methods after
     * any error.
     */
    public void dismissTrendDialog() {
        if (trendProgressDialog != null) {
            trendProgressDialog.dismiss();
            trendProgressDialog = null;
        }
    }

    public void dismissLineDialog() {
        if (lineProgressDialog != null) {
            lineProgressDialog.dismiss();
            lineProgressDialog = null;
        }
    }

    /**
     * Each call builds a new dialog and stores it in the field that dismissTrendDialog closes; it
     * is cancelable, and the load keeps running after a cancel, so the handler still draws.
     */
    public void initTrendDialog() {
        String loading = res.getString(R.string.loading);
        trendProgressDialog = new Dialog(this, R.style.progress_dialog);
        trendProgressDialog.setContentView(R.layout.layout_loading_dialog);
        trendProgressDialog.setCancelable(true);
        trendProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = trendProgressDialog.findViewById(R.id.txt_loading);
        msg.setText(loading);
        trendProgressDialog.show();
    }

    public void initLineDialog() {
        String loading = res.getString(R.string.loading);
        lineProgressDialog = new Dialog(this, R.style.progress_dialog);
        lineProgressDialog.setContentView(R.layout.layout_loading_dialog);
        lineProgressDialog.setCancelable(true);
        lineProgressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = lineProgressDialog.findViewById(R.id.txt_loading);
        msg.setText(loading);
        lineProgressDialog.show();
    }

    /**
     * Starts a full reload for the current range and filters: charts, titles and the unit state
     * are cleared, fresh dataset lists made, the direction from measureDirectionCode highlighted,
     * the loading dialog shown and the trend fetched on a worker. The worker posts Trend when
     * getTrendData built a chart and Error with trend_is_empty otherwise; getTrend may already
     * have posted its own error before that.
     */
    private void initOrReDrawTrend() {
        // 清空图表数据
        clearChart();
        // 清除文本信息
        clearTitle();
        // 温度数据
        temperatureDataSets = new ArrayList<>();
        // 振动数据
        vibrationDataSets = new ArrayList<>();

        // 默认水平
        if (measureDirectionCode != null) {
            if (measureDirectionCode.equals(MeasureDirectionCode.Horizontal)) {
                txtCurrentDirection = txtHorizontal;
            } else if (measureDirectionCode.equals(MeasureDirectionCode.Vertical)) {
                txtCurrentDirection = txtVertical;
            } else if (measureDirectionCode.equals(MeasureDirectionCode.Axial)) {
                txtCurrentDirection = txtAxial;
            }
            if (txtCurrentDirection != null) {
                txtCurrentDirection.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
            }
        }

        // 当前趋势在主线程清空，加载完成后再设置
        trendChart = null;
        // 提示加载中
        initTrendDialog();
        // 子线程初始化 趋势数据
        ExecutorService executorService = ThreadPoolExecutorUtils.newFixedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format( Thread.currentThread().getName(), "初始化趋势数据"));
                try {
                    // 加载趋势
                    TrendChart trendData = getTrendData();
                    if (trendData != null) {
                        sendMessage(ChartActivityMessage.Trend.ordinal(), R.string.load_successful);
                    } else {
                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.trend_is_empty);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * Resets the temperature title to its plain ℃ form, then the vibration, wave and spectrum
     * titles.
     */
    private void clearTitle() {
        Log.d(TAG, "清空 温度趋势标题");
        setTitleYUnit(res.getString(R.string.txt_temperature_trend), "℃", txtTemperatureTrendTitle, false);
        clearVibrationTrendAndLineTitle();
    }

    private void clearVibrationTrendAndLineTitle() {
        Log.d(TAG, "清空 振动趋势标题");
        String txtVibrationTrend = res.getString(R.string.txt_vibration_trend);
        // Defaults follow the unit set by clearVibrationTrendAndLineChart, which runs first: a
        // vibrating screen uses disp, so the title reads mm with no rms suffix, and other machines
        // use vel, so it reads mm/s rms.
        if (isVibrationScreen) {
            setTitleYUnit(txtVibrationTrend, "mm", txtVibrationTrendTitle, false);
        } else {
            setTitleYUnit(txtVibrationTrend, "mm/s", txtVibrationTrendTitle, false);
        }
        clearLineTitle();
    }

    private void clearLineTitle() {
        clearWfmTitle();
        clearFftTitle();
    }

    /**
     * Maps currentUnitType to the y unit: acc gives g, disp gives μm pk-pk, and vel or any other
     * value gives mm/s. The pk-pk string is also what several places test to leave out the rms
     * suffix.
     */
    private String getCurrentYUnit() {
        String yUnit;
        if (currentUnitType.equals("acc")) {
            yUnit = "g";
        } else if (currentUnitType.equals("disp")) {
            yUnit = "μm pk-pk";
        } else {
            yUnit = "mm/s";
        }
        return yUnit;
    }

    /**
     * The wave title goes back to mm/s with isWave true, so it never gets an rms suffix.
     */
    private void clearWfmTitle() {
        Log.d(TAG, "清空 波形标题");
        String yUnit = "mm/s";
        setTitleYUnit(res.getString(R.string.txt_wave_chart), yUnit, txtWaveChartTitle, true);
        txtWaveOverall.setText("");
        txtWaveX.setText("");
    }

    /**
     * Unlike the wave title, the spectrum title passes isWave false, so it gets rms unless the
     * current unit is displacement.
     */
    private void clearFftTitle() {
        Log.d(TAG, "清空 频谱标题");
        String yUnit = "mm/s";
        setTitleYUnit(res.getString(R.string.txt_fft_chart), yUnit, txtFftChartTitle, false);
        txtFftOverall.setText("");
        txtFftX.setText("");
    }

    /**
     * Clearing a chart drops its LineData; the dataset lists are emptied too, because
     * getTrendLineData appends to them.
     */
    private void clearChart() {
        Log.d(TAG, "清空 温度趋势图");
        if (temperatureTrendChart != null) {
            // 清空图表
            temperatureTrendChart.clear();
            temperatureTrendChart.notifyDataSetChanged();
        }

        if (temperatureDataSets != null) {
            temperatureDataSets.clear();
        }

        // 振动趋势图
        clearVibrationTrendAndLineChart();
    }

    /**
     * Puts the unit state back to the machine's default and clears showTrendManual, so the next
     * vibration draw loads the newest recording by itself. Used both for a full reload and for a
     * direction switch.
     */
    private void clearVibrationTrendAndLineChart() {
        Log.d(TAG, "清空 振动趋势图");
        showTrendManual = false;
        if (isVibrationScreen) {
            setCurrentUnitType("disp");
            highlightCurrentTrend(txtToDisTrend);
            highlightCurrentFft(txtToDisFft);
        } else {
            setCurrentUnitType("vel");
            highlightCurrentTrend(txtToVelTrend);
            highlightCurrentFft(txtToVelFft);
        }
        clearVibrationTrendChart();
        clearLineChart();
    }

    /**
     * Nulling the arrays makes drawLine skip a chart when the next recording has no matching
     * direction, and makes playWave do nothing.
     */
    private void clearLineChart() {
        /**
         * 清空波形、频谱图
         */
        clearWfmChart();
        clearFftChart();
        wfmXValues = null;
        wfmYValues = null;
        fftXValues = null;
        fftYValues = null;
    }

    private void clearVibrationTrendChart() {
        Log.d(TAG, "清空 振动趋势图");

        if (vibrationTrendChart != null) {
            // 清空图表
            vibrationTrendChart.clear();
            vibrationTrendChart.notifyDataSetChanged();
        }

        if (vibrationDataSets != null) {
            vibrationDataSets.clear();
        }
    }

    private void clearWfmChart() {
        Log.d(TAG, "清空 波形图");

        if (waveLineChart != null) {
            // 清空图表
            waveLineChart.clear();
            waveLineChart.notifyDataSetChanged();
        }
    }

    private void clearFftChart() {
        Log.d(TAG, "清空 频谱图");

        if (fftLineChart != null) {
            // 清空图表
            fftLineChart.clear();
            fftLineChart.notifyDataSetChanged();
        }
    }

    /**
     * Runs on the main thread after a Trend message and reads the chart built by the worker.
     * Temperature is drawn when it has points; vibration is drawn for the direction named by
     * measureDirectionCode when that direction has velocity points. A vibrating screen draws
     * displacement in mm, other machines velocity in mm/s.
     */
    private void initTrend() {
        if (trendChart != null) {
            /////////////////////////////////////////////////////////////////////////////////
            // 初始化温度趋势
            List<Point> trendTemperaturePointList = trendChart.getTrendTemperaturePointList();
            if (trendTemperaturePointList != null && trendTemperaturePointList.size() > 0) {
                // 温度
                drawTemperatureAndVibrationTrend(
                        null,
                        temperatureTrendChart,
                        "℃",
                        ChartLineType.Temperature,
                        "温度趋势",
                        ChartLineType.TemperatureWarning,
                        ChartLineType.TemperatureAlert,
                        ChartLineType.TemperatureDanger,
                        TrendType.TEMP
                );
            }
            ///////////////////////////////////////////////////////////////////////////////////
            // 初始化振动趋势
            if (measureDirectionCode != null) {
                Direction direction = null;
                // 当前选中的测试位置及趋势
                if (measureDirectionCode.equals(MeasureDirectionCode.Horizontal)) {
                    direction = trendChart.getHorizontal();
                } else if (measureDirectionCode.equals(MeasureDirectionCode.Vertical)) {
                    direction = trendChart.getVertical();
                } else if (measureDirectionCode.equals(MeasureDirectionCode.Axial)) {
                    direction = trendChart.getAxial();
                }
                if (direction != null) {
                    String txtVibrationTrend = res.getString(R.string.txt_vibration_trend);
                    // 振动趋势
                    List<Point> velVibrationPointList = direction.getVelVibrationPointList();
                    if (velVibrationPointList != null && velVibrationPointList.size() > 0) {
                        if (isVibrationScreen) {
                            // 标题
                            setTitleYUnit(txtVibrationTrend, "mm", txtVibrationTrendTitle, false);
                            // 绘制
                            drawTemperatureAndVibrationTrend(
                                    direction,
                                    vibrationTrendChart,
                                    "mm",
                                    ChartLineType.Vibration,
                                    "振动趋势",
                                    ChartLineType.VibrationWarning,
                                    ChartLineType.VibrationAlert,
                                    ChartLineType.VibrationDanger,
                                    TrendType.DISP
                            );
                        } else {
                            // 标题
                            setTitleYUnit(txtVibrationTrend, "mm/s", txtVibrationTrendTitle, false);
                            // 绘制
                            drawTemperatureAndVibrationTrend(
                                    direction,
                                    vibrationTrendChart,
                                    "mm/s",
                                    ChartLineType.Vibration,
                                    "振动趋势",
                                    ChartLineType.VibrationWarning,
                                    ChartLineType.VibrationAlert,
                                    ChartLineType.VibrationDanger,
                                    TrendType.VEL
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * The pk-pk unit is shortened to μm for the title and axis labels; g or mm/s pass through
     * unchanged. The title keeps isWave true, so no rms suffix is added.
     */
    private void drawWave(String yUnit) {
        String txtWaveChartTitleValue = "";
        // 初始化标题
        if (yUnit.equals("μm pk-pk")) {
            txtWaveChartTitleValue = "μm";
        } else {
            txtWaveChartTitleValue = yUnit;
        }
        setTitleYUnit(res.getString(R.string.txt_wave_chart), txtWaveChartTitleValue, txtWaveChartTitle, true);
        // 初始化图样式
        initLineChart(waveLineChart, txtWaveChartTitleValue, true);
        // 初始化并绘制折线
        drawLine(waveLineChart, wfmXValues, wfmYValues, txtWaveChartTitleValue, true);
    }

    /**
     * Stops any playing audio first, since the arrays it plays are about to be replaced. A
     * recording is used only with exactly three directional subs; the first sub whose direction
     * matches the highlighted button fills the arrays and ends the loop. Another count, or no
     * match, leaves the arrays null from clearLineChart.
     */
    private void initWfmAndFftData(Recording recording, String yUnit) {
        // 停止播放
        stopWave();
        List<DirectionalRecording> subs = recording.getSubs();
        if (subs == null || subs.size() != 3) return;
        for (DirectionalRecording sub : subs) {
            MeasureDirectionCode direction = sub.getDirection();
            boolean horizontal = txtCurrentDirection.getId() == R.id.txt_horizontal;
            boolean axial = txtCurrentDirection.getId() == R.id.txt_axial;
            boolean vertical = txtCurrentDirection.getId() == R.id.txt_vertical;
            if (horizontal && MeasureDirectionCode.Horizontal == direction) {
                // 水平
                initWfmAndFftXYValues(yUnit, sub);
                break;
            } else if (vertical && MeasureDirectionCode.Vertical == direction) {
                // 垂直
                initWfmAndFftXYValues(yUnit, sub);
                break;
            } else if (axial && MeasureDirectionCode.Axial == direction) {
                // 轴向
                initWfmAndFftXYValues(yUnit, sub);
                break;
            }
        }
    }

    /**
     * The waveform delta goes into a field because playWave later builds the sample rate from it;
     * the spectrum delta is used only here.
     */
    private void initWfmAndFftXYValues(String yUnit, DirectionalRecording sub) {
        Waveform wfm = sub.getWaveform();
        wfmDelta = wfm.getDelta();
        float[] wfmChart = wfm.getChart();
        double wfmRmsOverall = wfm.getRmsOverall();

        Spectrum spc = sub.getSpectrum();
        double delta = spc.getDelta();
        float[] chart1 = spc.getChart();
        double rmsOverall = spc.getRmsOverall();

        initWfmXYValues(wfmDelta, wfmChart, yUnit, wfmRmsOverall);
        initFftXYValues(delta, chart1, yUnit, rmsOverall);
    }

    /**
     * The overall is rounded to three places. With the pk-pk unit the label uses the peak-to-peak
     * prefix and no rms; otherwise an overall of 1.23456 in mm/s reads as the overall prefix
     * followed by 1.235 mm/s rms.
     */
    private void initWfmXYValues(double delta, float[] wfmChart, String yUnit, double wfmRmsOverall) {
        // 波形
        handleWfmXYValues(delta, wfmChart, yUnit);
        // 全局
        wfmRmsOverall = MathUtils.round(wfmRmsOverall, 3);
        String txtWaveOverallValue = res.getString(R.string.txt_wave_fft_overall) + wfmRmsOverall + " " + yUnit;
        // 判断是否为pk-pk，后面不加rms
        if (yUnit.equals("μm pk-pk")) {
            txtWaveOverallValue = res.getString(R.string.txt_wave_fft_pk_pk) + wfmRmsOverall + " " + yUnit;
        } else {
            txtWaveOverallValue += " rms";
        }
        txtWaveOverall.setText(txtWaveOverallValue);
    }

    /**
     * Sample i sits at i × delta seconds, so with delta 0.0005 sample 0 is at 0 s and sample 100
     * at 0.05 s.
     */
    private void handleWfmXYValues(double delta, float[] wfmChart, String yUnit) {
        // 波形
        int wfmYLength = wfmChart.length;
        wfmXValues = new double[wfmYLength];
        wfmYValues = new float[wfmYLength];
        for (int i = 0; i < wfmYLength; i++) {
            double xx = i * delta;
            float yy = wfmChart[i];
            wfmXValues[i] = xx;
            wfmYValues[i] = yy;
        }
    }

    /**
     * Bin i sits at (i + 1) × delta hertz, so the first value is plotted at delta rather than at
     * 0; with delta 0.5 Hz, index 0 is 0.5 Hz and index 9 is 5 Hz.
     */
    private void handleFftXYValues(double delta, float[] fftChart, String yUnit) {
        // 频谱
        int fftYLength = fftChart.length;
        fftXValues = new double[fftYLength];
        fftYValues = new float[fftYLength];
        for (int i = 0; i < fftYLength; i++) {
            double xx = (i + 1) * delta;
            float yy = fftChart[i];
            fftXValues[i] = xx;
            fftYValues[i] = yy;
        }
    }

    /**
     * Rounded like the wave overall, but the prefix stays the overall label for every unit; only
     * the rms suffix is dropped for pk-pk.
     */
    private void initFftXYValues(double delta, float[] fftChart, String yUnit, double rmsOverall) {
        // 频谱
        handleFftXYValues(delta, fftChart, yUnit);
        // 全局
        rmsOverall = MathUtils.round(rmsOverall, 3);
        String txtFftOverallValue = res.getString(R.string.txt_wave_fft_overall) + rmsOverall + " " + yUnit;
        // 判断是否为pk-pk，后面不加rms
        if (!yUnit.equals("μm pk-pk")) {
            txtFftOverallValue += " rms";
        }
        txtFftOverall.setText(txtFftOverallValue);
    }

    /**
     * 设置标题
     *
     * @param titleName 标题
     * @param yUnit     y单位
     * @param txtTitle  标题控件
     * @param isWave    是否波形
     */
    private void setTitleYUnit(String titleName, String yUnit, TextView txtTitle, boolean isWave) {
        // Builds title (unit) and adds rms inside the brackets unless the unit is ℃, the title is
        // a wave title, or the current unit type is disp. The suffix follows currentUnitType, not
        // the yUnit argument, so callers set the unit type first; the vibration title with mm/s
        // while the type is vel reads title (mm/s rms), and with mm while the type is disp reads
        // title (mm).
        StringBuilder buffer = new StringBuilder(titleName);
        buffer.append(" ");
        buffer.append("(");
        buffer.append(yUnit);
        if (!yUnit.equals("℃")) {
            if (!isWave) {
                String currentYUnit = getCurrentYUnit();
                // 判断是否为pk-pk，后面不加rms
                if (!currentYUnit.equals("μm pk-pk")) {
                    buffer.append(" ");
                    buffer.append("rms");
                }
            }
        }
        buffer.append(")");
        txtTitle.setText(buffer.toString());
    }

    /**
     * 趋势数据 转换类
     */
    private TrendChart getTrendData() throws MySocketTimeoutException {
        // Built in a local so that an empty or failed load returns null. The field is cleared on
        // the main thread before the load starts and is set only once the chart is complete. The
        // direction and unit click handlers return early while the field is null.
        TrendChart trendChart = null;
        // 趋势数据
        Trend trend = getTrend();
        // Three Direction objects and parallel lists are built from the recordings. isWave,
        // recordingIdList and txtXValueList get one entry per accepted recording, and
        // getTrendLineData reads every point list with that same index, so each branch below
        // appends to all three together or not at all.
        if (trend != null) {
            // 水平
            Direction horizontalDirection = new Direction();
            // 轴向
            Direction axialDirection = new Direction();
            // 垂直
            Direction verticalDirection = new Direction();

            // is wave
            List<Boolean> isWave = new ArrayList<>();
            // 编号
            List<String> recordingIdList = new ArrayList<>();
            // 时间坐标轴
            List<String> txtXValueList = new ArrayList<>();
            // 温度点
            List<Point> trendTemperaturePoints = new ArrayList<>();

            // 水平-速度
            List<Point> horizontalVibrationPoints = new ArrayList<>();
            // 垂直-速度
            List<Point> verticalVibrationPoints = new ArrayList<>();
            // 轴向-速度
            List<Point> axialVibrationPoints = new ArrayList<>();
            // 水平-加速度
            List<Point> horizontalVibrationPoints2 = new ArrayList<>();
            // 垂直-加速度
            List<Point> verticalVibrationPoints2 = new ArrayList<>();
            // 轴向-加速度
            List<Point> axialVibrationPoints2 = new ArrayList<>();
            // 垂直 -位移
            List<Point> horizontalVibrationPoints3 = new ArrayList<>();
            // 垂直 -频率
            List<Point> horizontalVibrationPoints4 = new ArrayList<>();


            // 时间轴点集合
            List<MeasureLocationTrendPoint> recordings = trend.getRecordings();
            // 空集合
            if (recordings == null || recordings.size() == 0) {
                // A missing or empty list returns here. The result is null, and the caller
                // posts trend_is_empty.
                return trendChart;
            }
            // On a vibrating screen all series go to the vertical direction, chosen by the scalar
            // code; each series' unit comes from its scalars, the last one read setting it. Codes
            // other than the five below add nothing.
            if (isVibrationScreen) {
                for (MeasureLocationTrendPoint recording : recordings) {
                    // Index, id, time and points are appended only for a vibrating-screen
                    // recording with exactly five derived scalars.
                    List<DerivedScalar> derivedScalars = recording.getDerivedScalars();
                    if (derivedScalars != null && derivedScalars.size() == 5) {
                        isWave.add(recording.isHasWave());
                        recordingIdList.add(recording.getId());
                        txtXValueList.add(recording.getTimestamp());
                        // 振动筛
                        for (DerivedScalar scalar : derivedScalars) {
                            String c = scalar.getC();
                            String u = scalar.getU();
                            float v = scalar.getV();
                            AlarmSeverity s = scalar.getS();

                            ThresholdVs thresholdVs = scalar.getTh();
                            Threshold threshold1 = null;
                            if (thresholdVs != null) {
                                threshold1 = new Threshold(thresholdVs);
                            }

                            // Every scalar becomes a point with its own severity and threshold, so
                            // threshold lines can be drawn for any series that carries one.
                            Point point = new Point(v, s, threshold1);
                            if ("VsDisp".equals(c)) {
                                // 垂直 -位移
                                horizontalVibrationPoints3.add(point);
                                verticalDirection.setDispYUnit(u);
                            } else if ("VsVel".equals(c)) {
                                // 垂直 -速度
                                verticalVibrationPoints.add(point);
                                verticalDirection.setVelYUnit(u);
                            } else if ("VsAcc".equals(c)) {
                                // 垂直 -加速度
                                verticalVibrationPoints2.add(point);
                                verticalDirection.setAccYUnit(u);
                            } else if ("VsFreq".equals(c)) {
                                // 垂直 -频率
                                horizontalVibrationPoints4.add(point);
                                verticalDirection.setFreqYUnit(u);
                            } else if ("VsTemp".equals(c)) {
                                // 温度曲线
                                trendTemperaturePoints.add(point);
                            }
                        }
                    }
                }
            } else {
                // Other machines: a recording is accepted in one of three shapes, chosen by its
                // alarm list. Four alarms give velocity and acceleration points per named
                // direction plus temperature; one alarm is temperature alone; a missing list falls
                // back to the per-direction eigenvalues. Lists of any other length are skipped
                // with no index appended.
                for (MeasureLocationTrendPoint recording : recordings) {
                    List<Alarm> alarmArray = recording.getAlarms();
                    if (alarmArray != null) {
                        if (alarmArray.size() == 4) {
                            isWave.add(recording.isHasWave());
                            recordingIdList.add(recording.getId());
                            txtXValueList.add(recording.getTimestamp());
                            // array 长度 4 是有效的
                            for (Alarm alarm : alarmArray) {
                                String target = alarm.getTarget();
                                float value = alarm.getValue();
                                Float accRms = alarm.getAccRms();
                                AlarmSeverity severity = alarm.getSeverity();
                                Threshold threshold = alarm.getThreshold();

                                // 速度
                                Point velPoint = new Point(value, severity, threshold);

                                // 加速度
                                Point accPoint;
                                if (accRms != null) {
                                    accPoint = new Point(accRms, AlarmSeverity.Ok, null);
                                } else {
                                    accPoint = new Point(accRms, AlarmSeverity.Unknown, null);
                                }

                                // Targets are matched by substring: a null target or one
                                // containing temperature goes to the temperature list; otherwise
                                // horizontal, vertical and axial are tried in that order, and a
                                // target matching none of them adds no point.
                                if (target != null && !target.contains("temperature")) {
                                    if (target.contains("horizontal")) {
                                        // 水平
                                        horizontalVibrationPoints.add(velPoint);
                                        horizontalVibrationPoints2.add(accPoint);
                                    } else if (target.contains("vertical")) {
                                        // 垂直
                                        verticalVibrationPoints.add(velPoint);
                                        verticalVibrationPoints2.add(accPoint);
                                    } else if (target.contains("axial")) {
                                        // 轴向
                                        axialVibrationPoints.add(velPoint);
                                        axialVibrationPoints2.add(accPoint);
                                    }
                                } else {
                                    trendTemperaturePoints.add(velPoint);
                                }
                            }
                        } else if (alarmArray.size() == 1) {
                            isWave.add(recording.isHasWave());
                            recordingIdList.add(recording.getId());
                            txtXValueList.add(recording.getTimestamp());
                            // array 长度 1 只有温度
                            for (Alarm alarm : alarmArray) {
                                String target = alarm.getTarget();
                                float value = alarm.getValue();
                                AlarmSeverity severity = alarm.getSeverity();
                                Threshold threshold = alarm.getThreshold();
                                Point power1Point = new Point(value, severity, threshold);

                                // One shared zero point with Unknown severity goes into all six
                                // direction lists, so their indices stay in step with the
                                // timestamp list; without it every later vibration point would
                                // pair with the wrong timestamp.
                                if (target == null || target.contains("temperature")) {
                                    // 温度点，振动各方向补未知点
                                    trendTemperaturePoints.add(power1Point);
                                    Point unknownPoint = new Point(0f, AlarmSeverity.Unknown, null);
                                    verticalVibrationPoints.add(unknownPoint);
                                    verticalVibrationPoints2.add(unknownPoint);
                                    horizontalVibrationPoints.add(unknownPoint);
                                    horizontalVibrationPoints2.add(unknownPoint);
                                    axialVibrationPoints.add(unknownPoint);
                                    axialVibrationPoints2.add(unknownPoint);
                                }
                            }
                        }
                    } else {
                        // With no alarm list a recording counts only if all three eigenvalues
                        // exist. Every point gets Unknown severity and no threshold, and no
                        // acceleration points are added, so acceleration lists can be shorter than
                        // the timestamp list; indexes past their end are read as missing and
                        // skipped.
                        Eigenvalue horizontalEigenvalue = recording.getHorizontal();
                        Eigenvalue verticalEigenvalue = recording.getVertical();
                        Eigenvalue axialEigenvalue = recording.getAxial();

                        if (horizontalEigenvalue != null && verticalEigenvalue != null && axialEigenvalue != null) {
                            isWave.add(recording.isHasWave());
                            recordingIdList.add(recording.getId());
                            txtXValueList.add(recording.getTimestamp());
                            float temperature = recording.getTemperature();
                            trendTemperaturePoints.add(new Point(temperature, AlarmSeverity.Unknown, null));

                            float horizontal = horizontalEigenvalue.getValue();
                            horizontalVibrationPoints.add(new Point(horizontal, AlarmSeverity.Unknown, null));

                            float vertical = verticalEigenvalue.getValue();
                            verticalVibrationPoints.add(new Point(vertical, AlarmSeverity.Unknown, null));

                            float axial = axialEigenvalue.getValue();
                            axialVibrationPoints.add(new Point(axial, AlarmSeverity.Unknown, null));
                        }
                    }
                }
            }
            // Displacement and frequency lists are set only on the vertical direction; horizontal
            // and axial get velocity and acceleration only.
            horizontalDirection.setVelVibrationPointList(horizontalVibrationPoints);
            axialDirection.setVelVibrationPointList(axialVibrationPoints);
            verticalDirection.setVelVibrationPointList(verticalVibrationPoints);

            horizontalDirection.setAccVibrationPointList(horizontalVibrationPoints2);
            axialDirection.setAccVibrationPointList(axialVibrationPoints2);
            verticalDirection.setAccVibrationPointList(verticalVibrationPoints2);

            verticalDirection.setDispVibrationPointList(horizontalVibrationPoints3);
            verticalDirection.setFreqVibrationPointList(horizontalVibrationPoints4);

            trendChart = new TrendChart(horizontalDirection, axialDirection, verticalDirection, isWave, recordingIdList, txtXValueList, trendTemperaturePoints);
            // The finished chart is stored from this worker thread; the Trend message posted
            // afterwards is what lets the main thread read it.
            this.trendChart = trendChart;
        }

        return trendChart;
    }

    /**
     * 趋势数据
     * 优先尝试获取精简版数据，如果失败则回退到普通请求
     */
    private Trend getTrend() throws MySocketTimeoutException {
        // Site, location and both times must all be non-empty; otherwise request_error is posted
        // and null returned.
        if (siteId != null && measureLocationId != null && fromTime != null && toTime != null && !siteId.isEmpty() && !measureLocationId.isEmpty() && !fromTime.isEmpty() && !toTime.isEmpty()) {
            // 已登录验证
            if (token != null && !TokenUtils.isValidate(token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
                return null;
            }

            // The query carries the range and both filter flags, waveOnly=true and isDilute=true
            // by default; the same URL serves both the compact and the full request.
            String url = "https://api.trend.example/" + "api/v23/sites/" + siteId + "/measureLocations/" + measureLocationId + "/trend-improvement?from=" + fromTime + "&to=" + toTime + "&waveOnly=" + isWaveOnly + "&isDilute=" + isDilute;
            ITrendService iTrendService = new TrendServiceImpl();
            
            // 第一步：尝试获取精简版数据
            TrendCompact trendCompact = null;
            Trend trend = null;
            // Any exception from the compact request or its conversion is only logged; a compact
            // reply that fails or has no data falls through the same way, and the full request
            // below takes over.
            try {
                Result<TrendCompact> trendCompactResult = iTrendService.getTrendCompact(url, token);
                if (trendCompactResult != null && trendCompactResult.isSucceed() && trendCompactResult.getData() != null) {
                    trendCompact = trendCompactResult.getData();
                    trend = convertCompactToTrend(trendCompact);
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "精简版请求失败，回退到普通请求: " + e.getMessage());
            }
            
            // 第二步：如果精简版获取失败，回退到普通数据接口
            if (trend == null) {
                // A null result, or a success without data, posts error_failed and returns null. A
                // failed result sends its error to the server log and returns a null trend with no
                // message. In every null case getTrendData returns null, and the caller then posts
                // trend_is_empty.
                Result<Trend> trendResult = iTrendService.getTrend(url, token);
                if (trendResult == null) {
                    sendMessage(ChartActivityMessage.Error.ordinal(), R.string.error_failed);
                    return null;
                }
                if (trendResult.isSucceed()) {
                    trend = trendResult.getData();
                    if (trend == null) {
                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.error_failed);
                        return null;
                    }
                } else {
                    LogUtils.sendToServer(LogUtils.getErrorMessage(trendResult.getError().toString()));
                }
            }
            return trend;
        }
        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.request_error);
        ThreadUtils.threadSleepOneSecond();
        return null;
    }

    /**
     * 将精简版数据转换为完整版Trend对象
     */
    private Trend convertCompactToTrend(TrendCompact trendCompact) {
        // A missing compact trend or recordings list returns null, which sends getTrend to the
        // full request.
        if (trendCompact == null || trendCompact.getRecordings() == null) {
            return null;
        }
        
        List<MeasureLocationTrendPoint> recordings = new ArrayList<>();
        for (TrendPointCompact pointCompact : trendCompact.getRecordings()) {
            MeasureLocationTrendPoint point = new MeasureLocationTrendPoint();
            point.setId(pointCompact.getId());
            point.setTimestamp(pointCompact.getTimestamp());
            point.setTemperature(pointCompact.getTemperature());
            point.setHasWave(pointCompact.isHasWave());
            point.setSeverity(pointCompact.getSeverity());
            point.setAlarms(pointCompact.getAlarms());
            point.setDerivedScalars(pointCompact.getDerivedScalars());
            
            // 转换alarms到横向、竖向、轴向Eigenvalue（完整版需要）
            if (pointCompact.getAlarms() != null) {
                for (Alarm alarm : pointCompact.getAlarms()) {
                    Eigenvalue eigenvalue = new Eigenvalue();
                    eigenvalue.setValue(alarm.getValue());
                    eigenvalue.setAlarm(alarm.getSeverity());
                    String target = alarm.getTarget();
                    if (target != null) {
                        if ("axial".equals(target)) {
                            point.setAxial(eigenvalue);
                        } else if ("horizontal".equals(target)) {
                            point.setHorizontal(eigenvalue);
                        } else if ("vertical".equals(target)) {
                            point.setVertical(eigenvalue);
                        }
                    }
                }
            }
            
            recordings.add(point);
        }
        
        return new Trend(recordings);
    }

    /**
     * 当前的录波数据
     */
    private Recording recording;

    /**
     * 录波数据
     */
    private Recording getRecordingDetail(String siteId, String recordingId, String unitType) throws MySocketTimeoutException {
        // A site and a recording id are both needed; otherwise request_error is posted and null
        // returned.
        if (siteId != null && !siteId.isEmpty() && recordingId != null && !recordingId.isEmpty()) {
            boolean isHorizontal = txtCurrentDirection.getId() == R.id.txt_horizontal;
            boolean isAxial = txtCurrentDirection.getId() == R.id.txt_axial;
            boolean isVertical = txtCurrentDirection.getId() == R.id.txt_vertical;
            // The direction sent follows the highlighted button, falling back to All when none of
            // the three ids match.
            String direction = "All";
            if (isHorizontal) {
                // 水平
                direction = "Horizontal";
            } else if (isAxial) {
                // 轴向
                direction = "Axial";
            } else if (isVertical) {
                // 垂直
                direction = "Vertical";
            }
            // 已登录验证
            if (token != null && !TokenUtils.isValidate(token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
                return null;
            }
            // The request names the unit, one of acc, vel or disp from currentUnitType, and the
            // direction.
            String url = "https://api.trend.example/" + "api/sites/" + siteId + "/recordings/" + recordingId + "?unitType=" + unitType + "&direction=" + direction;
            RecordingServiceImpl iRecordingService = new RecordingServiceImpl();
            Result<Recording> result = iRecordingService.getRecording(url, token);
            // A null result returns null with no message, after which the callers post
            // recording_is_empty; a success without data posts error_failed first; a failed result
            // is sent to the server log.
            if (result == null) return null;
            if (result.isSucceed()) {
                Recording data = result.getData();
                if (data != null) {
                    return data;
                }
                sendMessage(ChartActivityMessage.Error.ordinal(), R.string.error_failed);
            } else {
                LogUtils.sendToServer(LogUtils.getErrorMessage(result.getError().toString()));
            }
            return null;
        }
        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.request_error);
        ThreadUtils.threadSleepOneSecond();
        return null;
    }

    /**
     * 组件
     */
    private void initComponent() {
        // toolbar 工具条
        toolbar = findViewById(R.id.toolbar);
        // 日趋势
        txtDay = findViewById(R.id.txt_day);
        // 周趋势
        txtWeek = findViewById(R.id.txt_week);
        // 月趋势
        txtMonth = findViewById(R.id.txt_month);
        // 季度趋势
        txtSeason = findViewById(R.id.txt_season);
        // 温度趋势标题
        txtTemperatureTrendTitle = findViewById(R.id.txt_temperature_trend_title);
        // 振动趋势标题
        txtVibrationTrendTitle = findViewById(R.id.txt_vibration_trend_title);
        // 波形标题
        txtWaveChartTitle = findViewById(R.id.txt_wave_chart_title);
        // 波形总体
        txtWaveOverall = findViewById(R.id.txt_wave_overall);
        // 频谱总体
        txtFftOverall = findViewById(R.id.txt_fft_overall);
        // 波形x
        txtWaveX = findViewById(R.id.txt_wave_x);
        // 播放
        txtPlay = findViewById(R.id.txt_play);
        //频谱x
        txtFftX = findViewById(R.id.txt_fft_x);
        // 频谱标题
        txtFftChartTitle = findViewById(R.id.txt_fft_chart_title);
        // 水平
        txtHorizontal = findViewById(R.id.txt_horizontal);
        // 轴向
        txtAxial = findViewById(R.id.txt_axial);
        // 垂直
        txtVertical = findViewById(R.id.txt_vertical);
        // 温度趋势图
        temperatureTrendChart = findViewById(R.id.temperatureTrendChart);
        // 振动趋势图
        vibrationTrendChart = findViewById(R.id.vibrationTrendChart);
        // 波形折线图
        waveLineChart = findViewById(R.id.waveLineChart);
        // 频谱图
        fftLineChart = findViewById(R.id.fftLineChart);
        // 加速度频谱
        txtToAccFft = findViewById(R.id.txt_to_acc_fft);
        // 速度频谱
        txtToVelFft = findViewById(R.id.txt_to_vel_fft);
        // 位移频谱
        txtToDisFft = findViewById(R.id.txt_to_dis_fft);
        // 加速度振动趋势图
        txtToAccTrend = findViewById(R.id.txt_to_acc_trend);
        // 速度
        txtToVelTrend = findViewById(R.id.txt_to_vel_trend);
        // 位移
        txtToDisTrend = findViewById(R.id.txt_to_dis_trend);
        // 频率
        txtToFreqTrend = findViewById(R.id.txt_to_freq_trend);
        // 默认速度
        txtCurrentTrend = txtToVelTrend;
        // Velocity is the default selected trend and spectrum unit; initData switches both to
        // displacement on a vibrating screen.
        txtCurrentFft = txtToVelFft;
        // 温度卡片
        llTemperature = findViewById(R.id.ll_temperature);
        // 振动趋势卡片
        llTrendVibration = findViewById(R.id.ll_trend_vibration);
        // 波形卡片
        llTrendWave = findViewById(R.id.ll_trend_wave);
        // 频谱卡片
        llTrendFft = findViewById(R.id.ll_trend_fft);
        // 方向切换
        llChartDirection = findViewById(R.id.ll_chart_direction);
        // 收缩/展开
        imgArrow = findViewById(R.id.img_arrow);
        // 温度趋势图放大
        ivTemperatureTrend = findViewById(R.id.iv_temperature_trend);
        // 振动趋势图放大
        ivRecordingTrend = findViewById(R.id.iv_recording_trend);
        // 波形 放大
        ivWave = findViewById(R.id.iv_wave);
        // 频谱 放大
        ivFft = findViewById(R.id.iv_fft);

        // 筛选组件
        btnFilter = findViewById(R.id.btn_filter);
        tvFilterLabel = findViewById(R.id.tv_filter_label);

        /**
         * 点击事件
         */
        initClickListener();
        // 初始化图标颜色
        updateFilterIconColor();
    }

    /**
     * Synchronized on the activity, like the swap in playWave, so a stop and a new player from
     * different threads cannot interleave. The player is destroyed and dropped; a second call
     * finds null and does nothing.
     */
    private synchronized void stopWave() {
        if (wavAudioPlayerUtils != null) {
            wavAudioPlayerUtils.destroy();
            wavAudioPlayerUtils = null;
        }
    }

    /**
     * A player is built at the waveform's sample rate and takes the place of any earlier one, then
     * the samples are written into an in-memory WAV stream and played. Nothing happens when there
     * is no waveform.
     */
    private void playWave() {
        if (wfmYValues != null && wfmYValues.length > 0) {
            ByteArrayOutputStream out = null;
            try {
                // 波形频率 采样率
                int sampleRate = (int) (1 / wfmDelta);
                WavAudioPlayerUtils player = new WavAudioPlayerUtils(sampleRate);
                synchronized (this) {
                    stopWave();
                    wavAudioPlayerUtils = player;
                }

                // 1.写入内存
                out = new ByteArrayOutputStream();
                WaveGeneratorUtils.write(out, wfmYValues, wfmDelta);
                byte[] audioData = out.toByteArray();

                // 2.播放音频
                player.play(audioData);
            } catch (IOException e) {
                // IO failures are rethrown as the unchecked MyException; the play label's worker
                // catches it as a RuntimeException and posts an error.
                throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
                    }
                }
            }
        }
    }

    /**
     * 高亮数据点
     */
    private void highlightValue(LineChart lineChart, LineData data, float[] dataChart) {
        // Sweeps the highlight across the wave chart while the audio plays. Wave x values are i ×
        // delta seconds, so xMax is the waveform length in seconds and a duration of xMax × 1000
        // ms makes the sweep run in real time; a 0.5 s waveform sweeps for 500 ms.
        if (dataChart == null) {
            return;
        }
        int length = dataChart.length;
        float xMax = data.getXMax();
        cancelAnimator();
        // Any earlier sweep is cancelled first, so only one animator drives the highlight. The
        // start is xMax minus the sample count, clamped at 0; a 0.5 s waveform of 1000 samples
        // gives 0.5 − 1000, so the sweep starts at 0 s.
        animator = ValueAnimator.ofFloat(Math.max(0, xMax - length), xMax);

        // 设置高亮动画持续时间（单位：毫秒）
        animator.setDuration((long) (xMax * 1000));

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes the current time, rounded to two places, to the wave x label
                // and highlights that x on the first dataset.
                float animatedValue = (float) animation.getAnimatedValue();
                txtWaveX.setText(MathUtils.round(animatedValue, 2) + " s");
                // 设置高亮显示指定值的数据点
                Highlight highlight = new Highlight(animatedValue, 0, 0);
                lineChart.highlightValue(highlight);
            }
        });

        // 设置动画插值器
        animator.setInterpolator(new LinearInterpolator());

        // 设置高亮次数
        animator.setRepeatCount(0);

        // 开始动画
        animator.start();
    }

    /**
     * 显示筛选对话框
     */
    private void showFilterDialog() {
        // The check boxes start from the current flags. Confirm reloads the whole trend only when
        // at least one flag changed, since both flags are part of the trend URL; cancel changes
        // nothing.
        View dialogView = getLayoutInflater().inflate(R.layout.filter_dialog_layout, null);
        CheckBox cbDilute = dialogView.findViewById(R.id.cb_dilute_dialog);
        CheckBox cbWaveOnly = dialogView.findViewById(R.id.cb_wave_only_dialog);

        // 恢复之前的选中状态
        cbDilute.setChecked(isDilute);
        cbWaveOnly.setChecked(isWaveOnly);

        new AlertDialog.Builder(this)
                .setTitle(R.string.filter_options)
                .setView(dialogView)
                .setPositiveButton(R.string.txt_confirm, (dialog, which) -> {
                    boolean newDilute = cbDilute.isChecked();
                    boolean newWaveOnly = cbWaveOnly.isChecked();

                    if (isDilute != newDilute || isWaveOnly != newWaveOnly) {
                        isDilute = newDilute;
                        isWaveOnly = newWaveOnly;

                        // 更新图标颜色
                        updateFilterIconColor();

                        // 重新加载数据
                        initOrReDrawTrend();
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    /**
     * 更新筛选显示图标颜色 - 未选中任何筛选时白色，选中时第二前景色
     */
    private void updateFilterIconColor() {
        // From API 23 on, the icon and label take the second foreground colour when either filter
        // is on and white when both are off. Below API 23 the colour is 0, which is fully
        // transparent, in every case.
        int defColor = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                getResources().getColor(R.color.second_foreground, getTheme()) : 0;
        int iconColor = (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || isDilute || isWaveOnly) ? defColor : Color.WHITE;
        if (btnFilter != null) {
            btnFilter.setColorFilter(iconColor);
        }
        if (tvFilterLabel != null) {
            tvFilterLabel.setTextColor(iconColor);
        }
    }

    /**
     * 点击事件
     */
    private void initClickListener() {
        // 筛选图标点击
        btnFilter.setOnClickListener(v -> showFilterDialog());
        
        // 筛选文字点击 - 同样显示对话框
        tvFilterLabel.setOnClickListener(v -> showFilterDialog());


        // 工具条返回
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (CalculateUtils.isFastDoubleClick()) return;

                // In portrait the back arrow closes the screen. In landscape, reached through a
                // zoom icon, it returns to portrait and shows every card, zoom icon and the
                // collapse arrow again, and the trend charts get back the portrait right offset of
                // 45 against 25 in landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // 竖屏 - 点击返回
                    finish();
                } else {
                    // 横屏 - 切换竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    llTemperature.setVisibility(View.VISIBLE);
                    llTrendVibration.setVisibility(View.VISIBLE);
                    llTrendWave.setVisibility(View.VISIBLE);
                    llTrendFft.setVisibility(View.VISIBLE);

                    ivTemperatureTrend.setVisibility(View.VISIBLE);
                    ivRecordingTrend.setVisibility(View.VISIBLE);
                    ivWave.setVisibility(View.VISIBLE);
                    ivFft.setVisibility(View.VISIBLE);
                    imgArrow.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.up_arrow_btn);
                    temperatureTrendChart.setViewPortOffsets(70f, 0f, 45f, 45f);
                    vibrationTrendChart.setViewPortOffsets(70f, 0f, 45f, 45f);
                }
            }
        });

        // 播放
        txtPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label takes the pressed colour while playing; the PlayWave message posted at
                // the end of the worker sets it back to white.
                txtPlay.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.login_btn_pressed));
                ExecutorService executorService = ThreadPoolExecutorUtils.newFixedThreadPool();
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // 关闭前一次播放.
                        stopWave();
                        // 播放音频
                        try {
                            playWave();
                        } catch (RuntimeException e) {
                            // A player that cannot be built or started shows an error instead of
                            // ending the app; the PlayWave message below still resets the label.
                            Log.e(TAG, LogUtils.getErrorMessage(e.getMessage()));
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.error_failed);
                        }
                        // Sent whether or not playback failed, so the label always returns to
                        // white.
                        sendMessage(ChartActivityMessage.PlayWave.ordinal(), R.string.empty);
                    }
                });

                // The sweep starts on the main thread at once, alongside the worker's playback,
                // over the wave data saved by drawLine.
                highlightValue(waveLineChart, waveLineData, wfmYValues);
            }
        });

        // 浮动按钮点击事件，用来控制收缩与展开
        imgArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the two trend cards are toggled; the arrow image shows the next action.
                if (llTemperature.getVisibility() == View.VISIBLE) {
                    llTemperature.setVisibility(View.GONE);
                    llTrendVibration.setVisibility(View.GONE);
                    imgArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llTemperature.setVisibility(View.VISIBLE);
                    llTrendVibration.setVisibility(View.VISIBLE);
                    imgArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });

        // 日趋势
        txtDay.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;
            // Each range button clears the current range and direction highlight;
            // initOrReDrawTrend then highlights the direction from measureDirectionCode, so a
            // range change always returns to the starting direction.
            if (txtCurrentDate != null) {
                txtCurrentDate.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            if (txtCurrentDirection != null) {
                txtCurrentDirection.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            view.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
            txtCurrentDate = (TextView) view;

            // 当前日期
            Date localDay = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(new Date()));
            // 查询今天
            String beginTime = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, true);
            // The day range runs from today's first local moment to its last, both sent as UTC.
            fromTime = DateTimeConverterUtils.localStrToUtcStr(beginTime);
            String endTime = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, false);
            toTime = DateTimeConverterUtils.localStrToUtcStr(endTime);

            // 是否日趋势
            isDay = true;

            /**
             * 初始化 温度、振动趋势
             */
            initOrReDrawTrend();
        });

        // 周趋势
        txtWeek.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;

            if (txtCurrentDate != null) {
                txtCurrentDate.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            if (txtCurrentDirection != null) {
                txtCurrentDirection.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            view.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));

            txtCurrentDate = (TextView) view;

            // 当前日期
            Date localDay = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(new Date()));
            // 任意 7天
            Date newDate = DateTimeConverterUtils.getDate(localDay, Calendar.DATE, -7);
            // From the start of the day seven days back to the end of today, so the range spans
            // eight calendar days counting today.
            String from = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(newDate, true);
            fromTime = DateTimeConverterUtils.localStrToUtcStr(from);
            String to = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, false);
            toTime = DateTimeConverterUtils.localStrToUtcStr(to);

            isDay = false;

            /**
             * 初始化 温度、振动趋势
             */
            initOrReDrawTrend();
        });

        // 月趋势
        txtMonth.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;

            if (txtCurrentDate != null) {
                txtCurrentDate.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            if (txtCurrentDirection != null) {
                txtCurrentDirection.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            view.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
            txtCurrentDate = (TextView) view;

            // 当前日期
            Date localDay = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(new Date()));
            // 任意 1个月
            Date newDate = DateTimeConverterUtils.getDate(localDay, Calendar.MONTH, -1);
            // From the start of the same day one month back to the end of today; isDay false is
            // what the axis formatter receives for this range.
            String from = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(newDate, true);
            fromTime = DateTimeConverterUtils.localStrToUtcStr(from);
            String to = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, false);
            toTime = DateTimeConverterUtils.localStrToUtcStr(to);

            isDay = false;

            /**
             * 初始化 温度、振动趋势
             */
            initOrReDrawTrend();
        });

        // 季度趋势
        txtSeason.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;

            // The season button does not query by itself: it saves the selected range button,
            // fills in the last three months and opens the date popup below the day button. The
            // trend reloads only after OK; Cancel or any other dismissal restores the earlier
            // button and range.
            if (txtCurrentDate != null) {
                txtTempDate = txtCurrentDate;
                txtCurrentDate.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
            }
            view.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
            txtCurrentDate = (TextView) view;

            // 当前日期
            Date localDay = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(new Date()));
            // 任意 3个月
            Date newDate = DateTimeConverterUtils.getDate(localDay, Calendar.MONTH, -3);
            if (!isShowing()) {
                // Kept so that Cancel or an outside tap can restore the earlier range.
                tempFromTime = fromTime;
                tempToTime = toTime;
                tempIsDay = isDay;
            }
            String from = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(newDate, true);
            fromTime = DateTimeConverterUtils.localStrToUtcStr(from);
            String to = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(localDay, false);
            toTime = DateTimeConverterUtils.localStrToUtcStr(to);

            isDay = false;

            // 弹窗编辑日期时间
            if (isShowing()) {
                dismissPopupWindow();
            } else {
                if (popupWindow != null) {
                    // 在日趋势按钮下方显示弹窗
                    initPopupWindowData();
                    popupWindow.showAsDropDown(txtDay);
                }
            }
        });

        // 水平-趋势
        txtHorizontal.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;

            if (trendChart == null) return;

            // resetVibrationTrend clears the vibration, wave and spectrum charts and puts the unit
            // back to its default; because that also clears showTrendManual, the redraw below
            // loads the newest recording for the new direction.
            resetVibrationTrend((TextView) view);
            showTemperatureAndVibrationTrend(trendChart.getHorizontal(), "水平振动趋势");
        });

        // 轴向-趋势
        txtAxial.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;

            if (trendChart == null) return;

            resetVibrationTrend((TextView) view);
            showTemperatureAndVibrationTrend(trendChart.getAxial(), "轴向振动趋势");
        });

        // 垂直-趋势
        txtVertical.setOnClickListener((view) -> {
            // 防止重复点击
            if (CalculateUtils.isFastDoubleClick()) return;

            if (trendChart == null) return;

            resetVibrationTrend((TextView) view);
            showTemperatureAndVibrationTrend(trendChart.getVertical(), "垂直振动趋势");
        });

        // 加速度
        txtToAccTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;

                if (trendChart == null) return;

                // Marks the switch as manual so the redraw below keeps the selected recording
                // instead of loading the newest; loadRecordingById fetches that recording again in
                // acceleration units.
                showTrendManual = true;

                setCurrentUnitType("acc");

                highlightCurrentTrend((TextView) v);

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // fft
                highlightCurrentFft(txtToAccFft);

                Direction horizontal;
                String chartLegendLabel;
                // Only horizontal and vertical are tested; any other highlighted button, axial
                // included, uses the axial direction.
                boolean isHorizontal = txtCurrentDirection.getId() == R.id.txt_horizontal;
                boolean isVertical = txtCurrentDirection.getId() == R.id.txt_vertical;

                if (isHorizontal) {
                    // 水平
                    horizontal = trendChart.getHorizontal();
                    chartLegendLabel = "水平振动趋势";
                } else if (isVertical) {
                    // 垂直
                    horizontal = trendChart.getVertical();
                    chartLegendLabel = "垂直振动趋势";
                } else {
                    // 轴向
                    horizontal = trendChart.getAxial();
                    chartLegendLabel = "轴向振动趋势";
                }
                // The vibration datasets are emptied before the redraw because getTrendLineData
                // appends to them; the temperature chart is redrawn from scratch inside the call.
                clearVibrationTrendChart();
                showTemperatureAndVibrationTrend(horizontal, chartLegendLabel, TrendType.ACC);
                // The title set here replaces the mm or mm/s title that the redraw just wrote: a
                // vibrating screen uses the series' own acceleration unit, other machines g,
                // giving g rms since the type is acc.
                if (isVibrationScreen) {
                    // 更新标题
                    setVibrationTrendTitle(horizontal.getAccYUnit());
                } else {
                    // 更新标题
                    String yUnit = getCurrentYUnit();
                    setVibrationTrendTitle(yUnit);
                }
            }
        });

        // 速度
        txtToVelTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;

                if (trendChart == null) return;

                showTrendManual = true;

                // Same flow as acceleration with the velocity list; on other machines the title
                // reads mm/s rms.
                setCurrentUnitType("vel");

                highlightCurrentTrend((TextView) v);

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // fft
                highlightCurrentFft(txtToVelFft);

                Direction horizontal;
                String chartLegendLabel;
                boolean isHorizontal = txtCurrentDirection.getId() == R.id.txt_horizontal;
                boolean isVertical = txtCurrentDirection.getId() == R.id.txt_vertical;

                if (isHorizontal) {
                    // 水平
                    horizontal = trendChart.getHorizontal();
                    chartLegendLabel = "水平振动趋势";
                } else if (isVertical) {
                    // 垂直
                    horizontal = trendChart.getVertical();
                    chartLegendLabel = "垂直振动趋势";
                } else {
                    // 轴向
                    horizontal = trendChart.getAxial();
                    chartLegendLabel = "轴向振动趋势";
                }
                clearVibrationTrendChart();
                showTemperatureAndVibrationTrend(horizontal, chartLegendLabel, TrendType.VEL);
                // On a vibrating screen the velocity unit comes from the VsVel scalars.
                if (isVibrationScreen) {
                    // 更新标题
                    setVibrationTrendTitle(horizontal.getVelYUnit());
                } else {
                    // 更新标题
                    String yUnit = getCurrentYUnit();
                    setVibrationTrendTitle(yUnit);
                }
            }
        });

        // 位移
        txtToDisTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;

                if (trendChart == null) return;
                showTrendManual = true;

                // Displacement buttons are shown only on a vibrating screen; the title takes the
                // VsDisp unit and, with the disp type, has no rms suffix.
                setCurrentUnitType("disp");

                highlightCurrentTrend((TextView) v);

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // fft
                highlightCurrentFft(txtToDisFft);

                Direction horizontal;
                String chartLegendLabel;
                boolean isHorizontal = txtCurrentDirection.getId() == R.id.txt_horizontal;
                boolean isVertical = txtCurrentDirection.getId() == R.id.txt_vertical;

                if (isHorizontal) {
                    // 水平
                    horizontal = trendChart.getHorizontal();
                    chartLegendLabel = "水平振动趋势";
                } else if (isVertical) {
                    // 垂直
                    horizontal = trendChart.getVertical();
                    chartLegendLabel = "垂直振动趋势";

                } else {
                    // 轴向
                    horizontal = trendChart.getAxial();
                    chartLegendLabel = "轴向振动趋势";
                }
                clearVibrationTrendChart();
                showTemperatureAndVibrationTrend(horizontal, chartLegendLabel, TrendType.DISP);
                // 更新标题
                setVibrationTrendTitle(horizontal.getDispYUnit());
            }
        });

        // 频率
        txtToFreqTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;

                if (trendChart == null) return;
                showTrendManual = true;

                // The frequency trend has no spectrum unit of its own, so wave and spectrum are
                // loaded in displacement and the displacement spectrum button is highlighted.
                setCurrentUnitType("disp");

                highlightCurrentTrend((TextView) v);

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // fft
                highlightCurrentFft(txtToDisFft);

                Direction horizontal;
                String chartLegendLabel;
                boolean isHorizontal = txtCurrentDirection.getId() == R.id.txt_horizontal;
                boolean isVertical = txtCurrentDirection.getId() == R.id.txt_vertical;

                if (isHorizontal) {
                    // 水平
                    horizontal = trendChart.getHorizontal();
                    chartLegendLabel = "水平振动趋势";
                } else if (isVertical) {
                    // 垂直
                    horizontal = trendChart.getVertical();
                    chartLegendLabel = "垂直振动趋势";
                } else {
                    // 轴向
                    horizontal = trendChart.getAxial();
                    chartLegendLabel = "轴向振动趋势";
                }
                clearVibrationTrendChart();
                // The title takes the VsFreq unit; since the unit type is disp it has no rms
                // suffix.
                showTemperatureAndVibrationTrend(horizontal, chartLegendLabel, TrendType.FREQ);
                // 更新标题
                setVibrationTrendTitle(horizontal.getFreqYUnit());
            }
        });

        // fft 加速度
        txtToAccFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;
                // Spectrum unit buttons need a recording already picked by the newest-point load
                // or a point selection; they change only wave and spectrum, not the trend lines.
                if (currentRecordingId == null) return;
                setCurrentUnitType("acc");

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // 加速度fft
                highlightCurrentFft((TextView) v);
            }
        });

        // fft 速度
        txtToVelFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;
                if (currentRecordingId == null) return;
                setCurrentUnitType("vel");

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // 速度fft
                highlightCurrentFft((TextView) v);
            }
        });

        // fft 位移
        txtToDisFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CalculateUtils.isFastDoubleClick()) return;
                if (currentRecordingId == null) return;
                setCurrentUnitType("disp");

                // 根据 id重新绘制波形频谱图。
                loadRecordingById();

                // 位移
                highlightCurrentFft((TextView) v);
            }
        });

        // 温度放大
        ivTemperatureTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(v);
                llTemperature.setVisibility(View.VISIBLE);
                // Landscape uses a right offset of 25; the back arrow restores 45.
                temperatureTrendChart.setViewPortOffsets(70f, 0f, 25f, 45f);
            }
        });

        // 振动放大
        ivRecordingTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(v);
                llTrendVibration.setVisibility(View.VISIBLE);
                vibrationTrendChart.setViewPortOffsets(70f, 0f, 25f, 45f);
            }
        });

        // 波形放大
        ivWave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(v);
                llTrendWave.setVisibility(View.VISIBLE);
                // 横屏状况下收缩箭头不需要了。
                imgArrow.setVisibility(View.GONE);
            }
        });

        // 频谱放大
        ivFft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 横屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideLayout(v);
                llTrendFft.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The unit type is read on worker threads by recording requests and by loadRecordingById's
     * stale-reply check, and on the main thread by the title and unit helpers; every shown call
     * passes acc, vel or disp.
     */
    public void setCurrentUnitType(String currentUnitType) {
        this.currentUnitType = currentUnitType;
    }

    /**
     * Moves the selected background from the old direction button to the new one, which then
     * decides the direction of wave, spectrum and recording requests.
     */
    private void highlightCurrentDirection(TextView currentView) {
        if (txtCurrentDirection != null) {
            txtCurrentDirection.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
        }
        currentView.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
        txtCurrentDirection = currentView;
    }

    /**
     * 高亮显示当前的趋势
     */
    private void highlightCurrentTrend(TextView currentView) {
        // Same swap for the trend unit buttons; txtCurrentTrend's id later picks the unit after a
        // point selection.
        if (txtCurrentTrend != null) {
            txtCurrentTrend.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
        }
        currentView.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
        txtCurrentTrend = currentView;
    }

    /**
     * 高亮显示当前的频谱
     */
    private void highlightCurrentFft(TextView currentView) {
        // Same swap for the spectrum unit buttons.
        if (txtCurrentFft != null) {
            txtCurrentFft.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));
        }
        currentView.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.second_foreground));
        txtCurrentFft = currentView;
    }

    /**
     * 隐藏布局
     */
    private void hideLayout(View v) {
        llTemperature.setVisibility(View.GONE);
        llTrendVibration.setVisibility(View.GONE);
        llTrendWave.setVisibility(View.GONE);
        llTrendFft.setVisibility(View.GONE);
        v.setVisibility(View.GONE);
    }

    /**
     * 日期弹窗是否显示
     */
    private boolean isShowing() {
        boolean flag = false;
        if (popupWindow != null) {
            flag = popupWindow.isShowing();
        }
        return flag;
    }

    private void initPopupWindowData() {
        // 开始
        String from = getFromTimeOfFilter();
        // 结束
        String to = getToTimeOfFilter();
        // 填充数据
        editTextFromDate.setText(from);
        // Both fields get the local days of the range just set by the season handler, three months
        // back to today.
        editTextToDate.setText(to);
        Log.d(TAG, "初始化过滤窗口完毕");
    }

    /**
     * 获取起始
     */
    private String getFromTimeOfFilter() {
        String result;

        // utcStrToLocalDayStr gives the year-month-day text that the date fields show and that
        // showDatePickerDialog splits on '-'.
        result = DateTimeConverterUtils.utcStrToLocalDayStr(fromTime);

        return result;
    }

    /**
     * 获取结束
     */
    private String getToTimeOfFilter() {
        String result;

        result = DateTimeConverterUtils.utcStrToLocalDayStr(toTime);

        return result;
    }

    /**
     * 更新标题
     */
    private void setVibrationTrendTitle(String yUnit) {
        // The rms suffix still follows currentUnitType, not the unit passed in.
        String txtVibrationTrend = res.getString(R.string.txt_vibration_trend);
        setTitleYUnit(txtVibrationTrend, yUnit, txtVibrationTrendTitle, false);
        txtVibrationTrendTitle.setText(txtVibrationTrendTitle.getText().toString());
    }

    /**
     * 展示温度振动趋势
     */
    private void showTemperatureAndVibrationTrend(Direction direction, String chartLegendLabel, TrendType type) {
        // Temperature is redrawn from scratch, then vibration for the given direction and trend
        // type. Only the temperature datasets are cleared here; the callers clear the vibration
        // ones, as resetVibrationTrend and the unit buttons do.
        temperatureDataSets.clear();
        // 温度
        drawTemperatureAndVibrationTrend(
                null,
                temperatureTrendChart,
                "℃",
                ChartLineType.Temperature,
                "温度趋势",
                ChartLineType.TemperatureWarning,
                ChartLineType.TemperatureAlert,
                ChartLineType.TemperatureDanger,
                TrendType.TEMP
        );

        String txtVibrationTrend = res.getString(R.string.txt_vibration_trend);

        List<Point> velVibrationPointList = direction.getVelVibrationPointList();
        // Vibration is drawn only when the direction has velocity points, even for acceleration,
        // displacement or frequency; otherwise the title is left bare and a toast says the
        // direction has no trend.
        if (velVibrationPointList != null && velVibrationPointList.size() > 0) {
            // 振动
            if (isVibrationScreen) {
                // 振动筛
                // 绘制
                drawTemperatureAndVibrationTrend(
                        direction,
                        vibrationTrendChart,
                        "mm",
                        ChartLineType.Vibration,
                        chartLegendLabel,
                        ChartLineType.VibrationWarning,
                        ChartLineType.VibrationAlert,
                        ChartLineType.VibrationDanger,
                        type
                );
                // 标题
                setTitleYUnit(txtVibrationTrend, "mm", txtVibrationTrendTitle, false);
            } else {
                // 普通机型
                // 绘制
                drawTemperatureAndVibrationTrend(
                        direction,
                        vibrationTrendChart,
                        "mm/s",
                        ChartLineType.Vibration,
                        chartLegendLabel,
                        ChartLineType.VibrationWarning,
                        ChartLineType.VibrationAlert,
                        ChartLineType.VibrationDanger,
                        type
                );

                // 标题
                setTitleYUnit(txtVibrationTrend, "mm/s", txtVibrationTrendTitle, false);
            }
        } else {
            // 没有
            txtVibrationTrendTitle.setText(txtVibrationTrend);
            ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.direction_trend_is_empty), Toast.LENGTH_LONG);
            // 休眠
            ThreadUtils.threadSleepOneSecond();
        }
    }

    /**
     * 展示温度振动趋势
     */
    private void showTemperatureAndVibrationTrend(Direction direction, String chartLegendLabel) {
        // Without a type, a vibrating screen draws displacement and other machines velocity,
        // matching the defaults set by clearVibrationTrendAndLineChart.
        if (isVibrationScreen) {
            showTemperatureAndVibrationTrend(direction, chartLegendLabel, TrendType.DISP);
        } else {
            showTemperatureAndVibrationTrend(direction, chartLegendLabel, TrendType.VEL);
        }
    }


    /**
     * Charts are cleared before titles because the titles read the unit type that the clear
     * resets. A fresh vibration dataset list replaces the cleared one before the new direction is
     * highlighted.
     */
    private void resetVibrationTrend(TextView view) {
        // 清空振动
        clearVibrationTrendAndLineChart();
        // 清空振动 波形 频谱标题
        clearVibrationTrendAndLineTitle();
        vibrationDataSets = new ArrayList<>();
        highlightCurrentDirection(view);
    }

    /**
     * 绘制频谱
     */
    private void drawFft(double[] fftXValues, float[] fftYValues, String yUnit) {
        // 设置标题
        setTitleYUnit(res.getString(R.string.txt_fft_chart), yUnit, txtFftChartTitle, false);
        // 初始化样式
        initLineChart(fftLineChart, yUnit, false);
        // 初始化并绘制折线
        drawLine(fftLineChart, fftXValues, fftYValues, yUnit, false);
    }

    /**
     * 绘制温度和振动趋势
     */
    private void drawTemperatureAndVibrationTrend(
            Direction direction,
            LineChart mineLineChart,
            String yUnit,
            ChartLineType temperatureOrVibration,
            String name,
            ChartLineType warning,
            ChartLineType alert,
            ChartLineType danger,
            TrendType trendType
    ) {
        // In wave-only mode the indices of recordings with a wave are collected once per chart, so
        // getTrendLineData can visit just those; hasWave flags true, false, true give indices 0
        // and 2.
        if (isWaveOnly) {
            List<Boolean> isWaveList = trendChart.getHasWaveList();
            waveOnlyValidIndices.clear();
            for (int i = 0; i < isWaveList.size(); i++) {
                if (isWaveList.get(i)) {
                    waveOnlyValidIndices.add(i);
                }
            }
            Log.d(TAG, String.format("仅波形模式：预计算有效索引数量: %d, 总数据点: %d", 
                    waveOnlyValidIndices.size(), isWaveList.size()));
        } else {
            waveOnlyValidIndices.clear();
        }
        // 依次绘制数值线和警告、报警、危险阈值线
        drawTrend(mineLineChart, yUnit, name, direction, temperatureOrVibration, isDay, trendType);
        // The value line is drawn first, so its dataset is index 0 in the chart data, which the
        // Highlight(x, 0, 0) calls rely on; the warning, alert and danger lines follow.
        drawTrend(mineLineChart, yUnit, name, direction, warning, isDay, trendType);
        drawTrend(mineLineChart, yUnit, name, direction, alert, isDay, trendType);
        drawTrend(mineLineChart, yUnit, name, direction, danger, isDay, trendType);
    }

    /**
     * 绘制趋势
     */
    private void drawTrend(
            LineChart lineChart,
            String yUnit,
            String name,
            Direction direction,
            ChartLineType ERROR_INFO,
            boolean isDay,
            TrendType trendType) {
        // 设置样式
        initTrendChart(lineChart, yUnit, ERROR_INFO, isDay);
        // 设置数据
        LineData lineData = getTrendLineData(lineChart, yUnit, name, direction, ERROR_INFO, trendType);

        // Each of the four calls sets the chart's data to a LineData over the shared dataset list,
        // so the chart ends with all four lines; a new point renderer is installed every time.
        if (lineData != null) {
            // 设置折线
            lineChart.setData(lineData);
            // 使用动态点形状渲染器
            DynamicShapeRenderer renderer = new DynamicShapeRenderer(lineChart, lineChart.getAnimator(), lineChart.getViewPortHandler());
            renderer.setShapeSize(4); // 默认点半径大小
            renderer.setStrokeWidth(1f); // 描边宽度
            lineChart.setRenderer(renderer);

            lineChart.invalidate();

            /**
             * 数值线默认高亮最新数据点，并在标题显示其时间
             */
            if (ChartLineType.Temperature == ERROR_INFO || ChartLineType.Vibration == ERROR_INFO) {
                // Highlights the rightmost x on the value line, the newest point drawn, and puts
                // the local time of the last timestamp in the list under the location name in the
                // toolbar.
                lineChart.highlightValue(new Highlight(lineData.getXMax(), 0, 0));

                List<String> txtXValueList = trendChart.getTrendTimestampXValueList();
                // 取最后一个数 设置标题
                if (txtXValueList != null && txtXValueList.size() > 0) {
                    String utcStr = txtXValueList.get(txtXValueList.size() - 1);
                    // utc 转为毫秒
                    long longMilliseconds = parseUtcStrTimeToMilliSeconds(utcStr);
                    Log.d(TAG, String.format("高亮趋势图最新的数据点位置, 时间: %d", longMilliseconds));
                    String end = DateTimeConverterUtils.longMillisecondsToLocalStr(longMilliseconds);
                    // 标题
                    txtToolbarTitle.setText(measureLocationName + "\n" + end);
                }
            }
        }
    }

    /**
     * 线数据
     */
    private LineData getTrendLineData(LineChart lineChart, String yUnit, String name, Direction direction, ChartLineType ERROR_INFO, TrendType trendType) {
        // One line's entries and colours are built, its dataset is added to the shared temperature
        // or vibration list, and a LineData over that whole list is returned. For an automatic
        // vibration value line it also starts the newest-recording load.
        List<Boolean> isWave = trendChart.getHasWaveList();
        List<String> recordingIdList = trendChart.getRecordingIdList();
        List<String> txtXValueList = trendChart.getTrendTimestampXValueList();
        List<Point> trendTemperaturePoints = trendChart.getTrendTemperaturePointList();
        
        // 统计 isWave 数据
        int totalSize = txtXValueList.size();
        int hasWaveCount = 0;
        int noWaveCount = 0;
        for (Boolean hasWave : isWave) {
            if (hasWave) hasWaveCount++;
            else noWaveCount++;
        }
        Log.d(TAG, String.format("===== getTrendLineData: %s =====", ERROR_INFO));
        Log.d(TAG, String.format("总数据点: %d, 有波形: %d, 无波形: %d", totalSize, hasWaveCount, noWaveCount));
        Log.d(TAG, String.format("isWaveOnly: %s", isWaveOnly));

        // Vibration lines take the list for the trend type from the direction; temperature lines
        // and a null direction use the temperature list instead.
        List<Point> directionPoints = null; // 当前方向不同趋势点
        if (direction != null && ChartLineType.Temperature != ERROR_INFO) {
            if (trendType == TrendType.ACC) {
                // 加速度
                directionPoints = direction.getAccVibrationPointList();
            } else if (trendType == TrendType.VEL) {
                // 速度
                directionPoints = direction.getVelVibrationPointList();
            } else if (trendType == TrendType.DISP) {
                // 位移
                directionPoints = direction.getDispVibrationPointList();
            } else if (trendType == TrendType.FREQ) {
                // 频率
                directionPoints = direction.getFreqVibrationPointList();
            }
        }

        // chart 点和颜色
        ArrayList<Integer> chartColors = new ArrayList<>();
        ArrayList<Entry> chartPoints = new ArrayList<>();

        // 获取数据长度
        int currentLength = txtXValueList.size();

        // 如果已经有缓存的 minTimeLong 且数据长度未变化，直接复用
        if (chartMinTimeLong != 0L && currentLength == previousDataLength) {
            Log.d(TAG, String.format("复用 chartMinTimeLong: %d, 数据长度: %d", chartMinTimeLong, currentLength));
        } else {
            // 计算全局最小时间（只在必要时计算）
            long calculatedMin = Long.MAX_VALUE;
            for (int i = 0; i < currentLength; i++) {
                String txtXValue = txtXValueList.get(i);
                long milliseconds = parseUtcStrTimeToMilliSeconds(txtXValue);
                if (milliseconds < calculatedMin) {
                    calculatedMin = milliseconds;
                }
            }
            chartMinTimeLong = calculatedMin;
            Log.d(TAG, String.format("计算新的 minTimeLong: %d, 数据长度: %d", chartMinTimeLong, currentLength));
        }

        // Stored after every line, so the threshold lines and the other trend chart reuse the
        // origin found for the first line.
        previousDataLength = currentLength;

        // 使用预计算的有效索引列表来优化循环
        if (isWaveOnly && !waveOnlyValidIndices.isEmpty()) {
            // 仅遍历有效的索引
            for (Integer i : waveOnlyValidIndices) {
                // 局部变量
                String txtXValue = txtXValueList.get(i);
                boolean isWaveValue = isWave.get(i);
                String recordingId = recordingIdList.get(i);
                long milliseconds = parseUtcStrTimeToMilliSeconds(txtXValue);

                // x 坐标：相对最小时间的小时差
                double hoursDiff = (double)(milliseconds - chartMinTimeLong) / (1000.0 * 60 * 60);
                float normalizedX = (float) hoursDiff;

                // 处理 temperature/vibration
                if (ChartLineType.Temperature == ERROR_INFO
                        || ChartLineType.TemperatureWarning == ERROR_INFO
                        || ChartLineType.TemperatureAlert == ERROR_INFO
                        || ChartLineType.TemperatureDanger == ERROR_INFO) {
                    Point point = null;
                    // The point is looked up with the timestamp's index; an index past the list's
                    // end gives null, and the setters below add nothing for null.
                    if (trendTemperaturePoints != null && trendTemperaturePoints.size() > i) {
                        point = trendTemperaturePoints.get(i);
                    }
                    if (ChartLineType.Temperature == ERROR_INFO) {
                        setColors(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point, trendType);
                    } else if (ChartLineType.TemperatureWarning == ERROR_INFO) {
                        setWarning(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                    } else if (ChartLineType.TemperatureAlert == ERROR_INFO) {
                        setAlert(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                    } else if (ChartLineType.TemperatureDanger == ERROR_INFO) {
                        setDanger(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                    }
                } else if (ChartLineType.Vibration == ERROR_INFO
                        || ChartLineType.VibrationWarning == ERROR_INFO
                        || ChartLineType.VibrationAlert == ERROR_INFO
                        || ChartLineType.VibrationDanger == ERROR_INFO) {
                    Point point = null;
                    if (directionPoints != null && directionPoints.size() > i) {
                        point = directionPoints.get(i);
                    }
                    if (ChartLineType.Vibration == ERROR_INFO) {
                        setColors(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point, trendType);
                    } else if (ChartLineType.VibrationWarning == ERROR_INFO) {
                        setWarning(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                    } else if (ChartLineType.VibrationAlert == ERROR_INFO) {
                        setAlert(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                    } else if (ChartLineType.VibrationDanger == ERROR_INFO) {
                        setDanger(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                    }
                }
            }
        } else {
            // 原始循环逻辑（isWaveOnly 为 false 或列表为空时）
            for (int i = 0; i < totalSize; i++) {
                // 局部变量
                String txtXValue = txtXValueList.get(i);
                boolean isWaveValue = isWave.get(i);

                // 当仅显示有波形文件的数据点时，跳过没有波形的点
                if (isWaveOnly && !isWaveValue) {
                    continue;
                }

                String recordingId = recordingIdList.get(i);
                long milliseconds = parseUtcStrTimeToMilliSeconds(txtXValue);

                // x 坐标：相对最小时间的小时差
                double hoursDiff = (double)(milliseconds - chartMinTimeLong) / (1000.0 * 60 * 60);
                float normalizedX = (float) hoursDiff;

                // In this loop the value lines are filled by this first block and the threshold
                // lines by the second; the second block's value-line branches only log.
                if (ChartLineType.Temperature == ERROR_INFO) {
                    Point point = null;
                    if (trendTemperaturePoints != null && trendTemperaturePoints.size() > 0 && i < trendTemperaturePoints.size()) {
                        point = trendTemperaturePoints.get(i);
                    }
                    setColors(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point, trendType);
                } else if (ChartLineType.Vibration == ERROR_INFO) {
                    Point point = null;
                    if (directionPoints != null && directionPoints.size() > 0 && i < directionPoints.size()) {
                        point = directionPoints.get(i);
                    }
                    setColors(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point, trendType);
                }

                if (ChartLineType.Temperature == ERROR_INFO
                        || ChartLineType.TemperatureWarning == ERROR_INFO
                        || ChartLineType.TemperatureAlert == ERROR_INFO
                        || ChartLineType.TemperatureDanger == ERROR_INFO) {
                    // 温度
                    if (ChartLineType.Temperature == ERROR_INFO) {
                        Log.d(TAG, String.format("创建 %s Entry: index=%d, normalizedX=%.6f, timeLong=%d, hasWave=%s", ERROR_INFO, i, normalizedX, milliseconds, isWaveValue));
                    } else if (ChartLineType.TemperatureWarning == ERROR_INFO) {
                        if (trendTemperaturePoints != null && trendTemperaturePoints.size() > 0 && i < trendTemperaturePoints.size()) {
                            Point point = trendTemperaturePoints.get(i);
                            setWarning(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                        }
                    } else if (ChartLineType.TemperatureAlert == ERROR_INFO) {
                        if (trendTemperaturePoints != null && trendTemperaturePoints.size() > 0 && i < trendTemperaturePoints.size()) {
                            Point point = trendTemperaturePoints.get(i);
                            setAlert(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                        }
                    } else if (ChartLineType.TemperatureDanger == ERROR_INFO) {
                        if (trendTemperaturePoints != null && trendTemperaturePoints.size() > 0 && i < trendTemperaturePoints.size()) {
                            Point point = trendTemperaturePoints.get(i);
                            setDanger(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                        }
                    }
                } else if (ChartLineType.Vibration == ERROR_INFO
                        || ChartLineType.VibrationWarning == ERROR_INFO
                        || ChartLineType.VibrationAlert == ERROR_INFO
                        || ChartLineType.VibrationDanger == ERROR_INFO) {
                    // 振动
                    if (ChartLineType.Vibration == ERROR_INFO) {
                        Log.d(TAG, String.format("创建 %s Entry: index=%d, normalizedX=%.6f, timeLong=%d, hasWave=%s", ERROR_INFO, i, normalizedX, milliseconds, isWaveValue));
                    } else if (ChartLineType.VibrationWarning == ERROR_INFO) {
                        if (directionPoints != null && directionPoints.size() > 0 && i < directionPoints.size()) {
                            Point point = directionPoints.get(i);
                            setWarning(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                        }
                    } else if (ChartLineType.VibrationAlert == ERROR_INFO) {
                        if (directionPoints != null && directionPoints.size() > 0 && i < directionPoints.size()) {
                            Point point = directionPoints.get(i);
                            setAlert(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                        }
                    } else if (ChartLineType.VibrationDanger == ERROR_INFO) {
                        if (directionPoints != null && directionPoints.size() > 0 && i < directionPoints.size()) {
                            Point point = directionPoints.get(i);
                            setDanger(chartColors, chartPoints, isWaveValue, recordingId, normalizedX, milliseconds, point);
                        }
                    }
                }
            }
        }

        // 非手动切换时，默认加载最新数据点的波形和频谱
        if (ChartLineType.Vibration == ERROR_INFO && !showTrendManual) {
            // 初始化 波形 频谱
            recording = null;
            // 提示加载中
            initLineDialog();
            // 子线程初始化波形频谱
            ExecutorService executorService = ThreadPoolExecutorUtils.newFixedThreadPool();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, StringFormatterUtils.format( Thread.currentThread().getName(), "绘制最新的波形和频谱"));
                    currentRecordingId = null;
                    // chartPoints is read on the worker after this method returns, and its last
                    // entry is the newest point drawn; an empty line posts recording_is_empty.
                    int size = chartPoints.size();
                    if (size > 0) {
                        Entry entry = chartPoints.get(size - 1);
                        // The entry data is the XDataUtils attached by setColors, which carries
                        // the recording id.
                        XDataUtils data = (XDataUtils) entry.getData();
                        if (data != null) {
                            currentRecordingId = data.getRecordingId();
                            // 录波id
                            try {
                                // The unit is whatever currentUnitType holds when the worker runs.
                                recording = getRecordingDetail(siteId, currentRecordingId, currentUnitType);
                                if (recording != null) {
                                    sendMessage(ChartActivityMessage.Line.ordinal(), R.string.load_successful);
                                } else {
                                    sendMessage(ChartActivityMessage.Error.ordinal(), R.string.recording_is_empty);
                                }
                            } catch (MySocketTimeoutException e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.empty);
                                        ThreadUtils.threadSleepOneSecond();
                                    }
                                });
                            }
                        } else {
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.recording_is_empty);
                        }
                    } else {
                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.recording_is_empty);
                    }
                }
            });
        }

        // 数据集
        LineDataSet dataSet = new LineDataSet(chartPoints, name);
        // 设置不同的颜色
        if (ChartLineType.Temperature == ERROR_INFO) {
            // Value lines take their own colours; warning, alert and danger lines are yellow,
            // orange and red in both charts.
            dataSet.setColor(ContextCompat.getColor(ChartActivity.this, R.color.temperature_trend_line));
        } else if (ChartLineType.Vibration == ERROR_INFO) {
            dataSet.setColor(ContextCompat.getColor(ChartActivity.this, R.color.vibration_line));
        } else if (ChartLineType.TemperatureWarning == ERROR_INFO || ChartLineType.VibrationWarning == ERROR_INFO) {
            // 黄色
            dataSet.setColor(ContextCompat.getColor(ChartActivity.this, R.color.yellow));
        } else if (ChartLineType.TemperatureAlert == ERROR_INFO || ChartLineType.VibrationAlert == ERROR_INFO) {
            // 桔色
            dataSet.setColor(ContextCompat.getColor(ChartActivity.this, R.color.orange));
        } else if (ChartLineType.TemperatureDanger == ERROR_INFO || ChartLineType.VibrationDanger == ERROR_INFO) {
            // 红色
            dataSet.setColor(ContextCompat.getColor(ChartActivity.this, R.color.red));
        }

        // 折线宽度
        if (ChartLineType.Temperature == ERROR_INFO || ChartLineType.Vibration == ERROR_INFO) {
            // 数值线
            dataSet.setLineWidth(1f);
            // Value lines draw small circles coloured per point by severity; threshold lines are
            // thinner and have no circles.
            dataSet.setDrawCircles(true);
            dataSet.setCircleRadius(2f);
        } else if (ChartLineType.TemperatureWarning == ERROR_INFO
                || ChartLineType.TemperatureAlert == ERROR_INFO
                || ChartLineType.TemperatureDanger == ERROR_INFO
                || ChartLineType.VibrationWarning == ERROR_INFO
                || ChartLineType.VibrationAlert == ERROR_INFO
                || ChartLineType.VibrationDanger == ERROR_INFO) {
            // 阈值
            dataSet.setLineWidth(0.5f);
            dataSet.setDrawCircles(false);
            dataSet.setCircleRadius(1f);
        }
        // 是否显示值
        dataSet.setDrawValues(false);
        // 折线样式
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(false);
        dataSet.setDrawCircleHole(false); // 不显示点中间的孔
        dataSet.setHighlightEnabled(true); // 显示高亮线
        // 配置高亮线宽度
        dataSet.setHighlightLineWidth(1f);
        // 禁止水平高亮线
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // 高亮线颜色
        dataSet.setHighLightColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 设置点颜色
        dataSet.setCircleColors(chartColors);

        // 设置标记视图
        if (ChartLineType.Temperature == ERROR_INFO || ChartLineType.Vibration == ERROR_INFO) {
            // Only value lines install the marker; it belongs to the chart, so the threshold
            // passes leave it in place.
            TrendMarkerView marker = new TrendMarkerView(ChartActivity.this, R.layout.trend_chart_marker_view, yUnit, ERROR_INFO);
            marker.setChartView(lineChart);
            lineChart.setMarker(marker);
        }

        // 数据
        LineData lineData = null;

        if (ChartLineType.Temperature == ERROR_INFO
                || ChartLineType.TemperatureWarning == ERROR_INFO
                || ChartLineType.TemperatureAlert == ERROR_INFO
                || ChartLineType.TemperatureDanger == ERROR_INFO) {
            // The dataset joins the shared list and a new LineData wraps the whole list, so after
            // the fourth call the data holds value, warning, alert and danger in that order.
            temperatureDataSets.add(dataSet);
            lineData = new LineData(temperatureDataSets);
        } else if (ChartLineType.Vibration == ERROR_INFO
                || ChartLineType.VibrationWarning == ERROR_INFO
                || ChartLineType.VibrationAlert == ERROR_INFO
                || ChartLineType.VibrationDanger == ERROR_INFO) {
            vibrationDataSets.add(dataSet);
            lineData = new LineData(vibrationDataSets);
        }

        return lineData;
    }

    private void setWarning(List<Integer> colors, ArrayList<Entry> points, boolean isWave,
                            String recordingId, float xValue, long milliseconds, Point point) {
        // An entry is added at the warning level for this x, coloured as a warning, with the
        // measured value kept in the entry data for the marker. Points without a threshold add
        // nothing, and the line joins the neighbouring entries.
        if (point != null) {
            Threshold threshold1 = point.getThreshold();
            float value = point.getValue();
            if (threshold1 != null) {
                AlarmSeverity severity = AlarmSeverity.Warning;
                float warning = threshold1.getWarning();
                setColors(colors, points, isWave, recordingId, xValue, milliseconds, warning, severity, value);
            }
        }
    }

    private void setAlert(List<Integer> colors, ArrayList<Entry> points, boolean isWave,
                          String recordingId, float xValue, long milliseconds, Point point) {
        // Same as setWarning with the alert level and severity.
        if (point != null) {
            Threshold threshold1 = point.getThreshold();
            float value = point.getValue();
            if (threshold1 != null) {
                AlarmSeverity severity = AlarmSeverity.Alert;
                float alert = threshold1.getAlert();
                setColors(colors, points, isWave, recordingId, xValue, milliseconds, alert, severity, value);
            }
        }
    }

    private void setDanger(List<Integer> colors, ArrayList<Entry> points, boolean isWave,
                           String recordingId, float xValue, long milliseconds, Point point) {
        // Same as setWarning with the danger level and severity.
        if (point != null) {
            Threshold threshold1 = point.getThreshold();
            float value = point.getValue();
            if (threshold1 != null) {
                AlarmSeverity severity = AlarmSeverity.Danger;
                float danger = threshold1.getDanger();
                setColors(colors, points, isWave, recordingId, xValue, milliseconds, danger, severity, value);
            }
        }
    }

    private void setColors(
            List<Integer> colors,
            ArrayList<Entry> points,
            boolean isWave,
            String recordingId,
            float xValue,
            long milliseconds,
            float danger,
            AlarmSeverity severity,
            float value
    ) {
        // Shared by the three threshold setters: y is the level passed in the parameter named
        // danger, the colour follows the given severity, and the entry data keeps the measured
        // value so the marker can show it beside the level.
        points.add(new Entry(xValue, danger, new XDataUtils(isWave, xValue, milliseconds, recordingId, value, SeverityUtils.getAlarmStatus(severity, ChartActivity.this))));
        colors.add(SeverityUtils.getAlarmStatus(severity, ChartActivity.this));
    }

    private void setColors(List<Integer> colors, ArrayList<Entry> points, boolean isWave, String recordingId, float xValue, long milliseconds, Point point, TrendType trendType) {
        // Value-line entry: y is the point's value, or for acceleration its accRms with 0 when
        // that is absent, and the colour follows the point's own severity. A null point adds
        // neither an entry nor a colour, so colours stay paired with entries.
        if (point != null) {
            // 数值
            float danger = point.getValue();
            if (trendType == TrendType.ACC) {
                Float accRms = point.getAccRms();
                danger = accRms == null ? 0f : point.getAccRms();
            }
            int alarmStatus = SeverityUtils.getAlarmStatus(point.getSeverity(), ChartActivity.this);
            colors.add(alarmStatus);

            points.add(new Entry(xValue, danger, new XDataUtils(isWave, xValue, milliseconds, recordingId, danger, alarmStatus)));
        }
    }

    /**
     * utc 时间字符串转为毫秒
     */
    private long parseUtcStrTimeToMilliSeconds(String utcStr) {
        // UTC string to local string to local Date to milliseconds; -1 comes back when
        // localStrToLocalDate gives null.
        long result = -1;

        // utc转为本地字符串
        String localTimeStr = DateTimeConverterUtils.utcStrToLocalStr(utcStr);

        //  字符串格式的时间转为 date
        Date localTime = DateTimeConverterUtils.localStrToLocalDate(localTimeStr);

        if (localTime != null) {
            // date 转为毫秒
            result = DateTimeConverterUtils.localDateToLongMilliseconds(localTime);
        }

        return result;
    }

    /**
     * 温度振动趋势样式
     */
    private void initTrendChart(LineChart lineChart, String yUnit, ChartLineType ERROR_INFO, boolean isDay) {
        // 设置背景颜色
        lineChart.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));

        // 设置描述信息
        Description description = lineChart.getDescription();
        description.setEnabled(false);

        // 设置缩放和拖动属性
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);

        // 获取X轴并设置相关属性
        XAxis xAxis = lineChart.getXAxis();
        // The date formatter set below receives chartMinTimeLong as it stands before this line's
        // data is built; since drawTrend styles before it fetches data, the threshold passes
        // install it with the origin computed for the value line.
        xAxis.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 设置X轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 设置自定义格式器
        xAxis.setValueFormatter(new DateCustomFormatterUtils(isDay, chartMinTimeLong));

        // 开启网格
        xAxis.setDrawGridLines(true);
        // A dash length of 3 with a gap of 0 draws the grid as solid lines.
        xAxis.enableGridDashedLine(3f, 0f, 0f);
        xAxis.setGridColor(ContextCompat.getColor(ChartActivity.this, R.color.grid_line));

        // 设置 x轴最小间隔 1小时
        xAxis.setGranularity(1f);

        // 设置显示标签数量
        xAxis.setLabelCount(3);
        
        // 获取左侧Y轴并设置相关属性
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 开启网格
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(3f, 0f, 0f);
        leftYAxis.setGridColor(ContextCompat.getColor(ChartActivity.this, R.color.grid_line));

        // 设置自定义格式器
        leftYAxis.setValueFormatter(new CustomFormatterUtils(yUnit));

        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        // 最大值最小值留出的空间
        leftYAxis.setSpaceTop(15f);
        // 设置显示标签数量
        leftYAxis.setLabelCount(3);

        // 禁用右侧Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);

        // 设置图例样式
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 只动画 X轴
        lineChart.animateX(1500); // 1.5秒

        // 数据点选中时联动另一趋势图及波形、频谱图
        if (ChartLineType.Vibration == ERROR_INFO || ChartLineType.Temperature == ERROR_INFO) {
            // Set only during the value-line pass, so the captured ERROR_INFO tells which trend
            // chart the listener belongs to; the threshold passes leave it in place.
            lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    // 先清空
                    clearLineChart();
                    // 清空文件信息
                    clearLineTitle();

                    XDataUtils xDataUtils = (XDataUtils) e.getData();
                    // Every entry in a trend chart carries XDataUtils from setColors, threshold
                    // entries included, so this cast holds for any selected point.
                    boolean isWave = xDataUtils.isHasWave();
                    // 录波Id
                    currentRecordingId = xDataUtils.getRecordingId();

                    // 本地时间(毫秒)
                    long timeLong = xDataUtils.getTimeLong();

                    Log.d(TAG, String.format("===== 联动效果开始 ====="));
                    Log.d(TAG, String.format("点击图表类型: %s", ERROR_INFO));
                    Log.d(TAG, String.format("点击点的时间: %d", timeLong));
                    Log.d(TAG, String.format("Entry X值: %.6f", e.getX()));
                    Log.d(TAG, String.format("Entry Y值: %f", e.getY()));
                    String localTime = DateTimeConverterUtils.longMillisecondsToLocalStr(timeLong);

                    // 获取当前点击的X值（使用统一的X坐标）
                    float clickedX = e.getX();
                    
                    // The other chart is highlighted at the same x on dataset 0, its value line,
                    // posted to run after the current event; its View scale is read before and
                    // written back after the highlight.
                    if (ChartLineType.Temperature == ERROR_INFO && vibrationTrendChart != null) {
                        Log.d(TAG, String.format("温度趋势图点击，准备联动振动趋势图，clickedX=%.6f", clickedX));
                        
                        final Highlight highlight = new Highlight(clickedX, 0, 0);
                        vibrationTrendChart.post(() -> {
                            float scaleX = vibrationTrendChart.getScaleX();
                            float scaleY = vibrationTrendChart.getScaleY();
                            
                            vibrationTrendChart.highlightValue(highlight);
                            
                            vibrationTrendChart.setScaleX(scaleX);
                            vibrationTrendChart.setScaleY(scaleY);
                            
                            Log.d(TAG, String.format("振动趋势图联动完成，缩放已恢复: %.2f, %.2f", scaleX, scaleY));
                        });
                    }
                    
                    if (ChartLineType.Vibration == ERROR_INFO && temperatureTrendChart != null) {
                        Log.d(TAG, String.format("振动趋势图点击，准备联动温度趋势图，clickedX=%.6f", clickedX));
                        
                        final Highlight highlight = new Highlight(clickedX, 0, 0);
                        temperatureTrendChart.post(() -> {
                            float scaleX = temperatureTrendChart.getScaleX();
                            float scaleY = temperatureTrendChart.getScaleY();
                            
                            temperatureTrendChart.highlightValue(highlight);
                            
                            temperatureTrendChart.setScaleX(scaleX);
                            temperatureTrendChart.setScaleY(scaleY);
                            
                            Log.d(TAG, String.format("温度趋势图联动完成，缩放已恢复: %.2f, %.2f", scaleX, scaleY));
                        });
                    }
                    
                    Log.d(TAG, String.format("===== 联动效果结束 ====="));

                    // 标题-温度
                    String temperatureTrendTitle = res.getString(R.string.txt_temperature_trend);
                    // The temperature title goes back to its plain ℃ form, and the toolbar shows
                    // the picked point's local time.
                    setTitleYUnit(temperatureTrendTitle, "℃", txtTemperatureTrendTitle, false);
                    txtTemperatureTrendTitle.setText(txtTemperatureTrendTitle.getText().toString());
                    // 标题
                    txtToolbarTitle.setText(measureLocationName + "\n" + localTime);

                    // 振动标题
                    String vibrationTitle = res.getString(R.string.txt_vibration_trend);
                    String yUnit = getCurrentYUnit();

                    // Only points with a wave load a recording. The unit follows the highlighted
                    // trend button: acceleration, velocity, or displacement for both displacement
                    // and frequency, and the matching spectrum button is highlighted.
                    if (isWave) {
                        if (txtCurrentTrend.getId() == R.id.txt_to_acc_trend) {
                            setCurrentUnitType("acc");
                            // 加速度fft
                            highlightCurrentFft(txtToAccFft);
                        } else if (txtCurrentTrend.getId() == R.id.txt_to_vel_trend) {
                            setCurrentUnitType("vel");
                            // 速度fft
                            highlightCurrentFft(txtToVelFft);
                        } else {
                            setCurrentUnitType("disp");
                            // 位移fft
                            highlightCurrentFft(txtToDisFft);
                        }
                        // 根据id重新绘制波形，频谱
                        loadRecordingById();
                    } else {
                        // 没有录波文件
                        ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.recording_is_empty), Toast.LENGTH_LONG);
                    }
                }

                @Override
                public void onNothingSelected() {

                }
            });

            lineChart.setOnChartGestureListener(new OnChartGestureListener() {
                @Override
                public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

                }

                @Override
                public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                    // When a gesture ends, and on each scale and drag step, this chart's touch
                    // matrix is copied into the other chart; both use the same hour origin, so the
                    // same matrix shows the same time window.
                    Log.d(TAG, String.format("onChartGestureEnd - %s趋势手势结束", ERROR_INFO));
                    Matrix matrixTouch = lineChart.getViewPortHandler().getMatrixTouch();
                    
                    if (ChartLineType.Temperature == ERROR_INFO && vibrationTrendChart != null) {
                        Log.d(TAG, "温度趋势手势结束，联动振动趋势");
                        syncChartViewport(vibrationTrendChart, matrixTouch);
                        Log.d(TAG, String.format("温度->振动: lowestX=%.2f, highestX=%.2f", 
                                temperatureTrendChart.getLowestVisibleX(), temperatureTrendChart.getHighestVisibleX()));
                    }
                    
                    if (ChartLineType.Vibration == ERROR_INFO && temperatureTrendChart != null) {
                        Log.d(TAG, "振动趋势手势结束，联动温度趋势");
                        syncChartViewport(temperatureTrendChart, matrixTouch);
                        Log.d(TAG, String.format("振动->温度: lowestX=%.2f, highestX=%.2f", 
                                vibrationTrendChart.getLowestVisibleX(), vibrationTrendChart.getHighestVisibleX()));
                    }
                }

                @Override
                public void onChartLongPressed(MotionEvent me) {

                }

                @Override
                public void onChartDoubleTapped(MotionEvent me) {

                }

                @Override
                public void onChartSingleTapped(MotionEvent me) {

                }

                @Override
                public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

                }

                @Override
                public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                    Log.d(TAG, String.format("onChartScale - %s趋势在缩放, scaleX=%.2f, scaleY=%.2f", ERROR_INFO, scaleX, scaleY));
                    
                    Matrix matrixTouch = lineChart.getViewPortHandler().getMatrixTouch();
                    
                    if (ChartLineType.Temperature == ERROR_INFO && vibrationTrendChart != null) {
                        Log.d(TAG, "温度趋势缩放，联动振动趋势");
                        syncChartViewport(vibrationTrendChart, matrixTouch);
                    }
                    
                    if (ChartLineType.Vibration == ERROR_INFO && temperatureTrendChart != null) {
                        Log.d(TAG, "振动趋势缩放，联动温度趋势");
                        syncChartViewport(temperatureTrendChart, matrixTouch);
                    }
                }

                @Override
                public void onChartTranslate(MotionEvent me, float dX, float dY) {
                    Log.d(TAG, String.format("onChartTranslate - %s趋势在拖动, dX=%.2f, dY=%.2f", ERROR_INFO, dX, dY));
                    
                    Matrix matrixTouch = lineChart.getViewPortHandler().getMatrixTouch();
                    
                    if (ChartLineType.Temperature == ERROR_INFO && vibrationTrendChart != null) {
                        Log.d(TAG, "温度趋势拖动，联动振动趋势");
                        syncChartViewport(vibrationTrendChart, matrixTouch);
                        Log.d(TAG, String.format("温度->振动拖动: lowestX=%.2f, highestX=%.2f", 
                                temperatureTrendChart.getLowestVisibleX(), temperatureTrendChart.getHighestVisibleX()));
                    }
                    
                    if (ChartLineType.Vibration == ERROR_INFO && temperatureTrendChart != null) {
                        Log.d(TAG, "振动趋势拖动，联动温度趋势");
                        syncChartViewport(temperatureTrendChart, matrixTouch);
                        Log.d(TAG, String.format("振动->温度拖动: lowestX=%.2f, highestX=%.2f", 
                                vibrationTrendChart.getLowestVisibleX(), vibrationTrendChart.getHighestVisibleX()));
                    }
                }
            });
        }
    }

    /**
     * 同步图表的视图范围（拖动和缩放）
     *
     * @param targetChart 目标图表
     * @param matrix      源图表的变换矩阵
     */
    private void syncChartViewport(LineChart targetChart, Matrix matrix) {
        // A copy of the source matrix goes to the target's viewport handler, so the two charts
        // never share one Matrix object; passing true makes the target redraw.
        if (targetChart == null || matrix == null) {
            return;
        }

        Matrix localMatrix = new Matrix(matrix);
        targetChart.getViewPortHandler().refresh(localMatrix, targetChart, true);
    }

    /**
     * 根据id,重新绘制波形频谱图。
     */
    private void loadRecordingById() {
        // Reloads wave and spectrum for currentRecordingId in the current unit; unlike the
        // newest-recording load, it opens no loading dialog.
        ExecutorService executorService = ThreadPoolExecutorUtils.newFixedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format( Thread.currentThread().getName(), "绘制最新的波形和频谱"));
                // 录波id
                try {
                    // A reply for a unit that a later switch replaced is dropped; that switch's
                    // own load draws.
                    String unitType = currentUnitType;
                    // Pressing acc and then vel quickly starts two loads; if the acc reply arrives
                    // after the switch, the captured acc no longer equals vel and that reply is
                    // discarded.
                    Recording loaded = getRecordingDetail(siteId, currentRecordingId, unitType);
                    if (!unitType.equals(currentUnitType)) {
                        return;
                    }
                    // recording is shared with the main thread; the Line message posted next makes
                    // drawWaveAndFft read it.
                    recording = loaded;
                    if (recording != null) {
                        sendMessage(ChartActivityMessage.Line.ordinal(), R.string.load_successful);
                    } else {
                        sendMessage(ChartActivityMessage.Error.ordinal(), R.string.recording_is_empty);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(ChartActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(ChartActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * 线样式
     */
    private void initLineChart(LineChart lineChart, String yUnit, boolean isWave) {
        // 设置背景颜色
        lineChart.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.third_bg));

        // 设置描述信息
        Description description = lineChart.getDescription();
        description.setEnabled(false);

        // 设置缩放和拖动属性
        lineChart.setPinchZoom(false);
        lineChart.setDrawGridBackground(false);

        // 获取X轴并设置相关属性
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 设置X轴位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // 设置自定义格式器
        xAxis.setValueFormatter(new CustomFormatterUtils("s"));

        // 开启网格
        xAxis.setDrawGridLines(true);
        xAxis.enableGridDashedLine(3f, 0f, 0f);
        xAxis.setGridColor(ContextCompat.getColor(ChartActivity.this, R.color.grid_line));

        // 设置显示标签数量
        xAxis.setGranularity(1f);
        // The granularity above keeps spectrum labels at least one hertz apart. The wave chart
        // turns it off, since a waveform may last less than a second.
        xAxis.setGranularityEnabled(!isWave);
        xAxis.setLabelCount(3);

        // 获取左侧Y轴并设置相关属性
        YAxis leftYAxis = lineChart.getAxisLeft();
        leftYAxis.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 开启网格
        leftYAxis.setDrawGridLines(true);
        leftYAxis.enableGridDashedLine(3f, 0f, 0f);
        leftYAxis.setGridColor(ContextCompat.getColor(ChartActivity.this, R.color.grid_line));

        // 设置自定义格式器
        leftYAxis.setValueFormatter(new CustomFormatterUtils(yUnit));

        leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftYAxis.setSpaceTop(15f);
        // 设置显示标签数量
        leftYAxis.setLabelCount(3);

        // 禁用右侧Y轴
        YAxis rightYAxis = lineChart.getAxisRight();
        rightYAxis.setEnabled(false);

        // 设置图例样式
        Legend legend = lineChart.getLegend();
        legend.setEnabled(false);
        legend.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));

        // 只动画 X轴
        lineChart.animateX(1500); // 1.5秒

        // 选中点时显示当前 x 值（时间或频率）
        lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The entry data set in getLineData is the x as a Double; it is turned back into a
                // number through its text and rounded to two places, shown in seconds for the wave
                // and hertz for the spectrum.
                double xVal = MathUtils.round(Double.parseDouble(String.valueOf(e.getData())), 2);
                if (isWave) {
                    // 标题 波形
                    String txtWaveChartTitleValue = res.getString(R.string.txt_wave_chart);
                    // The title is written again with the unit this chart was drawn in.
                    setTitleYUnit(txtWaveChartTitleValue, yUnit, txtWaveChartTitle, true);
                    txtWaveX.setText(xVal + " s");
                } else {
                    // 标题 频谱
                    String txtFftChartTitleValue = res.getString(R.string.txt_fft_chart);
                    setTitleYUnit(txtFftChartTitleValue, yUnit, txtFftChartTitle, false);
                    txtFftX.setText(xVal + " Hz");
                }
            }

            @Override
            public void onNothingSelected() {

            }
        });
    }

    /**
     * 绘制波形或频谱图
     */
    private void drawLine(LineChart lineChart, double[] xValues, float[] yValues, String yUnit, boolean isWave) {
        // Nothing is drawn when the arrays were left null, as after a recording with no matching
        // direction.
        if (xValues != null && yValues != null) {
            // 设置数据（绘制实际的图像）
            LineData lineData = getLineData(lineChart, xValues, yValues, yUnit);
            lineChart.setData(lineData);
            // 记录波形线数据
            if (isWave) {
                // The wave data is kept for highlightValue's sweep when the play label is pressed.
                waveLineData = lineData;
            }
        }
    }

    /**
     * 折线数据
     */
    private LineData getLineData(LineChart lineChart, double[] xValues, float[] yValues, String yUnit) {
        ArrayList<Entry> chartPoints = new ArrayList<>();
        // Every sample becomes one entry; x is cast to float for the chart, while the full double
        // goes into the entry data for selection and markers.
        for (int i = 0; i < xValues.length; i++) {
            double xx = xValues[i];
            float yy = yValues[i];
            chartPoints.add(new Entry((float) xx, yy, xx));
        }

        // 数据集
        LineDataSet dataSet = new LineDataSet(chartPoints, "");
        // 设置颜色
        dataSet.setColor(ContextCompat.getColor(ChartActivity.this, R.color.vibration_line));
        // 折线宽度
        dataSet.setLineWidth(1f);
        // 是否显示值
        dataSet.setDrawValues(false);
        // 不显示圆点
        dataSet.setDrawCircles(false);
        // 折线样式
        dataSet.setMode(LineDataSet.Mode.LINEAR);
        dataSet.setDrawFilled(false);
        // 显示高亮线
        dataSet.setHighlightEnabled(true);
        // 配置高亮线宽度
        dataSet.setHighlightLineWidth(1f);
        // 禁止水平高亮线
        dataSet.setDrawHorizontalHighlightIndicator(false);
        // 高亮线颜色
        dataSet.setHighLightColor(ContextCompat.getColor(ChartActivity.this, R.color.main_foreground));
        // 设置标记视图（点击波形频谱图给出对应的时间、数值）
        LineMarkerView mv = new LineMarkerView(ChartActivity.this, R.layout.line_chart_marker_view, yUnit);
        mv.setChartView(lineChart);
        lineChart.setMarker(mv);
        // 数据
        return new LineData(dataSet);
    }

    @Override
    protected void onDestroy() {
        // Audio and the highlight sweep are stopped so neither outlives the screen, then the
        // activity leaves the list that finishAllActivity closes.
        super.onDestroy();

        /**
         * 释放资源
         */
        stopWave();
        cancelAnimator();
        /**
         * 将当前Activity清除掉
         */
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * 关闭动画
     */
    private void cancelAnimator() {
        // Called before each new sweep and in onDestroy; nulling the field makes a second call do
        // nothing.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
