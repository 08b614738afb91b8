/*
 * Shows alarms as rows: a coloured block for severity, then the timestamp, location and
 * description text. getView recycles rows through a ViewHolder kept in each row's tag. It fills
 * the fields from the AlarmModel at that position, turning severity into a colour with
 * SeverityUtils and the stored context.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.AlarmModel;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.utils.data.SeverityUtils;

import java.util.List;

public class MachineAlarmListAdapter extends BaseAdapter {
    private Context context;
    private List<AlarmModel> alarmModelList;
    private LayoutInflater layoutInflater;

    /**
     * The context is kept because SeverityUtils needs it to resolve severity colours when rows are
     * drawn.
     */
    public MachineAlarmListAdapter(Context context, List<AlarmModel> machineAlarmResults) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.alarmModelList = machineAlarmResults;
    }


    @Override
    public int getCount() {
        return alarmModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmModelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        AlarmModel alarmModel = null;
        // The model is read only when the list exists and is non-empty; otherwise alarmModel stays
        // null and the row is returned without being filled.
        if (alarmModelList != null && alarmModelList.size() > 0) {
            alarmModel = alarmModelList.get(position);
        }

        // A row is inflated and its views found only when no recycled view is supplied; otherwise
        // the holder comes back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.machine_alarm_list_item, null);
            // 初始化holder
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Fields are written only for a non-null model; with a null model the row is returned as
        // it came in.
        if (alarmModel != null) {
            // 状态色块
            AlarmSeverity alarmSeverity = alarmModel.getSeverity();
            if (alarmSeverity != null) {
                // The result goes to setBackgroundColor, so it is treated as a colour value, not a
                // resource id.
                int alarmStatus = SeverityUtils.getAlarmStatus(alarmSeverity, context);
                viewHolder.vMachineAlarmStatus.setBackgroundColor(alarmStatus);
            } else {
                // Resource 0 removes the background, so a recycled row does not keep the colour of
                // an earlier alarm's severity.
                viewHolder.vMachineAlarmStatus.setBackgroundResource(0);
            }
            // 时间
            viewHolder.txtMachineAlarmTime.setText(alarmModel.getTimestamp());
            // 位置
            viewHolder.txtMachineAlarmLocation.setText(alarmModel.getLocation());
            // 描述
            viewHolder.txtMachineAlarmDescription.setText(alarmModel.getDescription());
        }
        return convertView;
    }

    /**
     * Every id looked up here must exist in machine_alarm_list_item for the writes in getView to
     * reach a view.
     */
    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.vMachineAlarmStatus = convertView.findViewById(R.id.v_machine_alarm_status);
        viewHolder.txtMachineAlarmTime = convertView.findViewById(R.id.txt_machine_alarm_time);
        viewHolder.txtMachineAlarmLocation = convertView.findViewById(R.id.txt_machine_alarm_location);
        viewHolder.txtMachineAlarmDescription = convertView.findViewById(R.id.txt_machine_alarm_description);
        viewHolder.txtMachineAlarmResult = convertView.findViewById(R.id.txt_machine_alarm_result);
    }

    /**
     * Fields are package-private and are reached directly from getView through the holder kept in
     * the row's tag.
     */
    static class ViewHolder {
        // 状态色块
        View vMachineAlarmStatus;
        // 时间
        TextView txtMachineAlarmTime;
        // 位置
        TextView txtMachineAlarmLocation;
        // 描述
        TextView txtMachineAlarmDescription;
        // 结果
        TextView txtMachineAlarmResult;
    }


}
