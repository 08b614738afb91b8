/*
 * Collects the second sensor of a two-sensor machine setup: a serial number (typed or scanned from
 * a QR code), three axis directions with descriptions, and an optional rolling bearing, then
 * submits the whole setup. On open, initData refills the form from index 1 of the list
 * SensorUtils.getSensors returns, and leaving through Previous, the toolbar or the back dialog
 * writes the form back there through saveTempData. Finish checks the serial with the server, then
 * a pool thread finds or creates the machine, requires exactly two measure locations, and posts
 * each sensor and its bearings to the location with the same index. The worker reports progress,
 * errors and success to the main-thread handler, which updates the loading dialog, shows toasts,
 * or opens MainActivity.
 */
package com.landetix.mpd.ui.structure.sensor;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.measurelocation.sensor.Direction;
import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Error;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.ISensorService;
import com.landetix.mpd.service.impl.MachineServiceImpl;
import com.landetix.mpd.service.impl.MeasureLocationServiceImpl;
import com.landetix.mpd.service.impl.RollingBearingServiceImpl;
import com.landetix.mpd.service.impl.SensorServiceImpl;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.SensorUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.URLUtils;
import com.landetix.mpd.utils.data.message.SensorActivityMessage;
import com.landetix.mpd.utils.qrcode.activity.CaptureActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered with CloseActivityUtils in onCreate and removed in onDestroy, so
 * CloseActivityUtils.finishAllActivity, called on success and on an invalid token, can close it.
 */
public class TwoSensorsThirdActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ScrollView mScrollview;
    private LinearLayout llRoot;
    private ImageView imageViewScan;
    private TextView txtSnExist;
    private CheckBox ckBearing;

    private EditText editTextSensorSn;
    private EditText editTextSensorX;
    private EditText editTextSensorY;
    private EditText editTextSensorZ;

    private Spinner spinnerSensorX;
    private Spinner spinnerSensorY;
    private Spinner spinnerSensorZ;

    /**
     * Direction codes from SensorUtils.parseDirection for the three spinners. initComponent seeds
     * them, and the spinner listeners replace them only when getDirection returns non-null. They
     * are read when a sensor is built in saveTempData and in the submit worker.
     */
    private String directionX;
    private String directionY;
    private String directionZ;

    private EditText editTextBearingType;
    private EditText editTextBearingBpfi;
    private EditText editTextBearingBpfo;
    private EditText editTextBearingBsf;
    private EditText editTextBearingFtf;
    private EditText editTextBearingManufactureName;

    /**
     * Bearing inputs. The Finish handler trims them into these fields and normalizes the four
     * numeric ones before building the bearing. saveTempData uses locals with the same names
     * instead, so these fields only hold what the last Finish press read.
     */
    private String manufacturer;
    private String model;
    private String bpfi;
    private String bpfo;
    private String bsf;
    private String ftf;

    private Button btnPrevious;
    private Button btnFinish;
    private RadioGroup rgBearing;
    private LinearLayout llBearingInfo;
    /**
     * Loading dialog. A non-null value also marks a submit in progress, and the Finish handler
     * returns at once while it is set. Only dismissDialog clears it.
     */
    private Dialog progressDialog;
    /**
     * Text view inside progressDialog, bound in initDialog and rewritten by the handler's Loading
     * case, so Loading messages rely on initDialog having run first.
     */
    private TextView txtLoading;
    /**
     * Site id from the intent. It is part of every request URL, and MainActivity receives it on
     * success.
     */
    private String siteId;
    private String category;
    private String structure;
    /**
     * Machine handed over through IntentUtils. Its name drives the server lookup, and the object
     * itself is posted when the lookup finds nothing.
     */
    private Machine machine;
    private Resources res;
    private static final String TAG = TwoSensorsThirdActivity.class.getSimpleName();

    /**
     * Bearings for the sensor being submitted. They are reset to null on each Finish press and set
     * to a one-element list only when the bearing box is checked and all six fields are filled.
     */
    private List<RollingBearing> rollingBearings;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with ContextWrapperUtils before the activity attaches it, so
        // resources read later through getResources come from the wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_activity);
        // Pairs with removeActivity in onDestroy, so the registry holds this activity only while
        // it is alive.
        CloseActivityUtils.addActivity(this);
        // res must be set before initComponent, because initComponent, setImage and the spinner
        // setup all read strings and arrays from it.
        res = getResources();

        Intent intent = getIntent();
        siteId = intent.getStringExtra("siteId");
        category = intent.getStringExtra("category");
        structure = intent.getStringExtra("structure");
        // The machine comes from the IntentUtils holder, not from the intent extras, and is cast
        // without a type check.
        machine = (Machine) IntentUtils.getInstance().getObjectExtra();

        // initComponent must run before initData. It binds the views and attaches the listeners,
        // so the setChecked call in initData also shows or hides the bearing block, and the serial
        // text it sets also runs the duplicate check.
        initComponent();

        initData();
    }

    /**
     * Restores the form only when the list holds exactly two sensors and index 1 is non-null.
     * Otherwise the form keeps the defaults from initComponent: empty fields and spinners on
     * entries 0, 1 and 2.
     */
    private void initData() {
        List<Sensor> sensors = SensorUtils.getSensors();
        if (sensors != null && sensors.size() == 2
        ) {
            Sensor sensor = sensors.get(1);

            if (sensor != null) {
                boolean bearingChecked = sensor.isBearingChecked();
                ckBearing.setChecked(bearingChecked);
                editTextSensorSn.setText(sensor.getSensorSn());

                // getCode and getDescription are called without null checks, so a stored sensor
                // must have all three directions set.
                Direction x = sensor.getX();
                String xCode = x.getCode();
                Direction y = sensor.getY();
                String yCode = y.getCode();
                Direction z = sensor.getZ();
                String zCode = z.getCode();

                editTextSensorX.setText(x.getDescription());
                editTextSensorY.setText(y.getDescription());
                editTextSensorZ.setText(z.getDescription());

                // This overload of SensorUtils.parseDirection receives the stored code and the
                // spinner whose selection it should update.
                SensorUtils.parseDirection(xCode, spinnerSensorX);
                SensorUtils.parseDirection(yCode, spinnerSensorY);
                SensorUtils.parseDirection(zCode, spinnerSensorZ);

                List<RollingBearing> mRollingBearings = sensor.getRollingBearings();
                // The form has fields for one bearing, so only index 0 is shown and any further
                // stored bearings are not displayed.
                if (mRollingBearings != null && mRollingBearings.size() > 0) {
                    RollingBearing rollingBearing = mRollingBearings.get(0);
                    editTextBearingManufactureName.setText(rollingBearing.getManufacturer());
                    editTextBearingType.setText(rollingBearing.getModel());
                    editTextBearingBpfi.setText(rollingBearing.getBpfi());
                    editTextBearingBpfo.setText(rollingBearing.getBpfo());
                    editTextBearingBsf.setText(rollingBearing.getBsf());
                    editTextBearingFtf.setText(rollingBearing.getFtfi());
                }
            }
        }
    }

    /**
     * Binds every view, fills the three spinners, seeds the direction codes, and finally attaches
     * the listeners. The listeners run last because their lambdas use the fields bound above.
     */
    private void initComponent() {
        imageViewScan = findViewById(R.id.img_scan);
        ckBearing = findViewById(R.id.ck_bearing);
        llBearingInfo = findViewById(R.id.ll_bearing_info);
        mScrollview = findViewById(R.id.mScrollview);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);

        TextView txtToolbarTitle = findViewById(R.id.txt_toolbar_title);
        // The title is set from res, so this step depends on onCreate having assigned res.
        txtToolbarTitle.setText(res.getString(R.string.add_sensor_info));

        ImageView imageViewMachine = findViewById(R.id.image_view_machine);
        // category and structure were read from the intent in onCreate, before this method runs.
        setImage(imageViewMachine, category, structure);

        txtSnExist = findViewById(R.id.txt_sn_exist);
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

        // Indexes 0 to 2 of this array are read below, so it needs at least three entries here.
        // getDirection later requires exactly three.
        String[] arrayDirections = res.getStringArray(R.array.sensor_direction);

        spinnerSensorX = findViewById(R.id.spinner_sensor_x);
        setSpinnerStyle(arrayDirections, spinnerSensorX);
        // Each spinner starts on its own entry: X on 0, Y on 1, Z on 2. The matching direction
        // field is assigned directly because the selection listeners are only attached later, in
        // initClickListener.
        spinnerSensorX.setSelection(0, true);
        directionX = SensorUtils.parseDirection(arrayDirections[0], this);

        spinnerSensorY = findViewById(R.id.spinner_sensor_y);
        setSpinnerStyle(arrayDirections, spinnerSensorY);
        spinnerSensorY.setSelection(1, true);
        directionY = SensorUtils.parseDirection(arrayDirections[1], this);

        spinnerSensorZ = findViewById(R.id.spinner_sensor_z);
        setSpinnerStyle(arrayDirections, spinnerSensorZ);
        spinnerSensorZ.setSelection(2, true);
        directionZ = SensorUtils.parseDirection(arrayDirections[2], this);

        Button btnNext = findViewById(R.id.btn_next);
        // The sensor layout has a Next button. This screen hides it and submits through Finish
        // instead.
        btnNext.setVisibility(View.GONE);
        btnPrevious = findViewById(R.id.btn_previous);
        btnFinish = findViewById(R.id.btn_finish);

        rgBearing = findViewById(R.id.rg_bearing);

        llRoot = findViewById(R.id.ll_root);
        initClickListener();
    }

    /**
     * Each spinner gets its own adapter over the same string array, drawn with the custom item
     * layout.
     */
    private void setSpinnerStyle(String[] arrayList, Spinner spinner) {
        //创建adapter适配器对象
        ArrayAdapter<?> adapter = new ArrayAdapter<Object>(this, R.layout.custom_spiner_text_item, arrayList);
        //为Spinner添加适配器
        spinner.setAdapter(adapter);
    }

    /**
     * Chooses the machine picture and the position title from four category and structure pairs:
     * PumpSet or FanSet, each Horizontal or Vertical. The four conditions exclude each other, so
     * at most one applies. Any other pair, null included, leaves the image and the title as laid
     * out, since equals is called on the literal.
     */
    private void setImage(ImageView imageView, String category, String structure) {
        Integer drawableId = null;
        TextView txtPumpFanDe = findViewById(R.id.txt_sensor_position_title);

        if ("PumpSet".equals(category)) {
            if ("Horizontal".equals(structure)) {
                drawableId = R.drawable.h_pump_3;
                txtPumpFanDe.setText(res.getString(R.string.txt_pump_de));
            }
        }

        if ("PumpSet".equals(category)) {
            if ("Vertical".equals(structure)) {
                drawableId = R.drawable.v_pump_3;
                txtPumpFanDe.setText(res.getString(R.string.txt_pump_de));
            }
        }

        if ("FanSet".equals(category)) {
            if ("Horizontal".equals(structure)) {
                drawableId = R.drawable.h_fan_3;
                txtPumpFanDe.setText(res.getString(R.string.txt_fan_de));
            }
        }

        if ("FanSet".equals(category)) {
            if ("Vertical".equals(structure)) {
                drawableId = R.drawable.v_fan_3;
                txtPumpFanDe.setText(res.getString(R.string.txt_fan_de));
            }
        }

        // drawableId stays null when no pair matched, so the layout's own image is kept.
        if (drawableId != null) {
            imageView.setImageResource(drawableId);
        }
    }

    /**
     * A back press with a repeat count of 0 opens the confirm dialog. Held-key repeats are
     * ignored, so one press opens one dialog. Every key returns false and super is never called,
     * so the dialog alone decides whether the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                showDialog();
            }
        }

        return false;
    }

    /**
     * Confirm saves the form into the sensor list before finish, so initData can restore it if the
     * screen is opened again. Cancel only closes the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setMessage(res.getString(R.string.confirm_back))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info)
                .setPositiveButton(res.getString(R.string.txt_confirm),
                        (dialog, which) -> {
                            dialog.dismiss();
                            // saveTempData runs before finish because it reads the views of this
                            // activity.
                            saveTempData();
                            finish();
                        }
                )
                .setNegativeButton(res.getString(R.string.txt_cancel),
                        (dialog, which) -> dialog.dismiss()
                ).create()
                .show();
    }

    private void initClickListener() {
        imageViewScan.setOnClickListener(view -> startQrCode());

        // The check box only toggles the visibility of the bearing block. Field contents are kept
        // either way, and the Finish handler reads them only when the box is checked.
        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                llBearingInfo.setVisibility(View.VISIBLE);
            } else {
                llBearingInfo.setVisibility(View.GONE);
            }
        });

        // Touching the manufacturer field scrolls to the bottom, focuses the field and, on API 23
        // and above, asks for the soft keyboard. Returning true consumes the touch, so the field's
        // own touch handling does not run.
        editTextBearingManufactureName.setOnTouchListener((view, motionEvent) -> {
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextBearingManufactureName.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT); //显示软键盘
            }
            return true;
        });

        // isFastDoubleClick filters rapid repeat taps so that only one confirm dialog opens.
        toolbar.setNavigationOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                showDialog();
            }
        });

        editTextSensorSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit reruns the duplicate check against the first sensor's serial,
                // including text set by initData and by the QR scan result.
                checkSensorExist(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // directionX changes only when getDirection maps the selected item. A null result keeps
        // the previous code.
        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {             //选择监听
            public void onItemSelected(AdapterView<?> av, View arg1, int arg2, long arg3) {
                String direction = getDirection(av, arg2);
                if (direction != null) {
                    directionX = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same rule for Y: an unmapped selection keeps the previous directionY.
        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {             //选择监听
            public void onItemSelected(AdapterView<?> av, View arg1, int arg2, long arg3) {
                String direction = getDirection(av, arg2);
                if (direction != null) {
                    directionY = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same rule for Z: an unmapped selection keeps the previous directionZ.
        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {             //选择监听
            public void onItemSelected(AdapterView<?> av, View arg1, int arg2, long arg3) {
                String direction = getDirection(av, arg2);
                if (direction != null) {
                    directionZ = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Previous behaves like a confirmed back: it saves the form into the sensor list, then
        // closes the screen.
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveTempData();
                finish();
            }
        });

        btnFinish.setOnClickListener(view -> {
            // A submit is already running while the dialog exists, so a second tap does nothing
            // until dismissDialog clears the field.
            if (progressDialog != null) {
                return;
            }
            String sn = editTextSensorSn.getText().toString().trim();
            String x = editTextSensorX.getText().toString().trim();

            String y = editTextSensorY.getText().toString().trim();
            String z = editTextSensorZ.getText().toString().trim();

            // The bearing values go into fields rather than locals, because the normalization
            // below rewrites them in place.
            manufacturer = editTextBearingManufactureName.getText().toString().trim();
            model = editTextBearingType.getText().toString().trim();
            bpfi = editTextBearingBpfi.getText().toString().trim();
            bpfo = editTextBearingBpfo.getText().toString().trim();
            bsf = editTextBearingBsf.getText().toString().trim();
            ftf = editTextBearingFtf.getText().toString().trim();

            // isValidation runs on the click's thread and includes a server status request for the
            // serial. Bearing parsing starts only after it passes.
            if (!isValidation(sn, x, y, z, manufacturer, model, bpfi, bpfo, bsf, ftf)) {
                return;
            }

            // Bearing data is optional. If the box is checked and all six fields are filled, a new
            // one-element bearing list is built. If only some are filled, the submit is refused.
            // If none are filled, or the box is unchecked, no bearing is posted.
            rollingBearings = null;
            if (ckBearing.isChecked()) { // 可选
                if (!manufacturer.isEmpty()
                        && !model.isEmpty()
                        && !bpfi.isEmpty()
                        && !bpfo.isEmpty()
                        && !bsf.isEmpty()
                        && !ftf.isEmpty()
                ) {
                    // The four numeric fields are normalized the same way. The dot index is taken
                    // before ".0" is added, so a value without a dot has index -1 and also gets
                    // leading zeros stripped: "007" becomes "007.0" and then "7.0". With the dot
                    // at index 1, as in "0.5", nothing is stripped. The regex only removes zeros
                    // followed by a digit, so "00.5" (index 2) loses one zero and becomes "0.5".
                    int bpfiIndex = bpfi.indexOf(".");
                    if (bpfiIndex == -1) { //如果不包含.，则添加 .0
                        bpfi += ".0";
                    }

                    //如果小数点不在第1位，则删除.前面多余的0
                    if (bpfiIndex != 1) {
                        bpfi = bpfi.replaceFirst("^0+(?=\\d)", "");
                    }

                    // Same steps as bpfi. For example "12" becomes "12.0", and the regex leaves it
                    // unchanged because it starts with 1.
                    int bpfoIndex = bpfo.indexOf(".");
                    if (bpfoIndex == -1) { //如果不包含.，则添加 .0
                        bpfo += ".0";
                    }

                    //如果小数点不在第1位，则删除.前面多余的0
                    if (bpfoIndex != 1) {
                        bpfo = bpfo.replaceFirst("^0+(?=\\d)", "");
                    }

                    // Same steps for bsf. For example "05" becomes "05.0" and then "5.0".
                    int bsfIndex = bsf.indexOf(".");
                    if (bsfIndex == -1) { //如果不包含.，则添加 .0
                        bsf += ".0";
                    }

                    //如果小数点不在第1位，则删除.前面多余的0
                    if (bsfIndex != 1) {
                        bsf = bsf.replaceFirst("^0+(?=\\d)", "");
                    }

                    // Same steps for ftf. For example "3.25" has its dot at index 1, so it passes
                    // through unchanged.
                    int ftfIndex = ftf.indexOf(".");
                    if (ftfIndex == -1) { //如果不包含.，则添加 .0
                        ftf += ".0";
                    }

                    //如果小数点不在第1位，则删除.前面多余的0
                    if (ftfIndex != 1) {
                        ftf = ftf.replaceFirst("^0+(?=\\d)", "");
                    }

                    //创建轴承
                    RollingBearing rollingBearing = new RollingBearing(manufacturer, model, bpfi, bpfo, bsf, ftf);
                    // A new list is built on every submit, so the list never keeps a bearing from
                    // an earlier press.
                    rollingBearings = new ArrayList<>();
                    rollingBearings.add(rollingBearing);
                } else if (!manufacturer.isEmpty()
                        || !model.isEmpty()
                        || !bpfi.isEmpty()
                        || !bpfo.isEmpty()
                        || !bsf.isEmpty()
                        || !ftf.isEmpty()
                ) {
                    // Some bearing fields are filled but not all six, so the submit stops before
                    // the dialog opens and the user can complete or clear them. When none are
                    // filled, the submit goes on without a bearing.
                    ToastUtils.showMsg(this, res.getString(R.string.txt_bearing_info_check), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }
            }

            // The dialog is shown before the worker starts, so txtLoading is bound before any
            // Loading message arrives. It also sets progressDialog, which blocks further Finish
            // taps.
            initDialog();
            // All requests run on a pool thread. UI changes return to the main thread through the
            // handler or runOnUiThread.
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "保存提交数据"));
                    String token = FileUtils.getToken(TwoSensorsThirdActivity.this);
                    // Only a non-null token is checked. An invalid one dismisses the dialog, sets
                    // RESULT_OK and finishes all registered activities on the UI thread, and no
                    // request is made. A null token goes on to the requests unchanged.
                    if (token != null) {
                        if (!TokenUtils.isValidate(token)) {
                            runOnUiThread(() -> {
                                dismissDialog();
                                setResult(RESULT_OK);
                                CloseActivityUtils.finishAllActivity();
                            });
                            return;
                        }
                    }

                    try {
                        // Looks the machine up by name first. A null result, whether the machine
                        // was not found or the lookup failed, leads to a create attempt, with the
                        // loading text switched to the saving-machine message.
                        Machine serverMachine = getMachine(token, machine.getMachineName());
                        if (serverMachine == null) {
                            Message message = new Message();
                            message.what = SensorActivityMessage.Loading.ordinal();
                            message.obj = res.getString(R.string.saving_machine);
                            handler.sendMessage(message);

                            serverMachine = postMachineToServer(token, machine);
                        }

                        Message message = new Message();
                        // Both lookup and create gave nothing, so the Error message ends the
                        // worker and the handler dismisses the dialog.
                        if (serverMachine == null) {
                            message.what = SensorActivityMessage.Error.ordinal();
                            message.obj = res.getString(R.string.save_machine_failed);
                            handler.sendMessage(message);
                            return;
                        } else {
                            message.what = SensorActivityMessage.Loading.ordinal();
                            message.obj = res.getString(R.string.query_measure_location);
                            handler.sendMessage(message);

                            List<MeasureLocation> measureLocations = getMeasureLocations(token, serverMachine);
                            if (measureLocations == null) {
                                message = new Message();
                                message.what = SensorActivityMessage.Error.ordinal();
                                message.obj = res.getString(R.string.get_measurement_locations) + res.getString(R.string.failed);
                                handler.sendMessage(message);
                                return;
                            } else if (measureLocations.size() != 2) {
                                message = new Message();
                                message.what = SensorActivityMessage.Error.ordinal();
                                message.obj = res.getString(R.string.measure_location_count_is_not_two);
                                handler.sendMessage(message);
                                return;
                            } else {
                                // Each direction combines the spinner's code with the trimmed
                                // description, and both boolean arguments are true.
                                Direction directionX3 = new Direction(directionX, x, true, true);
                                Direction directionY3 = new Direction(directionY, y, true, true);
                                Direction directionZ3 = new Direction(directionZ, z, true, true);

                                // The new sensor carries rollingBearings as set above, null when
                                // there is no bearing. Putting it at index 1 makes the loop post
                                // the current form, while index 0 is posted as stored.
                                Sensor sensor3 = new Sensor(sn, directionX3, directionY3, directionZ3, rollingBearings);
                                List<Sensor> sensors = SensorUtils.getSensors();
                                sensors.set(1, sensor3);
                                // For i = 0 and 1, sensor i goes to measure location i in the
                                // server's order: the sensor first, then its bearings if it has
                                // any. Any failure sends Error and returns, so sensor 0 may
                                // already be saved when sensor 1 fails.
                                for (int i = 0; i < 2; i++) {
                                    MeasureLocation measureLocation = measureLocations.get(i);
                                    Sensor sensor = sensors.get(i);
                                    // Bearings are read from the list entry, so sensor 0 uses
                                    // whatever bearings its stored object holds.
                                    List<RollingBearing> bearings = sensor.getRollingBearings();

                                    message = new Message();
                                    message.what = SensorActivityMessage.Loading.ordinal();
                                    message.obj = res.getString(R.string.saving_sensors);
                                    handler.sendMessage(message);
                                    Sensor serverSensor = postSensorToServer(token, serverMachine, measureLocation, sensor);
                                    if (serverSensor == null) {
                                        message = new Message();
                                        message.what = SensorActivityMessage.Error.ordinal();
                                        message.obj = res.getString(R.string.save_sensor_failed);
                                        handler.sendMessage(message);
                                        return;
                                    } else {
                                        if (bearings != null && bearings.size() > 0) {
                                            message = new Message();
                                            message.what = SensorActivityMessage.Loading.ordinal();
                                            message.obj = res.getString(R.string.saving_bearing);
                                            handler.sendMessage(message);

                                            MeasureLocation serverMeasureLocation = postBearingToServer(token, serverMachine, measureLocation, bearings);
                                            if (serverMeasureLocation == null) {
                                                message = new Message();
                                                message.what = SensorActivityMessage.Error.ordinal();
                                                message.obj = res.getString(R.string.save_bearing_failed);
                                                handler.sendMessage(message);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Reached only after both loop passes finished without an early return.
                        message = new Message();
                        message.what = SensorActivityMessage.Success.ordinal();
                        message.obj = res.getString(R.string.save_data_success);
                        handler.sendMessage(message);
                    } catch (MySocketTimeoutException mySocketTimeoutException) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() { // 子线程中通过runOnUiThread(Runnable action)在runnable的run()方法中刷新UI
                                ToastUtils.showMsg(TwoSensorsThirdActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                                Message message = new Message();
                                message.what = SensorActivityMessage.Error.ordinal();
                                message.obj = res.getString(R.string.empty);
                                handler.sendMessage(message);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }
                }
            });
        });

        rgBearing.setOnCheckedChangeListener((group, checkedId) -> {

        });

        // Touching the root or the scroll view hides the soft keyboard. Returning false lets the
        // touch continue, so scrolling and child views still receive it.
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) TwoSensorsThirdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                ((InputMethodManager) TwoSensorsThirdActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });
    }

    /**
     * Adapter for the TextWatcher, which passes a CharSequence.
     */
    private boolean checkSensorExist(CharSequence s) {
        return checkSensorExist(s.toString());
    }

    /**
     * Returns true and shows the duplicate label when sn equals the first sensor's serial;
     * otherwise it clears the label. When the list does not hold exactly two sensors, the label is
     * left as it is and false is returned. The method is used both as a live hint and as the last
     * check in isValidation.
     */
    private boolean checkSensorExist(String sn){
        List<Sensor> sensors = SensorUtils.getSensors();
        if (sensors != null && sensors.size() == 2) {
            Sensor sensor = sensors.get(0);
            if (sensor != null) {
                if (sensor.getSensorSn().equals(sn)) {
                    txtSnExist.setText(res.getString(R.string.txt_sn_exist));
                    return true;
                }
            }

            txtSnExist.setText("");
        }
        return false;
    }

    /**
     * Stores the form as it stands, with no validation or number formatting, at index 1 of the
     * sensor list. Unlike Finish, it always attaches a one-element bearing list, even when the
     * fields are empty, and it records the check box state so initData can restore it. set(1, …)
     * needs the list to already hold at least two entries.
     */
    private void saveTempData() {
        String sn = editTextSensorSn.getText().toString().trim();
        String x = editTextSensorX.getText().toString().trim();
        String y = editTextSensorY.getText().toString().trim();
        String z = editTextSensorZ.getText().toString().trim();

        String manufacturer = editTextBearingManufactureName.getText().toString().trim();
        String model = editTextBearingType.getText().toString().trim();
        String bpfi = editTextBearingBpfi.getText().toString().trim();
        String bpfo = editTextBearingBpfo.getText().toString().trim();
        String bsf = editTextBearingBsf.getText().toString().trim();
        String ftf = editTextBearingFtf.getText().toString().trim();

        //创建轴承
        RollingBearing rollingBearing = new RollingBearing(manufacturer, model, bpfi, bpfo, bsf, ftf);
        List<RollingBearing> rollingBearings = new ArrayList<>();
        rollingBearings.add(rollingBearing);

        Direction directionX3 = new Direction(directionX, x, true, true);
        Direction directionY3 = new Direction(directionY, y, true, true);
        Direction directionZ3 = new Direction(directionZ, z, true, true);
        Sensor sensor = new Sensor(sn, directionX3, directionY3, directionZ3, rollingBearings);
        boolean checked = ckBearing.isChecked();
        sensor.setBearingChecked(checked);

        List<Sensor> sensors = SensorUtils.getSensors();
        sensors.set(1, sensor);
    }


    /**
     * Opens the scanner only when camera permission is granted. Without it, the method shows the
     * rationale toast if the system asks for one, requests the permission with code 11003 and
     * returns, and onRequestPermissionsResult calls back here once permission is granted.
     */
    private void startQrCode() {
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA);
            if (shouldShowRequestPermissionRationale) {
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }

        Intent intent = new Intent(this, CaptureActivity.class);
        // Request code 11002 is the one onActivityResult checks for.
        startActivityForResult(intent, 11002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for 11002 is used. The qr_scan_result extra becomes the serial
        // text, which in turn runs the duplicate check.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("qr_scan_result");
            editTextSensorSn.setText(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            // A grant retries the scan. A denial, or an empty result array such as after an
            // interrupted request, shows the permission toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startQrCode();
            } else {
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Closes the loading dialog and clears the field, which lets Finish start a new submit. It
     * does nothing when no dialog is open.
     */
    public void dismissDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Builds a fresh transparent loading dialog on every submit and binds txtLoading to its label,
     * so later Loading messages replace the initial saving text.
     */
    public void initDialog() {
        String txtLoadingContent = res.getString(R.string.saving);

        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtLoading = progressDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(txtLoadingContent);
        progressDialog.show();
    }

    /**
     * Bound to the main looper, so messages sent from the worker run on the UI thread. Each
     * message carries a SensorActivityMessage ordinal in what and a String in obj.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String obj = (String) msg.obj;
            // Loading only changes the dialog text and keeps the dialog open. A null or empty text
            // is ignored.
            if (what == SensorActivityMessage.Loading.ordinal()) {
                if (obj != null && !obj.isEmpty()) {
                    txtLoading.setText(obj);
                }
            } else if (what == SensorActivityMessage.Success.ordinal()) {
                if (obj != null && !obj.isEmpty()) {
                    ToastUtils.showMsg(TwoSensorsThirdActivity.this, obj, Toast.LENGTH_LONG);
                }

                // Success dismisses the dialog, opens MainActivity with the same siteId, then
                // finishes every activity registered with CloseActivityUtils.
                TwoSensorsThirdActivity.this.dismissDialog();

                Intent intent = new Intent(TwoSensorsThirdActivity.this, MainActivity.class);
                intent.putExtra("siteId", siteId);
                startActivity(intent);
                CloseActivityUtils.finishAllActivity();
            } else if (what == SensorActivityMessage.Error.ordinal()) {
                if (obj != null && !obj.isEmpty()) {
                    ToastUtils.showMsg(TwoSensorsThirdActivity.this, obj, Toast.LENGTH_LONG);
                }
                // An Error closes the dialog, so Finish can be pressed again after the toast.
                TwoSensorsThirdActivity.this.dismissDialog();
            }
        }
    };

    /**
     * Searches the site's machine sets by URL-encoded name and returns the match. It returns null
     * when siteId is missing, when the service returns null, or when the request fails. A failure
     * shows a toast (500 or generic), passes the error text to LogUtils.sendToServer and calls
     * ThreadUtils.threadSleepOneSecond. A timeout is thrown on to the worker's catch.
     */
    private Machine getMachine(String token, String machineName) throws MySocketTimeoutException {
        Machine machine = null;
        String encodeMachineName = URLUtils.encode(machineName);

        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(TwoSensorsThirdActivity.this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://api.sensors.example/");
        stringBuilder.append("api/companies/").append(siteId).append("/machineSets/search")
                .append("?name=")
                .append(encodeMachineName);

        MachineServiceImpl iMachineService = new MachineServiceImpl();
        Result<Machine> result = iMachineService.getMachine(stringBuilder.toString(), token);

        if (result != null) {
            if (result.isSucceed()) {
                machine = result.getData();
            } else {
                Error error = result.getError();
                int errorCode = error.getCode();

                String errorMsg = HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode
                        ? res.getString(R.string.error_http_500_internal_server_error)
                        : (res.getString(R.string.get_machines) + res.getString(R.string.error_un_know));

                ToastUtils.showMsg(TwoSensorsThirdActivity.this, errorMsg, Toast.LENGTH_LONG);

                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        }

        return machine;
    }

    /**
     * Only the serial is checked, in this order: not empty, at least 8 characters, known to the
     * server, and different from the first sensor's serial. Each failure shows its own toast; the
     * server check shows its toasts inside getSensor.
     */
    private boolean isValidation(String sn, String x, String y, String z, String manufacturer, String model, String bpfi, String bpfo, String bsf, String ftf) {
        if (sn.isEmpty()) {
            checkEmpty(R.string.txt_sensor_sn);
            return false;
        }

        // For example, "A1B2C3" has 6 characters and is rejected here, before any request is made.
        if (sn.length() < 8) {
            checkLengthLessThanEight();
            return false;
        }

        // The server check comes before the local duplicate check, so a serial that repeats the
        // first sensor still costs one request.
        boolean sensor = getSensor(sn);
        if (!sensor) {
            return false;
        }

        if (checkSensorExist(sn)) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_info_sn_exist), Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    /**
     * Asks the server for the status of the encoded serial. It returns true only when the call
     * succeeds with non-null data. Every failure, a timeout included, shows a toast and returns
     * false, so nothing is thrown to isValidation.
     */
    private boolean getSensor(String sn) {
        String token = FileUtils.getToken(this);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("https://api.sensors.example/");
        stringBuilder.append("api/companies/")
                .append(siteId)
                .append("/sensors/")
                .append(URLUtils.encode(sn))
                .append("/status");

        ISensorService iSensorService = new SensorServiceImpl();
        boolean result = false;
        try {
            Result<SensorStatus> sensorStatusResult = iSensorService.getSensorStatus(stringBuilder.toString(), token);
            if (sensorStatusResult != null) {
                if (sensorStatusResult.isSucceed()) {
                    result = sensorStatusResult.getData() != null;
                } else {
                    Error error = sensorStatusResult.getError();
                    int errorCode = error.getCode();
                    String errorMsg;
                    // Maps 404, 403, code 1002 and 500 to their own strings, and every other code
                    // to the generic unknown-error text.
                    if (HttpURLConnection.HTTP_NOT_FOUND == errorCode) {
                        errorMsg = res.getString(R.string.error_http_404_target_object_not_exist_error);
                    } else if (HttpURLConnection.HTTP_FORBIDDEN == errorCode) {
                        errorMsg = res.getString(R.string.error_http_403_target_object_not_belong_to_site_error);
                    } else if (1002 == errorCode) {
                        errorMsg = res.getString(R.string.error_http_1002_target_object_has_exist_error);
                    } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode) {
                        errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                    } else {
                        errorMsg = res.getString(R.string.error_un_know);
                    }

                    ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                    String errorMessage = LogUtils.getErrorMessage(error.toString());
                    LogUtils.sendToServer(errorMessage);
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                String errorMsg = res.getString(R.string.get_sensor) + res.getString(R.string.error_un_know);
                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException mySocketTimeoutException) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }

        return result;
    }

    /**
     * Posts the bearing list to one measure location of the server machine and returns the measure
     * location the service sends back. It returns null, after a toast, when the site, machine or
     * location id is null or empty, when the service returns null, when the call fails, or when a
     * success carries no data.
     */
    private MeasureLocation postBearingToServer(String token, Machine serverMachine, MeasureLocation measureLocation, List<RollingBearing> rollingBearings) throws MySocketTimeoutException {
        MeasureLocation serverMeasureLocation = null;
        String machineSetId = serverMachine.getId();
        String measureLocationId = measureLocation.getId();
        if (siteId == null || siteId.isEmpty() || machineSetId == null || machineSetId.isEmpty() || measureLocationId == null || measureLocationId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://api.sensors.example/");
        sbUrl.append("api/companies/").append(siteId).append("/machineSets/").append(machineSetId).append("/measureLocations/").append(measureLocationId).append("/rollingBearings");

        RollingBearingServiceImpl iMeasureLocationService = new RollingBearingServiceImpl();
        Result<MeasureLocation> result = iMeasureLocationService.addRollingBearing(sbUrl.toString(), rollingBearings, token);

        if (result == null) {
            ToastUtils.showMsg(this, res.getString(R.string.error_add_bearing_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (result.isSucceed()) {
            serverMeasureLocation = result.getData();

            if (serverMeasureLocation == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_sensor_not_exist_462), Toast.LENGTH_LONG);
            }
        } else {
            Error error = result.getError();
            int errorCode = error.getCode();
            String errorMsg = HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode
                    ? res.getString(R.string.error_http_500_internal_server_error)
                    : (res.getString(R.string.add_bearing) + res.getString(R.string.error_un_know));

            ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

            String errorMessage = LogUtils.getErrorMessage(error.toString());
            LogUtils.sendToServer(errorMessage);
            ThreadUtils.threadSleepOneSecond();
        }

        return serverMeasureLocation;
    }

    /**
     * Posts one sensor to one measure location of the server machine and returns the sensor the
     * service sends back. The null cases and toasts follow the same pattern as
     * postBearingToServer, and a timeout is thrown to the worker.
     */
    private Sensor postSensorToServer(String token, Machine serverMachine, MeasureLocation measureLocation, Sensor sensor) throws MySocketTimeoutException {
        Sensor serverSensor = null;
        String machineSetId = serverMachine.getId();
        String measureLocationId = measureLocation.getId();
        if (siteId == null || siteId.isEmpty() || machineSetId == null || machineSetId.isEmpty() || measureLocationId == null || measureLocationId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://api.sensors.example/");
        sbUrl.append("api/companies/").append(siteId).append("/machineSets/").append(machineSetId).append("/measureLocations/").append(measureLocationId).append("/sensor");

        ISensorService iMeasureLocationService = new SensorServiceImpl();
        Result<Sensor> result = iMeasureLocationService.addSensor(sbUrl.toString(), sensor, token);

        if (result == null) {
            ToastUtils.showMsg(this, res.getString(R.string.error_add_sensor_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (result.isSucceed()) {
            serverSensor = result.getData();

            if (serverSensor == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_sensor_not_exist_462), Toast.LENGTH_LONG);
            }
        } else {
            Error error = result.getError();
            int errorCode = error.getCode();
            String errorMsg = HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode
                    ? res.getString(R.string.error_http_500_internal_server_error)
                    : (res.getString(R.string.add_sensor) + res.getString(R.string.error_un_know));

            ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

            String errorMessage = LogUtils.getErrorMessage(error.toString());
            LogUtils.sendToServer(errorMessage);
            ThreadUtils.threadSleepOneSecond();
        }

        return serverSensor;
    }

    /**
     * Creates the machine under the site and returns the server's copy, whose id the later
     * location, sensor and bearing calls use. It returns null when siteId is missing, when the
     * service returns null, when the call fails, or when a success carries no data.
     */
    private Machine postMachineToServer(String token, Machine machine) throws MySocketTimeoutException {
        Machine serverMachine = null;

        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://api.sensors.example/");
        sbUrl.append("api/companies/").append(siteId).append("/machineSets");

        MachineServiceImpl iMachineService = new MachineServiceImpl();
        Result<Machine> result = iMachineService.addMachine(sbUrl.toString(), machine, token);

        if (result == null) {
            ToastUtils.showMsg(this, res.getString(R.string.error_add_machine_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        if (result.isSucceed()) {
            serverMachine = result.getData();

            if (serverMachine == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_machine_not_exist_462), Toast.LENGTH_LONG);
            }
        } else {
            Error error = result.getError();
            int errorCode = error.getCode();
            String errorMsg;
            // Failure codes 500, 462 and 400 each get their own message, and any other code gets
            // the add-machine prefix plus the unknown-error text.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode) {
                errorMsg = res.getString(R.string.error_http_500_internal_server_error);
            } else if (462 == errorCode) {
                errorMsg = res.getString(R.string.error_machine_exists_462);
            } else if (HttpURLConnection.HTTP_BAD_REQUEST == errorCode) {
                errorMsg = res.getString(R.string.error_machine_length_400);
            } else {
                errorMsg = res.getString(R.string.add_machine) + res.getString(R.string.error_un_know);
            }

            ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

            String errorMessage = LogUtils.getErrorMessage(error.toString());
            LogUtils.sendToServer(errorMessage);
            ThreadUtils.threadSleepOneSecond();
        }

        return serverMachine;
    }

    /**
     * Fetches the measure locations of the server machine. An empty success list is shown in a
     * toast but still returned, so the worker's size check turns it into the count error. Null
     * results and failures return null and lead to the generic failure message.
     */
    private List<MeasureLocation> getMeasureLocations(String token, Machine serverMachine) throws MySocketTimeoutException {
        List<MeasureLocation> measureLocations = null;
        String machineSetId = serverMachine.getId();
        if (siteId == null || siteId.isEmpty() || machineSetId == null || machineSetId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        StringBuilder sbUrl = new StringBuilder();
        sbUrl.append("https://api.sensors.example/");
        sbUrl.append("api/companies/").append(siteId).append("/machineSets/").append(machineSetId).append("/measureLocations");

        MeasureLocationServiceImpl iMeasureLocationService = new MeasureLocationServiceImpl();
        Result<List<MeasureLocation>> result = iMeasureLocationService.getMeasureLocations(sbUrl.toString(), token);

        if (result != null) {
            if (result.isSucceed()) {
                measureLocations = result.getData();
                if (measureLocations == null || measureLocations.size() <= 0) {
                    String errorMsg = res.getString(R.string.get_measurement_locations) + res.getString(R.string.error_un_know);
                    ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                Error error = result.getError();
                int errorCode = error.getCode();

                String errorMsg = HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode
                        ? res.getString(R.string.error_http_500_internal_server_error)
                        : (res.getString(R.string.get_measurement_locations) + res.getString(R.string.error_un_know));

                ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);

                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            String errorMsg = res.getString(R.string.get_measurement_locations) + res.getString(R.string.error_un_know);
            ToastUtils.showMsg(this, errorMsg, Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }

        return measureLocations;
    }


    /**
     * Fills the label of the serial field into the length message's format string.
     */
    private void checkLengthLessThanEight(){
        String sensor_sn = res.getString(R.string.txt_sensor_sn);
        String format = String.format(res.getString(R.string.editText_length_less_than_eight), sensor_sn);
        ToastUtils.showMsg(this, format, Toast.LENGTH_LONG);
    }

    /**
     * Fills the given field label into the empty-field message's format string.
     */
    private void checkEmpty(int msgResId) {
        String msg = res.getString(msgResId);
        String format = String.format(res.getString(R.string.editText_isEmpty), msg);
        ToastUtils.showMsg(this, format, Toast.LENGTH_LONG);
    }

    /**
     * Maps the item at position back to a direction code by finding the equal entry in the
     * direction array and parsing it. It returns null when the array does not have exactly three
     * entries (after a toast) or when no entry equals the item, and the spinner listeners then
     * keep the old code.
     */
    private String getDirection(AdapterView<?> adapterView, int position) {
        String[] directions = res.getStringArray(R.array.sensor_direction);
        String direction = null;

        if (directions != null && directions.length == 3) {
            for (String str : directions) {
                if (str.equals(adapterView.getItemAtPosition(position))) {
                    return SensorUtils.parseDirection(str, this);
                }
            }
        } else {
            ToastUtils.showMsg(this, res.getString(R.string.directions_count_is_not_three), Toast.LENGTH_LONG);
        }

        return direction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, so finishAllActivity no longer reaches a
        // destroyed activity.
        CloseActivityUtils.removeActivity(this);
    }

}
