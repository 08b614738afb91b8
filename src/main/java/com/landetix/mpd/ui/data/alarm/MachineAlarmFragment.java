/*
 * Shows a paged list of machine alarms in a fragment whose host must implement the nested
 * OnClickListener interface, and the host drives all loading. On its first resume the fragment
 * asks the host to load alarms with no date range and to set up the column header icons. The host
 * then pushes results through update, which rebuilds the page indicator text and a fresh list
 * adapter. showData turns each AlarmData into AlarmModel rows through parseAlarm and
 * formatAlarmDescription, localizing location names and stating how far the value exceeds its
 * severity's threshold. Paging, column header and item clicks are all forwarded back to the host.
 */
package com.landetix.mpd.ui.data.alarm;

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

import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.data.recording.Threshold;
import com.landetix.mpd.utils.adapter.MachineAlarmListAdapter;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.UnitUtils;
import com.landetix.mpd.utils.data.message.PopupWindowType;

import java.util.ArrayList;
import java.util.List;

public class MachineAlarmFragment extends Fragment {

    /**
     * currentPage is one-based for display, or 0 when there are no pages, and maxPage is the total
     * page count; both are set in showData and handed to the host when the page indicator is
     * tapped.
     */
    private int currentPage, maxPage;

    private TextView txtPrevious,
                     txtNext,
                     txtPages,
                     txtCurrent;

    /**
     * Inflated only once and kept, so later onCreateView calls return the same view tree and
     * rebind its children.
     */
    private View view;

    private Context context;

    private LinearLayout llMachineAlarmTimeColumn,
            llMachineAlarmMeasureLocationColumn,
            llMachineAlarmLevelColumn;

    private ImageView imgMachineAlarmTimeColumn,
            imgMachineAlarmMeasureLocationColumn,
            imgMachineAlarmLevelColumn;

    private ListView listViewMachineAlarm;

    private Resources res;

    /**
     * Raw rows from the last update call, turned into list items by showData.
     */
    private List<AlarmData> alarmDataList;

    /**
     * Paging metadata from the last update call; when it is null, showData leaves the page
     * indicator as it was.
     */
    private Alarm alarm;

    /**
     * Rebuilt on every showData call that has rows, so the list never holds rows from an earlier
     * update.
     */
    private MachineAlarmListAdapter machineAlarmListAdapter;

    /**
     * The attached host, cast in onAttach; every click handler here calls through it.
     */
    public OnClickListener onClickListener;

    /**
     * Makes the initial load in onResume run once per fragment instance, so later resumes keep
     * what the host last pushed.
     */
    private boolean isFirst = true;

    /**
     * Callbacks the host activity must provide; the fragment only collects clicks and state and
     * leaves loading, sorting and paging to the host.
     */
    public interface OnClickListener {
        void loadMachineAlarmDataByDate(String start, String end);
        void initMachineAlarmMenuTitleImageView(ImageView imgMachineAlarmTimeColumn,
                                                ImageView imgMachineAlarmMeasureLocationColumn,
                                                ImageView imgMachineAlarmLevelColumn);
        void onMachineAlarmItemClick(AdapterView<?> parent,
                                     View view,
                                     int position,
                                     long id);
        void onListViewColumnTitleClick(View view);
        void getPreviousPageAlarms();
        void getNextPageAlarms();
        void setPageIndex(TextView textView, int currentPage, int maxPage, PopupWindowType type);
    }

    /**
     * initComponent runs on every call so the fields and listeners point at the current view tree,
     * even when the view is reused.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(view == null) {
            view = inflater.inflate(R.layout.machine_alarm_fragment, container, false);
        }

        initComponent();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context and its Resources are kept for the string lookups and language checks in
        // showData and its helpers.
        this.context = context;
        res = context.getResources();

        // Attaching to a host that does not implement OnClickListener fails at once with a
        // ClassCastException carrying the context's string.
        try {
            onClickListener = (OnClickListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume comes after onCreateView, so the header icons passed to the host in initData
        // have already been looked up.
        if(isFirst) {
            initData();

            isFirst = false;
        }
    }

    private void initData() {
        // Both date arguments are null, which leaves the first request's date range up to the
        // host.
        onClickListener.loadMachineAlarmDataByDate(null, null);
        onClickListener.initMachineAlarmMenuTitleImageView(imgMachineAlarmTimeColumn,
                imgMachineAlarmMeasureLocationColumn,
                imgMachineAlarmLevelColumn);
    }

    /**
     * Needs alarm for the page indicator and alarmDataList for the rows; each part is skipped
     * independently when its input is missing or empty.
     */
    private void showData() {
        StringBuilder sb;

        if(alarm != null) {

            // The page number from Alarm is taken as zero-based, so 1 is added: number 2 with 5
            // total pages shows page 3 of 5, and 0 total pages shows page 0.
            currentPage = (alarm.getTotalPages() == 0) ? 0 : alarm.getNumber() + 1;
            maxPage = alarm.getTotalPages();

            // The current page number is wrapped in HTML so it shows underlined and in a fixed
            // color once parsed by Html.fromHtml.
            String strCurrentPage = "<u> <font color='#5EB8BE'>" + currentPage + "</font> </u>";

            // Outside Chinese, the page count and the record count are wrapped in non-breaking
            // spaces so they stay apart from the surrounding words; the Chinese text is joined
            // with no spaces.
            if(!LanguageUtils.isChinese(context)) {
                sb = new StringBuilder(res.getString(R.string.di)).append(strCurrentPage)
                        .append(res.getString(R.string.gong)).append("<span>&nbsp;")
                        .append(maxPage).append("&nbsp;</span>")
                        .append(res.getString(R.string.ye)).append("<span>&nbsp;")
                        .append(alarm.getTotalElements()).append("&nbsp;</span>")
                        .append(res.getString(R.string.records));
            } else {
                sb = new StringBuilder(res.getString(R.string.di)).append(strCurrentPage)
                        .append(res.getString(R.string.gong)).append(maxPage)
                        .append(res.getString(R.string.ye)).append(alarm.getTotalElements())
                        .append(res.getString(R.string.records));
            }

            if(txtPages != null) {
                // From API 24 the flags overload of Html.fromHtml is used, and older devices fall
                // back to the single-argument form.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    txtPages.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    txtPages.setText(Html.fromHtml(sb.toString()));
                }
            }
        }

        if(alarmDataList != null && alarmDataList.size() > 0) {
            // Collects only the rows that pass the severity and target checks below, so the list
            // can be shorter than alarmDataList.
            List<AlarmModel> alarmList = new ArrayList<>();

            for(AlarmData data : alarmDataList) {
                // This local shadows the alarm field and holds the recording's own alarm, a
                // different Alarm type from the paging metadata.
                com.landetix.mpd.entity.data.recording.Alarm alarm = data.getAlarm();
                String recordingId = data.getRecordingId();
                boolean hasWave = data.isHasWave();
                String postTime = data.getTimestamp();
                postTime = DateTimeConverterUtils.utcStrToLocalStr(postTime);
                String measureLocationName = data.getMeasureLocationName();

                // Outside Chinese, a fixed set of Chinese location names stored in the data is
                // swapped for localized resource strings; names not in the set are shown
                // unchanged, and two of the names map to the same string.
                if(!LanguageUtils.isChinese(context)) {
                    if("电机非驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_motor_nde);
                    } else if("电机驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_motor_de);
                    } else if("变速器输入端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_transmission_in);
                    } else if("变速器输出端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_transmission_out);
                    } else if("泵驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_pump_de);
                    } else if("风机电机侧轴承".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_fan_de);
                    } else if("泵非驱动端".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_pump_nde);
                    } else if("风机风机侧轴承".equals(measureLocationName)
                            || "风机叶轮侧轴承".equals(measureLocationName)) {
                        measureLocationName = res.getString(R.string.txt_fan_nde);
                    }
                }

                String target = alarm.getTarget();
                float value = alarm.getValue();
                AlarmSeverity level = alarm.getSeverity();
                Threshold threshold = alarm.getThreshold();

                // Rows are only listed when a threshold exists and the severity is neither Ok nor
                // Unknown, because the description needs a threshold to compare against.
                if(threshold != null && level != null && !AlarmSeverity.Ok.equals(level)
                        && !AlarmSeverity.Unknown.equals(level)) {
                    // The target is matched by substring in this order, so the first keyword found
                    // decides the direction label; a target with none of the four keywords adds no
                    // row.
                    if(target.contains("temperature")) {
                        parseAlarm(alarmList, data, recordingId, hasWave, postTime, measureLocationName + " / " + res.getString(R.string.temperature), target, value, level, threshold, "Temperature");
                    } else if(target.contains("horizontal")) {
                        parseAlarm(alarmList, data, recordingId, hasWave, postTime, measureLocationName + " / " + res.getString(R.string.horizontal), target, value, level, threshold, "Horizontal");
                    } else if(target.contains("vertical")) {
                        parseAlarm(alarmList, data, recordingId, hasWave, postTime, measureLocationName + " / " + res.getString(R.string.vertical), target, value, level, threshold, "Vertical");
                    } else if(target.contains("axial")) {
                        parseAlarm(alarmList, data, recordingId, hasWave, postTime, measureLocationName + " / " + res.getString(R.string.axial), target, value, level, threshold, "Axial");
                    }
                }
            }

            // A new adapter replaces the one cleared in update, holding only the rows built in
            // this pass.
            machineAlarmListAdapter = new MachineAlarmListAdapter(context, alarmList);
            listViewMachineAlarm.setAdapter(machineAlarmListAdapter);
        }
    }

    /**
     * Picks the unit and the description prefix for the target, then hands off to
     * formatAlarmDescription, which appends to alarmList.
     */
    private void parseAlarm(List<AlarmModel> alarmList,
                            AlarmData alarmData,
                            String recordingId,
                            boolean hasWave,
                            String postTime,
                            String measureLocationName,
                            String target,
                            float value,
                            AlarmSeverity level,
                            Threshold threshold,
                            String direction) {
        // Only a target exactly equal to "temperature" gets the degree unit; any other target,
        // including longer ones that contain the word, goes down the split path.
        if("temperature".equals(target)) {
            String treatedTarget = "当前温度值：";

            if(!LanguageUtils.isChinese(context)) {
                treatedTarget = "Current temperature value：";
            }

            if(threshold != null) {
                formatAlarmDescription(alarmList, alarmData, recordingId, hasWave, postTime, measureLocationName, value, level, threshold, direction, "℃", treatedTarget);
            }
        } else {
            // A non-temperature target must split on "/" into exactly two parts, with the second
            // naming the measured quantity; any other count adds no row for this alarm.
            String[] treatedArray = target.split("/");

            if(treatedArray.length == 2) {
                String yUnit = UnitUtils.getYUnit(treatedArray[1]);
                String description = UnitUtils.getDescription(treatedArray[1], context);

                if(threshold != null) {
                    formatAlarmDescription(alarmList, alarmData, recordingId, hasWave, postTime, measureLocationName, value, level, threshold, direction, yUnit, description);
                }
            }
        }
    }

    /**
     * Builds one row's text as description, rounded value and unit, then appends the percentage by
     * which the value exceeds the threshold of its own severity, and adds the finished AlarmModel
     * to alarmList.
     */
    private void formatAlarmDescription(List<AlarmModel> alarmList,
                                        AlarmData alarmData,
                                        String recordingId,
                                        boolean hasWave,
                                        String postTime,
                                        String measureLocationName,
                                        float value,
                                        AlarmSeverity level,
                                        Threshold threshold,
                                        String direction,
                                        String yUnit,
                                        String description) {
        boolean isZh = LanguageUtils.isChinese(context);
        float warning = threshold.getWarning();
        float alert = threshold.getAlert();
        float danger = threshold.getDanger();
        // MathUtils.roundByUnit picks the rounding from the unit string, and the result is turned
        // into a String by concatenating it with an empty string.
        String valueUnit = MathUtils.roundByUnit(value, yUnit)+"";
        String information = description + valueUnit + " " + yUnit;

        if(AlarmSeverity.Warning.equals(level)) {
            // The excess is relative to the warning threshold: value 12 against warning 10 gives
            // (12 - 10) / 10 * 100 = 20, so the text reads "exceed warning 20.0%". A zero
            // threshold makes this float division give Infinity or NaN rather than throw.
            float diff = MathUtils.round((value - warning) / warning * 100f, 1);

            if(!isZh) {
                information += (", exceed warning " + diff + "%");
            } else {
                information += (",高于预警值" + diff + "%");
            }
        } else if(AlarmSeverity.Alert.equals(level)) {
            float diff = MathUtils.round((value - alert) / alert * 100f, 1);

            if(!isZh) {
                information += (", exceed alert " + diff + "%");
            } else {
                information += (",高于报警值" + diff + "%");
            }
        } else if(AlarmSeverity.Danger.equals(level)) {
            float diff = MathUtils.round((value - danger) / danger * 100f, 1);

            if(!isZh) {
                information += (", exceed danger " + diff + "%");
            } else {
                information += (",高于危险值" + diff + "%");
            }
        }

        String machineSetName = alarmData.getMachineSetName();
        String fullMeasureLocationName = measureLocationName;

        // The machine set name is put in front of the location only when present, giving "set /
        // location / direction".
        if(machineSetName != null) {
            fullMeasureLocationName = machineSetName + " / " + measureLocationName;
        }

        AlarmModel alarmModel = new AlarmModel(recordingId, direction, hasWave, postTime, level,
                fullMeasureLocationName, information);

        alarmList.add(alarmModel);
    }

    //show alarm data
    public void update(List<AlarmData> alarmDataList, Alarm alarm) {
        // Called by the host with a new page of results; the list adapter is cleared before
        // showData runs, so when the new list is empty the list view is left with no adapter and
        // shows nothing.
        this.alarmDataList = alarmDataList;
        this.alarm = alarm;

        clearMachineAlarmListView();
        showData();

        // machineAlarmListAdapter may still be the adapter from an earlier call when the new list
        // was empty, so this refresh touches that older adapter.
        if(machineAlarmListAdapter != null) {
            machineAlarmListAdapter.notifyDataSetChanged();
        }
    }

    private void clearMachineAlarmListView() {
        if(listViewMachineAlarm != null) {
            listViewMachineAlarm.setAdapter(null);
        }
    }

    /**
     * Has to run after the view is inflated, and initClickListener depends on every field it looks
     * up here.
     */
    private void initComponent() {
        listViewMachineAlarm = view.findViewById(R.id.list_view_machine_alarm);
        txtPrevious = view.findViewById(R.id.txt_previous);
        txtNext = view.findViewById(R.id.txt_next);
        txtPages = view.findViewById(R.id.txt_pages);

        llMachineAlarmTimeColumn = view.findViewById(R.id.ll_machine_alarm_time_column);
        llMachineAlarmMeasureLocationColumn = view.findViewById(R.id.ll_machine_alarm_measure_location_column);
        llMachineAlarmLevelColumn = view.findViewById(R.id.ll_machine_alarm_level_column);

        imgMachineAlarmTimeColumn = view.findViewById(R.id.img_machine_alarm_time_column);
        imgMachineAlarmMeasureLocationColumn = view.findViewById(R.id.img_machine_alarm_measure_location_column);
        imgMachineAlarmLevelColumn = view.findViewById(R.id.img_machine_alarm_level_column);

        initClickListener();
    }

    private void initClickListener() {

        txtPages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the host the page values from the last showData call along with the
                // indicator view and the MachineAlarm popup type.
                onClickListener.setPageIndex(txtPages, currentPage, maxPage, PopupWindowType.MachineAlarm);
            }
        });

        // Set list view item clicks
        listViewMachineAlarm.setOnItemClickListener((parent, view, position, id) -> {
            onClickListener.onMachineAlarmItemClick(parent, view, position, id);
        });

        // Set prev click.
        txtPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // txtCurrent remembers the last paging button pressed so that only one shows as
                // selected. Pressing the same button twice clears it and then toggles it back on,
                // so it stays selected.
                if(txtCurrent != null) {
                    txtCurrent.setSelected(false);
                }

                // The view is toggled after the previous one is cleared, so pressing Previous
                // after Next deselects Next and selects Previous.
                v.setSelected(!v.isSelected());

                txtCurrent = (TextView) v;

                onClickListener.getPreviousPageAlarms();
            }
        });

        // set next click
        txtNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(txtCurrent != null) {
                    txtCurrent.setSelected(false);
                }

                v.setSelected(!v.isSelected());

                txtCurrent = (TextView) v;

                onClickListener.getNextPageAlarms();
            }
        });

        // The three column headers share one host callback, which tells them apart by the view
        // that was passed in.
        llMachineAlarmTimeColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onListViewColumnTitleClick(v);
            }
        });

        llMachineAlarmMeasureLocationColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onListViewColumnTitleClick(v);
            }
        });

        llMachineAlarmLevelColumn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onListViewColumnTitleClick(v);
            }
        });
    }
}
