package com.landetix.mpd.ui.main;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.annotation.IdRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.adapter.MachineFilterListAdapter;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.message.PopupWindowType;
import java.util.Date;

/**
 * Hosts the ViewPager2 tabs and receives clicks from every tab fragment. It keeps two parallel
 * filter popups: fields prefixed with "report" belong to the report screen, and the unprefixed
 * ones to the alarm screen. Each has its own widgets and filter object.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener
        , OverviewFragment.OnClickListener
        , AlarmFragment.OnClickListener
        , MechAiFragment.OnClickListener
        , MachineAlarmFragment.OnClickListener
        , SystemEventFragment.OnClickListener
        , BatteryFragment.OnClickListener
        , ReportFragment.OnClickListener
        , MeFragment.OnClickListener {
    private static final String TAG;
    //Button
    private Button btnPageOk,btnPageCancel;
    private Button btnReportOk, btnReportCancel;
    private Button btnOk, btnCancel;
    private EditText editTextReportFromDate, editTextReportToDate, editTextFromDate, editTextToDate;
    private ViewPager2 vp;
    private Resources res;
    //Page
    private PopupWindow pagePopupWindow;
    private EditText pageEditText;
    private SeekBar pageSeekBar;
    /**
     * Records which list opened the page popup, so the OK button knows which index to update and
     * which data to reload.
     */
    private PopupWindowType popupWindowType;
    /**
     * Upper bound for the page number, used both when typing and when confirming.
     */
    private int maxPage;
    /**
     * Page indexes are zero-based: the displayed page number minus one.
     */
    private int mechAiPageIndex;
    private int alarmPageIndex;
    private int reportMechAiPageIndex;
    private int reportAlarmPageIndex;
    //Filter
    private ListView listViewReportMachinesFilter;
    private RadioGroup rgReportFilterMachines, rgFilterMachines;
    private LinearLayout llReportImgDateArrow;
    private LinearLayout llImgDateArrow;
    private LinearLayout llImgMachinesArrow;
    private LinearLayout llReportImgMachinesArrow;
    private LinearLayout llReportImgMeasureLocationArrow;
    private LinearLayout llImgMeasureLocationArrow;
    private LinearLayout llReportImgDirectionArrow;
    private LinearLayout llImgDirectionArrow;
    private LinearLayout llReportImgLevelArrow;
    private LinearLayout llImgLevelArrow;
    private LinearLayout llReportDate;
    private LinearLayout llDate;
    private LinearLayout llReportMachines;
    private LinearLayout llMachines;
    private LinearLayout llReportMeasureLocation;
    private LinearLayout llMeasureLocation;
    private LinearLayout llReportDirection;
    private LinearLayout llDirection;
    private LinearLayout llReportLevel;
    private LinearLayout llLevel;
    private ImageView imgReportDateArrow;
    private ImageView imgDateArrow;
    private ImageView imgReportMachinesArrow;
    private ImageView imgMachinesArrow;
    private ImageView imgReportMeasureLocationArrow;
    private ImageView imgMeasureLocationArrow;
    private ImageView imgReportDirectionArrow;
    private ImageView imgDirectionArrow;
    private ImageView imgReportLevelArrow;
    private ImageView imgLevelArrow;
    /**
     * Filter for the alarm screen; reportMachineMechAiAndAlarmFilter is its counterpart for the
     * report screen.
     */
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;
    private ListView listViewMachinesFilter;

    /**
     * 点击事件初始化
     */
    private void initClickListener() {
        //跳转pageSeekBar位置输入框输入响应
        pageEditText.addTextChangedListener(new TextWatcher() {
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
                // Text set from the seek bar arrives here as well. Writing the same number back as
                // progress reports no further change, so the echo between the two listeners stops
                // after one round.
                String number = inputText.toString();
                if (!number.isEmpty()) {
                    int pageNumberInTheData = Integer.parseInt(number);
                    // Values outside 1..maxPage are left in the box but do not move the seek bar.
                    // The OK button clamps them later.
                    if (pageNumberInTheData >= 1 && pageNumberInTheData <= maxPage) {
                        pageSeekBar.setProgress(pageNumberInTheData);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // setText from the seek bar puts the cursor at the start. Moving it to the end
                // lets the next typed digit append instead of prepend.
                pageEditText.setSelection(pageEditText.getText().length());
            }
        });
        //跳转pageSeekBar位置进度条位置响应
        pageSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 0 is written as "0". The text check ignores it and the OK button
                // raises it to page 1.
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
                dismissPagePopWindow();
            }
        });
        //点击确定按钮响应
        btnPageOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before parsing, so it is already gone whatever the typed
                // page turns out to be.
                dismissPagePopWindow();
                // The typed page is one-based and is clamped to 1..maxPage before use. For
                // example, 0 becomes page 1 (index 0), and 15 with maxPage 10 becomes page 10
                // (index 9).
                int currentPage = Integer.parseInt(pageEditText.getText().toString());
                if (currentPage <= 1) {
                    currentPage = 1;
                }
                if (currentPage > maxPage) {
                    currentPage = maxPage;
                }
                // popupWindowType decides which of the four lists receives the jump. Each list
                // keeps its own zero-based index, so jumping in one leaves the others where they
                // were. If no type matches, the popup closes and nothing is loaded.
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
                // This listener is only attached to EditText fields, so the cast holds. The field
                // passed in decides whether the picked date fills the start or end box.
                EditText editText = (EditText) v;
                showReportDatePickerDialog(editText);
            }
        });
        //预警管理界面过滤窗口编辑框
        editTextFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "起始时间输入框,被点击了");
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
                // Each arrow row toggles its section. The up arrow shows while the section is
                // visible and the down arrow while it is gone, and the same pattern repeats for
                // every section below.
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
                // The list must already hold a MachineFilterListAdapter before a radio button
                // changes, or this cast fails. Any id other than the two named buttons, including
                // -1 from clearCheck, clears every selection.
                MachineFilterListAdapter adapter = (MachineFilterListAdapter) listViewReportMachinesFilter.getAdapter();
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
                // The adapter's selection changes are not drawn until the list is told its data
                // changed.
                adapter.notifyDataSetChanged();
            }
        });
        //全选
        rgFilterMachines.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // Same rules as the report group. Both groups share the radio ids, and the list
                // read here decides which filter is affected.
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
        // Also false when the popup has not been created yet.
        return  pagePopupWindow != null && pagePopupWindow.isShowing();
    }
    /**
     * 关闭PagePopupWindow
     */
    private void dismissPagePopWindow() {
        // Does nothing when the popup has not been created, so it can be called before the first
        // show.
        if (pagePopupWindow != null) {
            pagePopupWindow.dismiss();
        }
    }
}
