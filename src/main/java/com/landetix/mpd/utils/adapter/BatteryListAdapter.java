/*
 * Binds sensor battery records to list rows showing location, sensor serial number, a
 * battery-level icon, charge percentage and the time of last communication. getView inflates a
 * fresh row on every call, collects its child views into a ViewHolder through initComponent, and
 * then initData fills each field. A field is written only when its source value is non-null;
 * otherwise the value from the layout stays.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.battery.BatteryStatus;
import com.landetix.mpd.entity.battery.MachineSet;
import com.landetix.mpd.entity.battery.MeasureLocation;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;

import java.util.List;

/**
 * 电池电量表适配器
 */
public class BatteryListAdapter extends BaseAdapter {

    private Context context;
    private List<SensorBattery> batteryList;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so the rows reflect whatever the caller's list holds when the
     * list view asks for them.
     */
    public BatteryListAdapter(Context context, List<SensorBattery> batteryList) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.batteryList = batteryList;
    }

    @Override
    public int getCount() {
        return batteryList.size();
    }

    @Override
    public Object getItem(int position) {
        return batteryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Fetched before inflating so the same entry drives every field of this row.
        SensorBattery sensorBattery = batteryList.get(position);

        // 每次都创建新的视图
        View view = layoutInflater.inflate(R.layout.battery_list_item, null);
        viewHolder = new ViewHolder();
        // The holder is filled but not stored as a tag, because rows here are never reused.
        initComponent(view, viewHolder);

        // A null entry still yields a row, showing only the layout's defaults.
        if (sensorBattery != null) {
            initData(sensorBattery, viewHolder);
        }

        return view;
    }

    private void initData(SensorBattery sensorBattery, ViewHolder viewHolder) {
        // 定位
        MachineSet machine = sensorBattery.getMachineSet();
        MeasureLocation measureLocation = sensorBattery.getMeasureLocation();
        // Nullable
        if ((machine != null) && (measureLocation != null)) {
            // 地点, 机组, 部件
            String site = machine.getRegion();
            // The alias is preferred and the name is the fallback, so an alias of null with a name
            // of "Pump 1" shows "Pump 1".
            String machineName = machine.getAlias() == null ? machine.getName() : machine.getAlias();

            String variableName = measureLocation.getAlias() == null ? measureLocation.getName() : measureLocation.getAlias();

            // The region and machine share the first line and the measure location goes on the
            // second, for example "North / Pump 1" then "Bearing".
            String showText = site + " / " + machineName + "\n" + variableName;
            viewHolder.txtBatteryLocation.setText(showText);
        }

        // 传感器编号
        String sensorSn = sensorBattery.getSn();
        // Nullable
        if (sensorSn != null) {
            viewHolder.txtBatterySensorSn.setText(sensorSn);
        }

        // （状态）
        BatteryStatus batteryStatus = sensorBattery.getStatus();
        // The status is read without a null check, so every SensorBattery shown here must carry a
        // BatteryStatus.
        AlarmSeverity batteryLevel = batteryStatus.getBatteryLevel();
        // Nullable
        if (batteryLevel != null) {
            // Ok, Alert, Warning and Danger each pick their own drawable. Any other severity hides
            // the image with INVISIBLE, so the row keeps its space.
            switch (batteryLevel) {
                case Ok:
                    viewHolder.imgBattery.setImageResource(R.drawable.icon_battery_ok);
                    break;
                case Alert:
                    viewHolder.imgBattery.setImageResource(R.drawable.icon_battery_alert);
                    break;
                case Warning:
                    viewHolder.imgBattery.setImageResource(R.drawable.icon_battery_warning);
                    break;
                case Danger:
                    viewHolder.imgBattery.setImageResource(R.drawable.icon_battery_danger);
                    break;
                default:
                    // 不显示图标
                    viewHolder.imgBattery.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        // 电量
        Integer batteryValue = batteryStatus.getBattery();
        // Nullable
        if (batteryValue != null) {
            // The percent sign is appended to the raw integer, so 85 shows as "85%".
            viewHolder.txtBatteryValue.setText(batteryValue + "%");
        }

        // 时间
        String batteryTime = batteryStatus.getLatestComm();
        // Nullable
        if (batteryTime != null) {
            // The last-communication time arrives as a UTC string and is shown in local time by
            // DateTimeConverterUtils.
            viewHolder.txtBatteryTime.setText(DateTimeConverterUtils.utcStrToLocalStr(batteryTime));
        }
    }

    /**
     * All five ids must exist in battery_list_item, because initData writes to these views without
     * checking them.
     */
    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.imgBattery = convertView.findViewById(R.id.img_battery);
        viewHolder.txtBatteryTime = convertView.findViewById(R.id.txt_battery_time);
        viewHolder.txtBatterySensorSn = convertView.findViewById(R.id.txt_battery_sensor_sn);
        viewHolder.txtBatteryValue = convertView.findViewById(R.id.txt_battery_value);
        viewHolder.txtBatteryLocation = convertView.findViewById(R.id.txt_battery_location);
    }

    /**
     * The holder only groups the looked-up views for initData; a new one is made for each row.
     */
    static class ViewHolder {
        // （状态）
        private ImageView imgBattery;
        // 编号
        private TextView txtBatterySensorSn;
        // 电量
        private TextView txtBatteryValue;
        // 时间
        private TextView txtBatteryTime;
        // 地点, 机组, 部件
        private TextView txtBatteryLocation;
    }


}
