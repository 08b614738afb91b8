/*
 * Drives the fourth and last page of a four-sensor entry flow: it shows a form for one sensor
 * (serial number, three axis directions, optional rolling bearing), restores it from slot 3 of the
 * sensor list kept by SensorUtils, and writes it back there when the user goes back. On finish it
 * validates the serial number, partly against the server, then moves to a worker thread that finds
 * or creates the machine passed in through IntentUtils. It then loads that machine's measure
 * locations and posts all four stored sensors, plus their bearings, one by one. Progress and
 * outcome return to the UI as Handler messages that update or close a progress dialog, and success
 * closes every activity registered with CloseActivityUtils.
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
import android.view.Window;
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
import com.landetix.mpd.entity.measurelocation.MeasureLocation;
import com.landetix.mpd.entity.measurelocation.bearing.RollingBearing;
import com.landetix.mpd.entity.measurelocation.sensor.Direction;
import com.landetix.mpd.entity.measurelocation.sensor.Sensor;
import com.landetix.mpd.entity.measurelocation.sensor.SensorStatus;
import com.landetix.mpd.entity.utils.Result;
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
import java.util.concurrent.ExecutorService;

/**
 * Reuses the shared sensor layout with the Next button hidden, so the only ways off this page are
 * Previous, the back navigation dialog, or Finish.
 */
public class FourSensorsFourthActivity extends AppCompatActivity {

    private static final String TAG = FourSensorsFourthActivity.class.getSimpleName();
    private Button btnPrevious;
    private Button btnFinish;
    private EditText editTextSensorSn;
    /**
     * Cached in onCreate before any view setup; the worker thread and the helper request methods
     * also read strings through it.
     */
    private Resources res;
    private ImageView imgScan;
    private Toolbar toolbar;
    /**
     * Read from the launching intent; siteId is part of every request path and is passed on to
     * MainActivity on success.
     */
    private String siteId;
    /**
     * category and structure together pick the machine picture and position title in setImage.
     */
    private String category;
    private String structure;
    /**
     * Label inside the progress dialog; it exists only after initDialog, which is why initDialog
     * must run before any Loading message arrives.
     */
    private TextView txtLoading;
    /**
     * Non-null only while the progress dialog is shown; dismissDialog closes it and sets it back
     * to null.
     */
    private Dialog progressDialog;
    private TextView txtSnExist;
    private CheckBox ckBearing;
    private LinearLayout llBearingInfo;
    private LinearLayout llRoot;
    private ScrollView mScrollview;
    private EditText editTextBearingBpfi;
    private EditText editTextBearingBpfo;
    private EditText editTextBearingBsf;
    private EditText editTextBearingFtf;
    private EditText editTextBearingType;
    private EditText editTextBearingManufactureName;
    private RadioGroup rgBearing;
    private EditText editTextSensorX;
    private EditText editTextSensorY;
    private EditText editTextSensorZ;
    private Spinner spinnerSensorX;
    private Spinner spinnerSensorY;
    private Spinner spinnerSensorZ;
    /**
     * Direction codes produced by SensorUtils.parseDirection, first seeded from the array defaults
     * and then replaced by the spinner listeners.
     */
    private String directionX;
    private String directionY;
    private String directionZ;
    /**
     * Filled from the bearing fields on each Finish click and normalised there before building the
     * RollingBearing.
     */
    private String manufacturer;
    private String model;
    private String bpfi;
    private String bpfo;
    private String bsf;
    private String ftf;
    /**
     * Machine handed over by the earlier pages through the IntentUtils singleton; its name is the
     * search key on the server.
     */
    private Machine machine;
    /**
     * Bearing list for this page's sensor, rebuilt on each Finish click and read by the worker
     * thread when it builds the sensor; it stays null when no complete bearing was entered.
     */
    private List<RollingBearing> rollingBearings;

    /**
     * Bound to the main looper so worker-thread messages can touch views; msg.what holds a
     * SensorActivityMessage ordinal and msg.obj a String.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            int flag = msg.what;
            String typeTxt = (String) msg.obj;
            if (flag == SensorActivityMessage.Loading.ordinal()) {
                // An empty Loading text keeps whatever the dialog already shows.
                if (typeTxt == null || typeTxt.isEmpty()) {
                    return;
                }
                txtLoading.setText(typeTxt);
            } else if (flag == SensorActivityMessage.Success.ordinal()) {
                // A null or empty success text skips the toast but still navigates.
                if (typeTxt !=null && !typeTxt.isEmpty()) {
                    ToastUtils.showMsg(FourSensorsFourthActivity.this, typeTxt, Toast.LENGTH_LONG);
                }

                // Back to MainActivity
                dismissDialog();
                Intent intentMain = new Intent(FourSensorsFourthActivity.this, MainActivity.class);
                intentMain.putExtra("siteId", siteId);
                startActivity(intentMain);
                CloseActivityUtils.finishAllActivity();
            } else if (flag == SensorActivityMessage.Error.ordinal()) {
                // The timeout path sends an empty text here because it already showed its own
                // toast, so only the dialog is closed.
                if (typeTxt != null && !typeTxt.isEmpty()) {
                    ToastUtils.showMsg(FourSensorsFourthActivity.this, typeTxt, Toast.LENGTH_LONG);
                }
                dismissDialog();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase) {
        // Lets ContextWrapperUtils replace the base context before any resources are read.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_activity);

        // Registered so CloseActivityUtils.finishAllActivity can close this page; onDestroy
        // removes it again.
        CloseActivityUtils.addActivity(this);

        // Get returns the application package's Resources instance.
        res = getResources();

        Intent intent = getIntent();
        siteId = intent.getStringExtra("siteId");
        category = intent.getStringExtra("category");
        structure = intent.getStringExtra("structure");
        // Taken from the shared IntentUtils holder rather than from the intent extras.
        machine = (Machine) IntentUtils.getInstance().getObjectExtra();

        // Views and listeners are set up first, so initData can write into them and its text and
        // checkbox changes already reach the listeners.
        initComponent();
        initData();
    }

    /**
     * Init data
     */
    private void initData() {
        // Restores only when the shared list holds exactly four sensors; index 3 is this page's
        // sensor, and in any other case the form keeps its defaults.
        List<Sensor> sensors = SensorUtils.getSensors();
        if (sensors != null && sensors.size() == 4) {
            Sensor sensor = sensors.get(3);
            if (sensor != null) {
                boolean isSensorChecked = sensor.isBearingChecked();
                // Because the checkbox listener is already set, a change of checked state here
                // also shows or hides the bearing panel.
                ckBearing.setChecked(isSensorChecked);
                // This setText fires the serial number watcher, so the duplicate warning is
                // refreshed for the restored value.
                editTextSensorSn.setText(sensor.getSensorSn());

                Direction x = sensor.getX();
                String codeX = x.getCode();

                Direction y = sensor.getY();
                String codeY = y.getCode();

                Direction z = sensor.getZ();
                String codeZ = z.getCode();

                // Description text and spinner choice are restored separately: text into the
                // fields here, codes into the spinners through SensorUtils below.
                editTextSensorX.setText(x.getDescription());
                editTextSensorY.setText(y.getDescription());
                editTextSensorZ.setText(z.getDescription());

                SensorUtils.parseDirection(codeX, spinnerSensorX);
                SensorUtils.parseDirection(codeY, spinnerSensorY);
                SensorUtils.parseDirection(codeZ, spinnerSensorZ);

                // Only the first bearing is shown, matching saveTempData, which always stores a
                // one-element list.
                List<RollingBearing> rollingBearings = sensor.getRollingBearings();
                if (rollingBearings != null && rollingBearings.size() > 0) {
                    RollingBearing bearing = rollingBearings.get(0);
                    editTextBearingManufactureName.setText(bearing.getManufacturer());
                    editTextBearingType.setText(bearing.getModel());
                    editTextBearingBpfi.setText(bearing.getBpfi());
                    editTextBearingBpfo.setText(bearing.getBpfo());
                    editTextBearingBsf.setText(bearing.getBsf());
                    // The stored ftf value comes from getFtfi and goes into the ftf field.
                    editTextBearingFtf.setText(bearing.getFtfi());
                }
            }
        }
    }

    /**
     * Init component
     */
    private void initComponent() {
        imgScan = findViewById(R.id.img_scan);
        ckBearing = findViewById(R.id.ck_bearing);
        llBearingInfo = findViewById(R.id.ll_bearing_info);
        mScrollview = findViewById(R.id.mScrollview);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtHeader = findViewById(R.id.txt_toolbar_title);
        // The toolbar's title text view is set by hand.
        txtHeader.setText(res.getString(R.string.add_sensor_info));

        // ImageView
        ImageView imageView = findViewById(R.id.image_view_machine);
        // Depends on category and structure, which onCreate reads before calling initComponent.
        setImage(imageView, category, structure);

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

        // All three spinners share this direction array and start on entries 0, 1 and 2, so X, Y
        // and Z begin on different directions.
        String[] arrayDirections = res.getStringArray(R.array.sensor_direction);
        spinnerSensorX = findViewById(R.id.spinner_sensor_x);
        setSpinnerStyle(arrayDirections, spinnerSensorX);
        spinnerSensorX.setSelection(0, true);
        // The direction field is seeded here because the spinner listeners are registered only at
        // the end of this method, so setSelection above does not update it; Y and Z follow the
        // same pattern with entries 1 and 2.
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
        // Last page of the flow, so Next is hidden and Finish submits.
        btnNext.setVisibility(View.GONE);
        btnPrevious = findViewById(R.id.btn_previous);
        btnFinish = findViewById(R.id.btn_finish);

        rgBearing = findViewById(R.id.rg_bearing);

        llRoot = findViewById(R.id.ll_root);

        // Runs last so every view it attaches to has been found.
        initClickListener();
    }

    private void setSpinnerStyle(String[] arrayDirections, Spinner spinner) {
        // Each spinner gets its own adapter over the same array, with a custom item layout.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, R.layout.custom_spiner_text_item, arrayDirections);
        spinner.setAdapter(arrayAdapter);
    }

    /**
     * Set ImageView
     */
    private void setImage(ImageView image_view, String category, String structure) {
        TextView txtSensorPositionTitle = findViewById(R.id.txt_sensor_position_title);
        // Stays null when category and structure match none of the four known pairs; then the
        // image keeps its layout default and the title is not changed.
        Integer imageId = null;
        // Exact, case-sensitive string matches; a null category or structure matches nothing.
        boolean isHorizontal = "Horizontal".equals(structure);
        boolean isVertical = "Vertical".equals(structure);
        boolean isPump = "PumpSet".equals(category);
        boolean isFan = "FanSet".equals(category);
        // For example PumpSet with Horizontal gives the horizontal pump picture and the pump
        // position title.
        if (isPump && isHorizontal) {
            imageId = R.drawable.h_pump_4;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_pump_nde));
        }

        if (isPump && isVertical) {
            imageId = R.drawable.v_pump_4;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_pump_nde));
        }

        if (isFan && isHorizontal) {
            imageId = R.drawable.h_fan_4;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_fan_nde));
        }

        if (isFan && isVertical) {
            imageId = R.drawable.v_fan_4;
            txtSensorPositionTitle.setText(res.getString(R.string.txt_fan_nde));
        }

        if (imageId != null) {
            image_view.setImageResource(imageId);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) opens the confirm dialog; super is never
        // called, and every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog();
        }

        return false;
    }

    private void showDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage(res.getString(R.string.confirm_back))
                        .setTitle(res.getString(R.string.info))
                        .setIcon(R.drawable.info)
                        .setPositiveButton(res.getString(R.string.txt_confirm), (dialog, which) -> {
                            // Confirming keeps the current input in slot 3 of the shared list
                            // before finishing, so reopening this page restores it through
                            // initData.
                            dialog.dismiss();
                            saveTempData();
                            finish();
                        })
                        .setNegativeButton(res.getString(R.string.txt_cancel), (dialog, which) -> dialog.dismiss())
                        .create()
                        .show();
    }

    /**
     * Event handle
     */
    private void initClickListener() {
        // Scan QRCode
        imgScan.setOnClickListener(v -> startQrCode());

        /**
         * CheckBox => RollingBearing Information
         */
        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The bearing panel only shows or hides; its field values are kept either way and are
            // still read on Finish.
            if (isChecked) {
                // Show rolling bearing information
                llBearingInfo.setVisibility(View.VISIBLE);
            } else {
                // Hidden rolling bearing information
                llBearingInfo.setVisibility(View.GONE);
            }
        });

        /**
         * RollingBearing
         */
        editTextBearingManufactureName.setOnTouchListener((v, event) -> {
            // Touching the manufacturer field scrolls the form to the bottom, focuses the field
            // and, from API 23 on, asks for the soft keyboard; returning true consumes the touch,
            // so the field's own touch handling does not run.
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextBearingManufactureName.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });

        // The toolbar back arrow goes through the same confirm dialog as the back key, guarded
        // against quick repeat taps.
        toolbar.setNavigationOnClickListener(v -> {
            // Prevent Toolbar onClick twice
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            showDialog();
        });

        /**
         * SensorSn
         */
        editTextSensorSn.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every edit re-runs the duplicate check, which sets or clears the warning text
                // under the field.
                checkSensorExist(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        /**
         * Spinner: Direction
         */
        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A null result from getDirection leaves the previous code in place; the Y and Z
                // listeners below follow the same rule.
                String direction = getDirection(parent, position);
                if (direction != null) {
                    directionX = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String direction = getDirection(parent, position);
                if (direction != null) {
                    directionY = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String direction = getDirection(parent, position);
                if (direction != null) {
                    directionZ = direction;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Click previous, turn to previous page
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Previous saves without validation and returns to the page underneath.
                saveTempData();
                finish();
            }
        });

        /**
         * To post data to server
         */
        btnFinish.setOnClickListener(v -> {
            // Prevent Finish onClick twice
            if (CalculateUtils.isFastDoubleClick()) {
                return;
            }
            // The serial number and direction texts stay local and are captured by the worker
            // below; the bearing texts go into fields.
            String sensorSn = editTextSensorSn.getText().toString().trim();
            String sensorX = editTextSensorX.getText().toString().trim();
            String sensorY = editTextSensorY.getText().toString().trim();
            String sensorZ = editTextSensorZ.getText().toString().trim();
            manufacturer = editTextBearingManufactureName.getText().toString().trim();
            model = editTextBearingType.getText().toString().trim();
            bpfi = editTextBearingBpfi.getText().toString().trim();
            bpfo = editTextBearingBpfo.getText().toString().trim();
            bsf = editTextBearingBsf.getText().toString().trim();
            ftf = editTextBearingFtf.getText().toString().trim();
            // Validation can stop here with a toast; it includes a server status request for the
            // serial number, which runs on the click before the dialog shows.
            if (!isValidation(sensorSn, manufacturer, model, bpfi, bpfo, bsf, ftf)) {
                return;
            }

            // Reset on each click so a bearing from an earlier attempt is not reused.
            rollingBearings = null;
            if (ckBearing.isChecked()) {
                // Has Rolling Bearing
                if (!manufacturer.isEmpty() && !model.isEmpty() && !bpfi.isEmpty() && !bpfo.isEmpty() && !bsf.isEmpty() && !ftf.isEmpty()) {
                    // bpfi, bpfo, bsf, ftf: append ".0" when there is no decimal point, strip leading zeros
                    int index = bpfi.indexOf(".");
                    // Example: "007" has no point, so it becomes "007.0", and since its index is
                    // not 1 the leading zeros are removed, giving "7.0"; "0.5" has its point at
                    // index 1 and is left as is.
                    if (index == -1) {
                        bpfi += ".0";
                    }
                    if (index != 1) {
                        // The lookahead keeps the last zero in front of a point, so "00.5" becomes
                        // "0.5" and "0.0" stays "0.0".
                        bpfi = bpfi.replaceFirst("^0+(?=\\d)", "");
                    }

                    // bpfo, bsf and ftf get the same two steps as bpfi, each with its own point
                    // index.
                    index = bpfo.indexOf(".");
                    if (index == -1) {
                        bpfo += ".0";
                    }
                    if (index != 1) {
                        bpfo = bpfo.replaceFirst("^0+(?=\\d)", "");
                    }

                    index = bsf.indexOf(".");
                    if (index == -1) {
                        bsf += ".0";
                    }
                    if (index != 1) {
                        bsf = bsf.replaceFirst("^0+(?=\\d)", "");
                    }

                    index = ftf.indexOf(".");
                    if (index == -1) {
                        ftf += ".0";
                    }
                    if (index != 1) {
                        ftf = ftf.replaceFirst("^0+(?=\\d)", "");
                    }

                    // Rolling Bearing
                    RollingBearing bearing = new RollingBearing(manufacturer, model, bpfi, bpfo, bsf, ftf);
                    rollingBearings = new ArrayList<>();
                    rollingBearings.add(bearing);
                } else if (manufacturer.isEmpty() && model.isEmpty() && bpfi.isEmpty() && bpfo.isEmpty() && bsf.isEmpty() && ftf.isEmpty()){
                    // Select RollingBearing but values all are empty
                } else {
                    // A partly filled bearing stops the submit before the dialog and worker start.
                    ToastUtils.showMsg(this, res.getString(R.string.txt_bearing_info_check), Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                    return;
                }
            }

            // The dialog must exist before the worker starts, because the handler writes Loading
            // texts into its label.
            initDialog();

            // A pool is obtained from ThreadPoolExecutorUtils on each Finish click, and the whole
            // upload runs in one task on it.
            ExecutorService executorService = ThreadPoolExecutorUtils.newFixedThreadPool();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "保存提交数据"));
                    String token = FileUtils.getToken(FourSensorsFourthActivity.this);
                    // A token that is present but fails TokenUtils.isValidate closes all
                    // registered activities with RESULT_OK; a null token skips this check and the
                    // requests go out with it.
                    if (token != null && !TokenUtils.isValidate(token)) {
                        runOnUiThread(() -> {
                            dismissDialog();
                            setResult(RESULT_OK);
                            CloseActivityUtils.finishAllActivity();
                        });
                        return;
                    }

                    try {
                        // Run in Child Thread
                        // 查询是否有Machine: 查询 / 添加
                        Machine serverMachine = getMachine(token, machine.getMachineName());
                        if (serverMachine == null) {
                            Message message = new Message();
                            message.what = SensorActivityMessage.Loading.ordinal();
                            message.obj = res.getString(R.string.saving_machine);
                            handler.sendMessage(message);

                            serverMachine = postMachineToServer(token, machine);
                        }

                        // Still null after the create attempt means the machine could not be found
                        // or created, so the flow stops with an error.
                        if (serverMachine == null) {
                            Message message = new Message();
                            message.what = SensorActivityMessage.Error.ordinal();
                            message.obj = res.getString(R.string.save_machine_failed);
                            handler.sendMessage(message);
                            return;
                        } else {
                            Message message = new Message();
                            message.what = SensorActivityMessage.Loading.ordinal();
                            message.obj = res.getString(R.string.query_measure_location);
                            handler.sendMessage(message);
                            // Measure locations are loaded for the server-side machine, whose id
                            // comes from the lookup or the create response.
                            List<MeasureLocation> measureLocations = getMeasureLocations(token, serverMachine);
                            if (measureLocations == null) {
                                message = new Message();
                                message.what = SensorActivityMessage.Error.ordinal();
                                String error_text = res.getString(R.string.get_measurement_locations);
                                message.obj = error_text + res.getString(R.string.failed);
                                handler.sendMessage(message);
                                return;
                            } else {
                                // Exactly four locations are needed because they are paired
                                // one-to-one with the four stored sensors; for example an empty
                                // list from getMeasureLocations fails here.
                                if (measureLocations.size() != 4) {
                                    message = new Message();
                                    message.what = SensorActivityMessage.Error.ordinal();
                                    message.obj = res.getString(R.string.measure_location_count_is_not_four);
                                    handler.sendMessage(message);
                                    return;
                                } else {
                                    // Local names shadow the fields, so the field values are read
                                    // with the class prefix; they hold the codes chosen at the
                                    // time of posting.
                                    Direction directionX = new Direction(FourSensorsFourthActivity.this.directionX, sensorX, true, true);
                                    Direction directionY = new Direction(FourSensorsFourthActivity.this.directionY, sensorY, true, true);
                                    Direction directionZ = new Direction(FourSensorsFourthActivity.this.directionZ, sensorZ, true, true);

                                    // Sensor
                                    Sensor sensor = new Sensor(sensorSn, directionX, directionY, directionZ, rollingBearings);

                                    // Update sensor
                                    List<Sensor> sensors = SensorUtils.getSensors();
                                    // The freshly built sensor replaces slot 3, so the upload uses
                                    // this page's input and not the copy saved earlier; set needs
                                    // the list to hold at least four entries.
                                    sensors.set(3, sensor);

                                    // Post sensor
                                    for (int i = 0; i < 4; i++) {
                                        MeasureLocation measureLocation = measureLocations.get(i);
                                        Sensor sen = sensors.get(i);
                                        List<RollingBearing> bearings = sen.getRollingBearings();

                                        message = new Message();
                                        message.what = SensorActivityMessage.Loading.ordinal();
                                        message.obj = res.getString(R.string.saving_sensors);
                                        handler.sendMessage(message);
                                        Sensor resSensor = postSensorToServer(token, serverMachine, measureLocation, sen);
                                        if (resSensor == null) {
                                            message = new Message();
                                            message.what = SensorActivityMessage.Error.ordinal();
                                            message.obj = res.getString(R.string.save_sensor_failed);
                                            handler.sendMessage(message);
                                            return;
                                        } else {
                                            // Bearings are posted only for sensors that carry a
                                            // non-empty bearing list; for this page that means a
                                            // complete bearing was entered.
                                            if (bearings != null && bearings.size() > 0) {
                                                message = new Message();
                                                message.what = SensorActivityMessage.Loading.ordinal();
                                                message.obj = res.getString(R.string.saving_bearing);
                                                handler.sendMessage(message);
                                                MeasureLocation measureLocationServer = postBearingToServer(token, serverMachine, measureLocation, bearings);
                                                if (measureLocationServer == null) {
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
                        }

                        // Reached only after all four sensors, and any bearings, were posted;
                        // Success shows its toast and returns to MainActivity.
                        Message message = new Message();
                        message.what = SensorActivityMessage.Success.ordinal();
                        message.obj = res.getString(R.string.save_data_success);
                        handler.sendMessage(message);
                    } catch (MySocketTimeoutException e) {
                        // A timeout from any request in the chain ends here; the toast is shown on
                        // the UI thread, and the Error message carries an empty text so the
                        // handler only closes the dialog.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(FourSensorsFourthActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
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

        // RadioGroup
        rgBearing.setOnCheckedChangeListener((group, checkedId) -> {
        });

        // Touching the background hides the soft keyboard; returning false lets the touch continue
        // to normal handling.
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // The scroll view hides the keyboard on touch the same way and still scrolls, because
        // false is returned.
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    private boolean checkSensorExist(CharSequence charSequence) {
        // Delegates to the String overload used by the watcher.
        String snCompare = charSequence.toString();

        return checkSensorExist(snCompare);
    }

    /**
     * Returns true when the serial number equals that of sensor 1, 2 or 3 in the shared list, and
     * sets or clears the warning text to match.
     */
    private boolean checkSensorExist(String snCompare) {
        boolean ret = false;

        List<Sensor> sensors = SensorUtils.getSensors();
        // When the list does not hold exactly four sensors nothing is compared: the result is
        // false and the warning text is left unchanged.
        if (sensors != null && sensors.size() == 4) {
            Sensor sensor1 = sensors.get(0);
            Sensor sensor2 = sensors.get(1);
            Sensor sensor3 = sensors.get(2);

            // Exact, case-sensitive comparison; example: if the second sensor was saved as
            // "AB123456", typing "AB123456" here shows the warning and returns true.
            if (sensor1!=null&&sensor2!=null&&sensor3!=null&&(sensor1.getSensorSn().equals(snCompare) || sensor2.getSensorSn().equals(snCompare) || sensor3.getSensorSn().equals(snCompare))) {
                ret = true;
                txtSnExist.setText(res.getString(R.string.txt_sn_exist));
            } else {
                txtSnExist.setText("");
            }
        }

        return ret;
    }

    /**
     * Save data to local, when click previous button
     */
    private void saveTempData() {
        // Values are stored exactly as typed after trimming, without the number normalisation that
        // Finish applies.
        String sensorSn = editTextSensorSn.getText().toString().trim();
        String sensorX = editTextSensorX.getText().toString().trim();
        String sensorY = editTextSensorY.getText().toString().trim();
        String sensorZ = editTextSensorZ.getText().toString().trim();

        String manufacturer = editTextBearingManufactureName.getText().toString().trim();
        String model = editTextBearingType.getText().toString().trim();
        String bpfi = editTextBearingBpfi.getText().toString().trim();
        String bpfo = editTextBearingBpfo.getText().toString().trim();
        String bsf = editTextBearingBsf.getText().toString().trim();
        String ftf = editTextBearingFtf.getText().toString().trim();

        // Rolling Bearing
        RollingBearing bearing = new RollingBearing(manufacturer, model, bpfi, bpfo, bsf, ftf);
        List<RollingBearing> bearings = new ArrayList<>();
        bearings.add(bearing);

        Direction directionX = new Direction(this.directionX, sensorX, true, true);
        Direction directionY = new Direction(this.directionY, sensorY, true, true);
        Direction directionZ = new Direction(this.directionZ, sensorZ, true, true);

        // Sensor
        Sensor sensor = new Sensor(sensorSn, directionX, directionY, directionZ, bearings);
        // The checkbox state is stored separately so initData can restore whether the bearing
        // panel is shown.
        sensor.setBearingChecked(ckBearing.isChecked());
        List<Sensor> sensors = SensorUtils.getSensors();
        // Overwrites slot 3 of the shared list; set needs at least four entries there.
        sensors.set(3, sensor);
    }

    /**
     * Start QRCode
     */
    private void startQrCode() {
        // Request camera permission
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Explains the need for the camera only when the system says the user declined before;
            // the permission is requested either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
            // Request code 11003 is matched in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            // Have permission, open camera
            Intent intent = new Intent(this, CaptureActivity.class);
            // Request code 11002 is matched in onActivityResult.
            startActivityForResult(intent, 11002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result from CaptureActivity.java
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            // Receive result from CaptureActivity.java
            Bundle bundle = data.getExtras();
            // The scanner returns its text under the "qr_scan_result" extra.
            String result = bundle.getString("qr_scan_result");

            // Receive result data, done with it :)
            editTextSensorSn.setText(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Camera
        if (requestCode == 11003) {
            // If request is cancelled, result arrays are empty
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission was granted, yay! Do the needed camera task
                startQrCode();
            } else {
                // permission denied, boo
                ToastUtils.showMsg(this, getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Dismiss dialog
     */
    public void dismissDialog() {
        // Setting the field to null makes later calls no-ops, for example when an Error follows a
        // dialog that was already closed.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * ProgressDialog
     *
     */
    public void initDialog() {
        String waitTxt = res.getString(R.string.saving);
        // Each call makes a new dialog and replaces the label that Loading messages write to.
        progressDialog = new Dialog(this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        // The user can cancel the dialog; the worker keeps running, and later messages still
        // update the label or close through dismissDialog.
        progressDialog.setCancelable(true);

        Window dialogWindow = progressDialog.getWindow();
        // A transparent window background leaves only the loading layout visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        txtLoading = progressDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(waitTxt);

        progressDialog.show();
    }

    /**
     * Get machine from server<br>
     *   * 1. Success return machine<br>
     *   * 2. Failure return null
     *
     * @param token
     * @param muName
     * @return {@link Machine}
     */
    private Machine getMachine(String token, String muName) throws MySocketTimeoutException {
        // The name is URL-encoded because it is sent as a query parameter of the site's machine
        // search request.
        String encodeMuName = URLUtils.encode(muName);
        // With no siteId no request is made and null is returned, which the caller treats like a
        // machine not found.
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        String url = "https://api.sensor-platform.example/api/companies/" + siteId + "/machineSets/search?name=" + encodeMuName;
        MachineServiceImpl machineService = new MachineServiceImpl();
        Result<Machine> result = machineService.getMachine(url, token);
        if (result != null) {
            // A successful reply may still carry null data; the caller then tries to create the
            // machine.
            if (result.isSucceed()) {
                return result.getData();
            }

            // A failed reply is logged to the server and null is returned, so the caller goes on
            // to the create step.
            com.landetix.mpd.entity.utils.Error error = result.getError();
            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
        }

        return null;
    }

    /**
     * Validation
     * @return boolean
     */
    private boolean isValidation(String sensorSn, String manufacturer, String model, String bpfi, String bpfo, String bsf, String ftf) {
        // Checks run in order and stop at the first failure: empty, shorter than 8 characters,
        // server status, then duplicate among the first three sensors; for example "AB12345" has 7
        // characters and fails on length.
        if (sensorSn.isEmpty()) {
            checkEmpty(R.string.txt_sensor_sn);
            return false;
        } else if (sensorSn.length() < 8) {
            checkLengthLessThanEight();
            return false;
        }

        // Asks the server for the serial number's status; any failure has already shown its own
        // toast.
        boolean status = getSensor(sensorSn);
        if (!status) {
            return false;
        }

        // The local duplicate check runs only after the server accepts the serial number.
        if (checkSensorExist(sensorSn)) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_info_sn_exist), Toast.LENGTH_LONG);
            return false;
        }

        return true;
    }

    /**
     * Inspection Sensor through SN code
     * @param sensorSn
     * @return boolean
     */
    private boolean getSensor(String sensorSn) {
        // Reads the stored token here and builds the sensor status request from siteId and the
        // encoded serial number.
        String token = FileUtils.getToken(this);
        StringBuilder url = new StringBuilder();
        url.append("https://api.sensor-platform.example/").append("api/companies/").append(siteId).append("/sensors/").append(URLUtils.encode(sensorSn)).append("/status");
        SensorServiceImpl sensorService = new SensorServiceImpl();

        boolean status = false;
        try {
            Result<SensorStatus> result = sensorService.getSensorStatus(url.toString(), token);
            if (result != null) {
                if (result.isSucceed()) {
                    // True only on success with non-null status data; every other path leaves the
                    // status false.
                    status = result.getData() != null;
                } else {
                    com.landetix.mpd.entity.utils.Error error = result.getError();
                    int code = error.getCode();

                    String msg = "";

                    // Error codes map to specific messages: 404, 403, 1002 and 500 each have their
                    // own text, and anything else uses the unknown-error text.
                    if (HttpURLConnection.HTTP_NOT_FOUND == code) {
                        msg = res.getString(R.string.error_http_404_target_object_not_exist_error);
                    } else if (HttpURLConnection.HTTP_FORBIDDEN == code) {
                        msg = res.getString(R.string.error_http_403_target_object_not_belong_to_site_error);
                    } else if (1002 == code) {
                        msg = res.getString(R.string.error_http_1002_target_object_has_exist_error);
                    } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                        msg = res.getString(R.string.error_http_500_internal_server_error);
                    } else {
                        msg = res.getString(R.string.error_un_know);
                    }
                    ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                // A null result uses the generic "get sensor" prefix plus the unknown-error text.
                String msg = res.getString(R.string.get_sensor);
                msg += res.getString(R.string.error_un_know);
                ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }

        return status;
    }

    /**
     * Get Direction
     * @param position
     * @return direction
     */
    private String getDirection(AdapterView<?> parent, int position) {
        // Works from the selected item's text rather than the position: the text is looked up in
        // the direction array and, when found, parsed into a code.
        String direction = null;

        String[] arrayDirections = res.getStringArray(R.array.sensor_direction);
        // The array must hold exactly three entries; otherwise a toast is shown and null is
        // returned, so the spinner listener keeps its previous value.
        if (arrayDirections == null || arrayDirections.length != 3) {
            ToastUtils.showMsg(this, res.getString(R.string.directions_count_is_not_three), Toast.LENGTH_LONG);
        } else {
            for (String directionTmp : arrayDirections) {
                if (directionTmp.equals(parent.getItemAtPosition(position))) {
                    direction = SensorUtils.parseDirection(directionTmp, this);
                    break;
                }
            }
        }

        return direction;
    }

    /**
     * Post machineSets/{machineSetId}/measureLocations/{measureLocationId}/rollingBearings
     * @param token
     * @param serverMachine
     * @param measureLocation
     * @param bearings
     * @return MeasureLocation
     * @throws MySocketTimeoutException
     */
    private MeasureLocation postBearingToServer(String token, Machine serverMachine, MeasureLocation measureLocation, List<RollingBearing> bearings) throws MySocketTimeoutException {
        // Both ids and siteId must be non-empty; otherwise no request is sent and null is
        // returned, which the loop in the worker reports as a failed bearing save.
        String serverMachineId = serverMachine.getId();
        String measureLocationId = measureLocation.getId();
        if (siteId == null || siteId.isEmpty() || serverMachineId == null || serverMachineId.isEmpty() ||
                measureLocationId == null || measureLocationId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        // The whole bearing list is sent in one request to the measure location's bearing path.
        String url = "https://api.sensor-platform.example/api/companies/" + siteId + "/machineSets/" + serverMachineId + "/measureLocations/" + measureLocationId + "/rollingBearings";
        RollingBearingServiceImpl bearingService = new RollingBearingServiceImpl();
        Result<MeasureLocation> result = bearingService.addRollingBearing(url, bearings, token);
        // Null means no usable reply; the parameter is reused as the return value and set to null.
        if (result == null) {
            ToastUtils.showMsg(this, res.getString(R.string.error_add_bearing_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            measureLocation = null;
        } else if (result.isSucceed()) {
            // Success with null data still returns null, which the caller treats as a failure.
            measureLocation = result.getData();
            if (measureLocation == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_sensor_not_exist_462), Toast.LENGTH_LONG);
            }
        } else {
            com.landetix.mpd.entity.utils.Error error = result.getError();
            String msg = "";
            // Only a 500 gets its own message; every other error code uses the "add bearing"
            // prefix plus the unknown-error text.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                msg = res.getString(R.string.error_http_500_internal_server_error);
            } else {
                msg = res.getString(R.string.add_bearing);
                msg += res.getString(R.string.error_un_know);
            }
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
            ThreadUtils.threadSleepOneSecond();
            measureLocation = null;
        }

        return measureLocation;
    }

    /**
     * Post machineSets/{machineSetId}/measureLocations/{measureLocationId}/sensor
     * @param token
     * @param serverMachine
     * @param measureLocation
     * @param inSensor
     * @return Sensor
     * @throws MySocketTimeoutException
     */
    private Sensor postSensorToServer(String token, Machine serverMachine, MeasureLocation measureLocation, Sensor inSensor) throws MySocketTimeoutException {
        String serverMachineId = serverMachine.getId();
        String measureLocationId = measureLocation.getId();
        // Same id checks as postBearingToServer: any empty id or siteId returns null without a
        // request.
        if (siteId == null || siteId.isEmpty() || serverMachineId == null || serverMachineId.isEmpty() ||
                measureLocationId == null || measureLocationId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        String url = "https://api.sensor-platform.example/api/companies/" + siteId + "/machineSets/" + serverMachineId + "/measureLocations/" + measureLocationId + "/sensor";
        Sensor sensor = null;
        SensorServiceImpl sensorService = new SensorServiceImpl();
        // Posts the sensor to the measure location's sensor path and returns the server's copy, or
        // null on any failure.
        Result<Sensor> result = sensorService.addSensor(url, inSensor, token);
        if (result == null) {
            ToastUtils.showMsg(this, res.getString(R.string.error_add_sensor_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        } else if (result.isSucceed()) {
            sensor = result.getData();
            // Success with null data shows a toast and returns null, so the worker stops the
            // upload.
            if (sensor == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_sensor_not_exist_462), Toast.LENGTH_LONG);
            }
        } else {
            com.landetix.mpd.entity.utils.Error error = result.getError();
            String msg = "";
            // Only a 500 gets its own message; any other code uses the "add sensor" prefix plus
            // the unknown-error text.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                msg = res.getString(R.string.error_http_500_internal_server_error);
            } else {
                msg = res.getString(R.string.add_sensor);
                msg += res.getString(R.string.error_un_know);
            }
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
            ThreadUtils.threadSleepOneSecond();
        }

        return sensor;
    }

    /**
     * Post machineSets
     * @param token
     * @param inMachine
     * @return Machine
     * @throws MySocketTimeoutException
     */
    private Machine postMachineToServer(String token, Machine inMachine) throws MySocketTimeoutException {
        // Without a siteId no request is made and null is returned, which the worker reports as a
        // failed machine save.
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        Machine machine = null;
        String url = "https://api.sensor-platform.example/api/companies/" + siteId + "/machineSets";
        MachineServiceImpl machineService = new MachineServiceImpl();
        // Creates the machine under the site; the server's copy, with its id, is what later
        // requests use.
        Result<Machine> result = machineService.addMachine(url, inMachine, token);
        if (result == null) {
            ToastUtils.showMsg(this, res.getString(R.string.error_add_machine_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        } else if (result.isSucceed()) {
            machine = result.getData();
            if (machine == null) {
                ToastUtils.showMsg(this, res.getString(R.string.error_machine_not_exist_462), Toast.LENGTH_LONG);
            }
        } else {
            com.landetix.mpd.entity.utils.Error error = result.getError();
            int code = error.getCode();
            String msg = "";
            // 500, 462 and 400 each map to their own message; any other code uses the "add
            // machine" prefix plus the unknown-error text.
            if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                msg = res.getString(R.string.error_http_500_internal_server_error);
            } else if (462 == code) {
                msg = res.getString(R.string.error_machine_exists_462);
            } else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
                msg = res.getString(R.string.error_machine_length_400);
            } else {
                msg = res.getString(R.string.add_machine);
                msg += res.getString(R.string.error_un_know);
            }

            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
            ThreadUtils.threadSleepOneSecond();
        }

        return machine;
    }

    /**
     * Get machineSets/{machineSetId}/measureLocations
     * @param token
     * @param serverMachine
     * @return List<MeasureLocation>
     * @throws MySocketTimeoutException
     */
    private List<MeasureLocation> getMeasureLocations(String token, Machine serverMachine) throws MySocketTimeoutException {
        String serverMachineId = serverMachine.getId();
        // Needs both siteId and the server-side machine id; otherwise null is returned without a
        // request.
        if (siteId == null || siteId.isEmpty() || serverMachineId == null || serverMachineId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }

        String url = "https://api.sensor-platform.example/api/companies/" + siteId + "/machineSets/" + serverMachineId + "/measureLocations";
        MeasureLocationServiceImpl measureLocationService = new MeasureLocationServiceImpl();
        Result<List<MeasureLocation>> result = measureLocationService.getMeasureLocations(url, token);
        List<MeasureLocation> measureLocations = null;
        if (result != null) {
            if (result.isSucceed()) {
                measureLocations = result.getData();
                // An empty or null list on success shows a toast, but the value is still returned
                // as is; an empty list then fails the caller's four-location check, while null is
                // reported as a load failure.
                if (measureLocations == null || measureLocations.size() <= 0) {
                    String msg = res.getString(R.string.get_measurement_locations);
                    msg += res.getString(R.string.error_un_know);
                    ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();

                String msg = "";
                // Only a 500 gets its own message; every other code uses the measure location
                // prefix plus the unknown-error text, and null is returned.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == error.getCode()) {
                    msg = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    msg = res.getString(R.string.get_measurement_locations);
                    msg += res.getString(R.string.error_un_know);
                }
                ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            // A null result also returns null after the unknown-error toast.
            String msg = res.getString(R.string.get_measurement_locations);
            msg += res.getString(R.string.error_un_know);
            ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return measureLocations;
    }

    /**
     * Check SensorSn length less than 8
     */
    private void checkLengthLessThanEight() {
        String msg = res.getString(R.string.txt_sensor_sn);
        // The field name is put into the format string, so the toast names the serial number
        // field.
        msg = String.format(res.getString(R.string.editText_length_less_than_eight), msg);
        ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
    }

    /**
     * Check is Empty
     */
    private void checkEmpty(int resourceId) {
        String msg = res.getString(resourceId);
        // The resource id picks the field label that goes into the empty-field message.
        msg = String.format(res.getString(R.string.editText_isEmpty), msg);
        ToastUtils.showMsg(this, msg, Toast.LENGTH_LONG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Keeps the CloseActivityUtils registry from holding a destroyed activity.
        CloseActivityUtils.removeActivity(this);
    }

}
