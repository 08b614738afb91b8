package com.landetix.mpd.ui.main;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.Direction;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.filter.MeasureLocation;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.region.RegionDto;
import com.landetix.mpd.entity.site.Site;
import com.landetix.mpd.entity.site.SiteDto;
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
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

/**
 * Hosts the menu and data fragments and receives their clicks. Keeps per-site filter state, page
 * indices and loaded data, all of which resetData clears on every refresh.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {

    private final static String TAG;
    private Resources res;

    //判断是否第一次启动
    private boolean isFirst = true;
    private long lastTime = 0;

    //================datas===================
    //共同操作变量
    private String siteId;
    private String siteName;
    private String selectedRegionName;
    private ArrayList<String> regionNames;

    //FILTER POPUP CONTROLS
    private EditText editTextFromDate, editTextToDate;
    //AMP分析-默认布局
    private ListView listViewMachinesFilter;
    private CheckBox ckMotorNde, ckMotorDe, ckTransmissionIn, ckTransmissionOut,
            ckFanDe, ckFanNde, ckPumpDe, ckPumpNde,
            ckHorizontal, ckVertical, ckAxial, ckTemperature,
            ckWarning, ckAlert, ckDanger,
            ckEarly;
    //AMP分析-报告布局
    private ListView listViewReportMachinesFilter;
    private CheckBox ckReportMotorNde, ckReportMotorDe, ckReportTransmissionIn, ckReportTransmissionOut,
            ckReportFanDe, ckReportFanNde, ckReportPumpDe, ckReportPumpNde,
            ckReportHorizontal, ckReportVertical, ckReportAxial, ckReportTemperature,
            ckReportWarning, ckReportAlert, ckReportDanger;

    //各页面数据
    private MechAi mechAi;//AMP分析
    private List<MechAiData> mechAiDataList;
    private int mechAiPageIndex;//当前页码
    private Alarm alarm;//机组报警
    private List<AlarmData> alarmDataList;
    private int alarmPageIndex;
    private SystemEvent systemEvent;//系统事件
    private List<SystemEventData> systemEventDataList;
    private int systemEventPageIndex;

    //各筛选条件对象
    //机组AMP分析和报警筛选对象
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    //报表筛选对象
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    //以region为key，Collection<MachineSetDto>为值的字典
    private Dictionary<String, Collection<MachineSetDto>> regionDic;

    //机组报警栏是否被点击过
    private boolean hasClickedMachineAlarm = false;

    //是否开启超早期
    private boolean showEarly;

    private AlarmFragment alarmFragment;
    private String token;
    private void initPopupWindowData() {
        String from = getFromTimeOfFilter();
        String to = getToTimeOfFilter();
        editTextFromDate.setText(from);
        editTextToDate.setText(to);

        //机组
        List<Machine> machines = machineMechAiAndAlarmFilter.getMachines();
        MachineFilterListAdapter adapter = new MachineFilterListAdapter(MainActivity.this, machines, true);
        listViewMachinesFilter.setAdapter(adapter);

        //位置，从machineMechAiAndAlarmFilter注入
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        // The list must hold exactly 8 entries in this index order: motor NDE, motor DE,
        // transmission in, transmission out, pump DE, pump NDE, fan DE, fan NDE. Pump comes before
        // fan here, unlike the field declarations. Any other size leaves the checkboxes as they
        // were.
        if (measureLocations != null && measureLocations.size() == 8) {

            MeasureLocation motorNdeLocation = measureLocations.get(0);
            ckMotorNde.setChecked(motorNdeLocation.isChecked());

            MeasureLocation motorDeLocation = measureLocations.get(1);
            ckMotorDe.setChecked(motorDeLocation.isChecked());

            MeasureLocation transmissionInLocation = measureLocations.get(2);
            ckTransmissionIn.setChecked(transmissionInLocation.isChecked());

            MeasureLocation transmissionOutLocation = measureLocations.get(3);
            ckTransmissionOut.setChecked(transmissionOutLocation.isChecked());

            MeasureLocation pumpDeLocation = measureLocations.get(4);
            ckPumpDe.setChecked(pumpDeLocation.isChecked());

            MeasureLocation pumpNdeLocation = measureLocations.get(5);
            ckPumpNde.setChecked(pumpNdeLocation.isChecked());

            MeasureLocation fanDeLocation = measureLocations.get(6);
            ckFanDe.setChecked(fanDeLocation.isChecked());

            MeasureLocation fanNdeLocation = measureLocations.get(7);
            ckFanNde.setChecked(fanNdeLocation.isChecked());

        }

        //方向，从machineMechAiAndAlarmFilter注入
        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        // The index order is horizontal, axial, vertical, temperature, so axial is index 1 and
        // vertical is index 2. The save methods use the same order and must change together with
        // this block.
        if (directions != null && directions.size() == 4) {
            Direction horizontal = directions.get(0);
            ckHorizontal.setChecked(horizontal.isChecked());

            Direction axial = directions.get(1);
            ckAxial.setChecked(axial.isChecked());

            Direction vertical = directions.get(2);
            ckVertical.setChecked(vertical.isChecked());

            Direction temperature = directions.get(3);
            ckTemperature.setChecked(temperature.isChecked());
        }

        //报警类型
        List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        // The site request for the early flag runs only when the alarm level list has exactly 3
        // entries, so ckEarly is refreshed only in that case.
        if (alamLevels != null && alamLevels.size() == 3) {
            AlamLevel warning = alamLevels.get(0);
            ckWarning.setChecked(warning.isChecked());

            AlamLevel alert = alamLevels.get(1);
            ckAlert.setChecked(alert.isChecked());

            AlamLevel danger = alamLevels.get(2);
            ckDanger.setChecked(danger.isChecked());

            //从服务器获取站点是否开启超早期
            ISiteTreeService service = new SiteTreeServiceImpl();
            try {
                Result<Site> result = service.getSite("https://api.sample-host.example/api/sites/" + siteId, token);
                if (result != null) {
                    if (result.isSucceed()) {
                        // If the request fails or returns null, showEarly keeps its previous
                        // value, and ckEarly shows that value.
                        showEarly = result.getData().isShowEarly();
                        Log.d(TAG, StringFormatterUtils.format("弹框动态显示是否开启超早期, 获取到服务器的showEarly", String.valueOf(showEarly)));
                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(result.getError().toString()));
                    }
                }
            } catch (MySocketTimeoutException e) {
                // After a timeout, showEarly is also left unchanged and the dialog still opens.
                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                ThreadUtils.threadSleepOneSecond();
            }
            ckEarly.setChecked(showEarly);
        }

        Log.d(TAG, "初始化过滤窗口完毕");
    }

    private void saveReportPopupWindowData() {

        //日期
        String localFrom = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getReportFromTimeOfEditText(), true);
        String from = DateTimeConverterUtils.localStrToUtcStr(localFrom);
        String localTo = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getReportToTimeOfEditText(), false);
        String to = DateTimeConverterUtils.localStrToUtcStr(localTo);


        reportMachineMechAiAndAlarmFilter.setFrom(from);
        reportMachineMechAiAndAlarmFilter.setTo(to);
        //机组
        MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewReportMachinesFilter.getAdapter();
        // confirm() runs before getMachines(), so the saved list is the adapter's state after
        // confirmation. Keep this order.
        adapter.confirm();
        List<Machine> machines = adapter.getMachines();
        Log.d(TAG, StringFormatterUtils.format("保存时机组状态", machines.toString()));
        reportMachineMechAiAndAlarmFilter.setMachines(machines);

        //位置
        List<MeasureLocation> measureLocations = reportMachineMechAiAndAlarmFilter.getMeasureLocations();
        // The write-back uses the same index order as the read in initPopupWindowData. A list of
        // any other size leaves the filter unchanged.
        if (measureLocations != null && measureLocations.size() == 8) {
            measureLocations.get(0).setChecked(ckReportMotorNde.isChecked());
            measureLocations.get(1).setChecked(ckReportMotorDe.isChecked());
            measureLocations.get(2).setChecked(ckReportTransmissionIn.isChecked());
            measureLocations.get(3).setChecked(ckReportTransmissionOut.isChecked());
            measureLocations.get(4).setChecked(ckReportPumpDe.isChecked());
            measureLocations.get(5).setChecked(ckReportPumpNde.isChecked());
            measureLocations.get(6).setChecked(ckReportFanDe.isChecked());
            measureLocations.get(7).setChecked(ckReportFanNde.isChecked());
        }

        //方向
        List<Direction> directions = reportMachineMechAiAndAlarmFilter.getDirections();
        if (directions != null && directions.size() == 4) {
            directions.get(0).setChecked(ckReportHorizontal.isChecked());
            directions.get(1).setChecked(ckReportAxial.isChecked());
            directions.get(2).setChecked(ckReportVertical.isChecked());
            directions.get(3).setChecked(ckReportTemperature.isChecked());
        }

        //报警类型
        List<AlamLevel> alamLevels = reportMachineMechAiAndAlarmFilter.getAlamLevels();
        if (alamLevels != null && alamLevels.size() == 3) {
            alamLevels.get(0).setChecked(ckReportWarning.isChecked());
            alamLevels.get(1).setChecked(ckReportAlert.isChecked());
            alamLevels.get(2).setChecked(ckReportDanger.isChecked());
        }

        Log.d(TAG, "保存报表过滤窗口数据完毕");
    }

    /**
     * This mirrors saveReportPopupWindowData but targets the main filter and checkboxes. Index
     * orders for locations, directions and levels must stay identical in both methods and in
     * initPopupWindowData.
     */
    private void savePopupWindowData() {

        //日期
        String localFrom = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getFromTimeOfEditText(), true);
        String from = DateTimeConverterUtils.localStrToUtcStr(localFrom);
        String localTo = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getToTimeOfEditText(), false);
        String to = DateTimeConverterUtils.localStrToUtcStr(localTo);


        machineMechAiAndAlarmFilter.setFrom(from);
        machineMechAiAndAlarmFilter.setTo(to);
        //机组
        MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewMachinesFilter.getAdapter();
        adapter.confirm();
        List<Machine> machines = adapter.getMachines();
        Log.d(TAG, StringFormatterUtils.format("保存时机组状态", machines.toString()));
        machineMechAiAndAlarmFilter.setMachines(machines);

        //位置
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        if (measureLocations != null && measureLocations.size() == 8) {
            measureLocations.get(0).setChecked(ckMotorNde.isChecked());
            measureLocations.get(1).setChecked(ckMotorDe.isChecked());
            measureLocations.get(2).setChecked(ckTransmissionIn.isChecked());
            measureLocations.get(3).setChecked(ckTransmissionOut.isChecked());
            measureLocations.get(4).setChecked(ckPumpDe.isChecked());
            measureLocations.get(5).setChecked(ckPumpNde.isChecked());
            measureLocations.get(6).setChecked(ckFanDe.isChecked());
            measureLocations.get(7).setChecked(ckFanNde.isChecked());
        }

        //方向
        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        if (directions != null && directions.size() == 4) {
            directions.get(0).setChecked(ckHorizontal.isChecked());
            directions.get(1).setChecked(ckAxial.isChecked());
            directions.get(2).setChecked(ckVertical.isChecked());
            directions.get(3).setChecked(ckTemperature.isChecked());
        }

        //报警类型
        List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        if (alamLevels != null && alamLevels.size() == 3) {
            alamLevels.get(0).setChecked(ckWarning.isChecked());
            alamLevels.get(1).setChecked(ckAlert.isChecked());
            alamLevels.get(2).setChecked(ckDanger.isChecked());
        }

        Log.d(TAG, "保存过滤窗口数据完毕");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The pause time is kept so onResume can measure how long the app was away.
        lastTime = System.currentTimeMillis();
        Log.d(TAG, StringFormatterUtils.format("onPause lastTime",String.valueOf(lastTime)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, StringFormatterUtils.format("onResume currentTime",String.valueOf(currentTime)));
        long time = currentTime - lastTime;
        // Integer division truncates. For example, 359,999 ms gives 5 minutes and does not trigger
        // a refresh, while 360,000 ms gives 6 and does.
        int minutes = (int) (time / 1000 / 60);
        Log.d(TAG, StringFormatterUtils.format("耗时",String.valueOf(time), "毫秒, 即",String.valueOf(minutes),"分钟"));
        //已经启动过应用程序，并且已经过了5分钟以上
        if (!isFirst) {
            if (minutes > 5){
                //刷新数据
                initPager();
            }
        }

        //刷新Token
        if (!isFirst) {
            // The token is re-read from storage only after the first resume. The first resume uses
            // the token already held in the field.
            token = FileUtils.getToken(this);
        }

        //当前token是否开启了超早期
        boolean showEarly = TokenUtils.showEarly(token, siteName, this);

        // If more than 5 minutes have passed and the flag has also changed, initPager runs twice
        // in one resume.
        boolean isEq = showEarly == this.showEarly;
        //第一次显示 || 两者不一致，即需要刷新
        if (isFirst || !isEq) {
            //刷新菜单
            initPager();
            //初始化标志
            isFirst = false;
            // The field is updated only after initPager has been called with the old value still
            // stored.
            this.showEarly = showEarly;
        }
    }

    private void initPager() {

        Log.d(TAG, "刷新数据");
        // Reset runs before the checks, so even an early return leaves filters, page indices and
        // cached data cleared.
        resetData();
        //站点信息存在
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_error), 1);
            ThreadUtils.threadSleepOneSecond();
            return;
        }

        //token无效，则回到登录界面
        if (token != null && !TokenUtils.isValidate(token)) {
            // The result is set before the activities are finished.
            setResult(RESULT_OK); // 其中RESULT_OK等价于-1;
            CloseActivityUtils.finishAllActivity();
            return;
        }

        initDialog(null);

        // Regions load on a pool thread. regionDic is assigned from that thread, replacing the
        // empty table that resetData put in place.
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //1 加载区域
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取所属区域数据"));
                try {
                    regionDic = getRegions();
                    if (regionDic != null){
                        // A non-null result can still be an empty dictionary, for example when the
                        // response was null or unsuccessful.
                        sendMessage(MainActivityMessage.RegionList.ordinal(), R.string.load_successful);
                    }else{
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }

                } catch (MySocketTimeoutException e) {
                    //超时
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    private void resetData() {
        hasClickedMachineAlarm = false;
        Log.d(TAG, "站点级别,初始化过滤条件");

        machineMechAiAndAlarmFilter = new MachineMechAiAndAlarmFilter();
        Log.d(TAG, StringFormatterUtils.format("machineMechAiAndAlarmFilter", machineMechAiAndAlarmFilter.toString()));
        reportMachineMechAiAndAlarmFilter = new MachineMechAiAndAlarmFilter();
        Log.d(TAG, StringFormatterUtils.format("reportMachineMechAiAndAlarmFilter", reportMachineMechAiAndAlarmFilter.toString()));
        mechAiPageIndex = 0;
        alarmPageIndex = 0;
        systemEventPageIndex = 0;
        selectedRegionName = null;
        regionDic = new Hashtable<>();
        regionNames = null;

        mechAi = null;
        alarm = null;
        systemEvent = null;

        alarmFragment = null;

        mechAiDataList = null;
        alarmDataList = null;
        systemEventDataList = null;
    }

    /**
     * Runs on the worker thread and repeats initPager's checks. Returns null when the site id is
     * missing or the token is invalid. Returns an empty dictionary when the response is null or
     * unsuccessful. Otherwise maps each region name to its machine sets.
     */
    private Dictionary<String, Collection<MachineSetDto>> getRegions() throws MySocketTimeoutException {

        //站点信息存在
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        //token无效，则回到登录界面
        if (token != null && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK); // 其中RESULT_OK等价于-1;
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        // This local variable shadows the field. The caller assigns the returned value to the
        // field.
        Dictionary<String, Collection<MachineSetDto>> regionDic = new Hashtable<>();
        ISiteTreeService service = new SiteTreeServiceImpl();
        Result<SiteDto> result = service.getSiteTree("https://api.sample-host.example/api/sites/" + siteId + "/tree", token);
        if (result != null) {
            if (result.isSucceed()) {
                SiteDto siteDto = result.getData();
                Collection<RegionDto> collectionRegionDto = siteDto.getChildren();
                if (collectionRegionDto != null && collectionRegionDto.size() > 0) {
                    for (RegionDto regionDto : collectionRegionDto) {
                        String regionName = regionDto.getName();
                        Collection<MachineSetDto> collectionMachineSetDto = regionDto.getChildren();
                        // Regions without machine sets are left out. A null region name would make
                        // Hashtable.put throw NullPointerException. A repeated name replaces the
                        // earlier entry.
                        if (collectionMachineSetDto != null && collectionMachineSetDto.size() > 0) {
                            regionDic.put(regionName, collectionMachineSetDto);
                        }
                    }
                }
            } else {
                // Every failed response is reported to the server before the user message is
                // chosen.
                com.landetix.mpd.entity.utils.Error error = result.getError();
                //每次失败发送错误信息到服务器
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                // Only code 500 gets its own message. Every other error code maps to the generic
                // one.
                if (500 == error.getCode()) {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                } else {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_un_know);
                }
            }
        }

        return regionDic;
    }

}
