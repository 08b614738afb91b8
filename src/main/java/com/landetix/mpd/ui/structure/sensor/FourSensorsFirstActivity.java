/*
 * Collects the first of four sensors for a machine: a serial number, three axis directions with
 * labels, and optional rolling-bearing data. It stores the result in slot 0 of the sensor list
 * kept by SensorUtils, then opens FourSensorsSecondActivity. onCreate reads siteId, category and
 * structure from the intent and the machine from the IntentUtils holder, builds the views, then
 * refills them from slot 0 when a four-entry list already exists. Next checks the serial
 * (non-empty, at least 8 characters, then a server status request) and normalizes the bearing
 * numbers before writing; Back, the toolbar arrow and Previous store the raw text instead. The
 * spinners keep directionX/Y/Z in step with the chosen labels, and the scan icon fills the serial
 * from a QR scan once the camera permission is granted.
 */
package com.landetix.mpd.ui.structure.sensor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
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

import androidx.annotation.Nullable;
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

public class FourSensorsFirstActivity extends AppCompatActivity {
    /**
     * Its navigation click opens the same leave-confirmation dialog as the hardware back key.
     */
    private Toolbar toolbar;
    /**
     * 扫一扫
     */
    private ImageView imgScan;
    /**
     * 从上级Activity传递过来的参数值
     */
    private String category;
    /**
     * Passed on unchanged to the next screen; together with category it picks the machine picture
     * in setImage.
     */
    private String structure;
    /**
     * Company id used in the sensor-status URL and passed on to the next screen.
     */
    private String siteId;
    /**
     * Read from the IntentUtils holder in onCreate and put back there before the next screen
     * starts, since it is never sent as an intent extra.
     */
    private Machine machine;
    /**
     * 轴承选项UI
     */
    private CheckBox ckBearing;
    private RadioGroup rgBearing;
    /**
     * Shown only while ckBearing is checked; the checkbox listener switches its visibility.
     */
    private LinearLayout llBearingInfo;
    /**
     * 传感器及轴承信息UI
     */
    private ScrollView mScrollview;
    /**
     * Filled by hand or from the QR scan result; Next needs at least 8 characters after trimming.
     */
    private EditText editTextSensorSn;
    /**
     * Free-text labels for each axis, stored as the Direction description next to the code taken
     * from the matching spinner.
     */
    private EditText editTextSensorX;
    private EditText editTextSensorY;
    private EditText editTextSensorZ;
    private EditText editTextBearingManufactureName;
    private EditText editTextBearingType;
    /**
     * BPFI, BPFO, BSF and FTF are kept as strings. Next appends ".0" and strips leading zeros
     * before storing them, while saveTempData stores them as typed.
     */
    private EditText editTextBearingBpfi;
    private EditText editTextBearingBpfo;
    private EditText editTextBearingBsf;
    private EditText editTextBearingFtf;
    /**
     * Written only by Next: null when the bearing box is unchecked or all six bearing fields are
     * empty, else a one-element list.
     */
    private List<RollingBearing> rollingBearings;
    /**
     * 下拉列表
     */
    private Spinner spinnerSensorX;
    private Spinner spinnerSensorY;
    private Spinner spinnerSensorZ;
    /**
     * Direction codes, not labels. They are set from entries 0, 1 and 2 of
     * R.array.sensor_direction in initComponent and replaced by the spinner listeners when a
     * selected label maps to a code.
     */
    private String directionX;
    private String directionY;
    private String directionZ;
    /**
     * 资源文件
     */
    private Resources res;
    /**
     * next按钮
     */
    private Button btnNext;
    private Button btnPrevious;

    /**
     * Root layout; touching it hides the soft keyboard.
     */
    private LinearLayout llRoot;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every later resource lookup in this activity goes through the context returned by
        // ContextWrapperUtils.wrap.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_activity);
        // Registered with CloseActivityUtils here and removed again in onDestroy.
        CloseActivityUtils.addActivity(this);
        // res must be set before initComponent, which uses it for the toolbar title, the position
        // title and the direction labels.
        res = getResources();
        Intent intent = getIntent();
        siteId = intent.getStringExtra("siteId");
        category = intent.getStringExtra("category");
        structure = intent.getStringExtra("structure");
        // The machine comes from the IntentUtils holder, not from the intent, so the caller must
        // have put it there before starting this screen.
        machine = (Machine) IntentUtils.getInstance().getObjectExtra();
        // initComponent must run before initData: initData writes into the views found there, and
        // its setChecked call reaches the checkbox listener attached there.
        initComponent();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        List<Sensor> sensors = SensorUtils.getSensors();
        // Restores only when the shared list has exactly four entries; a missing list or any other
        // size keeps the defaults from initComponent. Only slot 0 belongs to this screen.
        if (sensors == null || sensors.size() != 4) {
            return;
        }
        Sensor sensor = sensors.get(0);
        if (sensor != null) {
            boolean bearingChecked = sensor.isBearingChecked();
            // When this changes the checked state, the listener from initClickListener shows or
            // hides the bearing block.
            ckBearing.setChecked(bearingChecked);
            editTextSensorSn.setText(sensor.getSensorSn());
            Direction x = sensor.getX();
            // All three directions are dereferenced without a null check, so a stored sensor is
            // expected to carry X, Y and Z.
            String xCode = x.getCode();
            Direction y = sensor.getY();
            String yCode = y.getCode();
            Direction z = sensor.getZ();
            String zCode = z.getCode();
            editTextSensorX.setText(x.getDescription());
            editTextSensorY.setText(y.getDescription());
            editTextSensorZ.setText(z.getDescription());
            // The stored code and the spinner are handed to SensorUtils.parseDirection; the
            // directionX/Y/Z fields are not assigned here.
            SensorUtils.parseDirection(xCode, spinnerSensorX);
            SensorUtils.parseDirection(yCode, spinnerSensorY);
            SensorUtils.parseDirection(zCode, spinnerSensorZ);
            List<RollingBearing> rollingBearings = sensor.getRollingBearings();
            if (rollingBearings != null && rollingBearings.size() > 0) {
                // Only the first bearing is shown; both save paths write at most one.
                RollingBearing bearing = rollingBearings.get(0);
                editTextBearingManufactureName.setText(bearing.getManufacturer());
                editTextBearingType.setText(bearing.getModel());
                editTextBearingBpfi.setText(bearing.getBpfi());
                editTextBearingBpfo.setText(bearing.getBpfo());
                editTextBearingBsf.setText(bearing.getBsf());
                editTextBearingFtf.setText(bearing.getFtfi());
            }
        }
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        imgScan = findViewById(R.id.img_scan);
        ckBearing = findViewById(R.id.ck_bearing);
        llBearingInfo = findViewById(R.id.ll_bearing_info);
        mScrollview = findViewById(R.id.mScrollview);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        txtToolbarTitle.setText(res.getString(R.string.add_sensor_info));
        ImageView imgMachine = findViewById(R.id.image_view_machine);
        // category and structure must already be read from the intent, because setImage picks the
        // picture from them.
        setImage(imgMachine, category, structure);
        editTextSensorSn = findViewById(R.id.editText_sensor_sn);
        editTextSensorX = findViewById(R.id.editText_sensor_x);
        editTextSensorY = findViewById(R.id.editText_sensor_y);
        editTextSensorZ = findViewById(R.id.editText_sensor_z);
        editTextBearingManufactureName = findViewById(R.id.editText_bearing_manufacture_name);
        editTextBearingType = findViewById(R.id.editText_bearing_type);
        editTextBearingBpfi = findViewById(R.id.editText_bearing_bpfi);
        editTextBearingBpfo = findViewById(R.id.editText_bearing_bpfo);
        editTextBearingBsf = findViewById(R.id.editText_bearing_bsf);
        editTextBearingFtf = findViewById(R.id.editText_bearing_ftf);
        // The label array must hold at least three entries, since indexes 0 to 2 are read below;
        // getDirection later requires exactly three.
        String[] sensorDirections = res.getStringArray(R.array.sensor_direction);
        spinnerSensorX = findViewById(R.id.spinner_sensor_x);
        setSpinnerStyle(sensorDirections, spinnerSensorX);
        // Defaults: X shows label 0, Y label 1 and Z label 2, and each direction field starts with
        // the code parsed from that same label, so fields and spinners match before any selection
        // event.
        spinnerSensorX.setSelection(0, true);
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
        Button btnFinish = findViewById(R.id.btn_finish);
        // The Finish button from the layout is hidden; this screen is left only through Previous,
        // Next or the back dialog.
        btnFinish.setVisibility(View.GONE);
        rgBearing = findViewById(R.id.rg_bearing);
        llRoot = findViewById(R.id.ll_root);
        initClickListener();
    }

    /**
     * 下拉列表设置样式
     */
    private void setSpinnerStyle(String[] sensorDirections, Spinner spinnerSensor) {
        // Each spinner gets its own adapter over the same label array, using the custom item
        // layout.
        ArrayAdapter<String> sensorDirectionArrayAdapter = new ArrayAdapter<>(this, R.layout.custom_spiner_text_item, sensorDirections);
        spinnerSensor.setAdapter(sensorDirectionArrayAdapter);
    }

    /**
     * 根据设备设置对应的图片
     */
    private void setImage(ImageView imgMachine, String category, String structure) {
        // Stays null for any other category and structure pair, which leaves the picture from the
        // layout.
        Integer imgResourceId = null;
        TextView txtSensorPositionTitle = findViewById(R.id.txt_sensor_position_title);
        // The position title is set to the motor NDE string for every category and structure.
        txtSensorPositionTitle.setText(res.getString(R.string.txt_motor_nde));
        // At most one of the four checks matches. For example, category PumpSet with structure
        // Vertical selects v_pump_1.
        if ("PumpSet".equals(category) && "Horizontal".equals(structure)) {
            //泵-水平方向-MotorNDE
            imgResourceId = R.drawable.h_pump_1;
        }
        if ("PumpSet".equals(category) && "Vertical".equals(structure)) {
            //泵-垂直方向-MotorNDE
            imgResourceId = R.drawable.v_pump_1;
        }
        if ("FanSet".equals(category) && "Horizontal".equals(structure)) {
            //风机-水平方向-MotorNDE
            imgResourceId = R.drawable.h_fan_1;
        }
        if ("FanSet".equals(category) && "Vertical".equals(structure)) {
            //风机-垂直方向-MotorNDE
            imgResourceId = R.drawable.v_fan_1;
        }
        if (imgResourceId != null) {
            imgMachine.setImageResource(imgResourceId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first down event of a back press opens the dialog; repeats from a held key are
        // ignored. super.onKeyDown is not called, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog();
        }
        return false;
    }

    /**
     * 弹出询问是否需要退出的Dialog
     */
    private void showDialog() {
        // Confirm keeps the typed values in the shared list before closing; cancel leaves the
        // screen as it is.
        new AlertDialog.Builder(this).setMessage(res.getString(R.string.confirm_back))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info)
                .setPositiveButton(res.getString(R.string.txt_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    // Saving before finish lets initData refill the form when this screen is
                    // opened again with a four-entry list.
                    saveTempData();
                    finish();
                })
                .setNegativeButton(res.getString(R.string.txt_cancel), (dialog, which) -> {
                    dialog.dismiss();
                })
                .create()
                .show();
    }

    /**
     * 保存临时数据在内存中
     */
    private void saveTempData() {
        // Unlike Next, no field is checked or normalized: each value is stored trimmed but
        // otherwise as typed.
        String sensorSn = editTextSensorSn.getText().toString().trim();
        String sensorX = editTextSensorX.getText().toString().trim();
        String sensorY = editTextSensorY.getText().toString().trim();
        String sensorZ = editTextSensorZ.getText().toString().trim();
        String bearingManufactureName = editTextBearingManufactureName.getText().toString().trim();
        String bearingType = editTextBearingType.getText().toString().trim();
        String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
        String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
        String bearingBsf = editTextBearingBsf.getText().toString().trim();
        String bearingFtf = editTextBearingFtf.getText().toString().trim();
        // A bearing is always built, even when the box is unchecked or every bearing field is
        // empty; the checked flag stored below restores the checkbox state later.
        RollingBearing rollingBearing = new RollingBearing(bearingManufactureName, bearingType, bearingBpfi, bearingBpfo, bearingBsf, bearingFtf);
        List<RollingBearing> rollingBearings = new ArrayList<>();
        rollingBearings.add(rollingBearing);
        // The direction codes come from the fields kept by the spinner listeners, paired with the
        // label text typed for each axis.
        Direction directionX1 = new Direction(directionX, sensorX, true, true);
        Direction directionY1 = new Direction(directionY, sensorY, true, true);
        Direction directionZ1 = new Direction(directionZ, sensorZ, true, true);
        Sensor sensor = new Sensor(sensorSn, directionX1, directionY1, directionZ1, rollingBearings);
        sensor.setBearingChecked(ckBearing.isChecked());
        List<Sensor> sensors = SensorUtils.getSensors();
        // This overwrites slot 0 without the serial or bearing checks that Next applies. If no
        // list exists yet, four slots are created first, as Next does.
        if (sensors == null) {
            sensors = SensorUtils.initSensors(4);
        }
        // Slot 0 is this screen's sensor; the other three slots are left untouched.
        sensors.set(0, sensor);
    }

    /**
     * 初始化监听器
     */
    private void initClickListener() {
        // A scan fills the serial field through onActivityResult once the camera permission is in
        // place.
        imgScan.setOnClickListener(v -> {
            startQrCode();
        });
        toolbar.setNavigationOnClickListener(view -> {
            // Taps that CalculateUtils.isFastDoubleClick flags are ignored.
            if (!CalculateUtils.isFastDoubleClick()) {
                showDialog();
            }
        });
        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                llBearingInfo.setVisibility(View.VISIBLE);
            } else {
                llBearingInfo.setVisibility(View.GONE);
            }
        });
        // Returning true consumes the touch, so the field's own touch handling does not run.
        // Instead, the scroll view jumps to the bottom and the field takes focus.
        editTextBearingManufactureName.setOnTouchListener((view, event) -> {
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextBearingManufactureName.requestFocus();
            // On API 23 and newer the keyboard is also requested explicitly; on older versions
            // only focus is requested.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });
        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String directionTemp = getDirection(parent, position);
                // getDirection returns null when the label array does not have three entries or no
                // label matches; the previous code is then kept.
                if (directionTemp != null) {
                    directionX = directionTemp;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String directionTemp = getDirection(parent, position);
                if (directionTemp != null) {
                    directionY = directionTemp;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String directionTemp = getDirection(parent, position);
                if (directionTemp != null) {
                    directionZ = directionTemp;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous stores the raw text like the back dialog, then returns to the caller
                // without validation.
                saveTempData();
                FourSensorsFirstActivity.this.finish();
            }
        });
        btnNext.setOnClickListener(v -> {
            // Taps that CalculateUtils.isFastDoubleClick flags are ignored, as for the toolbar
            // arrow.
            if (!CalculateUtils.isFastDoubleClick()) {
                List<Sensor> sensors = SensorUtils.getSensors();
                // When no list exists, one with four slots is created here, so set(0, ...) below
                // has a slot to write.
                if (sensors == null) {
                    sensors = SensorUtils.initSensors(4);
                }
                String sensorSn = editTextSensorSn.getText().toString().trim();
                String sensorX = editTextSensorX.getText().toString().trim();
                String sensorY = editTextSensorY.getText().toString().trim();
                String sensorZ = editTextSensorZ.getText().toString().trim();
                String bearingManufactureName = editTextBearingManufactureName.getText().toString().trim();
                String bearingType = editTextBearingType.getText().toString().trim();
                String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
                String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
                String bearingBsf = editTextBearingBsf.getText().toString().trim();
                String bearingFtf = editTextBearingFtf.getText().toString().trim();
                // Validation covers only the serial and includes a server request made inside this
                // click handler. On any failure a message has already been shown and nothing is
                // stored.
                if (!isValidation(sensorSn, bearingManufactureName, bearingType, bearingBpfi, bearingBpfo, bearingBsf, bearingFtf)) {
                    return;
                }
                //判断轴承信息
                rollingBearings = null;
                // There are three bearing outcomes. All six fields filled gives a one-element
                // list; some but not all filled shows a message and stops; none filled, or the box
                // unchecked, leaves rollingBearings null.
                if (ckBearing.isChecked()) {
                    if (!bearingManufactureName.isEmpty() && !bearingType.isEmpty() && !bearingBpfi.isEmpty() && !bearingBpfo.isEmpty()
                            && !bearingBsf.isEmpty() && !bearingFtf.isEmpty()) {
                        // Each of the four frequencies is normalized, with the dot position taken
                        // before any change. With no dot, ".0" is appended; unless the dot is at
                        // index 1, leading zeros that precede another digit are removed. Examples:
                        // "007" gives "007.0", then "7.0"; "00.5" (dot at 2) gives "0.5"; "0.5"
                        // (dot at 1) stays as it is; "0" gives "0.0", and the lookahead keeps that
                        // zero.
                        int bpfiIndex = bearingBpfi.indexOf(".");
                        if (bpfiIndex == -1) {
                            bearingBpfi = bearingBpfi + ".0";
                        }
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
                        RollingBearing rollingBearing = new RollingBearing(bearingManufactureName, bearingType, bearingBpfi, bearingBpfo, bearingBsf, bearingFtf);
                        // This writes the field, not a local. It was cleared above, so a list
                        // built by an earlier Next on this screen is not kept.
                        rollingBearings = new ArrayList<>();
                        rollingBearings.add(rollingBearing);
                    } else if (!bearingManufactureName.isEmpty() || !bearingType.isEmpty() || !bearingBpfi.isEmpty() || !bearingBpfo.isEmpty()
                            || !bearingBsf.isEmpty() || !bearingFtf.isEmpty()) {
                        ToastUtils.showMsg(this, res.getString(R.string.txt_bearing_info_check), Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                        return;
                    }
                }
                // Unlike saveTempData, this Sensor is built without a setBearingChecked call.
                Direction directionX1 = new Direction(this.directionX, sensorX, true, true);
                Direction directionY1 = new Direction(this.directionY, sensorY, true, true);
                Direction directionZ1 = new Direction(this.directionZ, sensorZ, true, true);
                // Slot 0 is replaced with the validated sensor; rollingBearings is null or holds
                // one element, as decided above.
                sensors.set(0, new Sensor(sensorSn, directionX1, directionY1, directionZ1, rollingBearings));
                Intent intent = new Intent(FourSensorsFirstActivity.this, FourSensorsSecondActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("structure", structure);
                intent.putExtra("siteId", siteId);
                // The machine goes through the IntentUtils holder, the way it arrived, while the
                // three strings go as extras. This screen is not finished, so going back from the
                // next one returns here.
                IntentUtils.getInstance().putObjectExtra(machine);
                FourSensorsFirstActivity.this.startActivity(intent);
            }
        });
        rgBearing.setOnCheckedChangeListener((group, checkedId) -> {

        });
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the root or the scroll view hides the keyboard; returning false lets
                // the touch continue to normal handling such as scrolling.
                InputMethodManager imm = (InputMethodManager) FourSensorsFirstActivity.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) FourSensorsFirstActivity.this.
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * 开始二维码扫描
     */
    private void startQrCode() {
        // Without the camera permission, a rationale toast may show first, then the permission is
        // requested with code 11003, and onRequestPermissionsResult calls back here once it is
        // granted. With the permission, CaptureActivity starts with code 11002, which
        // onActivityResult matches.
        if (ContextCompat.checkSelfPermission(FourSensorsFirstActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
            ActivityCompat.requestPermissions(FourSensorsFirstActivity.this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            Intent intent = new Intent(FourSensorsFirstActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 11002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002 && resultCode == Activity.RESULT_OK) {
            // Only a successful result for request 11002 is read. data and its extras are used
            // without a null check, and the serial field is overwritten with the value stored
            // under qr_scan_result.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            editTextSensorSn.setText(scanResult);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            // On a grant the call repeats and now takes the branch that opens the scanner; a
            // denial or an empty result array shows the permission message.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * 校验传感器编号是否为空、长度是否足够以及在服务器上是否可用
     */
    private boolean isValidation(String sensorSn, String manufacturerNameStr, String typeStr, String bpfiStr, String bpfoStr, String bsfStr, String ftfStr) {
        // Checks run in order and stop at the first failure, each showing its own message: empty,
        // then shorter than 8 characters (seven fails, eight passes), then the server lookup.
        if (sensorSn.isEmpty()) {
            checkEmpty(R.string.txt_sensor_sn);
            return false;
        }
        if (sensorSn.length() < 8) {
            checkLengthLessThanEight();
            return false;
        }
        boolean sensor = getSensor(sensorSn);
        if (!sensor) {
            return false;
        }
        return true;
    }

    /**
     * 根据传感器编号检查传感器
     */
    private boolean getSensor(String sensorSn) {
        // The URL is the base address plus api/companies/{siteId}/sensors/{encoded serial}/status,
        // sent with the stored token.
        String token = FileUtils.getToken(this);
        StringBuilder url = new StringBuilder("https://api.platform.example/");
        url.append("api/companies/")
                .append(siteId)
                .append("/sensors/")
                .append(URLUtils.encode(sensorSn))
                .append("/status");
        ISensorService iSensorService = new SensorServiceImpl();
        try {
            // The request runs synchronously here. Only a success carrying non-null data returns
            // true; a success with null data falls through to false without a message.
            Result<SensorStatus> sensorResult = iSensorService.getSensorStatus(url.toString(), token);
            if (sensorResult != null) {
                if (sensorResult.isSucceed()) {
                    SensorStatus sensorStatus = sensorResult.getData();
                    if (sensorStatus != null) {
                        return true;
                    }
                } else {
                    com.landetix.mpd.entity.utils.Error error = sensorResult.getError();
                    // Error codes map to messages: 404 not found, 403 not belonging to the site,
                    // 1002 already existing, 500 server error, and any other code a generic
                    // unknown-error text. The error is also sent to the server log.
                    int errorCode = error.getCode();
                    ToastUtils.showMsg(this, errorCode == HttpURLConnection.HTTP_NOT_FOUND ? res.getString(R.string.error_http_404_target_object_not_exist_error)
                                    : errorCode == HttpURLConnection.HTTP_FORBIDDEN ? res.getString(R.string.error_http_403_target_object_not_belong_to_site_error)
                                    : errorCode == 1002 ? res.getString(R.string.error_http_1002_target_object_has_exist_error)
                                    : errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR ? res.getString(R.string.error_http_500_internal_server_error)
                                    : res.getString(R.string.error_un_know)
                            , Toast.LENGTH_LONG);
                    // 异常信息发送到服务器
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                // A null result shows the sensor-lookup prefix followed by the unknown-error text.
                ToastUtils.showMsg(this, res.getString(R.string.get_sensor) + res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            // A timeout is reported and counts as a failed check; only MySocketTimeoutException is
            // caught here.
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return false;
    }

    /**
     * 获取方向值
     */
    @Nullable
    private String getDirection(AdapterView<?> parent, int position) {
        // The label array is read again on each call and must hold exactly three entries;
        // otherwise a message is shown and null is returned.
        String[] stringArray = res.getStringArray(R.array.sensor_direction);
        if (stringArray != null && stringArray.length == 3) {
            for (String s : stringArray) {
                // The selected item is compared with each label by equals, and the matching label
                // is converted to its code. For example, choosing the second label yields
                // parseDirection of entry 1; no match returns null.
                if (s.equals(parent.getItemAtPosition(position))) {
                    return SensorUtils.parseDirection(s, this);
                }
            }
        } else {
            ToastUtils.showMsg(this, res.getString(R.string.directions_count_is_not_three), Toast.LENGTH_LONG);
            return null;
        }
        return null;
    }

    /**
     * 字段为空时的提示信息
     */
    private void checkEmpty(int resId) {
        String resIdStr = res.getString(resId);
        // The field name is inserted into the shared empty-field format string; for example, the
        // serial label is used for the serial field.
        ToastUtils.showMsg(this, String.format(res.getString(R.string.editText_isEmpty), resIdStr), Toast.LENGTH_LONG);
    }

    /**
     * 传感器编号长度少于8位的提示信息
     */
    private void checkLengthLessThanEight() {
        String resIdStr = res.getString(R.string.txt_sensor_sn);
        // Same pattern as checkEmpty, using the fixed serial label and the length format string.
        ToastUtils.showMsg(this, String.format(res.getString(R.string.editText_length_less_than_eight), resIdStr), Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the registration made in onCreate.
        CloseActivityUtils.removeActivity(this);
    }
}
