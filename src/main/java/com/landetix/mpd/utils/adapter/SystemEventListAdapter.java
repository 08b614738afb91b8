/*
 * Binds system events to rows of system_event_list_item showing time, location and description.
 * Low-battery events also get a severity colour bar, a battery image and a type label. getView
 * reuses recycled rows through a ViewHolder that initComponent fills once and that is kept in the
 * row's tag. Each bind rewrites the text views and, depending on the event type, sets or clears
 * the bar, image and label. Colour and image come from SeverityUtils, and the label depends on
 * whether the context's language is Chinese.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.event.SystemEventModel;
import com.landetix.mpd.entity.event.SystemEventType;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.SeverityUtils;

import java.util.List;

public class SystemEventListAdapter extends BaseAdapter {

    private Context context;

    private Resources res;

    private List<SystemEventModel> systemEventModelList;

    private LayoutInflater layoutInflater;

    public SystemEventListAdapter(Context context, List<SystemEventModel> systemEventModelList) {
        this.context = context;
        this.res = context.getResources();
        this.layoutInflater = LayoutInflater.from(context);
        this.systemEventModelList = systemEventModelList;
    }

    @Override
    public int getCount() {
        return systemEventModelList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Stays null only when the list is empty; the row is then returned without any view being
        // written.
        SystemEventModel systemEventModel = null;
        if (systemEventModelList != null && systemEventModelList.size() > 0) {
            systemEventModel = systemEventModelList.get(position);
        }

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.system_event_list_item, null);
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (systemEventModel != null) {
            AlarmSeverity severity = systemEventModel.getSeverity();
            String timestamp = systemEventModel.getTimestamp();
            SystemEventType type = systemEventModel.getType();
            String location = systemEventModel.getLocation();
            String description = systemEventModel.getDescription();

            // Only LowBattery events set the colour bar, battery image and type label. Other types
            // clear them and set only time, location and description.
            if (SystemEventType.LowBattery.equals(type)) {
                if (severity != null) {
                    // The colour bar and battery image change only when a severity is present.
                    int alarmStatus = SeverityUtils.getAlarmStatus(severity, context);
                    viewHolder.vSystemEventStatus.setBackgroundColor(alarmStatus);
                    SeverityUtils.showBatterImage(severity, viewHolder.imgBattery);
                }

                // The Chinese label is set first and is replaced with the English text when the
                // context's language is not Chinese.
                viewHolder.txtSystemEventType.setText("低电量报警");
                if (!LanguageUtils.isChinese(context)) {
                    viewHolder.txtSystemEventType.setText("Low battery");
                }
            } else {
                // Resource 0 removes the background, and the null drawable and null text empty the
                // other two views. This keeps a recycled low-battery row from carrying its bar,
                // icon or label over to an event of another type.
                viewHolder.vSystemEventStatus.setBackgroundResource(0);
                viewHolder.imgBattery.setImageDrawable(null);
                viewHolder.txtSystemEventType.setText(null);
            }

            // The timestamp is shown as received, with no time-zone conversion.
            viewHolder.txtSystemEventTime.setText(timestamp);
            viewHolder.txtSystemEventLocation.setText(location);
            viewHolder.txtSystemEventDescription.setText(description);
        }

        return convertView;
    }

    private void initComponent(View convertView, ViewHolder viewHolder) {
        // Every id must exist in the layout, because a missing one leaves its holder field null.
        viewHolder.vSystemEventStatus = convertView.findViewById(R.id.v_system_event_status);
        viewHolder.txtSystemEventTime = convertView.findViewById(R.id.txt_system_event_time);
        viewHolder.txtSystemEventType = convertView.findViewById(R.id.txt_system_event_type);
        viewHolder.txtSystemEventLocation = convertView.findViewById(R.id.txt_system_event_location);
        viewHolder.imgBattery = convertView.findViewById(R.id.img_battery);
        viewHolder.txtSystemEventDescription = convertView.findViewById(R.id.txt_system_event_description);
    }

    static class ViewHolder {
        View vSystemEventStatus;
        TextView txtSystemEventTime;
        TextView txtSystemEventType;
        TextView txtSystemEventLocation;
        ImageView imgBattery;
        TextView txtSystemEventDescription;
    }
}
