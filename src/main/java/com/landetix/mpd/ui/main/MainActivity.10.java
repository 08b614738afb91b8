package com.landetix.mpd.ui.main;

import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.machine.MachineSetCategory;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.chart.FftAndWaveChartActivity;
import com.landetix.mpd.ui.data.chart.MechAiResultFftAndWaveChartActivity;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import com.landetix.mpd.utils.data.message.PopupWindowType;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {
    private static final String TAG;
    private Resources res;

    private TextView txtSt,txtPump,txtFan;
    private TextView txtReportSt,txtReportPump,txtReportFan;

    private LinearLayout llDate, llMachines, llMeasureLocation, llDirection, llLevel;

    private LinearLayout llReportDate, llReportMachines, llReportMeasureLocation, llReportDirection, llReportLevel;

    private LinearLayout llSt,llPump,llFan;
    private LinearLayout llReportSt,llReportPump,llReportFan;


    private ImageView imgDateArrow, imgMachinesArrow, imgMeasureLocationArrow, imgDirectionArrow, imgLevelArrow;
    private ImageView imgReportDateArrow, imgReportMachinesArrow, imgReportMeasureLocationArrow, imgReportDirectionArrow, imgReportLevelArrow;

    private CheckBox ckEarly, ckReportEarly;

    private CheckBox ckTemperature, ckReportTemperature;

    private CheckBox ckReportWarning, ckReportAlert, ckReportDanger;

    private ImageView timeMechAiImageView;
    private ImageView measureLocationMechAiImageView;
    private ImageView alarmLevelMechAiImageView;
    /**
     * Chooses between the alarm and prediction data for report list clicks and report filter
     * checkboxes.
     */
    private boolean reportMechAiShowing = false;
    private boolean mechAiShowing = true;

    private String siteId;

    private PopupWindow popupWindow;

    private PopupWindow reportPopupWindow;

    private PopupWindow pagePopupWindow;

    private EditText pageEditText;

    private SeekBar pageSeekBar;

    private int maxPage;

    /**
     * 查询机组预测结果过滤条件
     */
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;

    /**
     * 汇报机组预测结果过滤条件
     */
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    /**
     * 机组、位置过滤条件字典
     */
    private Dictionary<String, Collection<MachineSetDto>> regionDic;

    /**
     * Stored by setPageIndex so the page window knows which list it pages.
     */
    private PopupWindowType popupWindowType;

    private String siteName;

    /**
     * Zero-based index of the alarm page loaded last, compared with alarmTotalPages before the
     * next page is fetched.
     */
    private int alarmPageIndex;
    private int alarmTotalPages;
    private Alarm alarm;
    private List<AlarmData> alarmDataList;

    /**
     * 加载下一页机组报警记录
     */
    @Override
    public void getNextPageAlarms() {
        // A second tap inside the fast-click window returns here, so only one page load starts.
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Page indexes count from zero: with 5 pages the last index is 4, so 4 + 1 == 5 shows the
        // last-page toast and sends no request.
        if (alarmPageIndex + 1 == alarmTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        // The request runs on a pool thread and not on the UI thread. Results come back only
        // through sendMessage with MainActivityMessage ordinals.
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页机组报警记录数据"));
                try {
                    // The next page is requested as alarmPageIndex + 1. This method never changes
                    // alarmPageIndex itself.
                    alarm = getMachineAlarms(alarmPageIndex + 1, null, machineMechAiAndAlarmFilter);
                    if (alarm != null) {
                        // alarm and alarmDataList are written on the worker thread. sendMessage
                        // runs only after both are set, so whoever handles NextAlarm reads this
                        // page's content.
                        alarmDataList = alarm.getContent();
                        // A reply with null content counts as a failure, the same as a null reply.
                        if (alarmDataList != null) {
                            sendMessage(MainActivityMessage.NextAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    // The toast has to be shown on the UI thread, so the whole timeout path is
                    // posted there.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            // The Error message carries R.string.empty because the toast above
                            // already shows the timeout text.
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }


    /**
     * 机组预测结果列表数据点击
     */
    @Override
    public void onMechAiItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, MechAiResultFftAndWaveChartActivity.class);
        ListView listView = (ListView) parent;
        MechAiData mechAiData = (MechAiData) listView.getAdapter().getItem(position);
        if (mechAiData != null) {
            // Only results with AssessResultCode.Ok open the chart. Any other result shows a toast
            // instead.
            if (mechAiData.getAssessResult() == AssessResultCode.Ok) {
                // The MechAiData object travels through the IntentUtils instance and not as an
                // extra, so it must be stored before startActivity.
                IntentUtils.getInstance().putObjectExtra(mechAiData);
                // The site name is read again on every click, so a site change made elsewhere is
                // picked up.
                siteName = FileUtils.getSite(this);
                intent.putExtra("siteName", siteName);
                intent.putExtra("siteId", siteId);
                intent.putExtra("recordingId", mechAiData.getRecordingId());
                startActivity(intent);
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.cannot_diagnose_mechai), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 汇报机组预测结果或报警记录数据点击
     */
    @Override
    public void onMachineAlarmDataOrMechAiDataItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dispatch follows which report tab is showing. Each target method has its own
        // fast-click check, so none is needed here.
        if (!reportMechAiShowing) { // 选中报警记录
            onMachineAlarmItemClick(parent, view, position, id);
        } else {
            onMechAiItemClick(parent, view, position, id);
        }
    }

    /**
     * 机组实时监测报警记录列表点击事件
     */
    @Override
    public void onMachineAlarmItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, FftAndWaveChartActivity.class);
        ListView listView = (ListView) parent;
        AlarmModel alarmModel = (AlarmModel) listView.getAdapter().getItem(position);
        if (alarmModel != null) {
            // A chart opens only when the alarm has a wave and a direction other than
            // "Temperature". No wave, a null direction or a temperature alarm each ends in a
            // toast.
            boolean alarmRecording = alarmModel.isHasWave();
            String direction = alarmModel.getDirection();
            if (alarmRecording) {
                if (direction != null) {
                    if ("Temperature".equals(direction)) {
                        ToastUtils.showMsg(this, res.getString(R.string.temperature_alarm_recording_is_empty), Toast.LENGTH_LONG);
                        return;
                    }
                    String measureLocation = alarmModel.getLocation();
                    String recordingId = alarmModel.getRecordingId();
                    String timestamp = alarmModel.getTimestamp();
                    intent.putExtra("location", measureLocation);
                    intent.putExtra("direction", direction);
                    intent.putExtra("siteId", siteId);
                    intent.putExtra("recordingId", recordingId);
                    intent.putExtra("timestamp", timestamp);
                    startActivity(intent);
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.temperature_alarm_recording_is_empty), Toast.LENGTH_LONG);
                }
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.alarm_recording_is_empty), Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * 汇报机组预测结果或实时监测报警列列标题点击事件
     */
    @Override
    public void onReportListViewColumnTitleClick(View column, View belowView) {
        // Only the time, location and level columns open a window. Any other id is ignored.
        switch (column.getId()) {
            case R.id.ll_report_machine_alarm_time_column:
                showReportTimeColumnPopupWindow(belowView);
                break;
            case R.id.ll_report_machine_alarm_measure_location_column:
                showReportMeasureLocationColumnPopupWindow(belowView);
                break;
            case R.id.ll_report_machine_alarm_level_column:
                showReportLevelColumnPopupWindow(belowView);
                break;
        }
    }

    /**
     * 实时监测报警列或机组预测结果列标题点击
     *
     * @param alarmColumn 报警列
     */
    @Override
    public void onListViewColumnTitleClick(View alarmColumn) {
        // The alarm list and the prediction list share one window per column kind.
        switch (alarmColumn.getId()) {
            case R.id.ll_machine_alarm_time_column:
            case R.id.ll_machine_mechai_time_column:
                showTimeColumnPopupWindow(alarmColumn);
                break;
            case R.id.ll_machine_alarm_measure_location_column:
            case R.id.ll_machine_mechai_measure_location_column:
                //机组、测量位置、方向
                showMeasureLocationColumnPopupWindow(alarmColumn);
                break;
            case R.id.ll_machine_alarm_level_column:
            case R.id.ll_machine_mechai_level_column:
                showLevelColumnPopupWindow(alarmColumn);
                break;
        }
    }

    @Override
    public void initMechAiMenuTitleImageView(ImageView timeMechAiImageView, ImageView measureLocationMechAiImageView, ImageView alarmLevelMechAiImageView) {
        this.timeMechAiImageView = timeMechAiImageView;
        this.measureLocationMechAiImageView = measureLocationMechAiImageView;
        this.alarmLevelMechAiImageView = alarmLevelMechAiImageView;
    }

    /**
     * setPageIndex works as a toggle. A call while the page window is open closes it, but maxPage,
     * popupWindowType and the seek bar max are still updated first.
     */
    @Override
    public void setPageIndex(TextView pageTextView, int pageIndex, int maxPage, PopupWindowType popupWindowType) {
        Log.d(TAG, "设置页码");
        this.maxPage = maxPage;
        this.popupWindowType = popupWindowType;
        // pageSeekBar must already exist, even when pagePopupWindow is null and nothing is shown.
        pageSeekBar.setMax(maxPage);
        if (isPagePopupWindowShowing()) {
            dismissPagePopWindow();
        } else {
            if (pagePopupWindow != null) {
                pagePopupWindow.showAsDropDown(pageTextView);
                // The current page is written only when the window opens. Closing leaves the text
                // unchanged.
                pageEditText.setText(String.valueOf(pageIndex));
            }
        }

    }


    /**
     * 显示报警汇报条件窗口
     *
     * @param columnName 醒目列名
     */
    private void showReportTimeColumnPopupWindow(View columnName) {
        // Arrows and sections are reset before the toggle. A second tap on an open window closes
        // it with everything collapsed. Otherwise it opens with only this column's sections
        // expanded, so sections left open by another column never stay visible.
        restoreReportImageView();
        restoreReportLinearLayout();
        if (isReportPopupWindowShowing()) {
            dismissReportPopupWindow();
        } else {
            if (reportPopupWindow != null) {
                // The window data is filled before the window is shown. The checkbox and location
                // visibility is adjusted after it is shown.
                initReportPopupWindowData();
                reportPopupWindow.showAsDropDown(columnName); // 在columnName View下显示其窗口
                llReportDate.setVisibility(View.VISIBLE);
                imgReportDateArrow.setImageResource(R.drawable.up_arrow_btn);
                handleReportPopupWindowUI();
            }
        }
    }

    /**
     * 显示报警窗口条件
     */
    private void showTimeColumnPopupWindow(View column) {
        restoreImageView();
        restoreLinearLayout();
        if (isPopupWindowShowing()) {
            dismissPopupWindow();
        } else {
            if (popupWindow != null) {
                initPopupWindowData();
                popupWindow.showAsDropDown(column); // 在columnName View下显示其窗口
                llDate.setVisibility(View.VISIBLE);
                imgDateArrow.setImageResource(R.drawable.up_arrow_btn);
                handlePopupWindowUI();
            }
        }
    }

    private void showReportMeasureLocationColumnPopupWindow(View columnName) {
        restoreReportImageView();
        restoreReportLinearLayout();
        if (isReportPopupWindowShowing()) {
            dismissReportPopupWindow();
        } else {
            // 机组、测量位置、方向
            if (reportPopupWindow != null) {
                initReportPopupWindowData();
                reportPopupWindow.showAsDropDown(columnName); // 在columnName View下显示其窗口
                llReportMachines.setVisibility(View.VISIBLE);
                llReportMeasureLocation.setVisibility(View.VISIBLE);
                llReportDirection.setVisibility(View.VISIBLE);
                imgReportMachinesArrow.setImageResource(R.drawable.up_arrow_btn);
                imgReportMeasureLocationArrow.setImageResource(R.drawable.up_arrow_btn);
                imgReportDirectionArrow.setImageResource(R.drawable.up_arrow_btn);
                handleReportPopupWindowUI();
            }
        }
    }

    /**
     * 显示机组、位置
     */
    private void showMeasureLocationColumnPopupWindow(View column) {
        restoreImageView();
        restoreLinearLayout();
        if (isPopupWindowShowing()) {
            dismissPopupWindow();
        } else {
            // 机组、测量位置、方向
            if (popupWindow != null) {
                initPopupWindowData();
                popupWindow.showAsDropDown(column); // 在columnName View下显示其窗口
                llMachines.setVisibility(View.VISIBLE);
                llMeasureLocation.setVisibility(View.VISIBLE);
                llDirection.setVisibility(View.VISIBLE);
                imgMachinesArrow.setImageResource(R.drawable.up_arrow_btn);
                imgMeasureLocationArrow.setImageResource(R.drawable.up_arrow_btn);
                imgDirectionArrow.setImageResource(R.drawable.up_arrow_btn);
                handlePopupWindowUI();
            }
        }
    }

    /**
     * 显示报警列窗口
     *
     * @param columnName 醒目列名
     */
    private void showReportLevelColumnPopupWindow(View columnName) {
        restoreReportImageView();
        restoreReportLinearLayout();
        if (isReportPopupWindowShowing()) {
            dismissReportPopupWindow();
        } else {
            if (reportPopupWindow != null) {
                initReportPopupWindowData();
                reportPopupWindow.showAsDropDown(columnName); // 在columnName View下显示其窗口
                llReportLevel.setVisibility(View.VISIBLE);
                imgReportLevelArrow.setImageResource(R.drawable.up_arrow_btn);
                handleReportPopupWindowUI();
            }
        }
    }

    /**
     * 显示报警等级选择条件
     *
     * @param column 醒目
     */
    private void showLevelColumnPopupWindow(View column) {
        restoreImageView();
        restoreLinearLayout();
        if (isPopupWindowShowing()) {
            dismissPopupWindow();
        } else {
            if (popupWindow != null) {
                initPopupWindowData();
                popupWindow.showAsDropDown(column); // 在columnName View下显示其窗口
                llLevel.setVisibility(View.VISIBLE);
                imgLevelArrow.setImageResource(R.drawable.up_arrow_btn);
                handlePopupWindowUI();
            }
        }
    }

    // 处理机组预测结果筛选条件、报警记录筛选条件的UI
    private void handleReportPopupWindowUI() {
        // The report window follows reportMechAiShowing, which starts false, so it shows the alarm
        // list first. The main window follows mechAiShowing, which starts true.
        if (reportMechAiShowing) { // 机组预测tab显示，显示早期缺陷条件框，隐藏温度条件框
            ckReportEarly.setVisibility(View.VISIBLE);
            ckReportTemperature.setVisibility(View.GONE);
        } else { // 机组预测tab隐藏，显示温度条件框，隐藏早期缺陷条件框
            ckReportEarly.setVisibility(View.GONE);
            ckReportTemperature.setVisibility(View.VISIBLE);
        }
        handleMeasureLocationUI(txtReportSt,llReportSt,txtReportPump,llReportPump,txtReportFan,llReportFan);
    }

    private void handlePopupWindowUI() {
        if (mechAiShowing) {
            ckEarly.setVisibility(View.VISIBLE);
            ckTemperature.setVisibility(View.GONE);
        } else {
            ckEarly.setVisibility(View.GONE);
            ckTemperature.setVisibility(View.VISIBLE);
        }
        handleMeasureLocationUI(txtSt,llSt,txtPump,llPump,txtFan,llFan);
    }

    /**
     * 处理测量位置筛选条件UI
     */
    private void handleMeasureLocationUI(TextView txtSt,LinearLayout llSt,TextView txtPump,LinearLayout llPump,TextView txtFan,LinearLayout llFan) {

        Boolean hasMhcSet, hasPumpSet, hasFanSet;
        hasMhcSet = hasPumpSet = hasFanSet = false;

        // regionDic and each of its collections must be non-null. An empty dictionary hides all
        // three location groups.
        Enumeration<String> regionIterator = regionDic.keys();
        while (regionIterator.hasMoreElements()) {
            String region = regionIterator.nextElement();
            Collection<MachineSetDto> machineSetDtos = regionDic.get(region);
            for (MachineSetDto machineSetDto : machineSetDtos) {
                // A set counts for the St group only when it has exactly six children.
                if (machineSetDto.getChildren().size() == 6) {
                    hasMhcSet = true;
                }
                // The category is compared by equals on the set's own value, so every set needs a
                // non-null category.
                if (machineSetDto.getCategory().equals(MachineSetCategory.PumpSet)) {
                    hasPumpSet = true;
                }
                if (machineSetDto.getCategory().equals(MachineSetCategory.FanSet)) {
                    hasFanSet = true;
                }
            }
        }

        // This method only ever hides groups. Nothing here sets them back to VISIBLE, so a hidden
        // group stays hidden on later openings.
        if (!hasMhcSet) {
            txtSt.setVisibility(View.GONE);
            llSt.setVisibility(View.GONE);
        }
        if (!hasPumpSet) {
            txtPump.setVisibility(View.GONE);
            llPump.setVisibility(View.GONE);
        }
        if (!hasFanSet) {
            txtFan.setVisibility(View.GONE);
            llFan.setVisibility(View.GONE);
        }
    }

    /**
     * 判断汇报筛选字段窗口是否开放
     *
     * @return 汇报筛选字段窗口开放状态
     */
    private boolean isReportPopupWindowShowing() {
        // A window that was never created counts as not showing.
        if (reportPopupWindow != null) {
            return reportPopupWindow.isShowing();
        }
        return false;
    }

    /**
     * 判断列表筛选字段的窗口开放状态
     *
     * @return 筛选字段窗口开放状态
     */
    private boolean isPopupWindowShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**恢复报警图标图标*/
    private void restoreReportImageView() {
        imgReportDateArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportLevelArrow.setImageResource(R.drawable.down_arrow_btn);
    }

    private void restoreImageView() {
        imgDateArrow.setImageResource(R.drawable.down_arrow_btn);
        imgMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
        imgMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
        imgDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
        imgLevelArrow.setImageResource(R.drawable.down_arrow_btn);
    }

    /**
     * 恢复报警框
     */
    private void restoreReportLinearLayout() {
        llReportDate.setVisibility(View.GONE);
        llReportMachines.setVisibility(View.GONE);
        llReportMeasureLocation.setVisibility(View.GONE);
        llReportDirection.setVisibility(View.GONE);
        llReportLevel.setVisibility(View.GONE);
    }

    private void restoreLinearLayout() {
        llDate.setVisibility(View.GONE);
        llMachines.setVisibility(View.GONE);
        llMeasureLocation.setVisibility(View.GONE);
        llDirection.setVisibility(View.GONE);
        llLevel.setVisibility(View.GONE);
    }

    private void dismissReportPopupWindow() {
        if (reportPopupWindow != null) {
            reportPopupWindow.dismiss();
        }
    }

    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * 改变条件是否允许修改
     */
    private void changeReportAlarmLevelCheckBoxState(boolean enabled) {
        ckReportWarning.setEnabled(enabled);
        ckReportAlert.setEnabled(enabled);
        ckReportDanger.setEnabled(enabled);
        // The filter list must hold at least three entries. The first three are checked or
        // unchecked together with the three boxes, so disabling them also clears those levels from
        // the filter.
        List<AlamLevel> alamLevels = reportMachineMechAiAndAlarmFilter.getAlamLevels();
        alamLevels.get(0).setChecked(enabled);
        alamLevels.get(1).setChecked(enabled);
        alamLevels.get(2).setChecked(enabled);
    }

}
