/*
 * Shows a monitoring report screen: a header with the user's details, counts for a chosen date
 * range, and one shared list with a page label that shows either alarm rows or MechAi rows.
 * Loading is left to the host activity, which must implement OnClickListener. The fragment hands
 * the host its widgets and UTC range strings, and the host later pushes results back through
 * updateMachineAlarmList or updateMechAiDataList. Those calls store the page metadata and rows in
 * fields, rebuild the matching adapter and rewrite the page label. currentPage and maxPage are
 * shared by both lists and are read when the page label is clicked.
 */
package com.landetix.mpd.ui.menu.report;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Threshold;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.utils.adapter.MachineAlarmListAdapter;
import com.landetix.mpd.utils.adapter.MechAiListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.UnitUtils;
import com.landetix.mpd.utils.data.message.PopupWindowType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportFragment extends Fragment {
    /**
     * Host context saved in onAttach; later used for language checks, colours and the localized
     * alarm text.
     */
    private Context context;

    /**
     * The host activity cast to the callback interface; every data request and most clicks are
     * forwarded through it.
     */
    private OnClickListener onClickListener;

    /**
     * Inflated only on the first onCreateView and kept, so later calls return the same view tree
     * while its widgets are rebound and reset.
     */
    private View view;

    private TextView txtReportSubTitle, txtReportCompany, txtReportRole, txtReportUserName, txtMachineCount,
            txtSensorCount, txtWarningMachineCount, txtWarningCount, txtAlertMachineCount,
            txtAlertCount, txtDangerMachineCount, txtDangerCount, txtMechAiMachineCount, txtMechAiCount,
            txtDay, txtWeek, txtMonth, txtYear, txtCurrentDate, txtReportAlarmListTitle,
            txtPrevious, txtNext, txtPages, txtCurrent, txtMenuDescription;

    private LinearLayout llWarning, llAlert, llDanger, llMechAi, llReportAlarmList,
            llReportMachineAlarmTimeColumn, llReportMachineAlarmMeasureLocationColumn,
            llReportMachineAlarmLevelColumn;

    private ImageView imgReportMachineAlarmTimeColumn, imgReportMachineAlarmMeasureLocationColumn,
            imgReportMachineAlarmLevelColumn;

    private ListView listViewMachineAlarm;

    private MachineAlarmListAdapter machineAlarmListAdapter;

    private MechAiListAdapter mechAiListAdapter;

    /**
     * Last alarm rows pushed by the host; when null, showMachineAlarmList leaves the ListView's
     * current adapter in place.
     */
    private List<AlarmData> alarmDataList;

    /**
     * Last MechAi rows pushed by the host; when null, the ListView keeps whatever adapter it had.
     */
    private List<MechAiData> mechAiDataList;

    /**
     * Page values for the label: currentPage is 1-based, or 0 when there are no pages. Whichever
     * list was shown last writes them, and the label click passes them to setPageIndex.
     */
    private int currentPage, maxPage;

    /**
     * Paging metadata of the alarm result; besides the label text it decides the popup type when
     * the page label is clicked.
     */
    private Alarm alarm;

    private MechAi mechAi;

    /**
     * Assigned at the start of every onCreateView, before any string lookup in this class runs.
     */
    private Resources res;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored before the cast so the context is available even if it is used after attach.
        this.context = context;

        try {
            // The host must implement OnClickListener; if it does not, attaching fails with a
            // ClassCastException whose message is the context's string form.
            onClickListener = (OnClickListener) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onAttach, so res is set before initData builds the subtitle.
        res = getResources();

        if (view == null) {
            view = inflater.inflate(R.layout.report_fragment, container, false);
        }

        // initComponent binds every widget field that initData and the click listeners read, so it
        // must run before initData.
        initComponent();

        initData();

        return view;
    }

    private void initData() {
        // 初始化报表个人信息
        onClickListener.initUserInfo(txtReportRole, txtReportUserName, txtReportCompany);

        // Starting with no adapter and a hidden list panel means rows from an earlier range or an
        // earlier view creation are not left visible.
        clearMachineAlarmMechAiDataListView();
        llReportAlarmList.setVisibility(View.GONE);
        // One Date instance feeds both the subtitle and the range, so the label and the requested
        // day always agree.
        Date now = new Date();
        String day = DateTimeConverterUtils.localDateToLocalDayStr(now);
        txtReportSubTitle.setText(day + " " + res.getString(R.string.daily));
        // The daily button starts out as the highlighted range, and any earlier highlight is reset.
        // changeSelectedDate can then reset its background when another range is picked.
        changeSelectedDate(txtDay);

        // The same date is both start and end; showReport widens it to the beginning and end of
        // that day before converting to UTC.
        showReport(now, now);
    }

    private void showMachineAlarmList() {
        if (alarm != null) {
            // Converts the 0-based page number to a 1-based one: getNumber 0 with getTotalPages 3
            // gives currentPage 1 and maxPage 3, while 0 total pages gives 0 and 0.
            currentPage = alarm.getTotalPages() == 0 ? 0 : alarm.getNumber() + 1;
            maxPage = alarm.getTotalPages();
            // The current page number is underlined and tinted; the markup is rendered by
            // Html.fromHtml further down.
            String pageNumber = "<u> <font color='#5EB8BE'>" + currentPage + "</font> </u>";
            StringBuilder text;

            // For non-Chinese text the page count and record count are wrapped in non-breaking
            // spaces so the numbers don't run into the surrounding words.
            if (!LanguageUtils.isChinese(context)) {
                text = new StringBuilder(res.getString(R.string.di)).append(pageNumber)
                        .append(res.getString(R.string.gong)).append("<span>&nbsp;")
                        .append(maxPage).append("&nbsp;</span>").append(res.getString(R.string.ye))
                        .append("<span>&nbsp;").append(alarm.getTotalElements()).append("&nbsp;</span>")
                        .append(res.getString(R.string.records));
            }
            else {
                text = new StringBuilder(res.getString(R.string.di)).append(pageNumber)
                        .append(res.getString(R.string.gong)).append(maxPage)
                        .append(res.getString(R.string.ye)).append(alarm.getTotalElements())
                        .append(res.getString(R.string.records));
            }

            if (txtPages != null) {
                // The flag-taking fromHtml exists only from API 24; older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    txtPages.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtPages.setText(Html.fromHtml(text.toString()));
                }
            }
        }

        // The adapter is replaced whenever a list is given, so an empty list shows no rows. A null
        // list leaves the previous rows on screen unless updateMachineAlarmList cleared them
        // because both arguments were null.
        if (alarmDataList != null) {
            // Rebuilt from scratch on every call, so the rows reflect only the latest
            // alarmDataList.
            List<AlarmModel> alarmModelList = new ArrayList<>();

            for (AlarmData alarmData : alarmDataList) {
                com.landetix.mpd.entity.data.recording.Alarm recordingAlarm = alarmData.getAlarm();
                String recordingId = alarmData.getRecordingId();
                boolean hasWave = alarmData.isHasWave();
                String timestamp = alarmData.getTimestamp();
                // Converts the UTC timestamp from the server into local time before it is shown.
                timestamp = DateTimeConverterUtils.utcStrToLocalStr(timestamp);
                String measureLocationName = alarmData.getMeasureLocationName();

                // On a non-Chinese UI, the known Chinese measure-location names are replaced by
                // string resources; any other name is shown unchanged.
                if (!LanguageUtils.isChinese(context)) {
                    if ("电机非驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_motor_nde);
                    } else if ("电机驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_motor_de);
                    } else if ("变速器输入端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_transmission_in);
                    } else if ("变速器输出端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_transmission_out);
                    } else if ("泵驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_pump_de);
                    } else if ("风机电机侧轴承".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_fan_de);
                    } else if ("泵非驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_pump_nde);
                    } else if ("风机风机侧轴承".equals(measureLocationName) || "风机叶轮侧轴承".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_fan_nde);
                    }
                }

                String target = recordingAlarm.getTarget();
                float value = recordingAlarm.getValue();
                AlarmSeverity severity = recordingAlarm.getSeverity();
                Threshold threshold = recordingAlarm.getThreshold();

                // Drops entries that cannot be described: those with no threshold, no severity, or
                // severity Ok or Unknown produce no row.
                if (threshold != null) {
                    if (severity != null) {
                        if (AlarmSeverity.Ok.equals(severity) || AlarmSeverity.Unknown.equals(severity)) {
                            continue;
                        }
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }

                // 解析报警描述
                if (target.contains("temperature")) {
                    // The checks run in this order, so a target containing several of these words
                    // takes the first match, and a target with none of them adds no row.
                    parseAlarm(alarmModelList, alarmData, recordingId, hasWave, timestamp, measureLocationName + " / " + res.getString(R.string.temperature),
                            target, value, severity, threshold, "Temperature");
                } else if (target.contains("horizontal")) {
                    parseAlarm(alarmModelList, alarmData, recordingId, hasWave, timestamp, measureLocationName + " / " + res.getString(R.string.horizontal),
                            target, value, severity, threshold, "Horizontal");
                } else if (target.contains("vertical")) {
                    parseAlarm(alarmModelList, alarmData, recordingId, hasWave, timestamp, measureLocationName + " / " + res.getString(R.string.vertical),
                            target, value, severity, threshold, "Vertical");
                } else if (target.contains("axial")) {
                    parseAlarm(alarmModelList, alarmData, recordingId, hasWave, timestamp, measureLocationName + " / " + res.getString(R.string.axial),
                            target, value, severity, threshold, "Axial");
                }
            }

            // A new adapter replaces whatever the shared ListView held, including MechAi rows
            // shown before.
            machineAlarmListAdapter = new MachineAlarmListAdapter(getActivity(), alarmModelList);
            listViewMachineAlarm.setAdapter(machineAlarmListAdapter);
        }
    }

    // 更新机组报警列表视图
    public void updateMachineAlarmList(List<AlarmData> alarmDataList, Alarm alarm) {
        // Both fields are overwritten even with null, so a later page-label click sees exactly
        // what was passed here.
        this.alarmDataList = alarmDataList;
        this.alarm = alarm;
        // The alarm list now takes the shared ListView, so the page jump must no longer see MechAi.
        this.mechAi = null;

        // Only when both arguments are null is the list emptied; otherwise showMachineAlarmList
        // decides what to keep.
        if (alarmDataList == null && alarm == null) {
            clearMachineAlarmMechAiDataListView();
        }

        showMachineAlarmList();

        // The adapter was just set, so this mainly refreshes an adapter kept from an earlier call
        // when alarmDataList was null.
        if (machineAlarmListAdapter != null) {
            machineAlarmListAdapter.notifyDataSetChanged();
        }
    }

    // 更新MechAi数据列表视图
    public void updateMechAiDataList(List<MechAiData> mechAiDataList, MechAi mechAi) {
        // Only mechAi is replaced here; alarm keeps its last value, so both can be non-null at
        // once.
        this.mechAiDataList = mechAiDataList;
        this.mechAi = mechAi;

        // Both null empties the shared list before the label and rows are rebuilt.
        if (mechAiDataList == null && mechAi == null) {
            clearMachineAlarmMechAiDataListView();
        }

        showMechAiDataList();

        if (mechAiListAdapter != null) {
            mechAiListAdapter.notifyDataSetChanged();
        }
    }

    private void showMechAiDataList() {
        if (mechAi != null) {
            // Same 1-based page mapping as the alarm list, writing the same shared currentPage and
            // maxPage fields.
            currentPage = mechAi.getTotalPages() == 0 ? 0 : mechAi.getNumber() + 1;
            maxPage = mechAi.getTotalPages();
            String pageNumber = "<u> <font color='#5EB8BE'>" + currentPage + "</font> </u>";
            StringBuilder text;

            if (!LanguageUtils.isChinese(context)) {
                text = new StringBuilder(res.getString(R.string.di)).append(pageNumber)
                        .append(res.getString(R.string.gong)).append("<span>&nbsp;")
                        .append(maxPage).append("&nbsp;</span>").append(res.getString(R.string.ye))
                        .append("<span>&nbsp;").append(mechAi.getTotalElements()).append("&nbsp;</span>")
                        .append(res.getString(R.string.records));
            }
            else {
                text = new StringBuilder(res.getString(R.string.di)).append(pageNumber)
                        .append(res.getString(R.string.gong)).append(maxPage)
                        .append(res.getString(R.string.ye)).append(mechAi.getTotalElements())
                        .append(res.getString(R.string.records));
            }

            if (txtPages != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    txtPages.setText(Html.fromHtml(text.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtPages.setText(Html.fromHtml(text.toString()));
                }
            }
        }

        // As with alarms, a null list keeps whatever adapter the ListView already had, and an
        // empty one shows no rows. The same ListView serves both the alarm rows and the MechAi
        // rows.
        if (mechAiDataList != null) {
            // The MechAi rows are passed to the adapter directly, with no filtering or translation
            // like the alarm rows get.
            mechAiListAdapter = new MechAiListAdapter(getActivity(), mechAiDataList);
            listViewMachineAlarm.setAdapter(mechAiListAdapter);
        }
    }

    /**
     * Does nothing if the ListView has not been bound yet; otherwise removing the adapter empties
     * the list.
     */
    private void clearMachineAlarmMechAiDataListView() {
        if (listViewMachineAlarm != null) {
            listViewMachineAlarm.setAdapter(null);
        }
    }

    /**
     * Works out the unit and description text for one alarm and, when a threshold is present,
     * hands everything to formatAlarmDescription, which appends the row.
     */
    private void parseAlarm(List<AlarmModel> alarmModelList, AlarmData alarmData,
                            String recordingId, boolean hasWave, String timestamp,
                            String measureLocation, String target, float value,
                            AlarmSeverity severity, Threshold threshold, String direction) {
        String yUnit, description;

        // Only an exact "temperature" target takes this branch; a target that merely contains the
        // word, such as "temperature/x", goes to the split below.
        if ("temperature".equals(target)) {
            yUnit = "℃";
            description = LanguageUtils.isChinese(context) ? "当前温度值：" : "Current temperature value：";

            if (threshold != null) {
                formatAlarmDescription(alarmModelList, alarmData, recordingId, hasWave,
                        timestamp, measureLocation, value, severity, threshold, direction, yUnit,
                        description);
            }
        } else {
            // Other targets are expected as two parts split on "/", for example "axial/x" giving
            // "axial" and "x"; the second part picks the unit and description.
            String[] temp = target.split("/");

            // Targets with no slash or with more than one slash give a length other than 2 and add
            // no row.
            if (temp.length == 2) {
                yUnit = UnitUtils.getYUnit(temp[1]);
                description = UnitUtils.getDescription(temp[1], context);

                if (threshold != null) {
                    formatAlarmDescription(alarmModelList, alarmData, recordingId, hasWave,
                            timestamp, measureLocation, value, severity, threshold, direction,
                            yUnit, description);
                }
            }
        }
    }

    /**
     * Builds the text "description value unit", adds how far the value exceeds the limit for its
     * severity, and appends one AlarmModel.
     */
    private void formatAlarmDescription(List<AlarmModel> alarmModelList, AlarmData alarmData,
                                        String recordingId, boolean hasWave, String timestamp,
                                        String measureLocationName, float value,
                                        AlarmSeverity severity, Threshold threshold,
                                        String direction, String yUnit, String description) {
        // Read once so every suffix below uses the same language.
        boolean isChinese = LanguageUtils.isChinese(context);
        String alarmDesc;
        float warn = threshold.getWarning();
        float alert = threshold.getAlert();
        float danger = threshold.getDanger();

        // The value is rounded by MathUtils.roundByUnit according to the unit before it is joined
        // with the unit text.
        alarmDesc = description + MathUtils.roundByUnit(value, yUnit) + " " + yUnit;

        if (AlarmSeverity.Warning.equals(severity)) {
            // Percent above the warning limit: value 12 and warning 10 give ((12 - 10) / 10) * 100
            // = 20, so the text ends with exceed warning 20.0%. This is float division, so a zero
            // limit does not throw here.
            float differencePercent = MathUtils.round(((value - warn) / warn) * 100, 1);

            if (!isChinese) {
                alarmDesc += ", exceed warning " + differencePercent + "%";
            } else {
                alarmDesc += ",高于预警值" + differencePercent + "%";
            }
        } else if (AlarmSeverity.Alert.equals(severity)) {
            // Same formula against the alert limit, used only for Alert severity.
            float differencePercent = MathUtils.round(((value - alert) / alert) * 100, 1);

            if (!isChinese) {
                alarmDesc += ", exceed alert " + differencePercent + "%";
            } else {
                alarmDesc += ",高于报警值" + differencePercent + "%";
            }
        } else if (AlarmSeverity.Danger.equals(severity)) {
            // Same formula against the danger limit; any other severity gets no percentage suffix.
            float differencePercent = MathUtils.round(((value - danger) / danger) * 100, 1);

            if (!isChinese) {
                alarmDesc += ", exceed danger " + differencePercent + "%";
            } else {
                alarmDesc += ",高于危险值" + differencePercent + "%";
            }
        }

        // A machine-set name, when present, is put in front of the location with a " / "
        // separator; without one, the location stands alone.
        String machineSetName = (alarmData.getMachineSetName() == null ? "" : (alarmData.getMachineSetName() + " / "));

        // direction is the fixed English word chosen by the caller, not the localized text shown
        // in the location.
        AlarmModel model = new AlarmModel(recordingId, direction, hasWave, timestamp, severity, machineSetName + measureLocationName, alarmDesc);
        alarmModelList.add(model);
    }

    /**
     * Callbacks the host activity implements. The fragment passes in the widgets each callback
     * fills or reads, so the host both loads the data and writes it to the screen.
     */
    public interface OnClickListener {
        // 初始化用户信息
        void initUserInfo(TextView txtReportRole, TextView txtReportUserName, TextView txtReportCompany);

        // 初始化监测报告
        void showReport(TextView txtMachineCount, TextView txtSensorCount,
                        TextView txtWarningMachineCount, TextView txtWarningCount,
                        TextView txtAlertMachineCount, TextView txtAlertCount,
                        TextView txtDangerMachineCount, TextView txtDangerCount,
                        TextView txtMechAiMachineCount, TextView txtMechAiCount,
                        String effectiveFrom, String effectiveTo);

        // 获取监测报告中告警
        void getReportAlarms(View view, TextView txtReportAlarmListTitle, LinearLayout llReportAlarmList,
                             TextView txtMenuDescription, ImageView imgReportMachineAlarmTimeColumn,
                             ImageView imgReportMachineAlarmMeasureLocationColumn,
                             ImageView imgReportMachineAlarmLevelColumn);

        // 获取上一页报表机组报警或故障数据
        void getPreviousPageReportMachineAlarmsOrMechAiDatas();

        // 获取下一页报表机组报警或故障数据
        void getNextPageReportMachineAlarmsOrMechAiDatas();

        // 设置分页索引
        void setPageIndex(TextView textView, int currentPage, int maxPage, PopupWindowType popupWindowType);

        // 机组报警或者故障列表项点击事件处理
        void onMachineAlarmDataOrMechAiDataItemClick(AdapterView<?> parent, View view, int position, long id);

        // 列表列标题点击事件处理
        void onReportListViewColumnTitleClick(View v, View selectedDay);
    }

    /**
     * Looks up every widget in the inflated view; each field here is read by initData, the show
     * methods or a listener.
     */
    private void initComponent() {
        txtReportSubTitle = view.findViewById(R.id.txt_report_sub_title);
        txtReportCompany = view.findViewById(R.id.txt_report_company);
        txtReportRole = view.findViewById(R.id.txt_report_role);
        txtReportUserName = view.findViewById(R.id.txt_report_username);
        txtMachineCount = view.findViewById(R.id.txt_machine_count);
        txtSensorCount = view.findViewById(R.id.txt_sensor_count);
        txtWarningMachineCount = view.findViewById(R.id.txt_warning_machine_count);
        txtWarningCount = view.findViewById(R.id.txt_warning_count);
        txtAlertMachineCount = view.findViewById(R.id.txt_alert_machine_count);
        txtAlertCount = view.findViewById(R.id.txt_alert_count);
        txtDangerMachineCount = view.findViewById(R.id.txt_danger_machine_count);
        txtDangerCount = view.findViewById(R.id.txt_danger_count);
        txtMechAiMachineCount = view.findViewById(R.id.txt_ai_machine_count);
        txtMechAiCount = view.findViewById(R.id.txt_ai_count);
        txtDay = view.findViewById(R.id.txt_day);
        txtWeek = view.findViewById(R.id.txt_week);
        txtMonth = view.findViewById(R.id.txt_month);
        txtYear = view.findViewById(R.id.txt_year);
        listViewMachineAlarm = view.findViewById(R.id.list_view_machine_alarm);
        txtPrevious = view.findViewById(R.id.txt_previous);
        txtNext = view.findViewById(R.id.txt_next);
        txtPages = view.findViewById(R.id.txt_pages);

        txtMenuDescription = view.findViewById(R.id.txt_menu_description);

        llWarning = view.findViewById(R.id.ll_warning);
        llAlert = view.findViewById(R.id.ll_alert);
        llDanger = view.findViewById(R.id.ll_danger);
        llMechAi = view.findViewById(R.id.ll_mechai);
        llReportAlarmList = view.findViewById(R.id.ll_report_alarm_list);
        txtReportAlarmListTitle = view.findViewById(R.id.txt_report_alarm_list_title);

        llReportMachineAlarmTimeColumn = view.findViewById(R.id.ll_report_machine_alarm_time_column);
        llReportMachineAlarmMeasureLocationColumn = view.findViewById(R.id.ll_report_machine_alarm_measure_location_column);
        llReportMachineAlarmLevelColumn = view.findViewById(R.id.ll_report_machine_alarm_level_column);

        imgReportMachineAlarmTimeColumn = view.findViewById(R.id.img_report_machine_alarm_time_column);
        imgReportMachineAlarmMeasureLocationColumn = view.findViewById(R.id.img_report_machine_alarm_measure_location_column);
        imgReportMachineAlarmLevelColumn = view.findViewById(R.id.img_report_machine_alarm_level_column);

        // Listeners are set only after every widget they touch has been looked up.
        initClickListener();
    }

    /**
     * The start date is turned into a local string with the flag true and the end date with false,
     * and both are converted to UTC before the host is asked for the counts.
     */
    private void showReport(Date efectiveFrom, Date efectiveTo) {
        String effectiveFromLocalStr = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(efectiveFrom, true);
        String effectiveFromUtcStr = DateTimeConverterUtils.localStrToUtcStr(effectiveFromLocalStr);
        String effectiveToLocalStr = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(efectiveTo, false);
        String effectiveToUtcStr = DateTimeConverterUtils.localStrToUtcStr(effectiveToLocalStr);
        onClickListener.showReport(txtMachineCount, txtSensorCount, txtWarningMachineCount,
                txtWarningCount, txtAlertMachineCount, txtAlertCount, txtDangerMachineCount,
                txtDangerCount, txtMechAiMachineCount, txtMechAiCount, effectiveFromUtcStr,
                effectiveToUtcStr);
    }

    private void initClickListener() {
        // Clicking the page label asks the host for page selection, tagged with which list is
        // showing.
        txtPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mechAi is set only while the MechAi list is the one shown (an alarm list update
                // clears it), so it takes precedence over alarm.
                if (mechAi != null) {
                    onClickListener.setPageIndex(txtPages, currentPage, maxPage, PopupWindowType.ReportMechAi);
                } else if (alarm != null) {
                    onClickListener.setPageIndex(txtPages, currentPage, maxPage, PopupWindowType.ReportAlarm);
                }
            }
        });

        // The four count panels share one callback; the host tells them apart by the clicked view
        // it receives.
        llWarning.setOnClickListener(view -> onClickListener.getReportAlarms(view, txtReportAlarmListTitle, llReportAlarmList,
                txtMenuDescription, imgReportMachineAlarmTimeColumn, imgReportMachineAlarmMeasureLocationColumn, imgReportMachineAlarmLevelColumn));
        llAlert.setOnClickListener(view -> onClickListener.getReportAlarms(view, txtReportAlarmListTitle, llReportAlarmList,
                txtMenuDescription, imgReportMachineAlarmTimeColumn, imgReportMachineAlarmMeasureLocationColumn, imgReportMachineAlarmLevelColumn));
        llDanger.setOnClickListener(view -> onClickListener.getReportAlarms(view, txtReportAlarmListTitle, llReportAlarmList,
                txtMenuDescription, imgReportMachineAlarmTimeColumn, imgReportMachineAlarmMeasureLocationColumn, imgReportMachineAlarmLevelColumn));
        llMechAi.setOnClickListener(view -> onClickListener.getReportAlarms(view, txtReportAlarmListTitle, llReportAlarmList,
                txtMenuDescription, imgReportMachineAlarmTimeColumn, imgReportMachineAlarmMeasureLocationColumn, imgReportMachineAlarmLevelColumn));
        // Row clicks go straight to the host, which must know whether alarm or MechAi rows are
        // showing.
        listViewMachineAlarm.setOnItemClickListener((parent, view, position, id) ->
                onClickListener.onMachineAlarmDataOrMechAiDataItemClick(parent, view, position, id));

        // txtCurrent records which pager button was pressed last, so only one of previous or next
        // shows as selected.
        txtPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCurrent != null) {
                    txtCurrent.setSelected(false);
                }

                // Pressing the same button twice clears it and then flips false to true, so it
                // stays selected; pressing the other button moves the selection.
                v.setSelected(!v.isSelected());
                txtCurrent = (TextView) v;

                onClickListener.getPreviousPageReportMachineAlarmsOrMechAiDatas();
            }
        });

        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCurrent != null) {
                    txtCurrent.setSelected(false);
                }

                v.setSelected(!v.isSelected());
                txtCurrent = (TextView) v;

                onClickListener.getNextPageReportMachineAlarmsOrMechAiDatas();
            }
        });

        // Rebuilds the daily report exactly as initData does.
        txtDay.setOnClickListener(view -> {
            // Taps judged too fast by CalculateUtils.isFastDoubleClick are ignored, so repeated
            // taps do not send repeated report requests.
            if (!CalculateUtils.isFastDoubleClick()) {
                clearMachineAlarmMechAiDataListView();
                llReportAlarmList.setVisibility(View.GONE);
                Date now = new Date();
                String day = DateTimeConverterUtils.localDateToLocalDayStr(now);
                txtReportSubTitle.setText(day + " " + res.getString(R.string.daily));
                changeSelectedDate(view);
                showReport(now, now);
            }
        });
        txtWeek.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                clearMachineAlarmMechAiDataListView();
                llReportAlarmList.setVisibility(View.GONE);
                Date now = new Date();
                // The current time goes through a local string and back before 7 days are
                // subtracted; with showReport's start and end of day, a press on the 15th covers
                // the 8th through the 15th.
                Date effectiveFrom = DateTimeConverterUtils.getDate(
                        DateTimeConverterUtils.localStrToLocalDate(
                                DateTimeConverterUtils.localDateToLocalStr(now)),
                        Calendar.DATE, -7);
                String efectiveFromLocalStr = DateTimeConverterUtils.localDateToLocalDayStr(effectiveFrom);
                String effectiveToLocalStr = DateTimeConverterUtils.localDateToLocalDayStr(now);
                txtReportSubTitle.setText(efectiveFromLocalStr + " - " + effectiveToLocalStr + " " + res.getString(R.string.weekly));
                changeSelectedDate(view);
                showReport(effectiveFrom, now);
            }
        });
        txtMonth.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                clearMachineAlarmMechAiDataListView();
                llReportAlarmList.setVisibility(View.GONE);
                Date now = new Date();
                // Same as the weekly range, but one month back through Calendar.MONTH.
                Date effectiveFrom = DateTimeConverterUtils.getDate(
                        DateTimeConverterUtils.localStrToLocalDate(
                                DateTimeConverterUtils.localDateToLocalStr(now)),
                        Calendar.MONTH, -1);
                String efectiveFromLocalStr = DateTimeConverterUtils.localDateToLocalDayStr(effectiveFrom);
                String effectiveToLocalStr = DateTimeConverterUtils.localDateToLocalDayStr(now);
                txtReportSubTitle.setText(efectiveFromLocalStr + " - " + effectiveToLocalStr + " " + res.getString(R.string.monthly));
                changeSelectedDate(view);
                showReport(effectiveFrom, now);
            }
        });
        txtYear.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                clearMachineAlarmMechAiDataListView();
                llReportAlarmList.setVisibility(View.GONE);
                Date now = new Date();
                Date effectiveFrom = DateTimeConverterUtils.getDate(
                        DateTimeConverterUtils.localStrToLocalDate(
                                DateTimeConverterUtils.localDateToLocalStr(now)),
                        Calendar.YEAR, -1);
                // The yearly subtitle uses the year-format labels instead of day labels.
                String efectiveFromLocalStr = DateTimeConverterUtils.localDateToLocalYearStr(effectiveFrom);
                String effectiveToLocalStr = DateTimeConverterUtils.localDateToLocalYearStr(now);
                txtReportSubTitle.setText(efectiveFromLocalStr + " - " + effectiveToLocalStr + " " + res.getString(R.string.annual));
                changeSelectedDate(view);
                showReport(effectiveFrom, now);
            }
        });

        // Each of the three column headers forwards its own view together with txtDay to the host.
        llReportMachineAlarmTimeColumn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickListener.onReportListViewColumnTitleClick(v, txtDay);
            }
        });
        llReportMachineAlarmMeasureLocationColumn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickListener.onReportListViewColumnTitleClick(v, txtDay);
            }
        });
        llReportMachineAlarmLevelColumn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onClickListener.onReportListViewColumnTitleClick(v, txtDay);
            }
        });
    }

    /**
     * Puts back the normal background on the previously highlighted range button and highlights
     * the new one; the view passed in must be a TextView.
     */
    private void changeSelectedDate(View view) {
        if (txtCurrentDate != null) {
            txtCurrentDate.setBackgroundColor(ContextCompat.getColor(context, R.color.third_bg));
        }
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.second_foreground));
        // Remembered so the next range change can reset this button's background.
        txtCurrentDate = (TextView) view;
    }

}
