/*
 * Collects the serial number, per-axis direction labels and optional rolling-bearing data for the
 * third of four sensors, and stores it in slot 2 of the shared list returned by
 * SensorUtils.getSensors(). onCreate reads the site, category and structure extras and takes the
 * machine from the IntentUtils singleton. initComponent then wires the views and listeners, and
 * initData refills the form from any sensor already in slot 2. Next validates the serial (length,
 * remote status lookup, no clash with slots 0 and 1), builds a Sensor and opens the fourth-sensor
 * screen; Previous and the confirmed back dialog instead store the form unvalidated through
 * saveTempData. A QR scan, behind a camera permission request, can fill in the serial.
 */
package com.landetix.mpd.ui.structure.sensor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.annotation.NonNull;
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

// 4个传感器中第3个传感器信息填写
public class FourSensorsThirdActivity extends AppCompatActivity {


    private Toolbar toolbar;
    /**
     * category and structure come from the launching intent; setImage matches them against
     * "PumpSet"/"FanSet" and "Horizontal"/"Vertical", and they are forwarded unchanged to the next
     * screen.
     */
    private String category;
    private String structure;
    private ImageView imageViewScan;
    private Button btnPrevious;
    private Button btnNext;
    private String siteId;
    /**
     * Rebuilt on every Next tap: set to null, then to a one-element list only when the bearing box
     * is checked and all six bearing fields are filled.
     */
    private List<RollingBearing> rollingBearings;
    private Resources res;

    private Spinner spinnerSensorX;
    private Spinner spinnerSensorY;
    private Spinner spinnerSensorZ;

    /**
     * Hold the values produced by SensorUtils.parseDirection for the current spinner choices, not
     * the spinner labels themselves. initComponent seeds them from entries 0, 1 and 2 of the
     * direction array, and the spinner listeners overwrite them only when getDirection returns
     * non-null.
     */
    private String directionX;
    private String directionY;
    private String directionZ;

    private CheckBox ckBearing;
    private ScrollView mScrollview;

    private RadioGroup rgBearing;
    private LinearLayout llBearingInfo;
    private LinearLayout llRoot;

    /**
     * Shows a notice while the typed serial equals that of the first or second sensor;
     * checkSensorExist clears it otherwise.
     */
    private TextView txtSnExist;


    // 设备
    private Machine machine;


    /**
     * The X/Y/Z text fields hold free-text descriptions per axis, stored as each Direction's
     * description next to the spinner-chosen value.
     */
    private EditText editTextSensorSn;
    private EditText editTextSensorX;
    private EditText editTextSensorY;
    private EditText editTextSensorZ;

    /**
     * Bearing fields; BPFI, BPFO, BSF and FTF are kept as strings and normalised only on Next.
     */
    private EditText editTextBearingManufactureName;
    private EditText editTextBearingType;
    private EditText editTextBearingBpfi;
    private EditText editTextBearingBpfo;
    private EditText editTextBearingBsf;
    private EditText editTextBearingFtf;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this screen, including the res field set in onCreate, happens
        // after this wrapping of the base context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_activity);
        // Registers the screen with CloseActivityUtils; onDestroy removes it, so the two calls
        // stay paired.
        CloseActivityUtils.addActivity(this);

        // 初始化字符串
        res = getResources();

        Intent intentReceive = getIntent();
        siteId = intentReceive.getStringExtra("siteId");
        category = intentReceive.getStringExtra("category");
        structure = intentReceive.getStringExtra("structure");

        // The machine travels through the IntentUtils singleton rather than the intent, and is put
        // back there before the next screen starts.
        machine = (Machine)IntentUtils.getInstance().getObjectExtra();

        // initComponent must run first: it sets the view fields and seeds the direction fields
        // that initData then fills in. Both depend on res and the extras read above.
        initComponent();
        initData();
    }


    private void initData() {

        final List<Sensor> sensors = SensorUtils.getSensors();
        // Only a list of exactly four entries is used; a null list or any other size leaves the
        // form at its defaults.
        if(sensors != null && sensors.size() == 4) {
            // Index 2 is this screen's slot, the third sensor.
            Sensor sensor = sensors.get(2);
            if(sensor != null) {
                boolean bearingChecked = sensor.isBearingChecked();
                ckBearing.setChecked(bearingChecked);

                editTextSensorSn.setText(sensor.getSensorSn());
                Direction x = sensor.getX();
                // x, y and z are dereferenced without checks, so a stored sensor must carry all
                // three directions.
                String xCode = x.getCode();

                Direction y = sensor.getY();
                String yCode = y.getCode();

                Direction z = sensor.getZ();
                String zCode = z.getCode();

                editTextSensorX.setText(x.getDescription());
                editTextSensorY.setText(y.getDescription());
                editTextSensorZ.setText(z.getDescription());


                // Each stored direction value is handed with its spinner to
                // SensorUtils.parseDirection. This overload is separate from the one that turns a
                // label into a value.
                SensorUtils.parseDirection(xCode, spinnerSensorX);
                SensorUtils.parseDirection(yCode, spinnerSensorY);
                SensorUtils.parseDirection(zCode, spinnerSensorZ);

                List<RollingBearing> rollingBearings = sensor.getRollingBearings();
                // Only the first bearing is shown. saveTempData always stores exactly one,
                // possibly with empty fields.
                if(rollingBearings != null && rollingBearings.size() > 0) {
                    RollingBearing rollingBearing = rollingBearings.get(0);

                    editTextBearingManufactureName.setText(rollingBearing.getManufacturer());
                    editTextBearingType.setText(rollingBearing.getModel());
                    editTextBearingBpfi.setText(rollingBearing.getBpfi());
                    editTextBearingBpfo.setText(rollingBearing.getBpfo());
                    editTextBearingBsf.setText(rollingBearing.getBsf());
                    // The FTF field is filled from getFtfi.
                    editTextBearingFtf.setText(rollingBearing.getFtfi());
                }
            }
        }
    }


    private void initComponent() {
        // 扫码
        imageViewScan = findViewById(R.id.img_scan);

        ckBearing = findViewById(R.id.ck_bearing);
        llBearingInfo = findViewById(R.id.ll_bearing_info);

        mScrollview = findViewById(R.id.mScrollview);

        // 工具条
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView toolbarTitle = findViewById(R.id.txt_toolbar_title);
        toolbarTitle.setText(res.getString(R.string.add_sensor_info));

        ImageView imageViewMachine = findViewById(R.id.image_view_machine);
        // category and structure must already be read from the intent here; otherwise no image or
        // position title is set.
        setImage(imageViewMachine, category, structure);

        txtSnExist = findViewById(R.id.txt_sn_exist);


        editTextSensorSn = findViewById(R.id.editText_sensor_sn);

        editTextSensorX = findViewById(R.id.editText_sensor_x);
        editTextSensorY = findViewById(R.id.editText_sensor_y);
        editTextSensorZ = findViewById(R.id.editText_sensor_z);


        // 轴承基本信息
        editTextBearingManufactureName = findViewById(R.id.editText_bearing_manufacture_name);
        editTextBearingType = findViewById(R.id.editText_bearing_type);
        editTextBearingBpfi = findViewById(R.id.editText_bearing_bpfi);
        editTextBearingBpfo = findViewById(R.id.editText_bearing_bpfo);
        editTextBearingBsf = findViewById(R.id.editText_bearing_bsf);
        editTextBearingFtf = findViewById(R.id.editText_bearing_ftf);

        // 测点方向
        String[] directions = res.getStringArray(R.array.sensor_direction);


        spinnerSensorX = findViewById(R.id.spinner_sensor_x);
        // All three spinners share one label array, defaulting to labels 0, 1 and 2 for X, Y and
        // Z. The direction fields are seeded from the same labels because the selection listeners
        // are only attached later, in initClickListener.
        setSpinnerStyle(directions, spinnerSensorX);
        spinnerSensorX.setSelection(0, true);
        directionX = SensorUtils.parseDirection(directions[0], FourSensorsThirdActivity.this);

        spinnerSensorY = findViewById(R.id.spinner_sensor_y);
        setSpinnerStyle(directions, spinnerSensorY);
        spinnerSensorY.setSelection(1, true);
        directionY = SensorUtils.parseDirection(directions[1], FourSensorsThirdActivity.this);

        spinnerSensorZ = findViewById(R.id.spinner_sensor_z);
        setSpinnerStyle(directions, spinnerSensorZ);
        spinnerSensorZ.setSelection(2, true);
        directionZ = SensorUtils.parseDirection(directions[2], FourSensorsThirdActivity.this);


        btnPrevious = findViewById(R.id.btn_previous);

        btnNext = findViewById(R.id.btn_next);

        Button btnFinish = findViewById(R.id.btn_finish);
        // The Finish button is hidden; this step only goes back or forward.
        btnFinish.setVisibility(View.GONE);

        rgBearing = findViewById(R.id.rg_bearing);
        llRoot = findViewById(R.id.ll_root);

        // Listeners are attached last, after every view field they touch has been looked up.
        initClickListener();
    }

    private void setSpinnerStyle(String[] directions, Spinner spinnerSensor) {
        // getDirection later compares the selected item against this same string array to find the
        // chosen direction.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(FourSensorsThirdActivity.this, R.layout.custom_spiner_text_item, directions);
        spinnerSensor.setAdapter(adapter);
    }

    private void setImage(ImageView imageViewMachine, String category, String structure) {
        // Picks the third-position drawable and drive-end title for the four category/structure
        // pairs. Any other pair, including null extras, leaves the image and title as laid out.
        Integer imageId = null;
        TextView txtSensorPositionTitle = findViewById(R.id.txt_sensor_position_title);
        if ("PumpSet".equals(category) && "Horizontal".equals(structure)) {
            imageId = R.drawable.h_pump_3;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_pump_de));
        }
        if ("PumpSet".equals(category) && "Vertical".equals(structure)) {
            imageId = R.drawable.v_pump_3;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_pump_de));
        }
        if ("FanSet".equals(category) && "Horizontal".equals(structure)) {
            imageId = R.drawable.h_fan_3;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_fan_de));
        }
        if ("FanSet".equals(category) && "Vertical".equals(structure)) {
            imageId = R.drawable.v_fan_3;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_fan_de));
        }
        if (imageId != null) {
            imageViewMachine.setImageResource(imageId);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The confirm dialog is shown only on the first key-down event, so a held key does not
        // stack dialogs; the method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                showDialog();
            }
        }
        return false;
    }


    private void showDialog() {
        // Confirm saves the current form into slot 2 before finishing, so coming back to this
        // screen later restores it through initData; Cancel only closes the dialog.
        new AlertDialog.Builder(FourSensorsThirdActivity.this).setMessage(res.getString(R.string.confirm_back)).setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info)
                .setPositiveButton(res.getString(R.string.txt_confirm), (dialog, id) -> {
                    dialog.dismiss();

                    // 保存临时数据
                    saveTempData();
                    finish();
                })
                .setNegativeButton(res.getString(R.string.txt_cancel), (dialog, id) -> dialog.dismiss()).create().show();
    }

    // 点击事件列表
    private void initClickListener() {
        // 扫码按钮
        imageViewScan.setOnClickListener(v ->
                startQrCode()
        );


        // 轴承按钮
        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Only visibility is toggled. Hidden bearing fields keep their text, and saveTempData
            // stores them whatever the box state.
            if (isChecked) {
                llBearingInfo.setVisibility(View.VISIBLE);
            } else {
                llBearingInfo.setVisibility(View.GONE);
            }
        });


        // 文本框点击事件
        editTextBearingManufactureName.setOnTouchListener((view, motionEvent) -> {
            // The listener returns true and consumes the touch, so it scrolls the form to the
            // bottom, focuses the field and, on API 23 and above, asks for the soft keyboard
            // itself.
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextBearingManufactureName.requestFocus();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });



        // 返回按钮
        toolbar.setNavigationOnClickListener(v -> {
            // isFastDoubleClick keeps quick repeated taps from opening the dialog twice.
            if (!CalculateUtils.isFastDoubleClick()) {
                FourSensorsThirdActivity.this.showDialog();
            }
        });


        // 输入Sensor的sn验证
        editTextSensorSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every keystroke and on setText calls too, including those from initData
                // and a QR result, so the duplicate notice stays current.
                checkSensorExist(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        // X 方向的处理
        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null result (an unmatched label, or an array not of length three) keeps the
                // previous direction value.
                String direction = getDirection(parent, position);
                if(direction != null) {
                    directionX = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Y 方向的处理
        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String direction = getDirection(parent, position);
                if(direction != null) {
                    directionY = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Z 方向的处理
        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String direction = getDirection(parent, position);
                if(direction != null) {
                    directionZ = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // 上一步按钮
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存临时数据
                saveTempData();
                // Previous stores the form as it stands, without validation, then finishes,
                // returning to the screen below on the stack.
                FourSensorsThirdActivity.this.finish();
            }
        });

        // 下一步按钮
        btnNext.setOnClickListener(v -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                // All inputs are trimmed before validation and storage.
                String sensorSn = editTextSensorSn.getText().toString().trim();

                String sensorX = editTextSensorX.getText().toString().trim();
                String sensorY = editTextSensorY.getText().toString().trim();
                String sensorZ = editTextSensorZ.getText().toString().trim();

                String bearingManufacturerName = editTextBearingManufactureName.getText().toString().trim();
                String bearingType = editTextBearingType.getText().toString().trim();
                String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
                String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
                String bearingBsf = editTextBearingBsf.getText().toString().trim();
                String bearingFtf = editTextBearingFtf.getText().toString().trim();

                // On any failure isValidation has already shown its own toast, so this handler
                // just stops.
                if (!isValidation(sensorSn, bearingManufacturerName, bearingType, bearingBpfi, bearingBpfo, bearingBsf, bearingFtf)) {
                    return;
                }

                // Only when all six bearing fields are filled is a new one-element bearing list
                // built. If only some are filled, the user gets a toast and nothing is saved. If
                // all are empty, or the box is unchecked, no bearing is kept.
                rollingBearings = null;
                if (ckBearing.isChecked()) {
                    // 判断数据是否完成输入
                    if (!bearingManufacturerName.isEmpty() &&
                            !bearingType.isEmpty() &&
                            !bearingBpfi.isEmpty() &&
                            !bearingBpfo.isEmpty() &&
                            !bearingBsf.isEmpty() &&
                            !bearingFtf.isEmpty()
                    ) {
                        // 没有小数点时补".0"，原小数点不在第2位时去掉开头的0
                        int bpfiDotIndex = bearingBpfi.indexOf(".");
                        // Example for all four frequency fields. "007" has no dot, becomes
                        // "007.0", then loses its leading zeros to give "7.0". "0.5" has its dot
                        // at index 1 and stays as it is. "00.5" has its dot at index 2, and the
                        // regex drops only one zero to give "0.5". "12" becomes "12.0". The dot
                        // index is taken before ".0" is appended.
                        if (bpfiDotIndex == -1) {
                            bearingBpfi += ".0";
                        }
                        if (bpfiDotIndex != 1) {
                            bearingBpfi = bearingBpfi.replaceFirst("^0+(?=\\d)", "");
                        }

                        // 没有小数点时补".0"，原小数点不在第2位时去掉开头的0
                        int bpfoDotIndex = bearingBpfo.indexOf(".");
                        if (bpfoDotIndex == -1) {
                            bearingBpfo += ".0";
                        }
                        if (bpfoDotIndex != 1) {
                            bearingBpfo = bearingBpfo.replaceFirst("^0+(?=\\d)", "");
                        }

                        // 没有小数点时补".0"，原小数点不在第2位时去掉开头的0
                        int bsfDotIndex = bearingBsf.indexOf(".");
                        if (bsfDotIndex == -1) {
                            bearingBsf += ".0";
                        }
                        if (bsfDotIndex != 1) {
                            bearingBsf = bearingBsf.replaceFirst("^0+(?=\\d)", "");
                        }

                        // 没有小数点时补".0"，原小数点不在第2位时去掉开头的0
                        int ftfDotIndex = bearingFtf.indexOf(".");
                        if (ftfDotIndex == -1) {
                            bearingFtf += ".0";
                        }
                        if (ftfDotIndex != 1) {
                            bearingFtf = bearingFtf.replaceFirst("^0+(?=\\d)", "");
                        }

                        RollingBearing rollingBearing = new RollingBearing(bearingManufacturerName, bearingType,
                                bearingBpfi, bearingBpfo, bearingBsf, bearingFtf);
                        rollingBearings = new ArrayList<>();
                        rollingBearings.add(rollingBearing);
                    } else if (!bearingManufacturerName.isEmpty() ||
                            !bearingType.isEmpty() ||
                            !bearingBpfi.isEmpty() ||
                            !bearingBpfo.isEmpty() ||
                            !bearingBsf.isEmpty() ||
                            !bearingFtf.isEmpty()
                    ) {
                        // With partly filled bearing data, the toast is followed by a one-second
                        // ThreadUtils sleep and the handler returns, leaving slot 2 and the screen
                        // unchanged.
                        String message = res.getString(R.string.txt_bearing_info_check);
                        ToastUtils.showMsg(FourSensorsThirdActivity.this, message, Toast.LENGTH_LONG);
                        ThreadUtils.threadSleepOneSecond();
                        return;
                    }
                }

                // Every Direction is built with true, true for its two flags, the same as in
                // saveTempData.
                Direction directionX1 = new Direction(directionX, sensorX, true, true);
                Direction directionY1 = new Direction(directionY, sensorY, true, true);
                Direction directionZ1 = new Direction(directionZ, sensorZ, true, true);
                Sensor sensor = new Sensor(sensorSn, directionX1, directionY1, directionZ1, rollingBearings);
                List<Sensor> sensors = SensorUtils.getSensors();
                // Replaces slot 2 in the shared list. set() needs the list to hold at least three
                // entries already, or it throws.
                sensors.set(2, sensor);

                Intent intent = new Intent(FourSensorsThirdActivity.this, FourSensorsFourthActivity.class);
                intent.putExtra("category", category);
                intent.putExtra("structure", structure);
                intent.putExtra("siteId", siteId);

                // The machine is handed on through the IntentUtils singleton just before the
                // start. This screen is not finished, so it stays on the back stack behind the
                // fourth one.
                IntentUtils.getInstance().putObjectExtra(machine);

                startActivity(intent);
            }
        });

        rgBearing.setOnCheckedChangeListener((group, checkedId) -> {
        });

        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Returning false lets the touch carry on to normal handling after the keyboard is
                // hidden.
                return false;
            }
        });

        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                // Same for the scroll view, so scrolling still works while the keyboard is
                // dismissed.
                return false;
            }
        });
    }


    // 看输入的SN是否存在
    private boolean checkSensorExist(CharSequence charSequence) {
        // Overload used by the text watcher, which ignores the returned value.
        return checkSensorExist(charSequence.toString());
    }


    private boolean checkSensorExist(String sensorSn) {
        final List<Sensor> sensors = SensorUtils.getSensors();
        // Only the first two slots are compared. Example: if slot 0 holds "SN000001" and that is
        // typed, the notice appears and isValidation later rejects the serial. If either slot is
        // null, the notice is cleared and false returned; a list not of size four leaves the
        // notice untouched.
        if(sensors!= null && sensors.size() == 4) {
            Sensor sensor1 = sensors.get(0);
            Sensor sensor2 = sensors.get(1);

            if(sensor1 != null && sensor2 != null
                    && (sensor1.getSensorSn().equals(sensorSn) || sensor2.getSensorSn().equals(sensorSn))) {
                txtSnExist.setText(res.getString(R.string.txt_sn_exist));
                return true;
            }
            txtSnExist.setText("");
        }
        return false;
    }


    // 保存临时数据
    private void saveTempData() {
        // Stores the form without validation or normalisation. A bearing built from the raw,
        // possibly empty, strings is always included, and the checkbox state is kept separately
        // through setBearingChecked so initData can restore it.
        final String sensorSn = editTextSensorSn.getText().toString().trim();
        final String sensorX = editTextSensorX.getText().toString().trim();
        final String sensorY = editTextSensorY.getText().toString().trim();
        final String sensorZ = editTextSensorZ.getText().toString().trim();

        final String bearingManufacturerName = editTextBearingManufactureName.getText().toString().trim();
        final String bearingType = editTextBearingType.getText().toString().trim();
        final String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
        final String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
        final String bearingBsf = editTextBearingBsf.getText().toString().trim();
        final String bearingFtf = editTextBearingFtf.getText().toString().trim();

        RollingBearing rollingBearing = new RollingBearing(bearingManufacturerName, bearingType,
                bearingBpfi, bearingBpfo, bearingBsf, bearingFtf);
        List<RollingBearing> rollingBearings = new ArrayList<>();
        rollingBearings.add(rollingBearing);

        Direction directionX1 = new Direction(directionX, sensorX, true, true);
        Direction directionY1 = new Direction(directionY, sensorY, true, true);
        Direction directionZ1 = new Direction(directionZ, sensorZ, true, true);

        Sensor sensor = new Sensor(sensorSn, directionX1, directionY1, directionZ1, rollingBearings);
        sensor.setBearingChecked(ckBearing.isChecked());
        List<Sensor> sensors = SensorUtils.getSensors();
        // Same slot-2 replacement as Next; a list shorter than three entries would throw.
        sensors.set(2, sensor);
    }


    /**
     * Request code 11003 is used for the camera permission prompt and 11002 for the scanner
     * result; onRequestPermissionsResult and onActivityResult check these same numbers.
     */
    private void startQrCode() {
        // 申请摄像头权限
        if (ContextCompat.checkSelfPermission(FourSensorsThirdActivity.this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 申请权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(FourSensorsThirdActivity.this,
                    Manifest.permission.CAMERA)) {
                // The rationale toast appears when the system reports an earlier refusal; the
                // permission request is made either way.
                ToastUtils.showMsg(FourSensorsThirdActivity.this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
            ActivityCompat.requestPermissions(FourSensorsThirdActivity.this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            // 打开二维码扫描界面
            Intent intent = new Intent(FourSensorsThirdActivity.this, CaptureActivity.class);
            startActivityForResult(intent, 11002);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫描二维码/条码回传
        if (requestCode == 11002) {
            // Only request 11002 with RESULT_OK is used. The scanned text under "qr_scan_result"
            // replaces the serial and so triggers the duplicate check through the text watcher.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String registerSensor = bundle.getString("qr_scan_result");
                editTextSensorSn.setText(registerSensor);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 回调
        if (requestCode == 11003) {
            // On grant, startQrCode runs again, now passes the permission check and opens the
            // scanner. An empty result array counts as denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 打开二维码扫描界面
                startQrCode();
            } else {
                ToastUtils.showMsg(FourSensorsThirdActivity.this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
        }
    }


    // Sensor SN的验证
    private boolean isValidation(String sensorSn, String bearingManufacturerName, String bearingType,
                                 String bearingBpfi, String bearingBpfo, String bearingBsf, String bearingFtf) {
        // Checks run in order and stop at the first failure: empty serial, fewer than eight
        // characters (for example "SN12345" has seven), the remote status lookup, then a clash
        // with slot 0 or 1.
        if (sensorSn.isEmpty()) {
            checkEmpty(R.string.txt_sensor_sn);
            return false;
        }

        if (sensorSn.length() < 8) {
            checkLengthLessThanEight();
            return false;
        }

        // getSensor shows its own error toasts; the duplicate check is reached only after the
        // remote lookup succeeds.
        boolean result = getSensor(sensorSn);

        if (!result) {

            return false;
        }

        if(checkSensorExist(sensorSn)) {
            ToastUtils.showMsg(FourSensorsThirdActivity.this, res.getString(R.string.txt_info_sn_exist), Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }


    private boolean getSensor(final String sensorSn) {
        // Builds the status URL as the base plus api/companies/{siteId}/sensors/{URL-encoded
        // serial}/status and queries it with the stored token. Returns true only for a successful
        // result with non-null data; a success with null data returns false without a toast.
        String token = FileUtils.getToken(FourSensorsThirdActivity.this);
        String baseSensorUrl = "https://api.sensor-platform.example/";
        StringBuilder registerSensorUrl = new StringBuilder(baseSensorUrl);

        registerSensorUrl.append("api/companies/")
                .append(siteId)
                .append("/sensors/")
                .append(URLUtils.encode(sensorSn))
                .append("/status");

        // 根据sn查询sensor状态
        ISensorService sensorService = new SensorServiceImpl();
        try {
            Result<SensorStatus> sensorStatusResult = sensorService.getSensorStatus(registerSensorUrl.toString(), token);
            if (sensorStatusResult != null) {
                if (sensorStatusResult.isSucceed()) {
                    SensorStatus sensorStatus = sensorStatusResult.getData();
                    if (sensorStatus != null) {
                        return true;
                    }
                } else {
                    com.landetix.mpd.entity.utils.Error error = sensorStatusResult.getError();
                    int code = error.getCode();

                    // Maps error codes to messages: 404 to not-exist, 403 to not belonging to the
                    // site, 1002 to already-exists, 500 to server error, and anything else to
                    // unknown. For example, code 403 gives the not-belong-to-site message.
                    String message = HttpURLConnection.HTTP_NOT_FOUND == code ?
                            res.getString(R.string.error_http_404_target_object_not_exist_error) : HttpURLConnection.HTTP_FORBIDDEN == code ?
                            res.getString(R.string.error_http_403_target_object_not_belong_to_site_error) : 1002 == code ?
                            res.getString(R.string.error_http_1002_target_object_has_exist_error) : HttpURLConnection.HTTP_INTERNAL_ERROR == code ?
                            res.getString(R.string.error_http_500_internal_server_error) :
                            res.getString(R.string.error_un_know);

                    ToastUtils.showMsg(FourSensorsThirdActivity.this, message, Toast.LENGTH_LONG);

                    // The error text is also sent through LogUtils before the one-second pause.
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                // A null result is shown as the get-sensor label followed by the unknown-error
                // text.
                ToastUtils.showMsg(FourSensorsThirdActivity.this, res.getString(R.string.get_sensor) + res.getString(R.string.error_un_know),
                        Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            // A timeout becomes a toast and a false return; no other exception type is caught
            // here.
            ToastUtils.showMsg(FourSensorsThirdActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return false;
    }


    // 获取选择的方向
    private String getDirection(AdapterView<?> parent, int position) {
        // 测点方向
        String[] directions = res.getStringArray(R.array.sensor_direction);
        // The array is re-read on every selection and must hold exactly three labels. The label
        // equal to the selected item is turned into a direction value.
        if(directions != null && directions.length == 3) {
            for(String direction: directions) {
                if(direction.equals(parent.getItemAtPosition(position))) {
                    String directionTemp = SensorUtils.parseDirection(direction, FourSensorsThirdActivity.this);
                    return directionTemp;
                }
            }
        } else {
            ToastUtils.showMsg(FourSensorsThirdActivity.this, res.getString(R.string.directions_count_is_not_three), Toast.LENGTH_LONG);
        }
        return null;
    }


    // 检查空值
    private void checkEmpty(int id) {
        // Fills the field name into the empty-field format string; the only caller passes the
        // serial label.
        String fieldName = res.getString(id);

        // 提示不能为空
        String msg = String.format(res.getString(R.string.editText_isEmpty), fieldName);
        ToastUtils.showMsg(FourSensorsThirdActivity.this, msg, Toast.LENGTH_LONG);
    }

    // 检查长度不能小于8
    private void checkLengthLessThanEight() {
        // Same pattern with the length message, always naming the serial field.
        String fieldName = res.getString(R.string.txt_sensor_sn);

        // 提示长度不能小于8
        String msg = String.format(res.getString(R.string.editText_length_less_than_eight), fieldName);
        ToastUtils.showMsg(FourSensorsThirdActivity.this, msg, Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the registration made in onCreate.
        CloseActivityUtils.removeActivity(this);
    }

}
