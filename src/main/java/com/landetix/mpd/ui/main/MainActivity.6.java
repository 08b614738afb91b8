package com.landetix.mpd.ui.main;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.filter.AlamLevel;
import com.landetix.mpd.entity.filter.Direction;
import com.landetix.mpd.entity.filter.Machine;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.filter.MeasureLocation;
import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.DateTimeConverterUtils;
import java.util.Date;
import java.util.List;

public class MainActivity extends AppCompatActivity implements
        View.OnClickListener,
        OverviewFragment.OnClickListener,
        AlarmFragment.OnClickListener,
        MechAiFragment.OnClickListener,
        MachineAlarmFragment.OnClickListener,
        SystemEventFragment.OnClickListener,
        BatteryFragment.OnClickListener,
        ReportFragment.OnClickListener,
        MeFragment.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    private Dialog progressDialog;

    private Dialog progressPictureDialog;

    private Resources res;

    // Report Filter:
    private EditText editTextReportFromDate;
    private EditText editTextReportToDate;

    private Result<Report> reportResult;

    private ImageView timeReportMachineAlarmImageView;
    private ImageView measureLocationReportMachineAlarmImageView;
    private ImageView alarmLevelReportMachineAlarmImageView;

    private ImageView timeMechAiImageView;
    private ImageView timeMachineAlarmImageView;
    private ImageView measureLocationMechAiImageView;
    private ImageView measureLocationMachineAlarmImageView;
    private ImageView alarmLevelMechAiImageView;
    private ImageView alarmLevelMachineAlarmImageView;

    /**
     * Selects which filter rules the report header icons follow; see
     * checkReportMenuTitleImageViewState.
     */
    private boolean reportMechAiShowing = false;

    /**
     * Icons on the report screen depend on which tab is showing. The measure-location icon follows
     * the MechAi rule (first three directions) or the machine-alarm rule (all directions). The
     * alarm-level icon is only updated while MechAi is showing and otherwise keeps its last image.
     */
    private void checkReportMenuTitleImageViewState(MachineMechAiAndAlarmFilter filter) {
        if (timeCheck(filter)) {
            if (timeReportMachineAlarmImageView != null) {
                timeReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (timeReportMachineAlarmImageView != null) {
                timeReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
        if(reportMechAiShowing) {
            if (measureLocationMechAiCheck(filter)) {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
                }
            } else {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
                }
            }
        }
        else {
            if (measureLocationMachineAlarmCheck(filter)) {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
                }
            } else {
                if (measureLocationReportMachineAlarmImageView != null) {
                    measureLocationReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
                }
            }
        }
        if(reportMechAiShowing) {
            if (alarmLevelCheck(filter)) {
                if (alarmLevelReportMachineAlarmImageView != null) {
                    alarmLevelReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
                }
            } else {
                if (alarmLevelReportMachineAlarmImageView != null) {
                    alarmLevelReportMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
                }
            }
        }
    }

    /**
     * Time and alarm-level state are shared by both tabs, so each result is pushed to both icons.
     * Measure location is judged separately per tab. Each view is null-checked because a tab's
     * header may not be bound yet.
     */
    private void checkMenuTitleImageViewState(MachineMechAiAndAlarmFilter filter) {
        if (timeCheck(filter)) {
            if (timeMechAiImageView != null) {
                timeMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
            if (timeMachineAlarmImageView != null) {
                timeMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (timeMechAiImageView != null) {
                timeMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
            if (timeMachineAlarmImageView != null) {
                timeMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }

        if (measureLocationMechAiCheck(filter)) {
            if (measureLocationMechAiImageView != null) {
                measureLocationMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (measureLocationMechAiImageView != null) {
                measureLocationMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
        }

        if (measureLocationMachineAlarmCheck(filter)) {
            if (measureLocationMachineAlarmImageView != null) {
                measureLocationMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (measureLocationMachineAlarmImageView != null) {
                measureLocationMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }

        if (alarmLevelCheck(filter)) {
            if (alarmLevelMechAiImageView != null) {
                alarmLevelMechAiImageView.setImageResource(R.drawable.dropdown_selected);
            }
            if (alarmLevelMachineAlarmImageView != null) {
                alarmLevelMachineAlarmImageView.setImageResource(R.drawable.dropdown_selected);
            }
        }
        else {
            if (alarmLevelMechAiImageView != null) {
                alarmLevelMechAiImageView.setImageResource(R.drawable.dropdown_white);
            }
            if (alarmLevelMachineAlarmImageView != null) {
                alarmLevelMachineAlarmImageView.setImageResource(R.drawable.dropdown_white);
            }
        }
    }

    /**
     * True when any of the first three alarm levels is unchecked, meaning the user has narrowed
     * the filter. The list must hold at least three entries; index 0 is warning, 1 alert, 2
     * danger, and any later entries are ignored.
     */
    private boolean alarmLevelCheck(MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter) {
        final List<AlamLevel> alamLevels = machineMechAiAndAlarmFilter.getAlamLevels();
        final AlamLevel warningAlamLevel = alamLevels.get(0);
        final AlamLevel alertAlamLevel = alamLevels.get(1);
        final AlamLevel dangerAlamLevel = alamLevels.get(2);
        if (!warningAlamLevel.isChecked()) {
            return true;
        }
        else if (!alertAlamLevel.isChecked()) {
            return true;
        }
        else if (!dangerAlamLevel.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * Every direction is inspected here, so an empty direction list adds nothing and the result
     * rests on machines and locations alone.
     */
    private boolean measureLocationMachineAlarmCheck(MachineMechAiAndAlarmFilter filter) {

        if (checkMachinesAndMeasureLocation(filter)) {
            return true;
        }

        for (int i=0;i<filter.getDirections().size();i++) {
            final Direction direction = filter.getDirections().get(i);
            if (!direction.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the machine-alarm check, only the first three directions are read here (taken as x,
     * y, z), so the list must hold at least three and any extra direction never lights the icon.
     */
    private boolean measureLocationMechAiCheck(MachineMechAiAndAlarmFilter filter) {

        if (checkMachinesAndMeasureLocation(filter)) {
            return true;
        }

        final List<Direction> directions = filter.getDirections();
        final Direction xDirection = directions.get(0);
        final Direction yDirection = directions.get(1);
        final Direction zDirection = directions.get(2);
        if (!xDirection.isChecked()) {
            return true;
        }
        else if (!yDirection.isChecked()) {
            return true;
        }
        else if (!zDirection.isChecked()) {
            return true;
        }
        return false;
    }

    /**
     * True as soon as one machine or one measure location is unchecked. Empty lists give false, so
     * the icon shows as unfiltered.
     */
    private boolean checkMachinesAndMeasureLocation(MachineMechAiAndAlarmFilter filter) {
        for (int i=0;i<filter.getMachines().size();i++) {
            final Machine machine = filter.getMachines().get(i);
            if (!machine.isChecked()) {
                return true;
            }
        }
        for (int i=0;i<filter.getMeasureLocations().size();i++) {
            final MeasureLocation measureLocation  = filter.getMeasureLocations().get(i);
            if(!measureLocation.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when either end of the range is not today's local day. Both sides are compared as plain
     * strings, so the converter must produce the same text form as the "yyyy-MM-dd" used for
     * today, or the icon always shows as filtered.
     */
    private boolean timeCheck(MachineMechAiAndAlarmFilter filter) {
        String nowDate = DateTimeConverterUtils.localDateToLocalDayStr(new Date(), "yyyy-MM-dd");
        Log.d(TAG, StringFormatterUtils.format("起始和结束 最初时间",nowDate));
        String from = DateTimeConverterUtils.utcStrToLocalDayStr(filter.getFrom());
        String to = DateTimeConverterUtils.utcStrToLocalDayStr(filter.getTo());
        if(!nowDate.equals(from) || !nowDate.equals(to)) {
            return true;
        }
        else {
            return false;
        }
    }

    private Date getReportFromTimeOfEditText() {
        String from = editTextReportFromDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("from",from));
        Date fromTime = DateTimeConverterUtils.localDayStrToLocalDayDate(from);
        return fromTime;
    }

    private Date getFromTimeOfEditText() {
        String from = editTextFromDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("from",from));
        Date fromTime = DateTimeConverterUtils.localDayStrToLocalDayDate(from);
        return fromTime;
    }

    private Date getReportToTimeOfEditText() {
        String to = editTextReportToDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("to",to));
        Date toTime = DateTimeConverterUtils.localDayStrToLocalDayDate(to);
        return toTime;
    }

    private Date getToTimeOfEditText() {
        String to = editTextToDate.getText().toString();
        Log.d(TAG, StringFormatterUtils.format("to",to));
        Date toTime = DateTimeConverterUtils.localDayStrToLocalDayDate(to);
        return toTime;
    }



    private EditText editTextFromDate;
    private EditText editTextToDate;

    /**
     * Only a field with id et_from_date seeds the picker from the start time; any other field
     * seeds it from the end time.
     */
    private void showReportDatePickerDialog(final EditText editText) {
        final String datetimeStr;
        if(editText.getId() == R.id.et_from_date) {
            datetimeStr = getReportFromTimeOfFilter();
        }
        else {
            datetimeStr = getReportToTimeOfFilter();
        }
        // The seed string must split on '-' into at least year, month and day numbers, or parsing
        // throws. DatePickerDialog counts months from zero, hence the minus one.
        String[] tokens = datetimeStr.split("-");
        int year = Integer.parseInt(tokens[0]);
        int month = Integer.parseInt(tokens[1]) - 1;
        int day = Integer.parseInt(tokens[2]);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The month is shifted back to 1-based, and no zero padding is added, so month
                // index 0 with day 5 is written as "<year>-1-5".
                String newTime = String.format("%s-%s-%s", year, monthOfYear+1, dayOfMonth);
                Log.d(TAG, newTime);

                editText.setText(newTime);
            }
        }, year, month, day).show();
    }

    /**
     * Same flow as showReportDatePickerDialog, but seeded from the main filter instead of the
     * report filter.
     */
    private void showDatePickerDialog(final EditText editText) {
        final String datetimeStr;
        if(editText.getId() == R.id.et_from_date) {
            datetimeStr = getFromTimeOfFilter();
        }
        else {
            datetimeStr = getToTimeOfFilter();
        }
        String[] tokens = datetimeStr.split("-");
        int year = Integer.parseInt(tokens[0]);
        int month = Integer.parseInt(tokens[1]) - 1;
        int day = Integer.parseInt(tokens[2]);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener(){
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                String newTime = String.format("%s-%s-%s", year, monthOfYear+1, dayOfMonth);
                Log.d(TAG, newTime);

                editText.setText(newTime);
            }
        }, year, month, day).show();
    }


    /**
     * The progress dialog is closed on every message; a toast appears only for non-empty text.
     */
    private void handleMessage(String msg) {
        dismissDialog();

        if (msg!=null && !msg.isEmpty()) {

            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
    }

    /**
     * A null or empty message leaves the picture dialog open; handleNoPictureMessage is the path
     * that closes it without a toast.
     */
    private void handlePictureMessage(String msg) {

        if (msg!=null && !msg.isEmpty()) {

            dismissPictureDialog();

            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
        }
    }

    private void handleNoPictureMessage() {
        dismissPictureDialog();
    }

    /**
     * The resource id is resolved to text here, so the handler always receives a String in obj.
     */
    private void sendMessage(int code, int messageValue) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = res.getString(messageValue);//가져오는 리소스에 따라 값이 복귀된다.
        handler.sendMessage(msg);
    }

    private void sendMessage(int code, String messageValue) {
        Message msg = new Message();
        msg.what = code;
        msg.obj = messageValue;
        handler.sendMessage(msg);
    }

    /**
     * Clearing the field makes repeated calls harmless and lets initDialog build a fresh dialog.
     */
    public void dismissDialog() {

        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public void dismissPictureDialog() {

        if (progressPictureDialog != null) {
            progressPictureDialog.dismiss();
            progressPictureDialog = null;
        }
    }

    /**
     * A null message falls back to the loading text; an empty string is shown as given.
     */
    public void initDialog(String message) {

        String strInfo = message;
        if (strInfo == null) {
            strInfo = res.getString(R.string.loading);
        }
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        progressDialog.setCancelable(true);
        // The window background is made transparent so only the loading layout itself is visible.
        progressDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView txtLoading = progressDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(strInfo);

        progressDialog.show();
    }

    /**
     * Same as initDialog, but kept in a separate field so picture loading can be closed without
     * closing the main progress dialog.
     */
    public void initPictureDialog(String message) {

        String strInfo = message;
        if (strInfo == null) {
            strInfo = res.getString(R.string.loading);
        }
        progressPictureDialog = new Dialog(this, R.style.progress_dialog);
        progressPictureDialog.setContentView(R.layout.layout_loading_dialog);
        progressPictureDialog.setCancelable(true);
        progressPictureDialog.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);

        TextView txtLoading = progressPictureDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(strInfo);

        progressPictureDialog.show();
    }


    private TextView txtMachineCount;
    private TextView txtSensorCount;
    private TextView txtWarningMachineCount;
    private TextView txtWarningCount;
    private TextView txtAlertMachineCount;
    private TextView txtAlertCount;
    private TextView txtDangerMachineCount;
    private TextView txtDangerCount;
    private TextView txtMechAiCount;
    private TextView txtMechAiMachineCount;
    private void showReport() {

        // A null report leaves every count showing its previous value.
        final Report report = reportResult.getData();
        if (report != null) {
            // Appending a space always produces text, so a numeric count is never taken by setText
            // as a resource id.
            txtMachineCount.setText(report.getMachineCount() + " ");
            txtMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtSensorCount.setText(report.getSensorCount() + " ");
            txtSensorCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtWarningMachineCount.setText(report.getWarningMachineCount() + " ");
            txtWarningMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtWarningCount.setText(report.getWarningCount() + " ");
            txtWarningCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtAlertMachineCount.setText(report.getAlertMachineCount() + " ");
            txtAlertMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtAlertCount.setText(report.getAlertCount() + " ");
            txtAlertCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtDangerMachineCount.setText(report.getDangerMachineCount() + " ");
            txtDangerMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtDangerCount.setText(report.getDangerCount() + " ");
            txtDangerCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


            txtMechAiMachineCount.setText(report.getMechAiMachinesCount() + " ");
            txtMechAiMachineCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

            txtMechAiCount.setText(report.getMechAiTimes() + " ");
            txtMechAiCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));


        }
    }
}
