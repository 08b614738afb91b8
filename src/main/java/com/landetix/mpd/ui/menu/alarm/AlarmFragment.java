/*
 * Hosts three pages in a ViewPager2 (MechAi, machine alarms, system events) plus day, week, month
 * and year buttons, and forwards tab changes and date ranges to the host activity through
 * OnClickListener. The layout is inflated once and reused; onStart looks the views up again and
 * rewires the listeners each time, while the pages and adapter are built only on the first
 * onResume. The host pushes fresh data back through the three update methods, which hand it to the
 * matching child fragment and refresh the adapter. Date buttons build a local start and end, turn
 * them into UTC strings and call loadDataByDate.
 */
package com.landetix.mpd.ui.menu.alarm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.utils.adapter.AllFragmentPagerAdapter;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AlarmFragment extends Fragment implements View.OnClickListener {
    private final static String TAG = "AlarmFragment";
    private View view;
    private ViewPager2 vpAlarmsEvents;
    private LinearLayout llMenuDate;
    private TextView txtDay, txtWeek, txtMonth, txtYear, txtCurrentDate;
    private TextView txtMechAi, txtMachineAlarm, txtSystemEvent;
    private Context context;
    /**
     * Guards showAlarms so the child fragments and adapter are built on the first onResume only;
     * later resumes keep the existing pages.
     */
    private boolean isFirst = true;
    /**
     * Holds the host activity cast in onAttach; every tab change and date range selection is
     * delegated to it.
     */
    public OnClickListener onClickListener;
    private List<Fragment> alarmFragments;
    private AllFragmentPagerAdapter allFragmentPagerAdapter;
    private MechAiFragment mechAiFragment;
    private MachineAlarmFragment machineAlarmFragment;
    private SystemEventFragment systemEventFragment;
    private ViewPager2.OnPageChangeCallback pageChangeCallback;

    /**
     * Must be implemented by the activity that hosts this fragment, otherwise onAttach throws.
     */
    public interface OnClickListener {

        void changeTabMenu(int viewId, ViewPager2 vpZones, TextView txtMechAi, TextView txtMachineAlarm, TextView txtSystemEvent, LinearLayout llMenuDate);

        void loadDataByDate(String startDate, String endDate);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 只在首次调用时加载布局，之后复用同一个视图
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept when the fragment's view is recreated, so the same widget tree
        // is returned each time and the lookups in initComponent keep pointing at it.
        if (view == null) {
            view = inflater.inflate(R.layout.alarm_fragment, container, false);
        }
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, finding the views again and registering the listeners again; it
        // comes before onResume, whose first call needs vpAlarmsEvents to be set.
        initComponent();
    }

    @Override
    public void onClick(View view) {
        if (!CalculateUtils.isFastDoubleClick()) { // 如果不是快速点击
            // The first argument here is the id of the tapped tab label, whereas the page callback
            // passes the selected page index.
            onClickListener.changeTabMenu(view.getId(), vpAlarmsEvents, txtMechAi, txtMachineAlarm, txtSystemEvent, llMenuDate);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        try {
            // A host that does not implement OnClickListener fails here, and the rethrown
            // exception carries only the context's toString as its message.
            onClickListener = (OnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    /**
     * 初始化元素
     */
    private void initComponent() {
        this.vpAlarmsEvents = view.findViewById(R.id.vp_alarms_events);
        this.txtMechAi = view.findViewById(R.id.txt_mechai);
        this.txtMachineAlarm = view.findViewById(R.id.txt_machine_alarm);
        this.txtSystemEvent = view.findViewById(R.id.txt_system_event);
        this.llMenuDate = view.findViewById(R.id.ll_menu_date);
        this.txtDay = view.findViewById(R.id.txt_day);
        this.txtWeek = view.findViewById(R.id.txt_week);
        this.txtMonth = view.findViewById(R.id.txt_month);
        this.txtYear = view.findViewById(R.id.txt_year);
        initClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            showAlarms();
            isFirst = false;
        }
    }

    /**
     * 更新MechAi版块的数据
     *
     * @param mechAiDataList MechAi数据列表
     * @param mechAi         MechAi数据
     */
    public void updateMechAi(List<MechAiData> mechAiDataList, MechAi mechAi) {
        // The child fragment is null until the first onResume has run showAlarms, so data arriving
        // earlier is not passed on, and the adapter refresh is skipped in the same case.
        if (mechAiFragment != null) {
            mechAiFragment.update(mechAiDataList, mechAi);
        }
        if (allFragmentPagerAdapter != null) {
            allFragmentPagerAdapter.updateFragments(alarmFragments);
        }
    }

    /**
     * 更新机器告警版块的数据
     *
     * @param alarmDataList 告警信息数据
     * @param alarm         告警数据
     */
    public void updateMachineAlarm(List<AlarmData> alarmDataList, Alarm alarm) {
        if (machineAlarmFragment != null) {
            machineAlarmFragment.update(alarmDataList, alarm);
        }
        if (allFragmentPagerAdapter != null) {
            allFragmentPagerAdapter.updateFragments(alarmFragments);
        }
    }

    /**
     * 更新系统事件版块的数据
     *
     * @param systemEventDataList 数据
     * @param systemEvent         系统事件数据
     */
    public void updateSystemEvent(List<SystemEventData> systemEventDataList, SystemEvent systemEvent) {
        if (systemEventFragment != null) {
            systemEventFragment.update(systemEventDataList, systemEvent);
        }
        if (allFragmentPagerAdapter != null) {
            allFragmentPagerAdapter.updateFragments(alarmFragments);
        }
    }

    /**
     * 创建各个告警页面并设置到ViewPager
     */
    private void showAlarms() {
        // Marks the Day button as the current selection, so the first tap on another date button
        // gives Day its unselected background back.
        this.txtCurrentDate = this.txtDay;
        alarmFragments = new ArrayList<>();
        mechAiFragment = new MechAiFragment();
        alarmFragments.add(mechAiFragment);
        machineAlarmFragment = new MachineAlarmFragment();
        alarmFragments.add(machineAlarmFragment);
        systemEventFragment = new SystemEventFragment();
        alarmFragments.add(systemEventFragment);
        // Page order follows the list: index 0 is MechAi, 1 machine alarms and 2 system events.
        // The pages are managed by the child fragment manager and this fragment's lifecycle.
        allFragmentPagerAdapter = new AllFragmentPagerAdapter(getChildFragmentManager(), getLifecycle(), alarmFragments);
        vpAlarmsEvents.setAdapter(allFragmentPagerAdapter);
    }


    /**
     * 初始化监听器
     */
    private void initClickListener() {
        // initClickListener runs on every onStart, so the previous callback is unregistered first.
        // Without this, each restart would add another callback, and changeTabMenu would fire once
        // per registration on every page change.
        if (pageChangeCallback != null) {
            vpAlarmsEvents.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Fires for swipes and for programmatic page changes alike, keeping the tab labels
                // in step with the visible page.
                onClickListener.changeTabMenu(position, vpAlarmsEvents, txtMechAi, txtMachineAlarm, txtSystemEvent, llMenuDate);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        };
        vpAlarmsEvents.registerOnPageChangeCallback(pageChangeCallback);

        this.txtMechAi.setOnClickListener(this);
        this.txtMachineAlarm.setOnClickListener(this);
        this.txtSystemEvent.setOnClickListener(this);
        this.txtDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 忽略快速重复点击
                if (!CalculateUtils.isFastDoubleClick()) {
                    changeSelectedDate(view);
                    Log.d(TAG, "站点预警界面, 日");
                    // Day uses the same instant for start and end; showData then formats the start
                    // with the begin flag and the end with the end flag.
                    Date currentDate = new Date();
                    showData(currentDate, currentDate);
                }
            }
        });
        this.txtWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 忽略快速重复点击
                if (!CalculateUtils.isFastDoubleClick()) {
                    changeSelectedDate(view);
                    Log.d(TAG, "站点预警界面, 周");
                    Date current = new Date();
                    // The current time is formatted to a local string and parsed back, and that
                    // result is the base passed to getDate with an offset of -7. The end of the
                    // range stays the unmodified current time.
                    Date today = DateTimeConverterUtils.localStrToLocalDate(
                            DateTimeConverterUtils.localDateToLocalStr(current));
                    Date start = DateTimeConverterUtils.getDate(today,
                            5, -7);
                    showData(start, current);
                }
            }
        });
        this.txtMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 忽略快速重复点击
                if (!CalculateUtils.isFastDoubleClick()) {
                    changeSelectedDate(view);
                    Log.d(TAG, "站点预警界面, 月");
                    Date current = new Date();
                    Date today = DateTimeConverterUtils.localStrToLocalDate(
                            DateTimeConverterUtils.localDateToLocalStr(current));
                    // Built the same way as the week range, but with a first argument of 2 and an
                    // offset of -1; the month and year buttons differ only in these arguments.
                    Date start = DateTimeConverterUtils.getDate(today,
                            2, -1);
                    showData(start, current);
                }
            }
        });
        this.txtYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 忽略快速重复点击
                if (!CalculateUtils.isFastDoubleClick()) {
                    changeSelectedDate(view);
                    Log.d(TAG, "站点预警界面, 年");
                    Date current = new Date();
                    Date today = DateTimeConverterUtils.localStrToLocalDate(
                            DateTimeConverterUtils.localDateToLocalStr(current));
                    Date start = DateTimeConverterUtils.getDate(today,
                            1, -1);
                    showData(start, current);
                }
            }
        });
    }

    /**
     * 修改选中日期按钮背景色
     *
     * @param view 日期按钮控件
     */
    private void changeSelectedDate(View view) {
        // This is null only if no button was ever marked; showAlarms normally sets it to the Day
        // button, which gets the unselected colour back here.
        if (this.txtCurrentDate != null) {
            this.txtCurrentDate.setBackgroundColor(ContextCompat.getColor(this.context, R.color.third_bg));
        }
        view.setBackgroundColor(ContextCompat.getColor(this.context, R.color.second_foreground));
        // The cast holds because only the four date TextViews are wired to this method.
        this.txtCurrentDate = (TextView) view;
    }

    /**
     * 根据选择的日期来显示告警数据
     *
     * @param startDate 起始日期
     * @param endDate   结束日期
     */
    private void showData(Date startDate, Date endDate) {
        // The start goes through the begin form (flag true) and the end through the end form (flag
        // false) of the local string. Each is then converted to UTC before the host loads data for
        // that span.
        String formattedStartDate = DateTimeConverterUtils.localStrToUtcStr(DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(startDate, true));
        String formattedEndDate = DateTimeConverterUtils.localStrToUtcStr(DateTimeConverterUtils.localDateToLocalStringBeginOrEnd(endDate, false));
        onClickListener.loadDataByDate(formattedStartDate, formattedEndDate);
    }

}
