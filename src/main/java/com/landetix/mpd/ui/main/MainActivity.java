/*
 * Hosts the main screen: a five-page ViewPager2 driven by a bottom menu, plus the filter popups,
 * paging, report statistics and image-upload flows that the hosted fragments call back into
 * through their listener interfaces. Network work runs on pooled worker threads. Each worker
 * stores its result in a field and posts a MainActivityMessage ordinal to the main-looper handler,
 * which copies page totals, updates fragments and closes the loading dialog. Two independent
 * filters exist, one for the alarm page and one for the report page, each with its own popup, page
 * indexes and early choice. initPager must run first on each reload: it resets state and loads the
 * region tree, and only its RegionList message creates the fragments that later updates reach.
 */
package com.landetix.mpd.ui.main;
import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import com.landetix.mpd.R;
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.Direction;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.filter.MeasureLocation;
import com.landetix.mpd.entity.machine.MachineSetCategory;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.region.RegionDto;
import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.SiteDto;
import com.landetix.mpd.entity.token.SecondOfToken;
import com.landetix.mpd.entity.tree.TreeNode;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IBatteryService;
import com.landetix.mpd.service.IReportService;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.AlarmServiceImpl;
import com.landetix.mpd.service.impl.BatteryServiceImpl;
import com.landetix.mpd.service.impl.EventServiceImpl;
import com.landetix.mpd.service.impl.MechAiServiceImpl;
import com.landetix.mpd.service.impl.ReportServiceImpl;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.chart.FftAndWaveChartActivity;
import com.landetix.mpd.ui.data.chart.MechAiResultFftAndWaveChartActivity;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.me.about.AboutActivity;
import com.landetix.mpd.ui.menu.me.setting.SettingActivity;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.ui.structure.machine.MachineDetailActivity;
import com.landetix.mpd.utils.adapter.AllFragmentPagerAdapter;
import com.landetix.mpd.utils.adapter.MachineFilterListAdapter;
import com.landetix.mpd.utils.adapter.MachineListAdapter;
import com.landetix.mpd.utils.adapter.RegionListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.AlphanumComparatorUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.PictureConvertTypeUtil;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import com.landetix.mpd.utils.data.message.PopupWindowType;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {

    //Request for upload picture
    private static final int REQ_IMAGE_SRC_CAMERA = 30001;
    /**
     * Request codes for the camera, gallery and file pickers. openCamera, openGallery and openFile
     * start their intents with these same numbers, and onActivityResult switches on them to choose
     * between cropping a camera file and cropping a returned Uri.
     */
    private static final int REQ_IMAGE_SRC_GALLERY = 30002;
    private static final int REQ_IMAGE_SRC_FILE = 30003;

    /**
     * Permission request codes. ensureCameraPermissionThenOpen and ensureStoragePermissionThenOpen
     * request with these numbers, and onRequestPermissionsResult maps each one back to the picker
     * it should open once permission is granted.
     */
    private static final int REQ_PERM_IMAGE_CAMERA = 31001;
    private static final int REQ_PERM_IMAGE_GALLERY = 31002;
    private static final int REQ_PERM_IMAGE_FILE = 31003;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Main loading dialog. initDialog replaces it and dismissDialog closes it and sets it to null,
     * normally through handleMessage when a message from a worker arrives.
     */
    private Dialog progressDialog;
    /**
     * Second loading dialog used only for the avatar download, so picture messages can close it
     * without touching progressDialog and the reverse.
     */
    private Dialog progressPictureDialog;

    /**
     * Decoded avatar bitmap. A worker in showImageInfo writes it and the handler's Avatar branch
     * reads it.
     */
    private Bitmap avatarPicture;

    /**
     * Pager whose adapter is rebuilt in the RegionList branch. Its positions 0 to 4 match the
     * position cases of changeTabMenu(int), which swipes report through onPageSelected.
     */
    private ViewPager2 vp;

    /**
     * Bottom-menu icons and labels. changeTabMenu marks one icon selected and gives one label the
     * highlight colour, and tracks both through imgMenuCurrent and txtCurrent.
     */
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

    //alarm severity popupWindow
    private PopupWindow popupWindow;

    //application resources
    private Resources res;

    /**
     * 查询报告弹框在小窗口中的进行切换栏
     */
    private PopupWindow reportPopupWindow;

    //The Severity filter of main page machine alarm data
    private RadioGroup rgFilterMachines;
    //The Severity filter of report machine alarm data
    private RadioGroup rgReportFilterMachines;

    // machine alarm to mechai checkbox
    private CheckBox ckReportAlert;
    /**
     * The level boxes are read and written against alarm-level indexes 0 warning, 1 alert and 2
     * danger. The early box has no list entry and maps to reportEarlyChecked instead.
     */
    private CheckBox ckReportWarning;
    private CheckBox ckReportDanger;
    private CheckBox ckReportEarly;

    // The TextView of the total number of fans
    private TextView txtReportFan;

    // The TextView of the total number of pumps
    private TextView txtReportPump;
    // The TextView of the total number of STs
    private TextView txtReportSt;
    // The LinearLayout of the total number of fans
    private LinearLayout llReportFan;
    // The LinearLayout of the total number of pumps
    private LinearLayout llReportPump;
    // The LinearLayout of the total number of STs
    private LinearLayout llReportSt;

    /**
     * Measure-location boxes of the report popup. Their order in the filter list is 0 motor
     * non-drive end, 1 motor drive end, 2 transmission in, 3 transmission out, 4 pump drive end, 5
     * pump non-drive end, 6 fan drive end, 7 fan non-drive end. initReportPopupWindowData,
     * saveReportPopupWindowData and the query builders use these indexes.
     */
    private CheckBox ckReportFanDe;
    private CheckBox ckReportFanNde;
    private CheckBox ckReportMotorDe;
    private CheckBox ckReportMotorNde;
    private CheckBox ckReportPumpDe;
    private CheckBox ckReportPumpNde;
    private CheckBox ckReportTransmissionIn;
    private CheckBox ckReportTransmissionOut;

    /**
     * Direction boxes of the report popup, bound to direction indexes 0 horizontal, 1 axial, 2
     * vertical and 3 temperature.
     */
    private CheckBox ckReportTemperature;
    private CheckBox ckReportVertical;
    private CheckBox ckReportHorizontal;
    private CheckBox ckReportAxial;

    /**
     *  查询报告弹框控件
     */
    private ListView listViewReportMachinesFilter;

    /**
     * 风机
     */
    private CheckBox ckFanDe;
    /**
     * Same index mapping as the report boxes: fan drive end is 6 and fan non-drive end is 7, while
     * the motor boxes below are 0 and 1.
     */
    private CheckBox ckFanNde;
    private CheckBox ckMotorDe;
    private CheckBox ckMotorNde;
    /**
     * 水泵
     */
    private CheckBox ckPumpDe;
    private CheckBox ckPumpNde;
    private CheckBox ckTransmissionIn;
    private CheckBox ckTransmissionOut;

    /**
     * Direction boxes of the alarm-page popup, bound to the same four direction indexes as the
     * report popup.
     */
    private CheckBox ckTemperature;
    private CheckBox ckVertical;
    private CheckBox ckHorizontal;
    private CheckBox ckAxial;

    /**
     * Machine list of the alarm-page popup. initPopupWindowData gives it a new adapter built from
     * the saved filter on every opening.
     */
    private ListView listViewMachinesFilter;

    /**
     * Level boxes of the alarm-page popup: warning is index 0, alert 1 and danger 2. ckEarly maps
     * to earlyChecked instead.
     */
    private CheckBox ckAlert;
    private CheckBox ckWarning;
    private CheckBox ckDanger;
    private CheckBox ckEarly;

    /**
     * whether the first to enter the main page
     */
    private boolean isFirst = true;

    /**
     * Countdown record time(In milliseconds) to tap the return button twice to exit the app
     */
    private long lastTime = 0;

    /**
     * Icon and label currently highlighted in the bottom menu. changeTabMenu clears this pair
     * before it marks the new tab.
     */
    private ImageView imgMenuCurrent;
    private TextView txtCurrent;
    /**
     * Group headers and rows inside the alarm-page popup. handleMeasureLocationUI shows or hides
     * the six-location group, the pump group and the fan group depending on which machine sets the
     * site has.
     */
    private LinearLayout llFan;
    private LinearLayout llPump;
    private LinearLayout llSt;
    private TextView txtFan;
    private TextView txtPump;
    private TextView txtSt;
    /**
     * Collapsible sections of the alarm-page popup. Each show method collapses all of them and
     * then expands the sections that belong to the clicked column.
     */
    private LinearLayout llDate;
    private LinearLayout llLevel;
    private LinearLayout llDirection;
    private LinearLayout llMeasureLocation;
    private LinearLayout llMachines;

    /**
     * Tap targets that toggle one section each. Every click swaps the matching arrow between the
     * down and up drawables.
     */
    private LinearLayout llImgDateArrow;
    private LinearLayout llImgLevelArrow;
    private LinearLayout llImgDirectionArrow;
    private LinearLayout llImgMeasureLocationArrow;
    private LinearLayout llImgMachinesArrow;

    /**
     * Arrow images of the report popup's sections, reset to down by restoreReportImageView before
     * each opening.
     */
    private ImageView imgReportDateArrow;
    private ImageView imgReportLevelArrow;
    private ImageView imgReportDirectionArrow;
    private ImageView imgReportMeasureLocationArrow;
    private ImageView imgReportMachinesArrow;

    /**
     * Which list the page-jump popup serves. setPageIndex sets it, and the popup's OK button reads
     * it to decide which index to replace and which list to reload.
     */
    private PopupWindowType popupWindowType;

    /**
     * Column-header icons handed over by the fragments. They stay null until the matching init
     * call or getReportAlarms call, which is why every use checks for null first.
     */
    private ImageView measureLocationMachineAlarmImageView;
    private ImageView timeMachineAlarmImageView;
    private ImageView alarmLevelMachineAlarmImageView;
    private ImageView measureLocationMechAiImageView;
    private ImageView timeMechAiImageView;
    private ImageView alarmLevelMechAiImageView;
    private ImageView timeReportMachineAlarmImageView;
    private ImageView measureLocationReportMachineAlarmImageView;
    private ImageView alarmLevelReportMachineAlarmImageView;

    /**
     * Collapsible sections of the report popup, mirroring the alarm-page ones.
     */
    private LinearLayout llReportMeasureLocation;
    private LinearLayout llReportDate;
    private LinearLayout llReportLevel;
    private LinearLayout llReportDirection;
    private LinearLayout llReportMachines;

    /**
     * Tap targets that toggle the report popup's sections and swap their arrows.
     */
    private LinearLayout llReportImgDateArrow;
    private LinearLayout llReportImgDirectionArrow;
    private LinearLayout llReportImgLevelArrow;
    private LinearLayout llReportImgMachinesArrow;
    private LinearLayout llReportImgMeasureLocationArrow;

    /**
     * Page-jump popup. It has an edit box and a seek bar that keep each other in step, plus cancel
     * and OK buttons.
     */
    private PopupWindow pagePopupWindow;

    /**
     * Arrow images of the alarm-page popup's sections, reset to down by restoreImageView before
     * each opening.
     */
    private ImageView imgMachinesArrow;
    private ImageView imgDateArrow;
    private ImageView imgLevelArrow;
    private ImageView imgDirectionArrow;
    private ImageView imgMeasureLocationArrow;

    /**
     * Highest page number the page-jump popup accepts, set by setPageIndex. It bounds the typed
     * number in onTextChanged and the clamp in the OK handler, and it is also the seek bar's max.
     */
    private int maxPage;

    /**
     * Token read from storage in onCreate and again on each later onResume. uploadImage replaces
     * it with the refreshed token after a successful upload.
     */
    private String token;
    /**
     * User name taken from the token when user info is shown, and passed on to the settings
     * screen.
     */
    private String userName;

    /**
     * Last battery response. A worker in getSensorBatteryData writes it and the SensorBatteryList
     * branch reads it.
     */
    private Result<List<SensorBattery>> sensorBatteryResult;

    /**
     * Content of the alarm page on screen. Workers set it together with alarm before they post the
     * message that shows it.
     */
    private List<AlarmData> alarmDataList;

    /**
     * Created in the RegionList branch and cleared by resetData. Every handler branch skips the
     * fragment update while it is null.
     */
    private AlarmFragment alarmFragment;

    /**
     * Filter of the alarm page. resetData replaces it on each reload, and the popup's OK button
     * and the date loaders change it.
     */
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;

    /**
     * Severity of the report alarm list. getReportAlarms only ever stores Warning, Alert or Danger
     * here, so report alarm requests always carry this one severity instead of the level boxes.
     */
    private AlarmSeverity currentReportMachineAlarmSeverity = AlarmSeverity.Warning;

    /**
     * Zero-based index of the alarm page on screen. The Next and Previous branches change it only
     * after the new page has arrived.
     */
    private int alarmPageIndex;
    /**
     * Controls inside the page-jump popup, found once in initPagePopupWindow and wired in
     * initClickListener.
     */
    private SeekBar pageSeekBar;
    private EditText pageEditText;
    private Button btnPageCancel;
    private Button btnPageOk;

    /**
     * Total alarm pages from the last response. Next paging compares index + 1 against it.
     */
    private int alarmTotalPages;

    /**
     * Report alarm page index and total, kept apart from the alarm page's values so each list
     * pages on its own. resetData does not reset these.
     */
    private int reportAlarmPageIndex;
    private int reportAlarmTotalPages;

    /**
     * Report alarm page content. The ReportAlarmList branch reads it from reportAlarm, while the
     * paging workers set it directly.
     */
    private List<AlarmData> reportAlarmDataList;

    /**
     * Filter of the report page. resetData creates it, showReport(...) writes its dates, and the
     * report popup's OK button saves the rest.
     */
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    /**
     * True while the report page shows the diagnosis list rather than a severity list. It chooses
     * which request, paging method, popup options and item click apply.
     */
    private boolean reportMechAiShowing = false;

    /**
     * Set once the machine-alarm sub-tab is shown. After that, loadDataByDate also reloads alarms.
     * resetData clears it.
     */
    private boolean hasClickedMachineAlarm = false;

    /**
     * Created in the RegionList branch. The SensorBatteryList branch passes the new list to it.
     */
    private BatteryFragment batteryFragment;

    /**
     * Created in the RegionList branch and kept through resetData. The report request methods call
     * it directly to empty their list before loading.
     */
    private ReportFragment reportFragment;

    /**
     * Content, zero-based index and total pages of the alarm page's diagnosis list.
     */
    private List<MechAiData> mechAiDataList;
    private int mechAiPageIndex;
    private int mechAiTotalPages;

    /**
     * Content, index and total pages of the report page's diagnosis list.
     */
    private List<MechAiData> reportMechAiDataList;
    private int reportMechAiPageIndex;
    private int reportMechAiTotalPages;

    /**
     * Count views handed over by showReport(...). showReport() fills them once the statistics
     * arrive.
     */
    private TextView txtMechAiCount;
    private TextView txtAlertCount;
    private TextView txtWarningCount;
    private TextView txtDangerCount;

    /**
     * Per-machine count views of the report, stored and filled the same way as the counts above.
     */
    private TextView txtMechAiMachineCount;
    private TextView txtAlertMachineCount;
    private TextView txtWarningMachineCount;
    private TextView txtDangerMachineCount;

    /**
     * 小窗口中的结束时间
     */
    private EditText editTextToDate;
    /**
     * 小窗口中的开始时间
     */
    private EditText editTextFromDate;
    /**
     * 小窗口中的确定按钮
     */
    private Button btnOk;
    /**
     * 小窗口中的取消按钮
     */
    private Button btnCancel;

    /**
     * 查询报告弹框小窗口中的开始时间
     */
    private EditText editTextReportFromDate;
    /**
     * 查询报告弹框小窗口中的结束时间
     */
    private EditText editTextReportToDate;
    /**
     * 查询报告弹框小窗口中的确定按钮
     */
    private Button btnReportOk;
    /**
     * 查询报告弹框小窗口中的取消按钮
     */
    private Button btnReportCancel;

    /**
     * User-info views handed over by the me page and kept so changeTabMenu can refresh them later.
     */
    private TextView txtRole;
    private TextView txtUserCompany;
    private TextView txtUserName;

    /**
     * True while the diagnosis sub-tab of the alarm page is shown. handlePopupWindowUI uses it to
     * offer the early box instead of the temperature box.
     */
    private boolean mechAiShowing = true;

    /**
     * Last system-event response. The Next and Previous event branches read its page total.
     */
    private SystemEvent systemEvent;

    /**
     * Content, zero-based index and total pages of the system-event list.
     */
    private List<SystemEventData> systemEventDataList;
    private int systemEventPageIndex;
    private int systemEventTotalPages;

    /**
     * Cropped image decoded in onActivityResult. The Image branch shows it in the tapped view
     * after the upload and the token refresh succeed.
     */
    private Bitmap bitmap;

    /**
     * File Uri handed to the camera app. onActivityResult crops this Uri when the camera returns,
     * rather than reading the returned intent.
     */
    private Uri cameraOutputUri;

    /**
     * Avatar view of the me page. Together with imgLogo and imgPicture it is stored by the image
     * variant of initUserInfo.
     */
    private ImageView imgAvatar;
    /**
     * View tapped last for a change. Its id decides the crop title, the aspect ratio and the
     * upload endpoint.
     */
    private ImageView uploadPicture;
    /**
     * Downloaded background and logo bitmaps. Workers write them and the Picture and Logo branches
     * show them.
     */
    private Bitmap bgPicture;
    private Bitmap logoPicture;

    /**
     * Company-picture and logo views of the me page, needed by the handler to show downloaded
     * bitmaps.
     */
    private ImageView imgPicture;
    private ImageView imgLogo;

    /**
     * Last alarm and diagnosis responses for the alarm page and the report page. The handler reads
     * their page totals.
     */
    private Alarm alarm;
    private Alarm reportAlarm;
    private MechAi mechAi;
    private MechAi reportMechAi;

    /**
     * Whether the site allows the early severity. onCreate reads it from the token, onResume
     * compares it with a fresh token value, and both popups overwrite it from the site request
     * when that request succeeds.
     */
    private boolean showEarly;

    /**
     * The early choice saved from each filter popup. Early is requested only while both the site
     * flag and the matching choice are set.
     */
    private boolean earlyChecked = true;
    private boolean reportEarlyChecked = true;

    /**
     * 机组、位置过滤条件字典
     */
    private Dictionary<String, Collection<MachineSetDto>> regionDic;
    /**
     * Region names sorted in the RegionList branch. The field is null between resetData and that
     * branch.
     */
    private ArrayList<String> regionNames;

    /**
     * Region whose machines are listed. It defaults to the first sorted name and is passed to the
     * machine detail screen.
     */
    private String selectedRegionName;

    /**
     * Saved site alias. It is used for the token lookups of the early flag, the logo, the picture
     * and admin rights.
     */
    private String siteName;

    /**
     * Site id from the launching intent. Every request path checks it first and stops with a toast
     * or an Error message when it is null or empty.
     */
    private String siteId;

    /**
     * Sensor and machine count views of the report, set by showReport(...).
     */
    private TextView txtSensorCount;

    private TextView txtMachineCount;

    /**
     * Last statistics response, read by the ReportList branch.
     */
    private Result<Report> reportResult;

    // Applies results of background work to the views and fragments on the main thread
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(Looper.getMainLooper()){
        // Every branch runs on the main looper, so it can touch views and fragments that the
        // worker threads must not touch.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what carries a MainActivityMessage ordinal and obj the text to toast. Both
            // sendMessage overloads fill a message this way.
            int msgWhat = msg.what;
            String errMsg = (String)msg.obj;
            
            // Previous and Next branches move the index only here, after the worker has stored the
            // new page. A failed request therefore leaves the index where it was. Example: on
            // index 2, Next fetches index 3, and this branch then sets the index to 3 and copies
            // the new total.
            if (msgWhat == MainActivityMessage.PreviousAlarm.ordinal()){
                alarmPageIndex--;
                alarmTotalPages = alarm.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateMachineAlarm(alarmDataList, alarm);
                }

                // Closes the loading dialog opened by the paging call and toasts the success text.
                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousReportAlarm.ordinal()){
                // Same pattern as above for the report alarm list, which goes to the report
                // fragment.
                reportAlarmPageIndex--;
                reportAlarmTotalPages = reportAlarm.getTotalPages();
                if (reportFragment != null){
                    reportFragment.updateMachineAlarmList(reportAlarmDataList, reportAlarm);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousEvent.ordinal()){
                // Event paging keeps its index and total in the system-event fields and updates
                // the alarm fragment's event list.
                systemEventPageIndex--;
                systemEventTotalPages = systemEvent.getTotalPages();
                if (alarmFragment != null){
                    alarmFragment.updateSystemEvent(systemEventDataList, systemEvent);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.PreviousMechAi.ordinal()){
                // Diagnosis paging for the alarm page. The index changes only after the page
                // arrived.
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
                // Runs after getRegions stored regionDic. It flattens the machine sets of every
                // region into one machine list and gives that list to both filters, so both popups
                // list every machine of the site.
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

                // Sorting happens after the loop because Hashtable key order is unspecified. The
                // first sorted name becomes the default region.
                AlphanumComparatorUtils cmp = new AlphanumComparatorUtils();
                Collections.sort(regionNames, cmp);
                if (regionNames != null && regionNames.size() > 0){
                    selectedRegionName = regionNames.get(0);
                }

                // A fresh set of five fragments replaces the adapter on each reload. Positions 0
                // to 4 match the menu cases in changeTabMenu. The alarm, battery and report
                // fragments are kept in fields so later messages can reach them.
                List<Fragment> fragmentList = new ArrayList<>();

                fragmentList.add(new OverviewFragment(siteName, regionNames));
                alarmFragment = new AlarmFragment();
                fragmentList.add(alarmFragment);
                batteryFragment = new BatteryFragment();
                fragmentList.add(batteryFragment);
                reportFragment = new ReportFragment();
                fragmentList.add(reportFragment);
                fragmentList.add(new MeFragment());

                vp.setAdapter(new AllFragmentPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragmentList));

                // Closes the dialog that initPager opened and toasts the success text.
                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.AlarmList.ordinal()){
                // Sent by getMachineAlarmDataTask, which opens no dialog, so this branch neither
                // closes one nor toasts.
                if (alarm != null){
                    alarmTotalPages = alarm.getTotalPages();
                }
                if (alarmFragment != null){
                    alarmFragment.updateMachineAlarm(alarmDataList, alarm);
                }
            } else if (msgWhat == MainActivityMessage.ReportAlarmList.ordinal()){
                // The report workers store only reportAlarm, so the content is read here. A null
                // response posts Error instead and never reaches this branch.
                if (reportAlarm != null){
                    reportAlarmDataList = reportAlarm.getContent();
                    reportAlarmTotalPages = reportAlarm.getTotalPages();
                    if (reportFragment != null){
                        reportFragment.updateMachineAlarmList(reportAlarmDataList, reportAlarm);
                    }
                }

                MainActivity.this.handleMessage(errMsg);
            }  else if (msgWhat == MainActivityMessage.EventList.ordinal()){
                // The fragment is updated only when the message text is non-empty. No dialog is
                // closed, matching getSystemEventDataTask, which opens none.
                if (errMsg != null && !errMsg.isEmpty()){
                    if (systemEvent != null){
                        systemEventTotalPages = systemEvent.getTotalPages();
                    }
                    if (alarmFragment != null){
                        alarmFragment.updateSystemEvent(systemEventDataList, systemEvent);
                    }
                }
            }  else if (msgWhat == MainActivityMessage.MechAiList.ordinal()){
                // No dialog is closed here, because getMechAiDataTask opens none.
                if (mechAi != null){
                    mechAiTotalPages = mechAi.getTotalPages();
                }
                if (alarmFragment != null){
                    alarmFragment.updateMechAi(mechAiDataList, mechAi);
                }
            } else if(msgWhat == MainActivityMessage.ReportMechAiList.ordinal()){
                // The content is read here for the same reason as in the report alarm branch.
                if (reportMechAi != null){
                    reportMechAiDataList = reportMechAi.getContent();
                    reportMechAiTotalPages = reportMechAi.getTotalPages();
                    if (reportFragment != null){
                        reportFragment.updateMechAiDataList(reportMechAiDataList, reportMechAi);
                    }
                }

                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.ReportList.ordinal()){
                // A null response was already turned into an Error message by the worker. Here an
                // unsuccessful response is only logged to the server, and the dialog still closes
                // below.
                if (reportResult != null){
                    if (reportResult.isSucceed()){
                        showReport();
                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(reportResult.getError().toString()));
                    }
                }

                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.SensorBatteryList.ordinal()){
                // getSensorBatteryData opens no dialog, so this branch closes none. An
                // unsuccessful response is only logged.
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
                // Shows the cropped bitmap in the tapped view once the upload and the token
                // refresh succeeded, then closes the upload dialog.
                if(bitmap != null){
                    uploadPicture.setImageBitmap(bitmap);
                }

                MainActivity.this.handleMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.Avatar.ordinal()){
                // The picture branches go through handlePictureMessage, which closes only the
                // picture dialog and only together with a non-empty toast.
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
                // Shared failure path. It closes the main dialog and toasts whatever text the
                // sender chose, which may be empty.
                MainActivity.this.handleMessage(errMsg);
            } else if (msgWhat == MainActivityMessage.AvatarError.ordinal() ||
                msgWhat == MainActivityMessage.LogoError.ordinal() ||
                msgWhat == MainActivityMessage.PictureError.ordinal()){
                // A failed download of any of the three pictures ends the same way.
                handlePictureMessage(errMsg);
            } else if(msgWhat == MainActivityMessage.NoPicture.ordinal()){
                // Sent when an image id or a target view is missing. It closes the picture dialog
                // with no toast.
                handleNoPictureMessage();
            }
        }
    };

    /**
     * The wrapped context is attached before onCreate runs, so it is in place before any layout or
     * resource is loaded there.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    /**
     * Order matters here. The views and popups are looked up before initClickListener attaches
     * listeners to them, and siteId, token and showEarly are set before the first onResume calls
     * initPager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // Registered so CloseActivityUtils.finishAllActivity can close this screen when the token
        // is invalid or on logout. onDestroy removes it again.
        CloseActivityUtils.addActivity(this);
        res = getResources();
        siteId = getIntent().getStringExtra("siteId");
        siteName = FileUtils.getSite(this);
        token = FileUtils.getToken(this);
        showEarly = TokenUtils.showEarly(token, siteName, this);

        initComponent();

        initPopupWindow();

        initPagePopupWindow();

        initReportPopupWindow();

        initClickListener();
    }

    /**
     * Builds the page-jump popup once and keeps references to its four controls for
     * initClickListener and setPageIndex.
     */
    private void initPagePopupWindow(){
        pagePopupWindow = new PopupWindow(this);
        View pageContentView = getLayoutInflater().inflate(R.layout.page_popup_layout, null);
        pagePopupWindow.setContentView(pageContentView);
        pagePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pagePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with the soft keyboard forced visible, so a page number can be typed as soon
        // as the popup opens. Touches outside the popup dismiss it.
        pagePopupWindow.setFocusable(true);
        pagePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pagePopupWindow.setOutsideTouchable(true);

        pagePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        pageEditText = pageContentView.findViewById(R.id.edit_text);
        pageSeekBar = pageContentView.findViewById(R.id.seek_bar);
        btnPageCancel = pageContentView.findViewById(R.id.btn_cancel);
        btnPageOk = pageContentView.findViewById(R.id.btn_ok);
    }

    /**
     * Inflates a second copy of the layout that initPopupWindow uses, so the report page keeps its
     * own widgets and state. Every field set below points into this copy only.
     */
    private void initReportPopupWindow(){
        reportPopupWindow = new PopupWindow(this);
        // Null root: the popup window becomes the parent once the view is set as its content.
        View view = getLayoutInflater().inflate(R.layout.popup_layout ,null);
        reportPopupWindow.setContentView(view);
        reportPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        reportPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        reportPopupWindow.setFocusable(true);

        //重置按钮
        btnReportCancel = view.findViewById(R.id.btn_cancel);

        //确定按钮
        btnReportOk = view.findViewById(R.id.btn_ok);

        //初始化弹出窗口的时间选择控件
        editTextReportFromDate = view.findViewById(R.id.et_from_date);
        editTextReportToDate = view.findViewById(R.id.et_to_date);

        //设置editTextFromDate editTextToDate 为仅仅为可编辑但是禁止默认的软键盘弹出
        editTextReportFromDate.setInputType(InputType.TYPE_NULL);
        editTextReportToDate.setInputType(InputType.TYPE_NULL);

        //初始化机器的listView过滤选项
        listViewReportMachinesFilter = view.findViewById(R.id.list_view_machines_filter);

        //listView过滤选项中的切换栏目
        llReportDate = view.findViewById(R.id.ll_date);
        llReportMachines = view.findViewById(R.id.ll_machines);
        llReportMeasureLocation = view.findViewById(R.id.ll_measureLocation);
        llReportDirection = view.findViewById(R.id.ll_direction);
        llReportLevel = view.findViewById(R.id.ll_level);
        imgReportDateArrow = view.findViewById(R.id.img_date_arrow);
        imgReportMachinesArrow = view.findViewById(R.id.img_machines_arrow);
        imgReportMeasureLocationArrow = view.findViewById(R.id.img_measureLocation_arrow);
        imgReportDirectionArrow = view.findViewById(R.id.img_direction_arrow);
        imgReportLevelArrow = view.findViewById(R.id.img_level_arrow);
        llReportImgDateArrow = view.findViewById(R.id.ll_img_date_arrow);
        llReportImgMachinesArrow = view.findViewById(R.id.ll_img_machines_arrow);
        llReportImgMeasureLocationArrow = view.findViewById(R.id.ll_img_measureLocation_arrow);
        llReportImgDirectionArrow = view.findViewById(R.id.ll_img_direction_arrow);
        llReportImgLevelArrow = view.findViewById(R.id.ll_img_level_arrow);

        //机组情况
        //机组情况左侧按钮
        ckReportMotorNde = view.findViewById(R.id.ck_motor_nde);
        ckReportMotorDe = view.findViewById(R.id.ck_motor_de);
        ckReportTransmissionIn = view.findViewById(R.id.ck_transmission_in);
        ckReportTransmissionOut = view.findViewById(R.id.ck_transmission_out);

        //水泵
        ckReportPumpDe = view.findViewById(R.id.ck_pump_de);
        ckReportPumpNde = view.findViewById(R.id.ck_pump_nde);

        //风机
        ckReportFanDe = view.findViewById(R.id.ck_fan_de);
        ckReportFanNde = view.findViewById(R.id.ck_fan_nde);

        //方向
        ckReportHorizontal = view.findViewById(R.id.ck_horizontal);
        ckReportAxial = view.findViewById(R.id.ck_axial);
        ckReportVertical = view.findViewById(R.id.ck_vertical);
        ckReportTemperature = view.findViewById(R.id.ck_temperature);

        //警报级别
        ckReportWarning = view.findViewById(R.id.ck_warning);
        ckReportAlert = view.findViewById(R.id.ck_alert);
        ckReportDanger = view.findViewById(R.id.ck_danger);
        ckReportEarly = view.findViewById(R.id.ck_early);

        rgReportFilterMachines = view.findViewById(R.id.rg_filter_machines);

        txtReportSt = view.findViewById(R.id.txt_st);
        llReportSt = view.findViewById(R.id.ll_st);
        txtReportPump = view.findViewById(R.id.txt_pump);
        llReportPump = view.findViewById(R.id.ll_pump);
        txtReportFan = view.findViewById(R.id.txt_fan);
        llReportFan = view.findViewById(R.id.ll_fan);

    }

    /**
     * 初始化左侧切换栏的弹出窗口
     */
    private void initPopupWindow(){
        popupWindow = new PopupWindow(this);
        // Same layout as the report popup but a separate inflation, so boxes checked here never
        // show up in the report popup.
        View view = getLayoutInflater().inflate(R.layout.popup_layout ,null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);

        //重置按钮
        btnCancel = view.findViewById(R.id.btn_cancel);

        //确定按钮
        btnOk = view.findViewById(R.id.btn_ok);

        //初始化弹出窗口的时间选择控件
        editTextFromDate = view.findViewById(R.id.et_from_date);
        editTextToDate = view.findViewById(R.id.et_to_date);

        //设置editTextFromDate editTextToDate 为仅仅为可编辑但是禁止默认的软键盘弹出
        editTextFromDate.setInputType(InputType.TYPE_NULL);
        editTextToDate.setInputType(InputType.TYPE_NULL);

        //初始化机器的listView过滤选项
        listViewMachinesFilter = view.findViewById(R.id.list_view_machines_filter);

        //listView过滤选项中的可切换栏目
        llDate = view.findViewById(R.id.ll_date);
        llMachines = view.findViewById(R.id.ll_machines);
        llMeasureLocation = view.findViewById(R.id.ll_measureLocation);
        llDirection = view.findViewById(R.id.ll_direction);
        llLevel = view.findViewById(R.id.ll_level);
        imgDateArrow = view.findViewById(R.id.img_date_arrow);
        imgMachinesArrow = view.findViewById(R.id.img_machines_arrow);
        imgMeasureLocationArrow = view.findViewById(R.id.img_measureLocation_arrow);
        imgDirectionArrow = view.findViewById(R.id.img_direction_arrow);
        imgLevelArrow = view.findViewById(R.id.img_level_arrow);
        llImgDateArrow = view.findViewById(R.id.ll_img_date_arrow);
        llImgMachinesArrow = view.findViewById(R.id.ll_img_machines_arrow);
        llImgMeasureLocationArrow = view.findViewById(R.id.ll_img_measureLocation_arrow);
        llImgDirectionArrow = view.findViewById(R.id.ll_img_direction_arrow);
        llImgLevelArrow = view.findViewById(R.id.ll_img_level_arrow);

        //机组情况
        //机组情况左侧按钮
        ckMotorNde = view.findViewById(R.id.ck_motor_nde);
        ckMotorDe = view.findViewById(R.id.ck_motor_de);
        ckTransmissionIn = view.findViewById(R.id.ck_transmission_in);
        ckTransmissionOut = view.findViewById(R.id.ck_transmission_out);

        //水泵
        ckPumpDe = view.findViewById(R.id.ck_pump_de);
        ckPumpNde = view.findViewById(R.id.ck_pump_nde);

        //风机
        ckFanDe = view.findViewById(R.id.ck_fan_de);
        ckFanNde = view.findViewById(R.id.ck_fan_nde);

        //方向
        ckHorizontal = view.findViewById(R.id.ck_horizontal);
        ckAxial = view.findViewById(R.id.ck_axial);
        ckVertical = view.findViewById(R.id.ck_vertical);
        ckTemperature = view.findViewById(R.id.ck_temperature);

        //警报级别
        ckWarning = view.findViewById(R.id.ck_warning);
        ckAlert = view.findViewById(R.id.ck_alert);
        ckDanger = view.findViewById(R.id.ck_danger);
        ckEarly = view.findViewById(R.id.ck_early);

        rgFilterMachines = view.findViewById(R.id.rg_filter_machines);

        txtSt = view.findViewById(R.id.txt_st);
        llSt = view.findViewById(R.id.ll_st);
        txtPump = view.findViewById(R.id.txt_pump);
        llPump = view.findViewById(R.id.ll_pump);
        txtFan = view.findViewById(R.id.txt_fan);
        llFan = view.findViewById(R.id.ll_fan);

    }

    /**
     * Converts the saved UTC start of the report filter to the local day string. The edit box
     * shows this string and the date picker parses it.
     */
    private String getReportFromTimeOfFilter(){
        //过滤条件中的开始时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(reportMachineMechAiAndAlarmFilter.getFrom());
    }

    /**
     * Same conversion for the alarm-page filter's start.
     */
    private String getFromTimeOfFilter(){
        //过滤条件中的开始时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(machineMechAiAndAlarmFilter.getFrom());
    }

    /**
     * Same conversion for the report filter's end.
     */
    private String getReportToTimeOfFilter(){
        //过滤条件中的结束时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(reportMachineMechAiAndAlarmFilter.getTo());
    }

    /**
     * Same conversion for the alarm-page filter's end.
     */
    private String getToTimeOfFilter(){
        //过滤条件中的结束时间查询值
        return DateTimeConverterUtils.utcStrToLocalDayStr(machineMechAiAndAlarmFilter.getTo());
    }

    /**
     * 初始化报表过滤小弹框数据
     */
    private void initReportPopupWindowData(){
        // Copies the saved report filter into the popup's widgets before every opening. Changes
        // that an earlier Cancel left unconfirmed are therefore discarded.
        String fromTime = getReportFromTimeOfFilter();
        String toTime = getReportToTimeOfFilter();

        editTextReportFromDate.setText(fromTime);
        editTextReportToDate.setText(toTime);

        //初始化listView
        List<Machine> machines = reportMachineMechAiAndAlarmFilter.getMachines();
        // A new adapter is built from the saved machine list each time. The select-all radio group
        // works on whichever adapter was set last.
        MachineFilterListAdapter machineFilterListAdapter =
                new MachineFilterListAdapter(MainActivity.this, machines, true);
        listViewReportMachinesFilter.setAdapter(machineFilterListAdapter);

        List<MeasureLocation> measureLocations = reportMachineMechAiAndAlarmFilter.getMeasureLocations();
        // The boxes are set only when the list has exactly eight entries, the count the eight
        // boxes assume. Any other size leaves the boxes as they were.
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
        // Directions are copied only for a list of exactly four entries, one per box.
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
        // The level boxes and the early box are set only for a list of exactly three levels.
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
            // The site request runs before the early box is set, so a successful response updates
            // showEarly first. The same value is then used by the query builders.
            try {
                Result<LiteSiteRole> siteResult = siteTreeService.getSite(
                        "https://api.pumpwatch.example/api/sites/" + siteId, token);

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
                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }

            // This runs after success, failure and timeout alike. The box therefore reflects the
            // saved early choice and the last known showEarly, which may be a value from an earlier
            // call rather than the server's current one.
            ckReportEarly.setChecked(showEarly && reportEarlyChecked);
        }

        Log.d(TAG, "初始化报表过滤窗口完毕");
    }

    /**
     * Same steps as initReportPopupWindowData, but for the alarm-page filter and the earlyChecked
     * choice.
     */
    private void initPopupWindowData() {
        String from = getFromTimeOfFilter();
        String to = getToTimeOfFilter();
        editTextFromDate.setText(from);
        editTextToDate.setText(to);

        //机组
        List<Machine> machines = machineMechAiAndAlarmFilter.getMachines();
        // Fresh adapter from the saved filter, so machine ticks left from a cancelled opening are
        // gone.
        MachineFilterListAdapter adapter = new MachineFilterListAdapter(MainActivity.this, machines, true);
        listViewMachinesFilter.setAdapter(adapter);

        //位置，从machineMechAiAndAlarmFilter注入
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        // Requires exactly eight locations, matching the eight boxes.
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
        if (alamLevels != null && alamLevels.size() == 3) {
            AlamLevel warning = alamLevels.get(0);
            ckWarning.setChecked(warning.isChecked());

            AlamLevel alert = alamLevels.get(1);
            ckAlert.setChecked(alert.isChecked());

            AlamLevel danger = alamLevels.get(2);
            ckDanger.setChecked(danger.isChecked());

            //从服务器获取站点是否开启超早期
            ISiteTreeService service = new SiteTreeServiceImpl();
            // A successful site response overwrites showEarly. On failure or timeout the previous
            // value remains.
            try {
                Result<LiteSiteRole> result = service.getSite("https://api.sample-host.example/api/sites/" + siteId, token);
                if (result != null) {
                    if (result.isSucceed()) {
                        showEarly = result.getData().isShowEarly();
                        Log.d(TAG, StringFormatterUtils.format("弹框动态显示是否开启超早期, 获取到服务器的showEarly", String.valueOf(showEarly)));
                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(result.getError().toString()));
                    }
                }
            } catch (MySocketTimeoutException e) {
                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
            // Early is shown checked only while the site allows it and the last saved choice was
            // on. resetData sets that choice back to true.
            ckEarly.setChecked(showEarly && earlyChecked);
        }

        Log.d(TAG, "初始化过滤窗口完毕");
    }

    /**
     * Writes the popup back into the report filter. The OK handler calls it only after checking
     * that the start day is not after the end day.
     */
    private void saveReportPopupWindowData() {

        //日期
        String localFrom = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getReportFromTimeOfEditText(), true);
        // The start date is expanded with true and the end date with false, and both local strings
        // are converted to UTC. The filter keeps UTC text because the query builders send from and
        // to unchanged.
        String from = DateTimeConverterUtils.localStrToUtcStr(localFrom);
        String localTo = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getReportToTimeOfEditText(), false);
        String to = DateTimeConverterUtils.localStrToUtcStr(localTo);


        reportMachineMechAiAndAlarmFilter.setFrom(from);
        reportMachineMechAiAndAlarmFilter.setTo(to);
        //机组
        MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewReportMachinesFilter.getAdapter();
        // confirm runs on the adapter before its machine list is read back, and the returned list
        // replaces the filter's machines.
        adapter.confirm();
        List<Machine> machines = adapter.getMachines();
        Log.d(TAG, StringFormatterUtils.format("保存时机组状态", machines.toString()));
        reportMachineMechAiAndAlarmFilter.setMachines(machines);

        //位置
        List<MeasureLocation> measureLocations = reportMachineMechAiAndAlarmFilter.getMeasureLocations();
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
            // The early choice is stored only while the site allows early. Otherwise the box's
            // state is ignored and the previous choice survives.
            if (showEarly) {
                reportEarlyChecked = ckReportEarly.isChecked();
            }
        }

        Log.d(TAG, "保存报表过滤窗口数据完毕");
    }

    /**
     * Same as saveReportPopupWindowData, but for the alarm-page filter and earlyChecked.
     */
    private void savePopupWindowData() {

        //日期
        String localFrom = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getFromTimeOfEditText(), true);
        // Start and end days are turned into UTC strings the same way as for the report filter.
        String from = DateTimeConverterUtils.localStrToUtcStr(localFrom);
        String localTo = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(getToTimeOfEditText(), false);
        String to = DateTimeConverterUtils.localStrToUtcStr(localTo);


        machineMechAiAndAlarmFilter.setFrom(from);
        machineMechAiAndAlarmFilter.setTo(to);
        //机组
        MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewMachinesFilter.getAdapter();
        // confirm runs before the list is read back into the filter.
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
            // The early choice is kept only while the site allows early.
            if (showEarly) {
                earlyChecked = ckEarly.isChecked();
            }
        }

        Log.d(TAG, "保存过滤窗口数据完毕");
    }

    /**
     * Stores the pause time so onResume can measure how long the screen was away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        lastTime = System.currentTimeMillis();
        Log.d(TAG, StringFormatterUtils.format("onPause lastTime",String.valueOf(lastTime)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, StringFormatterUtils.format("onResume currentTime",String.valueOf(currentTime)));
        // Minutes are truncated by integer division. Away 450000 ms gives 7 and triggers a reload.
        // Away 359000 ms gives 5 and does not, because the test below is strictly greater than 5.
        long time = currentTime - lastTime;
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
            // On later resumes the token is re-read from storage, which picks up any token saved
            // while the screen was away.
            token = FileUtils.getToken(this);
        }

        //当前token是否开启了超早期
        boolean showEarly = TokenUtils.showEarly(token, siteName, this);

        // A change of the site's early permission in the token forces a reload so the popups and
        // requests pick up the new flag. A long absence and a changed flag together reload twice
        // in one resume.
        boolean isEq = showEarly == this.showEarly;
        //第一次显示 || 两者不一致，即需要刷新
        if (isFirst || !isEq) {
            //刷新菜单
            initPager();
            //初始化标志
            isFirst = false;
            this.showEarly = showEarly;
        }
    }

    /**
     * Full reload of the site. It resets state, checks site id and token, shows the loading dialog
     * and loads the region tree on a worker. The RegionList branch finishes the job by rebuilding
     * the fragments.
     */
    private void initPager() {

        Log.d(TAG, "刷新数据");
        resetData();
        //站点信息存在
        if (siteId == null || siteId.isEmpty()) {
            // Without a site id nothing can be requested. The toast stands in for the load, and no
            // dialog is opened.
            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        }

        //token无效，则回到登录界面
        if (token != null && !TokenUtils.isValidate(token)) {
            // A null token passes this check. Only a present token that fails validation closes
            // every activity.
            setResult(RESULT_OK); // 其中RESULT_OK等价于-1;
            CloseActivityUtils.finishAllActivity();
            return;
        }

        // Opened here and closed through handleMessage by the RegionList or Error branch.
        initDialog(null);

        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                //1 加载区域
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取所属区域数据"));
                try {
                    // A non-null result stores the dictionary and triggers RegionList. Null means
                    // getRegions has already posted its own Error or closed the activities, and
                    // this Error closes the dialog.
                    Dictionary<String, Collection<MachineSetDto>> regions = getRegions();
                    if (regions != null){
                        regionDic = regions;
                        // A non-null result can still be an empty dictionary, for example when the
                        // response was null.
                        sendMessage(MainActivityMessage.RegionList.ordinal(), R.string.load_successful);
                    }else{
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }

                } catch (MySocketTimeoutException e) {
                    //超时
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The toast runs on the UI thread, and the Error message that follows
                            // closes the loading dialog.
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
     * Puts every alarm-page value back to its start: new default filters, page indexes 0, early
     * choices true, an empty region dictionary and no cached pages. Report page indexes and the
     * battery and report fragments are left as they are.
     */
    private void resetData() {
        hasClickedMachineAlarm = false;
        earlyChecked = true;
        reportEarlyChecked = true;
        Log.d(TAG, "站点级别,初始化过滤条件");

        // Fresh filters drop every choice made under the previous data, so the popups open on the
        // defaults again.
        machineMechAiAndAlarmFilter = new MachineMechAiAndAlarmFilter();
        Log.d(TAG, StringFormatterUtils.format("machineMechAiAndAlarmFilter", machineMechAiAndAlarmFilter.toString()));
        reportMachineMechAiAndAlarmFilter = new MachineMechAiAndAlarmFilter();
        Log.d(TAG, StringFormatterUtils.format("reportMachineMechAiAndAlarmFilter", reportMachineMechAiAndAlarmFilter.toString()));
        mechAiPageIndex = 0;
        alarmPageIndex = 0;
        systemEventPageIndex = 0;
        selectedRegionName = null;
        // An empty Hashtable rather than null, so handleMeasureLocationUI and sortMachines can
        // iterate before the regions arrive.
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
     * missing, the token is invalid or the response is unsuccessful. Returns an empty dictionary
     * when the response is null. Otherwise maps each region name to its machine sets.
     */
    private Dictionary<String, Collection<MachineSetDto>> getRegions() throws MySocketTimeoutException {

        //站点信息存在
        if (siteId == null || siteId.isEmpty()) {
            // Posts Error, which closes the dialog initPager opened, since this runs on the
            // worker.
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

        // A local dictionary is filled and returned. The caller assigns it to the field only when
        // it is non-null.
        Dictionary<String, Collection<MachineSetDto>> regionDic = new Hashtable<>();
        ISiteTreeService service = new SiteTreeServiceImpl();
        Result<SiteDto> result = service.getSiteTree("https://api.sample-host.example/api/sites/" + siteId + "/tree", token);
        if (result != null) {
            if (result.isSucceed()) {
                SiteDto siteDto = result.getData();
                Collection<RegionDto> collectionRegionDto = siteDto.getChildren();
                // Regions without children, and regions whose machine-set collection is null or
                // empty, are left out. They never appear in the region list or the machine filter.
                if (collectionRegionDto != null && collectionRegionDto.size() > 0) {
                    for (RegionDto regionDto : collectionRegionDto) {
                        String regionName = regionDto.getName();
                        Collection<MachineSetDto> collectionMachineSetDto = regionDto.getChildren();
                        if (collectionMachineSetDto != null && collectionMachineSetDto.size() > 0) {
                            regionDic.put(regionName, collectionMachineSetDto);
                        }
                    }
                }
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                //每次失败发送错误信息到服务器
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                // A 500 status gets its own message, and any other error code gets the generic
                // one. Both also return null, so the caller posts a second Error.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                } else {
                    sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_un_know);
                }
                return null;
            }
        }

        return regionDic;
    }

    /**
     * 点击事件初始化
     */
    private void initClickListener() {
        //跳转pageSeekBar位置输入框输入响应
        pageEditText.addTextChangedListener(new TextWatcher() {
            // Page-jump popup wiring. The edit box and the seek bar keep each other in step, and
            // OK loads the chosen page.
            @Override
            public void beforeTextChanged(CharSequence inputText, int start, int count, int after) {

            }

            /**
             *
             * @param inputText  改变后的内容
             * @param start  输入框改变的起始位置
             * @param before 被替换的旧字符的数量
             * @param count  新输入的字符的数量
             */
            @Override
            public void onTextChanged(CharSequence inputText, int start, int before, int count) {
                // An empty box is ignored. A number outside 1 to maxPage stays in the box but does
                // not move the seek bar. Example: with maxPage 8, typing 12 leaves the bar where
                // it was.
                String number = inputText.toString();
                if (!number.isEmpty()) {
                    int pageNumberInTheData = Integer.parseInt(number);
                    if (pageNumberInTheData >= 1 && pageNumberInTheData <= maxPage) {
                        pageSeekBar.setProgress(pageNumberInTheData);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor after the last digit, including after the seek bar rewrites the
                // text.
                pageEditText.setSelection(pageEditText.getText().length());
            }
        });
        //跳转pageSeekBar位置进度条位置响应
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar writes its value into the box, which then runs onTextChanged
                // above.
                pageEditText.setText(String.valueOf(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //点击取消按钮响应
        btnPageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; no index changes.
                dismissPagePopWindow();
            }
        });
        //点击确定按钮响应
        btnPageOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first. The typed number is a one-based page clamped to 1 and
                // then to maxPage, and is then turned into a zero-based index. Example: maxPage 5
                // and input 9 give page 5 and index 4.
                dismissPagePopWindow();
                String pageText = pageEditText.getText().toString();
                if (pageText.isEmpty()) {
                    return;
                }
                int currentPage = Integer.parseInt(pageText);
                if (currentPage <= 1) {
                    currentPage = 1;
                }
                if (currentPage > maxPage) {
                    currentPage = maxPage;
                }
                // popupWindowType, set by setPageIndex, decides which list's index is replaced and
                // which request reloads it.
                if (PopupWindowType.MechAi == popupWindowType) {
                    Log.d(TAG, "自定义页码后,加载MechAi数据");
                    //当前页码 -1 变成页面索引
                    mechAiPageIndex = currentPage - 1;
                    getMechAiDataTask(mechAiPageIndex);
                } else if (PopupWindowType.MachineAlarm == popupWindowType) {
                    Log.d(TAG, "自定义页码后,加载设备报警数据");
                    //当前页码 -1 变成页面索引
                    alarmPageIndex = currentPage - 1;
                    getMachineAlarmDataTask(alarmPageIndex);
                } else if (PopupWindowType.ReportMechAi == popupWindowType) {
                    Log.d(TAG, "自定义页码后,加载报表MechAi数据");
                    reportMechAiPageIndex = currentPage - 1;
                    getReportMechAiDataTask(reportMechAiPageIndex);
                } else if (PopupWindowType.ReportAlarm == popupWindowType) {
                    Log.d(TAG, "自定义页码后,加载报表设备报警数据");
                    reportAlarmPageIndex = currentPage - 1;
                    getReportMachineAlarmDataTask(reportAlarmPageIndex);
                }
            }
        });
        // 注册页面变化回调
        vp.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes report positions 0 to 4, which changeTabMenu treats as highlight-only
                // cases, so swiping never triggers a refresh.
                super.onPageSelected(position);
                //切换选项卡显示
                changeTabMenu(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        //报表管理界面过滤窗口取消按钮响应
        btnReportCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "报表界面 过滤窗口取消按钮点击了");
                // Cancel leaves the saved filter untouched. The next opening reloads the widgets
                // from it.
                dismissReportPopupWindow();
            }
        });
        //报警管理界面过滤窗口取消按钮响应
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "预警界面 过滤窗口取消按钮点击了");
                dismissPopupWindow();
            }
        });
        //报表管理界面过滤窗口确定按钮响应
        btnReportOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "报表界面 过滤窗口确定按钮点击了");
                // 获取结束时间
                Date endDate = getReportToTimeOfEditText();
                // 起始日期是否大于结束日期
                boolean bool = getReportFromTimeOfEditText().after(endDate);
                Log.d(TAG, StringFormatterUtils.format("起始日期是否大于结束日期", String.valueOf(bool)));
                // A start day after the end day gets a toast and the popup stays open. Equal days
                // pass. Only then is the filter saved, the list reloaded from index 0 and the
                // header icons updated.
                if (bool) {
                    ToastUtils.showMsg(MainActivity.this, res.getString(R.string.txt_date_invalid), Toast.LENGTH_LONG);
                    return;
                }
                //保存过滤窗口数据
                saveReportPopupWindowData();
                //按条件加载加载数据
                loadReportDataByDate();
                //切换数据图标
                checkReportMenuTitleImageViewState(reportMachineMechAiAndAlarmFilter);
                dismissReportPopupWindow();
            }
        });
        //报警管理界面过滤窗口确定按钮响应
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "预警界面 过滤窗口确定按钮点击了");
                // 获取结束时间
                Date endDate = getToTimeOfEditText();
                // 起始日期是否大于结束日期
                boolean bool = getFromTimeOfEditText().after(endDate);
                Log.d(TAG, StringFormatterUtils.format("起始日期是否大于结束日期", String.valueOf(bool)));
                // Same check as for the report popup. After saving, both sub-lists are reloaded
                // through loadDataByDate with the new UTC range.
                if (bool) {
                    ToastUtils.showMsg(MainActivity.this, res.getString(R.string.txt_date_invalid), Toast.LENGTH_LONG);
                    return;
                }
                //保存过滤窗口数据
                savePopupWindowData();
                //按条件加载加载数据
                loadDataByDate(machineMechAiAndAlarmFilter.getFrom(),machineMechAiAndAlarmFilter.getTo());
                //切换数据图标
                checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);
                //关闭过滤窗口
                dismissPopupWindow();
            }
        });
        //报表管理界面过滤窗口编辑框
        editTextReportFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "报表起始时间输入框,被点击了");
                // Both report date boxes share showReportDatePickerDialog, which tells them apart
                // by view id.
                EditText editText = (EditText) v;
                showReportDatePickerDialog(editText);
            }
        });
        //预警管理界面过滤窗口编辑框
        editTextFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "起始时间输入框,被点击了");
                // Both alarm-page date boxes share showDatePickerDialog, which tells them apart by
                // view id.
                EditText editText = (EditText) v;
                showDatePickerDialog(editText);
            }
        });
        //报表管理界面过滤窗口编辑框
        editTextReportToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "报表结束时间输入框,被点击了");
                EditText editText = (EditText) v;
                showReportDatePickerDialog(editText);
            }
        });
        //预警管理界面过滤窗口编辑框
        editTextToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "结束时间输入框,被点击了");
                EditText editText = (EditText) v;
                showDatePickerDialog(editText);
            }
        });
        //时间管理箭头
        llReportImgDateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each arrow toggles only its own section. The other sections keep their state.
                boolean isVisible = llReportDate.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llReportDate.setVisibility(View.GONE);
                    imgReportDateArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llReportDate.setVisibility(View.VISIBLE);
                    imgReportDateArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //时间管理箭头
        llImgDateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llDate.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llDate.setVisibility(View.GONE);
                    imgDateArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llDate.setVisibility(View.VISIBLE);
                    imgDateArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //设备名称箭头
        llReportImgMachinesArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llReportMachines.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llReportMachines.setVisibility(View.GONE);
                    imgReportMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llReportMachines.setVisibility(View.VISIBLE);
                    imgReportMachinesArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //设备名称箭头
        llImgMachinesArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llMachines.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llMachines.setVisibility(View.GONE);
                    imgMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llMachines.setVisibility(View.VISIBLE);
                    imgMachinesArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //测量点名称箭头
        llReportImgMeasureLocationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llReportMeasureLocation.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llReportMeasureLocation.setVisibility(View.GONE);
                    imgReportMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llReportMeasureLocation.setVisibility(View.VISIBLE);
                    imgReportMeasureLocationArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //测量点名称箭头
        llImgMeasureLocationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llMeasureLocation.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llMeasureLocation.setVisibility(View.GONE);
                    imgMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llMeasureLocation.setVisibility(View.VISIBLE);
                    imgMeasureLocationArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //方向箭头
        llReportImgDirectionArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llReportDirection.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llReportDirection.setVisibility(View.GONE);
                    imgReportDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llReportDirection.setVisibility(View.VISIBLE);
                    imgReportDirectionArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //方向箭头
        llImgDirectionArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llDirection.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llDirection.setVisibility(View.GONE);
                    imgDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llDirection.setVisibility(View.VISIBLE);
                    imgDirectionArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //报警等级箭头
        llReportImgLevelArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llReportLevel.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llReportLevel.setVisibility(View.GONE);
                    imgReportLevelArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llReportLevel.setVisibility(View.VISIBLE);
                    imgReportLevelArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //报警等级箭头
        llImgLevelArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isVisible = llLevel.getVisibility() == View.VISIBLE;
                if (isVisible) {
                    llLevel.setVisibility(View.GONE);
                    imgLevelArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llLevel.setVisibility(View.VISIBLE);
                    imgLevelArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        //报表全选
        rgReportFilterMachines.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Acts on the adapter that initReportPopupWindowData set last. Any checked id
                // other than select-all and reselect-all falls to unselect-all.
                MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewReportMachinesFilter.getAdapter();
                // notifyDataSetChanged below redraws the rows after any of the three actions.
                if (checkedId == R.id.rd_select_all) {
                    Log.d(TAG, "全选");
                    adapter.selectAll();
                } else if (checkedId == R.id.rd_reselect_all) {
                    Log.d(TAG, "反选");
                    adapter.reSelectAll();
                } else {
                    Log.d(TAG, "全不选");
                    adapter.unSelectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });
        //全选
        rgFilterMachines.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Same three actions for the alarm-page popup's machine list.
                MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewMachinesFilter.getAdapter();
                if (checkedId == R.id.rd_select_all) {
                    Log.d(TAG, "全选");
                    adapter.selectAll();
                } else if (checkedId == R.id.rd_reselect_all) {
                    Log.d(TAG, "反选");
                    adapter.reSelectAll();
                } else {
                    Log.d(TAG, "全不选");
                    adapter.unSelectAll();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 是否正在显示PagePopupWindow
     * @return true 正在显示PagePopupWindow, false 没显示 PagePopupWindow
     */
    private boolean isPagePopupWindowShowing(){
        // Used by setPageIndex so a second tap on the page label closes the popup instead of
        // reopening it.
        return  pagePopupWindow != null && pagePopupWindow.isShowing();
    }

    /**
     * 关闭PagePopupWindow
     */
    private void dismissPagePopWindow() {
        if (pagePopupWindow != null) {
            pagePopupWindow.dismiss();
        }
    }

    /**
     * Marks each report column icon as selected when its part of the filter differs from the
     * default. Time is always checked. Location is checked according to the list shown. Level is
     * checked only in diagnosis mode, because a severity list fixes the level through
     * getReportAlarms.
     */
    private void checkReportMenuTitleImageViewState(MachineMechAiAndAlarmFilter filter) {
        if (timeCheck(filter)) {
            if (timeReportMachineAlarmImageView != null) {
                timeReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (timeReportMachineAlarmImageView != null) {
                timeReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
        // Diagnosis ignores the temperature direction, so its location check looks at three
        // directions. The alarm check looks at all four.
        if(reportMechAiShowing) {
            if (measureLocationMechAiCheck(filter)) {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
                }
            } else {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
                }
            }
        }
        else {
            if (measureLocationMachineAlarmCheck(filter)) {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
                }
            } else {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
                }
            }
        }
        if(reportMechAiShowing) {
            if (alarmLevelCheck(filter)) {
                if (alarmLevelReportMachineAlarmImageView != null) {
                    alarmLevelReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
                }
            } else {
                if (alarmLevelReportMachineAlarmImageView != null) {
                    alarmLevelReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
                }
            }
        }
    }

    /**
     * Updates the header icons of both alarm-page sub-lists from one filter. Each icon is skipped
     * while its fragment has not handed it over.
     */
    private void checkMenuTitleImageViewState(MachineMechAiAndAlarmFilter filter) {
        if (timeCheck(filter)) {
            if (timeMechAiImageView != null) {
                timeMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
            if (timeMachineAlarmImageView != null) {
                timeMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (timeMechAiImageView != null) {
                timeMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
            if (timeMachineAlarmImageView != null) {
                timeMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }

        // Location icons use different direction rules for the diagnosis and alarm lists, because
        // only the alarm list can filter on temperature.
        if (measureLocationMechAiCheck(filter)) {
            if (measureLocationMechAiImageView != null) {
                measureLocationMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (measureLocationMechAiImageView != null) {
                measureLocationMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
        }

        if (measureLocationMachineAlarmCheck(filter)) {
            if (measureLocationMachineAlarmImageView != null) {
                measureLocationMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (measureLocationMachineAlarmImageView != null) {
                measureLocationMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }

        if (alarmLevelCheck(filter)) {
            if (alarmLevelMechAiImageView != null) {
                alarmLevelMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
            if (alarmLevelMachineAlarmImageView != null) {
                alarmLevelMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (alarmLevelMechAiImageView != null) {
                alarmLevelMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
            if (alarmLevelMachineAlarmImageView != null) {
                alarmLevelMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
    }

    /**
     * True when any of the three levels is unchecked. Early is not in this list, so switching only
     * early off leaves the icon plain. Expects at least three entries.
     */
    private boolean alarmLevelCheck(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        final List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        final AlamLevel warningAlamLevel = alamLevels.get(0);
        final AlamLevel alertAlamLevel = alamLevels.get(1);
        final AlamLevel dangerAlamLevel = alamLevels.get(2);
        if (!warningAlamLevel.isChecked()) {
            return true;
        }
        else if (!alertAlamLevel.isChecked()) {
            return true;
        }
        else if (!dangerAlamLevel.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * True when the filter narrows the machines or the measure locations, or when any direction,
     * temperature included, is unchecked.
     */
    private boolean measureLocationMachineAlarmCheck(MachineMechAiAndAlarmFilter filter) {

        if (checkMachinesAndMeasureLocation(filter)) {
            return true;
        }

        for (int i=0;i<filter.getDirections().size();i++) {
            final Direction direction = filter.getDirections().get(i);
            if (!direction.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like measureLocationMachineAlarmCheck, but only directions 0 to 2 count, because the
     * diagnosis popup hides the temperature box.
     */
    private boolean measureLocationMechAiCheck(MachineMechAiAndAlarmFilter filter) {

        if (checkMachinesAndMeasureLocation(filter)) {
            return true;
        }

        final List<Direction> directions = filter.getDirections();
        final Direction xDirection = directions.get(0);
        final Direction yDirection = directions.get(1);
        final Direction zDirection = directions.get(2);
        if (!xDirection.isChecked()) {
            return true;
        }
        else if (!yDirection.isChecked()) {
            return true;
        }
        else if (!zDirection.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as one machine or one measure location is unchecked. An empty list counts as
     * not narrowed.
     */
    private boolean checkMachinesAndMeasureLocation(MachineMechAiAndAlarmFilter filter) {
        for (int i=0;i<filter.getMachines().size();i++) {
            final Machine machine = filter.getMachines().get(i);
            if (!machine.isChecked()) {
                return true;
            }
        }
        for (int i=0;i<filter.getMeasureLocations().size();i++) {
            final MeasureLocation measureLocation  = filter.getMeasureLocations().get(i);
            if(!measureLocation.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True unless both the saved start day and the saved end day equal today's local day.
     */
    private boolean timeCheck(MachineMechAiAndAlarmFilter filter) {
        String nowDate = DateTimeConverterUtils.localDateToLocalDayStr(new Date(), "yyyy-MM-dd");
        Log.d(TAG, StringFormatterUtils.format("起始和结束 最初时间",nowDate));
        String from = DateTimeConverterUtils.utcStrToLocalDayStr(filter.getFrom());
        String to = DateTimeConverterUtils.utcStrToLocalDayStr(filter.getTo());
        if(!nowDate.equals(from) || !nowDate.equals(to)) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Parses the day text the user sees. Until OK is pressed this may differ from the saved
     * filter.
     */
    private Date getReportFromTimeOfEditText() {
        String from = editTextReportFromDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("from",from));
        Date fromTime = DateTimeConverterUtils.localDayStrToLocalDayDate(from);
        return fromTime;
    }

    /**
     * Same parse for the alarm-page start box, used by the OK check and savePopupWindowData.
     */
    private Date getFromTimeOfEditText() {
        String from = editTextFromDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("from",from));
        Date fromTime = DateTimeConverterUtils.localDayStrToLocalDayDate(from);
        return fromTime;
    }

    /**
     * Same parse for the report end box.
     */
    private Date getReportToTimeOfEditText() {
        String to = editTextReportToDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("to",to));
        Date toTime = DateTimeConverterUtils.localDayStrToLocalDayDate(to);
        return toTime;
    }

    /**
     * Same parse for the alarm-page end box.
     */
    private Date getToTimeOfEditText() {
        String to = editTextToDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("to",to));
        Date toTime = DateTimeConverterUtils.localDayStrToLocalDayDate(to);
        return toTime;
    }

    /**
     * Opens the picker at the saved filter day, not at the text in the box. A date picked earlier
     * in the same opening is therefore not the starting point.
     */
    private void showReportDatePickerDialog(final EditText editText) {
        final String datetimeStr;
        if(editText.getId() == R.id.et_from_date) {
            datetimeStr = getReportFromTimeOfFilter();
        }
        else {
            datetimeStr = getReportToTimeOfFilter();
        }
        // Splits the saved day on '-' into year, month and day. The month is lowered by one
        // because the picker counts months from zero, and onDateSet adds one back. Example: month
        // part 3 opens the picker on index 2.
        String[] tokens = datetimeStr.split("-");
        int year = Integer.parseInt(tokens[0]);
        int month = Integer.parseInt(tokens[1]) - 1;
        int day = Integer.parseInt(tokens[2]);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The text is written without zero padding. For example, month index 2 and day 5
                // become 3 and 5 after the year. The edit-text getters parse this text on OK.
                String newTime = String.format("%s-%s-%s", year, monthOfYear+1, dayOfMonth);
                Log.d(TAG, newTime);

                editText.setText(newTime);
            }
        }, year, month, day).show();
    }

    /**
     * Same as showReportDatePickerDialog, but reads the alarm-page filter.
     */
    private void showDatePickerDialog(final EditText editText) {
        final String datetimeStr;
        if(editText.getId() == R.id.et_from_date) {
            datetimeStr = getFromTimeOfFilter();
        }
        else {
            datetimeStr = getToTimeOfFilter();
        }
        String[] tokens = datetimeStr.split("-");
        int year = Integer.parseInt(tokens[0]);
        int month = Integer.parseInt(tokens[1]) - 1;
        int day = Integer.parseInt(tokens[2]);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String newTime = String.format("%s-%s-%s", year, monthOfYear+1, dayOfMonth);
                Log.d(TAG, newTime);

                editText.setText(newTime);
            }
        }, year, month, day).show();
    }

    /**
     * Closes the main loading dialog in every case and toasts only non-empty text. A message whose
     * obj is null just closes the dialog.
     */
    private void handleMessage(String msg) {
        dismissDialog();

        if (msg!=null && !msg.isEmpty()) {

            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Unlike handleMessage, the picture dialog is closed only together with a non-empty toast.
     */
    private void handlePictureMessage(String msg) {

        if (msg!=null && !msg.isEmpty()) {

            dismissPictureDialog();

            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * Used by the NoPicture branch to close the picture dialog without a toast.
     */
    private void handleNoPictureMessage() {
        dismissPictureDialog();
    }

    /**
     * Resolves the string on the calling thread, often a worker, and posts a new Message to the
     * main-looper handler. The handler then runs the matching branch on the main thread.
     */
    private void sendMessage(int code, int messageValue) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = res.getString(messageValue);//가져오는 리소스에 따라 값이 복귀된다.
        handler.sendMessage(msg);
    }

    /**
     * Variant for text built at run time, such as a server's error detail combined with resource
     * strings.
     */
    private void sendMessage(int code, String messageValue) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = messageValue;
        handler.sendMessage(msg);
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    public void dismissDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Closes and clears the picture dialog the same way.
     */
    public void dismissPictureDialog() {

        if (progressPictureDialog != null) {
            progressPictureDialog.dismiss();
            progressPictureDialog = null;
        }
    }

    /**
     * A null message falls back to the loading text. Each call builds a new dialog and overwrites
     * progressDialog, so dismissDialog closes the most recent one.
     */
    public void initDialog(String message) {

        String strInfo = message;
        if (strInfo == null) {
            strInfo = res.getString(R.string.loading);
        }
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        // Cancelable, so back can close it before the result arrives. The later dismiss then
        // closes an already closed dialog.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView txtLoading = progressDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(strInfo);

        progressDialog.show();
    }

    /**
     * Same as initDialog, but stored in progressPictureDialog, which the picture branches close.
     */
    public void initPictureDialog(String message) {

        String strInfo = message;
        if (strInfo == null) {
            strInfo = res.getString(R.string.loading);
        }
        progressPictureDialog = new Dialog(this, R.style.progress_dialog);
        progressPictureDialog.setContentView(R.layout.layout_loading_dialog);
        progressPictureDialog.setCancelable(true);
        progressPictureDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView txtLoading = progressPictureDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(strInfo);

        progressPictureDialog.show();
    }

    /**
     * Fills the ten count views from the last successful statistics. Each value is followed by a
     * space and shown bold. It relies on showReport(...) having stored the views first.
     */
    private void showReport() {

        final Report report = reportResult.getData();
        // A response without data leaves the views showing their previous values.
        if (report != null) {
            txtMachineCount.setText(report.getMachineCount() + " ");
            txtMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtSensorCount.setText(report.getSensorCount() + " ");
            txtSensorCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtWarningMachineCount.setText(report.getWarningMachineCount() + " ");
            txtWarningMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtWarningCount.setText(report.getWarningCount() + " ");
            txtWarningCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtAlertMachineCount.setText(report.getAlertMachineCount() + " ");
            txtAlertMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtAlertCount.setText(report.getAlertCount() + " ");
            txtAlertCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtDangerMachineCount.setText(report.getDangerMachineCount() + " ");
            txtDangerMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtDangerCount.setText(report.getDangerCount() + " ");
            txtDangerCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


            txtMechAiMachineCount.setText(report.getMechAiMachinesCount() + " ");
            txtMechAiMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtMechAiCount.setText(report.getMechAiTimes() + " ");
            txtMechAiCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        }
    }

    /*
     * 按筛选条件分页获取MechAi数据
     */
    private MechAi getMechaiDatas(int page, MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) throws MySocketTimeoutException {
        // Called from worker threads. A missing site id posts Error and returns null. An invalid
        // token closes every activity and returns null.
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (null != token && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        // Twenty rows per page. page is zero-based and is sent as is.
        int size = 20;
        String url = "https://api.service.example/" + "api/sites/" + siteId + "/mechai";
        StringBuilder stringBuilder = new StringBuilder(url);

        int tempSize = size;
        stringBuilder.append("?page=").append(page).append("&size=").append(tempSize);


        // Machine ids are sent only when at least one machine is unchecked; with all checked the
        // parameter is left out, meaning no machine restriction. Example: machines A, B and C with
        // B unchecked add machine=A and machine=C. With every machine unchecked nothing is added
        // either.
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

        // Each checked location adds its fixed label. Index 7 adds two labels, so the fan
        // non-drive box covers two location names.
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

        // The all-checked test covers every direction, temperature at index 3 included, but only
        // indexes 0 to 2 produce a parameter. Example: with only temperature unchecked, the three
        // other directions are still sent.
        all = true;
        for (Direction direction : machineMechAiAndAlarmFilter.getDirections()) {
            if (!direction.isChecked()) {
                all = false;
                break;
            }
        }

        if (!all) {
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

        // Levels have no all-checked shortcut, so the defaults send all three checked severities.
        // With none checked and early off, no severity is sent at all.
        if (machineMechAiAndAlarmFilter.getAlamLevels().get(0).isChecked()) {
            stringBuilder.append("&severity=Warning");
        }

        if (machineMechAiAndAlarmFilter.getAlamLevels().get(1).isChecked()) {
            stringBuilder.append("&severity=Alert");
        }

        if (machineMechAiAndAlarmFilter.getAlamLevels().get(2).isChecked()) {
            stringBuilder.append("&severity=Danger");
        }

        // Which early choice applies depends on the filter instance: the report filter uses
        // reportEarlyChecked and any other filter uses earlyChecked. Early is added only while the
        // site flag also allows it.
        boolean earlySelected = machineMechAiAndAlarmFilter == reportMachineMechAiAndAlarmFilter ? reportEarlyChecked : earlyChecked;
        if(showEarly && earlySelected)
        {
            stringBuilder.append("&severity=Early");
        }

        // Start and end are the filter's UTC strings, sent unchanged.
        stringBuilder.append("&start=").append(machineMechAiAndAlarmFilter.getFrom()).append("&end=").
                append(machineMechAiAndAlarmFilter.getTo());

        MechAiServiceImpl service = new MechAiServiceImpl();
        Result<MechAi> result = service.getMechAi(stringBuilder.toString(), token);

        // A null result returns null without posting anything, so the caller's load_failed Error
        // is the only feedback. An unsuccessful result posts here and the caller posts again.
        if (null != result) {
            if (result.isSucceed()) {
                return result.getData();
            } else {
                //返回异常信息
                com.landetix.mpd.entity.utils.Error err = result.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(err.toString()));

                // A 500 status gets its own message; other codes get the generic one.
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
     * Builds the alarm query with the same page size and the same machine and location rules as
     * getMechaiDatas, but start and end come first. Directions use target with lowercase values
     * and include temperature. A non-null alarmSeverity replaces the level boxes: the alarm page
     * passes null and the report page always passes its severity.
     */
    private Alarm getMachineAlarms(int page, AlarmSeverity alarmSeverity,MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) throws MySocketTimeoutException {
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (null != token && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        int size = 20;
        String url = "https://api.service.example/" + "api/sites/" + siteId + "/alarms";
        StringBuilder stringBuilder = new StringBuilder(url);
        int tempSize = size;
        stringBuilder.append("?page=").append(page).append("&size=").append(tempSize);
        stringBuilder.append("&start=").append(machineMechAiAndAlarmFilter.getFrom()).append("&end=").
                append(machineMechAiAndAlarmFilter.getTo());

        // Machine ids are added only when the selection is partial, as in getMechaiDatas.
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

        // Unlike the diagnosis query, all four directions can be sent here, temperature included.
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
            if(machineMechAiAndAlarmFilter.getDirections().get(3).isChecked())
            {
                stringBuilder.append("&target=temperature");
            }
        }

        // With all levels checked no severity is sent, unlike getMechaiDatas. Unchecked levels are
        // left out. Example: warning and danger checked add severity=Warning and severity=Danger.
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
            // Appends the enum's text form as the single severity, ignoring the level boxes.
            stringBuilder.append("&severity=").append(alarmSeverity);
        }

        // Success returns the page, an unsuccessful result posts an error message and returns
        // null, and a null result returns null silently.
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
        // Fetches one zero-based page of twenty events for the id in siteId. No filter applies,
        // and the same site and token checks as the other builders come first.
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (null != token && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }

        // Error handling matches the alarm and diagnosis builders: 500 gets its own message,
        // anything else the generic one.
        EventServiceImpl service = new EventServiceImpl();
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
            // Refreshes run only for menu view ids. Pager positions from swipes skip every block
            // here and only move the highlight, relying on view ids differing from positions 0 to
            // 4.
            Log.d(TAG, "点击总貌菜单进行刷新");
            initPager();
        }

        //刷新告警列表
        if (id == R.id.ll_menu_alarm) {
            Log.d(TAG, "点击预警菜单进行刷新");

            // Alarms reload only once the filter holds both dates.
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
            // The report reload reuses the report filter's dates and the count views stored by an
            // earlier showReport(...) call.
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

            // The image views are known only after the me page has called the image variant of
            // initUserInfo.
            if (null != imgAvatar && null != imgLogo && null != imgPicture)
            {
                initUserInfo(txtRole, txtUserName, txtUserCompany, imgAvatar, imgLogo, imgPicture);
            }
        }

        // 传入菜单id时切换页面并更新样式；传入页号(0-4)时只更新菜单样式
        switch (id) {
            // A menu id moves the pager and falls through into the matching position case, which
            // sets the highlight. The position cases on their own only set the highlight.
            case R.id.ll_menu_overview:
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
                vp.setCurrentItem(4);
            case 4:
                //选中菜单图标
                imgMenuMe.setSelected(true);
                imgMenuCurrent = imgMenuMe;

                //更改字体颜色
                txtMe.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
                txtCurrent = txtMe;
                break;
            default:
                break;
        }

    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        // The pager is looked up first because initClickListener later registers its page callback
        // on it.
        vp = findViewById(R.id.vp);
        ((LinearLayout) findViewById(R.id.ll_menu_overview)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_alarm)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_battery)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_report)).setOnClickListener(this);

        ((LinearLayout) findViewById(R.id.ll_menu_me)).setOnClickListener(this);

        // Overview starts highlighted, matching page 0, which the pager shows first.
        imgMenuOverview = findViewById(R.id.img_menu_overview);
        imgMenuOverview.setSelected(true);
        imgMenuCurrent = imgMenuOverview;

        txtOverview = findViewById(R.id.txt_overview);
        txtOverview.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));
        txtCurrent = txtOverview;

        imgMenuAlarm = findViewById(R.id.img_menu_alarm);
        txtAlarm = findViewById(R.id.txt_alarm);
        imgMenuBattery = findViewById(R.id.img_menu_battery);
        txtBattery = findViewById(R.id.txt_battery);
        imgMenuReport = findViewById(R.id.img_menu_report);
        txtReport = findViewById(R.id.txt_report);
        imgMenuMe = findViewById(R.id.img_menu_me);
        txtMe = findViewById(R.id.txt_me);
    }

    @Override
    protected void onDestroy() {//activity销毁
        super.onDestroy();
        // Undoes the registration made in onCreate.
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * Bottom-menu clicks. Rapid repeats are dropped before changeTabMenu runs.
     */
    @Override
    public void onClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        changeTabMenu(v.getId());
    }

    /**
     * Opens the about screen; a fast double tap opens it once.
     */
    @Override
    public void onAboutClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * Logout: sets the result, puts the logout marker into the IntentUtils instance, starts the
     * login screen, shuts the thread pool and finishes every registered activity.
     */
    @Override
    public void onLogoutClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        setResult(RESULT_OK);
        IntentUtils.getInstance().putObjectExtra("logout");
        startActivity(new Intent(this, LoginActivity.class));
        Log.d(TAG, "关闭线程池");
        // The pool is shut down before the activities finish, so no new background work is started
        // from the closing screens.
        ThreadPoolExecutorUtils.shutdown();

        CloseActivityUtils.finishAllActivity();
    }

    /**
     * Reads the stored token rather than the field, so the caller gets the latest saved value.
     */
    @Override
    public String getTokenContent() {
        String token = FileUtils.getToken(this);
        return token;
    }

    /**
     * Reads the stored site alias rather than the field, for the same reason.
     */
    @Override
    public String getSiteName() {
        String siteName = FileUtils.getSite(this);
        return siteName;
    }

    /**
     * Shows name, role and company only. The six-view variant below also loads the pictures.
     */
    @Override
    public void initUserInfo(TextView txtRole, TextView txtUserName, TextView txtUserCompany) {
        SecondOfToken tokenEntity = TokenUtils.getTokenEntity(token);
        getSiteAndShowUserInfo(txtRole, txtUserName, txtUserCompany, tokenEntity);

    }

    /**
     * Stores the image views for later refreshes from changeTabMenu. Pictures are loaded only when
     * the token parses and a site was chosen.
     */
    @Override
    public void initUserInfo(TextView txtRole,TextView txtUserName,TextView txtUserCompany,ImageView imgAvatar,ImageView imgLogo,ImageView imgPicture) {
        this.imgAvatar=imgAvatar;
        this.imgLogo=imgLogo;
        this.imgPicture=imgPicture;
        SecondOfToken tokenEntity = TokenUtils.getTokenEntity(token);
        // Also stores the three text views, so later refreshes can reuse them.
        LiteSiteRole realSite=getSiteAndShowUserInfo(txtRole, txtUserName, txtUserCompany, tokenEntity);
        //token解析失败或用户未设置任何站点时不显示图片
        if (tokenEntity == null || realSite==null) {
            return;
        }
        //显示头像,logo,bg图片
        showImageInfo(imgAvatar,imgLogo,imgPicture,tokenEntity,realSite);
    }

    /**
     * 获取站点并显示用户信息
     */
    private LiteSiteRole getSiteAndShowUserInfo(TextView txtRole, TextView txtUserName, TextView txtUserCompany,SecondOfToken tokenEntity) {
        // Keeps the views so changeTabMenu can pass them back on the next visit to the me page.
        this.txtRole=txtRole;
        this.txtUserName=txtUserName;
        this.txtUserCompany=txtUserCompany;
        //获取所有站点
        List<LiteSiteRole> sites = null;
        LiteSiteRole realSite = null;
        // With an unparsable token nothing is shown and null is returned.
        if (tokenEntity != null) {
            txtUserName.setText(userName=tokenEntity.getUserName());
            try {
                // A timeout leaves sites null, so role and company stay unchanged and null is
                // returned.
                sites= SiteUtils.getSites(token, this);
            } catch (MySocketTimeoutException e) {
                //在主线程中进行ui操作
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                    }
                });
            }

            // Picks the site whose alias equals the saved site name, or the first site if none
            // matches or no name is saved. With no sites, role and company stay unchanged and null
            // is returned.
            if(sites!=null&&sites.size()>0){
                String siteName = FileUtils.getSite(this);
                if(siteName!=null&&!siteName.isEmpty()){
                    //查找文件里保存的站点
                    for (LiteSiteRole s:sites){
                        if(siteName.equals(s.getAlias())){
                            realSite=s;
                            break;
                        }
                    }
                    //如果文件里的站点不存在，设置为列表中的第一个站点
                    if(realSite==null){
                        realSite=sites.get(0);
                    }
                }else{
                    realSite=sites.get(0);
                }
                // The role string is mapped to display text by getRole.
                txtRole.setText(getRole(realSite.getRole()));
                txtUserCompany.setText(realSite.getAlias());
            }

        }
        return realSite;
    }

    /**
     * Loads three pictures. Each id comes from the token first and is replaced by the server's
     * value when the profile or site request succeeds. Each download runs on its own worker and
     * posts its own message. Only the avatar opens the picture dialog, and a missing id or view
     * posts NoPicture.
     */
    private void showImageInfo(ImageView imgAvatar, ImageView imgLogo, ImageView imgPicture, SecondOfToken tokenEntity, LiteSiteRole realSite) {
        //显示头像
        IUserService userService=new UserServiceImpl();
        Profile profile=null;
        try {
            // Reads the stored token, which may be newer than the field.
            String token=FileUtils.getToken(this);
            Result<Profile> profileResult= userService.getProfile(new StringBuilder("https://api.service.example/").append("api/mine/profile/").toString(),token);
            if(profileResult!=null){
                if(profileResult.isSucceed()){
                    profile=profileResult.getData();
                }else {
                    com.landetix.mpd.entity.utils.Error error = profileResult.getError();
                    ToastUtils.showMsg(this,HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()?res.getString(R.string.error_http_500_internal_server_error):res.getString(R.string.get_profile)+res.getString(R.string.error_un_know),Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            }else{
                ToastUtils.showMsg(this,res.getString(R.string.get_profile)+res.getString(R.string.failed),Toast.LENGTH_LONG);
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this,res.getString(R.string.request_timeout),Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }

        //token里面的用户头像的id
        String avatarFileId=tokenEntity.getAvatar();
        // A failed or timed-out profile request keeps the token's avatar id.
        Log.d(TAG, StringFormatterUtils.format("token里面的个人头像id",avatarFileId));
        //服务器中最新的用户头像的id
        if(profile!=null) {
            avatarFileId = profile.getAvatar();
            Log.d(TAG, StringFormatterUtils.format("服务器中最新个人头像id",avatarFileId));
        }
        if(avatarFileId!=null&&imgAvatar!=null){
            final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/images/").append(avatarFileId);
            // Opened only for the avatar. The Avatar, AvatarError or NoPicture message closes it.
            initPictureDialog(res.getString(R.string.loading));
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //与服务器连接
                    try {
                        byte[] bytes=userService.getImage(url.toString());
                        if(bytes!=null){
                            avatarPicture =PictureConvertTypeUtil.byteArrayToBitmap(bytes);
                            sendMessage(MainActivityMessage.Avatar.ordinal(),R.string.empty);
                        }else{
                            sendMessage(MainActivityMessage.AvatarError.ordinal(),R.string.error_failed);
                        }
                    } catch (MySocketTimeoutException e) {
                        //在主线程中进行ui操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                sendMessage(MainActivityMessage.Error.ordinal(),R.string.empty);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }

                }
            });
        }else{
            // No avatar id or no view: NoPicture closes the picture dialog.
            sendMessage(MainActivityMessage.NoPicture.ordinal(),R.string.error_failed);
        }
        //显示站点logo,和主页背景图片
        //获取站点
        ISiteTreeService siteTreeService = new SiteTreeServiceImpl();
        // The site is fetched again here to get the latest logo and picture ids.
        LiteSiteRole site=null;
        try {
            Result<LiteSiteRole> siteResult = siteTreeService.getSite("https://api.service.example/" + "api/sites/" + siteId, this.token);
            if (siteResult != null) {
                if (siteResult.isSucceed()) {
                    site = siteResult.getData();
                } else {
                    com.landetix.mpd.entity.utils.Error error = siteResult.getError();
                    ToastUtils.showMsg(this, HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode() ? res.getString(R.string.error_http_500_internal_server_error) : res.getString(R.string.get_site) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.get_site) + res.getString(R.string.failed), Toast.LENGTH_LONG);
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }

        //token里面的站点logo图片的id
        String siteLogoFileId=TokenUtils.getLogo(token,realSite.getAlias(),this);
        // realSite is non-null here because initUserInfo returns before calling this method when
        // it is null.
        Log.d(TAG, StringFormatterUtils.format("token里面的站点logo的id",siteLogoFileId));
        //服务器中最新站点logo图片的id
        if(site!=null) {
            // A successful site response wins over the token's logo id, even when it holds null.
            siteLogoFileId = site.getLogo();
            Log.d(TAG, StringFormatterUtils.format("服务器中最新站点logo的id",siteLogoFileId));
        }

        // No dialog is opened for the logo. Its messages go through handlePictureMessage, which
        // may close the avatar's dialog.
        if(siteLogoFileId!=null&&imgLogo!=null){
            final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/images/").append(siteLogoFileId);
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //与服务器连接
                    try {
                        byte[] bytes=userService.getImage(url.toString());
                        if(bytes!=null){
                            logoPicture =PictureConvertTypeUtil.byteArrayToBitmap(bytes);
                            sendMessage(MainActivityMessage.Logo.ordinal(),R.string.empty);
                        }else{
                            sendMessage(MainActivityMessage.LogoError.ordinal(),R.string.error_failed);
                        }
                    } catch (MySocketTimeoutException e) {
                        //在主线程中进行ui操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                sendMessage(MainActivityMessage.Error.ordinal(),R.string.empty);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }

                }
            });
        }else{
            sendMessage(MainActivityMessage.NoPicture.ordinal(),R.string.error_failed);
        }
        //token里面的站点公司项目图片的id
        String sitePictureFileId=TokenUtils.getPicture(token,realSite.getAlias(),this);
        // Same precedence for the company picture: token id first, then the server's id when the
        // site request succeeded.
        Log.d(TAG, StringFormatterUtils.format("token里面的站点公司项目图片的id",sitePictureFileId));
        //服务器中最新站点公司项目图片的id
        if(site!=null) {
            sitePictureFileId = site.getPicture();
            Log.d(TAG, StringFormatterUtils.format("服务器中最新站点公司项目图片的id",sitePictureFileId));
        }

        // The picture's success message carries the load-successful text, so its toast also closes
        // the picture dialog.
        if(sitePictureFileId!=null&&imgPicture!=null){
            final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/images/").append(sitePictureFileId);
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //与服务器连接
                    try {
                        byte[] bytes=userService.getImage(url.toString());
                        if(bytes!=null){
                            bgPicture =PictureConvertTypeUtil.byteArrayToBitmap(bytes);
                            sendMessage(MainActivityMessage.Picture.ordinal(),R.string.load_successful);
                        }else{
                            sendMessage(MainActivityMessage.PictureError.ordinal(),R.string.error_failed);
                        }
                    } catch (MySocketTimeoutException e) {
                        //在主线程中进行ui操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                sendMessage(MainActivityMessage.Error.ordinal(),R.string.empty);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }

                }
            });
        }else{
            sendMessage(MainActivityMessage.NoPicture.ordinal(),R.string.error_failed);
        }
    }

    /**
     * 显示电量列表
     */
    @Override
    public void getSensorBatteryData() {
        // Re-reads a missing token from storage, checks site and token, then fetches the status of
        // every sensor of the site on a worker. The SensorBatteryList branch passes the list to
        // the battery fragment.
        Log.d(TAG, "获取电池电量列表数据");
        if (token == null || token.isEmpty()) {
            token = FileUtils.getToken(this);
        }
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        // A null token passes. A present but invalid one closes every activity.
        if (token != null && !TokenUtils.isValidate(token)) {
            //token失效，关闭所有页面
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }
        final StringBuilder url = new StringBuilder("https://api.service.example/").append("api/assets/sensors/status?siteId=").append(siteId);
        final IBatteryService batteryService = new BatteryServiceImpl();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取电池电量数据"));
                try {
                    // The field is written on the worker and read by the handler after the message
                    // arrives.
                    sensorBatteryResult = batteryService.getSensorBattery(url.toString(), token);
                    if (sensorBatteryResult != null) {
                        sendMessage(MainActivityMessage.SensorBatteryList.ordinal(), R.string.empty);
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }

                } catch (MySocketTimeoutException e) {
                    //在主线程中进行ui操作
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
     * 初始化报告数据
     */
    @Override
    public void showReport(TextView txtMachineCount, TextView txtSensorCount, TextView txtWarningMachineCount, TextView txtWarningCount, TextView txtAlertMachineCount, TextView txtAlertCount, TextView txtDangerMachineCount, TextView txtDangerCount, TextView txtAiMachineCount, TextView txtAiCount,String fromUtc,String toUtc) {// 报告
        // Stores the count views, writes the given UTC dates into the report filter so the report
        // lists and the popup share that range, then loads the statistics on a worker. The
        // ReportList branch fills the views through showReport().
        Log.d(TAG, "显示报告");
        Log.d(TAG, StringFormatterUtils.format("reportFromUtc",fromUtc,"reportToUtc",toUtc));
        if (token == null || token.isEmpty()) {
            token = FileUtils.getToken(this);
        }
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        if (token != null && !TokenUtils.isValidate(token)) {
            //token失效，关闭所有页面
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }

        this.txtMachineCount=txtMachineCount;
        this.txtSensorCount=txtSensorCount;
        this.txtWarningMachineCount=txtWarningMachineCount;
        this.txtWarningCount=txtWarningCount;
        this.txtAlertMachineCount=txtAlertMachineCount;
        this.txtAlertCount=txtAlertCount;
        this.txtDangerMachineCount=txtDangerMachineCount;
        this.txtDangerCount=txtDangerCount;
        this.txtMechAiMachineCount=txtAiMachineCount;
        this.txtMechAiCount=txtAiCount;


        // Writing the range here makes the report popup open on the same dates as the statistics.
        reportMachineMechAiAndAlarmFilter.setFrom(fromUtc);
        reportMachineMechAiAndAlarmFilter.setTo(toUtc);

        final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/sites/").append(siteId).append("/statistics?from=").append(fromUtc).append("&to=").append(toUtc);

        // Closed through handleMessage by the ReportList or Error branch.
        initDialog(null);
        final IReportService reportService = new ReportServiceImpl();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取获取报告数据"));
                try {
                    reportResult = reportService.getReport(url.toString(), token);
                    if (reportResult != null) {
                        sendMessage(MainActivityMessage.ReportList.ordinal(), R.string.empty);
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    //在主线程中进行ui操作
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
     * Passes the site id, user name and region names. regionNames is null before the first
     * RegionList message.
     */
    @Override
    public void onSettingClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        intent.putExtra("siteId", siteId);
        intent.putExtra("userName", userName);
        intent.putStringArrayListExtra("regionNames", regionNames);
        startActivity(intent);
    }

    /**
     * Only administrators may change the company picture and the logo. For anyone else the tap is
     * ignored without feedback. The tapped view is remembered for cropping and upload.
     */
    @Override
    public void onChangeImage(View v) {
        int id = v.getId();
        boolean isAdministrator = TokenUtils.isAdministrator(token, siteName, this);
        //只有管理员可以修改公司图片和logo
        if ((id == R.id.img_company || id == R.id.img_logo) && !isAdministrator) {
            return;
        }
        uploadPicture = (ImageView) v;
        showImageSourceSelectDialog();
    }

    /**
     * 显示选择图片来源的AlertDialog
     */
    private void showImageSourceSelectDialog() {
        // Item order 0 camera, 1 gallery, 2 file matches the switch below. Each choice first
        // explains the permission and asks for it only after the user agrees.
        if (uploadPicture == null) {
            return;
        }

        // The tapped view's id picks the title. Any id other than profile and logo is treated as
        // the company picture.
        int id = uploadPicture.getId();

        String title;

        if (id == R.id.img_profile) {
            title = res.getString(R.string.change_avatar);
        } else {
            if (id == R.id.img_logo) {
                title = res.getString(R.string.change_logo);
            } else {
                title = res.getString(R.string.change_picture);
            }
        }

        String[] choices = new String[]{ res.getString(R.string.txt_source_camera), res.getString(R.string.txt_source_photo), res.getString(R.string.txt_source_file) };

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(choices, (dialog, which) -> {
                    switch (which) {
                        case 0: // 拍照
                            showPermissionPurposeDialog(R.string.txt_camera_purpose_title, R.string.txt_camera_purpose_msg, () -> ensureCameraPermissionThenOpen());
                            break;
                        case 1: // 从相册
                            showPermissionPurposeDialog(R.string.txt_photo_purpose_title, R.string.txt_photo_purpose_msg, () -> ensureStoragePermissionThenOpen(true));
                            break;
                        case 2: // 从文件
                            showPermissionPurposeDialog(R.string.txt_file_purpose_title, R.string.txt_file_purpose_msg, () -> ensureStoragePermissionThenOpen(false));
                            break;
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    /**
     * 展示权限用途说明弹窗，用户同意后继续权限申请
     */
    private void showPermissionPurposeDialog(int titleRes, int msgRes, final Runnable onAgree) {
        // Not cancelable, so the user must choose agree or deny. Deny does nothing more.
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(msgRes)
                .setCancelable(false)
                .setPositiveButton(R.string.txt_agree, (dialog, which) -> {
                    if (onAgree != null) {
                        onAgree.run();
                    }
                })
                .setNegativeButton(R.string.txt_deny, null)
                .show();
    }

    /**
     * 确保已授权相机权限，如无则发起请求
     */
    private void ensureCameraPermissionThenOpen() {
        // Without the permission it requests it and returns. onRequestPermissionsResult opens the
        // camera when permission is granted.
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (status != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 31001);
            return;
        }
        openCamera();
    }

    /**
     * 确保已授权读取外部存储权限，如无则发起请求（相册或文件）
     * @param isGallery true=相册；false=文件
     */
    private void ensureStoragePermissionThenOpen(boolean isGallery) {
        // One read permission serves both gallery and file. The request code remembers which
        // picker to open after the grant.
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (status != PackageManager.PERMISSION_GRANTED) {
            int reqCode = isGallery ? 31002 : 31003;
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, reqCode);
            return;
        }
        if (isGallery) {
            openGallery();
        } else {
            openFile();
        }
    }

    /**
     * 拉起系统相机
     */
    private void openCamera() {
        // Writes the photo to a new timestamped file in the external cache and shares it through
        // FileProvider. The authority must match a provider declared by the app. Any exception is
        // logged and the camera is not started.
        try {
            // 传递一个文件输出 Uri
            File cacheDir = getExternalCacheDir();
            File photo = new File(cacheDir, "upload_" + System.currentTimeMillis() + ".jpg");
            cameraOutputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            // Both grants let the camera app write into the shared file.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 30001);
        } catch (Exception e) {
            Log.e(TAG, StringFormatterUtils.format("openCamera", e.getMessage()));
        }
    }

    /**
     * 拉起系统相册
     */
    private void openGallery() {
        // Picks from the media store's image collection.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 30002);
    }

    /**
     * 拉起系统文件选择器
     */
    private void openFile() {
        // Any app that can return openable image content may answer.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 30003);
    }

    /**
     * 处理权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked, because each request asks for a single
        // permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case 31001: // 相机
                if (granted) {
                    openCamera();
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.txt_permission_denied_camera), Toast.LENGTH_LONG);
                }
                break;
            case 31002: // 相册读权限
                if (granted) {
                    openGallery();
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.txt_permission_denied_storage), Toast.LENGTH_LONG);
                }
                break;
            case 31003: // 文件读权限
                if (granted) {
                    openFile();
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.txt_permission_denied_storage), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * 启动CropImage Activity
     */
    private void launchCropImage(Uri uri) {
        // Square crop for the avatar and the logo. The company picture takes the tapped view's
        // width-to-height ratio. The result comes back to onActivityResult under CropImage's
        // request code.
        if (uri == null || uploadPicture == null) {
            return;
        }
        int id = uploadPicture.getId();

        String title;

        if (id == R.id.img_profile) {
            title = res.getString(R.string.change_avatar);
        } else {
            if (id == R.id.img_logo) {
                title = res.getString(R.string.change_logo);
            } else {
                title = res.getString(R.string.change_picture);
            }
        }

        // Guidelines shown, rectangle shape, zoom automatic, and no multi-touch, rotation or
        // flipping.
        CropImage.ActivityBuilder builder = CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle(title)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setMultiTouchEnabled(false)       // 裁剪区域禁止多指缩放
                .setAutoZoomEnabled(true)          // 自动缩放
                .setAllowRotation(false)           // 不允许旋转
                .setAllowFlipping(false);          // 不允许翻转

        // Runs after the square setting and overrides it with the view's current size.
        if (id == R.id.img_company) {
            builder.setAspectRatio(uploadPicture.getWidth(), uploadPicture.getHeight());
        }

        builder.start(this);
    }

    // 根据返回的字符串获取对应的角色
    private String getRole(String roles) {
        // 获取String数组
        String[] stringArray = res.getStringArray(R.array.role);
        // Maps the three known role strings to entries 0 to 2 of the role array. Anything else
        // gets a fixed fallback text.
        switch (roles) {
            case "administrator":
                roles = stringArray[0];
                break;
            case "operator":
                roles = stringArray[1];
                break;
            case "viewer":
                roles = stringArray[2];
                break;
            default:
                roles = "未知角色";
                break;
        }
        return roles;
    }

    /**
     * Same pattern as the bottom menu: a label id moves the sub-pager and falls through to the
     * position case, which sets the flags and colours. Position 1 also sets
     * hasClickedMachineAlarm, so swiping to the alarm list enables alarm reloads too. The event
     * tab hides the date bar and leaves mechAiShowing unchanged.
     */
    @Override
    public void changeTabMenu(int itemId, ViewPager2 viewPager2, TextView mechAiTextView, TextView machineAlarmTextView,
                              TextView systemEventTextView, LinearLayout loadDataLinearLayout) {
        // 点击标签时先切换页面；传入页面位置 0/1/2 时只更新标签状态
        switch (itemId) {
            case R.id.txt_mechai:
                viewPager2.setCurrentItem(0);
            case 0:
                mechAiShowing = true;
                loadDataLinearLayout.setVisibility(View.VISIBLE);
                mechAiTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
                machineAlarmTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                systemEventTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                break;
            case R.id.txt_machine_alarm:
                viewPager2.setCurrentItem(1);
            case 1:
                hasClickedMachineAlarm = true;
                mechAiShowing = false;
                loadDataLinearLayout.setVisibility(View.VISIBLE);
                mechAiTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                machineAlarmTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
                systemEventTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                break;
            case R.id.txt_system_event:
                viewPager2.setCurrentItem(2);
            case 2:
                loadDataLinearLayout.setVisibility(View.GONE);
                mechAiTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                machineAlarmTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                systemEventTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
                break;
        }
    }

    /**
     * Restarts whichever report list is shown at index 0 with the filter just saved.
     */
    public void loadReportDataByDate() {
        Log.d(TAG, "根据时间范围加载报表报警数据");
        if (reportMechAiShowing) {
            reportMechAiPageIndex = 0;
            getReportMechAiDataTask(reportMechAiPageIndex);
        } else {
            reportAlarmPageIndex = 0;
            getReportMachineAlarmDataTask(reportAlarmPageIndex);
        }
    }

    /**
     * 根据时间范围加载智能诊断数据，点击过机组报警时同时加载报警数据
     */
    @Override
    public void loadDataByDate(String fromUtc, String toUtc) {
        Log.d(TAG, "根据时间范围加载数据");
        // The range is written before the icons are refreshed, so timeCheck sees the new dates.
        machineMechAiAndAlarmFilter.setFrom(fromUtc);
        machineMechAiAndAlarmFilter.setTo(toUtc);
        checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);

        loadMechAiDataByDate(fromUtc, toUtc);

        // Alarms are fetched only after the alarm sub-tab has been shown since the last reset;
        // diagnosis always loads.
        if (hasClickedMachineAlarm) {
            loadMachineAlarmDataByDate(fromUtc, toUtc);
        }
    }

    @Override
    public void loadMachineAlarmDataByDate(String fromDate, String toDate) {
        Log.d(TAG, "根据时间范围,加载站点下设备报警数据");
        Log.d(TAG, StringFormatterUtils.format("fromUtc", fromDate, "toUtc", toDate));
        // Null dates keep the filter's current range. The index always resets to 0.
        if (fromDate != null && toDate != null) {
            machineMechAiAndAlarmFilter.setFrom(fromDate);
            machineMechAiAndAlarmFilter.setTo(toDate);
        }
        // 重置报警页面索引
        alarmPageIndex = 0;

        getMachineAlarmDataTask(alarmPageIndex);
    }

    @Override
    public void initMachineAlarmMenuTitleImageView(ImageView machineAlarmTime,
                                                   ImageView machineAlarmMeasureLocation, ImageView machineAlarmAlarmLevel) {
        timeMachineAlarmImageView = machineAlarmTime;
        measureLocationMachineAlarmImageView = machineAlarmMeasureLocation;
        alarmLevelMachineAlarmImageView = machineAlarmAlarmLevel;

        // Icons are refreshed at once, so a recreated fragment shows the current filter state.
        checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);
    }

    @Override
    public void loadMechAiDataByDate(String fromDate, String toDate) {
        Log.d(TAG, "根据时间范围,加载站点下智能诊断数据");
        Log.d(TAG, StringFormatterUtils.format("fromUtc", fromDate, "toUtc", toDate));
        // Sets the range and restarts the diagnosis list from index 0.
        machineMechAiAndAlarmFilter.setFrom(fromDate);
        machineMechAiAndAlarmFilter.setTo(toDate);
        mechAiPageIndex = 0;
        getMechAiDataTask(mechAiPageIndex);
    }

    @Override
    public void getPreviousPageReportMachineAlarmsOrMechAiDatas() {
        // Routes paging to the list the report page shows.
        if (!reportMechAiShowing) {
            getPreviousPageReportAlarms();
        } else {
            getPreviousPageReportMechAiDatas();
        }
    }

    /**
     * 获取报表上一页机组报警记录数据
     */
    public void getPreviousPageReportAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // At index 0 only a toast appears. Otherwise index - 1 is fetched, and the handler lowers
        // the index after success.
        if (reportAlarmPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表上一页机组报警记录数据"));
                try {
                    // Report alarm pages always use the current severity and the report filter.
                    reportAlarm = getMachineAlarms(reportAlarmPageIndex - 1, currentReportMachineAlarmSeverity, reportMachineMechAiAndAlarmFilter);
                    if (reportAlarm!= null) {
                        reportAlarmDataList = reportAlarm.getContent();
                        if (reportAlarmDataList!= null) {
                            sendMessage(MainActivityMessage.PreviousReportAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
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

    @Override
    public void getNextPageReportMachineAlarmsOrMechAiDatas() {
        if (!reportMechAiShowing) {
            getNextPageReportAlarms();
        } else {
            getNextPageReportMechAiDatas();
        }
    }

    /**
     * 获取报表下一页机组报警记录数据
     */
    public void getNextPageReportAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // 下一页
        if (reportAlarmPageIndex + 1 >= reportAlarmTotalPages) {
            // Example: with 3 report pages on index 2, 2 + 1 >= 3 shows the last-page toast. No
            // pages at all also stops here.
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表下一页机组报警记录数据"));
                try {
                    // The PreviousReportAlarm and NextReportAlarm branches raise or lower the
                    // index only when this succeeds.
                    reportAlarm = getMachineAlarms(reportAlarmPageIndex + 1, currentReportMachineAlarmSeverity, reportMachineMechAiAndAlarmFilter);
                    if (reportAlarm!= null) {
                        reportAlarmDataList = reportAlarm.getContent();
                        if (reportAlarmDataList!= null) {
                            sendMessage(MainActivityMessage.NextReportAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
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

    @Override
    public void getPreviousPageAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Same first-page guard as the report list, using the alarm page's own index.
        if (alarmPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页机组报警记录数据"));
                try {
                    // null severity makes getMachineAlarms use the level boxes of the alarm-page
                    // filter.
                    alarm = getMachineAlarms(alarmPageIndex - 1, null, machineMechAiAndAlarmFilter);
                    if (alarm!= null) {
                        alarmDataList = alarm.getContent();
                        if (alarmDataList!= null) {
                            sendMessage(MainActivityMessage.PreviousAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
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
     * 加载下一页机组报警记录
     */
    @Override
    public void getNextPageAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Page indexes count from zero: with 5 pages the last index is 4, so 4 + 1 >= 5 shows the
        // last-page toast and sends no request; so does an empty list (0 pages).
        if (alarmPageIndex + 1 >= alarmTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页机组报警记录数据"));
                try {
                    // The request runs while the index still points at the current page. NextAlarm
                    // raises it afterwards.
                    alarm = getMachineAlarms(alarmPageIndex + 1, null, machineMechAiAndAlarmFilter);
                    if (alarm != null) {
                        alarmDataList = alarm.getContent();
                        if (alarmDataList != null) {
                            sendMessage(MainActivityMessage.NextAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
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
     * 机组预测结果列表数据点击
     */
    @Override
    public void onMechAiItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only results assessed Ok open the chart. The row object goes through the IntentUtils
        // instance and the ids go as extras.
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, MechAiResultFftAndWaveChartActivity.class);
        ListView listView = (ListView) parent;
        MechAiData mechAiData = (MechAiData) listView.getAdapter().getItem(position);
        if (mechAiData != null) {
            if (mechAiData.getAssessResult() == AssessResultCode.Ok) {
                IntentUtils.getInstance().putObjectExtra(mechAiData);
                // The site name is re-read from storage before it is passed on.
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
        // Routes a report row tap to the alarm or diagnosis handler, matching the list the report
        // page shows.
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
        // Opens the wave chart only when the alarm has a recording and a non-temperature
        // direction. A null direction also gets the temperature toast.
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(this, FftAndWaveChartActivity.class);
        ListView listView = (ListView) parent;
        AlarmModel alarmModel = (AlarmModel) listView.getAdapter().getItem(position);
        if (alarmModel != null) {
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
        // belowView anchors the popup. Unknown column ids do nothing.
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
        // Alarm and diagnosis columns share one popup, anchored under the clicked column.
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

    /**
     * Unlike the alarm variant, the icons are not refreshed here. They update on the next
     * checkMenuTitleImageViewState call.
     */
    @Override
    public void initMechAiMenuTitleImageView(ImageView timeMechAiImageView, ImageView measureLocationMechAiImageView, ImageView alarmLevelMechAiImageView) {
        this.timeMechAiImageView = timeMechAiImageView;
        this.measureLocationMechAiImageView = measureLocationMechAiImageView;
        this.alarmLevelMechAiImageView = alarmLevelMechAiImageView;
    }

    @Override
    public void setPageIndex(TextView pageTextView, int pageIndex, int maxPage, PopupWindowType popupWindowType) {
        Log.d(TAG, "设置页码");
        // Stores the bound and the list type that the OK button will use.
        this.maxPage = maxPage;
        this.popupWindowType = popupWindowType;
        pageSeekBar.setMax(maxPage);
        // Toggles the page popup, so a second tap closes it. Opening writes pageIndex into the
        // box, and onTextChanged then moves the seek bar when the value lies in 1 to maxPage.
        if (isPagePopupWindowShowing()) {
            dismissPagePopWindow();
        } else {
            if (pagePopupWindow != null) {
                pagePopupWindow.showAsDropDown(pageTextView);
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
        // Each opening collapses all sections, reloads the saved filter into the widgets and
        // expands only the date section. A tap while the popup is open just closes it and discards
        // the edits.
        restoreReportImageView();
        restoreReportLinearLayout();
        if (isReportPopupWindowShowing()) {
            dismissReportPopupWindow();
        } else {
            if (reportPopupWindow != null) {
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
        // Same sequence for the alarm-page popup, expanding only the date section.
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
                // Machines, locations and directions open together, because one column covers all
                // three.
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
        // Same grouping for the alarm-page popup.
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
        // Only the level section opens for the level column.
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
        // Alarm-page counterpart: only the level section opens.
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
        if (reportMechAiShowing) { // 机组预测tab显示，显示早期缺陷条件框，隐藏温度条件框
            ckReportEarly.setVisibility(View.VISIBLE);
            ckReportTemperature.setVisibility(View.GONE);
        } else { // 机组预测tab隐藏，显示温度条件框，隐藏早期缺陷条件框
            ckReportEarly.setVisibility(View.GONE);
            ckReportTemperature.setVisibility(View.VISIBLE);
        }
        // Called after showAsDropDown, so the group visibility is corrected on the open popup.
        handleMeasureLocationUI(txtReportSt,llReportSt,txtReportPump,llReportPump,txtReportFan,llReportFan);
    }

    private void handlePopupWindowUI() {
        // The diagnosis list offers early and hides temperature; the alarm list does the opposite.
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

        // Scans every machine set of every region. A set with exactly six children marks the
        // six-location group, and the pump and fan categories mark theirs. With no regions loaded,
        // all three groups are hidden.
        Boolean hasMhcSet, hasPumpSet, hasFanSet;
        hasMhcSet = hasPumpSet = hasFanSet = false;

        Enumeration<String> regionIterator = regionDic.keys();
        while (regionIterator.hasMoreElements()) {
            String region = regionIterator.nextElement();
            Collection<MachineSetDto> machineSetDtos = regionDic.get(region);
            for (MachineSetDto machineSetDto : machineSetDtos) {
                if (machineSetDto.getChildren().size() == 6) {
                    hasMhcSet = true;
                }
                if (machineSetDto.getCategory().equals(MachineSetCategory.PumpSet)) {
                    hasPumpSet = true;
                }
                if (machineSetDto.getCategory().equals(MachineSetCategory.FanSet)) {
                    hasFanSet = true;
                }
            }
        }

        // Groups without a matching machine set are hidden, and groups with one are shown again,
        // so a group hidden on an earlier opening returns once matching sets load.
        if (!hasMhcSet) {
            txtSt.setVisibility(View.GONE);
            llSt.setVisibility(View.GONE);
        } else {
            txtSt.setVisibility(View.VISIBLE);
            llSt.setVisibility(View.VISIBLE);
        }
        if (!hasPumpSet) {
            txtPump.setVisibility(View.GONE);
            llPump.setVisibility(View.GONE);
        } else {
            txtPump.setVisibility(View.VISIBLE);
            llPump.setVisibility(View.VISIBLE);
        }
        if (!hasFanSet) {
            txtFan.setVisibility(View.GONE);
            llFan.setVisibility(View.GONE);
        } else {
            txtFan.setVisibility(View.VISIBLE);
            llFan.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断汇报筛选字段窗口是否开放
     *
     * @return 汇报筛选字段窗口开放状态
     */
    private boolean isReportPopupWindowShowing() {
        // Used by the show methods so a tap on an open popup closes it.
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
        // Puts every report arrow back to down before a section is expanded.
        imgReportDateArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
        imgReportLevelArrow.setImageResource(R.drawable.down_arrow_btn);
    }

    /**
     * Puts every alarm-page arrow back to down.
     */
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
        // Collapses every report section before the show method expands the relevant ones.
        llReportDate.setVisibility(View.GONE);
        llReportMachines.setVisibility(View.GONE);
        llReportMeasureLocation.setVisibility(View.GONE);
        llReportDirection.setVisibility(View.GONE);
        llReportLevel.setVisibility(View.GONE);
    }

    /**
     * Collapses every alarm-page section.
     */
    private void restoreLinearLayout() {
        llDate.setVisibility(View.GONE);
        llMachines.setVisibility(View.GONE);
        llMeasureLocation.setVisibility(View.GONE);
        llDirection.setVisibility(View.GONE);
        llLevel.setVisibility(View.GONE);
    }

    /**
     * Dismissing alone never saves; only the OK button writes the filter.
     */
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
        // One flag sets both the boxes' enabled state and the filter's level checks. true enables
        // and checks all three. false disables and unchecks them, and getReportAlarms then checks
        // the chosen level.
        ckReportWarning.setEnabled(enabled);
        ckReportAlert.setEnabled(enabled);
        ckReportDanger.setEnabled(enabled);
        List<AlamLevel> alamLevels = reportMachineMechAiAndAlarmFilter.getAlamLevels();
        alamLevels.get(0).setChecked(enabled);
        alamLevels.get(1).setChecked(enabled);
        alamLevels.get(2).setChecked(enabled);
    }

    @Override
    public void getReportAlarms(View view, TextView txtReportAlarmListTitle, LinearLayout llReportAlarmList, TextView txtMenuDescription, ImageView timeReportMachineAlarmImageView, ImageView measureLocationReportMachineAlarmImageView, ImageView alarmLevelReportMachineAlarmImageView) {
        // Handles the four report summary tiles: diagnosis opens the diagnosis list with all
        // levels, while warning, alert and danger open the alarm list fixed to that severity. The
        // icon views are stored first so checkReportMenuTitleImageViewState can update them.
        this.timeReportMachineAlarmImageView = timeReportMachineAlarmImageView;
        this.measureLocationReportMachineAlarmImageView = measureLocationReportMachineAlarmImageView;
        this.alarmLevelReportMachineAlarmImageView = alarmLevelReportMachineAlarmImageView;

        switch (view.getId()) {

            case R.id.ll_mechai://智能诊断
                // 改变报表警报级别
                changeReportAlarmLevelCheckBoxState(true);
                // Diagnosis tile: every level stays selectable, and the list restarts at index 0.
                llReportAlarmList.setVisibility(View.VISIBLE);
                txtReportAlarmListTitle.setText(res.getString(R.string.txt_report_ai));
                txtMenuDescription.setText(res.getString(R.string.txt_mechai));
                txtReportAlarmListTitle.setTextColor(ContextCompat.getColor(this, R.color.second_foreground));

                reportMechAiShowing = true;
                reportMechAiPageIndex = 0;
                getReportMechAiDataTask(0);
                break;

            case R.id.ll_warning://警告
                // 改变报表警报级别
                changeReportAlarmLevelCheckBoxState(false);
                ((AlamLevel) reportMachineMechAiAndAlarmFilter.getAlamLevels().get(0)).setChecked(true);
                // Severity tile: only the matching level stays checked. The boxes are disabled,
                // and currentReportMachineAlarmSeverity carries the level into the request.
                llReportAlarmList.setVisibility(View.VISIBLE);
                txtReportAlarmListTitle.setText(res.getString(R.string.txt_report_warning));
                txtMenuDescription.setText(res.getString(R.string.txt_machine_alarm_description));
                txtReportAlarmListTitle.setTextColor(ContextCompat.getColor(this, R.color.yellow));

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
            // Set after the check above, so the level icon always ends plain after a tile tap.
            this.alarmLevelReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
        }
    }

    /**
     * @description 机组报警
     */
    private void getMachineAlarmDataTask(int alarmPageIndex) {
        // Stores the index and fetches that page on a worker. The runnable reads the parameter,
        // which shadows the field, so later changes to the field do not affect this request. No
        // dialog is opened, matching the AlarmList branch, which closes none.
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
        // Always loads index 0. The EventList branch then updates the fragment.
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
        // Checks the site and token on the main thread, empties the fragment's list, opens the
        // dialog and fetches with the current severity. reportFragment must already exist, and the
        // RegionList branch creates it.
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        } else {
            if (this.token != null && !TokenUtils.isValidate(this.token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
            } else {
                // Stores the index here; the runnable reads the parameter, as in
                // getMachineAlarmDataTask.
                this.reportAlarmPageIndex = reportAlarmPageIndex;
                reportFragment.updateMachineAlarmList(null, null);
                initDialog(null);
                ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表,机组报警记录数据"));
                        try {
                            reportAlarm = getMachineAlarms(reportAlarmPageIndex, currentReportMachineAlarmSeverity, reportMachineMechAiAndAlarmFilter);
                            if (reportAlarm != null) {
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
        // Same as getMachineAlarmDataTask, but for the alarm page's diagnosis list.
        this.mechAiPageIndex = mechAiPageIndex;
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取预警界面,机组指定时间范围内,智能诊断数据"));
                try {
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
        // Same checks and flow as getReportMachineAlarmDataTask, but for the report diagnosis
        // list, which uses reportEarlyChecked.
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return;
        } else {
            if (this.token != null && !TokenUtils.isValidate(this.token)) {
                setResult(RESULT_OK);
                CloseActivityUtils.finishAllActivity();
            } else {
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
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // The tapped machine set goes through the IntentUtils instance. Category, structure,
        // region and the region list go as extras.
        MachineSetDto machineTreeNode = (MachineSetDto) ((ListView) parent).getAdapter().getItem(position);
        IntentUtils.getInstance().putObjectExtra(machineTreeNode);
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
        // Highlights the row and lists the region's machines sorted by alias.
        if (regionDic != null) {
            RegionListAdapter regionAdapter = (RegionListAdapter) ((ListView) parent).getAdapter();
            regionAdapter.setSelectItem(position);
            regionAdapter.notifyDataSetInvalidated();
            selectedRegionName = (String) regionAdapter.getItem(position);
            sortMachines(lvMachineList, selectedRegionName);
        }
    }

    @Override
    public void onPerformItemClick(List<String> machines, ListView machineListView) {
        // Lists the first region's machines. The list must have at least one entry.
        sortMachines(machineListView, machines.get(0));
    }

    private void sortMachines(ListView listView, String regionName) {
        Log.i(TAG, StringFormatterUtils.format("所属区域是", regionName));
        // Copies the region's collection into a new list before sorting, so the dictionary keeps
        // its own order. An unknown region leaves the list view unchanged.
        Dictionary<String, Collection<MachineSetDto>> dic = this.regionDic;
        if (dic == null) {
            LogUtils.sendToServer("regionDic is null");
            return;
        }
        Collection<MachineSetDto> machines = dic.get(regionName);
        if (machines == null) {
            return;
        }
        AlphanumComparatorUtils comparator = new AlphanumComparatorUtils();
        List<MachineSetDto> machineList = new ArrayList<>(machines);
        // Sorts by alias with the alphanumeric comparator and installs a new adapter.
        machineList.sort(Comparator.comparing(TreeNode::getAlias, comparator));
        listView.setAdapter(new MachineListAdapter(this, machineList));
    }

    // 添加设备按钮点击事件
    @Override
    public void onAddMachineClick() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Clears the sensors held by SensorUtils before the add screen opens.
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
        // Manual reload through the same path as onResume.
        initPager();
    }

    @Override
    public void loadSystemEventData() {
        // Restarts the event list at index 0.
        getSystemEventDataTask();
    }

    @Override
    public void getPreviousPageMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Same first-page guard and deferred index change as the alarm paging.
        if (mechAiPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页智能诊断记录数据"));
                try {
                    mechAi = getMechaiDatas(mechAiPageIndex - 1, machineMechAiAndAlarmFilter);
                    if (mechAi != null) {
                        mechAiDataList = mechAi.getContent();
                        if (mechAiDataList != null) {
                            sendMessage(MainActivityMessage.PreviousMechAi.ordinal(), R.string.load_successful);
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

    @Override
    public void getNextPageSystemEvents() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // The last page is reached when index + 1 reaches the total. For example, with 5 pages the
        // valid indices are 0 to 4, and at index 4 this shows the last-page toast.
        if (systemEventPageIndex + 1 >= systemEventTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页系统事件记录数据"));
                try {
                    // The NextEvent branch raises the index only after this succeeds.
                    systemEvent = getSystemEvents(systemEventPageIndex + 1);
                    if (systemEvent != null) {
                        systemEventDataList = systemEvent.getContent();
                        if (systemEventDataList != null) {
                            sendMessage(MainActivityMessage.NextEvent.ordinal(), R.string.load_successful);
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

    @Override
    public void getPreviousPageSystemEvents() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // At index 0 only a toast appears. Otherwise index - 1 is fetched and PreviousEvent lowers
        // the index.
        if (systemEventPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页机组报警记录数据"));
                try {
                    systemEvent = getSystemEvents(systemEventPageIndex - 1);
                    if (systemEvent != null) {
                        systemEventDataList = systemEvent.getContent();
                        if (systemEventDataList != null) {
                            sendMessage(MainActivityMessage.PreviousEvent.ordinal(), R.string.load_successful);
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

    @Override
    public void getNextPageMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Example: with 4 pages on index 3, 3 + 1 >= 4 stops with the last-page toast.
        if (mechAiPageIndex + 1 >= mechAiTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页智能诊断记录数据"));
                try {
                    mechAi = getMechaiDatas(mechAiPageIndex + 1, machineMechAiAndAlarmFilter);
                    if (mechAi != null) {
                        mechAiDataList = mechAi.getContent();
                        if (mechAiDataList != null) {
                            sendMessage(MainActivityMessage.NextMechAi.ordinal(), R.string.load_successful);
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

    public void getNextPageReportMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Report diagnosis paging uses its own index and total, and the report filter.
        if (reportMechAiPageIndex + 1 >= reportMechAiTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页报表智能诊断记录数据"));
                try {
                    reportMechAi = getMechaiDatas(reportMechAiPageIndex + 1, reportMachineMechAiAndAlarmFilter);
                    if (reportMechAi != null) {
                        reportMechAiDataList = reportMechAi.getContent();
                        if (reportMechAiDataList != null) {
                            sendMessage(MainActivityMessage.NextReportMechAi.ordinal(), R.string.load_successful);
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

    public void getPreviousPageReportMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // At index 0 only a toast appears; no request is sent.
        if (reportMechAiPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页报表智能诊断记录数据"));
                try {
                    reportMechAi = getMechaiDatas(reportMechAiPageIndex - 1, reportMachineMechAiAndAlarmFilter);
                    if (reportMechAi != null) {
                        reportMechAiDataList = reportMechAi.getContent();
                        if (reportMechAiDataList != null) {
                            sendMessage(MainActivityMessage.PreviousReportMechAi.ordinal(), R.string.load_successful);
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

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        //如果操作被用户取消时，直接返回，不进行任何操作
        if (resultCode == RESULT_CANCELED) {
            // A cancelled result returns before super and before any branch, so the crop branch
            // never sees it.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The camera result is cropped from the shared file Uri, not from the returned intent.
            case 30001:
                //  从系统相机返回的图片，需要进行图片的裁剪
                if (resultCode == RESULT_OK) {
                    if (cameraOutputUri != null) {
                        launchCropImage(cameraOutputUri);
                    }
                }
                break;
            // Gallery and file results share one path and crop the returned Uri.
            case 30002:
            case 30003:
                //  选择完图片后返回，需要进行图片的裁剪
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    launchCropImage(data.getData());
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // 裁剪图片后返回，需要进行上传图片的操作
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The view id is read now and passed to the worker, which fixes the endpoint
                    // even if another view is tapped during the upload.
                    final int imgId = uploadPicture.getId();
                    Uri resultUri = activityResult.getUri();
                    final String photo = resultUri.getPath();
                    long length = new File(photo).length();
                    Log.d(TAG, StringFormatterUtils.format("裁剪后图片大小", String.valueOf(length / 1024D), "KB字节"));
                    try {
                        // The stream is closed after decoding. The bitmap is shown only after the
                        // upload succeeds.
                        try (InputStream inputStream = getContentResolver().openInputStream(resultUri)) {
                            bitmap = BitmapFactory.decodeStream(inputStream);
                        }
                        // Closed through handleMessage by the Image or Error message that the
                        // upload posts.
                        initDialog(res.getString(R.string.uploading_images));
                        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "上传图片"));
                                try {
                                    uploadImage(photo, imgId);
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
                    } catch (Exception e) {
                        // Any failure opening or decoding the cropped file is logged and reported
                        // to the user, and no upload is started.
                        Log.e(TAG, LogUtils.getErrorMessage(e.getMessage()));
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_failed);
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Log.e(TAG, StringFormatterUtils.format("onActivityResult", activityResult.getError().toString()));
                }
                break;
        }
    }

    /**
     * 上传更改后的图片
     *
     * @param imgId 需要更改的图片Id
     */
    private void uploadImage(final String photo, final int imgId) throws MySocketTimeoutException {
        // Runs on a worker. A missing site id posts Error, and an invalid token closes every
        // activity. Otherwise it uploads to the endpoint chosen by the view id: profile goes to
        // the user's avatar, logo to the site logo and anything else to the site picture.
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        if (token != null) {
            if (!TokenUtils.isValidate(token)) {
                setResult(RESULT_OK);
                // 结束所有Activity
                CloseActivityUtils.finishAllActivity();
                return;
            }
        }
        IUserService userService = new UserServiceImpl();
        StringBuilder url = new StringBuilder("https://api.service.example/");
        if (imgId == R.id.img_profile) {
            url.append("api/mine/avatar");
        } else if (imgId == R.id.img_logo) {
            url.append("api/sites/").append(siteId).append("/logo");
        } else {
            url.append("api/sites/").append(siteId).append("/picture");
        }
        // A null result posts a generic failure.
        Result<Object> result = userService.changeImage(url.toString(), photo, token);
        if (result == null) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_failed);
            return;
        }
        if (result.isSucceed()) {
            Object data = result.getData();
            Log.d(TAG, StringFormatterUtils.format("更新图片后返回数据", String.valueOf(data)));
            // 更新图片后，更新token
            StringBuilder refreshTokenUrl = new StringBuilder("https://api.service.example/");
            // A successful upload is followed by a token refresh. The new token replaces the field
            // and is saved before the Image message shows the bitmap.
            refreshTokenUrl.append("api/mine/token/refresh");
            Result<String> result1 = userService.refreshToken(refreshTokenUrl.toString(), token);
            if (result1 == null) {
                sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_failed);
                return;
            }
            if (result1.isSucceed()) {
                token = result1.getData();
                // The Image message is posted only when the refreshed token is non-empty.
                if (token != null && !token.isEmpty()) {
                    FileUtils.saveToken(this, token);
                    sendMessage(MainActivityMessage.Image.ordinal(), R.string.uploadImage_successful);
                }
            } else {
                // A failed refresh logs the error and reports either the 500 text or the token
                // text joined with the generic failure text.
                com.landetix.mpd.entity.utils.Error error = result1.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                String errorMessage;
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                    errorMessage = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    errorMessage = res.getString(R.string.get_token) + res.getString(R.string.error_un_know);
                }
                sendMessage(MainActivityMessage.Error.ordinal(), errorMessage);
            }
        } else {
            com.landetix.mpd.entity.utils.Error error = result.getError();
            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
            String errorMessage;
            int code = error.getCode();
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                errorMessage = res.getString(R.string.error_http_500_internal_server_error);
            } else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
                // A 400 response puts the server's detail in front of the failure text; other
                // codes get the 500 text or the generic one.
                errorMessage = error.getDetail() + res.getString(R.string.upload_images) + res.getString(R.string.failed);
            } else {
                errorMessage = res.getString(R.string.upload_images) + res.getString(R.string.error_un_know);
            }
            sendMessage(MainActivityMessage.Error.ordinal(), errorMessage);
        }
    }
}
