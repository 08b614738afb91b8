package com.landetix.mpd.ui.main;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.ui.structure.machine.MachineDetailActivity;
import com.landetix.mpd.utils.adapter.MachineListAdapter;
import com.landetix.mpd.utils.adapter.RegionListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.AlphanumComparatorUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Dictionary;
import java.util.List;

/**
 * Hosts the menu fragments and implements each fragment's click callback. Network loads run on
 * pool threads, store their result in a field, then post a MainActivityMessage ordinal through
 * sendMessage, so the field must be assigned before the message is sent.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener
        , MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();

    private Resources res;

    private String siteId;
    private String token;
    private ArrayList<String> regionNames;
    private Dictionary<String, Collection<MachineSetDto>> regionDic;

    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    private MechAi mechAi;
    private List<MechAiData> mechAiDataList;
    private int mechAiPageIndex;
    private Alarm alarm;
    private List<AlarmData> alarmDataList;
    private int alarmPageIndex;
    private SystemEvent systemEvent;
    private List<SystemEventData> systemEventDataList;
    private int systemEventPageIndex;

    // 报表
    private ReportFragment reportFragment;
    /**
     * Report queries use their own filter and result fields, so choices made in the report tab do
     * not change the main alarm, mechai and event lists.
     */
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;
    private MechAi reportMechAi;
    private int reportMechAiPageIndex;
    private Alarm reportAlarm;
    private int reportAlarmPageIndex;
    private ImageView timeReportMachineAlarmImageView;
    private ImageView measureLocationReportMachineAlarmImageView;
    private ImageView alarmLevelReportMachineAlarmImageView;
    /**
     * Read by the report alarm worker when it runs, not when it is queued.
     */
    private AlarmSeverity currentReportMachineAlarmSeverity = AlarmSeverity.Warning;
    /**
     * True only after the mechai entry was chosen; the three alarm entries reset it to false.
     */
    private boolean reportMechAiShowing = false;
    private String selectedRegionName;

    @Override
    public void getReportAlarms(View view, TextView txtReportAlarmListTitle, LinearLayout llReportAlarmList, TextView txtMenuDescription, ImageView timeReportMachineAlarmImageView, ImageView measureLocationReportMachineAlarmImageView, ImageView alarmLevelReportMachineAlarmImageView) {
        // The image views come from the fragment and are kept so later menu state changes can
        // reach them; any of them may be null.
        this.timeReportMachineAlarmImageView = timeReportMachineAlarmImageView;
        this.measureLocationReportMachineAlarmImageView = measureLocationReportMachineAlarmImageView;
        this.alarmLevelReportMachineAlarmImageView = alarmLevelReportMachineAlarmImageView;

        // Every entry restarts its list at page 0 before loading.
        switch (view.getId()) {

            case R.id.ll_mechai://智能诊断
                // 改变报表警报级别
                changeReportAlarmLevelCheckBoxState(true);
                llReportAlarmList.setVisibility(View.VISIBLE);
                txtReportAlarmListTitle.setText(res.getString(R.string.txt_report_ai));
                txtMenuDescription.setText(res.getString(R.string.txt_mechai));
                txtReportAlarmListTitle.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));

                reportMechAiShowing = true;
                reportMechAiPageIndex = 0;
                getReportMechAiDataTask(0);
                break;

            // Warning, alert and danger check levels 0, 1 and 2 of the report filter, so
            // getAlamLevels must hold at least three entries in that order or get() throws.
            case R.id.ll_warning://警告
                // 改变报表警报级别
                changeReportAlarmLevelCheckBoxState(false);
                ((AlamLevel) reportMachineMechAiAndAlarmFilter.getAlamLevels().get(0)).setChecked(true);
                llReportAlarmList.setVisibility(View.VISIBLE);
                txtReportAlarmListTitle.setText(res.getString(R.string.txt_report_warning));
                txtMenuDescription.setText(res.getString(R.string.txt_machine_alarm_description));
                txtReportAlarmListTitle.setTextColor(ContextCompat.getColor(this, R.color.yellow));

                // Set before the load call because the worker reads this field, not a copy.
                currentReportMachineAlarmSeverity = AlarmSeverity.Warning;
                reportMechAiShowing = false;
                reportAlarmPageIndex = 0;
                getReportMachineAlarmDataTask(0);
                break;

            case R.id.ll_alert://报警
                // 改变报表警报级别
                changeReportAlarmLevelCheckBoxState(false);
                ((AlamLevel) reportMachineMechAiAndAlarmFilter.getAlamLevels().get(1)).setChecked(true);
                llReportAlarmList.setVisibility(View.VISIBLE);
                txtReportAlarmListTitle.setText(res.getString(R.string.txt_report_alert));
                txtMenuDescription.setText(res.getString(R.string.txt_machine_alarm_description));
                txtReportAlarmListTitle.setTextColor(ContextCompat.getColor(this, R.color.orange));

                currentReportMachineAlarmSeverity = AlarmSeverity.Alert;
                reportMechAiShowing = false;
                reportAlarmPageIndex = 0;
                getReportMachineAlarmDataTask(0);
                break;

            case R.id.ll_danger://危险
                // 改变报表警报级别
                changeReportAlarmLevelCheckBoxState(false);
                ((AlamLevel) reportMachineMechAiAndAlarmFilter.getAlamLevels().get(2)).setChecked(true);
                llReportAlarmList.setVisibility(View.VISIBLE);
                txtReportAlarmListTitle.setText(res.getString(R.string.txt_report_danger));
                txtMenuDescription.setText(res.getString(R.string.txt_machine_alarm_description));
                txtReportAlarmListTitle.setTextColor(ContextCompat.getColor(this, R.color.red));

                currentReportMachineAlarmSeverity = AlarmSeverity.Danger;
                reportMechAiShowing = false;
                reportAlarmPageIndex = 0;
                getReportMachineAlarmDataTask(0);
                break;
        }
        // 改变选择筛选菜单状态
        checkReportMenuTitleImageViewState(reportMachineMechAiAndAlarmFilter);
        // 改变菜单按钮图片
        if (this.alarmLevelReportMachineAlarmImageView != null) {
            // After any entry is chosen, the alarm level menu icon goes back to the white
            // dropdown.
            this.alarmLevelReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
        }
    }

    /**
     * @description 机组报警
     */
    private void getMachineAlarmDataTask(int alarmPageIndex) {
        // Kept for paging; the worker uses the captured parameter. Severity is passed as null
        // here, unlike the report query, which passes the selected level.
        this.alarmPageIndex = alarmPageIndex;
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取预警界面,机组指定时间范围内,设备报警数据"));
                try {
                    alarm = getMachineAlarms(alarmPageIndex, null, machineMechAiAndAlarmFilter);
                    if (null != alarm) {
                        alarmDataList = alarm.getContent();
                        if (alarmDataList != null) {
                            // An empty content list counts as success; only a null page or null
                            // content sends Error.
                            sendMessage(MainActivityMessage.AlarmList.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On timeout the toast and the Error message both run on the UI
                            // thread; Error carries an empty text so no second failure text is
                            // shown.
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * @description 系统事件
     */
    private void getSystemEventDataTask() {
        // System events always load page 0. The worker reads this field when it runs, so it is
        // reset first.
        systemEventPageIndex = 0;
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取预警界面,系统事件数据"));
                try {
                    systemEvent = getSystemEvents(systemEventPageIndex);
                    if (systemEvent != null) {
                        systemEventDataList = systemEvent.getContent();
                        if (systemEventDataList != null) {
                            sendMessage(MainActivityMessage.EventList.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * @param reportAlarmPageIndex
     * @description Get the report machine alarm datas
     */
    private void getReportMachineAlarmDataTask(int reportAlarmPageIndex) {
        // Report loads need a site. A null or empty siteId stops here with a toast, before the
        // list is cleared or a dialog is shown.
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        } else {
            // A null token skips the check. Only a token that is present but fails validation
            // closes every activity, with RESULT_OK set first.
            if (this.token != null && !TokenUtils.isValidate(this.token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
            } else {
                this.reportAlarmPageIndex = reportAlarmPageIndex;
                // The old rows are cleared and the dialog shown before the request starts, so
                // nothing from the previous level stays on screen during the load.
                reportFragment.updateMachineAlarmList(null, null);
                initDialog(null);
                ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表,机组报警记录数据"));
                        try {
                            // The page index is captured, but the severity and filter are read
                            // from fields at run time. A click that changes them before the worker
                            // starts changes this query.
                            reportAlarm = getMachineAlarms(reportAlarmPageIndex, currentReportMachineAlarmSeverity, reportMachineMechAiAndAlarmFilter);
                            if (reportAlarm != null) {
                                // Unlike the main lists, only the page object is checked here, not
                                // its content.
                                sendMessage(MainActivityMessage.ReportAlarmList.ordinal(), R.string.load_report_alarm_list_successful);
                            } else {
                                sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                            }
                        } catch (MySocketTimeoutException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                                    ThreadUtils.threadSleepOneSecond();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * @param mechAiPageIndex
     * @description 智能诊断
     */
    private void getMechAiDataTask(int mechAiPageIndex) {
        this.mechAiPageIndex = mechAiPageIndex;
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取预警界面,机组指定时间范围内,智能诊断数据"));
                try {
                    // Uses the main filter; the report version of this load uses
                    // reportMachineMechAiAndAlarmFilter.
                    mechAi = getMechaiDatas(mechAiPageIndex, machineMechAiAndAlarmFilter);
                    if (null != mechAi) {
                        mechAiDataList = mechAi.getContent();
                        if (null != mechAiDataList) {
                            sendMessage(MainActivityMessage.MechAiList.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * @param reportMechAiPageIndex
     * @description gets the funnction of report machine mechai list.
     */
    private void getReportMechAiDataTask(int reportMechAiPageIndex) {
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        } else {
            if (this.token != null && !TokenUtils.isValidate(this.token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
            } else {
                // The clear, dialog and page index steps mirror the report alarm load. The mechai
                // list is emptied instead of the alarm list.
                this.reportMechAiPageIndex = reportMechAiPageIndex;
                reportFragment.updateMechAiDataList(null, null);
                initDialog(null);
                ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表智能诊断记录数据"));
                        try {
                            reportMechAi = getMechaiDatas(reportMechAiPageIndex, reportMachineMechAiAndAlarmFilter);
                            if (null != reportMechAi) {
                                sendMessage(MainActivityMessage.ReportMechAiList.ordinal(), R.string.load_report_alarm_list_successful);
                            } else {
                                sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                            }
                        } catch (MySocketTimeoutException e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                                    ThreadUtils.threadSleepOneSecond();
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onMachineItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Repeated taps within the fast double click window are dropped, so one tap opens one
        // screen.
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // The list adapter must hold MachineSetDto items. The node is handed over through
        // IntentUtils; the intent itself carries only strings.
        MachineSetDto machineTreeNode = (MachineSetDto) ((ListView) parent).getAdapter().getItem(position);
        IntentUtils.getInstance().putObjectExtra(machineTreeNode);
        // Category and structure must be non-null or toString throws before the detail screen
        // opens.
        String category = machineTreeNode.getCategory().toString();
        String structure = machineTreeNode.getStructure().toString();

        Intent intent = new Intent(this, MachineDetailActivity.class);
        intent.putExtra("siteId", siteId);
        intent.putExtra("category", category);
        intent.putExtra("structure", structure);
        intent.putExtra("selectedRegionName", selectedRegionName);
        intent.putStringArrayListExtra("regionNames", regionNames);
        startActivity(intent);
    }

    @Override
    public void onRegionItemClick(AdapterView<?> parent, View view, int position, long id, ListView lvMachineList) {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Region taps do nothing until the region dictionary has been loaded.
        if (regionDic != null) {
            RegionListAdapter regionAdapter = (RegionListAdapter) ((ListView) parent).getAdapter();
            regionAdapter.setSelectItem(position);
            regionAdapter.notifyDataSetInvalidated();
            // Remembered so the detail screen opened from the machine list gets the same region.
            selectedRegionName = (String) regionAdapter.getItem(position);
            sortMachines(lvMachineList, selectedRegionName);
        }
    }

    @Override
    public void onPerformItemClick(List<String> machines, ListView machineListView) {
        // The first entry is used as the region name; an empty list throws
        // IndexOutOfBoundsException.
        sortMachines(machineListView, machines.get(0));
    }

    private void sortMachines(ListView listView, String regionName) {
        Log.i(TAG, StringFormatterUtils.format("所属区域是", regionName));
        // Read once into a local so the null check and the lookup use the same dictionary.
        Dictionary<String, Collection<MachineSetDto>> dic = this.regionDic;
        if (dic == null) {
            // A missing dictionary is reported to the server. A region with no entry returns
            // quietly and leaves the list as it was.
            LogUtils.sendToServer("regionDic is null");
            return;
        }
        Collection<MachineSetDto> machines = dic.get(regionName);
        if (machines == null) {
            return;
        }
        AlphanumComparatorUtils comparator = new AlphanumComparatorUtils();
        // Sorted as a copy, so the collection stored in the dictionary keeps its order.
        List<MachineSetDto> machineList = new ArrayList<>(machines);
        // Aliases sort alphanumerically, so "Pump 2" comes before "Pump 10", where plain string
        // order would put "Pump 10" first.
        machineList.sort(Comparator.comparing(TreeNode::getAlias, comparator));
        listView.setAdapter(new MachineListAdapter(this, machineList));
    }

    // 添加设备按钮点击事件
    @Override
    public void onAddMachineClick() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Sensors are cleared before the add screen opens, so the new machine starts with no
        // sensors.
        SensorUtils.clearSensors();
        Intent intent = new Intent(this, MachineActivity.class);
        intent.putExtra("siteId", siteId);
        intent.putStringArrayListExtra("regionNames", regionNames);
        startActivity(intent);
    }

    // 刷新数据按钮点击事件
    @Override
    public void onRefreshClick() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Refresh rebuilds the pager through initPager instead of reloading a single list.
        initPager();
    }
}
