package com.landetix.mpd.ui.structure.machine;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.MeasureDirectionCode;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.Direction;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.filter.MeasureLocation;
import com.landetix.mpd.entity.machine.MachineSetCategory;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.machine.StructureType;
import com.landetix.mpd.entity.measurelocation.MeasureDirectionDto;
import com.landetix.mpd.entity.measurelocation.MeasureLocationCode;
import com.landetix.mpd.entity.measurelocation.MeasureLocationDto;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.entity.region.RegionDto;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.SiteDto;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.service.impl.AlarmServiceImpl;
import com.landetix.mpd.service.impl.EventServiceImpl;
import com.landetix.mpd.service.impl.MechAiServiceImpl;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.chart.ChartActivity;
import com.landetix.mpd.ui.data.chart.FftAndWaveChartActivity;
import com.landetix.mpd.ui.data.chart.MechAiResultFftAndWaveChartActivity;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.utils.adapter.AllFragmentPagerAdapter;
import com.landetix.mpd.utils.adapter.MachineFilterListAdapter;
import com.landetix.mpd.utils.adapter.MeasureLocationListAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.SeverityUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.UnitUtils;
import com.landetix.mpd.utils.data.message.MachineDetailActivityMessage;
import com.landetix.mpd.utils.data.message.PopupWindowType;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * 单台机组页面
 */
public class MachineDetailActivity extends AppCompatActivity implements
        MechAiFragment.OnClickListener,
        MachineAlarmFragment.OnClickListener,
        SystemEventFragment.OnClickListener {
    private static final String TAG = "MachineDetailActivity";
    /**
     * 是否第一次进入页面
     */
    private boolean isFirst = true;
    /**
     * 全局配置
     */
    private Resources res;

    // ToolBar
    private ImageView imgBack;
    /**
     * The refresh button fetches the site tree again to pick up a newer copy of this machine set,
     * then redraws it and reloads today's MechAi page.
     */
    private ImageView imgRefresh;

    // 机组其中之一传感器右侧布局
    private LinearLayout llSensor1;
    private LinearLayout llSensor2;
    private LinearLayout llSensor3;
    private LinearLayout llSensor4;
    private TextView txtSensor1;
    private TextView txtSensor2;
    private TextView txtSensor3;
    private TextView txtSensor4;
    // 背景颜色区域View
    private View viewSensor1;
    private View viewSensor2;
    private View viewSensor3;
    private View viewSensor4;
    /**
     * Temperature, horizontal, axial and vertical value texts for panels 1 to 4.
     * showSpecificMeasureLocation fills them from the location's alarms, matched by target name,
     * and writes "-" in gray when the sensor counts as offline.
     */
    private TextView txtSensor1Temperature;
    private TextView txtSensor2Temperature;
    private TextView txtSensor3Temperature;
    private TextView txtSensor4Temperature;
    private TextView txtSensor1Horizontal;
    private TextView txtSensor2Horizontal;
    private TextView txtSensor3Horizontal;
    private TextView txtSensor4Horizontal;
    private TextView txtSensor1Axial;
    private TextView txtSensor2Axial;
    private TextView txtSensor3Axial;
    private TextView txtSensor4Axial;
    private TextView txtSensor1Vertical;
    private TextView txtSensor2Vertical;
    private TextView txtSensor3Vertical;
    private TextView txtSensor4Vertical;
    private TextView txtSensor1MechAi;
    private TextView txtSensor2MechAi;
    private TextView txtSensor3MechAi;
    private TextView txtSensor4MechAi;

    /**
     * Severity arrows beside each panel's temperature, set through SeverityUtils.showAlarmArrow;
     * offline panels get the arrow for AlarmSeverity.Unknown.
     */
    private ImageView imgTemperature1;
    private ImageView imgTemperature2;
    private ImageView imgTemperature3;
    private ImageView imgTemperature4;

    /**
     * Severity arrows for each panel's horizontal (H), axial (A) and vertical (V) values, filled
     * by showMeasureLocation together with the matching text.
     */
    private ImageView imgSensor1H;
    private ImageView imgSensor2H;
    private ImageView imgSensor3H;
    private ImageView imgSensor4H;
    private ImageView imgSensor1A;
    private ImageView imgSensor2A;
    private ImageView imgSensor3A;
    private ImageView imgSensor4A;
    private ImageView imgSensor1V;
    private ImageView imgSensor2V;
    private ImageView imgSensor3V;
    private ImageView imgSensor4V;
    /**
     * MechAi state image per panel: the MechAi severity arrow when the assessment is Ok, otherwise
     * a gray rectangle; an offline sensor also gets the gray rectangle.
     */
    private ImageView imgSensor1MechAi;
    private ImageView imgSensor2MechAi;
    private ImageView imgSensor3MechAi;
    private ImageView imgSensor4MechAi;
    /**
     * Used instead of the four panels for generic machines and for machines with 6 or 8 locations.
     * Only that path binds it, and only the other path binds the panel fields, so the set that is
     * not used stays null.
     */
    private ListView listViewMeasureLocations;

    // 机组图片
    private ImageView imgMachine;
    /**
     * Visible only when TokenUtils reports an operator or administrator role for the site; it
     * opens MachineActivity for the same site and region.
     */
    private ImageView imgAddMachine;

    // 图表
    private LinearLayout llMenuDate;
    /**
     * Tab headers over the pager. The selected header gets the second_foreground background and
     * the other two get third_bg, both on click and in onPageSelected.
     */
    private TextView txtMechAi;
    private TextView txtMachineAlarm;
    private TextView txtSystemEvent;
    /**
     * Pages 0, 1 and 2 are the MechAi, machine alarm and system event fragments, in the order they
     * are added to fragments in initCommonComponent; the tab clicks and onPageSelected depend on
     * that order.
     */
    private ViewPager2 vpMechaiAlarmEvent;
    private MechAiFragment mechAiFragment;
    private MachineAlarmFragment machineAlarmFragment;
    private SystemEventFragment systemEventFragment;

    /**
     * The same list is given to the pager adapter at creation and handed back to updateFragments
     * after each data update.
     */
    private List<Fragment> fragments;
    private AllFragmentPagerAdapter allFragmentPagerAdapter;

    /**
     * MechAi和MachineAlarm,SystemEvent更多按钮处理
     */
    private Alarm alarm;
    /**
     * Last fetched page and its content for each tab. The reload tasks write these from worker
     * threads before posting a Refresh message, and the handler reads them there; Previous and
     * Next results arrive inside the message and are copied in on the main thread.
     */
    private List<AlarmData> alarmDataList;
    private MechAi mechAi;
    private List<MechAiData> mechAiDataList;
    private SystemEvent systemEvent;
    private List<SystemEventData> systemEventDataList;
    /**
     * Total page counts taken from the last page received on each tab. They start at 0, so the
     * next-page checks refuse to page forward until a first page has arrived.
     */
    private int mechAiTotalPages;
    private int alarmTotalPages;
    private int systemEventTotalPages;

    // 页码相关
    private PopupWindow pagePopupWindow;
    /**
     * Page-jump input and seek bar are kept in step: typing a number from 1 to maxPage moves the
     * bar, and moving the bar rewrites the text.
     */
    private EditText pageEditText;
    private SeekBar pageSeekBar;
    /**
     * Filter popup shared by the time, location and level column headers of both the MechAi and
     * the alarm tab; one instance, refilled from the saved filter each time it opens.
     */
    private PopupWindow popupWindow;
    private Button btnCancel;
    private Button btnOk;
    private Button btnPageCancel;
    private Button btnPageOk;
    /**
     * Zero-based page indexes sent to the server. Reloads and page jumps set them before the
     * fetch; Previous and Next change them by one in the handler, only after a page has arrived,
     * so a failed fetch leaves them as they were.
     */
    private int mechAiPageIndex;
    private int alarmPageIndex;
    private int systemEventPageIndex;

    // 底部日期搜索
    private TextView txtDay;
    private TextView txtWeek;
    private TextView txtMonth;
    private TextView txtYear;

    // 记录底部日期哪个被选中,默认是日
    private TextView txtCurrentDate;

    // 弹出窗口
    private EditText editTextFromDate;
    /**
     * Both date fields hold local day strings: initPopupWindowData fills them from the saved
     * filter, the date picker rewrites them, and getFromTimeOfEditText and getToTimeOfEditText
     * parse them back into dates.
     */
    private EditText editTextToDate;
    private ListView listViewMachinesFilter;
    private RadioGroup rgFilterMachines;
    /**
     * Eight location checkboxes, tied by position to entries 0 to 7 of the filter's measure
     * location list in both initPopupWindowData and savePopupWindowData; the same positions pick
     * the meas parameters in the request builders.
     */
    private CheckBox ckMotorNde;
    private CheckBox ckMotorDe;
    private CheckBox ckTransmissionIn;
    private CheckBox ckTransmissionOut;
    private CheckBox ckPumpDe;
    private CheckBox ckPumpNde;
    private CheckBox ckFanDe;
    private CheckBox ckFanNde;
    /**
     * Direction checkboxes for filter entries 0 to 3. Temperature, entry 3, is visible only on the
     * alarm tab and is sent only by the alarm request.
     */
    private CheckBox ckHorizontal;
    private CheckBox ckAxial;
    private CheckBox ckVertical;
    private CheckBox ckTemperature;
    /**
     * Level checkboxes for filter entries 0 to 2. The Early box has no filter entry; its choice is
     * kept in earlyChecked and the box is visible only on the MechAi tab.
     */
    private CheckBox ckWarning;
    private CheckBox ckAlert;
    private CheckBox ckDanger;
    private CheckBox ckEarly;
    /**
     * Collapsible popup sections; each column header opens the popup with its own sections
     * expanded and the others collapsed.
     */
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
    /**
     * Tap areas that toggle the matching section and flip its arrow between the up and down
     * images.
     */
    private LinearLayout llImgDateArrow;
    private LinearLayout llImgMachinesArrow;
    private LinearLayout llImgMeasureLocationArrow;
    private LinearLayout llImgDirectionArrow;
    private LinearLayout llImgLevelArrow;

    //系统类型
    private TextView txtPump;
    /**
     * Pump, fan and st headers with their sections in the popup; handlePopupWindowUI hides the
     * ones that do not fit the machine's category or location count.
     */
    private LinearLayout llPump;
    private TextView txtFan;
    private LinearLayout llFan;
    private TextView txtSt;
    private LinearLayout llSt;

    // 弹出窗口图标状态
    private ImageView timeMechAiImageView;
    /**
     * Filter icons in the column headers of the MechAi and alarm fragments. They arrive through
     * the init...MenuTitleImageView callbacks and are null until then, which is why
     * checkMenuTitleImageViewState tests each one before use.
     */
    private ImageView measureLocationMechAiImageView;
    private ImageView alarmLevelMechAiImageView;
    private ImageView timeMachineAlarmImageView;
    private ImageView measureLocationMachineAlarmImageView;
    private ImageView alarmLevelMachineAlarmImageView;

    /**
     * The one loading dialog; initDialog replaces it and dismissDialog clears it, so at most one
     * is open at a time.
     */
    private Dialog progressDialog;
    /**
     * 自定义页码用
     */
    private PopupWindowType popupWindowType;
    /**
     * Highest page the jump popup accepts; setPageIndex sets it and the seek bar max to the same
     * page count.
     */
    private int maxPage;

    /**
     * Filter shared by the popup, the header icons and every MechAi and alarm request. resetData
     * replaces the whole instance, and worker threads read it at run time while building URLs.
     */
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    /**
     * Site id from the intent. A null or empty id makes each fetch method return null, after
     * either posting request_error to the handler or showing it as a toast.
     */
    private String siteId;
    /**
     * Category and structure strings from the intent, read only by initLayout to choose the
     * content view.
     */
    private String category;
    private String structure;
    // Header顶部选中的区域名字
    private String selectedRegionName;
    /**
     * Taken from the IntentUtils singleton in onCreate; the refresh button may replace it with the
     * matching entry from a freshly fetched site tree.
     */
    private MachineSetDto machineSetDto;
    /**
     * Set from machineSetDto in initData; the alarm and event requests refuse to run while it is
     * null or empty.
     */
    private String machineId;
    /**
     * Whether the site offers the Early severity. initData sets it from TokenUtils, and each
     * opening of the filter popup overwrites it with the site's value from the server when that
     * request succeeds.
     */
    private boolean showEarly;
    // The early choice saved from the filter popup. Early is requested only while both the site
    // flag and this choice are set.
    private boolean earlyChecked = true;
    /**
     * Read from FileUtils in initData. A non-null token that fails TokenUtils.isValidate makes a
     * fetch set RESULT_OK and finish all registered activities.
     */
    private String token;
    /**
     * Region names passed on unchanged to MachineActivity; stays the empty list when the extra is
     * missing or empty.
     */
    private ArrayList<String> regionNames = new ArrayList<>();
    /**
     * Code of the z-axis direction of each panel's location, or null when the location does not
     * have exactly three directions; handed to ChartActivity through IntentUtils on a panel tap.
     */
    private MeasureDirectionCode firstMeasureLocationZAxis;
    private MeasureDirectionCode secondMeasureLocationZAxis;
    private MeasureDirectionCode thirdMeasureLocationZAxis;
    private MeasureDirectionCode fourthMeasureLocationZAxis;
    /**
     * Location ids behind panels 1 to 4, set by showMeasurementLocations; panels not used for the
     * location count keep null.
     */
    private String firstMeasureLocationId = null;
    private String secondMeasureLocationId = null;
    private String thirdMeasureLocationId = null;
    private String fourthMeasureLocationId = null;
    /**
     * Wall-clock time of the last onPause in milliseconds; 0 until the first pause.
     */
    private long lastTime = 0;
    // 当前显示的是否是智能诊断页
    private boolean mechAiShowing = true;
    /**
     * 多语言适配,支持英文
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    /**
     * 页面创建,初始化操作
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The machine set is handed over through the IntentUtils singleton, not the intent, so the
        // launching screen must have stored it; its children collection is read on the next line
        // and must not be null.
        machineSetDto = (MachineSetDto) IntentUtils.getInstance().getObjectExtra();
        // The location count selects the layout, the view binding path and the click wiring below.
        int sensorCount = machineSetDto.getChildren().size();

        boolean isGenericMachine = isGeneric(machineSetDto);

        // Extras from the launching screen. For non-generic machines initLayout calls equals on
        // structure, and on the non-horizontal path on category as well, so those must be present
        // there.
        Intent intent = getIntent();
        siteId = intent.getStringExtra("siteId");
        category = intent.getStringExtra("category");
        structure = intent.getStringExtra("structure");
        // Key into the region table on refresh; when it is null the refresh keeps the current
        // machine set.
        selectedRegionName = intent.getStringExtra("selectedRegionName");
        // Generic 任何场景下都用ListView
        initLayout(sensorCount);
        // 添加Activity
        CloseActivityUtils.addActivity(this);
        // 得到全局Resource,后面要使用到里面的的多语言
        res = getResources();
        // A missing or empty list keeps the empty default, so regionNames is not null when it is
        // passed on.
        ArrayList<String> parcelableArrayListExtra = intent.getStringArrayListExtra("regionNames");
        if (parcelableArrayListExtra != null && parcelableArrayListExtra.size() > 0) {
            regionNames = parcelableArrayListExtra;
        }
        // Must come after initLayout, because it looks up views in the content view set there.
        initCommonComponent();
        // 初始化测点
        // Generic或6个,8个传感器用ListView显示
        if (isGenericMachine) {
            initSpecificMeasureLocations();
        } else {
            // Same rule as in initLayout, initData and initClickListener: generic machines and
            // counts of 6 or 8 use the list, other counts the panels. The four places must agree,
            // or a path reads views that were never bound.
            switch (sensorCount) {
                case 6:
                case 8:
                    initSpecificMeasureLocations();
                    break;
                default:
                    initCommonMeasureLocations();
            }
        }
        // Both popups are built before initClickListener, which attaches listeners to their
        // buttons, edit texts and seek bar.
        initPopupWindow();
        initPagePopupWindow();
        initClickListener(sensorCount);
    }

    /**
     * Generic when the model id starts with a digit or when the toString of any location code
     * starts with "Generic"; the first match returns true. Example: model id "7ab" is generic
     * whatever its locations are.
     */
    private boolean isGeneric(MachineSetDto ms) {
        if (startsWithDigit(ms.getModelId())) {
            return true;
        }

        if (ms != null && ms.getChildren() != null && ms.getChildren().size() > 0) {
            for (MeasureLocationDto child : ms.getChildren()) {
                final MeasureLocationCode code = child.getCode();
                if (code != null && code.toString().startsWith("Generic")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Pattern.matches has to match the whole input, hence the trailing .*, and \d matches ASCII 0
     * to 9. Examples: "9x" gives true, "x9" false, and null or empty gives false before the regex
     * runs.
     */
    public static boolean startsWithDigit(String input) {
        if ((input == null) || input.isEmpty()) {
            return false;
        }
        // Regular expression to match a string starting with a digit
        return Pattern.matches("^\\d.*", input);
    }

    /**
     * 加载初始布局
     */
    private void initLayout(int sensorCount) {
        // 任何是Generic类型都会有Horizontal与Vertical
        if (isGeneric(machineSetDto)) {
            setContentView(R.layout.machine_detail_activity_horizontal_vertical_st);
        } else if (structure.equals("Horizontal")) {
            // Horizontal machines with 6 or 8 locations share the list layout with generic ones;
            // other counts get the horizontal drawing layout.
            switch (sensorCount) {
                case 6:
                case 8: {
                    setContentView(R.layout.machine_detail_activity_horizontal_vertical_st);
                    break;
                }
                default:
                    setContentView(R.layout.machine_detail_activity_horizontal);
            }
        } else {
            // Any structure other than Horizontal: 6 or 8 locations use the list layout; otherwise
            // the category string picks the vertical pump or fan layout.
            if (sensorCount == 6 || sensorCount == 8) {
                setContentView(R.layout.machine_detail_activity_horizontal_vertical_st);
            } else {
                // With a category string that is neither PumpSet nor FanSet, no content view is
                // set on this path.
                if (category.equals("PumpSet")) {
                    setContentView(R.layout.machine_detail_activity_vertical_pump);
                }
                if (category.equals("FanSet")) {
                    setContentView(R.layout.machine_detail_activity_vertical_fan);
                }
            }
        }
    }

    /**
     * Builds the page-jump popup once; its edit text, seek bar and buttons are kept in fields for
     * the listeners wired in initClickListener.
     */
    private void initPagePopupWindow() {
        // 创建PopupWindow对象
        pagePopupWindow = new PopupWindow(this);
        // 加载布局
        View view = getLayoutInflater().inflate(R.layout.page_popup_layout, null);
        // 设置PopupWindow的布局
        pagePopupWindow.setContentView(view);
        // 设置宽、高
        pagePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pagePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the edit text can take input; together with the outside-touchable flag, a
        // tap outside closes the popup.
        pagePopupWindow.setFocusable(true);
        // Asks for the soft keyboard as soon as the popup shows, so a page number can be typed at
        // once.
        pagePopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        pagePopupWindow.setOutsideTouchable(true);
        // 透明背景
        pagePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pageEditText = view.findViewById(R.id.edit_text);
        pageSeekBar = view.findViewById(R.id.seek_bar);
        btnPageCancel = view.findViewById(R.id.btn_cancel);
        btnPageOk = view.findViewById(R.id.btn_ok);
    }

    /**
     * Builds the filter popup once and caches its checkboxes, sections and arrows; the checkbox
     * and date contents are filled from the saved filter each time it opens, not here.
     */
    private void initPopupWindow() {
        // 创建PopupWindow对象
        popupWindow = new PopupWindow(this);
        // 加载布局
        View view = getLayoutInflater().inflate(R.layout.popup_layout, null);
        // 设置PopupWindow的布局
        popupWindow.setContentView(view);
        // 设置宽、高
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        btnCancel = view.findViewById(R.id.btn_cancel);
        btnOk = view.findViewById(R.id.btn_ok);
        editTextFromDate = view.findViewById(R.id.et_from_date);
        editTextToDate = view.findViewById(R.id.et_to_date);
        // No input type, so a tap on a date field opens the DatePickerDialog from its click
        // listener instead of a keyboard.
        editTextFromDate.setInputType(InputType.TYPE_NULL);
        editTextToDate.setInputType(InputType.TYPE_NULL);
        listViewMachinesFilter = view.findViewById(R.id.list_view_machines_filter);
        rgFilterMachines = view.findViewById(R.id.rg_filter_machines);
        ckMotorNde = view.findViewById(R.id.ck_motor_nde);
        ckMotorDe = view.findViewById(R.id.ck_motor_de);
        ckTransmissionIn = view.findViewById(R.id.ck_transmission_in);
        ckTransmissionOut = view.findViewById(R.id.ck_transmission_out);
        ckPumpDe = view.findViewById(R.id.ck_pump_de);
        ckPumpNde = view.findViewById(R.id.ck_pump_nde);
        ckFanDe = view.findViewById(R.id.ck_fan_de);
        ckFanNde = view.findViewById(R.id.ck_fan_nde);
        ckHorizontal = view.findViewById(R.id.ck_horizontal);
        ckAxial = view.findViewById(R.id.ck_axial);
        ckVertical = view.findViewById(R.id.ck_vertical);
        ckTemperature = view.findViewById(R.id.ck_temperature);
        ckWarning = view.findViewById(R.id.ck_warning);
        ckAlert = view.findViewById(R.id.ck_alert);
        ckDanger = view.findViewById(R.id.ck_danger);
        ckEarly = view.findViewById(R.id.ck_early);

        // Sections that the column headers expand, and the arrow images and tap areas that toggle
        // them.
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
        /*
           系统类型
         */
        txtPump = view.findViewById(R.id.txt_pump);
        llPump = view.findViewById(R.id.ll_pump);
        txtFan = view.findViewById(R.id.txt_fan);
        llFan = view.findViewById(R.id.ll_fan);
        txtSt = view.findViewById(R.id.txt_st);
        llSt = view.findViewById(R.id.ll_st);
    }

    /**
     * 记录离开页面的时间,返回页面时判断是否超过5分钟
     */
    @Override
    protected void onPause() {
        super.onPause();
        // onResume compares the current time against this value to decide whether more than five
        // minutes have passed.
        lastTime = System.currentTimeMillis();
        Log.d(TAG, StringFormatterUtils.format("onPause lastTime", String.valueOf(lastTime)));
    }

    /**
     * 第一次进入或离开页面超过5分钟时,重新加载数据
     */
    @Override
    protected void onResume() {
        super.onResume();
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, StringFormatterUtils.format("onResume currentTime", String.valueOf(currentTime)));

        long time = currentTime - lastTime;

        // Whole minutes, truncated. Example: 5 min 59 s away is 359000 ms, which gives 5 and no
        // reload; 6 min 1 s gives 6 and a reload. On the first resume lastTime is 0, and the
        // isFirst test handles that case.
        int minutes = (int) (time / 1000 / 60);
        Log.d(TAG, StringFormatterUtils.format("耗时", String.valueOf(time), "毫秒, 即", String.valueOf(minutes), "分钟"));
        // The isFirst test keeps the first resume from loading twice: this branch skips it and the
        // branch below runs, then clears the flag.
        if (!isFirst && minutes > 5) {
            initData();
        }

        if (isFirst) {
            initData();
            isFirst = false;
        }
    }

    /**
     * Drops the previous session's filter, Early choice and alarm-tab flag, so a reload starts
     * from a new MachineMechAiAndAlarmFilter and loads alarm data again only once the alarm tab
     * has been shown.
     */
    private void resetData() {
        /* 重新进入不恢复之前查询时间 */
        hasClickedMachineAlarm = false;
        // The Early choice starts on again, so Early is requested whenever the site allows it
        // until the popup saves a different choice.
        earlyChecked = true;
        machineMechAiAndAlarmFilter = new MachineMechAiAndAlarmFilter();
        Log.d(TAG, machineMechAiAndAlarmFilter.toString());
    }

    /**
     * 重新加载新页面数据
     */
    private void initData() {
        // Redraws the machine and resets the filter, the token-based flags and the page indexes;
        // it highlights Day but starts no data load itself.
        Log.d(TAG, "刷新数据");
        resetData();
        // The filter's machine list holds just this machine set, which the requests send as a
        // machine parameter when it is checked.
        List<Machine> machines = new ArrayList<>();
        if (machineSetDto != null) {
            machines.add(new Machine(machineSetDto.getId(), machineSetDto.getName()));
        }
        machineMechAiAndAlarmFilter.setMachines(machines);
        // 被用户选中的哪个日期背景颜色变色
        changeSelectedDate(txtDay);
        // 得到token
        token = FileUtils.getToken(this);
        // 判断用户是否有权限始终显示超早期报警
        String site = FileUtils.getSite(this);
        // showEarly is read again from the site each time the filter popup opens; the role check
        // below only decides whether the add button is visible.
        showEarly = TokenUtils.showEarly(token, site, this);
        boolean operatorOrAdministrator = TokenUtils.isOperatorOrAdministrator(token, site, this);
        if (operatorOrAdministrator) {
            imgAddMachine.setVisibility(View.VISIBLE);
        } else {
            imgAddMachine.setVisibility(View.GONE);
        }
        // 页码设置为0
        mechAiPageIndex = 0;
        alarmPageIndex = 0;
        systemEventPageIndex = 0;
        if (machineSetDto != null) {
            machineId = machineSetDto.getId();
            String alias = machineSetDto.getAlias();
            ((TextView) findViewById(R.id.txt_toolbar_title)).setText(alias);
            // The category and structure enums from the DTO pick the drawing; this local category
            // hides the field of the same name, which holds the intent string.
            MachineSetCategory category = machineSetDto.getCategory();
            StructureType structureType = machineSetDto.getStructure();
            // 图片设置
            Collection<MeasureLocationDto> children = machineSetDto.getChildren();
            // With no locations nothing is drawn, and the panel ids and z-axis codes keep their
            // earlier values.
            if (children != null && children.size() > 0) {
                // Generic类型都用ListView
                if (isGeneric(machineSetDto)) {
                   initListAdapter(children);
                } else {
                    int size = children.size();
                    switch (size) {
                        // 6个传感器或8个传感器用ListView显示
                        case 6:
                        case 8: {
                            initListAdapter(children);
                            break;
                        }
                        default: {
                            // The drawing depends on category, structure and count.
                            // showMeasurementLocations handles 1, 2 and 4 locations and throws
                            // IllegalStateException for any other count that reaches this branch,
                            // such as 3.
                            setImage(imgMachine, category, structureType, size);
                            // 构建4个传感器测点中间显示部分逻辑
                            showMeasurementLocations(new ArrayList<>(children), size);
                        }
                    }
                }
            }
        }
    }

    /**
     * On API 24 and later, locations without a latest reading are dropped before listing; on older
     * versions every location is listed. The adapter gets a new ArrayList of the result.
     */
    private void initListAdapter(Collection<MeasureLocationDto> children) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            children = children.stream().filter(child -> child.getLatest() != null).collect(Collectors.toList());
        }
        final MeasureLocationListAdapter adapter = new MeasureLocationListAdapter(this, new ArrayList<>(children), machineSetDto);
        listViewMeasureLocations.setAdapter(adapter);
    }

    /**
     * Loads today's MechAi data from the local start to the local end of today, both converted to
     * UTC strings. The refresh button uses it after initData, which matches the Day highlight that
     * initData sets.
     */
    private void reFreshMechAiData() {
        Date today = new Date();
        String start = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(today, true);
        start = DateTimeConverterUtils.localStrToUtcStr(start);
        String end = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(today, false);
        end = DateTimeConverterUtils.localStrToUtcStr(end);
        // 加载其他标签数据
        loadMechAiDataByDate(start, end);
    }

    /**
     * 根据机组类型,结构与测点数设置机组图片
     */
    private void setImage(ImageView img_machine, MachineSetCategory category, StructureType structure, int sensorCount) {
        final int horizontalLine2 = R.drawable.h_pump_line_2;
        final int horizontalLine3 = R.drawable.h_pump_line_2_3;
        final int horizontalLineAll = R.drawable.h_pump_line_all;
        final int verticalLine2 = R.drawable.v_pump_line_2;
        final int verticalLine3 = R.drawable.v_pump_line_2_3;
        final int verticalLineAll = R.drawable.v_pump_line_all;
        final int horizontalFanLine2 = R.drawable.h_fan_line_2;
        final int horizontalFanLine3 = R.drawable.h_fan_line_2_3;
        final int horizontalFanLineAll = R.drawable.h_fan_line_all;
        final int verticalFanLine2 = R.drawable.v_fan_line_2;
        final int verticalFanLine3 = R.drawable.v_fan_line_2_3;
        final int verticalFanLineAll = R.drawable.v_fan_line_all;

        // Stays null when category and structure match none of the four pump or fan, horizontal or
        // vertical pairs, which leaves the image as it was. Example: PumpSet, Horizontal and 2
        // locations pick h_pump_line_2_3, 1 location picks h_pump_line_2 and 4 pick
        // h_pump_line_all.
        Integer resource = null;
        if (MachineSetCategory.PumpSet.equals(category) && StructureType.Horizontal.equals(structure)) {
            if (1 == sensorCount) {
                resource = horizontalLine2;
            } else if (2 == sensorCount) {
                resource = horizontalLine3;
            } else {
                resource = horizontalLineAll;
            }
        }

        if (MachineSetCategory.PumpSet.equals(category) && StructureType.Vertical.equals(structure)) {
            if (1 == sensorCount) {
                resource = verticalLine2;
            } else if (2 == sensorCount) {
                resource = verticalLine3;
            } else {
                resource = verticalLineAll;
            }
        }

        if (MachineSetCategory.FanSet.equals(category) && StructureType.Horizontal.equals(structure)) {
            if (1 == sensorCount) {
                resource = horizontalFanLine2;
            } else if (2 == sensorCount) {
                resource = horizontalFanLine3;
            } else {
                resource = horizontalFanLineAll;
            }
        }

        if (MachineSetCategory.FanSet.equals(category) && StructureType.Vertical.equals(structure)) {
            if (1 == sensorCount) {
                resource = verticalFanLine2;
            } else if (2 == sensorCount) {
                resource = verticalFanLine3;
            } else {
                resource = verticalFanLineAll;
            }
        }
        if (resource != null) {
            img_machine.setImageResource(resource);
        }
    }

    /**
     * 构建1,2,4个传感器测点中间显示部分逻辑
     * @param measurementLocations
     */
    private void showMeasurementLocations(List<MeasureLocationDto> measurementLocations, int size) {
        // Fills the panels for 1, 2 or 4 locations. One location uses panel 2 for Motor_DE. Two
        // use panels 2 and 3 for Motor_DE and the pump or fan DE. Four use all panels, with the
        // NDE ends in panels 1 and 4. Each case stores the id and z-axis code that the panel click
        // listeners pass on.
        switch (size) {
            case 1:
                llSensor2.setVisibility(View.VISIBLE);
                // 传感器测点
                MeasureLocationDto measureLocationDto = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Motor_DE});
                // The lookup must have found a Motor_DE location, because its id is read here.
                secondMeasureLocationId = measureLocationDto.getId();
                secondMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto);
                showSpecificMeasureLocation(measureLocationDto, txtSensor2, txtSensor2Temperature, txtSensor2Horizontal, txtSensor2Axial, txtSensor2Vertical, txtSensor2MechAi, viewSensor2, imgTemperature2, imgSensor2H, imgSensor2A, imgSensor2V, imgSensor2MechAi);
                break;
            case 2:
                llSensor2.setVisibility(View.VISIBLE);
                llSensor3.setVisibility(View.VISIBLE);
                // 传感器测点
                measureLocationDto = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Motor_DE});
                secondMeasureLocationId = measureLocationDto.getId();
                secondMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto);
                // Pump and fan machines both fill panel 3, because either DE code is accepted by
                // the lookup.
                MeasureLocationDto measureLocationDto3 = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Pump_DE, MeasureLocationCode.Fan_DE});
                thirdMeasureLocationId = measureLocationDto3.getId();
                thirdMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto3);
                showSpecificMeasureLocation(measureLocationDto, txtSensor2, txtSensor2Temperature, txtSensor2Horizontal, txtSensor2Axial, txtSensor2Vertical, txtSensor2MechAi, viewSensor2, imgTemperature2, imgSensor2H, imgSensor2A, imgSensor2V, imgSensor2MechAi);
                showSpecificMeasureLocation(measureLocationDto3, txtSensor3, txtSensor3Temperature, txtSensor3Horizontal, txtSensor3Axial, txtSensor3Vertical, txtSensor3MechAi, viewSensor3, imgTemperature3, imgSensor3H, imgSensor3A, imgSensor3V, imgSensor3MechAi);
                break;
            case 4:
                // All four panels are made visible first, so on each reload hideMeasureLocation
                // hides again only the panels still without a reading and brings back those that
                // now have one.
                llSensor1.setVisibility(View.VISIBLE);
                llSensor2.setVisibility(View.VISIBLE);
                llSensor3.setVisibility(View.VISIBLE);
                llSensor4.setVisibility(View.VISIBLE);
                // 传感器测点
                measureLocationDto = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Motor_NDE});
                firstMeasureLocationId = measureLocationDto.getId();
                firstMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto);
                hideMeasureLocation(measureLocationDto, llSensor1);
                MeasureLocationDto measureLocationDto2 = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Motor_DE});
                secondMeasureLocationId = measureLocationDto2.getId();
                secondMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto2);
                hideMeasureLocation(measureLocationDto2, llSensor2);
                measureLocationDto3 = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Pump_DE, MeasureLocationCode.Fan_DE});
                thirdMeasureLocationId = measureLocationDto3.getId();
                thirdMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto3);
                hideMeasureLocation(measureLocationDto3, llSensor3);
                MeasureLocationDto measureLocationDto4 = getMeasureLocationDto(measurementLocations, new MeasureLocationCode[]{MeasureLocationCode.Pump_NDE, MeasureLocationCode.Fan_NDE});
                fourthMeasureLocationId = measureLocationDto4.getId();
                fourthMeasureLocationZAxis = getMeasureLocationZAxis(measureLocationDto4);
                hideMeasureLocation(measureLocationDto4, llSensor4);
                showSpecificMeasureLocation(measureLocationDto, txtSensor1, txtSensor1Temperature, txtSensor1Horizontal, txtSensor1Axial, txtSensor1Vertical, txtSensor1MechAi, viewSensor1, imgTemperature1, imgSensor1H, imgSensor1A, imgSensor1V, imgSensor1MechAi);
                showSpecificMeasureLocation(measureLocationDto2, txtSensor2, txtSensor2Temperature, txtSensor2Horizontal, txtSensor2Axial, txtSensor2Vertical, txtSensor2MechAi, viewSensor2, imgTemperature2, imgSensor2H, imgSensor2A, imgSensor2V, imgSensor2MechAi);
                showSpecificMeasureLocation(measureLocationDto3, txtSensor3, txtSensor3Temperature, txtSensor3Horizontal, txtSensor3Axial, txtSensor3Vertical, txtSensor3MechAi, viewSensor3, imgTemperature3, imgSensor3H, imgSensor3A, imgSensor3V, imgSensor3MechAi);
                showSpecificMeasureLocation(measureLocationDto4, txtSensor4, txtSensor4Temperature, txtSensor4Horizontal, txtSensor4Axial, txtSensor4Vertical, txtSensor4MechAi, viewSensor4, imgTemperature4, imgSensor4H, imgSensor4A, imgSensor4V, imgSensor4MechAi);
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + size);
        }
    }

    /**
     * Sets INVISIBLE, which keeps the panel's space in the layout, when the location has no latest
     * reading; this method only hides and leaves visible panels alone.
     */
    private void hideMeasureLocation(MeasureLocationDto measurementLocation, LinearLayout ll_sensor) {
        String latest = measurementLocation.getLatest();
        if (latest == null) {
            ll_sensor.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the first location, in list order, whose code is any of the given codes, or null
     * when none matches. Passing two codes lets one call serve both pump and fan machines, e.g.
     * {Pump_DE, Fan_DE}.
     */
    private MeasureLocationDto getMeasureLocationDto(List<MeasureLocationDto> measurementLocations, MeasureLocationCode[] codes) {
        for (MeasureLocationDto measurementLocation : measurementLocations) {
            List<MeasureLocationCode> measureLocationCodes = Arrays.asList(codes);
            if (measureLocationCodes.contains(measurementLocation.getCode())) {
                return measurementLocation;
            }
        }
        return null;
    }

    /**
     * Looks for the direction with axis "z" only when the location has exactly three directions;
     * any other count, a missing z direction or a null location gives null.
     */
    private MeasureDirectionCode getMeasureLocationZAxis(MeasureLocationDto measureLocationDto) {
        if (measureLocationDto != null) {
            List<MeasureDirectionDto> children = (List<MeasureDirectionDto>) measureLocationDto.getChildren();
            if (children != null && children.size() == 3) {
                for (MeasureDirectionDto child : children) {
                    if ("z".equals(child.getAxis())) {
                        return child.getCode();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 显示单个测点的名称,报警颜色,温度,各方向数值与智能诊断状态
     */
    private void showSpecificMeasureLocation(MeasureLocationDto measurementLocation,
                                             TextView txt_sensor, TextView txt_sensor_temperature,
                                             TextView txt_sensor_horizontal, TextView txt_sensor_axial,
                                             TextView txt_sensor_vertical, TextView txt_sensor_mechAi,
                                             View view_sensor, ImageView img_temperature,
                                             ImageView img_sensor_h, ImageView img_sensor_a,
                                             ImageView img_sensor_v, ImageView img_sensor_mechAi) {
        // This MechAi is the per-location summary type from entity.machine, not the paged
        // entity.mechai.MechAi used by the tabs.
        com.landetix.mpd.entity.machine.MechAi mechai = measurementLocation.getMechAi();
        final Date now = new Date();
        String sensorLatest = measurementLocation.getLatest();
        boolean isOffline = false;
        if (sensorLatest != null) {
            final String localTime = DateTimeConverterUtils.utcStrToLocalStr(sensorLatest);
            final Date latest = DateTimeConverterUtils.localStrToLocalDate(localTime);
            // Offline needs more than 3 days without data. Example: a latest reading 4 days ago
            // gives 4.0 and counts as offline when MechAi is missing or SensorOffline; 2.5 days
            // does not, whatever MechAi says. A location with no latest reading is offline in any
            // case.
            final long offlineTime = 3;
            final long diff = now.getTime() - latest.getTime();
            // Milliseconds to fractional days; 1000 * 3600 * 24 is 86,400,000, well inside int
            // range.
            final double value = (double) diff / (1000 * 3600 * 24);
            // 超过3天没有数据,且智能诊断为空或传感器离线时,视为离线
            isOffline = (mechai == null || mechai.getAssess() == AssessResultCode.SensorOffline) && value > offlineTime;
        } else {
            isOffline = true;
        }

        String meassurementLocationAlias = measurementLocation.getAlias();
        final boolean isChinese = LanguageUtils.isChinese(this);
        // On a non-Chinese locale the known Chinese aliases are swapped for localized strings. Two
        // pump aliases map to the pump DE string and two fan aliases to the fan NDE string; any
        // other alias is shown unchanged.
        if (!isChinese) {
            if ("电机-非驱动端".equals(meassurementLocationAlias)) {
                meassurementLocationAlias = res.getString(R.string.txt_motor_nde);
            } else if ("电机-驱动端".equals(meassurementLocationAlias)) {
                meassurementLocationAlias = res.getString(R.string.txt_motor_de);
            } else if (("泵-驱动端".equals(meassurementLocationAlias)) || (("泵-轴支撑".equals(meassurementLocationAlias)))) {
                meassurementLocationAlias = res.getString(R.string.txt_pump_de);
            } else if (("风机-电机侧轴承".equals(meassurementLocationAlias))) {
                meassurementLocationAlias= res.getString(R.string.txt_fan_de);
            } else if (("泵-非驱动端".equals(meassurementLocationAlias))) {
                meassurementLocationAlias= res.getString(R.string.txt_pump_nde);
            } else if (("风机-风机侧轴承".equals(meassurementLocationAlias)) || ("风机-叶轮侧轴承".equals(meassurementLocationAlias))) {
                meassurementLocationAlias= res.getString(R.string.txt_fan_nde);
            }
        }
        final String sensorSn = measurementLocation.getSensorSn();
        // A null alias leaves the label text as it was. The serial number is added in parentheses,
        // with a space before it outside Chinese; example: alias A and serial S give "A(S)" in
        // Chinese and "A (S)" otherwise.
        if (meassurementLocationAlias != null) {
            if ((sensorSn == null) || (sensorSn.isEmpty())) {
                txt_sensor.setText(meassurementLocationAlias);
            } else {
                txt_sensor.setText(meassurementLocationAlias + "(" + sensorSn + ")");
                if (!isChinese) {
                    txt_sensor.setText(meassurementLocationAlias + " " + "(" + sensorSn + ")");
                }
            }
        }
        // 右侧传感器部分
        AlarmSeverity severity = measurementLocation.getSeverity();
        // Without a location severity the background and all value rows are left untouched,
        // because the alarm loop sits inside this check.
        if (severity != null) {
            view_sensor.setBackgroundColor(SeverityUtils.getAlarmStatus(severity, this));
            // Gray for offline overrides the severity color just set.
            if (isOffline) {
                view_sensor.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
            }
            // Each alarm fills one row, chosen by a substring of its target, tested in this order:
            // temperature, horizontal, vertical, axial. Alarms with a null severity are skipped,
            // and a later alarm for the same row overwrites an earlier one.
            List<com.landetix.mpd.entity.data.recording.Alarm> alarms = measurementLocation.getAlarms();
            if ((alarms != null) && (alarms.size() > 0)) {
                for (com.landetix.mpd.entity.data.recording.Alarm alarm : alarms) {
                    if (alarm != null) {
                        String target = alarm.getTarget();
                        float value = alarm.getValue();
                        severity = alarm.getSeverity();
                        if (severity != null) {
                            int alarmStatus = SeverityUtils.getAlarmStatus(severity, this);
                            // 设置温度
                            if (target.contains("temperature")) {
                                final String yUnit = "℃";
                                // Rounded for the "℃" unit before display; when offline the value
                                // is then replaced with "-", gray text and the Unknown arrow.
                                value = MathUtils.roundByUnit(value, yUnit);
                                txt_sensor_temperature.setText(value + " " + yUnit);
                                SeverityUtils.showAlarmArrow(severity, img_temperature);
                                txt_sensor_temperature.setTextColor(alarmStatus);
                                if (isOffline) {
                                    txt_sensor_temperature.setText("-");
                                    txt_sensor_temperature.setTextColor(ContextCompat.getColor(this, R.color.gray));
                                    SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, img_temperature);
                                }
                            } else if (target.contains("horizontal")) {
                                showMeasureLocation(txt_sensor_horizontal, img_sensor_h, target, value, severity, alarmStatus, isOffline);
                            } else if (target.contains("vertical")) {
                                showMeasureLocation(txt_sensor_vertical, img_sensor_v, target, value, severity, alarmStatus, isOffline);
                            } else if (target.contains("axial")) {
                                showMeasureLocation(txt_sensor_axial, img_sensor_a, target, value, severity, alarmStatus, isOffline);
                            }
                        }
                    }
                }
            }
        }
        // Runs after the alarm rows, so a Stopped assessment grays the background even when a
        // severity color was set above.
        if (mechai != null) {
            AssessResultCode assessCode = mechai.getAssess();
            MechAiSeverity mechaiSeverity = mechai.getSeverity();
            // Only an Ok assessment shows the MechAi severity arrow; any other result shows the
            // gray rectangle.
            if (assessCode == AssessResultCode.Ok) {
                SeverityUtils.showAlarmArrow(mechaiSeverity, img_sensor_mechAi);
            } else {
                img_sensor_mechAi.setImageResource(R.drawable.rectangle_gray);
            }
            if (assessCode == AssessResultCode.Stopped) {
                view_sensor.setBackgroundColor(ContextCompat.getColor(this, R.color.gray));
            }
            if (isOffline) {
                img_sensor_mechAi.setImageResource(R.drawable.rectangle_gray);
            }
        }
    }

    /**
     * Needs a target of exactly two "/"-separated parts, and the second part selects the unit
     * through UnitUtils. Example: target "x/y" takes its unit from "y"; "x/y/z" or "x" leave the
     * row untouched.
     */
    private void showMeasureLocation(TextView txt_sensor_measurement, ImageView img_sensor_measurement, String target, float value, AlarmSeverity severity, int alarmStatus, boolean isOffline) {
        String locationDirection[] = target.split("/");
        if (locationDirection.length == 2) {
            String yUnit = UnitUtils.getYUnit(locationDirection[1]);
            value = MathUtils.roundByUnit(value, yUnit);
            SeverityUtils.showAlarmArrow(severity, img_sensor_measurement);
            txt_sensor_measurement.setText(value + " " + yUnit);
            txt_sensor_measurement.setTextColor(alarmStatus);
            if (isOffline) {
                txt_sensor_measurement.setText("-");
                txt_sensor_measurement.setTextColor(ContextCompat.getColor(this, R.color.gray));
                SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, img_sensor_measurement);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * List path: only the list view is bound here, and the panel fields stay null.
     */
    private void initSpecificMeasureLocations() {
        listViewMeasureLocations = findViewById(R.id.list_view_measure_locations);
    }

    /**
     * 初始化传感器组件,测点
     */
    private void initCommonMeasureLocations() {
        // Panel path: binds the four panels and their value texts and arrows, for non-generic
        // machines whose location count is not 6 or 8.
        llSensor1 = findViewById(R.id.ll_sensor1);
        llSensor2 = findViewById(R.id.ll_sensor2);
        llSensor3 = findViewById(R.id.ll_sensor3);
        llSensor4 = findViewById(R.id.ll_sensor4);
        viewSensor1 = findViewById(R.id.view_sensor1);
        viewSensor2 = findViewById(R.id.view_sensor2);
        viewSensor3 = findViewById(R.id.view_sensor3);
        viewSensor4 = findViewById(R.id.view_sensor4);
        txtSensor1 = findViewById(R.id.txt_sensor1);
        txtSensor2 = findViewById(R.id.txt_sensor2);
        txtSensor3 = findViewById(R.id.txt_sensor3);
        txtSensor4 = findViewById(R.id.txt_sensor4);
        txtSensor1Temperature = findViewById(R.id.txt_sensor1_temperature);
        txtSensor2Temperature = findViewById(R.id.txt_sensor2_temperature);
        txtSensor3Temperature = findViewById(R.id.txt_sensor3_temperature);
        txtSensor4Temperature = findViewById(R.id.txt_sensor4_temperature);
        txtSensor1Horizontal = findViewById(R.id.txt_sensor1_horizontal);
        txtSensor2Horizontal = findViewById(R.id.txt_sensor2_horizontal);
        txtSensor3Horizontal = findViewById(R.id.txt_sensor3_horizontal);
        txtSensor4Horizontal = findViewById(R.id.txt_sensor4_horizontal);
        txtSensor1Axial = findViewById(R.id.txt_sensor1_axial);
        txtSensor2Axial = findViewById(R.id.txt_sensor2_axial);
        txtSensor3Axial = findViewById(R.id.txt_sensor3_axial);
        txtSensor4Axial = findViewById(R.id.txt_sensor4_axial);
        txtSensor1Vertical = findViewById(R.id.txt_sensor1_vertical);
        txtSensor2Vertical = findViewById(R.id.txt_sensor2_vertical);
        txtSensor3Vertical = findViewById(R.id.txt_sensor3_vertical);
        txtSensor4Vertical = findViewById(R.id.txt_sensor4_vertical);
        txtSensor1MechAi = findViewById(R.id.txt_sensor1_mechAi);
        txtSensor2MechAi = findViewById(R.id.txt_sensor2_mechAi);
        txtSensor3MechAi = findViewById(R.id.txt_sensor3_mechAi);
        txtSensor4MechAi = findViewById(R.id.txt_sensor4_mechAi);

        imgTemperature1 = findViewById(R.id.img_temperature1);
        imgTemperature2 = findViewById(R.id.img_temperature2);
        imgTemperature3 = findViewById(R.id.img_temperature3);
        imgTemperature4 = findViewById(R.id.img_temperature4);

        imgSensor1H = findViewById(R.id.img_sensor1_h);
        imgSensor2H = findViewById(R.id.img_sensor2_h);
        imgSensor3H = findViewById(R.id.img_sensor3_h);
        imgSensor4H = findViewById(R.id.img_sensor4_h);
        imgSensor1A = findViewById(R.id.img_sensor1_a);
        imgSensor2A = findViewById(R.id.img_sensor2_a);
        imgSensor3A = findViewById(R.id.img_sensor3_a);
        imgSensor4A = findViewById(R.id.img_sensor4_a);
        imgSensor1V = findViewById(R.id.img_sensor1_v);
        imgSensor2V = findViewById(R.id.img_sensor2_v);
        imgSensor3V = findViewById(R.id.img_sensor3_v);
        imgSensor4V = findViewById(R.id.img_sensor4_v);
        imgSensor1MechAi = findViewById(R.id.img_sensor1_mechAi);
        imgSensor2MechAi = findViewById(R.id.img_sensor2_mechAi);
        imgSensor3MechAi = findViewById(R.id.img_sensor3_mechAi);
        imgSensor4MechAi = findViewById(R.id.img_sensor4_mechAi);
    }

    /**
     * 初始化公共组件,ToolBar
     */
    private void initCommonComponent() {
        // Binds the toolbar, tab, date bar and pager views, then creates the three fragments and
        // the pager adapter; the fragments are new on each onCreate.
        imgBack = findViewById(R.id.img_back);
        imgAddMachine = findViewById(R.id.img_add_machine);
        imgRefresh = findViewById(R.id.img_refresh);
        imgMachine = findViewById(R.id.img_machine);

        llMenuDate = findViewById(R.id.ll_menu_date);
        txtMechAi = findViewById(R.id.txt_mechai);
        txtMachineAlarm = findViewById(R.id.txt_machine_alarm);
        txtSystemEvent = findViewById(R.id.txt_system_event);
        vpMechaiAlarmEvent = findViewById(R.id.vp_mechai_alarm_event);

        txtDay = findViewById(R.id.txt_day);
        txtWeek = findViewById(R.id.txt_week);
        txtMonth = findViewById(R.id.txt_month);
        txtYear = findViewById(R.id.txt_year);
        // 记录用户哪个标签被选中
        txtCurrentDate = txtDay;

        // 初始化所有Adapter
        fragments = new ArrayList<>();
        // The order of these adds fixes the pager positions: 0 MechAi, 1 alarms, 2 events.
        mechAiFragment = new MechAiFragment();
        fragments.add(mechAiFragment);
        machineAlarmFragment = new MachineAlarmFragment();
        fragments.add(machineAlarmFragment);
        systemEventFragment = new SystemEventFragment();
        fragments.add(systemEventFragment);
        allFragmentPagerAdapter = new AllFragmentPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        vpMechaiAlarmEvent.setAdapter(allFragmentPagerAdapter);
    }

    /**
     * Looks up the text on the calling thread and posts it to the main-looper handler. Error and
     * RefreshMechAi show it as a toast, while RefreshAlarm and RefreshEvent ignore it.
     */
    private void sendMessage(int messageId, int resId) {
        final Message message = new Message();
        message.what = messageId;
        message.obj = res.getString(resId);
        handler.sendMessage(message);
    }

    /**
     * Hands a fetched page to the handler, so that it does not read a field that another worker
     * may have overwritten in the meantime.
     */
    private void sendPage(int messageId, Object page) {
        // The handler casts obj according to messageId, so the page type must match: Alarm for the
        // alarm ids, SystemEvent for the event ids, MechAi for the MechAi ids.
        final Message message = new Message();
        message.what = messageId;
        message.obj = page;
        handler.sendMessage(message);
    }

    /**
     * Runs on the main thread whichever thread posted the message, so all fragment and dialog
     * updates from the workers pass through here.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int messageId = msg.what;
            // Page messages carry an object instead of a string, so the text is null for them.
            String contentStr = (msg.obj instanceof String) ? (String) msg.obj : null;
            if (messageId == MachineDetailActivityMessage.PreviousAlarm.ordinal()) {
                final Alarm page = (Alarm) msg.obj;
                alarm = page;
                alarmDataList = page.getContent();
                // The index moves here, only after a page has arrived; the worker asked for the
                // old index minus one, so the index and the page shown stay in step.
                alarmPageIndex--;
                // The page is never null here, because the worker sends PreviousAlarm or NextAlarm
                // only with a non-null page with non-null content.
                alarmTotalPages = page.getTotalPages();
                updateAlarmList(page.getContent(), page);
                // Closes the dialog opened by getPreviousPageAlarms and shows load_successful.
                MachineDetailActivity.this.handleMessage(res.getString(R.string.load_successful));
            } else if (messageId == MachineDetailActivityMessage.PreviousEvent.ordinal()) {
                final SystemEvent page = (SystemEvent) msg.obj;
                systemEvent = page;
                systemEventDataList = page.getContent();
                systemEventPageIndex--;
                systemEventTotalPages = page.getTotalPages();
                updateSystemEventList(page.getContent(), page);
                MachineDetailActivity.this.handleMessage(res.getString(R.string.load_successful));
            } else if (messageId == MachineDetailActivityMessage.PreviousMechAi.ordinal()) {
                final MechAi page = (MechAi) msg.obj;
                mechAi = page;
                mechAiDataList = page.getContent();
                mechAiPageIndex--;
                mechAiTotalPages = page.getTotalPages();
                updateMechAiDataList(page.getContent(), page);
                MachineDetailActivity.this.handleMessage(res.getString(R.string.load_successful));
            } else if (messageId == MachineDetailActivityMessage.NextAlarm.ordinal()) {
                final Alarm page = (Alarm) msg.obj;
                alarm = page;
                alarmDataList = page.getContent();
                alarmPageIndex++;
                alarmTotalPages = page.getTotalPages();
                updateAlarmList(page.getContent(), page);
                MachineDetailActivity.this.handleMessage(res.getString(R.string.load_successful));
            } else if (messageId == MachineDetailActivityMessage.NextEvent.ordinal()) {
                final SystemEvent page = (SystemEvent) msg.obj;
                systemEvent = page;
                systemEventDataList = page.getContent();
                systemEventPageIndex++;
                systemEventTotalPages = page.getTotalPages();
                updateSystemEventList(page.getContent(), page);
                MachineDetailActivity.this.handleMessage(res.getString(R.string.load_successful));
            } else if (messageId == MachineDetailActivityMessage.NextMechAi.ordinal()) {
                final MechAi page = (MechAi) msg.obj;
                mechAi = page;
                mechAiDataList = page.getContent();
                mechAiPageIndex++;
                mechAiTotalPages = page.getTotalPages();
                updateMechAiDataList(page.getContent(), page);
                MachineDetailActivity.this.handleMessage(res.getString(R.string.load_successful));
            } else if (messageId == MachineDetailActivityMessage.RefreshAlarm.ordinal()) {
                if (alarm != null) {
                    alarmTotalPages = alarm.getTotalPages();
                }
                updateAlarmList(alarmDataList, alarm);
            } else if (messageId == MachineDetailActivityMessage.RefreshEvent.ordinal()) {
                if (systemEvent != null) {
                    systemEventTotalPages = systemEvent.getTotalPages();
                }
                updateSystemEventList(systemEventDataList, systemEvent);
            } else if (messageId == MachineDetailActivityMessage.RefreshMechAi.ordinal()) {
                if (mechAi != null) {
                    mechAiTotalPages = mechAi.getTotalPages();
                }
                updateMechAiDataList(mechAiDataList, mechAi);
                MachineDetailActivity.this.handleMessage(contentStr);
            } else if (messageId == MachineDetailActivityMessage.Error.ordinal()) {
                MachineDetailActivity.this.handleMessage(contentStr);
            }
        }
    };

    /**
     * Closes the loading dialog first, then toasts the text unless it is null or empty.
     */
    private void handleMessage(String contentStr) {
        dismissDialog();
        if ((contentStr != null) && !contentStr.isEmpty()) {
            ToastUtils.showMsg(MachineDetailActivity.this, contentStr, Toast.LENGTH_LONG);
        }
    }

    // 弹窗
    public void dismissDialog() {
        // Clearing the reference makes a second call do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows a cancellable loading dialog. Each call dismisses a dialog still shown, then replaces
     * the reference held in progressDialog.
     */
    public void initDialog() {
        dismissDialog();
        String loadingMessage = res.getString(R.string.loading);
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        // Cancelable, so the back key can close it before the handler does; dismissDialog then
        // only drops the reference.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msg = progressDialog.findViewById(R.id.txt_loading);
        msg.setText(loadingMessage);
        progressDialog.show();
    }

    /**
     * 机组界面服务器得到智能诊断数据
     * @param mechAiPageIndex
     * @param from
     * @param to
     * @return
     * @throws MySocketTimeoutException
     */
    private MechAi getMechaiDatas(int mechAiPageIndex, String from, String to) throws MySocketTimeoutException {
        // Runs on a worker thread. Without a site id it posts request_error and returns null, and
        // each caller then posts load_failed as well.
        if ((siteId == null) || siteId.isEmpty()) {
            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        // A null token passes this check; a non-null one that fails validation finishes all
        // registered activities and returns null.
        if ((token != null) && !TokenUtils.isValidate(this.token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }
        final StringBuilder url = new StringBuilder();
        // Zero-based page number and a fixed page size of 20 rows.
        url.append("https://api.monitoring.example/").append("api/sites/")
                .append(siteId).append("/mechai?page=").append(mechAiPageIndex)
                .append("&size=").append(20);

        // One machine parameter per checked machine; with none checked, no machine parameter is
        // sent.
        List<Machine> machines = machineMechAiAndAlarmFilter.getMachines();
        for (Machine machine : machines) {
            if (machine.isChecked()) {
                url.append("&machine=").append(machine.getId());
            }
        }
        // Location parameters are sent only when not all eight are checked; with none checked none
        // are sent either, which gives the same query as all checked. The list must hold eight
        // entries in checkbox order, and entry 7 sends two location names.
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        boolean allMeasuementLocationsChecked = true;
        for (MeasureLocation measureLocation : measureLocations) {
            if (!measureLocation.isChecked()) {
                allMeasuementLocationsChecked = false;
                break;
            }
        }
        if (!allMeasuementLocationsChecked) {
            // 电机非驱动端
            if (measureLocations.get(0).isChecked()) {
                url.append("&meas=电机非驱动端");
            }
            // 电机驱动端
            if (measureLocations.get(1).isChecked()) {
                url.append("&meas=电机驱动端");
            }
            // 变速器输入端
            if (measureLocations.get(2).isChecked()) {
                url.append("&meas=变速器输入端");
            }
            // 变速器输出端
            if (measureLocations.get(3).isChecked()) {
                url.append("&meas=变速器输出端");
            }
            // 泵驱动端
            if (measureLocations.get(4).isChecked()) {
                url.append("&meas=泵驱动端");
            }
            // 泵非驱动端
            if (measureLocations.get(5).isChecked()) {
                url.append("&meas=泵非驱动端");
            }
            // 风机电机侧轴承
            if (measureLocations.get(6).isChecked()) {
                url.append("&meas=风机电机侧轴承");
            }
            // 风机叶轮侧轴承-风机侧轴承
            if (measureLocations.get(7).isChecked()) {
                url.append("&meas=风机风机侧轴承");
                url.append("&meas=风机叶轮侧轴承");
            }
        }

        // MechAi filters on the first three directions only, but the all-checked test covers every
        // entry, temperature too: with only temperature unchecked, all three direction parameters
        // are sent.
        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        // 智能诊断只按 Horizontal，Axial 和 Vertical 过滤
        boolean allDirectionsChecked = true;
        for (Direction direction : directions) {
            if (!direction.isChecked()) {
                allDirectionsChecked = false;
                break;
            }
        }
        if (!allDirectionsChecked) {
            // 任何一个没有选中,都会被过滤掉
            if (directions.get(0).isChecked()) {
                url.append("&direction=Horizontal");
            }
            if (directions.get(1).isChecked()) {
                url.append("&direction=Axial");
            }
            if (directions.get(2).isChecked()) {
                url.append("&direction=Vertical");
            }
        }
        // Unlike the alarm request, every checked level is sent even when all three are checked.
        // Example: Warning and Danger checked, showEarly true and earlyChecked false give
        // severity=Warning and severity=Danger, without Early.
        List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        /* 报警等级 Warning、Alert、Danger, 超早期由showEarly决定 */
        if (alamLevels.get(0).isChecked()) {
            url.append("&severity=Warning");
        }
        if (alamLevels.get(1).isChecked()) {
            url.append("&severity=Alert");
        }
        if (alamLevels.get(2).isChecked()) {
            url.append("&severity=Danger");
        }
        // Early is sent while showEarly is true and the Early box was left checked.
        if (showEarly && earlyChecked) {
            url.append("&severity=Early");
        }
        // A null bound is left out of the query.
        if (from != null) {
            url.append("&start=").append(from);
        }
        if (to != null) {
            url.append("&end=").append(to);
        }
        MechAiServiceImpl mechAiService = new MechAiServiceImpl();
        // May throw MySocketTimeoutException to the caller. A null result returns null without a
        // message; a failed one is logged to the server and posts an error message before
        // returning null.
        Result<MechAi> mechAiResult = mechAiService.getMechAi(url.toString(), token);
        if (mechAiResult != null) {
            if (mechAiResult.isSucceed()) {
                final MechAi mech_ai = mechAiResult.getData();
                return mech_ai;
            } else {
                com.landetix.mpd.entity.utils.Error error = mechAiResult.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                // Only HTTP 500 has its own message; every other error code shares error_un_know.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                    sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                } else {
                    sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.error_un_know);
                }
            }
        }
        return null;
    }

    /**
     * Alarm version of the query builder. It also needs machineId, sends lowercase target
     * parameters that include temperature, skips levels when all three are checked, adds no Early
     * level, and on a failed result only logs to the server.
     */
    private Alarm getMachineAlarms(int alarmPageIndex, String reportFromUtc, String reportToUtc) throws MySocketTimeoutException {
        // Unlike getMechaiDatas, this shows the request error as a toast directly instead of
        // posting it to the handler.
        if ((siteId == null) || siteId.isEmpty() || (machineId == null) || machineId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        if ((token != null) && !TokenUtils.isValidate(this.token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }
        final StringBuilder url = new StringBuilder();
        url.append("https://api.monitoring.example/").append("api/sites/")
                .append(siteId).append("/alarms?page=").append(alarmPageIndex)
                .append("&size=").append(20);

        List<Machine> machines = machineMechAiAndAlarmFilter.getMachines();
        for (Machine machine : machines) {
            if (machine.isChecked()) {
                url.append("&machine=").append(machine.getId());
            }
        }
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        boolean allMeasuementLocationsChecked = true;
        for (MeasureLocation measureLocation : measureLocations) {
            if (!measureLocation.isChecked()) {
                allMeasuementLocationsChecked = false;
                break;
            }
        }
        if (!allMeasuementLocationsChecked) {
            // 电机非驱动端
            if (measureLocations.get(0).isChecked()) {
                url.append("&meas=电机非驱动端");
            }
            // 电机驱动端
            if (measureLocations.get(1).isChecked()) {
                url.append("&meas=电机驱动端");
            }
            // 变速器输入端
            if (measureLocations.get(2).isChecked()) {
                url.append("&meas=变速器输入端");
            }
            // 变速器输出端
            if (measureLocations.get(3).isChecked()) {
                url.append("&meas=变速器输出端");
            }
            // 泵驱动端
            if (measureLocations.get(4).isChecked()) {
                url.append("&meas=泵驱动端");
            }
            // 泵非驱动端
            if (measureLocations.get(5).isChecked()) {
                url.append("&meas=泵非驱动端");
            }
            // 风机电机侧轴承
            if (measureLocations.get(6).isChecked()) {
                url.append("&meas=风机电机侧轴承");
            }
            // 风机叶轮侧轴承-风机侧轴承
            if (measureLocations.get(7).isChecked()) {
                url.append("&meas=风机风机侧轴承");
                url.append("&meas=风机叶轮侧轴承");
            }
        }

        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        /*
          0 横向, 1 轴向, 2 纵向, 3 温度
         */
        boolean allDirectionsChecked = true;
        for (Direction direction : directions) {
            if (!direction.isChecked()) {
                allDirectionsChecked = false;
                break;
            }
        }
        // Example: horizontal and temperature checked, axial and vertical not, gives
        // target=horizontal and target=temperature.
        if (!allDirectionsChecked) {
            // 任何一个没有选中,都会被过滤掉
            if (directions.get(0).isChecked()) {
                url.append("&target=horizontal");
            }
            if (directions.get(1).isChecked()) {
                url.append("&target=axial");
            }
            if (directions.get(2).isChecked()) {
                url.append("&target=vertical");
            }
            if (directions.get(3).isChecked()) {
                url.append("&target=temperature");
            }
        }
        List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        /*
        0 Warning, 1 Alert, 2 Danger
         */
        boolean allLevelsChecked = true;
        // Example: Warning and Alert checked, Danger not, gives severity=Warning and
        // severity=Alert; with all three checked, or none, no severity parameter is sent.
        for (AlamLevel level : alamLevels) {
            if (!level.isChecked()) {
                allLevelsChecked = false;
                break;
            }
        }
        if (!allLevelsChecked) {
            // 任何一个没有选中,都会被过滤掉
            if (alamLevels.get(0).isChecked()) {
                url.append("&severity=Warning");
            }
            if (alamLevels.get(1).isChecked()) {
                url.append("&severity=Alert");
            }
            if (alamLevels.get(2).isChecked()) {
                url.append("&severity=Danger");
            }
        }
        if (reportFromUtc != null) {
            url.append("&start=").append(reportFromUtc);
        }
        if (reportToUtc != null) {
            url.append("&end=").append(reportToUtc);
        }
        AlarmServiceImpl alarmService = new AlarmServiceImpl();
        Result<Alarm> alarmResult = alarmService.getAlarm(url.toString(), token);
        if (alarmResult != null) {
            if (alarmResult.isSucceed()) {
                final Alarm alarm = alarmResult.getData();
                return alarm;
            } else {
                com.landetix.mpd.entity.utils.Error error = alarmResult.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
            }
        }
        return null;
    }

    /**
     * Events are fetched per machine set under a companies path with only size and page; no dates
     * or other filter values are sent.
     */
    private SystemEvent getSystemEvents(int systemEventPageIndex) throws MySocketTimeoutException {
        if ((siteId == null) || siteId.isEmpty() || (machineId == null) || machineId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        if ((token != null) && !TokenUtils.isValidate(this.token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }
        final StringBuilder url = new StringBuilder();
        url.append("https://api.monitoring.example/api/companies/")
                .append(siteId).append("/machineSets/").append(machineId).append("/events")
                .append("?size=20")
                .append("&page=").append(systemEventPageIndex);
        EventServiceImpl eventService = new EventServiceImpl();
        Result<SystemEvent> eventResult = eventService.getEvent(url.toString(), token);
        if (eventResult != null) {
            if (eventResult.isSucceed()) {
                final SystemEvent systemEvent = eventResult.getData();
                return systemEvent;
            } else {
                com.landetix.mpd.entity.utils.Error error = eventResult.getError();
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                // Same error mapping as the MechAi request: HTTP 500 gets its own message,
                // anything else error_un_know.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                    sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                } else {
                    sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.error_un_know);
                }
            }
        }
        return null;
    }

    /**
     * 初始化点击事件
     */
    private void initClickListener(int sensorCount) {
        pageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher moves the seek bar only for numbers from 1 to maxPage; other values
                // stay in the text and are clamped by the OK button.
                String number = charSequence.toString();
                if (!number.isEmpty()) {
                    int num = Integer.parseInt(number);
                    if (1 <= num && num <= maxPage) {
                        pageSeekBar.setProgress(num);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the caret at the end after every change, including text set from the seek
                // bar.
                pageEditText.setSelection(pageEditText.getText().length());
            }
        });
        // 拖拽监听SeekBar
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Writes the bar position as the page text, which the OK button then reads.
                pageEditText.setText(String.valueOf(i));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btnPageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPagePopWindow();
            }
        });
        btnPageOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes first, then reads the text. The number is clamped to 1..maxPage and
                // turned into a zero-based index. Example: 7 typed with maxPage 5 loads index 4;
                // an empty field loads nothing.
                dismissPagePopWindow();
                String pageText = pageEditText.getText().toString();
                if (pageText.isEmpty()) {
                    return;
                }
                int pageSize = Integer.parseInt(pageText);
                if (pageSize <= 1) {
                    pageSize = 1;
                }
                if (pageSize > maxPage) {
                    pageSize = maxPage;
                }
                // Only the MechAi and MachineAlarm types start a load; any other type just closes
                // the popup.
                if (PopupWindowType.MechAi == popupWindowType) {
                    Log.d(TAG, "自定义页码后,加载MechAi数据");
                    mechAiPageIndex = pageSize - 1;
                    getMechAiDataTask(mechAiPageIndex);
                } else if (PopupWindowType.MachineAlarm == popupWindowType) {
                    Log.d(TAG, "自定义页码后,加载设备报警数据");
                    alarmPageIndex = pageSize - 1;
                   getMachineAlarmDataTask(alarmPageIndex);
                }
            }
        });

        /**
         * 系统事件页面
         */
        txtSystemEvent.setOnClickListener((view) -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            // Tab clicks switch the pager and color the headers; onPageSelected then colors them
            // again and updates the date bar and the tab flags.
            vpMechaiAlarmEvent.setCurrentItem(2);
            txtMechAi.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
            txtMachineAlarm.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
            txtSystemEvent.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
        });

        /**
         * 设备报警页面
         */
        txtMachineAlarm.setOnClickListener((view) -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            vpMechaiAlarmEvent.setCurrentItem(1);
            txtMechAi.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
            txtMachineAlarm.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
            txtSystemEvent.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
        });

        /**
         * 智能诊断页面
         */
        txtMechAi.setOnClickListener((view) -> {
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            vpMechaiAlarmEvent.setCurrentItem(0);
            txtMechAi.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
            txtMachineAlarm.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
            txtSystemEvent.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
        });

        imgBack.setOnClickListener((view) -> {
            // 防止多次点击
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            finish();
        });

        imgAddMachine.setOnClickListener((view) -> {
            // 防止多次点击
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            SensorUtils.clearSensors();
            // Passes the site, the selected region and the region names on to MachineActivity.
            Intent intent = new Intent(MachineDetailActivity.this, MachineActivity.class);
            intent.putExtra("siteId", this.siteId);
            intent.putExtra("selectedRegionName", selectedRegionName);
            intent.putStringArrayListExtra("regionNames", regionNames);
            startActivity(intent);
        });

        imgRefresh.setOnClickListener((view) -> {
            // 防止多次点击
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            // The site tree is fetched synchronously inside this click handler. Null means a
            // missing site id, an invalid token or a timeout, and the refresh stops there; an
            // empty table, after a failed reply, still refreshes with the current machine set.
            Dictionary<String, Collection<MachineSetDto>> regions = getRegions();
            if (regions == null) {
                return;
            }
            // Without a selected region, or with no match by alias and name, the current
            // machineSetDto is kept.
            Collection<MachineSetDto> machines = (selectedRegionName != null) ? regions.get(selectedRegionName) : null;
            MachineSetDto machine = (machines != null) ? getMachine(machines, machineSetDto) : null;
            if (machine != null) {
                machineSetDto = machine;
            }
            // initData redraws the machine and resets the filter; reFreshMechAiData then loads
            // today's MechAi page from index 0.
            initData();
            reFreshMechAiData();
        });

        /**
         * Generic机组与6个,8个测点的机组用ListView,其他机组点击各个传感器布局
         */
        if (isGeneric(machineSetDto)) {
            // Same list-or-panels rule as initLayout: list taps go through the adapter item, while
            // panel taps use the ids and z-axis codes stored by showMeasurementLocations.
            initListViewItemClickListener();
        } else {
            switch (sensorCount) {
                case 6:
                case 8:
                    initListViewItemClickListener();
                    break;
                default: {
                    llSensor1.setOnClickListener((view) -> {
                        // 防止多次点击
                        if (CalculateUtils.isFastDoubleClick()) {
                            return;
                        }
                        // Passes the panel label, which already carries the serial number, as the
                        // location name.
                        goToChartActivity(firstMeasureLocationId, txtSensor1.getText().toString(), firstMeasureLocationZAxis);
                    });
                    llSensor2.setOnClickListener((view) -> {
                        // 防止多次点击
                        if (CalculateUtils.isFastDoubleClick()) {
                            return;
                        }
                        goToChartActivity(secondMeasureLocationId, txtSensor2.getText().toString(), secondMeasureLocationZAxis);
                    });
                    llSensor3.setOnClickListener((view) -> {
                        // 防止多次点击
                        if (CalculateUtils.isFastDoubleClick()) {
                            return;
                        }
                        goToChartActivity(thirdMeasureLocationId, txtSensor3.getText().toString(), thirdMeasureLocationZAxis);
                    });
                    llSensor4.setOnClickListener((view) -> {
                        // 防止多次点击
                        if (CalculateUtils.isFastDoubleClick()) {
                            return;
                        }
                        goToChartActivity(fourthMeasureLocationId, txtSensor4.getText().toString(), fourthMeasureLocationZAxis);
                    });
                }
            }
        }
        /**
         * 监听ViewPage2更换事件
         */
        vpMechaiAlarmEvent.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // position: 0 智能诊断, 1 设备报警, 2 系统事件
                switch (position) {
                    case 0: {
                        mechAiShowing = true;
                        // The MechAi and alarm tabs both use the date bar.
                        llMenuDate.setVisibility(View.VISIBLE);
                        txtMechAi.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.second_foreground));
                        txtMachineAlarm.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.third_bg));
                        txtSystemEvent.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.third_bg));
                        break;
                    }
                    case 1: {
                        // Swiping to the alarm tab counts as well; from now on date changes also
                        // reload alarms until resetData clears the flag.
                        hasClickedMachineAlarm = true;
                        mechAiShowing = false;
                        llMenuDate.setVisibility(View.VISIBLE);
                        txtMechAi.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.third_bg));
                        txtMachineAlarm.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.second_foreground));
                        txtSystemEvent.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.third_bg));
                        break;
                    }
                    case 2: {
                        // The event request takes no dates, so the date bar is hidden. This page
                        // leaves mechAiShowing as it was, so the filter popup keeps the layout of
                        // whichever of the first two tabs was shown last.
                        llMenuDate.setVisibility(View.GONE);
                        txtMechAi.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.third_bg));
                        txtMachineAlarm.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.third_bg));
                        txtSystemEvent.setBackgroundColor(ContextCompat.getColor(MachineDetailActivity.this, R.color.second_foreground));
                        break;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        /**
         * 底部日期点击:
         */
        txtDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止多次点击
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                changeSelectedDate(view);
                // 获取时间-日,开始日期与结束日期是同一天
                Log.d(TAG, "单台机组界面, 日");
                // Day: from and to are both today; showData widens them to the start and end of
                // the day.
                Date today = new Date();
                showData(today, today);
            }
        });
        txtWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止多次点击
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                changeSelectedDate(view);
                // 获取时间-周(上周),开始日期与结束日期有7天差
                Log.d(TAG, "单台机组界面, 周");
                Date today = new Date();
                // Today goes through a local string and back before one week is subtracted with
                // Calendar.DAY_OF_MONTH; showData then widens the result to the start of that day.
                Date localTodayDate = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(today));
                Date lastWeek = DateTimeConverterUtils.getDate(localTodayDate, Calendar.DAY_OF_MONTH, -7);
                showData(lastWeek, today);
            }
        });
        txtMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止多次点击
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                changeSelectedDate(view);
                // 获取时间-月(上月),开始日期与结束日期有一个月差
                Log.d(TAG, "单台机组界面, 月");
                Date today = new Date();
                Date localTodayDate = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(today));
                // Same pattern as the week button, one unit of Calendar.MONTH back.
                Date lastMonth = DateTimeConverterUtils.getDate(localTodayDate, Calendar.MONTH, -1);
                showData(lastMonth, today);
            }
        });
        txtYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止多次点击
                if (CalculateUtils.isFastDoubleClick()) {
                    return;
                }
                changeSelectedDate(view);
                // 获取时间-年(上年),开始日期与结束日期有一年差
                Log.d(TAG, "单台机组界面, 年");
                Date today = new Date();
                Date localTodayDate = DateTimeConverterUtils.localStrToLocalDate(DateTimeConverterUtils.localDateToLocalStr(today));
                Date lastYear = DateTimeConverterUtils.getDate(localTodayDate, Calendar.YEAR, -1);
                showData(lastYear, today);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards the edits; the saved filter changes only through OK.
                Log.d(TAG, "设备报警 过滤窗口取消按钮点击了");
                dismissPopupWindow();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "设备报警 过滤窗口确定按钮点击了");
                // 得到具体字符串与日期操作
                Date from = getFromTimeOfEditText();
                Date to = getToTimeOfEditText();
                // 判断,from小于等于to
                boolean invalid = from.after(to);
                Log.d(TAG, StringFormatterUtils.format("起始日期是否大于结束日期", String.valueOf(invalid)));
                if (invalid) {
                    ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.txt_date_invalid), Toast.LENGTH_LONG);
                } else {
                    //UI数据,存储到过滤对象
                    savePopupWindowData();
                    /**
                     * 按保存后的from与to加载数据
                     */
                    loadDataByDate(machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    //判断条件是否有改动,菜单上面的标签是否激活
                    checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);
                    dismissPopupWindow();
                }
            }
        });
        editTextFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts from the saved filter date, not from a date already picked in
                // this popup session.
                Log.d(TAG, "起始时间输入框,被点击了");
                EditText et = (EditText) v;
                showDatePickerDialog(et);
            }
        });
        editTextToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "结束时间输入框,被点击了");
                EditText et = (EditText) v;
                showDatePickerDialog(et);
            }
        });
        llImgDateArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle: a visible section collapses with a down arrow, a hidden one expands with
                // an up arrow; the four handlers below work the same way.
                boolean showArrow = llDate.getVisibility() == View.VISIBLE;
                if (showArrow) {
                    llDate.setVisibility(View.GONE);
                    imgDateArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llDate.setVisibility(View.VISIBLE);
                    imgDateArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        llImgMachinesArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showArrow = llMachines.getVisibility() == View.VISIBLE;
                if (showArrow) {
                    llMachines.setVisibility(View.GONE);
                    imgMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llMachines.setVisibility(View.VISIBLE);
                    imgMachinesArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        llImgMeasureLocationArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showArrow = llMeasureLocation.getVisibility() == View.VISIBLE;
                if (showArrow) {
                    llMeasureLocation.setVisibility(View.GONE);
                    imgMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llMeasureLocation.setVisibility(View.VISIBLE);
                    imgMeasureLocationArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        llImgDirectionArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showArrow = llDirection.getVisibility() == View.VISIBLE;
                if (showArrow) {
                    llDirection.setVisibility(View.GONE);
                    imgDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llDirection.setVisibility(View.VISIBLE);
                    imgDirectionArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        llImgLevelArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean showArrow = llLevel.getVisibility() == View.VISIBLE;
                if (showArrow) {
                    llLevel.setVisibility(View.GONE);
                    imgLevelArrow.setImageResource(R.drawable.down_arrow_btn);
                } else {
                    llLevel.setVisibility(View.VISIBLE);
                    imgLevelArrow.setImageResource(R.drawable.up_arrow_btn);
                }
            }
        });
        rgFilterMachines.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The radio group calls the adapter's select-all, inverse and select-none helpers,
                // then redraws the list.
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
     * ListView点击事件
     */
    private void initListViewItemClickListener() {
        listViewMeasureLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                // List path: the tapped item is the location itself; its label is built without
                // the alias translation used on the panels, with a space before the serial number
                // in every locale.
                MeasureLocationListAdapter adapter = (MeasureLocationListAdapter) ((ListView) adapterView).getAdapter();
                MeasureLocationDto measureLocationDto = (MeasureLocationDto) adapter.getItem(index);
                String id1 = measureLocationDto.getId();
                String sensorSn = measureLocationDto.getSensorSn();
                String meassurementLocationAlias = measureLocationDto.getAlias();
                String name = meassurementLocationAlias + " " + "(" + sensorSn + ")";
                MeasureDirectionCode zAxis = getMeasureLocationZAxis(measureLocationDto);
                // The fast-click guard is checked after the name is built, so a repeated tap still
                // does the lookup but opens nothing.
                if (!CalculateUtils.isFastDoubleClick()) {
                    goToChartActivity(id1, name, zAxis);
                }
            }
        });
    }

    private String getMeasNameForEn(MeasureLocationCode measureLocationCode, Resources res) {
        String measName = null;
        if (MeasureLocationCode.Motor_NDE.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_motor_nde);
        } else if (MeasureLocationCode.Motor_DE.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_motor_de);
        } else if (MeasureLocationCode.Transmission_In.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_transmission_in);
        } else if (MeasureLocationCode.Transmission_Out.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_transmission_out);
        } else if (MeasureLocationCode.Pump_DE.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_pump_de);
        } else if (MeasureLocationCode.Fan_DE.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_fan_de);
        } else if (MeasureLocationCode.Pump_NDE.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_pump_nde);
        } else if (MeasureLocationCode.Fan_NDE.equals(measureLocationCode)) {
            measName = res.getString(R.string.txt_fan_nde);
        }
        return measName;
    }

    /**
     * 获取时间设置窗口的 起始时间
     * @return
     */
    private Date getFromTimeOfEditText() {
        // Reads whatever the field holds, filled either from the saved filter or by the picker,
        // and parses it as a local day.
        String fromTime = editTextFromDate.getText().toString();
        // 2020-05-02
        Date from = DateTimeConverterUtils.localDayStrToLocalDayDate(fromTime);
        return from;
    }

    /**
     * 获取时间设置窗口的 结束时间
     * @return
     */
    private Date getToTimeOfEditText() {
        String toTime = editTextToDate.getText().toString();
        Date to = DateTimeConverterUtils.localDayStrToLocalDayDate(toTime);
        return to;
    }

    /*
     * 显示日期选择器：
     */
    private void showDatePickerDialog(final EditText editText) {
        // Seeds the picker from the saved filter day of the tapped field; that day string must
        // split on "-" into year, month and day.
        String day = null;
        if (editText.getId() == R.id.et_from_date) {
            day = getFromTimeOfFilter();
        } else {
            day = getToTimeOfFilter();
        }
        String[] yearMonthDay = day.split("-");
        final int year = Integer.parseInt(yearMonthDay[0]);
        // DatePickerDialog months run from 0 to 11, so one is taken off here and added back in
        // onDateSet.
        final int month = Integer.parseInt(yearMonthDay[1]) - 1;
        final int dayOfMonth = Integer.parseInt(yearMonthDay[2]);

        DatePickerDialog.OnDateSetListener dateHandler = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // No zero padding: year 2021, picker month 4 and day 2 give "2021-5-2".
                String time = String.format("%s-%s-%s", year, month + 1, day);
                Log.d(TAG, time);
                editText.setText(time);
            }
        };
        DatePickerDialog dlg = new DatePickerDialog(this, dateHandler, year, month, dayOfMonth);
        dlg.show();
    }

    private String getFromTimeOfFilter() {
        // Reads the saved UTC bound, so the popup shows the range of the last load rather than
        // unsaved edits.
        String fromUtcTime = machineMechAiAndAlarmFilter.getFrom();
        // 2021-05-02
        String fromLocalTime = DateTimeConverterUtils.utcStrToLocalDayStr(fromUtcTime);
        return fromLocalTime;
    }

    private String getToTimeOfFilter() {
        String toUtcTime = machineMechAiAndAlarmFilter.getTo();
        String toLocalTime = DateTimeConverterUtils.utcStrToLocalDayStr(toUtcTime);
        return toLocalTime;
    }

    /**
     * 底部日期搜索
     */
    private void showData(Date from, Date to) {
        // Takes the start of the from day and the end of the to day in local time, converts both
        // to UTC and loads that range.
        String start = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(from, true);
        String end = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(to, false);
        String startUtc = DateTimeConverterUtils.localStrToUtcStr(start);
        String endUtc = DateTimeConverterUtils.localStrToUtcStr(end);
        loadDataByDate(startUtc, endUtc);
    }

    /**
     * Saves the range, refreshes the header icons and loads MechAi page 0 whichever tab is shown.
     */
    private void loadDataByDate(String from, String to) {
        Log.d(TAG, "单台机组,根据时间范围加载数据");
        machineMechAiAndAlarmFilter.setFrom(from);
        machineMechAiAndAlarmFilter.setTo(to);
        // 刷新菜单标题上的过滤图标状态
        checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);
        // 加载智能诊断数据
        loadMechAiDataByDate(from, to);
        // 只有打开过设备报警页,才加载设备报警数据
        if (hasClickedMachineAlarm) {
            loadMachineAlarmDataByDate(from, to);
        }
    }

    private void changeSelectedDate(View viewDate) {
        // 上一个选中的日期文本背景颜色恢复原始颜色
        if (txtCurrentDate != null) {
            txtCurrentDate.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
        }
        viewDate.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
        // The cast needs a TextView; the four date buttons and txtDay are TextViews.
        txtCurrentDate = (TextView) viewDate;
    }

    /**
     * Matches on both alias and name and returns the first hit, or null; each candidate must have
     * a non-null alias and name.
     */
    private MachineSetDto getMachine(Collection<MachineSetDto> machines, MachineSetDto machineSetDto) {
        for (MachineSetDto machine : machines) {
            if ((machine != null) && (machineSetDto != null)
                    && machine.getAlias().equals(machineSetDto.getAlias())
                    && machine.getName().equals(machineSetDto.getName())) {
                return machine;
            }
        }
        return null;
    }

    /**
     * 刷新时重新获取站点下各区域的机组
     * @return Hashtable<String, Collection<MachineSetDto>>
     */
    private Dictionary<String, Collection<MachineSetDto>> getRegions() {
        if ((siteId == null) || siteId.isEmpty()) {
            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        if ((token != null) && !TokenUtils.isValidate(token)) {
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return null;
        }
        // Hashtable refuses null keys and values, so each kept region needs a name; regions
        // without machines are left out.
        final Dictionary<String, Collection<MachineSetDto>> regions = new Hashtable<>();
        ISiteTreeService siteTreeService = new SiteTreeServiceImpl();
        // A failed or null reply still returns the table, possibly empty; only a missing site id,
        // an invalid token or a timeout return null.
        try {
            Result<SiteDto> result = siteTreeService.getSiteTree("https://api.monitoring.example/api/sites/" + siteId + "/tree", token);
            if (result != null) {
                if (result.isSucceed()) {
                    SiteDto siteDto = result.getData();
                    Collection<RegionDto> regionDtoList = siteDto.getChildren();
                    if ((regionDtoList != null) && (regionDtoList.size() > 0)) {
                        for (RegionDto regionDto : regionDtoList) {
                            String regionName = regionDto.getName();
                            final Collection<MachineSetDto> machineSetDtoList = regionDto.getChildren();
                            if ((machineSetDtoList != null) && (machineSetDtoList.size() > 0)) {
                                regions.put(regionName, machineSetDtoList);
                            }
                        }
                    }
                } else {
                    com.landetix.mpd.entity.utils.Error error = result.getError();
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                    if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                        sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.error_http_500_internal_server_error);
                    } else {
                        sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.error_un_know);
                    }
                }
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        return regions;
    }

    private void goToChartActivity(String measureLocationId, String meseaureLocationName, MeasureDirectionCode zAxis) {
        // The z-axis code travels on the IntentUtils singleton, replacing whatever object it held;
        // ChartActivity gets the other values as extras.
        IntentUtils.getInstance().putObjectExtra(zAxis);
        Intent intent = new Intent(this, ChartActivity.class);
        intent.putExtra("siteId", this.siteId);
        intent.putExtra("measureLocationId", measureLocationId);
        // Example: alias A and location B give the name "A / B".
        String measureLocationName = machineSetDto.getAlias() + " / " + meseaureLocationName;
        intent.putExtra("measureLocationName", measureLocationName);
        intent.putExtra("machineSetCategory", machineSetDto.getCategory().toString());
        startActivity(intent);
    }

    /**
     * 设备报警列表条目被点击
     * @param parent
     * @param view
     * @param index
     * @param id
     */
    @Override
    public void onMachineAlarmItemClick(AdapterView<?> parent, View view, int index, long id) {
        // 防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Only an alarm with a waveform and a non-temperature direction opens the FFT and wave
        // chart. With a waveform but a null or Temperature direction it shows the temperature
        // toast; without a waveform it shows the other toast.
        ListView listView = (ListView) parent;
        AlarmModel model = (AlarmModel) listView.getAdapter().getItem(index);
        if (model != null) {
            boolean hasWave = model.isHasWave();
            String direction = model.getDirection();
            if (hasWave) {
                if (direction != null && !"Temperature".equals(direction)) {
                    String location = model.getLocation();
                    String recordingId = model.getRecordingId();
                    String timestamp = model.getTimestamp();
                    // 跳转看波形和FFT
                    Intent intent = new Intent(this, FftAndWaveChartActivity.class);
                    // 测点名称
                    intent.putExtra("location", location);
                    intent.putExtra("direction", direction);
                    intent.putExtra("siteId", siteId);
                    intent.putExtra("recordingId", recordingId);
                    intent.putExtra("timestamp", timestamp);
                    startActivity(intent);
                } else {
                    // 温度报警没有波形
                    ToastUtils.showMsg(this, res.getString(R.string.temperature_alarm_recording_is_empty), Toast.LENGTH_LONG);
                }
            } else {
                // 报警没有波形
                ToastUtils.showMsg(this, res.getString(R.string.alarm_recording_is_empty), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 列表的列标题被点击了 Fragment中接口回调
     */
    @Override
    public void onListViewColumnTitleClick(View view) {
        int id = view.getId();
        switch (id) {
            // The alarm and MechAi headers of the same column open the same popup, anchored below
            // the back button whichever header was tapped.
            case R.id.ll_machine_alarm_time_column:
            case R.id.ll_machine_mechai_time_column: {
                showTimeColumnPopupWindow(imgBack);
                break;
            }
            case R.id.ll_machine_alarm_measure_location_column:
            case R.id.ll_machine_mechai_measure_location_column: {
                showMeasureLocationColumnPopupWindow(imgBack);
                break;
            }
            case R.id.ll_machine_alarm_level_column:
            case R.id.ll_machine_mechai_level_column: {
                showLevelColumnPopupWindow(imgBack);
                break;
            }
        }
    }

    @Override
    public void initMechAiMenuTitleImageView(ImageView img_mechai_time, ImageView img_mechai_measurelocation, ImageView img_mechai_level) {
        // Stores the MechAi tab's header icons; unlike the alarm version it does not refresh their
        // state at once.
        timeMechAiImageView = img_mechai_time;
        measureLocationMechAiImageView = img_mechai_measurelocation;
        alarmLevelMechAiImageView = img_mechai_level;
    }

    /**
     * 自定义页码
     * @param txtPages
     * @param index
     * @param pageCount
     * @param popupWindowType
     */
    @Override
    public void setPageIndex(TextView txtPages, int index, int pageCount, PopupWindowType popupWindowType) {
        Log.d(TAG, "设置页码");
        // maxPage and the type are stored before the popup shows, because the OK button reads
        // both; a tap on the page label while the popup is open closes it instead.
        this.maxPage = pageCount;
        this.popupWindowType = popupWindowType;
        // The seek bar's maximum equals the page count, the same bound the text watcher checks.
        pageSeekBar.setMax(pageCount);
        if (isPagePopupWindowShowing()) {
            dismissPagePopWindow();
        } else {
            if (pagePopupWindow != null) {
                pagePopupWindow.showAsDropDown(txtPages);
                // The text is set after showing, which also moves the seek bar when the value lies
                // between 1 and maxPage.
                pageEditText.setText(String.valueOf(index));
            }
        }
    }

    private boolean isPagePopupWindowShowing() {
        if (pagePopupWindow != null) {
            return pagePopupWindow.isShowing();
        }
        return false;
    }

    private void dismissPagePopWindow() {
        if (pagePopupWindow != null) {
            pagePopupWindow.dismiss();
        }
    }

    /**
     * 时间窗口被点击了
     * @param view
     */
    private void showTimeColumnPopupWindow(View view) {
        // Collapses every section and arrow first, then either closes an open popup or opens it
        // with only the date section expanded; any header closes an open popup.
        restoreImageView();
        restoreLinearLayout();
        if (isShowing()) {
            dismissPopupWindow();
        } else {
            if (popupWindow != null) {
                // 加载需要显示的内容
                initPopupWindowData();
                // 默认位置
                popupWindow.showAsDropDown(view);
                llDate.setVisibility(View.VISIBLE);
                imgDateArrow.setImageResource(R.drawable.up_arrow_btn);
                // Runs after showing, so checkbox and section visibility match the current tab and
                // machine.
                handlePopupWindowUI();
            }
        }
    }

    private void handlePopupWindowUI() {
        /* 智能诊断显示超早期,设备报警显示温度 */
        if (mechAiShowing) {
            // The MechAi tab shows Early and hides Temperature; the alarm tab does the opposite.
            ckEarly.setVisibility(View.VISIBLE);
            ckTemperature.setVisibility(View.GONE);
        } else {
            ckEarly.setVisibility(View.GONE);
            ckTemperature.setVisibility(View.VISIBLE);
        }

        // Six locations count as st. Example: a PumpSet with 4 locations hides the st and fan
        // sections and keeps pump.
        boolean st = (machineSetDto.getChildren().size() == 6);
        /*
            系统类型(泵/风机)
         */
        boolean pump = (machineSetDto.getCategory().equals(MachineSetCategory.PumpSet));
        boolean fan = (machineSetDto.getCategory().equals(MachineSetCategory.FanSet));

        if (!st) {
            txtSt.setVisibility(View.GONE);
            llSt.setVisibility(View.GONE);
        }
        if(!pump){
            txtPump.setVisibility(View.GONE);
            llPump.setVisibility(View.GONE);
        }
        if(!fan){
            txtFan.setVisibility(View.GONE);
            llFan.setVisibility(View.GONE);
        }
    }
    /**
     * Each opening starts from the saved filter, so edits from a cancelled session are gone; the
     * lists must have 8, 4 and 3 entries or the matching checkboxes keep their earlier state.
     */
    private void initPopupWindowData() {
        // 时间
        String from = getFromTimeOfFilter();
        String to = getToTimeOfFilter();
        editTextFromDate.setText(from);
        editTextToDate.setText(to);
        // 机组
        List<Machine> machines = machineMechAiAndAlarmFilter.getMachines();
        MachineFilterListAdapter adapter = new MachineFilterListAdapter(this, machines, false);
        listViewMachinesFilter.setAdapter(adapter);
        // Android 动态修改控件大小
        listViewMachinesFilter.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
        // The radio group is hidden each time the popup is filled; machines are ticked in the list
        // itself.
        rgFilterMachines.setVisibility(View.GONE);
        // 测点, 8个checkbox加载到UI被选择的,没有被选择
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        // Checkboxes are filled only when the list has the expected size; otherwise they keep
        // their previous state, and the same holds for the directions (4) and levels (3) below.
        if (measureLocations != null && measureLocations.size() == 8) {
            MeasureLocation measureLocation = measureLocations.get(0);
            ckMotorNde.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(1);
            ckMotorDe.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(2);
            ckTransmissionIn.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(3);
            ckTransmissionOut.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(4);
            ckPumpDe.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(5);
            ckPumpNde.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(6);
            ckFanDe.setChecked(measureLocation.isChecked());
            measureLocation = measureLocations.get(7);
            ckFanNde.setChecked(measureLocation.isChecked());
        }
        // 方向,4个checkbox
        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        if (directions != null && directions.size() == 4) {
            // 0--横向, 1--轴向  2--纵向  3--温度
            // Horizontal, Axial, Vertical, Temperature
            Direction direction = directions.get(0);
            ckHorizontal.setChecked(direction.isChecked());
            direction = directions.get(1);
            ckAxial.setChecked(direction.isChecked());
            direction = directions.get(2);
            ckVertical.setChecked(direction.isChecked());
            direction = directions.get(3);
            ckTemperature.setChecked(direction.isChecked());
        }
        // 报警等级 0,1,2
        List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        if (alamLevels != null && alamLevels.size() == 3) {
            AlamLevel alamLevel = alamLevels.get(0);
            ckWarning.setChecked(alamLevel.isChecked());
            alamLevel = alamLevels.get(1);
            ckAlert.setChecked(alamLevel.isChecked());
            alamLevel = alamLevels.get(2);
            ckDanger.setChecked(alamLevel.isChecked());
            // 从服务器获取站点是否显示超早期报警
            ISiteTreeService siteTreeService = new SiteTreeServiceImpl();
            // This site request runs inside the method that opens the popup, before the popup is
            // shown. On success showEarly takes the site's value; on failure or timeout the
            // previous value stays, and the Early box shows the two flags combined.
            try {
                Result<LiteSiteRole> siteResult = siteTreeService.getSite("https://api.monitoring.example/api/sites/" + siteId, token);
                if (siteResult != null) {
                    if (siteResult.isSucceed()) {
                        LiteSiteRole data = siteResult.getData();
                        showEarly = data.isShowEarly();
                        Log.d(TAG, StringFormatterUtils.format("弹框动态显示单台机组是否开启超早期, 获取到服务器的showEarly", String.valueOf(showEarly)));
                    } else {
                        LogUtils.sendToServer(LogUtils.getErrorMessage(siteResult.getError().toString()));
                    }
                }
            } catch (MySocketTimeoutException e) {
                ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
            // Shows the current showEarly value together with the saved early choice.
            ckEarly.setChecked(showEarly && earlyChecked);
        }
        Log.d(TAG, "初始化过滤窗口完毕");
    }

    // 保存用户修改后的设置数据
    private void savePopupWindowData() {
        // Reads the day fields, widens them to the start and end of the day, converts them to UTC
        // and saves them, so the saved range comes from this popup rather than from the date bar.
        Date start = getFromTimeOfEditText();
        Date end = getToTimeOfEditText();
        String from = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(start, true);
        String to = DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(end, false);
        from = DateTimeConverterUtils.localStrToUtcStr(from);
        to = DateTimeConverterUtils.localStrToUtcStr(to);
        machineMechAiAndAlarmFilter.setFrom(from);
        machineMechAiAndAlarmFilter.setTo(to);
        // 机组
        MachineFilterListAdapter machineFilterListAdapter = (MachineFilterListAdapter) listViewMachinesFilter.getAdapter();
        // 登记信息
        machineFilterListAdapter.confirm();
        List<Machine> machines = machineFilterListAdapter.getMachines();
        Log.d(TAG, StringFormatterUtils.format("保存时机组状态", machines.toString()));
        machineMechAiAndAlarmFilter.setMachines(machines);
        // 测点, 8个checkbox加载到UI被选择的,没有被选择
        List<MeasureLocation> measureLocations = machineMechAiAndAlarmFilter.getMeasureLocations();
        // Written back in the same positions initPopupWindowData read from, so a hidden checkbox
        // saves the value it was loaded with.
        if (measureLocations != null && measureLocations.size() == 8) {
            MeasureLocation measureLocation = measureLocations.get(0);
            measureLocation.setChecked(ckMotorNde.isChecked());
            measureLocation = measureLocations.get(1);
            measureLocation.setChecked(ckMotorDe.isChecked());
            measureLocation = measureLocations.get(2);
            measureLocation.setChecked(ckTransmissionIn.isChecked());
            measureLocation = measureLocations.get(3);
            measureLocation.setChecked(ckTransmissionOut.isChecked());
            measureLocation = measureLocations.get(4);
            measureLocation.setChecked(ckPumpDe.isChecked());
            measureLocation = measureLocations.get(5);
            measureLocation.setChecked(ckPumpNde.isChecked());
            measureLocation = measureLocations.get(6);
            measureLocation.setChecked(ckFanDe.isChecked());
            measureLocation = measureLocations.get(7);
            measureLocation.setChecked(ckFanNde.isChecked());
        }
        // 方向,4个checkbox
        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        if (directions != null && directions.size() == 4) {
            Direction direction = directions.get(0);
            direction.setChecked(ckHorizontal.isChecked());
            direction = directions.get(1);
            direction.setChecked(ckAxial.isChecked());
            direction = directions.get(2);
            direction.setChecked(ckVertical.isChecked());
            direction = directions.get(3);
            direction.setChecked(ckTemperature.isChecked());
        }
        // 报警等级 0,1,2
        List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        if (alamLevels != null && alamLevels.size() == 3) {
            AlamLevel alamLevel = alamLevels.get(0);
            alamLevel.setChecked(ckWarning.isChecked());
            alamLevel = alamLevels.get(1);
            alamLevel.setChecked(ckAlert.isChecked());
            alamLevel = alamLevels.get(2);
            alamLevel.setChecked(ckDanger.isChecked());
            // earlyChecked changes only while the site allows Early, so a site without it cannot
            // clear a saved choice. On the alarm tab the box is hidden but was loaded from
            // earlyChecked, so saving there writes the same value back.
            if (showEarly) {
                earlyChecked = ckEarly.isChecked();
            }
        }
        Log.d(TAG, "保存过滤窗口数据完毕");
    }

    /**
     * 测点窗口被点击了
     * @param view
     */
    private void showMeasureLocationColumnPopupWindow(View view) {
        // Opens with the machine, location and direction sections expanded.
        restoreImageView();
        restoreLinearLayout();
        if (isShowing()) {
            dismissPopupWindow();
        } else {
            if (popupWindow != null) {
                // 加载需要显示的内容
                initPopupWindowData();
                // 默认位置
                popupWindow.showAsDropDown(view);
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
     * 报警等级窗口被点击了
     * @param view
     */
    private void showLevelColumnPopupWindow(View view) {
        // Opens with only the level section expanded.
        restoreImageView();
        restoreLinearLayout();
        if (isShowing()) {
            dismissPopupWindow();
        } else {
            if (popupWindow != null) {
                // 加载需要显示的内容
                initPopupWindowData();
                // 默认位置
                popupWindow.showAsDropDown(view);
                llLevel.setVisibility(View.VISIBLE);
                imgLevelArrow.setImageResource(R.drawable.up_arrow_btn);
                handlePopupWindowUI();
            }
        }
    }

    private boolean isShowing() {
        if (popupWindow != null) {
            return popupWindow.isShowing();
        }
        return false;
    }

    /**
     * Resets every arrow to down; each popup opening calls this together with restoreLinearLayout
     * before expanding its own sections.
     */
    private void restoreImageView() {
        imgDateArrow.setImageResource(R.drawable.down_arrow_btn);
        imgMachinesArrow.setImageResource(R.drawable.down_arrow_btn);
        imgMeasureLocationArrow.setImageResource(R.drawable.down_arrow_btn);
        imgDirectionArrow.setImageResource(R.drawable.down_arrow_btn);
        imgLevelArrow.setImageResource(R.drawable.down_arrow_btn);
    }

    private void restoreLinearLayout() {
        llDate.setVisibility(View.GONE);
        llMachines.setVisibility(View.GONE);
        llMeasureLocation.setVisibility(View.GONE);
        llDirection.setVisibility(View.GONE);
        llLevel.setVisibility(View.GONE);
    }

    private void dismissPopupWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /*
       ////////////////////////////////
        /////////设备报警///////////
      //////////////////////////////
     */

    // 是否打开过设备报警页
    private boolean hasClickedMachineAlarm = false;

    /**
     * 根据时间范围加载设备报警数据
     * @param from
     * @param to
     */
    @Override
    public void loadMachineAlarmDataByDate(String from, String to) {
        // Both bounds must be non-null to replace the saved range; otherwise the saved range is
        // used. Loading starts at page 0 without a loading dialog.
        Log.d(TAG, "根据时间范围,加载单台机组设备报警数据");
        Log.d(TAG, StringFormatterUtils.format("fromUtc", from, "toUtc", to));
        if ((from != null) && (to != null)) {
            machineMechAiAndAlarmFilter.setFrom(from);
            machineMechAiAndAlarmFilter.setTo(to);
        }
        alarmPageIndex = 0;
        getMachineAlarmDataTask(alarmPageIndex);
    }

    /**
     * 时间,测点,报警等级图标状态,MachineAlarm
     * @param timeImageView
     * @param measureLocationImageView
     * @param alarmLevelImageView
     */
    @Override
    public void initMachineAlarmMenuTitleImageView(ImageView timeImageView, ImageView measureLocationImageView, ImageView alarmLevelImageView) {
        // Unlike the MechAi callback, this refreshes the icon state at once, so it reads
        // machineMechAiAndAlarmFilter and needs resetData to have run.
        timeMachineAlarmImageView = timeImageView;
        measureLocationMachineAlarmImageView = measureLocationImageView;
        alarmLevelMachineAlarmImageView = alarmLevelImageView;
        //判断条件是否有改动,菜单上面的标签是否激活
        checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);
    }

    /**
     * 智能诊断与设备报警的时间,测点,报警等级图标状态显示
     * 过滤条件与默认值不同时显示选中图标
     * @param machineMechAiAndAlarmFilter
     */
    private void checkMenuTitleImageViewState(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        // 时间
        boolean timeCheck = timeCheck(machineMechAiAndAlarmFilter);
        // The time and level icons are shared by both tabs; the location icon differs, because
        // MechAi leaves the temperature direction out of its test.
        if (timeCheck) {
            if (timeMechAiImageView != null) {
                timeMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
            if (timeMachineAlarmImageView != null) {
                timeMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        } else {
            if (timeMechAiImageView != null) {
                timeMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
            if (timeMachineAlarmImageView != null) {
                timeMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
        // 智能诊断的测点
         boolean measureLocationMechAiFlag = measureLocationMechAiCheck(machineMechAiAndAlarmFilter);
        if (measureLocationMechAiFlag) {
            if (measureLocationMechAiImageView != null) {
                measureLocationMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
        } else {
            if (measureLocationMechAiImageView != null) {
                measureLocationMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
        // 设备报警的测点
        boolean measureLocationMachineAlarmFlag = measureLocationMachineAlarmCheck(machineMechAiAndAlarmFilter);
        if (measureLocationMachineAlarmFlag) {
            if (measureLocationMachineAlarmImageView != null) {
                measureLocationMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        } else {
            if (measureLocationMachineAlarmImageView != null) {
                measureLocationMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
        // 报警等级
        boolean alarmLevelFlag = alarmLevelCheck(machineMechAiAndAlarmFilter);
        if (alarmLevelFlag) {
            if (this.alarmLevelMechAiImageView != null) {
                this.alarmLevelMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
            if (alarmLevelMachineAlarmImageView != null) {
                alarmLevelMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        } else {
            if (alarmLevelMechAiImageView != null) {
                alarmLevelMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
            if (alarmLevelMachineAlarmImageView != null) {
                alarmLevelMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
    }

    private boolean alarmLevelCheck(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        List<AlamLevel> alamLevelList = machineMechAiAndAlarmFilter.getAlamLevels();
        AlamLevel warning = alamLevelList.get(0);
        AlamLevel alert = alamLevelList.get(1);
        AlamLevel danger = alamLevelList.get(2);
        // Early is not part of this test. Example: Danger unchecked gives true and the selected
        // icon.
        return !warning.isChecked() || !alert.isChecked() || !danger.isChecked();
    }

    private boolean measureLocationMachineAlarmCheck(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        boolean measureLocationFlag = checkMachinesAndMeasureLocation(machineMechAiAndAlarmFilter);
        if (measureLocationFlag) {
            return true;
        }
        // Every direction counts here, temperature included.
        for (int i = 0; i < machineMechAiAndAlarmFilter.getDirections().size(); i++) {
            if (!machineMechAiAndAlarmFilter.getDirections().get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    private boolean measureLocationMechAiCheck(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        // Example: with only temperature unchecked, the alarm location icon is selected but the
        // MechAi one is not.
        return checkMachinesAndMeasureLocation(machineMechAiAndAlarmFilter) || checkDirections(machineMechAiAndAlarmFilter);
    }

    /**
     * 智能诊断只判断横向,轴向,纵向三个方向
     * @param machineMechAiAndAlarmFilter
     * @return
     */
    private boolean checkDirections(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        List<Direction> directions = machineMechAiAndAlarmFilter.getDirections();
        Direction horizontal = directions.get(0);
        Direction axial = directions.get(1);
        Direction vertical = directions.get(2);
        return !horizontal.isChecked() || !axial.isChecked() || !vertical.isChecked();
    }

    private boolean checkMachinesAndMeasureLocation(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        // Any unchecked machine or location marks the filter as changed.
        for (int i = 0; i < machineMechAiAndAlarmFilter.getMachines().size(); i++) {
            if (!machineMechAiAndAlarmFilter.getMachines().get(i).isChecked()) {
                return true;
            }
        }
        for (int i = 0; i < machineMechAiAndAlarmFilter.getMeasureLocations().size(); i++) {
            if (!machineMechAiAndAlarmFilter.getMeasureLocations().get(i).isChecked()) {
                return true;
            }
        }
        return false;
    }

    private boolean timeCheck(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        Date today = new Date();
        String firstStart = DateTimeConverterUtils.localDateToLocalDayStr(today, "yyyy-MM-dd");
        Log.d(TAG, StringFormatterUtils.format("起始和结束 最初时间", firstStart));
        String start = DateTimeConverterUtils.utcStrToLocalDayStr(machineMechAiAndAlarmFilter.getFrom());
        String end = DateTimeConverterUtils.utcStrToLocalDayStr(machineMechAiAndAlarmFilter.getTo());
        // Unchanged only when both saved bounds fall on today's local day, and the converted
        // strings must have the same yyyy-MM-dd shape for the comparison to hold. Example: the
        // Week button starts seven days back, so the icon turns selected.
        if (!firstStart.equals(start) || !firstStart.equals(end)) {
            return true;
        }
        return false;
    }

    /**
     * 后台线程加载指定页的设备报警数据
     * @param alarmPageIndex
     */
    private void getMachineAlarmDataTask(int alarmPageIndex) {
        // The field is set on the calling thread; the worker uses the parameter, which hides the
        // field, and writes alarm and alarmDataList before posting RefreshAlarm or an error.
        this.alarmPageIndex = alarmPageIndex;
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取预警界面,机组指定时间范围内,设备报警数据"));
                try {
                    alarm = getMachineAlarms(alarmPageIndex, machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    if (alarm != null) {
                        alarmDataList = alarm.getContent();
                        if (alarmDataList != null) {
                            sendMessage(MachineDetailActivityMessage.RefreshAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    // The timeout handling runs on the UI thread, where it toasts and posts an
                    // Error, so the handler closes any open dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * 上一页
     */
    @Override
    public void getPreviousPageAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Page 0 has no previous page; otherwise the handler lowers the index only when the page
        // arrives.
        if (alarmPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页单台机组报警记录数据"));
                try {
                    // The index is read when the worker runs, so the request is for one below the
                    // page shown then.
                    final Alarm page = getMachineAlarms((alarmPageIndex-1), machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    if (page != null) {
                        if (page.getContent() != null) {
                            sendPage(MachineDetailActivityMessage.PreviousAlarm.ordinal(), page);
                        } else {
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getNextPageAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // The last zero-based page is totalPages - 1. Example: with 3 pages, index 2 gives 3 >= 3
        // and shows the last-page toast; with no pages at all there is no next page either.
        if ((alarmPageIndex + 1) >= alarmTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        // The dialog stays open until the handler receives NextAlarm or Error.
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页单台机组报警记录数据"));
                try {
                    final Alarm page = getMachineAlarms((alarmPageIndex+1), machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    if (page != null) {
                        if (page.getContent() != null) {
                            sendPage(MachineDetailActivityMessage.NextAlarm.ordinal(), page);
                        } else {
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * Hands the list and page to the fragment, then asks the pager adapter to refresh its
     * fragments; the alarm and event versions below take the same two steps.
     */
    private void updateMechAiDataList(List<MechAiData> mechAiDataList, MechAi mechAi) {
        if (mechAiFragment != null) {
            mechAiFragment.update(mechAiDataList, mechAi);
        }
        if (allFragmentPagerAdapter != null) {
            allFragmentPagerAdapter.updateFragments(fragments);
        }
    }

    private void updateAlarmList(List<AlarmData> alarmDataList, Alarm alarm) {
        if (machineAlarmFragment != null) {
            machineAlarmFragment.update(alarmDataList, alarm);
        }
        if (allFragmentPagerAdapter != null) {
            allFragmentPagerAdapter.updateFragments(fragments);
        }
    }

    private void updateSystemEventList(List<SystemEventData> systemEventDataList, SystemEvent systemEvent) {
        if (systemEventFragment != null) {
            systemEventFragment.update(systemEventDataList, systemEvent);
        }
        if (allFragmentPagerAdapter != null) {
            allFragmentPagerAdapter.updateFragments(fragments);
        }
    }

    @Override
    public void getNextPageSystemEvents() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Same last-page rule as alarms: index + 1 reaching the total means no further page.
        if ((systemEventPageIndex + 1) >= systemEventTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页单台机组系统事件记录数据"));
                try {
                    final SystemEvent page = getSystemEvents(systemEventPageIndex + 1);
                    if (page != null) {
                        if (page.getContent() != null) {
                            sendPage(MachineDetailActivityMessage.NextEvent.ordinal(), page);
                        } else {
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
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
        // Same rule as for alarms: on page 0 the first-page toast is shown and no request is made.
        if (systemEventPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页单台机组系统事件记录数据"));
                try {
                    final SystemEvent page = getSystemEvents(systemEventPageIndex-1);
                    if (page != null) {
                        if (page.getContent() != null) {
                            sendPage(MachineDetailActivityMessage.PreviousEvent.ordinal(), page);
                        } else {
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * 系统事件
     */
    @Override
    public void loadSystemEventData() {
        // Loads event page 0; no date range applies to events.
        getSystemEventDataTask();
    }

    private void getSystemEventDataTask() {
        // The index is reset before the worker starts; the worker then stores systemEvent and its
        // content for the RefreshEvent branch of the handler.
        systemEventPageIndex = 0;
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取单台机组界面,系统事件数据"));
                try {
                    systemEvent = getSystemEvents(systemEventPageIndex);
                    if (systemEvent != null) {
                        systemEventDataList = systemEvent.getContent();
                        if (systemEventDataList != null) {
                            sendMessage(MachineDetailActivityMessage.RefreshEvent.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getNextPageMechAiDatas() {
        // 防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Example: before any MechAi page has arrived the total is 0, so 0 + 1 >= 0 shows the
        // last-page toast.
        if ((mechAiPageIndex + 1) >= mechAiTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页单台机组智能诊断记录数据"));
                try {
                    // Asks for one past the index current when the worker runs; the NextMechAi
                    // branch then moves the index.
                    final MechAi page = getMechaiDatas(mechAiPageIndex + 1, machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    if (page != null) {
                        if (page.getContent() != null) {
                            sendPage(MachineDetailActivityMessage.NextMechAi.ordinal(), page);
                        } else {
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getPreviousPageMechAiDatas() {
        // 防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // No request is made from page 0.
        if (mechAiPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页单台机组智能诊断记录数据"));
                try {
                    final MechAi page = getMechaiDatas(mechAiPageIndex-1, machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    if (page != null) {
                        if (page.getContent() != null) {
                            sendPage(MachineDetailActivityMessage.PreviousMechAi.ordinal(), page);
                        } else {
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                        }
                    } else {
                        MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            MachineDetailActivity.this.sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onMechAiItemClick(AdapterView<?> parent, View view, int index, long id) {
        // 防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        ListView listView = (ListView) parent;
        MechAiData mechAiData = (MechAiData) listView.getAdapter().getItem(index);
        if (mechAiData != null) {
            // Only an Ok assessment opens the result chart; the MechAiData travels on the
            // IntentUtils singleton and the site name comes from FileUtils.
            final AssessResultCode assessResultCode = mechAiData.getAssessResult();
            if (assessResultCode == AssessResultCode.Ok) {
                Intent intent = new Intent(this, MechAiResultFftAndWaveChartActivity.class);
                IntentUtils.getInstance().putObjectExtra(mechAiData);
                intent.putExtra("siteName", FileUtils.getSite(this));
                intent.putExtra("siteId", siteId);
                intent.putExtra("recordingId", mechAiData.getRecordingId());
                startActivity(intent);
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.cannot_diagnose_mechai), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void loadMechAiDataByDate(String from, String to) {
        Log.d(TAG, "根据时间范围,加载站点下智能诊断数据");
        Log.d(TAG, StringFormatterUtils.format("fromUtc", from, "toUtc", to));
        // Unlike the alarm version, null bounds overwrite the saved range here, and getMechaiDatas
        // then leaves start and end out of the query.
        machineMechAiAndAlarmFilter.setFrom(from);
        machineMechAiAndAlarmFilter.setTo(to);
        mechAiPageIndex = 0;
        getMechAiDataTask(mechAiPageIndex);
    }

    /**
     * 加载MechAi界面,时间范围内数据
     * @param mechAiPageIndex
     */
    private void getMechAiDataTask(int mechAiPageIndex) {
        // The field is set and the dialog opened on the calling thread; the handler closes the
        // dialog on RefreshMechAi or Error.
        this.mechAiPageIndex = mechAiPageIndex;
        initDialog();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取单台机组界面,机组指定时间范围内,智能诊断数据"));
                try {
                    // The worker stores mechAi and its content in the fields before posting, and
                    // the RefreshMechAi branch reads them from there.
                    mechAi = getMechaiDatas(mechAiPageIndex, machineMechAiAndAlarmFilter.getFrom(), machineMechAiAndAlarmFilter.getTo());
                    if (mechAi != null) {
                        mechAiDataList = mechAi.getContent();
                        if (mechAiDataList != null) {
                            sendMessage(MachineDetailActivityMessage.RefreshMechAi.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.load_failed);

                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MachineDetailActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MachineDetailActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }
}
