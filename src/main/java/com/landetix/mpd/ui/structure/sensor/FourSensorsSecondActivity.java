/*
 * Collects the second of four sensors for a machine: the serial number, three axis directions with
 * their descriptions, and an optional rolling bearing, all stored in slot 1 of the shared list
 * returned by SensorUtils.getSensors(). onCreate reads the intent extras and the machine held by
 * the IntentUtils singleton, builds the views and listeners, then refills the form from slot 1 if
 * the list holds four sensors. Next validates the serial locally and against the remote status
 * service, normalises the bearing figures, replaces slot 1 and starts FourSensorsThirdActivity
 * with the same extras. Previous, the toolbar back arrow and the back key all save the raw form
 * into slot 1 without validation before finishing. A camera-permission request and a QR scan
 * result can fill the serial field.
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

public class FourSensorsSecondActivity extends AppCompatActivity {

    /**
     * Pick the machine image in setImage and are passed unchanged to the next step.
     */
    private String category;
    private String structure;
    private Toolbar toolbar;
    private Resources res;

    private TextView txtSnExist;
    /**
     * The X, Y and Z text fields hold free-text descriptions, while the matching spinners supply
     * the direction codes.
     */
    private EditText editTextSensorSn,editTextSensorX,editTextSensorY,editTextSensorZ,
            editTextBearingManufactureName,editTextBearingType,editTextBearingBpfi,
            editTextBearingBpfo,editTextBearingBsf,editTextBearingFtf;
    private Spinner spinnerSensorX, spinnerSensorY, spinnerSensorZ;
    private Button btnPrevious, btnNext;
    private ImageView imgScan;
    private ScrollView mScrollview;
    private CheckBox ckBearing;
    private LinearLayout llBearingInfo, llRoot;
    private RadioGroup rgBearing;
    /**
     * Bearing list built by the Next button; it is reset to null on each press, so a sensor
     * without bearing data gets a null list rather than an empty one.
     */
    private List<RollingBearing> rollingBearings;
    /**
     * Direction codes produced by SensorUtils.parseDirection; they start as array entries 0, 1 and
     * 2 and change only when a spinner selection maps to a known entry.
     */
    private String directionX, directionY, directionZ;
    private String siteId;
    private Machine machine;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every later resource lookup, including the res field, goes through the context returned
        // by ContextWrapperUtils.wrap.
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: res and the extras must be set before initComponent, because
        // setImage and the toolbar title read them; initComponent must finish before initData,
        // which writes into its views.
        setContentView(R.layout.sensor_activity);

        //添加activity到activity集中处理的工具类中
        CloseActivityUtils.addActivity(this);

        res = this.getResources();

        Intent intent = getIntent();
        siteId = intent.getStringExtra("siteId");
        category = intent.getStringExtra("category");
        structure = intent.getStringExtra("structure");
        // The machine travels through the IntentUtils singleton rather than the intent, and it is
        // put back the same way before the next step starts.
        machine = (Machine)IntentUtils.getInstance().getObjectExtra();

        initComponent();

        initData();
    }

    /**
     * Refills the form only when the shared list holds exactly four entries and slot 1 is not
     * null; otherwise the defaults set in initComponent stay.
     */
    private void initData(){
        List<Sensor> sensors = SensorUtils.getSensors();
        if(sensors!=null && sensors.size()==4){
            Sensor sensor_middle = sensors.get(1);
            if(sensor_middle!=null){
                boolean ck_bearing = sensor_middle.isBearingChecked();
                // The checked-change listener is already attached, so this call also shows or
                // hides the bearing panel to match.
                ckBearing.setChecked(ck_bearing);
                // Setting the text fires the serial TextWatcher, so the duplicate warning against
                // slot 0 is refreshed straight away.
                editTextSensorSn.setText(sensor_middle.getSensorSn());
                Direction _x = sensor_middle.getX();
                String xCode = _x.getCode();
                Direction _y = sensor_middle.getY();
                String yCode = _y.getCode();
                Direction _z = sensor_middle.getZ();
                String zCode = _z.getCode();
                editTextSensorX.setText(_x.getDescription());
                editTextSensorY.setText(_y.getDescription());
                editTextSensorZ.setText(_z.getDescription());
                // These calls run after initComponent's default selections (0, 1, 2), so they
                // overwrite them with the stored codes.
                SensorUtils.parseDirection(xCode,spinnerSensorX);
                SensorUtils.parseDirection(yCode,spinnerSensorY);
                SensorUtils.parseDirection(zCode,spinnerSensorZ);

                // Shadows the field of the same name; only the first stored bearing is shown, even
                // if the list holds more.
                List<RollingBearing> rollingBearings = sensor_middle.getRollingBearings();
                if(rollingBearings!=null && rollingBearings.size()>0){
                    RollingBearing rollingBearing = rollingBearings.get(0);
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

    private void initComponent(){
        imgScan = findViewById(R.id.img_scan);
        ckBearing = findViewById(R.id.ck_bearing);
        llBearingInfo = findViewById(R.id.ll_bearing_info);
        mScrollview = findViewById(R.id.mScrollview);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txt_toolbar_title = findViewById(R.id.txt_toolbar_title);
        txt_toolbar_title.setText(res.getString(R.string.add_sensor_info));

        ImageView img_machine = findViewById(R.id.image_view_machine);
        setImage(img_machine,category,structure);

        txtSnExist = this.findViewById(R.id.txt_sn_exist);
        editTextSensorSn = this.findViewById(R.id.editText_sensor_sn);
        editTextSensorX = this.findViewById(R.id.editText_sensor_x);
        editTextSensorY = this.findViewById(R.id.editText_sensor_y);
        editTextSensorZ = this.findViewById(R.id.editText_sensor_z);
        editTextBearingManufactureName = this.findViewById(R.id.editText_bearing_manufacture_name);
        editTextBearingType = this.findViewById(R.id.editText_bearing_type);
        editTextBearingBpfi = this.findViewById(R.id.editText_bearing_bpfi);
        editTextBearingBpfo = this.findViewById(R.id.editText_bearing_bpfo);
        editTextBearingBsf = this.findViewById(R.id.editText_bearing_bsf);
        editTextBearingFtf = this.findViewById(R.id.editText_bearing_ftf);

        // The same direction array feeds all three spinners; getDirection reads it again and
        // expects exactly three entries.
        String[] direction = res.getStringArray(R.array.sensor_direction);

        spinnerSensorX = this.findViewById(R.id.spinner_sensor_x);
        setSpinnerStyle(direction,spinnerSensorX);
        // The selection is made before any item listener is attached, so the direction field is
        // set by hand on the next line to keep it in step with the spinner.
        spinnerSensorX.setSelection(0, true);
        directionX = SensorUtils.parseDirection(direction[0],this);

        spinnerSensorY = this.findViewById(R.id.spinner_sensor_y);
        setSpinnerStyle(direction,spinnerSensorY);
        spinnerSensorY.setSelection(1, true);
        directionY = SensorUtils.parseDirection(direction[1],this);

        spinnerSensorZ = this.findViewById(R.id.spinner_sensor_z);
        setSpinnerStyle(direction,spinnerSensorZ);
        spinnerSensorZ.setSelection(2, true);
        directionZ = SensorUtils.parseDirection(direction[2],this);

        btnPrevious = this.findViewById(R.id.btn_previous);
        btnNext = this.findViewById(R.id.btn_next);
        Button btnFinish = this.findViewById(R.id.btn_finish);
        // This step has no Finish button; the form moves on only through Next.
        btnFinish.setVisibility(View.GONE);

        rgBearing = findViewById(R.id.rg_bearing);

        llRoot = this.findViewById(R.id.ll_root);

        initClickListener();
    }

    /**
     * Binds the direction labels to the spinner through the custom item layout; each spinner gets
     * its own adapter.
     */
    private void setSpinnerStyle(String[] direction,Spinner spinnerDirection){
        ArrayAdapter<String> direction_adapter = new ArrayAdapter<String>(this,
                R.layout.custom_spiner_text_item, direction);
        spinnerDirection.setAdapter(direction_adapter);
    }

    /**
     * Also sets the sensor position title. Only four category and structure pairs (PumpSet or
     * FanSet, Horizontal or Vertical) choose an image; any other pair, including null extras,
     * leaves the layout's own image in place.
     */
    private void setImage(ImageView img_machine,String category, String structure){
        TextView txtMotorDE = this.findViewById(R.id.txt_sensor_position_title);
        txtMotorDE.setText(res.getString(R.string.txt_motor_de));
        Integer img = null;
        if("PumpSet".equals(category)&&"Horizontal".equals(structure)){
            img = R.drawable.h_pump_2;
        }
        if("PumpSet".equals(category)&&"Vertical".equals(structure)){
            img = R.drawable.v_pump_2;
        }
        if("FanSet".equals(category)&&"Horizontal".equals(structure)){
            img = R.drawable.h_fan_2;
        }
        if("FanSet".equals(category)&&"Vertical".equals(structure)){
            img = R.drawable.v_fan_2;
        }
        if(img!=null) img_machine.setImageResource(img);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //如果返回键按下
        if( (keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0) )
        {
            showDialog();
        }
        // Returns false for every key, and super.onKeyDown is not called.
        return false;
    }

    /**
     * Asks for confirmation before leaving; on confirm the current input is saved to slot 1 with
     * no validation, so going back never loses what was typed.
     */
    private void showDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(FourSensorsSecondActivity.this);
        builder.setMessage(res.getString(R.string.confirm_back))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info);
        builder.setPositiveButton(res.getString(R.string.txt_confirm), (dialog, id) -> {
            dialog.dismiss();
            //保存临时数据
            saveTempData();
            finish();
        });
        builder.setNegativeButton(res.getString(R.string.txt_cancel), (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void initClickListener(){

        imgScan.setOnClickListener(v -> startQrCode());

        ckBearing.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isChecked){
                llBearingInfo.setVisibility(View.VISIBLE);
            }else{
                llBearingInfo.setVisibility(View.GONE);
            }
        });

        // Returning true consumes the touch, so the field's own touch handling does not run;
        // instead the form scrolls to the bottom, the field takes focus, and on API 23 and later
        // the soft keyboard is requested.
        editTextBearingManufactureName.setOnTouchListener((v, event) -> {
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextBearingManufactureName.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                InputMethodManager imm = (InputMethodManager) FourSensorsSecondActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextBearingManufactureName, InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });

        // 顶部 栏中返回按钮的点击事件，返回上一步
        toolbar.setNavigationOnClickListener(v -> {
            // CalculateUtils.isFastDoubleClick filters rapid repeat taps so that only one dialog
            // opens.
            if (!CalculateUtils.isFastDoubleClick()) {
                showDialog();
            }
        });

        editTextSensorSn.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every edit, including a scan result or the refill in initData, re-runs the
                // duplicate check; the boolean it returns is ignored here, since only the warning
                // text matters.
                checkSensorExist(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        spinnerSensorX.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // getDirection returns null when the array does not hold three entries or nothing
                // matches; in that case the previous code is kept.
                String str = getDirection(parent,position);
                if(str!=null){
                    directionX = str;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        spinnerSensorY.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String str = getDirection(parent,position);
                if(str!=null){
                    directionY = str;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        spinnerSensorZ.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                String str = getDirection(parent,position);
                if(str!=null){
                    directionZ = str;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存临时数据
                saveTempData();
                finish();
            }
        });

        btnNext.setOnClickListener(v -> {
            // Double-tap guard; without it a second tap could start the remote check and the next
            // activity twice.
            if(!CalculateUtils.isFastDoubleClick()){
                String sensorSn = editTextSensorSn.getText().toString().trim();
                String x = editTextSensorX.getText().toString().trim();
                String y = editTextSensorY.getText().toString().trim();
                String z = editTextSensorZ.getText().toString().trim();
                String bearingManufactureName = editTextBearingManufactureName.getText().toString().trim();
                String bearingModel = editTextBearingType.getText().toString().trim();
                String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
                String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
                String bearingBsf = editTextBearingBsf.getText().toString().trim();
                String bearingFtf = editTextBearingFtf.getText().toString().trim();

                RollingBearing rollingBearing;

                // Runs before any bearing handling; a failing serial stops the whole press, and
                // the feedback is shown by isValidation.
                if(!isValidation(sensorSn,bearingManufactureName,bearingModel,bearingBpfi,bearingBpfo,bearingBsf,bearingFtf)){
                    return;
                }
                // Reset on every press so that a bearing from an earlier press does not carry over
                // when the box is unchecked or all bearing fields are empty.
                rollingBearings = null;
                // When the box is unchecked, the bearing fields are ignored entirely and the
                // sensor gets a null bearing list.
                if(ckBearing.isChecked()){
                    if(bearingManufactureName.isEmpty() || bearingModel.isEmpty() ||
                            bearingBpfi.isEmpty() || bearingBpfo.isEmpty() || bearingBsf.isEmpty() ||
                            bearingFtf.isEmpty()){
                        // All six bearing fields empty is treated as no bearing, leaving the list
                        // null; only a partial entry is refused with the bearing-info message.
                        if(bearingManufactureName.isEmpty() && bearingModel.isEmpty() && bearingBpfi.isEmpty() &&
                                bearingBpfo.isEmpty() && bearingBsf.isEmpty() && bearingFtf.isEmpty()){
                            rollingBearing = null;
                        }else{
                            ToastUtils.showMsg(this, res.getString(R.string.txt_bearing_info_check), Toast.LENGTH_LONG);
                            ThreadUtils.threadSleepOneSecond();
                            return;
                        }
                    }else{
                        // Each frequency is normalised the same way, using the dot position in the
                        // raw text: with no dot, ".0" is appended; unless the dot is at index 1,
                        // leading zeros that are followed by a digit are stripped. So "0012"
                        // becomes "12.0", "00.5" becomes "0.5", "0.5" and "5.25" stay as they are,
                        // and "0" becomes "0.0" because the regex needs a digit after the zero.
                        int indexOfDot = bearingBpfi.indexOf(".");
                        if(indexOfDot==-1){
                            bearingBpfi = bearingBpfi + ".0";
                        }
                        if(indexOfDot!=1){
                            bearingBpfi = bearingBpfi.replaceFirst("^0+(?=\\d)",""); // 去除字符串前面多余的0
                        }
                        indexOfDot = bearingBpfo.indexOf(".");
                        if(indexOfDot==-1){
                            bearingBpfo = bearingBpfo + ".0";
                        }
                        if(indexOfDot!=1){
                            bearingBpfo = bearingBpfo.replaceFirst("^0+(?=\\d)",""); // 去除字符串前面多余的0
                        }
                        indexOfDot = bearingBsf.indexOf(".");
                        if(indexOfDot==-1){
                            bearingBsf = bearingBsf + ".0";
                        }
                        if(indexOfDot!=1){
                            bearingBsf = bearingBsf.replaceFirst("^0+(?=\\d)",""); // 去除字符串前面多余的0
                        }
                        indexOfDot = bearingFtf.indexOf(".");
                        if(indexOfDot==-1){
                            bearingFtf = bearingFtf + ".0";
                        }
                        if(indexOfDot!=1){
                            bearingFtf = bearingFtf.replaceFirst("^0+(?=\\d)",""); // 去除字符串前面多余的0
                        }
                        rollingBearing = new RollingBearing(bearingManufactureName,bearingModel,bearingBpfi,bearingBpfo,bearingBsf,bearingFtf);
                        rollingBearings = new ArrayList<RollingBearing>();
                        rollingBearings.add(rollingBearing);
                    }
                }
                //初始化Sensor和Direction对象
                Direction dx = new Direction(directionX,x,true,true);
                Direction dy = new Direction(directionY,y,true,true);
                Direction dz = new Direction(directionZ,z,true,true);
                Sensor sensor = new Sensor(sensorSn,dx,dy,dz,rollingBearings);
                List<Sensor> sensors = SensorUtils.getSensors();
                // Replaces the second slot of the shared list in place; the earlier and later
                // steps work on the same list object.
                sensors.set(1,sensor);
                Intent intent = new Intent(FourSensorsSecondActivity.this,FourSensorsThirdActivity.class);
                intent.putExtra("category",category);
                intent.putExtra("structure",structure);
                intent.putExtra("siteId",siteId);
                // The machine is put back into the singleton before the next activity starts, so
                // FourSensorsThirdActivity can read it just as this step did in onCreate.
                IntentUtils.getInstance().putObjectExtra(machine);
                startActivity(intent);
            }
        });

        rgBearing.setOnCheckedChangeListener((radioGroup, checkedId) -> {
        });

        // Tapping outside the inputs hides the keyboard; returning false lets the touch continue,
        // so the scroll view still scrolls.
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        mScrollview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

    }

    private boolean checkSensorExist(CharSequence s) {
        return checkSensorExist(s.toString());
    }

    /**
     * Compares the serial only with slot 0, the first sensor, and only when the list holds four
     * entries; it sets or clears the warning label and returns true on a match.
     */
    private boolean checkSensorExist(String sensorSn){
        List<Sensor> sensors = SensorUtils.getSensors();
        if(sensors!=null && sensors.size()==4){
            Sensor sensor = sensors.get(0);
            if(sensor!=null && sensor.getSensorSn().equals(sensorSn)){
                txtSnExist.setText(res.getString(R.string.txt_sn_exist));
                return true;
            }else{
                txtSnExist.setText("");
            }
        }
        return false;
    }

    /**
     * 保存临时数据
     */
    private void saveTempData(){
        String sensorSn = editTextSensorSn.getText().toString().trim();
        String x = editTextSensorX.getText().toString().trim();
        String y = editTextSensorY.getText().toString().trim();
        String z = editTextSensorZ.getText().toString().trim();
        String bearingManufactureName = editTextBearingManufactureName.getText().toString().trim();
        String bearingModel = editTextBearingType.getText().toString().trim();
        String bearingBpfi = editTextBearingBpfi.getText().toString().trim();
        String bearingBpfo = editTextBearingBpfo.getText().toString().trim();
        String bearingBsf = editTextBearingBsf.getText().toString().trim();
        String bearingFtf = editTextBearingFtf.getText().toString().trim();

        RollingBearing rollingBearing = new RollingBearing(bearingManufactureName,bearingModel,bearingBpfi,bearingBpfo,bearingBsf,bearingFtf);
        List<RollingBearing> tempRollingBearings = new ArrayList<>();
        tempRollingBearings.add(rollingBearing);

        //初始化Sensor和Direction对象
        Direction dx = new Direction(directionX,x,true,true);
        Direction dy = new Direction(directionY,y,true,true);
        Direction dz = new Direction(directionZ,z,true,true);
        Sensor sensor = new Sensor(sensorSn,dx,dy,dz,tempRollingBearings);
        sensor.setBearingChecked(ckBearing.isChecked());
        List<Sensor> sensors = SensorUtils.getSensors();
        // Assumes the shared list already has a slot at index 1, the same as the Next handler.
        sensors.set(1,sensor);
    }

    /**
     * Request code 11003 marks the camera permission request and 11002 marks the scan;
     * onRequestPermissionsResult and onActivityResult match on these values.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ContextCompat.checkSelfPermission(FourSensorsSecondActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The rationale toast appears only when the system says the user has already refused
            // once; the permission is requested again either way.
            if (ActivityCompat.shouldShowRequestPermissionRationale(FourSensorsSecondActivity.this, Manifest.permission.CAMERA)) {
                ToastUtils.showMsg(FourSensorsSecondActivity.this, this.getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
            ActivityCompat.requestPermissions(FourSensorsSecondActivity.this, new String[]{Manifest.permission.CAMERA}, 11003);
        } else {
            // 打开扫描功能
            Intent startIntent = new Intent(FourSensorsSecondActivity.this, CaptureActivity.class);
            startActivityForResult(startIntent, 11002);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            // 扫描结果
            String result = b.getString("qr_scan_result");
            // The scanned text under "qr_scan_result" replaces the serial, which fires the
            // TextWatcher and its duplicate check.
            editTextSensorSn.setText(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 11003) {
            // On a grant, startQrCode is called again and now takes the scan branch; an empty
            // result array, as on a cancelled request, counts as a refusal.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // 用户已经同意该权限
                // 打开扫描功能
                startQrCode();
            } else {
                // 用户拒绝申请权限
                ToastUtils.showMsg(FourSensorsSecondActivity.this, this.getApplication().getString(R.string.open_camera_permission), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * Checks run in a fixed order and stop at the first failure: empty serial, serial shorter than
     * 8 characters, the remote status lookup, then a match with slot 0. Each failure shows its own
     * message, so a true result means the serial passed all four checks.
     */
    private boolean isValidation(String sensorSn, String bearingManufacturerName,
                                 String bearingModel, String bearingBpfi, String bearingBpfo
            , String bearingBsf, String bearingFtf){
        // 传感器序列号
        if(sensorSn.isEmpty()){
            checkEmpty(R.string.txt_sensor_sn);
            return false;
        }else if(sensorSn.length()<8){
            checkLengthLessThanEight();
            return false;
        }else{
            if(!getSensor(sensorSn)){
                return false;
            }else{
                boolean exist = checkSensorExist(sensorSn);
                if(exist){
                    ToastUtils.showMsg(this, res.getString(R.string.txt_info_sn_exist), Toast.LENGTH_LONG);
                    return false;
                }else{
                    return true;
                }
            }
        }
    }

    /**
     * Asks the sensor status service for this serial under the current siteId, using the saved
     * token. The serial is URL-encoded because it forms one path segment. Returns true only when
     * the call succeeds and carries data; a success without data returns false with no message.
     */
    private boolean getSensor(String sensorSn){
        String token = FileUtils.getToken(this);
        StringBuilder stringBuilder = new StringBuilder("https://api.vibration-monitor.example/");
        stringBuilder.append("api/companies/")
                .append(siteId).append("/sensors/").append(URLUtils.encode(sensorSn)).append("/status");
        ISensorService service = new SensorServiceImpl();
        try {
            Result<SensorStatus> result = service.getSensorStatus(stringBuilder.toString(),token);
            if(result!=null){
                if(result.isSucceed()){
                    if(result.getData()!=null){
                        return true;
                    }else{
                        return false;
                    }
                }else{
                    com.landetix.mpd.entity.utils.Error error = result.getError();
                    int code = error.getCode();
                    // Maps the service error code to a message: 404, 403 and 500 by their HTTP
                    // meanings, 1002 to the already-exists text, and any other code to the
                    // unknown-error text; the error is also sent to the log server.
                    ToastUtils.showMsg(this,(HttpURLConnection.HTTP_NOT_FOUND == code)?res.getString(R.string.error_http_404_target_object_not_exist_error):
                                    (HttpURLConnection.HTTP_FORBIDDEN == code)?res.getString(R.string.error_http_403_target_object_not_belong_to_site_error):
                                            (1002==code)?res.getString(R.string.error_http_1002_target_object_has_exist_error):
                                                    (HttpURLConnection.HTTP_INTERNAL_ERROR == code)?res.getString(R.string.error_http_500_internal_server_error):
                                                            res.getString(R.string.error_un_know)
                            ,Toast.LENGTH_LONG);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                    ThreadUtils.threadSleepOneSecond();
                    return false;
                }
            }else{
                ToastUtils.showMsg(this, res.getString(R.string.get_sensor)+
                        res.getString(R.string.error_un_know), Toast.LENGTH_LONG);
                ThreadUtils.threadSleepOneSecond();
                return false;
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
            ThreadUtils.threadSleepOneSecond();
            return false;
        }
    }

    /**
     * Loads the direction array again on each call and converts the selected label with
     * SensorUtils.parseDirection. If the array does not hold exactly three entries, it shows a
     * toast and returns null, and the caller keeps its old code.
     */
    private String getDirection(AdapterView<?> parent, int position){
        String[] direction = res.getStringArray(R.array.sensor_direction);
        if(direction!=null && direction.length==3){
            for(String value : direction){
                if(value.equals(parent.getItemAtPosition(position))){
                    return SensorUtils.parseDirection(value,this);
                }
            }
        }else{
            ToastUtils.showMsg(this,res.getString(R.string.directions_count_is_not_three), Toast.LENGTH_LONG);
        }
        return null;
    }

    /**
     * Fills the editText_isEmpty template with the label of the field given by the resource id.
     */
    private void checkEmpty(int id){
        String msg = res.getString(id);
        ToastUtils.showMsg(this,String.format(res.getString(R.string.editText_isEmpty), msg),Toast.LENGTH_LONG);
    }

    /**
     * Builds the message from the serial label and the editText_length_less_than_eight template;
     * isValidation calls it when the serial has fewer than 8 characters.
     */
    private void checkLengthLessThanEight(){
        String msg = res.getString(R.string.txt_sensor_sn);
        ToastUtils.showMsg(this,String.format(res.getString(R.string.editText_length_less_than_eight), msg),Toast.LENGTH_LONG);
    }
}
