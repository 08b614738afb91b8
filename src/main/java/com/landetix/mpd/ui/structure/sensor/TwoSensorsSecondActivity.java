/*
 * Drives the form for the first of two sensors in a setup flow: serial number, three axis
 * directions and an optional rolling bearing. onCreate reads site, category and structure from the
 * intent and the Machine from the IntentUtils singleton, builds the views, then refills them from
 * slot 0 of the shared SensorUtils list. Next checks the serial locally and against the server,
 * normalizes the bearing numbers, writes a Sensor into slot 0 and opens TwoSensorsThirdActivity.
 * Previous and the confirmed back dialog save the form without checks and close. The scan icon
 * fills the serial from CaptureActivity once camera permission is held.
 */
package com.landetix.mpd.ui.structure.sensor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.measurelocation.sensor.Direction;
import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISensorService;
import com.landetix.mpd.service.impl.SensorServiceImpl;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.URLUtils;
import com.landetix.mpd.utils.qrcode.activity.CaptureActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Ignores savedInstanceState beyond passing it to super; every field is rebuilt in onCreate, and
 * the shared sensor list and the IntentUtils singleton carry data between screens.
 */
public class TwoSensorsSecondActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private EditText editTextSensorSn;
    private EditText editTextSensorX;
    private EditText editTextSensorY;
    private EditText editTextSensorZ;
    private EditText editTextBearingManufactureName;
    private EditText editTextBearingType;
    private EditText editTextBearingBpfi;
    private EditText editTextBearingBpfo;
    private EditText editTextBearingBsf;
    private EditText editTextBearingFtf;

    private Spinner spinnerSensorX;
    private Spinner spinnerSensorY;
    private Spinner spinnerSensorZ;

    private ImageView imageViewScan;

    /**
     * Direction codes for the three axes as returned by SensorUtils.parseDirection; initComponent
     * seeds them from array entries 0, 1 and 2, the spinner listeners overwrite them, and both
     * save paths store them in the Sensor.
     */
    private String directionX;
    private String directionY;
    private String directionZ;

    private Button btnPrevious;
    private Button btnNext;

    /**
     * Set by the previous screen; they pick the machine picture in setImage and are forwarded
     * unchanged to the next screen.
     */
    private String category;
    private String structure;

    private CheckBox ckBearing;

    private RadioGroup rgBearing;

    private LinearLayout llBearingInfo, llRoot;

    private Resources res;

    private ScrollView mScrollview;

    /**
     * Taken from and handed back to the IntentUtils singleton, since it travels outside the intent
     * extras.
     */
    private Machine machine;

    /**
     * Bearing list for the sensor built by Next; it is reset to null on each press and filled only
     * when a complete bearing was entered.
     */
    private List<RollingBearing> rollingBearings;
    /**
     * Used both in the sensor status request path and as an extra for the next screen.
     */
    private String siteId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every later resource lookup, including the res field, goes through the wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_activity);

        // Registers this screen with CloseActivityUtils; onDestroy removes it again, so the two
        // calls must stay paired.
        CloseActivityUtils.addActivity(this);

        // Must be assigned before initComponent, which already reads strings through res for the
        // toolbar title and the sensor position title.
        res = getResources();

        Intent intent = getIntent();

        siteId = intent.getStringExtra("siteId");

        // category and structure must be read before initComponent, because setImage uses them to
        // choose the picture.
        category = intent.getStringExtra("category");

        structure = intent.getStringExtra("structure");

        // Machine 对象通过单例传递
        machine = (Machine) IntentUtils.getInstance().getObjectExtra();

        // The views have to exist before initData writes the stored sensor back into them.
        initComponent();

        initData();
    }

    private void initData() {

        // Only a list of exactly two entries is read back, and only slot 0 belongs to this screen;
        // any other size, or null, leaves the defaults set by initComponent.
        List<Sensor> sensors = SensorUtils.getSensors();

        if (sensors != null && sensors.size() == 2) {

            Sensor sensor = sensors.get(0);

            if (sensor != null) {


                boolean bearingChecked = sensor.isBearingChecked();

                ckBearing.setChecked(bearingChecked);

                String sensorSn = sensor.getSensorSn();

                editTextSensorSn.setText(sensorSn);

                // The locals below shadow the direction fields; they only drive the spinners, and
                // the fields are changed by the spinner listeners.
                Direction x = sensor.getX();

                String directionX = x.getCode();
                Direction y = sensor.getY();
                String directionY = y.getCode();

                Direction z = sensor.getZ();
                String directionZ = z.getCode();

                editTextSensorX.setText(x.getDescription());
                editTextSensorY.setText(y.getDescription());
                editTextSensorZ.setText(z.getDescription());

                // This overload takes a stored code and moves the spinner to the matching entry.
                SensorUtils.parseDirection(directionX, spinnerSensorX);

                SensorUtils.parseDirection(directionY, spinnerSensorY);

                SensorUtils.parseDirection(directionZ, spinnerSensorZ);

                List<RollingBearing> rollingBearings = sensor.getRollingBearings();

                // Only the first bearing is shown, as the form edits one bearing per sensor.
                if (rollingBearings != null && rollingBearings.size() > 0) {

                    RollingBearing rollingBearing = rollingBearings.get(0);

                    String manufacturerName = rollingBearing.getManufacturer();

                    editTextBearingManufactureName.setText(manufacturerName);

                    String model = rollingBearing.getModel();

                    editTextBearingType.setText(model);

                    String bpfi = rollingBearing.getBpfi();

                    editTextBearingBpfi.setText(bpfi);

                    String bpfo = rollingBearing.getBpfo();

                    editTextBearingBpfo.setText(bpfo);

                    String bsf = rollingBearing.getBsf();

                    editTextBearingBsf.setText(bsf);

                    String ftf = rollingBearing.getFtfi();

                    editTextBearingFtf.setText(ftf);
                }
            }
        }
    }

    private void initComponent() {

        imageViewScan = findViewById(R.id.img_scan);

        ckBearing = findViewById(R.id.ck_bearing);

        llBearingInfo = findViewById(R.id.ll_bearing_info);

        mScrollview = findViewById(R.id.mScrollview);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setText(res.getString(R.string.add_sensor_info));

        ImageView image_view_machine = findViewById(R.id.image_view_machine);

        setImage(image_view_machine, category, structure);

        editTextSensorSn = findViewById(R.id.editText_sensor_sn);
        editTextSensorX = findViewById(R.id.editText_sensor_x);
        editTextSensorY = findViewById(R.id.editText_sensor_y);
        editTextSensorZ = findViewById(R.id.editText_sensor_z);

        /******轴承相关参数******/

        editTextBearingManufactureName = findViewById(R.id.editText_bearing_manufacture_name);
        editTextBearingType = findViewById(R.id.editText_bearing_type);
        editTextBearingBpfi = findViewById(R.id.editText_bearing_bpfi);
        editTextBearingBpfo = findViewById(R.id.editText_bearing_bpfo);
        editTextBearingBsf = findViewById(R.id.editText_bearing_bsf);
        editTextBearingFtf = findViewById(R.id.editText_bearing_ftf);

        // All three spinners share this array; its entries 0, 1 and 2 become the default X, Y and
        // Z selections, so it needs at least three items.
        String[] sensorDirections = res.getStringArray(R.array.sensor_direction);

        spinnerSensorX = findViewById(R.id.spinner_sensor_x);
        setSpinnerStyle(sensorDirections, spinnerSensorX);
        spinnerSensorX.setSelection(0, true);
        // The field keeps the parsed code, not the visible label, which is the same kind of value
        // the spinner listeners write.
        directionX = SensorUtils.parseDirection(sensorDirections[0], this);

        spinnerSensorY = findViewById(R.id.spinner_sensor_y);
        setSpinnerStyle(sensorDirections, spinnerSensorY);
        spinnerSensorY.setSelection(1, true);
        directionY = SensorUtils.parseDirection(sensorDirections[1], this);

        spinnerSensorZ = findViewById(R.id.spinner_sensor_z);
        setSpinnerStyle(sensorDirections, spinnerSensorZ);
        spinnerSensorZ.setSelection(2, true);
        directionZ = SensorUtils.parseDirection(sensorDirections[2], this);

        btnPrevious = findViewById(R.id.btn_previous);
        btnNext = findViewById(R.id.btn_next);

        // This step has no finish button; the layout's button is hidden so the flow can only
        // continue through Next.
        Button btnFinish = findViewById(R.id.btn_finish);
        btnFinish.setVisibility(View.GONE);


        rgBearing = findViewById(R.id.rg_bearing);

        llRoot = findViewById(R.id.ll_root);

        // Listeners are attached last because they reference every view found above.
        initClickListener();
    }

    private void setSpinnerStyle(String[] sensorDirection, Spinner spinnerSensor) {

        // The adapter's items are the label strings themselves, which is what getDirection
        // compares against with equals.
        ArrayAdapter adapter = new ArrayAdapter(this,
                R.layout.custom_spiner_text_item, sensorDirection);

        spinnerSensor.setAdapter(adapter);

    }

    private void setImage(ImageView image_view_machine, String category, String structure) {

        TextView textViewSensorPositionTitle = findViewById(R.id.txt_sensor_position_title);

        // On this screen the position title is always the txt_motor_de string, whatever the
        // machine type.
        textViewSensorPositionTitle.setText(res.getString(R.string.txt_motor_de));

        // Stays null for any category and structure pair outside the four handled ones, so the
        // layout's own image is kept; for example FanSet with Vertical picks v_fan_2.
        Integer imgId = null;

        if("PumpSet".equals(category) && "Horizontal".equals(structure)) {

            imgId = R.drawable.h_pump_2;
        }

        if("PumpSet".equals(category) && "Vertical".equals(structure)) {

            imgId = R.drawable.v_pump_2;
        }

        if("FanSet".equals(category) && "Horizontal".equals(structure)) {

            imgId = R.drawable.h_fan_2;
        }

        if("FanSet".equals(category) && "Vertical".equals(structure)) {

            imgId = R.drawable.v_fan_2;
        }

        if (imgId != null) {

            image_view_machine.setImageResource(imgId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {    //按下事件

        // Only the first event of a press opens the dialog, so holding the key does not stack
        // dialogs; returning false reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            showDialog();
        }

        return false;
    }

    private void showDialog() {

        // Confirming saves the form through saveTempData before finishing, so initData can restore
        // it if the screen is opened again; cancelling only closes the dialog.
        new AlertDialog.Builder(TwoSensorsSecondActivity.this).setMessage(res.getString(R.string.confirm_back))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info).setPositiveButton(res.getString(R.string.txt_confirm),
                (dialog1, which) -> {

                    dialog1.dismiss();

                    saveTempData();

                    TwoSensorsSecondActivity.this.finish();
                }).setNegativeButton(res.getString(R.string.txt_cancel),
                (dialog12, which) -> dialog12.dismiss()).create().show();
    }

    /**
     * Saves the current form to slot 0 without validation. It always builds a bearing entry, even
     * when the box is unchecked. It creates the two-slot sensor list when none exists yet.
     */
    private void saveTempData() {

        String sensorSn = editTextSensorSn.getText().toString().trim();
        String sensorX = editTextSensorX.getText().toString().trim();
        String sensorY = editTextSensorY.getText().toString().trim();
        String sensorZ = editTextSensorZ.getText().toString().trim();

        /******轴承相关参数******/

        String bearingName = editTextBearingManufactureName.getText().toString().trim();
        String bearingType = editTextBearingType.getText().toString().trim();
        String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
        String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
        String bearingBsf = editTextBearingBsf.getText().toString().trim();
        String bearingFtf = editTextBearingFtf.getText().toString().trim();

        RollingBearing rollingBearing = new RollingBearing(bearingName, bearingType, bearingBpfi,
                bearingBpfo, bearingBsf, bearingFtf);

        List<RollingBearing> rollingBearings = new ArrayList<>();
        rollingBearings.add(rollingBearing);

        // Each Direction pairs the selected code with the free text typed for that axis.
        Direction direcitonX = new Direction(directionX, sensorX, true, true);
        Direction direcitonY = new Direction(directionY, sensorY, true, true);
        Direction direcitonZ = new Direction(directionZ, sensorZ, true, true);

        Sensor sensor = new Sensor(sensorSn, direcitonX, direcitonY, direcitonZ, rollingBearings);

        sensor.setBearingChecked(ckBearing.isChecked());

        List<Sensor> sensors = SensorUtils.getSensors();

        if (sensors == null) {

            sensors = SensorUtils.initSensors(2);
        }

        sensors.set(0, sensor);
    }

    private void initClickListener() {

        // 点击扫码，获取传感器编号
        imageViewScan.setOnClickListener(v -> startQrCode());

        toolbar.setNavigationOnClickListener(v -> {

            // Fast repeated taps are dropped by CalculateUtils so only one dialog opens.
            if (CalculateUtils.isFastDoubleClick()) return;

            showDialog();

        });

        // Only toggles visibility; values already typed stay in the fields and are still read by
        // both save paths.
        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {

                llBearingInfo.setVisibility(View.VISIBLE);

            } else {

                llBearingInfo.setVisibility(View.GONE);
            }

        });

        // Returning true consumes the touch, so the EditText's own touch handling does not run;
        // the listener does the scroll, focus and keyboard itself, and below Android M no keyboard
        // request is made.
        editTextBearingManufactureName.setOnTouchListener((v, event) -> {

            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);  //滚动到底部

            editTextBearingManufactureName.requestFocus();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Saves without any checks so the draft survives going back; no server request is
                // made on this path.
                saveTempData();

                finish();
            }
        });


        btnNext.setOnClickListener(v -> {

            // Without this guard a double tap would run the server check and open the next screen
            // twice.
            if (CalculateUtils.isFastDoubleClick()) return;

            // 执行添加逻辑

            List<Sensor> sensors = SensorUtils.getSensors();

            // The list is fetched before the checks, but nothing is written to it unless they all
            // pass.
            if (sensors == null) {

                sensors = SensorUtils.initSensors(2);
            }

            String sensorSn = editTextSensorSn.getText().toString().trim();

            String sensorX = editTextSensorX.getText().toString().trim();
            String sensorY = editTextSensorY.getText().toString().trim();
            String sensorZ = editTextSensorZ.getText().toString().trim();

            /******轴承相关参数******/

            String bearingName = editTextBearingManufactureName.getText().toString().trim();
            String bearingType = editTextBearingType.getText().toString().trim();
            String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
            String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
            String bearingBsf = editTextBearingBsf.getText().toString().trim();
            String bearingFtf = editTextBearingFtf.getText().toString().trim();

            // Runs the empty and length checks and then the server status lookup; a false result
            // has already shown its own toast.
            boolean validation = isValidation(sensorSn, bearingName, bearingType, bearingBpfi, bearingBpfo, bearingBsf, bearingFtf);

            // Leaving here keeps the screen open and slot 0 unchanged.
            if (!validation) return;

            // Clears any list from an earlier press so it cannot carry over into this sensor.
            rollingBearings = null;
            // When checked there are three outcomes: all six fields filled builds a bearing, some
            // filled shows a toast and stops, none filled goes on with no bearing; when unchecked
            // the bearing fields are ignored.
            if (ckBearing.isChecked()) {

                // CheckBox 被选中，下面的轴承所有信息要么全填,要么全不填

                if (!bearingName.isEmpty() && !bearingType.isEmpty() && !bearingBpfi.isEmpty()
                        && !bearingBpfo.isEmpty() && !bearingBsf.isEmpty() && !bearingFtf.isEmpty()) {

                    // Each of the four frequencies is normalized the same way; a value with no dot
                    // gets ".0" and, since the index stays -1, its leading zeros are stripped too,
                    // so "12" becomes "12.0" and "007" becomes "7.0".
                    int bpfiIndex = bearingBpfi.indexOf(".");

                    if (bpfiIndex == -1) {

                        bearingBpfi = bearingBpfi + ".0";
                    }

                    // Leading zeros are kept only when the dot is the second character, so a
                    // single leading "0" before the dot survives. Any other position strips the
                    // leading zeros but the last one before the dot, so "00.5" becomes "0.5".
                    if (bpfiIndex != 1) {
                        bearingBpfi = bearingBpfi.replaceFirst("^0+(?=\\d)", "");
                    }

                    int bpfoIndex = bearingBpfo.indexOf(".");

                    if (bpfoIndex == -1) {

                        bearingBpfo = bearingBpfo + ".0";
                    }

                    if (bpfoIndex != 1) {
                        bearingBpfo = bearingBpfo.replaceFirst("^0+(?=\\d)", "");
                    }

                    int bsfIndex = bearingBsf.indexOf(".");

                    if (bsfIndex == -1) {

                        bearingBsf = bearingBsf + ".0";
                    }

                    if (bsfIndex != 1) {
                        bearingBsf = bearingBsf.replaceFirst("^0+(?=\\d)", "");
                    }

                    int ftfIndex = bearingFtf.indexOf(".");

                    if (ftfIndex == -1) {

                        bearingFtf = bearingFtf + ".0";
                    }

                    if (ftfIndex != 1) {
                        bearingFtf = bearingFtf.replaceFirst("^0+(?=\\d)", "");
                    }

                    // The bearing is built from the normalized strings, not the raw field text.
                    RollingBearing rollingBearing = new RollingBearing(bearingName, bearingType, bearingBpfi,
                            bearingBpfo, bearingBsf, bearingFtf);

                    // The field is set only when the box is checked and all six bearing fields
                    // are filled. When the box is unchecked or every field is empty, it stays
                    // null, and that value goes into the sensor below.
                    rollingBearings = new ArrayList<>();
                    rollingBearings.add(rollingBearing);

                } else if (!bearingName.isEmpty() || !bearingType.isEmpty() || !bearingBpfi.isEmpty()
                        || !bearingBpfo.isEmpty() || !bearingBsf.isEmpty() || !bearingFtf.isEmpty()) {

                    // Partial bearing data is rejected: no sensor is written and the screen stays
                    // open.
                    ToastUtils.showMsg(this, res.getString(R.string.txt_bearing_info_check), Toast.LENGTH_LONG);

                    ThreadUtils.threadSleepOneSecond();

                    return;
                }
            }

            // 执行添加逻辑结束

            Direction direcitonX = new Direction(directionX, sensorX, true, true);
            Direction direcitonY = new Direction(directionY, sensorY, true, true);
            Direction direcitonZ = new Direction(directionZ, sensorZ, true, true);

            Sensor sensor = new Sensor(sensorSn, direcitonX, direcitonY, direcitonZ, rollingBearings);

            // Only slot 0 is overwritten; slot 1 is left untouched here.
            sensors.set(0, sensor);

            // 执行跳转动作
            Intent intent = new Intent(this, TwoSensorsThirdActivity.class);

            intent.putExtra("category", category);

            intent.putExtra("structure", structure);

            intent.putExtra("siteId", siteId);

            // The Machine travels through the IntentUtils singleton rather than the intent, so it
            // is stored again right before launching.
            IntentUtils.getInstance().putObjectExtra(machine);

            // This screen is not finished, so it stays on the back stack behind the next one.
            startActivity(intent);

        });

        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {

                // A null result, from a direction array not of length three or a label that
                // matches no entry, leaves the previous code in place; the same holds for the Y
                // and Z spinners.
                String direction = getDirection(parent, position);

                if (direction != null) {

                    directionX = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView <?> parent) {

            }
        });

        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {

                String direction = getDirection(parent, position);

                if (direction != null) {

                    directionY = direction;
                }

            }

            @Override
            public void onNothingSelected(AdapterView <?> parent) {

            }
        });

        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView <?> parent, View view, int position, long id) {

                String direction = getDirection(parent, position);

                if (direction != null) {

                    directionZ = direction;
                }

            }

            @Override
            public void onNothingSelected(AdapterView <?> parent) {

            }
        });


        rgBearing.setOnCheckedChangeListener((group, checkedId) -> {
        });

        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A touch on the background hides the keyboard; returning false lets the touch go
                // on to normal handling such as scrolling.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return false;
            }
        });

        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The same keyboard hiding is needed on the scroll view, whose touches do not
                // reach the root layout's listener.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);

                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);

                return false;
            }
        });
    }

    /**
     * The scanner starts only once the camera permission is held; otherwise a request is sent and
     * onRequestPermissionsResult calls this method again when it is granted.
     */
    private void startQrCode() {

        // 申请相机权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            // 申请权限，首先判断是否需要给用户一些去权限的解释
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {

                // The explanation toast appears only when the system says one is due; the
                // permission request below is made either way.
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }

            // 申请权限
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);

            //扫二维码
        } else {

            Intent intent = new Intent(this, CaptureActivity.class);

            // This request code is the one matched in onActivityResult; any other code, or a
            // result other than RESULT_OK, leaves the serial field untouched.
            startActivityForResult(intent, 11002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 处理二维码扫描结果
        if (requestCode == 11002 && resultCode == RESULT_OK) {

            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();

            // The scanned text goes into the serial field as it is and is checked only when Next
            // is pressed.
            String scanResult = bundle.getString("qr_scan_result");

            editTextSensorSn.setText(scanResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 11003) {

            // An empty grant array, which Android returns for a cancelled request, counts as
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // 获取到权限，启动扫码
                startQrCode();

            } else {

                // 没有获取到权限，提示用户
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Returns true only for a serial of at least eight characters that the server reports with
     * status data; "SN12345", at seven characters, fails with the length toast and no request is
     * made.
     */
    private boolean isValidation(String sensorSn, String bearingName, String bearingType, String bearingBpfi,
                                 String bearingBpfo, String bearingBsf, String bearingFtf) {
        if (sensorSn.isEmpty()) {

            checkEmpty(R.string.txt_sensor_sn);

            return false;

        } else if (sensorSn.length() < 8) {

            checkLengthLessThanEight();

            return false;
        }

        // 校验该sensorSn的传感器是否存在
        return getSensor(sensorSn);
    }

    /**
     * Returns true only when the request succeeds and carries non-null SensorStatus data; every
     * failure path shows a toast and returns false.
     */
    private boolean getSensor(String sensorSn) {

        String token = FileUtils.getToken(this);

        // The serial is URL-encoded before it goes into the path, under the site id taken from the
        // intent.
        StringBuilder sbUrl = new StringBuilder("https://api.cloud.example/").append("api/companies/")
                .append(siteId).append("/sensors/").append(URLUtils.encode(sensorSn))
                .append("/status");

        ISensorService service = new SensorServiceImpl();

        boolean isExistSameIdSensor = false;

        try {
            // 发送请求获取传感器状态
            Result<SensorStatus> result = service.getSensorStatus(sbUrl.toString(), token);

            // 解析数据，如果数据为空，则是发生错误
            if (result != null) {

                if (result.isSucceed()) {

                    // 解析 data对象
                    SensorStatus sensorStatus = result.getData();

                    isExistSameIdSensor = sensorStatus != null;

                } else {

                    // For a failed result the error code picks the message: 404, 403, 1002 and 500
                    // each have their own string, and any other code falls back to the
                    // unknown-error string.
                    com.landetix.mpd.entity.utils.Error error = result.getError();

                    int errorCode = error.getCode();

                    String errorCodeMessage;

                    // 转换错误代码
                    if (HttpURLConnection.HTTP_NOT_FOUND == errorCode) {

                        errorCodeMessage = res.getString(R.string.error_http_404_target_object_not_exist_error);

                    } else if (HttpURLConnection.HTTP_FORBIDDEN == errorCode) {

                        errorCodeMessage = res.getString(R.string.error_http_403_target_object_not_belong_to_site_error);

                    } else if (1002 == errorCode) {

                        errorCodeMessage = res.getString(R.string.error_http_1002_target_object_has_exist_error);

                    } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode) {

                        errorCodeMessage = res.getString(R.string.error_http_500_internal_server_error);

                    } else {
                        errorCodeMessage = res.getString(R.string.error_un_know);
                    }

                    // 银屏提示信息
                    ToastUtils.showMsg(this, errorCodeMessage, Toast.LENGTH_LONG);

                    // 发送到服务器
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));

                    ThreadUtils.threadSleepOneSecond();
                }
            } else {

                // 银屏提示信息 获取传感器失败
                ToastUtils.showMsg(this, res.getString(R.string.get_sensor) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);

                ThreadUtils.threadSleepOneSecond();
            }

        } catch (MySocketTimeoutException mySocketTimeoutException) {

            // 银屏提示信息 请求超时
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);

            // Only a timeout is caught here, and the result stays false.
            ThreadUtils.threadSleepOneSecond();
        }

        return isExistSameIdSensor;
    }

    private void checkLengthLessThanEight() {

        String sensorSn = res.getString(R.string.txt_sensor_sn);

        // The localized template is filled with the serial-number label.
        ToastUtils.showMsg(this,
                String.format(res.getString(R.string.editText_length_less_than_eight), sensorSn), Toast.LENGTH_LONG);
    }

    private void checkEmpty(int tips) {

        String string = res.getString(tips);

        // The same template pattern as the length check, filled with the label of the field passed
        // in.
        ToastUtils.showMsg(this,
                String.format(res.getString(R.string.editText_isEmpty), string), Toast.LENGTH_LONG);

    }

    /**
     * 解析三方向滑动选择数据，方向数组长度不为3时给出提示
     */
    private String getDirection(AdapterView <?> parent, int position) {

        String direction = null;

        // The array is loaded again on each selection and must hold exactly three labels; the
        // spinner's item at the given position is matched against it with equals.
        String[] sensorDirections = res.getStringArray(R.array.sensor_direction);

        if (sensorDirections != null && sensorDirections.length == 3) {

            for (String item : sensorDirections) {

                if (item.equals(parent.getItemAtPosition(position))) {

                    // The first matching label is turned into its code, and the loop stops there.
                    direction = SensorUtils.parseDirection(item, this);

                    break;
                }
            }
        } else {

            String directionsCountIsNotThree = res.getString(R.string.directions_count_is_not_three);

            ToastUtils.showMsg(this, directionsCountIsNotThree, Toast.LENGTH_LONG);
        }

        return direction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the screen here balances the addActivity call in onCreate.
        CloseActivityUtils.removeActivity(this);
    }
}
