package com.landetix.mpd.ui.main;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.Direction;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.filter.MeasureLocation;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.impl.AlarmServiceImpl;
import com.landetix.mpd.service.impl.EventServiceImpl;
import com.landetix.mpd.service.impl.MechAiServiceImpl;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import java.net.HttpURLConnection;

/**
 * Main screen: a ViewPager2 with five pages (overview, alarm, battery, report, me) driven by a
 * bottom menu. It is the click listener for the menu bars and for every fragment it hosts.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener,
        AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener,
        SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {
    private static final String TAG;

    // fragment
    private ViewPager2 vp;

    //底部menu
    private ImageView imgMenuOverview;
    private ImageView imgMenuAlarm;
    private ImageView imgMenuBattery;
    private ImageView imgMenuReport;
    private ImageView imgMenuMe;
    private TextView txtOverview;
    private TextView txtAlarm;
    private TextView txtBattery;
    private TextView txtReport;
    private TextView txtMe;

    /**
     * The highlighted menu icon and label. changeTabMenu resets these before highlighting the new
     * tab, so they must be set before the first click; initComponent sets them to the overview
     * pair.
     */
    private ImageView imgMenuCurrent;
    private TextView txtCurrent;


    //"我的"界面
    private ImageView imgAvatar;
    private ImageView imgLogo;
    private ImageView imgPicture;
    private TextView txtRole;
    private TextView txtUserName;
    private TextView txtUserCompany;

    private Alarm alarm;
    private MechAi mechAi;

    private String token;


    /**
     * Filter for the alarm tab. The report tab keeps its own filter below, so changing one never
     * changes the other.
     */
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    private TextView txtMachineCount;
    private TextView txtSensorCount;
    private TextView txtWarningMachineCount;
    private TextView txtAlertMachineCount;
    private TextView txtDangerMachineCount;
    private TextView txtWarningCount;
    private TextView txtAlertCount;
    private TextView txtDangerCount;
    private TextView txtMechAiMachineCount;
    private TextView txtMechAiCount;

    /**
     * When true, MechAi requests also ask for severity Early, on top of whatever levels the filter
     * has checked.
     */
    private boolean showEarly;
    private String siteId;

    /*
     * 按筛选条件分页获取MechAi数据
     */
    private MechAi getMechaiDatas(int page, MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) throws MySocketTimeoutException {
        // Every request needs a site id. Without one the user sees a request error, the method
        // pauses about a second, and it returns null.
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        // A null token skips this check, and the request goes ahead with a null token. A token
        // that fails validation closes every activity with result -1 and sends no request.
        if (null != token && !TokenUtils.isValidate(token)) {
            setResult(-1);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        // Page size. getSystemEvents has the same value of 20 written into its query string.
        int size = 20;
        String url = "https://api.service.example/" + "api/sites/" + siteId + "/mechai";
        StringBuilder stringBuilder = new StringBuilder(url);

        int tempSize = size;
        stringBuilder.append("?page=").append(page).append("&size=").append(tempSize);


        // A group that is fully checked adds no parameters, so the server applies no restriction
        // for it. An empty list also counts as fully checked.
        boolean all = true;
        for (Machine machine : machineMechAiAndAlarmFilter.getMachines()) {
            if (!machine.isChecked()) {
                all = false;
                break;
            }
        }

        if (!all) {
            for (Machine machine : machineMechAiAndAlarmFilter.getMachines()) {
                if (machine.isChecked()) {
                    stringBuilder.append("&machine=").append(machine.getId());
                } else {
                    continue;
                }
            }
        }

        all = true;
        for (MeasureLocation measureLocation : machineMechAiAndAlarmFilter.getMeasureLocations()) {
            if (!measureLocation.isChecked()) {
                all = false;
                break;
            }
        }

        if (!all) {
            // Locations are read by position 0 to 7, so when any entry is unchecked the list must
            // hold at least eight. The query value is the fixed text for that position, not taken
            // from the entry.
            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(0).isChecked()) {
                stringBuilder.append("&meas=电机非驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(1).isChecked()) {
                stringBuilder.append("&meas=电机驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(2).isChecked()) {
                stringBuilder.append("&meas=变速器输入端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(3).isChecked()) {
                stringBuilder.append("&meas=变速器输出端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(4).isChecked()) {
                stringBuilder.append("&meas=泵驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(5).isChecked()) {
                stringBuilder.append("&meas=泵非驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(6).isChecked()) {
                stringBuilder.append("&meas=风机电机侧轴承");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(7).isChecked()) {
                // The last location stands for two server-side locations, so both values are sent.
                stringBuilder.append("&meas=风机风机侧轴承");
                stringBuilder.append("&meas=风机叶轮侧轴承");
            }
        }

        all = true;
        for (Direction direction : machineMechAiAndAlarmFilter.getDirections()) {
            if (!direction.isChecked()) {
                all = false;
                break;
            }
        }

        if (!all) {
            // MechAi sends direction with capitalised values and reads only positions 0 to 2.
            // getMachineAlarms uses target with lower-case values and a fourth position.
            if (machineMechAiAndAlarmFilter.getDirections().get(0).isChecked()) {
                stringBuilder.append("&direction=Horizontal");
            }

            if (machineMechAiAndAlarmFilter.getDirections().get(1).isChecked()) {
                stringBuilder.append("&direction=Axial");
            }

            if (machineMechAiAndAlarmFilter.getDirections().get(2).isChecked()) {
                stringBuilder.append("&direction=Vertical");
            }
        }

        // Unlike the other groups, severities are not skipped when all are checked. Three checked
        // levels send three severity parameters, and none checked sends none.
        if (machineMechAiAndAlarmFilter.getAlamLevels().get(0).isChecked()) {
            stringBuilder.append("&severity=Warning");
        }

        if (machineMechAiAndAlarmFilter.getAlamLevels().get(1).isChecked()) {
            stringBuilder.append("&severity=Alert");
        }

        if (machineMechAiAndAlarmFilter.getAlamLevels().get(2).isChecked()) {
            stringBuilder.append("&severity=Danger");
        }

        if(showEarly)
        {
            stringBuilder.append("&severity=Early");
        }

        stringBuilder.append("&start=").append(machineMechAiAndAlarmFilter.getFrom()).append("&end=").
                append(machineMechAiAndAlarmFilter.getTo());

        MechAiServiceImpl service = new MechAiServiceImpl();
        Result<MechAi> result = service.getMechAi(stringBuilder.toString(), token);

        // Null is returned in three cases: no site id, an invalid token, or a null or failed
        // result. Callers must treat null as "no page".
        if (null != result) {
            if (result.isSucceed()) {
                return result.getData();
            } else {
                //返回异常信息
                com.landetix.mpd.entity.utils.Error err = result.getError();
                // The error is reported to the server before the user is told. Only HTTP 500 gets
                // its own message; every other code gets the generic one.
                LogUtils.sendToServer(LogUtils.getErrorMessage(err.toString()));

                if (HttpURLConnection.HTTP_INTERNAL_ERROR == err.getCode())
                {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                }
                else
                {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_un_know);
                }

                return null;
            }
        }

        return null;
    }

    /**
     * Like getMechaiDatas, but for alarms. A non-null alarmSeverity replaces the severity levels
     * checked in the filter.
     */
    private Alarm getMachineAlarms(int page, AlarmSeverity alarmSeverity,MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) throws MySocketTimeoutException {
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (null != token && !TokenUtils.isValidate(token)) {
            setResult(-1);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        int size = 20;
        String url = "https://api.service.example/" + "api/sites/" + siteId + "/alarms";
        StringBuilder stringBuilder = new StringBuilder(url);
        int tempSize = size;
        stringBuilder.append("?page=").append(page).append("&size=").append(tempSize);
        // The position of start and end among the query parameters does not matter here.
        // getMechaiDatas appends them last.
        stringBuilder.append("&start=").append(machineMechAiAndAlarmFilter.getFrom()).append("&end=").
                append(machineMechAiAndAlarmFilter.getTo());

        boolean all = true;
        for (Machine machine : machineMechAiAndAlarmFilter.getMachines()) {
            if (!machine.isChecked()) {
                all = false;
                break;
            }
        }

        if (!all) {
            for (Machine machine : machineMechAiAndAlarmFilter.getMachines()) {
                if (machine.isChecked()) {
                    stringBuilder.append("&machine=").append(machine.getId());
                } else {
                    continue;
                }
            }
        }

        all = true;
        for (MeasureLocation measureLocation : machineMechAiAndAlarmFilter.getMeasureLocations()) {
            if (!measureLocation.isChecked()) {
                all = false;
                break;
            }
        }

        if (!all) {
            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(0).isChecked()) {
                stringBuilder.append("&meas=电机非驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(1).isChecked()) {
                stringBuilder.append("&meas=电机驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(2).isChecked()) {
                stringBuilder.append("&meas=变速器输入端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(3).isChecked()) {
                stringBuilder.append("&meas=变速器输出端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(4).isChecked()) {
                stringBuilder.append("&meas=泵驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(5).isChecked()) {
                stringBuilder.append("&meas=泵非驱动端");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(6).isChecked()) {
                stringBuilder.append("&meas=风机电机侧轴承");
            }

            if (machineMechAiAndAlarmFilter.getMeasureLocations().get(7).isChecked()) {
                stringBuilder.append("&meas=风机风机侧轴承");
                stringBuilder.append("&meas=风机叶轮侧轴承");
            }
        }

        all = true;
        for(Direction direction : machineMechAiAndAlarmFilter.getDirections()) {
            if (!direction.isChecked()) {
                all = false;
                break;
            }
        }

        if(!all)
        {
            if(machineMechAiAndAlarmFilter.getDirections().get(0).isChecked())
            {
                stringBuilder.append("&target=horizontal");
            }
            if(machineMechAiAndAlarmFilter.getDirections().get(1).isChecked())
            {
                stringBuilder.append("&target=axial");
            }
            if(machineMechAiAndAlarmFilter.getDirections().get(2).isChecked())
            {
                stringBuilder.append("&target=vertical");
            }
            // The alarm filter has a fourth direction position, so the directions list must hold
            // at least four entries when any one is unchecked.
            if(machineMechAiAndAlarmFilter.getDirections().get(3).isChecked())
            {
                stringBuilder.append("&target=temperature");
            }
        }

        // When no severity is passed in, the filter levels apply, and a fully checked set sends no
        // severity parameter. This differs from getMechaiDatas.
        if (null == alarmSeverity) {
            all = true;
            for (AlamLevel alamLevel : machineMechAiAndAlarmFilter.getAlamLevels()) {
                if (!alamLevel.isChecked()) {
                    all = false;
                    break;
                }
            }

            if (!all) {
                if (machineMechAiAndAlarmFilter.getAlamLevels().get(0).isChecked()) {
                    stringBuilder.append("&severity=Warning");
                }

                if (machineMechAiAndAlarmFilter.getAlamLevels().get(1).isChecked()) {
                    stringBuilder.append("&severity=Alert");
                }

                if (machineMechAiAndAlarmFilter.getAlamLevels().get(2).isChecked()) {
                    stringBuilder.append("&severity=Danger");
                }
            }
        } else {
            // The severity is appended in its string form, and only this one value is sent.
            stringBuilder.append("&severity=").append(alarmSeverity);
        }

        AlarmServiceImpl service = new AlarmServiceImpl();
        Result<Alarm> result = service.getAlarm(stringBuilder.toString(), token);

        if (null != result) {
            if (result.isSucceed()) {
                return result.getData();
            } else {
                //返回异常信息
                com.landetix.mpd.entity.utils.Error err = result.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(err.toString()));

                if (HttpURLConnection.HTTP_INTERNAL_ERROR == err.getCode())
                {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                }
                else
                {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_un_know);
                }

                return null;
            }
        }

        return null;
    }

    /**
     * 获取系统事件
     * @param page 页码
     */
    private SystemEvent getSystemEvents(int page) throws MySocketTimeoutException {
        // Same site and token checks as the other requests.
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (null != token && !TokenUtils.isValidate(token)) {
            setResult(-1);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        EventServiceImpl service = new EventServiceImpl();
        // This path puts the site id under companies, not sites, and has no filter parameters.
        String url = "https://api.service.example/" + "api/companies/" + siteId + "/events" +
                "?size=20" + "&page=" + page;
        Result<SystemEvent> result = service.getEvent(url, token);

        if (null != result) {
            if (result.isSucceed()) {
                return result.getData();
            } else {
                //返回异常信息
                com.landetix.mpd.entity.utils.Error err = result.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(err.toString()));

                if (HttpURLConnection.HTTP_INTERNAL_ERROR == err.getCode())
                {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                }
                else
                {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_un_know);
                }

                return null;
            }
        }

        return null;
    }


    /**
     * 点击底部menu，改变底部的menu样式
     */
    private void changeTabMenu(int id) {
        //取消当前菜单图标的选中状态
        imgMenuCurrent.setSelected(false);

        //更改字体颜色
        txtCurrent.setTextColor(ContextCompat.getColor(this, R.color.main_foreground));

        //刷新总貌界面
        if (id == R.id.ll_menu_overview) {
            Log.d(TAG, "点击总貌菜单进行刷新");
            // Tapping the overview menu rebuilds the pager. The switch below then moves it back to
            // page 0.
            initPager();
        }

        //刷新告警列表
        if (id == R.id.ll_menu_alarm) {
            Log.d(TAG, "点击预警菜单进行刷新");

            // The alarm list reloads only once both dates of the alarm filter are set. Otherwise
            // the tab is switched without a reload.
            if(machineMechAiAndAlarmFilter.getFrom() != null
                    && machineMechAiAndAlarmFilter.getTo() != null)
            {
                loadDataByDate(machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
            }
        }

        //刷新电量数据
        if (id == R.id.ll_menu_battery) {
            Log.d(TAG, "点击电量菜单");
            getSensorBatteryData();
        }

        //刷新报表
        if (id == R.id.ll_menu_report) {
            Log.d(TAG, "点击报表菜单进行刷新");
            // Reloads only when both dates of the report's own filter are set.
            if(reportMachineMechAiAndAlarmFilter.getFrom() != null
                    && reportMachineMechAiAndAlarmFilter.getTo() != null)
            {
                showReport(txtMachineCount, txtSensorCount, txtWarningMachineCount, txtWarningCount, txtAlertMachineCount,
                        txtAlertCount, txtDangerMachineCount, txtDangerCount, txtMechAiMachineCount, txtMechAiCount,
                        reportMachineMechAiAndAlarmFilter.getFrom(), reportMachineMechAiAndAlarmFilter.getTo());
            }
        }

        //刷新"我的"界面
        if (id == R.id.ll_menu_me) {
            Log.d(TAG, "点击我的菜单进行刷新");

            // The three images are checked first because they are only assigned outside this
            // class's shown setup. Until then the "me" refresh is skipped.
            if (null != imgAvatar && null != imgLogo && null != imgPicture)
            {
                initUserInfo(txtRole, txtUserName, txtUserCompany, imgAvatar, imgLogo, imgPicture);
            }
        }

        // 传入菜单id时切换页面并更新样式；传入页号(0-4)时只更新菜单样式
        switch (id) {
            case R.id.ll_menu_overview:
                // There is no break, so execution falls into case 0 and shares its highlight code.
                // The refresh blocks above react only to menu ids, so the page-number cases never
                // reload data. App resource ids are far above 4, so the two kinds of case do not
                // clash.
                vp.setCurrentItem(0);
            case 0:
                //选中菜单图标
                imgMenuOverview.setSelected(true);
                imgMenuCurrent = imgMenuOverview;

                //更改字体颜色
                txtOverview.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
                txtCurrent = txtOverview;

                break;
            case R.id.ll_menu_alarm:
                // Falls through to case 1, as above.
                vp.setCurrentItem(1);
            case 1:
                //选中菜单图标
                imgMenuAlarm.setSelected(true);
                imgMenuCurrent = imgMenuAlarm;

                //更改字体颜色
                txtAlarm.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
                txtCurrent = txtAlarm;
                break;
            case R.id.ll_menu_battery:
                // Falls through to case 2, as above.
                vp.setCurrentItem(2);
            case 2:
                //选中菜单图标
                imgMenuBattery.setSelected(true);
                imgMenuCurrent = imgMenuBattery;

                //更改字体颜色
                txtBattery.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
                txtCurrent = txtBattery;
                break;
            case R.id.ll_menu_report:
                // Falls through to case 3, as above.
                vp.setCurrentItem(3);
            case 3:
                //选中菜单图标
                imgMenuReport.setSelected(true);
                imgMenuCurrent = imgMenuReport;

                //更改字体颜色
                txtReport.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
                txtCurrent = txtReport;
                break;
            case R.id.ll_menu_me:
                // Falls through to case 4, as above.
                vp.setCurrentItem(4);
            case 4:
                //选中菜单图标
                imgMenuMe.setSelected(true);
                imgMenuCurrent = imgMenuMe;

                //更改字体颜色
                txtMe.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
                txtCurrent = txtMe;
                break;
            // An unknown id leaves no tab highlighted, because the current tab was already
            // deselected at the top of the method.
            default:
                break;
        }

    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        // Must run before any click reaches changeTabMenu. That method uses vp and the current-tab
        // fields without null checks.
        vp = findViewById(R.id.vp);
        ((LinearLayout) findViewById(R.id.ll_menu_overview)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_alarm)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_battery)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_report)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_me)).setOnClickListener(this);

        imgMenuOverview = (ImageView) findViewById(R.id.img_menu_overview);
        // The app opens on the overview page, so only overview starts highlighted, and it becomes
        // the pair that the first tab change deselects.
        imgMenuOverview.setSelected(true);
        imgMenuCurrent = imgMenuOverview;

        txtOverview = (TextView) findViewById(R.id.txt_overview);
        txtOverview.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
        txtCurrent = txtOverview;

        imgMenuAlarm = (ImageView) findViewById(R.id.img_menu_alarm);
        txtAlarm = (TextView) findViewById(R.id.txt_alarm);
        imgMenuBattery = (ImageView) findViewById(R.id.img_menu_battery);
        txtBattery = (TextView) findViewById(R.id.txt_battery);
        imgMenuReport = (ImageView) findViewById(R.id.img_menu_report);
        txtReport = (TextView) findViewById(R.id.txt_report);
        imgMenuMe = (ImageView) findViewById(R.id.img_menu_me);
        txtMe = (TextView) findViewById(R.id.txt_me);
    }
}
