package com.landetix.mpd.ui.main;

import android.content.res.Resources;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.Direction;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.filter.MeasureLocation;
import com.landetix.mpd.entity.site.Site;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.adapter.MachineFilterListAdapter;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import java.util.List;

/**
 * Hosts the menu and data fragments and receives their clicks. It keeps two independent filter
 * popups built from the same layout: one for machine data, backed by machineMechAiAndAlarmFilter,
 * and one for reports, backed by reportMachineMechAiAndAlarmFilter.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener,
        AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener,
        SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener,
        MeFragment.OnClickListener {

    private static final String TAG;

    private String token;
    private Resources res;

    /**
     * Holds the last showEarly value fetched from the site. It starts false and is only
     * overwritten by a succeeded site request, so on failure it keeps whatever it held before.
     */
    private boolean showEarly;

    //进行切换栏，左侧listView列表的过滤小窗口
    /**
     *  左侧的listView控件
     */
    private ListView listViewMachinesFilter;

    /**
     * 左侧的listView控件在小窗口中的进行切换栏
     */
    private PopupWindow popupWindow;

    /**
     * 小窗口中的取消按钮
     */
    private Button btnCancel;

    /**
     * 小窗口中的确定按钮
     */
    private Button btnOk;

    /**
     * 小窗口中的开始时间
     */
    private EditText editTextFromDate;

    /**
     * 小窗口中的结束时间
     */
    private EditText editTextToDate;

    /**
     * 机器控件小窗口中的数据
     */
    private RadioGroup rgFilterMachines;

    private TextView txtSt;
    private LinearLayout llSt;
    private TextView txtPump;
    private LinearLayout llPump;
    private TextView txtFan;
    private LinearLayout llFan;

    //机组情况
    /**
     * 机组情况左侧按钮
     */
    private CheckBox ckMotorNde;
    private CheckBox ckMotorDe;
    private CheckBox ckTransmissionIn;
    private CheckBox ckTransmissionOut;

    /**
     * 水泵
     */
    private CheckBox ckPumpDe;
    private CheckBox ckPumpNde;

    /**
     * 风机
     */
    private CheckBox ckFanDe;
    private CheckBox ckFanNde;

    //方向选择
    private CheckBox ckHorizontal;
    private CheckBox ckAxial;
    private CheckBox ckVertical;
    private CheckBox ckTemperature;

    //警报级别
    private CheckBox ckWarning;
    private CheckBox ckAlert;
    private CheckBox ckDanger;
    private CheckBox ckEarly;
    private LinearLayout llDate;
    private LinearLayout llMachines;
    private LinearLayout llMeasureLocation;
    private LinearLayout llDirection;
    private LinearLayout llLevel;
    private ImageView imgDateArrow;
    private ImageView imgMachinesArrow;
    private ImageView imgMeasureLocationArrow;
    private ImageView imgDirectionArrow;
    private ImageView imgLevelArrow;
    private LinearLayout llImgDateArrow;
    private LinearLayout llImgMachinesArrow;
    private LinearLayout llImgMeasureLocationArrow;
    private LinearLayout llImgDirectionArrow;
    private LinearLayout llImgLevelArrow;

    //机器的过滤数据
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;

    //报表的机器过滤数据
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    /**
     * Used together with token to build the site request in initReportPopupWindowData, so both
     * must be set before that method runs.
     */
    private String siteId;
    /**
     *  查询报告弹框控件
     */
    private ListView listViewReportMachinesFilter;

    /**
     * 查询报告弹框在小窗口中的进行切换栏
     */
    private PopupWindow reportPopupWindow;

    /**
     * 查询报告弹框小窗口中的取消按钮
     */
    private Button btnReportCancel;

    /**
     * 查询报告弹框小窗口中的确定按钮
     */
    private Button btnReportOk;

    /**
     * 查询报告弹框小窗口中的开始时间
     */
    private EditText editTextReportFromDate;

    /**
     * 查询报告弹框小窗口中的结束时间
     */
    private EditText editTextReportToDate;

    /**
     * 查询报告弹框小窗口中的数据
     */
    private RadioGroup rgReportFilterMachines;
    /**
     * These mirror the checkboxes above one-for-one and use the same view ids, but they belong to
     * the report popup's own inflated view.
     */
    private CheckBox ckReportMotorNde;
    private CheckBox ckReportMotorDe;
    private CheckBox ckReportTransmissionIn;
    private CheckBox ckReportTransmissionOut;
    private CheckBox ckReportPumpDe;
    private CheckBox ckReportPumpNde;
    private CheckBox ckReportFanDe;
    private CheckBox ckReportFanNde;
    private CheckBox ckReportHorizontal;
    private CheckBox ckReportAxial;
    private CheckBox ckReportVertical;
    private CheckBox ckReportTemperature;
    private CheckBox ckReportWarning;
    private CheckBox ckReportAlert;
    private CheckBox ckReportDanger;
    private CheckBox ckReportEarly;

    private LinearLayout llReportDate;
    private LinearLayout llReportMachines;
    private LinearLayout llReportMeasureLocation;
    private LinearLayout llReportDirection;
    private LinearLayout llReportLevel;
    private ImageView imgReportDateArrow;
    private ImageView imgReportMachinesArrow;
    private ImageView imgReportMeasureLocationArrow;
    private ImageView imgReportDirectionArrow;
    private ImageView imgReportLevelArrow;
    private LinearLayout llReportImgDateArrow;
    private LinearLayout llReportImgMachinesArrow;
    private LinearLayout llReportImgMeasureLocationArrow;
    private LinearLayout llReportImgDirectionArrow;
    private LinearLayout llReportImgLevelArrow;
    private TextView txtReportSt;
    private LinearLayout llReportSt;
    private TextView txtReportPump;
    private LinearLayout llReportPump;
    private TextView txtReportFan;
    private LinearLayout llReportFan;


    /**
     * Inflates its own copy of popup_layout. The ids match the other popup, but every lookup goes
     * through this view, so the widgets are separate instances from those in initPopupWindow.
     */
    private void initReportPopupWindow(){
        reportPopupWindow = new PopupWindow(this);
        // With a null root the layout's root parameters are not applied, which is why width and
        // height are set on the popup below.
        View view = getLayoutInflater().inflate(R.layout.popup_layout ,null);
        reportPopupWindow.setContentView(view);
        reportPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        reportPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes input focus for the controls inside it.
        reportPopupWindow.setFocusable(true);

        //重置按钮
        btnReportCancel = (Button) view.findViewById(R.id.btn_cancel);

        //确定按钮
        btnReportOk = (Button) view.findViewById(R.id.btn_ok);

        //初始化弹出窗口的时间选择控件
        editTextReportFromDate = (EditText) view.findViewById(R.id.et_from_date);
        editTextReportToDate = (EditText) view.findViewById(R.id.et_to_date);

        //设置editTextFromDate editTextToDate 为仅仅为可编辑但是禁止默认的软键盘弹出
        editTextReportFromDate.setInputType(InputType.TYPE_NULL);
        editTextReportToDate.setInputType(InputType.TYPE_NULL);

        //初始化机器的listView过滤选项
        listViewReportMachinesFilter = (ListView) view.findViewById(R.id.list_view_machines_filter);

        //listView过滤选项中的切换栏目
        llReportDate = (LinearLayout) view.findViewById(R.id.ll_date);
        llReportMachines = (LinearLayout) view.findViewById(R.id.ll_machines);
        llReportMeasureLocation = (LinearLayout) view.findViewById(R.id.ll_measureLocation);
        llReportDirection = (LinearLayout) view.findViewById(R.id.ll_direction);
        llReportLevel = (LinearLayout) view.findViewById(R.id.ll_level);
        imgReportDateArrow = (ImageView) view.findViewById(R.id.img_date_arrow);
        imgReportMachinesArrow = (ImageView) view.findViewById(R.id.img_machines_arrow);
        imgReportMeasureLocationArrow = (ImageView) view.findViewById(R.id.img_measureLocation_arrow);
        imgReportDirectionArrow = (ImageView) view.findViewById(R.id.img_direction_arrow);
        imgReportLevelArrow = (ImageView) view.findViewById(R.id.img_level_arrow);
        llReportImgDateArrow = (LinearLayout) view.findViewById(R.id.ll_img_date_arrow);
        llReportImgMachinesArrow = (LinearLayout) view.findViewById(R.id.ll_img_machines_arrow);
        llReportImgMeasureLocationArrow = (LinearLayout) view.findViewById(R.id.ll_img_measureLocation_arrow);
        llReportImgDirectionArrow = (LinearLayout) view.findViewById(R.id.ll_img_direction_arrow);
        llReportImgLevelArrow = (LinearLayout) view.findViewById(R.id.ll_img_level_arrow);

        //机组情况
        //机组情况左侧按钮
        ckReportMotorNde = (CheckBox) view.findViewById(R.id.ck_motor_nde);
        ckReportMotorDe = (CheckBox) view.findViewById(R.id.ck_motor_de);
        ckReportTransmissionIn = (CheckBox) view.findViewById(R.id.ck_transmission_in);
        ckReportTransmissionOut = (CheckBox) view.findViewById(R.id.ck_transmission_out);

        //水泵
        ckReportPumpDe = (CheckBox) view.findViewById(R.id.ck_pump_de);
        ckReportPumpNde = (CheckBox) view.findViewById(R.id.ck_pump_nde);

        //风机
        ckReportFanDe = (CheckBox) view.findViewById(R.id.ck_fan_de);
        ckReportFanNde = (CheckBox) view.findViewById(R.id.ck_fan_nde);

        //方向
        ckReportHorizontal = (CheckBox) view.findViewById(R.id.ck_horizontal);
        ckReportAxial = (CheckBox) view.findViewById(R.id.ck_axial);
        ckReportVertical = (CheckBox) view.findViewById(R.id.ck_vertical);
        ckReportTemperature = (CheckBox) view.findViewById(R.id.ck_temperature);

        //警报级别
        ckReportWarning = (CheckBox) view.findViewById(R.id.ck_warning);
        ckReportAlert = (CheckBox) view.findViewById(R.id.ck_alert);
        ckReportDanger = (CheckBox) view.findViewById(R.id.ck_danger);
        ckReportEarly = (CheckBox) view.findViewById(R.id.ck_early);

        rgReportFilterMachines = (RadioGroup) view.findViewById(R.id.rg_filter_machines);

        txtReportSt = (TextView) view.findViewById(R.id.txt_st);
        llReportSt = (LinearLayout) view.findViewById(R.id.ll_st);
        txtReportPump = (TextView) view.findViewById(R.id.txt_pump);
        llReportPump = (LinearLayout) view.findViewById(R.id.ll_pump);
        txtReportFan = (TextView) view.findViewById(R.id.txt_fan);
        llReportFan = (LinearLayout) view.findViewById(R.id.ll_fan);

    }

    /**
     * 初始化左侧切换栏的弹出窗口
     */
    private void initPopupWindow(){
        // Same construction as initReportPopupWindow, on a separate inflated copy, so changes to
        // one popup's widgets never show in the other.
        popupWindow = new PopupWindow(this);
        View view = getLayoutInflater().inflate(R.layout.popup_layout ,null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        //重置按钮
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        //确定按钮
        btnOk = (Button) view.findViewById(R.id.btn_ok);

        //初始化弹出窗口的时间选择控件
        editTextFromDate = (EditText) view.findViewById(R.id.et_from_date);
        editTextToDate = (EditText) view.findViewById(R.id.et_to_date);

        //设置editTextFromDate editTextToDate 为仅仅为可编辑但是禁止默认的软键盘弹出
        editTextFromDate.setInputType(InputType.TYPE_NULL);
        editTextToDate.setInputType(InputType.TYPE_NULL);

        //初始化机器的listView过滤选项
        listViewMachinesFilter = (ListView) view.findViewById(R.id.list_view_machines_filter);

        //listView过滤选项中的可切换栏目
        llDate = (LinearLayout) view.findViewById(R.id.ll_date);
        llMachines = (LinearLayout) view.findViewById(R.id.ll_machines);
        llMeasureLocation = (LinearLayout) view.findViewById(R.id.ll_measureLocation);
        llDirection = (LinearLayout) view.findViewById(R.id.ll_direction);
        llLevel = (LinearLayout) view.findViewById(R.id.ll_level);
        imgDateArrow = (ImageView) view.findViewById(R.id.img_date_arrow);
        imgMachinesArrow = (ImageView) view.findViewById(R.id.img_machines_arrow);
        imgMeasureLocationArrow = (ImageView) view.findViewById(R.id.img_measureLocation_arrow);
        imgDirectionArrow = (ImageView) view.findViewById(R.id.img_direction_arrow);
        imgLevelArrow = (ImageView) view.findViewById(R.id.img_level_arrow);
        llImgDateArrow = (LinearLayout) view.findViewById(R.id.ll_img_date_arrow);
        llImgMachinesArrow = (LinearLayout) view.findViewById(R.id.ll_img_machines_arrow);
        llImgMeasureLocationArrow = (LinearLayout) view.findViewById(R.id.ll_img_measureLocation_arrow);
        llImgDirectionArrow = (LinearLayout) view.findViewById(R.id.ll_img_direction_arrow);
        llImgLevelArrow = (LinearLayout) view.findViewById(R.id.ll_img_level_arrow);

        //机组情况
        //机组情况左侧按钮
        ckMotorNde = (CheckBox) view.findViewById(R.id.ck_motor_nde);
        ckMotorDe = (CheckBox) view.findViewById(R.id.ck_motor_de);
        ckTransmissionIn = (CheckBox) view.findViewById(R.id.ck_transmission_in);
        ckTransmissionOut = (CheckBox) view.findViewById(R.id.ck_transmission_out);

        //水泵
        ckPumpDe = (CheckBox) view.findViewById(R.id.ck_pump_de);
        ckPumpNde = (CheckBox) view.findViewById(R.id.ck_pump_nde);

        //风机
        ckFanDe = (CheckBox) view.findViewById(R.id.ck_fan_de);
        ckFanNde = (CheckBox) view.findViewById(R.id.ck_fan_nde);

        //方向
        ckHorizontal = (CheckBox) view.findViewById(R.id.ck_horizontal);
        ckAxial = (CheckBox) view.findViewById(R.id.ck_axial);
        ckVertical = (CheckBox) view.findViewById(R.id.ck_vertical);
        ckTemperature = (CheckBox) view.findViewById(R.id.ck_temperature);

        //警报级别
        ckWarning = (CheckBox) view.findViewById(R.id.ck_warning);
        ckAlert = (CheckBox) view.findViewById(R.id.ck_alert);
        ckDanger = (CheckBox) view.findViewById(R.id.ck_danger);
        ckEarly = (CheckBox) view.findViewById(R.id.ck_early);

        rgFilterMachines = (RadioGroup) view.findViewById(R.id.rg_filter_machines);

        txtSt = (TextView) view.findViewById(R.id.txt_st);
        llSt = (LinearLayout) view.findViewById(R.id.ll_st);
        txtPump = (TextView) view.findViewById(R.id.txt_pump);
        llPump = (LinearLayout) view.findViewById(R.id.ll_pump);
        txtFan = (TextView) view.findViewById(R.id.txt_fan);
        llFan = (LinearLayout) view.findViewById(R.id.ll_fan);

    }

    /**
     * The four time getters read the filter directly, so the matching filter must be non-null
     * before they are called. The filter stores UTC strings, and these convert them to local day
     * strings for display.
     */
    private String getReportFromTimeOfFilter(){
        //过滤条件中的开始时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(reportMachineMechAiAndAlarmFilter.getFrom());
    }

    private String getFromTimeOfFilter(){
        //过滤条件中的开始时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(machineMechAiAndAlarmFilter.getFrom());
    }

    private String getReportToTimeOfFilter(){
        //过滤条件中的结束时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(reportMachineMechAiAndAlarmFilter.getTo());
    }

    private String getToTimeOfFilter(){
        //过滤条件中的结束时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(machineMechAiAndAlarmFilter.getTo());
    }

    /**
     * 初始化报表过滤小弹框数据
     */
    private void initReportPopupWindowData(){
        // Both dates are shown as local days converted from the UTC values held in the report
        // filter.
        String fromTime = getReportFromTimeOfFilter();
        String toTime = getReportToTimeOfFilter();

        editTextReportFromDate.setText(fromTime);
        editTextReportToDate.setText(toTime);

        //初始化listView
        List<Machine> machines = reportMachineMechAiAndAlarmFilter.getMachines();
        // A new adapter is built on every call, so the list always shows the report filter's
        // current machines.
        MachineFilterListAdapter machineFilterListAdapter =
                new MachineFilterListAdapter(MainActivity.this, machines, true);
        listViewReportMachinesFilter.setAdapter(machineFilterListAdapter);

        List<MeasureLocation> measureLocations = reportMachineMechAiAndAlarmFilter.getMeasureLocations();
        // Checkboxes are matched to entries by position, so the list must hold exactly eight
        // locations in this order: motor NDE, motor DE, transmission in, transmission out, pump
        // DE, pump NDE, fan DE, fan NDE. With null or any other size, none of the eight boxes is
        // touched and each keeps its previous state.
        if (measureLocations != null && measureLocations.size() == 8){
            MeasureLocation measureLocation = measureLocations.get(0);
            ckReportMotorNde.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(1);
            ckReportMotorDe.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(2);
            ckReportTransmissionIn.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(3);
            ckReportTransmissionOut.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(4);
            ckReportPumpDe.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(5);
            ckReportPumpNde.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(6);
            ckReportFanDe.setChecked(measureLocation.isChecked());

            measureLocation = measureLocations.get(7);
            ckReportFanNde.setChecked(measureLocation.isChecked());
        }

        List<Direction> directions = reportMachineMechAiAndAlarmFilter.getDirections();
        // This works by position as well, and needs exactly four entries in the order horizontal,
        // axial, vertical, temperature. Otherwise the four boxes are left as they were.
        if (directions != null && directions.size() == 4){
            Direction direction = directions.get(0);
            ckReportHorizontal.setChecked(direction.isChecked());

            direction = directions.get(1);
            ckReportAxial.setChecked(direction.isChecked());


            direction = directions.get(2);
            ckReportVertical.setChecked(direction.isChecked());


            direction = directions.get(3);
            ckReportTemperature.setChecked(direction.isChecked());


        }

        List<AlamLevel> alamLevels = reportMachineMechAiAndAlarmFilter.getAlamLevels();
        // Only three levels come from the list: warning, alert, danger. The early box is not in it
        // and takes the site's showEarly flag instead. The site request below runs only when this
        // list has exactly three entries, so with any other size the early box is not updated
        // either.
        if (alamLevels != null && alamLevels.size() == 3){
            AlamLevel alamLevel = alamLevels.get(0);
            ckReportWarning.setChecked(alamLevel.isChecked());

            alamLevel = alamLevels.get(1);
            ckReportAlert.setChecked(alamLevel.isChecked());

            alamLevel = alamLevels.get(2);
            ckReportDanger.setChecked(alamLevel.isChecked());

            ///获取showEarly标志位
            //调用API接口
            ISiteTreeService siteTreeService = new SiteTreeServiceImpl();
            try {
                // siteId is concatenated into the path as is. A null siteId becomes the text
                // "null" in the request.
                Result<Site> siteResult = siteTreeService.getSite(
                        "https://api.pumpwatch.example/api/sites/" + siteId, token);

                // A null result or a failed one leaves showEarly unchanged. A failure is only
                // passed to LogUtils, with nothing shown to the user.
                if (siteResult != null) {
                    if (siteResult.isSucceed()) {
                        showEarly = siteResult.getData().isShowEarly();
                        Log.d(TAG, StringFormatterUtils.format
                                ("弹框动态显示报表是否开启超早期, 获取到服务器的showEarly", String.valueOf(showEarly)));

                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(siteResult.getError().toString()));
                    }
                }
            } catch (MySocketTimeoutException e) {
                // On timeout a long toast is shown, and showEarly also keeps its previous value.
                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }

            // This runs after success, failure and timeout alike. The box therefore reflects the
            // last known showEarly, which may be a value from an earlier call rather than the
            // server's current one.
            ckReportEarly.setChecked(showEarly);
        }

        Log.d(TAG, "初始化报表过滤窗口完毕");
    }

}
