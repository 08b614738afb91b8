/*
 * Collects the serial number, axis directions and optional rolling-bearing data for one sensor on
 * a machine, then registers the machine, sensor and bearing with a remote service. onCreate reads
 * siteId, category, structure and a Machine, initComponent builds the views and attaches
 * listeners, and initData refills the form from the single sensor kept by SensorUtils. On Finish,
 * the serial is checked by getSensor on the UI thread. A pool thread then finds or creates the
 * machine, fetches its measure locations, posts the sensor and, if one was entered, the bearing,
 * sending Loading, Success or Error messages to the main-thread handler. Previous and the back
 * confirmation store the form into the first slot of the SensorUtils list instead of submitting.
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

/**
 * Registered with CloseActivityUtils in onCreate and removed in onDestroy, so it is among the
 * tracked activities that the finishAllActivity calls on the success and token paths close.
 */
public class OneSensorSecondActivity extends AppCompatActivity {

    private static final String TAG = OneSensorSecondActivity.class.getSimpleName();
    private Toolbar toolbar;
    private Button btnPrevious, btnFinish;
    /**
     * Three spinners over the same direction array; their selection listeners keep directionX,
     * directionY and directionZ in step with what is shown.
     */
    private Spinner spinnerSensorX, spinnerSensorY, spinnerSensorZ;//传感器方向
    private RadioGroup rgBearing;//轴承信息
    private EditText editTextBearingManufactureName, editTextBearingType, editTextBearingBpfi, editTextBearingBpfo,
            editTextBearingBsf, editTextBearingFtf;
    private EditText editTextSensorSn, editTextSensorX, editTextSensorY, editTextSensorZ;//传感器编号、传感器方向描述
    private LinearLayout llRoot;//根布局
    private LinearLayout llBearingInfo;//轴承信息布局
    private ImageView imageViewScan;//扫描二维码
    private CheckBox ckBearing; //是否添加轴承信息
    /**
     * category and structure only choose the machine picture; siteId goes into every request path,
     * and each server helper returns null when it is null or empty.
     */
    private String category, structure, siteId;//水泵/风机-垂直/水平
    /**
     * Direction codes produced by SensorUtils.parseDirection, seeded from the first three array
     * entries in initComponent, then changed by the spinner listeners and read by saveTempData and
     * the submit thread.
     */
    private String directionX, directionY, directionZ;//传感器方向
    /**
     * Filled on each Finish press; token is loaded inside getSensor and reused by the worker
     * thread, so the serial check must run before the submission starts.
     */
    private String manufacturer, model, bpfi, bpfo, bsf, ftf, token;
    /**
     * Reset to null on every Finish press and set only when the bearing box is checked and all six
     * bearing fields are filled; a non-null value is what makes the worker post the bearing.
     */
    private RollingBearing rollingBearing = null;
    /**
     * Searched on the server by its name and posted as a new machine set when the search returns
     * nothing.
     */
    private Machine machine;
    /**
     * Taken from the wrapped context set up in attachBaseContext; every label, message and array
     * in this class comes from it.
     */
    private Resources res;
    private ScrollView mScrollview;//编辑框绑定
    /**
     * Created by initDialog and set back to null by dismissDialog, so a second dismiss does
     * nothing.
     */
    private Dialog progressDialog;// 加载动画
    /**
     * Label inside the current progress dialog; Loading messages overwrite its text while the
     * worker moves from step to step.
     */
    private TextView txtLoading;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so getResources and every string this screen reads come from the
        // wrapped context.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_activity);
        // Adds this screen to the list that CloseActivityUtils.finishAllActivity works through
        // after a successful save or an invalid token.
        CloseActivityUtils.addActivity(OneSensorSecondActivity.this);
        // Must be set before initComponent, which reads the title, the direction array and the
        // image label from it.
        res = getResources(); //获取国际化资源
        //获取传递参数
        Intent intent = getIntent();
        // siteId, category and structure must be read before initComponent, because setImage and
        // the later URLs use them.
        siteId = intent.getStringExtra("siteId");
        category = intent.getStringExtra("category");
        structure = intent.getStringExtra("structure");
        // The Machine is taken from the IntentUtils holder, not from the Intent; the worker later
        // calls getMachineName on it and may post it as a new machine.
        machine = (Machine) IntentUtils.getInstance().getObjectExtra();
        //初始化控件
        initComponent();
        //初始化数据
        initData();
    }

    /**
     * Restores the form only when the shared list holds exactly one sensor; any other count leaves
     * the defaults that initComponent set. It runs after initComponent, so every view it writes
     * already exists.
     */
    private void initData() {
        List<Sensor> sensors = SensorUtils.getSensors();
        if (sensors != null && sensors.size() == 1) {
            Sensor sensor = sensors.get(0);
            if (sensor != null) {
                // The check listener is already attached by initClickListener, so setting the box
                // also shows or hides the bearing layout to match the stored state.
                boolean bearingChecked = sensor.isBearingChecked();
                ckBearing.setChecked(bearingChecked);
                editTextSensorSn.setText(sensor.getSensorSn());
                Direction x = sensor.getX();
                String xCode = x.getCode();
                Direction y = sensor.getY();
                String yCode = y.getCode();
                Direction z = sensor.getZ();
                String zCode = z.getCode();

                // The typed descriptions go back into the text boxes, while each stored code is
                // handed to SensorUtils.parseDirection together with its spinner.
                editTextSensorX.setText(x.getDescription());
                editTextSensorY.setText(y.getDescription());
                editTextSensorZ.setText(z.getDescription());

                SensorUtils.parseDirection(xCode,spinnerSensorX);
                SensorUtils.parseDirection(yCode,spinnerSensorY);
                SensorUtils.parseDirection(zCode,spinnerSensorZ);

                List<RollingBearing> rollingBearings = sensor.getRollingBearings();
                // Only the first stored bearing is shown; saveTempData always stores exactly one,
                // so there is no second one to lose on this screen.
                if (rollingBearings != null && rollingBearings.size() > 0) {
                    RollingBearing bearing = rollingBearings.get(0);
                    editTextBearingManufactureName.setText(bearing.getManufacturer());
                    editTextBearingType.setText(bearing.getModel());
                    editTextBearingBpfi.setText(bearing.getBpfi());
                    editTextBearingBpfo.setText(bearing.getBpfo());
                    editTextBearingBsf.setText(bearing.getBsf());
                    // The FTF box is filled from getFtfi, the getter this entity offers for that
                    // value.
                    editTextBearingFtf.setText(bearing.getFtfi());
                }
            }
        }
    }

    //初始化控件
    private void initComponent() {
        // Finds every view and attaches the listeners last, since initClickListener dereferences
        // each field assigned here.
        imageViewScan = findViewById(R.id.img_scan);//扫描二维码
        ckBearing = findViewById(R.id.ck_bearing);
        llBearingInfo = findViewById(R.id.ll_bearing_info);
        mScrollview = findViewById(R.id.mScrollview);
        toolbar = findViewById(R.id.toolbar); //toolbar
        // Clicks on this icon go through the double-click guard in initClickListener and open the
        // same confirm dialog as the back key.
        toolbar.setNavigationIcon(R.drawable.btn_back);

        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setText(res.getString(R.string.add_sensor_info));

        ImageView imageView = findViewById(R.id.image_view_machine);
        // Depends on category and structure already read from the Intent in onCreate.
        setImage(imageView, category, structure);//根据机械的类别设置机械图片

        //传感器信息
        editTextSensorSn = findViewById(R.id.editText_sensor_sn);//Sensor Sn
        editTextSensorX = findViewById(R.id.editText_sensor_x);//Sensor X
        editTextSensorY = findViewById(R.id.editText_sensor_y);//Sensor Y
        editTextSensorZ = findViewById(R.id.editText_sensor_z);//Sensor Z
        //轴承信息
        editTextBearingManufactureName = findViewById(R.id.editText_bearing_manufacture_name);
        editTextBearingType = findViewById(R.id.editText_bearing_type);
        editTextBearingBpfi = findViewById(R.id.editText_bearing_bpfi);
        editTextBearingBpfo = findViewById(R.id.editText_bearing_bpfo);
        editTextBearingBsf = findViewById(R.id.editText_bearing_bsf);
        editTextBearingFtf = findViewById(R.id.editText_bearing_ftf);

        // The array is expected to hold three entries; indexes 0, 1 and 2 below seed X, Y and Z,
        // and getDirection refuses any other length.
        String[] directions = res.getStringArray(R.array.sensor_direction);//传感器方向下拉列表
        //传感器方向下拉列表
        spinnerSensorX = findViewById(R.id.spinner_sensor_x);
        setSpinnerStyle(directions, spinnerSensorX);
        // The direction field is set directly next to each selection because the selection
        // listeners are attached only later in initClickListener.
        spinnerSensorX.setSelection(0, true);//设置默认选择项
        directionX = SensorUtils.parseDirection(directions[0], this);
        spinnerSensorY = findViewById(R.id.spinner_sensor_y);
        setSpinnerStyle(directions, spinnerSensorY);
        spinnerSensorY.setSelection(1, true);//设置默认选择项
        directionY = SensorUtils.parseDirection(directions[1], this);
        spinnerSensorZ = findViewById(R.id.spinner_sensor_z);
        setSpinnerStyle(directions, spinnerSensorZ);
        spinnerSensorZ.setSelection(2, true);//设置默认选择项
        // With the defaults, X, Y and Z hold the codes of the first, second and third array
        // entries until a spinner changes.
        directionZ = SensorUtils.parseDirection(directions[2], this);

        Button btnNext = findViewById(R.id.btn_next);//下一步
        // This is the last step of the flow, so only Previous and Finish stay visible.
        btnNext.setVisibility(View.GONE);
        btnPrevious = findViewById(R.id.btn_previous);//上一步
        btnFinish = findViewById(R.id.btn_finish);//完成
        rgBearing = findViewById(R.id.rg_bearing);//轴承信息
        // The root layout is found last, right before listeners are attached, since its touch
        // listener hides the soft keyboard.
        llRoot = findViewById(R.id.ll_root);//根布局
        //类监听
        initClickListener();
    }

    //设置下拉列表样式
    private void setSpinnerStyle(String[] strings, Spinner spinner) {
        // The adapter holds the same strings as R.array.sensor_direction, which getDirection
        // depends on when it matches the selected item against the array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.custom_spiner_text_item, strings);
        spinner.setAdapter(adapter);
    }

    /**
     * The section title is always set to the motor DE label; the four category/structure pairs
     * pick a drawable, for example "FanSet" with "Vertical" gives v_fan_2, and any other pair
     * keeps the image from the layout.
     */
    private void setImage(ImageView img_machine, String category, String structure) {
        TextView txtTitle = findViewById(R.id.txt_sensor_position_title);
        txtTitle.setText(res.getString(R.string.txt_motor_de));
        Integer resId = null;
        if ("PumpSet".equals(category) && "Horizontal".equals(structure)) {
            resId = R.drawable.h_pump_2;
        }
        if ("PumpSet".equals(category) && "Vertical".equals(structure)) {
            resId = R.drawable.v_pump_2;
        }
        if ("FanSet".equals(category) && "Horizontal".equals(structure)) {
            resId = R.drawable.h_fan_2;
        }
        if ("FanSet".equals(category) && "Vertical".equals(structure)) {
            resId = R.drawable.v_fan_2;
        }
        if (resId != null) {
            img_machine.setImageResource(resId);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the confirm dialog, so repeats do not
        // stack dialogs; every key, back included, returns false and super is not called.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog();
        }
        return false;
    }

    //返回弹窗提示框
    private void showDialog() {
        // Confirm dismisses, stores the current form through saveTempData and finishes; Cancel
        // only dismisses and leaves the form as it is.
        AlertDialog builder = new AlertDialog.Builder(OneSensorSecondActivity.this)
                .setMessage(res.getString(R.string.confirm_back))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info)
                .setPositiveButton(res.getString(R.string.txt_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    //存储数据到临时变量List<Sensor>
                    saveTempData();
                    OneSensorSecondActivity.this.finish();
                })
                .setNegativeButton(res.getString(R.string.txt_cancel), (dialog, which) -> dialog.dismiss()).create();
        builder.show();
        }

    //存储数据到临时变量List<Sensor>
    private void saveTempData(){
        // Values are stored trimmed but not normalized; the ".0" and leading-zero rules apply only
        // on the Finish path.
        String sensorSn = editTextSensorSn.getText().toString().trim();
        String x = editTextSensorX.getText().toString().trim();
        String y = editTextSensorY.getText().toString().trim();
        String z = editTextSensorZ.getText().toString().trim();
        String manufacturer = editTextBearingManufactureName.getText().toString().trim();
        String model = editTextBearingType.getText().toString().trim();
        String bpfi = editTextBearingBpfi.getText().toString().trim();
        String bpfo = editTextBearingBpfo.getText().toString().trim();
        String bsf = editTextBearingBsf.getText().toString().trim();
        String ftf = editTextBearingFtf.getText().toString().trim();

        // A bearing is always built from the six boxes, even empty or with the box unchecked, so
        // initData can restore exactly what was typed; the checked state is kept apart in
        // bearingChecked.
        RollingBearing rollingBearing = new RollingBearing(manufacturer,model,bpfi,bpfo,bsf,ftf);
        List<RollingBearing> rollingBearings = new ArrayList<>();
        rollingBearings.add(rollingBearing);

        // Pairs the current direction codes from the spinner fields with the typed descriptions,
        // the same way the worker thread builds them.
        Direction directionX = new Direction(this.directionX, x, true, true);
        Direction directionY = new Direction(this.directionY, y, true, true);
        Direction directionZ = new Direction(this.directionZ, z, true, true);
        Sensor sensor = new Sensor(sensorSn, directionX, directionY, directionZ, rollingBearings);
        //保存轴承选中状态
        sensor.setBearingChecked(ckBearing.isChecked());
        // Replaces the first element of the shared list, so the list must already hold at least
        // one sensor; on an empty list, set throws IndexOutOfBoundsException.
        SensorUtils.getSensors().set(0,sensor);
    }

    private void initClickListener() {
        // Starts the scanner, or asks for the camera permission first when it is missing.
        imageViewScan.setOnClickListener(view -> startQrCode());
        //头部返回键点击弹窗
        toolbar.setNavigationOnClickListener(view -> {
            // The fast double-click check keeps a quick second tap from opening two dialogs.
            if (!CalculateUtils.isFastDoubleClick()) {
                showDialog();
            }
        });
        //轴承信息选中时显示轴承信息布局
        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
                llBearingInfo.setVisibility(View.VISIBLE);
            else
                llBearingInfo.setVisibility(View.GONE);
        });
        //软键盘弹窗后屏幕滚动
        editTextBearingManufactureName.setOnTouchListener((v, event) -> {
            // Scrolls to the bottom so the bearing boxes are not hidden by the keyboard; returning
            // true consumes the touch, so focus and the keyboard are set by hand instead of by the
            // field's own handling.
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextBearingManufactureName.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });
        //传感器方向X
        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // getDirection returns null when the array does not hold three entries or nothing
                // matches; null keeps the previous direction code.
                String directionX = getDirection(parent, position);
                if (directionX != null)
                    OneSensorSecondActivity.this.directionX = directionX;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //传感器方向Y
        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String directionY = getDirection(parent, position);
                if (directionY != null)
                    OneSensorSecondActivity.this.directionY = directionY;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //传感器方向Z
        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String directionZ = getDirection(parent, position);
                if (directionZ != null)
                    OneSensorSecondActivity.this.directionZ = directionZ;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //上一步
        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //存储数据到临时变量List<Sensor>
                saveTempData();
                OneSensorSecondActivity.this.finish();
            }
        });
        //完成
        btnFinish.setOnClickListener((view) -> {
            // Guards the whole submission so a quick second tap does not start a second worker.
            if (!CalculateUtils.isFastDoubleClick()) {
                String sensorSn = editTextSensorSn.getText().toString().trim();
                String x = editTextSensorX.getText().toString().trim();
                String y = editTextSensorY.getText().toString().trim();
                String z = editTextSensorZ.getText().toString().trim();
                manufacturer = editTextBearingManufactureName.getText().toString().trim();
                model = editTextBearingType.getText().toString().trim();
                bpfi = editTextBearingBpfi.getText().toString().trim();
                bpfo = editTextBearingBpfo.getText().toString().trim();
                bsf = editTextBearingBsf.getText().toString().trim();
                // The bearing values go into fields rather than locals; the next step,
                // isValidation, calls getSensor on this thread, which also loads token, and a
                // false result ends the click without a dialog.
                ftf = editTextBearingFtf.getText().toString().trim();
                //校验传感器SN
                if (!isValidation(sensorSn, manufacturer, model, bpfi, bpfo, bsf, ftf)) return;
                //清除上次提交时创建的轴承
                rollingBearing = null;
                //六个都有值时，添加轴承信息
                if (ckBearing.isChecked()) {
                    // With the box checked, all six filled makes a bearing, all six empty submits
                    // without one, and any mix shows a toast and stops; with the box unchecked,
                    // the bearing boxes are ignored.
                    if (!manufacturer.isEmpty() && !model.isEmpty() && !bpfi.isEmpty() && !bpfo.isEmpty() && !bsf.isEmpty() && !ftf.isEmpty()) {
                        // The dot index is taken before ".0" is added: "007" has index -1, becomes
                        // "007.0", then loses its leading zeros to give "7.0"; "00.5" has index 2,
                        // and the regex drops only zeros followed by a digit, giving "0.5"; "0.5"
                        // has index 1 and is kept as is.
                        int indexBpfi = bpfi.indexOf(".");
                        if (indexBpfi == -1)
                            bpfi += ".0";
                        if (indexBpfi != 1)
                            bpfi = bpfi.replaceFirst("^0+(?=\\d)", "");
                        // Same normalization as bpfi, with its own dot index.
                        int indexBpfo = bpfo.indexOf(".");
                        if (indexBpfo == -1)
                            bpfo += ".0";
                        if (indexBpfo != 1)
                            bpfo = bpfo.replaceFirst("^0+(?=\\d)", "");
                        // Same normalization as bpfi, with its own dot index.
                        int indexBsf = bsf.indexOf(".");
                        if (indexBsf == -1)
                            bsf += ".0";
                        if (indexBsf != 1)
                            bsf = bsf.replaceFirst("^0+(?=\\d)", "");
                        // Same normalization as bpfi, with its own dot index.
                        int indexFtf = ftf.indexOf(".");
                        if (indexFtf == -1)
                            ftf += ".0";
                        if (indexFtf != 1)
                            ftf = ftf.replaceFirst("^0+(?=\\d)", "");
                        // Built from the normalized strings; the worker reads this field later to
                        // decide whether to post a bearing.
                        rollingBearing = new RollingBearing(manufacturer, model, bpfi, bpfo, bsf, ftf);
                    } else if (manufacturer.isEmpty() && model.isEmpty() && bpfi.isEmpty() && bpfo.isEmpty() && bsf.isEmpty() && ftf.isEmpty()) {
                    } else {
                        // A partly filled bearing stops the submission before the dialog opens, so
                        // nothing is sent to the server.
                        ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.txt_bearing_info_check), Toast.LENGTH_LONG);
                        return;
                    }
                }
                //弹出加载框
                initDialog();
                //子线程执行数据提交到服务器
                ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                    // Runs on a pool thread; every UI change goes through runOnUiThread or the
                    // main-looper handler, and only the last message of the chain below closes the
                    // dialog.
                    @Override
                    public void run() {
                        Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "保存提交数据"));
                        // A token that is present but fails TokenUtils.isValidate ends the flow on
                        // the UI thread: the dialog is closed, RESULT_OK is set and all tracked
                        // activities are finished, with nothing sent. A null token skips this
                        // check.
                        if (token != null && !TokenUtils.isValidate(token)) {
                            runOnUiThread(() -> {
                                dismissDialog();
                                setResult(RESULT_OK);
                                CloseActivityUtils.finishAllActivity();
                            });
                            return;
                        }
                        try {
                            // getMachine returns null both when the name is not found and on any
                            // request error, so either case leads to posting the machine.
                            Machine serverMachine = getMachine(token, machine.getMachineName());//判断创建的机械主机是否已经存在
                            if (serverMachine == null) {
                                //Loading提示框：保存机械主机
                                Message loadingMsg = new Message();
                                // The enum ordinal is used as the message code, and the handler
                                // compares with the same ordinals, so the two must stay in step.
                                loadingMsg.what = SensorActivityMessage.Loading.ordinal();
                                loadingMsg.obj = res.getString(R.string.saving_machine);
                                handler.sendMessage(loadingMsg);
                                //提交创建的机械主机到服务器
                                serverMachine = postMachineToServer(token, machine);
                            }
                            Message message = new Message();
                            // Each failed step replaces message with an Error carrying its own
                            // text; the single message sent after the chain decides whether the
                            // screen moves on or stays.
                            if (serverMachine == null) {
                                message.what = SensorActivityMessage.Error.ordinal();
                                message.obj = res.getString(R.string.save_machine_failed);
                            } else {
                                //Loading提示框：获取测量位置
                                Message msgGetMeasureLocations = new Message();
                                msgGetMeasureLocations.what = SensorActivityMessage.Loading.ordinal();
                                msgGetMeasureLocations.obj = res.getString(R.string.query_measure_location);
                                handler.sendMessage(msgGetMeasureLocations);
                                //获取测量位置
                                List<MeasureLocation> serverMeasureLocations = getMeasureLocations(token, serverMachine);
                                if (serverMeasureLocations == null) {
                                    message = new Message();
                                    message.what = SensorActivityMessage.Error.ordinal();
                                    message.obj = res.getString(R.string.get_measurement_locations) + res.getString(R.string.failed);
                                } else if (serverMeasureLocations.size() != 1) {
                                    message = new Message();
                                    message.what = SensorActivityMessage.Error.ordinal();
                                    message.obj = res.getString(R.string.measure_location_count_is_not_one);
                                } else {
                                    //获取测量位置，将测量位置与服务器端的测量位置关联，保存传感器到服务器
                                    MeasureLocation serverMeasureLocation = serverMeasureLocations.get(0);
                                    // The direction fields are read here, on the worker thread,
                                    // when this step is reached rather than when Finish was
                                    // pressed.
                                    Direction directionX = new Direction(OneSensorSecondActivity.this.directionX, x, true, true);
                                    Direction directionY = new Direction(OneSensorSecondActivity.this.directionY, y, true, true);
                                    Direction directionZ = new Direction(OneSensorSecondActivity.this.directionZ, z, true, true);
                                    // The sensor is posted without bearings; the bearing, if any,
                                    // goes to its own endpoint afterwards.
                                    Sensor sensor = new Sensor(sensorSn, directionX, directionY, directionZ);
                                    //Loading提示框：保存传感器
                                    Message msgSaveSensor = new Message();
                                    msgSaveSensor.what = SensorActivityMessage.Loading.ordinal();
                                    msgSaveSensor.obj = res.getString(R.string.saving_sensors);
                                    handler.sendMessage(msgSaveSensor);
                                    //提交传感器到服务器
                                    Sensor serverSensor = postSensorToServer(token, serverMachine, serverMeasureLocation, sensor);
                                    if (serverSensor == null) {
                                        message = new Message();
                                        message.what = SensorActivityMessage.Error.ordinal();
                                        message.obj = res.getString(R.string.save_sensor_failed);
                                    } else {
                                        List<RollingBearing> rollingBearings = new ArrayList<>();
                                        //判断轴承是否创建
                                        if (rollingBearing != null) {
                                            rollingBearings.add(rollingBearing);
                                            //Loading提示框：保存轴承
                                            Message msgSaveBearing = new Message();
                                            msgSaveBearing.what = SensorActivityMessage.Loading.ordinal();
                                            msgSaveBearing.obj = res.getString(R.string.saving_bearing);
                                            handler.sendMessage(msgSaveBearing);
                                            //提交轴承到服务器
                                            MeasureLocation serverMeasureLocationBearing = postBearingToServer(token, serverMachine, serverMeasureLocation, rollingBearings);
                                            message = new Message();
                                            if (serverMeasureLocationBearing == null) {
                                                message.what = SensorActivityMessage.Error.ordinal();
                                                message.obj = res.getString(R.string.save_bearing_failed);
                                            } else {
                                                message.what = SensorActivityMessage.Success.ordinal();
                                                message.obj = res.getString(R.string.save_data_success);
                                            }
                                        } else {
                                            message = new Message();
                                            message.what = SensorActivityMessage.Success.ordinal();
                                            message.obj = res.getString(R.string.save_data_success);
                                        }
                                    }
                                }
                            }
                            // Sent once per run; Success leads to the main screen, while Error
                            // closes the dialog and leaves the form for another try.
                            handler.sendMessage(message);
                        } catch (MySocketTimeoutException e) {
                            // On a timeout, a toast and an Error message are posted from a UI
                            // runnable; the handler shows the Error text only when it is
                            // non-empty, then dismisses the dialog, and threadSleepOneSecond also
                            // runs inside this UI runnable.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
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
            }
        });
        //轴承信息
        // 获取快速双击
        rgBearing.setOnCheckedChangeListener((group, checkedId) -> CalculateUtils.isFastDoubleClick());
        //点击空白处隐藏软键盘
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch carry on to child views after the keyboard is
                // hidden.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        // Same keyboard hiding for the scroll view; returning false keeps normal scrolling
        // working.
        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
    }

    //开启二维码扫描
    private void startQrCode() {
        // 申请相机权限
        if (ContextCompat.checkSelfPermission(OneSensorSecondActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 提示用户开启权限
            String tip = getApplication().getString(R.string.open_camera_permission);
            // The explanation toast appears only when the platform reports a rationale should be
            // shown; the permission request is made in both cases.
            if (ActivityCompat.shouldShowRequestPermissionRationale(OneSensorSecondActivity.this, Manifest.permission.CAMERA)) {
                ToastUtils.showMsg(OneSensorSecondActivity.this, tip, Toast.LENGTH_LONG);
            }
            // 申请权限
            ActivityCompat.requestPermissions(OneSensorSecondActivity.this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            // 已有权限，直接开启二维码扫描功能
            Intent intent = new Intent(OneSensorSecondActivity.this, CaptureActivity.class);
            // Request code 11002 is the one onActivityResult checks to read the scanned text.
            startActivityForResult(intent, 11002);
        }
    }

    //获取二维码返回信息
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the scanner request is used; the text under "qr_scan_result"
        // replaces the serial box.
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            String scanResult = extras.getString("qr_scan_result");
            editTextSensorSn.setText(scanResult);
        }
    }

    //请求权限后，授权结果回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 相机授权
        if (requestCode == 11003) {//请求权限
            // On grant, startQrCode is called again, now finds the permission and opens the
            // scanner; a denial or an empty result array shows the permission tip.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 允许，打开二维码扫描相关activity
                startQrCode();
            } else {
                // 拒绝，提示用户开启权限
                String tip = getApplication().getString(R.string.open_camera_permission);
                ToastUtils.showMsg(OneSensorSecondActivity.this, tip, Toast.LENGTH_LONG);
            }
        }
    }

    // 关闭dialog提示框
    public void dismissDialog() {
        // The null check and the reset make this safe to call from both the Success and Error
        // branches, and again later.
        if (progressDialog != null){
            progressDialog.dismiss();//加载动画
            progressDialog = null;
        }
    }

    //加载动画
    public void initDialog() {
        String txtSaving = res.getString(R.string.saving);
        // A new dialog is made on every submission and can be cancelled by the user; cancelling
        // only hides it while the worker keeps going, and txtLoading then points at this dialog's
        // label.
        progressDialog = new Dialog(OneSensorSecondActivity.this, R.style.progress_dialog);
        progressDialog.setContentView(R.layout.layout_loading_dialog);
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        txtLoading =  progressDialog.findViewById(R.id.txt_loading);
        txtLoading.setText(txtSaving);
        progressDialog.show();
    }

    // 获取机械主机,返回获取到的机械主机,根据名字查询服务器端机械主机，不存在则返回null
    private Machine getMachine(String token, String machineName) throws MySocketTimeoutException {
        // The name is URL-encoded before it goes into the query string, so spaces or symbols in
        // machine names do not break the search path.
        String encodeMachineName = URLUtils.encode(machineName);//encode过的机器名
        // Runs on the worker thread; a missing siteId shows a toast, waits one second and reports
        // not found, which makes the caller try to post the machine.
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        String siteId = this.siteId; //id为传过来的siteId
        MachineServiceImpl machineService = new MachineServiceImpl();

        String url= "https://api.sample-host.example/api/companies/" + siteId + "/machineSets/search"
                +"?name="+encodeMachineName;
        // A null result returns null with no toast, which the caller also reads as not found.
        Result<Machine>result = machineService.getMachine(url,token);
        if(result != null){
            if(result.isSucceed()){
                return result.getData();
            }else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int code = error.getCode();
                String errorMsg;
                // Only 500 gets its own message; any other error code shows the generic
                // get-machines text, is reported through LogUtils, and null is returned.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    errorMsg = res.getString(R.string.get_machines) + res.getString(R.string.error_un_know);//未知错误信息
                }
                ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                //上报错误信息
                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        }
        return null;
    }

    //校验传感器SN
    private boolean isValidation(String sensorSn, String manufactureName, String type, String bpfi, String bpfo, String bsf, String ftf) {
        // Only sensorSn affects the result: empty fails, fewer than 8 characters fails (for
        // example "AB12345" with 7), and otherwise availability comes from getSensor.
        if (sensorSn.isEmpty()) {
            checkEmpty(R.string.txt_sensor_sn);
            return false;
        }
        if (sensorSn.length() < 8) {
            checkLengthLessThanEight();
            return false;
        }
        return getSensor(sensorSn);
    }

    /**
     * 查询指定的传感器是否可用
     *
     * @param sensorId：传感器序列号
     * @return 传感器是否可用
     */
    private boolean getSensor(String sensorId) {
        // Stores the token in the field as a side effect; the worker thread uses this value, so
        // Finish relies on this call having run first.
        token = FileUtils.getToken(OneSensorSecondActivity.this); //获取token
        String siteId = this.siteId; //目标站点Id
        String url = "https://api.sample-host.example/" + "api/companies/" + siteId + "/sensors/"
                + URLUtils.encode(sensorId) + "/status";
        SensorServiceImpl sensorService = new SensorServiceImpl(); //传感器管理服务

        try {
            // Called from the Finish click, so this request blocks the UI thread until it returns
            // or times out.
            Result<SensorStatus> result = sensorService.getSensorStatus(url, token);
            if (result != null) {
                if (result.isSucceed()) {
                    SensorStatus sensorStatus = result.getData();
                    // true only for a successful result with non-null status data; a success
                    // without data falls through to false with no toast.
                    if (sensorStatus != null) {
                        return true;
                    }
                } else {
                    com.landetix.mpd.entity.utils.Error error = result.getError();
                    int code = error.getCode();
                    String errorMsg;
                    // 404, 403, the service code 1002 and 500 each map to their own message;
                    // anything else shows the unknown-error text, and every error is reported
                    // through LogUtils.
                    if (HttpURLConnection.HTTP_NOT_FOUND == code) {
                        errorMsg = res.getString(R.string.error_http_404_target_object_not_exist_error);
                    } else if (HttpURLConnection.HTTP_FORBIDDEN == code) {
                        errorMsg = res.getString(R.string.error_http_403_target_object_not_belong_to_site_error);

                    } else if (1002 == code) {
                        errorMsg = res.getString(R.string.error_http_1002_target_object_has_exist_error);
                    } else if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                        errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                    } else {
                        errorMsg = res.getString(R.string.error_un_know);
                    }
                    ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                    //上报错误信息
                    String errorMessage = LogUtils.getErrorMessage(error.toString());
                    LogUtils.sendToServer(errorMessage);
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                String errorMsg = res.getString(R.string.get_sensor) + res.getString(R.string.error_un_know);
                ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
            }
        } catch (MySocketTimeoutException e) {
            // A timeout is turned into a toast and false, so the click stops and the user can
            // press Finish again.
            ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return false;
    }
    // 提交轴承到服务器
    private MeasureLocation postBearingToServer(String token, Machine serverMachine, MeasureLocation serverMeasureLocation, List<RollingBearing> rollingBearings) throws MySocketTimeoutException {
        // The machine and measure-location ids come from server objects; any null or empty id or
        // siteId shows the request-error toast and returns null before a call is made.
        String machineId = serverMachine.getId();//ID为服务器端机器的Id
        String measureLocationId = serverMeasureLocation.getId();
        //参数为null或空时提示请求错误
        if (siteId == null || siteId.isEmpty() || machineId == null || machineId.isEmpty() || measureLocationId == null || measureLocationId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        String siteId = this.siteId; //目标站点Id
        RollingBearingServiceImpl rollingBearingService = new RollingBearingServiceImpl(); //轴承管理服务
        String url = "https://api.sample-host.example/api/companies/" + siteId + "/machineSets/" + machineId
                + "/measureLocations/" + measureLocationId + "/rollingBearings";
        // The bearing list is posted to the measure location's bearing collection, and the service
        // returns the updated MeasureLocation.
        Result<MeasureLocation> result = rollingBearingService.addRollingBearing(url, rollingBearings, token);
        if (result != null) {
            if (result.isSucceed()) {
                MeasureLocation serverMeasureLocationBearing = result.getData();
                // A successful call without data shows a toast and still returns null, which the
                // worker treats as a failed bearing save.
                if (serverMeasureLocationBearing == null) {
                    ToastUtils.showMsg(this, res.getString(R.string.error_sensor_not_exist_462), Toast.LENGTH_LONG);
                }
                return serverMeasureLocationBearing;
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int code = error.getCode();
                String errorMsg;
                // Only 500 has its own message; other codes use the add-bearing unknown-error text
                // and are reported through LogUtils.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    errorMsg = res.getString(R.string.add_bearing) + res.getString(R.string.error_un_know);//未知错误信息
                }
                ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                //上报错误信息
                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            String msg = res.getString(R.string.error_add_bearing_failed);
            ToastUtils.showMsg(OneSensorSecondActivity.this, msg, Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return null;
    }

    // 传感器到服务器
    private Sensor postSensorToServer(String token, Machine serverMachine, MeasureLocation serverMeasureLocation, Sensor sensor) throws MySocketTimeoutException {
        // Same id checks as the bearing post; the sensor goes to the single measure location
        // chosen by the worker.
        String machineId = serverMachine.getId();//ID为服务器端机器的Id
        String measureLocationId = serverMeasureLocation.getId();
        //参数为null或空时提示请求错误
        if (siteId == null || siteId.isEmpty() || machineId == null || machineId.isEmpty() || measureLocationId == null || measureLocationId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        String siteId = this.siteId; //目标站点Id
        SensorServiceImpl sensorService = new SensorServiceImpl(); //传感器管理服务
        String url = "https://api.sample-host.example/api/companies/" + siteId + "/machineSets/" + machineId
                + "/measureLocations/" + measureLocationId + "/sensor";
        // The result's Sensor is what the worker checks; null from any branch here becomes the
        // save-sensor-failed Error.
        Result<Sensor> result = sensorService.addSensor(url, sensor, token);
        if (result != null) {
            if (result.isSucceed()) {
                Sensor serverSensor = result.getData();
                if (serverSensor == null) {
                    ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.error_sensor_not_exist_462), Toast.LENGTH_LONG);
                }
                return serverSensor;
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int code = error.getCode();
                String errorMsg;
                // Only 500 has its own message; other codes use the add-sensor unknown-error text
                // and are reported through LogUtils.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    errorMsg = res.getString(R.string.add_sensor) + res.getString(R.string.error_un_know);//未知错误信息
                }
                ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                //上报错误信息
                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.error_add_sensor_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return null;
    }

    /**
     * The length message is a format string that receives the serial-number label as its argument.
     */
    private void checkLengthLessThanEight() {
        String editText = res.getString(R.string.txt_sensor_sn);//获取resource中string值
        ToastUtils.showMsg(this, String.format(res.getString(R.string.editText_length_less_than_eight), editText), Toast.LENGTH_LONG);
    }

    /**
     * Takes the label resource id so the same empty-field message can name any field; here it is
     * only used for the serial number.
     */
    private void checkEmpty(int resourceId) {
        String editText = res.getString(resourceId);//获取resource中string值
        ToastUtils.showMsg(this, String.format(res.getString(R.string.editText_isEmpty), editText), Toast.LENGTH_LONG);
    }

    //获取传感器方向
    private String getDirection(AdapterView<?> parent, int position) {
        // The array is reloaded on every selection; a length other than 3 shows a toast and
        // returns null, which leaves the direction field unchanged.
        String[] directions = res.getStringArray(R.array.sensor_direction);
        if (directions != null && directions.length == 3) {
            for (String direction : directions) {
                // Compares the adapter item at the selected position with each array entry, so the
                // adapter must be built from this same array, as setSpinnerStyle does.
                if (direction.equals(parent.getItemAtPosition(position))) {
                    return SensorUtils.parseDirection(direction, this);
                }
            }
        } else {
            ToastUtils.showMsg(this, res.getString(R.string.directions_count_is_not_three), Toast.LENGTH_LONG);
            return null;
        }
        return null;
    }

    // 提交到服务器,获取测量位置
    private List<MeasureLocation> getMeasureLocations(String token, Machine serverMachine) throws MySocketTimeoutException {
        // Any null or empty siteId or machine id shows the request-error toast and returns null
        // before a call is made.
        String machineId = serverMachine.getId();//ID为服务器端机器的Id
        List<MeasureLocation> serverMeasureLocations = null;
        //参数为null或空时提示请求错误
        if (siteId == null || siteId.isEmpty() || machineId == null || machineId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        String siteId = this.siteId; //目标站点Id
        MeasureLocationServiceImpl measureLocationService = new MeasureLocationServiceImpl(); //监测位号管理服务
        String url = "https://api.sample-host.example/api/companies/" + siteId + "/machineSets/" + machineId
                + "/measureLocations";
        // The result is a list of all measure locations on the server machine.
        Result<List<MeasureLocation>> result = measureLocationService.getMeasureLocations(url, token);
        if (result != null) {
            if (result.isSucceed()) {
                serverMeasureLocations = result.getData();
                // An empty list shows a toast but is still returned below, not null, so the
                // caller's size check reports the count error; a null list returns null.
                if (serverMeasureLocations != null && serverMeasureLocations.size() > 0) {
                    return serverMeasureLocations;
                } else {
                    String msg = res.getString(R.string.get_measurement_locations) + res.getString(R.string.error_un_know);
                    ToastUtils.showMsg(OneSensorSecondActivity.this, msg, Toast.LENGTH_LONG);
                    ThreadUtils.threadSleepOneSecond();
                }
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int code = error.getCode();
                String errorMsg;
                // Only 500 has its own message; other codes use the measurement-locations
                // unknown-error text and are reported through LogUtils.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    errorMsg = res.getString(R.string.get_measurement_locations) + res.getString(R.string.error_un_know);//未知错误信息
                }
                ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                //上报错误信息
                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            String msg = res.getString(R.string.get_measurement_locations) + res.getString(R.string.error_un_know);
            ToastUtils.showMsg(OneSensorSecondActivity.this, msg, Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return serverMeasureLocations;
    }

    // 提交创建的机械主机到服务器
    private Machine postMachineToServer(String token, Machine machine) throws MySocketTimeoutException {
        //参数为null或空时提示请求错误
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return null;
        }
        String siteId = this.siteId; //目标站点Id
        MachineServiceImpl machineService = new MachineServiceImpl();
        String url = "https://api.sample-host.example/api/companies/" + siteId + "/machineSets";
        // The Machine passed in through IntentUtils is posted as is to the site's machine-set
        // collection.
        Result<Machine> result = machineService.addMachine(url, machine, token);
        if (result != null) {
            if (result.isSucceed()) {
                Machine serverMachine = result.getData();
                // A successful call without data shows a toast and returns null, which the worker
                // turns into the save-machine-failed Error.
                if (serverMachine == null) {
                    ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.error_machine_not_exist_462), Toast.LENGTH_LONG);
                }
                return serverMachine;
            } else {
                com.landetix.mpd.entity.utils.Error error = result.getError();
                int code = error.getCode();
                String errorMsg;
                // 500, the service code 462 and 400 each map to their own message; anything else
                // shows the add-machine unknown-error text, and all are reported through LogUtils.
                if (HttpURLConnection.HTTP_INTERNAL_ERROR == code) {
                    errorMsg = res.getString(R.string.error_http_500_internal_server_error);
                } else if (462 == code) {
                    errorMsg = res.getString(R.string.error_machine_exists_462);
                } else if (HttpURLConnection.HTTP_BAD_REQUEST == code) {
                    errorMsg = res.getString(R.string.error_machine_length_400);
                } else {
                    errorMsg = res.getString(R.string.add_machine) + res.getString(R.string.error_un_know);//未知错误信息
                }
                ToastUtils.showMsg(OneSensorSecondActivity.this, errorMsg, Toast.LENGTH_LONG);
                //上报错误信息
                String errorMessage = LogUtils.getErrorMessage(error.toString());
                LogUtils.sendToServer(errorMessage);
                ThreadUtils.threadSleepOneSecond();
            }
        } else {
            ToastUtils.showMsg(OneSensorSecondActivity.this, res.getString(R.string.error_add_machine_failed), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
        }
        return null;
    }

    // 主线程，提交数据返回信息handler
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            String message = (String) msg.obj;
            if (what == SensorActivityMessage.Loading.ordinal()) {
                // Loading messages only change the dialog text, and they are sent only after
                // initDialog has set txtLoading on the Finish path.
                if (message != null && !message.isEmpty()){
                    txtLoading.setText(message);
                }
            } else if (what == SensorActivityMessage.Success.ordinal()) {
                if (message != null && !message.isEmpty())
                    ToastUtils.showMsg(OneSensorSecondActivity.this, message, Toast.LENGTH_LONG);
                // Success closes the dialog, opens MainActivity with the same siteId and then
                // finishes every tracked activity, including this one.
                dismissDialog();
                Intent intent = new Intent(OneSensorSecondActivity.this, MainActivity.class);
                intent.putExtra("siteId", siteId);
                startActivity(intent);
                CloseActivityUtils.finishAllActivity();
            } else if (what == SensorActivityMessage.Error.ordinal()) {
                if (message != null && !message.isEmpty())
                    ToastUtils.showMsg(OneSensorSecondActivity.this, message, Toast.LENGTH_LONG);
                // Error closes the dialog but keeps this screen and its input, so Finish can be
                // pressed again.
                dismissDialog();
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes this screen from the tracked list once it is destroyed, whichever path finished
        // it.
        super.onDestroy();
        //关闭活动
        CloseActivityUtils.removeActivity(OneSensorSecondActivity.this);
    }
}
