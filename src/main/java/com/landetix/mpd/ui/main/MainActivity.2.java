package com.landetix.mpd.ui.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.adapter.MainFragmentPagerAdapter;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.data.AlphanumComparatorUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;

/**
 * Main screen. It hosts a five-page ViewPager2 and receives the click callbacks of every fragment
 * on it. It also keeps the paging state for the alarm, system event and MechAi lists, with
 * separate copies for the report tab.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener,
        MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener,
        BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Resources res;
    private String siteId, siteName;
    private boolean showEarly;
    private String token;
    private Bitmap bitmap, avatarPicture, logoPicture, bgPicture;
    private ViewPager2 vp;

    /**
     * There is one filter for the alarm tab and one for the report tab. The RegionList branch
     * fills both with the same machine list.
     */
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    private ImageView uploadPicture, imgAvatar, imgLogo, imgPicture;
    private PopupWindow pagePopupWindow;
    private EditText pageEditText;
    private SeekBar pageSeekBar;
    private Button btnPageCancel, btnPageOk;

    private Dictionary<String, Collection<MachineSetDto>> regionDic;
    private ArrayList<String> regionNames;
    private String selectedRegionName;

    private Result<List<SensorBattery>> sensorBatteryResult;
    private Result<Report> reportResult;

    private BatteryFragment batteryFragment;
    private ReportFragment reportFragment;

    private Alarm alarm;
    private List<AlarmData> alarmDataList;
    private AlarmFragment alarmFragment;
    /**
     * Each list has a page index and a total page count. The index moves only when the handler
     * receives a Previous or Next message, so it tracks the page that was last delivered.
     */
    private int alarmPageIndex;
    private int alarmTotalPages;
    /**
     * These report copies let the report tab page through alarms and MechAi data without moving
     * the alarm tab's position.
     */
    private Alarm reportAlarm;
    private List<AlarmData> reportAlarmDataList;
    private int reportAlarmPageIndex;
    private int reportAlarmTotalPages;
    private SystemEvent systemEvent;
    private List<SystemEventData> systemEventDataList;
    private int systemEventPageIndex;
    private int systemEventTotalPages;
    private MechAi mechAi;
    private List<MechAiData> mechAiDataList;
    private int mechAiPageIndex;
    private int mechAiTotalPages;
    private MechAi reportMechAi;
    private List<MechAiData> reportMechAiDataList;
    private int reportMechAiPageIndex;
    private int reportMechAiTotalPages;
    // Applies results of background work to the views and fragments on the main thread
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are matched by the ordinal of MainActivityMessage, so reordering that enum
            // changes which branch runs. Senders must leave obj null or a String, because any
            // other type fails this cast.
            int msgWhat = msg.what;
            String errMsg = (String)msg.obj;
            
            if (msgWhat == MainActivityMessage.PreviousAlarm.ordinal()){
                // The page step is applied together with the data for that page. If no data
                // arrives, the index stays unchanged.
                alarmPageIndex--;
                alarmTotalPages = alarm.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateMachineAlarm(alarmDataList, alarm);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousReportAlarm.ordinal()){
                reportAlarmPageIndex--;
                reportAlarmTotalPages = reportAlarm.getTotalPages();
                if (reportFragment != null){
                    reportFragment.updateMachineAlarmList(reportAlarmDataList, reportAlarm);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousEvent.ordinal()){
                systemEventPageIndex--;
                systemEventTotalPages = systemEvent.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateSystemEvent(systemEventDataList, systemEvent);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousMechAi.ordinal()){
                mechAiPageIndex--;
                mechAiTotalPages = mechAi.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateMechAi(mechAiDataList, mechAi);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousReportMechAi.ordinal()){
                reportMechAiPageIndex--;
                reportMechAiTotalPages = reportMechAi.getTotalPages();
                if (reportFragment != null){
                    reportFragment.updateMechAiDataList(reportMechAiDataList, reportMechAi);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NextAlarm.ordinal()){
                alarmPageIndex++;
                alarmTotalPages = alarm.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateMachineAlarm(alarmDataList, alarm);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NextReportAlarm.ordinal()){
                reportAlarmPageIndex++;
                reportAlarmTotalPages = reportAlarm.getTotalPages();
                if (reportFragment != null){
                    reportFragment.updateMachineAlarmList(reportAlarmDataList, reportAlarm);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NextEvent.ordinal()){
                systemEventPageIndex++;
                systemEventTotalPages = systemEvent.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateSystemEvent(systemEventDataList, systemEvent);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NextMechAi.ordinal()){
                mechAiPageIndex++;
                mechAiTotalPages = mechAi.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateMechAi(mechAiDataList, mechAi);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NextReportMechAi.ordinal()){
                reportMechAiPageIndex++;
                reportMechAiTotalPages = reportMechAi.getTotalPages();
                if (reportFragment != null){
                    reportFragment.updateMechAiDataList(reportMechAiDataList, reportMechAi);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.RegionList.ordinal()){
                // The region list is rebuilt from scratch each time. Machines from every region
                // are merged into one list, in the order the dictionary lists its keys.
                regionNames = new ArrayList<>();
                Enumeration<String> keys = regionDic.keys();
                List<Machine> machineList = new ArrayList<>();
                while (keys.hasMoreElements()){
                    String regionName = keys.nextElement();
                    regionNames.add(regionName);
                    Collection<MachineSetDto> machineSetDtos = regionDic.get(regionName);
                    for (MachineSetDto machineSetDto : machineSetDtos){
                        String machineId = machineSetDto.getId();
                        String machineName = machineSetDto.getName();
                        machineList.add(new Machine(machineId, machineName));
                    }
                }
                machineMechAiAndAlarmFilter.setMachines(machineList);
                reportMachineMechAiAndAlarmFilter.setMachines(machineList);

                AlphanumComparatorUtils cmp = new AlphanumComparatorUtils();
                // Regions are sorted with the alphanumeric comparator, so a name ending in 2 comes
                // before one ending in 10. The first name after sorting becomes the selected
                // region. If the dictionary is empty, the previously selected region stays.
                Collections.sort(regionNames, cmp);
                if (regionNames != null && regionNames.size() > 0){
                    selectedRegionName = regionNames.get(0);
                }

                // Pager positions follow this order: overview, alarm, battery, report, me. New
                // fragment instances replace the stored fields, so later updates go to the
                // fragments in this adapter.
                List<Fragment> fragmentList = new ArrayList<>();

                fragmentList.add(new OverviewFragment(siteName, regionNames));
                alarmFragment = new AlarmFragment();
                fragmentList.add(alarmFragment);
                batteryFragment = new BatteryFragment();
                fragmentList.add(batteryFragment);
                reportFragment = new ReportFragment();
                fragmentList.add(reportFragment);
                fragmentList.add(new MeFragment());

                vp.setAdapter(new MainFragmentPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList));

                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.AlarmList.ordinal()){
                // Here the alarm list is taken as the sender set it. Only the report branches read
                // the content out of the response themselves.
                if (alarm != null){
                    alarmTotalPages = alarm.getTotalPages();
                }
                if (alarmFragment != null){
                    alarmFragment.updateMachineAlarm(alarmDataList, alarm);
                }
            } else if (msgWhat == MainActivityMessage.ReportAlarmList.ordinal()){
                if (reportAlarm != null){
                    // The report lists are refreshed from the response content before the fragment
                    // is updated, so they always match reportAlarm and reportMechAi.
                    reportAlarmDataList = reportAlarm.getContent();
                    reportAlarmTotalPages = reportAlarm.getTotalPages();
                    if (reportFragment != null){
                        reportFragment.updateMachineAlarmList(reportAlarmDataList, reportAlarm);
                    }
                }

                MainActivity.this.handleMessage(errMsg);
            }  else if (msgWhat == MainActivityMessage.EventList.ordinal()){
                // This branch updates the system event tab only when errMsg is non-empty.
                if (errMsg != null && !errMsg.isEmpty()){
                    if (systemEvent != null){
                        systemEventTotalPages = systemEvent.getTotalPages();
                    }
                    if (alarmFragment != null){
                        alarmFragment.updateSystemEvent(systemEventDataList, systemEvent);
                    }
                }
            }  else if (msgWhat == MainActivityMessage.MechAiList.ordinal()){
                if (mechAi != null){
                    mechAiTotalPages = mechAi.getTotalPages();
                }
                if (alarmFragment != null){
                    alarmFragment.updateMechAi(mechAiDataList, mechAi);
                }
            } else if(msgWhat == MainActivityMessage.ReportMechAiList.ordinal()){
                if (reportMechAi != null){
                    reportMechAiDataList = reportMechAi.getContent();
                    reportMechAiTotalPages = reportMechAi.getTotalPages();
                    if (reportFragment != null){
                        reportFragment.updateMechAiDataList(reportMechAiDataList, reportMechAi);
                    }
                }

                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.ReportList.ordinal()){
                if (reportResult != null){
                    // On success the report is shown. On failure the error goes to the server log,
                    // and the user message is still handled after this block.
                    if (reportResult.isSucceed()){
                        showReport();
                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(reportResult.getError().toString()));
                    }
                }

                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.SensorBatteryList.ordinal()){
                // Battery results go only to the battery fragment or the server log. No user
                // message is handled for this branch.
                if (sensorBatteryResult != null){
                    if (sensorBatteryResult.isSucceed()){
                        List<SensorBattery> sensorBatteryDataList = sensorBatteryResult.getData();
                        if (batteryFragment != null){
                            batteryFragment.updateSensorBatteryDataList(MainActivity.this, sensorBatteryDataList);
                        }
                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(sensorBatteryResult.getError().toString()));
                    }
                }
            } else if (msgWhat == MainActivityMessage.Image.ordinal()){
                // The upload preview reports through the general message path. Avatar, logo and
                // background pictures use handlePictureMessage instead.
                if(bitmap != null){
                    uploadPicture.setImageBitmap(bitmap);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.Avatar.ordinal()){
                if (avatarPicture != null){
                    imgAvatar.setImageBitmap(avatarPicture);
                }

                handlePictureMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.Logo.ordinal()){
                if (logoPicture != null){
                    imgLogo.setImageBitmap(logoPicture);
                }

                handlePictureMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.Picture.ordinal()){
                if (bgPicture != null){
                    imgPicture.setImageBitmap(bgPicture);
                }

                handlePictureMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.Error.ordinal()){
                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.AvatarError.ordinal() ||
                msgWhat == MainActivityMessage.LogoError.ordinal() ||
                msgWhat == MainActivityMessage.PictureError.ordinal()){
                handlePictureMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NoPicture.ordinal()){
                handleNoPictureMessage();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped before the activity uses it. The resources read in onCreate
        // therefore come from the wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent looks up views. Click listeners are attached
        // last, after every view and popup exists.
        setContentView(R.layout.main_activity);
        // Registers this activity with CloseActivityUtils.
        CloseActivityUtils.addActivity(this);
        res = getResources();
        // siteId is null if the starting intent has no "siteId" extra.
        siteId = getIntent().getStringExtra("siteId");
        siteName = FileUtils.getSite(this);
        token = FileUtils.getToken(this);
        // This depends on token and siteName, so it must run after both are read.
        showEarly = TokenUtils.showEarly(token, siteName, this);

        initComponent();

        initPopupWindow();

        initPagePopupWindow();

        initReportPopupWindow();

        initClickListener();
    }

    private void initPagePopupWindow(){
        pagePopupWindow = new PopupWindow(this);
        // The layout is inflated without a parent, so its root layout params are not applied. The
        // popup's own width and height below decide the size.
        View pageContentView = getLayoutInflater().inflate(R.layout.page_popup_layout, null);
        pagePopupWindow.setContentView(pageContentView);
        pagePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pagePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup must be focusable for the page EditText to take input. The soft input mode
        // then shows the keyboard whenever the popup opens.
        pagePopupWindow.setFocusable(true);
        pagePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pagePopupWindow.setOutsideTouchable(true);

        // A background drawable is set so touches outside the popup dismiss it. Transparent keeps
        // the look defined by the layout.
        pagePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pageEditText = pageContentView.findViewById(R.id.edit_text);
        pageSeekBar = pageContentView.findViewById(R.id.seek_bar);
        btnPageCancel = pageContentView.findViewById(R.id.btn_cancel);
        btnPageOk = pageContentView.findViewById(R.id.btn_ok);
    }
}
