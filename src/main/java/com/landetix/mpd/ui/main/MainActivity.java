package com.landetix.mpd.ui.main;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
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
import com.landetix.mpd.utils.data.message.PopupWindowType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Dictionary;
import java.util.List;

/**
 * This activity is the single click handler for every fragment it hosts. Each fragment interface
 * it implements adds callbacks this class must answer.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {

    //Request for upload picture
    private static final int REQ_IMAGE_SRC_CAMERA = 30001;
    /**
     * Every image request code here and in the permission group below must stay distinct, so a
     * returned result or permission reply maps to exactly one request. FragmentActivity rejects
     * request codes that do not fit in the lower 16 bits, so keep them below 65536; 30003 and
     * 31003 both fit.
     */
    private static final int REQ_IMAGE_SRC_GALLERY = 30002;
    private static final int REQ_IMAGE_SRC_FILE = 30003;

    /**
     * Permission codes use the 3100x range and image sources use 3000x. Each permission code pairs
     * with the image source that has the same last digit, e.g. 31001 with 30001 for the camera.
     */
    private static final int REQ_PERM_IMAGE_CAMERA = 31001;
    private static final int REQ_PERM_IMAGE_GALLERY = 31002;
    private static final int REQ_PERM_IMAGE_FILE = 31003;

    private static final String TAG;

    /**
     * A separate dialog shows progress for picture work, so it can be shown or dismissed without
     * touching the general progress dialog.
     */
    private Dialog progressDialog;
    private Dialog progressPictureDialog;

    /**
     * Bitmaps held in fields stay referenced for as long as the activity is, so they are not
     * reclaimed while it lives.
     */
    private Bitmap avatarPicture;

    private ViewPager2 vp;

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

    private PopupWindow reportPopupWindow;

    //The Severity filter of main page machine alarm data
    private RadioGroup rgFilterMachines;
    //The Severity filter of report machine alarm data
    private RadioGroup rgReportFilterMachines;

    // machine alarm to mechai checkbox
    private CheckBox ckReportAlert;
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
     * The report popup has its own copy of every filter checkbox (ckReport*), apart from the main
     * page set (ck*). This way, checking a box in one filter never changes the other.
     */
    private CheckBox ckReportFanDe;
    private CheckBox ckReportFanNde;
    private CheckBox ckReportMotorDe;
    private CheckBox ckReportMotorNde;
    private CheckBox ckReportPumpDe;
    private CheckBox ckReportPumpNde;
    private CheckBox ckReportTransmissionIn;
    private CheckBox ckReportTransmissionOut;

    private CheckBox ckReportTemperature;
    private CheckBox ckReportVertical;
    private CheckBox ckReportHorizontal;
    private CheckBox ckReportAxial;

    private ListView listViewReportMachinesFilter;

    private CheckBox ckFanDe;
    private CheckBox ckFanNde;
    private CheckBox ckMotorDe;
    private CheckBox ckMotorNde;
    private CheckBox ckPumpDe;
    private CheckBox ckPumpNde;
    private CheckBox ckTransmissionIn;
    private CheckBox ckTransmissionOut;

    private CheckBox ckTemperature;
    private CheckBox ckVertical;
    private CheckBox ckHorizontal;
    private CheckBox ckAxial;

    private ListView listViewMachinesFilter;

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

    private ImageView imgMenuCurrent;
    private TextView txtCurrent;
    private LinearLayout llFan;
    private LinearLayout llPump;
    private LinearLayout llSt;
    private TextView txtFan;
    private TextView txtPump;
    private TextView txtSt;
    private LinearLayout llDate;
    private LinearLayout llLevel;
    private LinearLayout llDirection;
    private LinearLayout llMeasureLocation;
    private LinearLayout llMachines;

    private LinearLayout llImgDateArrow;
    private LinearLayout llImgLevelArrow;
    private LinearLayout llImgDirectionArrow;
    private LinearLayout llImgMeasureLocationArrow;
    private LinearLayout llImgMachinesArrow;

    private ImageView imgReportDateArrow;
    private ImageView imgReportLevelArrow;
    private ImageView imgReportDirectionArrow;
    private ImageView imgReportMeasureLocationArrow;
    private ImageView imgReportMachinesArrow;

    private PopupWindowType popupWindowType;

    private ImageView measureLocationMachineAlarmImageView;
    private ImageView timeMachineAlarmImageView;
    private ImageView alarmLevelMachineAlarmImageView;
    private ImageView measureLocationMechAiImageView;
    private ImageView timeMechAiImageView;
    private ImageView alarmLevelMechAiImageView;
    private ImageView timeReportMachineAlarmImageView;
    private ImageView measureLocationReportMachineAlarmImageView;
    private ImageView alarmLevelReportMachineAlarmImageView;

    private LinearLayout llReportMeasureLocation;
    private LinearLayout llReportDate;
    private LinearLayout llReportLevel;
    private LinearLayout llReportDirection;
    private LinearLayout llReportMachines;

    private LinearLayout llReportImgDateArrow;
    private LinearLayout llReportImgDirectionArrow;
    private LinearLayout llReportImgLevelArrow;
    private LinearLayout llReportImgMachinesArrow;
    private LinearLayout llReportImgMeasureLocationArrow;

    private PopupWindow pagePopupWindow;

    private ImageView imgMachinesArrow;
    private ImageView imgDateArrow;
    private ImageView imgLevelArrow;
    private ImageView imgDirectionArrow;
    private ImageView imgMeasureLocationArrow;

    /**
     * Upper bound for the page picker, apart from the per-list total page counts below.
     */
    private int maxPage;

    private String token;
    private String userName;

    private Result<List<SensorBattery>> sensorBatteryResult;

    private List<AlarmData> alarmDataList;

    private AlarmFragment alarmFragment;

    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;

    /**
     * The report severity filter starts at Warning until the user picks another level.
     */
    private AlarmSeverity currentReportMachineAlarmSeverity = AlarmSeverity.Warning;

    /**
     * Each list (alarm, report alarm, MechAi, report MechAi, system event) keeps its own page
     * index and total pages. Paging one list leaves the others where they were.
     */
    private int alarmPageIndex;
    private SeekBar pageSeekBar;
    private EditText pageEditText;
    private Button btnPageCancel;
    private Button btnPageOk;

    private int alarmTotalPages;

    private int reportAlarmPageIndex;
    private int reportAlarmTotalPages;

    private List<AlarmData> reportAlarmDataList;

    /**
     * The report has its own filter object, apart from machineMechAiAndAlarmFilter, so report
     * queries and main page queries do not share criteria.
     */
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;

    private boolean reportMechAiShowing = false;

    /**
     * Starts false and is kept apart from the showing flags above.
     */
    private boolean hasClickedMachineAlarm = false;

    private BatteryFragment batteryFragment;

    private ReportFragment reportFragment;

    private List<MechAiData> mechAiDataList;
    private int mechAiPageIndex;
    private int mechAiTotalPages;

    private List<MechAiData> reportMechAiDataList;
    private int reportMechAiPageIndex;
    private int reportMechAiTotalPages;

    private TextView txtMechAiCount;
    private TextView txtAlertCount;
    private TextView txtWarningCount;
    private TextView txtDangerCount;

    private TextView txtMechAiMachineCount;
    private TextView txtAlertMachineCount;
    private TextView txtWarningMachineCount;
    private TextView txtDangerMachineCount;

    private EditText editTextToDate;
    private EditText editTextFromDate;
    private Button btnOk;
    private Button btnCancel;

    private EditText editTextReportFromDate;
    private EditText editTextReportToDate;
    private Button btnReportOk;
    private Button btnReportCancel;

    private TextView txtRole;
    private TextView txtUserCompany;
    private TextView txtUserName;

    /**
     * The main page starts with MechAi showing, while reportMechAiShowing starts false. The two
     * flags are tracked separately.
     */
    private boolean mechAiShowing = true;

    private SystemEvent systemEvent;

    private List<SystemEventData> systemEventDataList;
    private int systemEventPageIndex;
    private int systemEventTotalPages;

    private Bitmap bitmap;

    private Uri cameraOutputUri;

    private ImageView imgAvatar;
    private ImageView uploadPicture;
    private Bitmap bgPicture;
    private Bitmap logoPicture;

    private ImageView imgPicture;
    private ImageView imgLogo;

    private Alarm alarm;
    private Alarm reportAlarm;
    private MechAi mechAi;
    private MechAi reportMechAi;

    private boolean showEarly;

    private Dictionary<String, Collection<MachineSetDto>> regionDic;
    /**
     * Region names are kept as an ArrayList because Dictionary only exposes its keys as an
     * Enumeration.
     */
    private ArrayList<String> regionNames;

    private String selectedRegionName;

    private String siteName;

    private String siteId;

    private TextView txtSensorCount;

    private TextView txtMachineCount;

    private Result<Report> reportResult;
}
