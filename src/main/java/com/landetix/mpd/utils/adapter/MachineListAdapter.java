/*
 * Adapts a list of machine sets into ListView rows, one row per machine, each showing its name, a
 * colored status stripe, temperature, vibration RMS and a text conclusion from the MechAi
 * assessment. getView first uses the machine's measuring locations to decide whether the machine
 * counts as offline. It then reuses or inflates a row through a ViewHolder kept in the view tag,
 * and passes the machine and that offline flag to initData. initData clears the recycled row, then
 * writes each value in turn, with later writes overriding earlier ones. As a result, the offline
 * flag or a Stopped assessment leaves the stripe gray.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.machine.MachineModel;
import com.landetix.mpd.entity.machine.MachineSetCategory;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.machine.MachineStatus;
import com.landetix.mpd.entity.machine.MechAi;
import com.landetix.mpd.entity.measurelocation.MeasureLocationDto;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.SeverityUtils;

import java.util.Date;
import java.util.List;

/**
 * The constructor stores the caller's list reference, so edits to that list reach the rows once
 * the adapter is told the data set changed.
 */
public class MachineListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<MachineSetDto> machines;

    public MachineListAdapter(Context context, List<MachineSetDto> machines) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.machines = machines;
    }

    @Override
    public int getCount() {
        return machines.size();
    }

    @Override
    public Object getItem(int position) {
        return machines.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id names a slot in the list rather than a machine, and ids
        // shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MachineSetDto machineSetDto = machines.get(position);
        // Starts true and is cleared by the first location that still counts as reporting; a
        // machine with no children, or whose children all lack a latest time, keeps the flag and
        // is drawn gray.
        boolean flag = true;
        Date date = new Date();
        //所有测点都离线超过3天时，机组显示为系统离线
        for (MeasureLocationDto measureLocationDto : machineSetDto.getChildren()) {
            MechAi mechAi = measureLocationDto.getMechAi();
            String utcTime = measureLocationDto.getLatest();
            if (utcTime == null) {
                continue;
            }
            String localTime = DateTimeConverterUtils.utcStrToLocalStr(utcTime);
            Date date1 = DateTimeConverterUtils.localStrToLocalDate(localTime);
            // Milliseconds between now and the location's last sample, converted to local time
            // first; dividing by 86,400,000.0 gives days, e.g. 4 days ago is 345,600,000 ms, 4.0 >
            // 3, so the location counts as offline, while exactly 3.0 days does not.
            double interval = date.getTime() - date1.getTime();
            // A location keeps the machine offline only when both hold: it has no assessment or a
            // SensorOffline assessment, and more than three days have passed; any other location
            // ends the loop with the flag false.
            if ((mechAi == null || AssessResultCode.SensorOffline == mechAi.getAssess()) && interval / (1000 * 60 * 60 * 24.0) > 3) {
                flag = true;
            } else {
                flag = false;
                break;
            }
        }

        final ViewHolder viewHolder;
        if (convertView == null) {
            // The holder is created only for a newly inflated row and stored in the tag, so a
            // recycled row skips the findViewById lookups.
            convertView = layoutInflater.inflate(R.layout.machines_list_item, null);
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else  {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (machineSetDto != null) {
            initData(machineSetDto, viewHolder, flag);
        }
        return convertView;
    }

    /**
     * Writes one machine into the holder's views; the flag passed in overrides severity colors
     * with gray, and because rows are recycled, every view a branch may skip is first reset.
     */
    private void initData(MachineSetDto machineSetDto, ViewHolder viewHolder, boolean flag) {
        // Vibrating screens hide the MechAi text block and its icon, but the conclusion is still
        // computed and set below; getCategory must return a value, since equals is called on it.
        int mechAiVisibility = machineSetDto.getCategory().equals(MachineSetCategory.VibratingScreen) ? View.GONE : View.VISIBLE;
        viewHolder.llMechAi.setVisibility(mechAiVisibility);
        viewHolder.imgMechaiTrend.setVisibility(mechAiVisibility);
        viewHolder.txtMachineName.setText(machineSetDto.getAlias());
        AlarmSeverity severity = machineSetDto.getSeverity();

        // The stripe first takes the machine severity color, or gray when there is none; the
        // offline flag here and a Stopped assessment further down overwrite it with gray.
        if (severity != null) {
            int color = SeverityUtils.getAlarmStatus(severity, context);
            viewHolder.viewMachine.setBackgroundColor(color);
        } else {
            viewHolder.viewMachine.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        }
        if (flag) {
            viewHolder.viewMachine.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
        }
        MachineStatus machineStatus = machineSetDto.getStatus();
        // Clear values left over from a recycled row before this machine's values are shown.
        viewHolder.txtTemperature.setText("");
        viewHolder.txtTemperature.setTextColor(ContextCompat.getColor(context, R.color.gray));
        SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.imgTemperatureTrend);
        viewHolder.txtOverall.setText("");
        viewHolder.txtOverall.setTextColor(ContextCompat.getColor(context, R.color.gray));
        SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.imgOverallTrend);
        viewHolder.txtMechAi.setText("");
        viewHolder.txtMechAi.setTextColor(ContextCompat.getColor(context, R.color.gray));
        SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.imgMechaiTrend);

        if (machineStatus != null) {
            MachineModel temperature = machineStatus.getTemperature();
            MachineModel vibration = machineStatus.getVibration();
            MechAi mechAi = machineStatus.getMechAi();

            if (temperature != null) {
                Float value = temperature.getValue();
                AlarmSeverity tSeverity = temperature.getSeverity();
                // Temperature is written only when it carries a severity. Otherwise the row stays
                // cleared.
                if (tSeverity != null) {
                    // The value is rounded by MathUtils.roundByUnit for the ℃ unit and shown with
                    // that symbol appended.
                    viewHolder.txtTemperature.setText(MathUtils.roundByUnit(value, "℃") + " ℃");

                    //根据不同的告警级别，显示不同的颜色
                    int color = SeverityUtils.getAlarmStatus(tSeverity, context);
                    viewHolder.txtTemperature.setTextColor(color);
                    SeverityUtils.showAlarmArrow(tSeverity, viewHolder.imgTemperatureTrend);
                    // Offline keeps the number on screen but grays it and resets the arrow to
                    // Unknown.
                    if (flag) {
                        viewHolder.txtTemperature.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.imgTemperatureTrend);
                    }
                }
            }

            //振动，机组list不是评估值，显示的是振动的rms
            if (vibration != null) {
                Float value = vibration.getValue();
                String vibUnit = vibration.getUnit();
                AlarmSeverity vSeverity = vibration.getSeverity();
                if (vSeverity != null) {
                    // Without a unit the value goes through MathUtils.round(value, 2) and is
                    // followed only by a space; with a unit it is rounded for that unit and
                    // labelled, e.g. unit u gives the rounded value, then " u rms".
                    if (vibUnit == null) {
                        viewHolder.txtOverall.setText(MathUtils.round(value, 2) + " ");
                    } else {
                        viewHolder.txtOverall.setText(MathUtils.roundByUnit(value, vibUnit) + " " + vibUnit + " rms");
                    }
                    //根据不同的告警级别，显示不同的颜色
                    int color = SeverityUtils.getAlarmStatus(vSeverity, context);
                    viewHolder.txtOverall.setTextColor(color);
                    SeverityUtils.showAlarmArrow(vSeverity, viewHolder.imgOverallTrend);
                    if (flag) {
                        viewHolder.txtOverall.setTextColor(ContextCompat.getColor(context, R.color.gray));
                        SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.imgOverallTrend);
                    }
                }
            }

            //MechAi
            if (mechAi != null) {
                AssessResultCode assessResultCode = mechAi.getAssess();
                // Normalizes some Chinese terms to shorter spellings first, so the exact-match and
                // substring translations below need only the short forms; getConclusion must
                // return a string here.
                String conclusion = mechAi.getConclusion().replace("电动机", "电机")
                        .replace("风扇", "风机").replace("水泵", "泵")
                        .replace("未见明显异常", "正常")
                        .replace("未见振动异常", "正常");
                // Stopped replaces the conclusion, and the offline flag, checked after it,
                // replaces that again, so offline wins when both apply.
                if (AssessResultCode.Stopped == assessResultCode) {
                    conclusion = "设备停机";
                }
                if (flag) {
                    conclusion = "系统离线";
                }

                // For non-Chinese locales, whole-string matches are tried first, then substring
                // replacements that each append a space; e.g. 电机轴承早期异常 becomes "Motor bearing
                // early abnormal " after three replacements.
                if (!LanguageUtils.isChinese(context)) {
                    if ("未见明显异常".equals(conclusion)) {
                        conclusion = "Normal";
                    }

                    if ("未见振动异常".equals(conclusion)) {
                        conclusion = "Normal";
                    }

                    if ("正常".equals(conclusion)) {
                        conclusion = "Normal";
                    }

                    if ("机组未运行".equals(conclusion)) {
                        conclusion = "Not running";
                    }

                    if ("设备停机".equals(conclusion)) {
                        conclusion = "Not running";
                    }

                    if ("组态不全".equals(conclusion)) {
                        conclusion = "Inadequate configuration";
                    }

                    if ("服务器升级中".equals(conclusion)) {
                        conclusion = "Server upgrading";
                    }

                    if ("远程诊断失败".equals(conclusion)) {
                        conclusion = "Remote diagnosis failed";
                    }

                    if (conclusion.contains("电机")) {
                        conclusion = conclusion.replace("电机", "Motor ");
                    }

                    if (conclusion.contains("变速器")) {
                        conclusion = conclusion.replace("变速器", "Transmission ");
                    }

                    if (conclusion.contains("泵")) {
                        conclusion = conclusion.replace("泵", "Pump ");
                    }

                    if (conclusion.contains("风机")) {
                        conclusion = conclusion.replace("风机", "Fan ");
                    }

                    if (conclusion.contains("转子")) {
                        conclusion = conclusion.replace("转子", "rotor ");
                    }

                    if (conclusion.contains("轴承")) {
                        conclusion = conclusion.replace("轴承", "bearing ");
                    }

                    if (conclusion.contains("早期异常")) {
                        conclusion = conclusion.replace("早期异常", "early abnormal ");
                    }

                    // Order matters here: 早中期异常 contains 中期异常, so it must be replaced first; if
                    // the 中期异常 check ran earlier, 早中期异常 would become "早middle stage abnormal ".
                    if (conclusion.contains("早中期异常")) {
                        conclusion = conclusion.replace("早中期异常", "early or middle stage abnormal ");
                    }

                    if (conclusion.contains("中期异常")) {
                        conclusion = conclusion.replace("中期异常", "middle stage abnormal ");
                    }

                    if (conclusion.contains("中后期异常")) {
                        conclusion = conclusion.replace("中后期异常", "middle or late stage abnormal ");
                    }

                    if (conclusion.contains("早期损伤")) {
                        conclusion = conclusion.replace("早期损伤", "early damage ");
                    }

                    // Same ordering rule as for the abnormal stages: 早中期损伤 contains 中期损伤 and is
                    // replaced before it.
                    if (conclusion.contains("早中期损伤")) {
                        conclusion = conclusion.replace("早中期损伤", "early or middle stage damage ");
                    }

                    if (conclusion.contains("中期损伤")) {
                        conclusion = conclusion.replace("中期损伤", "middle stage damage ");
                    }

                    if (conclusion.contains("中后期损伤")) {
                        conclusion = conclusion.replace("中后期损伤", "middle or late stage damage ");
                    }

                    // The offline text set from the flag is translated here by substring, not in
                    // the exact-match list, so it is shown as "System Offline " with a trailing
                    // space.
                    if (conclusion.contains("系统离线")) {
                        conclusion = conclusion.replace("系统离线", "System Offline ");
                    }
                }
                MechAiSeverity mechAiSeverity = mechAi.getSeverity();
                viewHolder.txtMechAi.setText(conclusion);
                // Only an Ok assessment uses the MechAi severity for the arrow and text color,
                // through the getAlarmStatus overload that takes the context first; any other code
                // shows the gray rectangle and gray text.
                if (AssessResultCode.Ok == assessResultCode) {
                    SeverityUtils.showAlarmArrow(mechAiSeverity, viewHolder.imgMechaiTrend);
                    //根据不同的告警级别，显示不同的颜色
                    int color = SeverityUtils.getAlarmStatus(context, mechAiSeverity);
                    viewHolder.txtMechAi.setTextColor(color);
                } else {
                    viewHolder.imgMechaiTrend.setImageResource(R.drawable.rectangle_gray);
                    viewHolder.txtMechAi.setTextColor(ContextCompat.getColor(context, R.color.gray));
                }

                // Runs after the stripe got its severity color above, so a Stopped machine ends
                // with a gray stripe.
                if (AssessResultCode.Stopped == assessResultCode) {
                    viewHolder.viewMachine.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
                }

                // Offline swaps the gray rectangle or severity arrow for the Unknown arrow and
                // grays the text.
                if (flag) {
                    viewHolder.txtMechAi.setTextColor(ContextCompat.getColor(context, R.color.gray));
                    SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.imgMechaiTrend);
                }
            }
        }
    }

    /**
     * Looks up each child view once, when the row is first inflated.
     */
    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.viewMachine = convertView.findViewById(R.id.view_machine);
        viewHolder.txtMachineName = convertView.findViewById(R.id.txt_machine_name);
        viewHolder.txtTemperature = convertView.findViewById(R.id.txt_temperature);
        viewHolder.txtOverall = convertView.findViewById(R.id.txt_overall);
        viewHolder.llMechAi = convertView.findViewById(R.id.ll_mechAi);
        viewHolder.txtMechAi = convertView.findViewById(R.id.txt_mechAi);
        viewHolder.imgTemperatureTrend = convertView.findViewById(R.id.img_temperature_trend);
        viewHolder.imgOverallTrend = convertView.findViewById(R.id.img_overall_trend);
        viewHolder.imgMechaiTrend = convertView.findViewById(R.id.img_mechai_trend);
    }

    /**
     * Caches a row's child views; it lives in the view tag, so each recycled row keeps its own
     * holder.
     */
    static class ViewHolder {
        private View viewMachine;
        private TextView txtMachineName;
        private TextView txtTemperature;
        private TextView txtOverall;
        private LinearLayout llMechAi;
        private TextView txtMechAi;
        private ImageView imgTemperatureTrend;
        private ImageView imgOverallTrend;
        private ImageView imgMechaiTrend;
    }
}
