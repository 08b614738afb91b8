/*
 * Binds a list of MechAiData records to rows of mechai_list_item. getView reuses recycled rows
 * through a ViewHolder that initComponent fills once and that is stored in the row's tag. Each
 * bind writes a status colour from the record's severity, a local timestamp, a "machine / location
 * / direction" line and a result text. The constructor's context supplies the inflater, the
 * resources and the language check used on every row.
 */
package com.landetix.mpd.utils.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.mechai.AssessResultCode;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.mechai.MechAiSeverity;
import com.landetix.mpd.utils.common.LanguageUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import com.landetix.mpd.utils.data.MechAiResultUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.SeverityUtils;

import java.util.List;

public class MechAiListAdapter extends BaseAdapter {

    private Context context;

    private Resources res;

    /**
     * Stored as passed, not copied; getCount and getItem read it directly, so it must not be null.
     */
    private List<MechAiData> mechAiDataList;

    private LayoutInflater layoutInflater;

    public MechAiListAdapter(Context context, List<MechAiData> mechAiDataList) {
        this.context = context;
        this.res = context.getResources();
        this.layoutInflater = LayoutInflater.from(context);
        this.mechAiDataList = mechAiDataList;
    }

    @Override
    public int getCount() {
        return mechAiDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mechAiDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // With an empty list this stays null, and the row is returned as inflated or recycled with
        // none of its views written.
        MechAiData mechAiData = null;
        if (mechAiDataList != null && mechAiDataList.size() > 0) {
            mechAiData = mechAiDataList.get(position);
        }

        ViewHolder viewHolder;
        // A row is inflated only when the widget has none to recycle; the holder caches the child
        // views so later binds skip findViewById.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.mechai_list_item, null);
            viewHolder = new ViewHolder();
            initComponent(convertView, viewHolder);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (mechAiData != null) {

            MechAiSeverity severity = mechAiData.getSeverity();
            // The severity becomes a colour int that is later used directly as the status view's
            // background.
            int alarmStatus = SeverityUtils.getAlarmStatus(severity, context);
            String timestamp = mechAiData.getTimestamp();
            // Timestamps arrive as UTC strings and are shown in local time.
            timestamp = DateTimeConverterUtils.utcStrToLocalStr(timestamp);
            String machine = mechAiData.getMachine();
            String measureLocation = mechAiData.getMeasureLocation();
            // The direction is normalised by SensorUtils first, so the matches below compare
            // against its output.
            String direction = SensorUtils.reParseDirection(mechAiData.getDirection());
            // Location and direction names come in Chinese; translate them for other languages
            if (!LanguageUtils.isChinese(context)) {
                // Each match is an exact string compare, and any location not in this chain is
                // shown as received. Both fan-side names at the end map to txt_fan_nde.
                if ("电机非驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_motor_nde);
                } else if ("电机驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_motor_de);
                } else if ("变速器输入端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_transmission_in);
                } else if ("变速器输出端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_transmission_out);
                } else if ("泵驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_pump_de);
                } else if ("风机电机侧轴承".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_fan_de);
                } else if ("泵非驱动端".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_pump_nde);
                } else if ("风机风机侧轴承".equals(measureLocation) || "风机叶轮侧轴承".equals(measureLocation)) {
                    measureLocation = res.getString(R.string.txt_fan_nde);
                }

                // Only these three direction values are replaced; any other value passes through
                // unchanged.
                if ("垂直".equals(direction)) {
                    direction = res.getString(R.string.vertical);
                } else if ("轴向".equals(direction)) {
                    direction = res.getString(R.string.axial);
                } else if ("水平".equals(direction)) {
                    direction = res.getString(R.string.horizontal);
                }
            }

            // For example, machine "P1", location "Motor DE" and direction "Axial" give "P1 /
            // Motor DE / Axial".
            String location = machine + " / " + measureLocation + " / " + direction;
            AssessResultCode assessResult = mechAiData.getAssessResult();

            // All three views are rewritten on every bind, because a recycled row still shows the
            // previous record's values.
            viewHolder.vMechaiStatus.setBackgroundColor(alarmStatus);
            viewHolder.txtMechaiTime.setText(timestamp);
            viewHolder.txtMechAiLocation.setText(location);

            String result;
            // An Ok assessment shows text chosen by severity. Any other assessment code is shown
            // by its own text, whatever the severity.
            if(assessResult== AssessResultCode.Ok){
                result = MechAiResultUtils.getResult(severity, context);
            }else{
                result = MechAiResultUtils.getResult(assessResult, context);
            }

            viewHolder.txtMechaiResult.setText(result);
        }

        return convertView;
    }

    private void initComponent(View convertView, ViewHolder viewHolder) {
        viewHolder.vMechaiStatus = convertView.findViewById(R.id.v_mechai_status);
        viewHolder.txtMechaiTime = convertView.findViewById(R.id.txt_mechai_time);
        viewHolder.txtMechAiLocation = convertView.findViewById(R.id.txt_mechai_location);
        viewHolder.txtMechaiResult = convertView.findViewById(R.id.txt_mechai_result);
    }

    static class ViewHolder {
        View vMechaiStatus;
        TextView txtMechaiTime;
        TextView txtMechAiLocation;
        TextView txtMechaiResult;
    }
}
