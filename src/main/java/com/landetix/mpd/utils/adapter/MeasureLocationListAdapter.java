/*
 * Adapts the measuring locations of one machine set into ListView rows. Each row shows a name with
 * the sensor serial, a status stripe, temperature and three vibration directions taken from the
 * location's alarms, and a MechAi status icon. getView inflates a fresh row for every position and
 * fills it through initData. initData first works out whether the location counts as offline, then
 * picks a localized name, then writes each alarm into the view its target names, using
 * showMeasureLocation for the vibration directions. The adapter's machine set is read only for its
 * category, which hides the MechAi block for vibrating screens.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.landetix.mpd.entity.data.recording.Alarm;
import com.landetix.mpd.entity.machine.MachineSetCategory;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.entity.machine.MechAi;
import com.landetix.mpd.entity.measurelocation.MeasureLocationCode;
import com.landetix.mpd.entity.measurelocation.MeasureLocationDto;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MathUtils;
import com.landetix.mpd.utils.data.SeverityUtils;
import com.landetix.mpd.utils.data.UnitUtils;

import java.util.Date;
import java.util.List;

public class MeasureLocationListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<MeasureLocationDto> measureLocationDtoList;
    /**
     * Supplies the category for every row; it is not one of the listed items, and getCategory must
     * return a value, since equals is called on it.
     */
    private MachineSetDto machineSetDto;

    public MeasureLocationListAdapter(Context context, List<MeasureLocationDto> measureLocationDtoList, MachineSetDto machineSetDto) {
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.measureLocationDtoList = measureLocationDtoList;
        this.machineSetDto = machineSetDto;
    }

    @Override
    public int getCount() {
        return measureLocationDtoList.size();
    }

    @Override
    public Object getItem(int position) {
        return measureLocationDtoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they name list slots rather than locations.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeasureLocationDto measureLocationDto = measureLocationDtoList.get(position);
        // A new row is inflated on every call and convertView is not reused, so no view carries
        // values from another position and initData needs no reset step; the holder is never
        // stored in the view tag.
        convertView = layoutInflater.inflate(R.layout.measure_locations_list_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        initComponent(convertView, viewHolder);
        initData(viewHolder, measureLocationDto);
        return convertView;
    }

    /**
     * Writes one vibration alarm into a direction's text and arrow. The target is split on "/" and
     * is used only when it yields exactly two parts; the second part goes through
     * UnitUtils.getYUnit, and the resulting unit drives both rounding and the label. A target with
     * no slash or with two slashes leaves the views unchanged.
     */
    private void showMeasureLocation(TextView txt_sensor, ImageView img_sensor, String key, float value,
                                     AlarmSeverity alarmSeverity, int color,boolean flag) {
        String[] units = key.split("/");
        if (units.length == 2) {
            String vibUnit = UnitUtils.getYUnit(units[1]);
            float round = MathUtils.roundByUnit(value, vibUnit);
            SeverityUtils.showAlarmArrow(alarmSeverity, img_sensor);
            txt_sensor.setText(round + " " + vibUnit);
            txt_sensor.setTextColor(color);
            // Offline shows "-" instead of the number, in gray, with the Unknown arrow.
            if (flag) {
                txt_sensor.setText("-");
                txt_sensor.setTextColor(ContextCompat.getColor(context, R.color.gray));
                SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, img_sensor);
            }
        }
    }

    /**
     * Fills a freshly inflated row; any view whose branch is skipped keeps what the layout
     * defines.
     */
    private void initData(ViewHolder viewHolder, MeasureLocationDto measureLocationDto) {
        // Only hides the block and never shows it, which works because each row is inflated fresh.
        if (machineSetDto.getCategory().equals(MachineSetCategory.VibratingScreen)) {
            viewHolder.ll_mechAi.setVisibility(View.GONE);
        }
        MechAi mechAi = measureLocationDto.getMechAi();
        // Stays true when the location has no latest time, so such a location is treated as
        // offline in every flag check below.
        boolean flag = true;
        Date date = new Date();

        //判断MeasureLocation 的采集时间是否超过3天,如果超过3天则统一显示为离线
        // UTC转换成当地时间
        String utcTime = measureLocationDto.getLatest();
        if (utcTime != null) {
            String localTime = DateTimeConverterUtils.utcStrToLocalStr(utcTime);
            Date date1 = DateTimeConverterUtils.localStrToLocalDate(localTime);
            double interval = date.getTime() - date1.getTime();
            // Offline needs both conditions: no assessment or SensorOffline, and more than three
            // days since the sample (ms / 86,400,000.0). For example, 72 hours gives 3.0, which is
            // not > 3, so the flag is false.
            if ((mechAi == null || AssessResultCode.SensorOffline == mechAi.getAssess()) && interval / (1000 * 60 * 60 * 24.0) > 3) {
                flag = true;
            } else {
                flag = false;
            }
        }

        boolean isChinese = LanguageUtils.isChinese(context);
        Resources resources = context.getResources();
        //List显示(temperature\horizontal\axial\ vertical\mechai)
        String measName;
        // Chinese uses the location alias; other languages use a string resource chosen by
        // location code, which is null for codes outside the eight mapped, and then the name text
        // is left unset.
        if (isChinese) {
            measName = measureLocationDto.getAlias();
        } else {
            measName = getMeasNameForEn(measureLocationDto.getCode(), resources);
        }
        String sn = measureLocationDto.getSensorSn();
        if (measName != null) {
            // The serial is appended in parentheses; for non-Chinese locales the text is written
            // again with a space before the parenthesis.
            if (sn != null && !sn.isEmpty()) {
                viewHolder.txt_sensor.setText(measName + "(" + sn + ")");
                if (!isChinese) {
                    viewHolder.txt_sensor.setText(measName + " (" + sn + ")");
                }
            } else {
                viewHolder.txt_sensor.setText(measName);
            }
        }

        AlarmSeverity severity = measureLocationDto.getSeverity();

        // Without a location severity, the stripe and every alarm value are left unset, even when
        // alarms exist.
        if (severity != null) {
            int color = SeverityUtils.getAlarmStatus(severity, context);
            viewHolder.view_sensor.setBackgroundColor(color);
            if (flag) {
                viewHolder.view_sensor.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            }
            List<Alarm> alarms = measureLocationDto.getAlarms();
            if (alarms != null && alarms.size() > 0) {
                // Targets are matched by substring in the order temperature, horizontal, vertical,
                // axial, so the first match decides the view; a later alarm for the same view
                // overwrites an earlier one, and alarms without a severity are skipped.
                for (Alarm alarm : alarms) {
                    if (alarm != null) {
                        String target = alarm.getTarget();
                        float value = alarm.getValue();
                        AlarmSeverity alarmSeverity = alarm.getSeverity();
                        if (alarmSeverity != null) {

                            int measColor = SeverityUtils.getAlarmStatus(alarmSeverity, context);

                            if (target.contains("temperature")) {
                                // Temperature is written directly with ℃, without the slash-based
                                // unit lookup used for vibration.
                                float round = MathUtils.roundByUnit(value, "℃");
                                viewHolder.txt_sensor_temperature.setText(round  + " ℃");
                                SeverityUtils.showAlarmArrow(alarmSeverity, viewHolder.img_temperature);
                                viewHolder.txt_sensor_temperature.setTextColor(measColor);
                                if (flag) {
                                    viewHolder.txt_sensor_temperature.setText("-");
                                    viewHolder.txt_sensor_temperature.setTextColor(ContextCompat.getColor(context, R.color.gray));
                                    SeverityUtils.showAlarmArrow(AlarmSeverity.Unknown, viewHolder.img_temperature);
                                }
                            } else if (target.contains("horizontal")) {
                                showMeasureLocation(viewHolder.txt_sensor_horizontal, viewHolder.img_sensor_h, target, value, alarmSeverity, measColor,flag);
                            } else if (target.contains("vertical")) {
                                showMeasureLocation(viewHolder.txt_sensor_vertical, viewHolder.img_sensor_v, target, value, alarmSeverity, measColor,flag);
                            } else if (target.contains("axial")) {
                                showMeasureLocation(viewHolder.txt_sensor_axial, viewHolder.img_sensor_a, target, value, alarmSeverity, measColor,flag);
                            }
                        }
                    }
                }
            }
        }

        if (mechAi != null) {
            AssessResultCode assessResultCode = mechAi.getAssess();
            MechAiSeverity mechAiSeverity = mechAi.getSeverity();

            // Only the icon reflects MechAi here: an Ok assessment shows the severity arrow, any
            // other code the gray rectangle.
            if (AssessResultCode.Ok == assessResultCode) {
                SeverityUtils.showAlarmArrow(mechAiSeverity, viewHolder.img_sensor_mechAi);
            } else {
                viewHolder.img_sensor_mechAi.setImageResource(R.drawable.rectangle_gray);
            }

            // Runs after the stripe got its severity color, so a Stopped location ends with a gray
            // stripe.
            if (AssessResultCode.Stopped == assessResultCode) {
                viewHolder.view_sensor.setBackgroundColor(ContextCompat.getColor(context, R.color.gray));
            }

            // Offline forces the gray rectangle even for an Ok assessment.
            if (flag) {
                viewHolder.img_sensor_mechAi.setImageResource(R.drawable.rectangle_gray);
            }
        }
    }

    /**
     * Maps eight location codes to English string resources; any other code, or null, falls
     * through every equals check and returns null.
     */
    private String getMeasNameForEn(MeasureLocationCode measureLocationCode, Resources resources) {
        String measNameForEn = null;

        if (MeasureLocationCode.Motor_NDE.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_motor_nde);
        } else if (MeasureLocationCode.Motor_DE.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_motor_de);
        } else if (MeasureLocationCode.Transmission_In.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_transmission_in);
        } else if (MeasureLocationCode.Transmission_Out.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_transmission_out);
        } else if (MeasureLocationCode.Pump_DE.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_pump_de);
        } else if (MeasureLocationCode.Fan_DE.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_fan_de);
        } else if (MeasureLocationCode.Pump_NDE.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_pump_nde);
        } else if (MeasureLocationCode.Fan_NDE.equals(measureLocationCode)) {
            measNameForEn = resources.getString(R.string.txt_fan_nde);
        }

        return measNameForEn;
    }

    /**
     * Looks up every child view of the fresh row; called once per getView.
     */
    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.ll_sensor = convertView.findViewById(R.id.ll_sensor);
        viewHolder.ll_mechAi = convertView.findViewById(R.id.ll_mechAi);
        viewHolder.view_sensor = convertView.findViewById(R.id.view_sensor);
        viewHolder.txt_sensor = convertView.findViewById(R.id.txt_sensor);
        viewHolder.txt_sensor_temperature = convertView.findViewById(R.id.txt_sensor_temperature);
        viewHolder.txt_sensor_horizontal = convertView.findViewById(R.id.txt_sensor_horizontal);
        viewHolder.txt_sensor_axial = convertView.findViewById(R.id.txt_sensor_axial);
        viewHolder.txt_sensor_vertical = convertView.findViewById(R.id.txt_sensor_vertical);
        viewHolder.txt_sensor_mechAi = convertView.findViewById(R.id.txt_sensor_mechAi);
        viewHolder.img_temperature = convertView.findViewById(R.id.img_temperature);
        viewHolder.img_sensor_h = convertView.findViewById(R.id.img_sensor_h);
        viewHolder.img_sensor_a = convertView.findViewById(R.id.img_sensor_a);
        viewHolder.img_sensor_v = convertView.findViewById(R.id.img_sensor_v);
        viewHolder.img_sensor_mechAi = convertView.findViewById(R.id.img_sensor_mechAi);
    }

    /**
     * Holds the child views of one fresh row; it is local to getView and not kept after the row is
     * filled.
     */
    static class ViewHolder {
        private LinearLayout ll_sensor;
        private LinearLayout ll_mechAi;
        private View view_sensor;
        private TextView txt_sensor;
        private TextView txt_sensor_temperature;
        private TextView txt_sensor_horizontal;
        private TextView txt_sensor_axial;
        private TextView txt_sensor_vertical;
        private TextView txt_sensor_mechAi;
        private ImageView img_temperature;
        private ImageView img_sensor_h;
        private ImageView img_sensor_a;
        private ImageView img_sensor_v;
        private ImageView img_sensor_mechAi;
    }
}
