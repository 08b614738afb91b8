/*
 * Collects machine details in a form, checks them, builds a Machine holding a Motor and a Fan, and
 * starts one of three sensor screens depending on the chosen sensor count. The site id and region
 * names come from the launching intent, and a popup list lets the user pick the department from
 * those names. Spinner listeners store the category, structure and pole number in fields that
 * goToSensor reads later. Changing the sensor count clears the shared sensor data in SensorUtils,
 * and goToSensor creates it only when none exists. Photo results from the TakePhoto base class are
 * shown in the custom machine image.
 */
package com.landetix.mpd.ui.structure.machine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.machine.BaseComponent;
import com.landetix.mpd.entity.machine.Fan;
import com.landetix.mpd.entity.machine.Machine;
import com.landetix.mpd.entity.machine.Motor;
import com.landetix.mpd.ui.structure.sensor.FourSensorsFirstActivity;
import com.landetix.mpd.ui.structure.sensor.OneSensorSecondActivity;
import com.landetix.mpd.ui.structure.sensor.TwoSensorsSecondActivity;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.ContextWrapperUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.CustomHelperUtils;
import com.landetix.mpd.utils.data.SensorUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.devio.takephoto.app.TakePhotoActivity;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;

/**
 * Extends TakePhotoActivity so getTakePhoto() and the takeSuccess, takeFail and takeCancel
 * callbacks are available for the custom machine picture.
 */
public class MachineActivity extends TakePhotoActivity {
    private Toolbar toolbar;
    private LinearLayout llTop, llBottom, llUploadImage, llRoot;
    private EditText editTextMachineName, editTextDepartment, editTextPower, editTextBladeNumber,  editTextVariableSpeedFrom, editTextVariableSpeedTo;
    private Spinner spinnerPoleNumber, spinnerCategory, spinnerStructure;
    private RadioGroup rgSensorCount, rgVariableFrequency;
    private RadioButton rbFourSensor, rbTwoSensor, rbOneSensor;
    private Button btnNext, btnFinish;
    private PopupWindow popupWindow;
    private CustomHelperUtils customHelperUtils;
    private Resources res;
    /**
     * category, structure and poleNumberStr are set only by spinner selection events, not read
     * from the views at submit time, so goToSensor uses the last selection reported.
     */
    private String selectedRegionName, siteId, poleNumberStr, category, structure;
    private TextView txtRequired;
    /**
     * Starts empty and is replaced only by a non-empty list from the intent; the dropdown adapter
     * and the popup height both depend on it.
     */
    private ArrayList<String> regionNames = new ArrayList<>();
    private ListView listView;
    /**
     * Starts true, so until rd_no is checked the pole number is required and the components are
     * built as variable frequency.
     */
    private boolean variableFreq = true;
    /**
     * Set in goToSensor from whichever sensor radio button is checked and stored in the Machine.
     */
    private int plannedSensorCount;
    private ScrollView mScrollview;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextWrapperUtils.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so CloseActivityUtils holds this activity only
        // while it is alive.
        CloseActivityUtils.addActivity(this);
        View view = LayoutInflater.from(this).inflate(R.layout.machine_activity, null);
        setContentView(view);

        // Bound to the inflated root view; onClick forwards clicks to it together with the photo
        // helper.
        customHelperUtils = CustomHelperUtils.of(view);
        res = getResources();

        //get site id & selected region from previous page
        Intent intent = getIntent();
        siteId = intent.getStringExtra("siteId");
        selectedRegionName = intent.getStringExtra("selectedRegionName");
        ArrayList<String> regionNames_temp = intent.getStringArrayListExtra("regionNames");
        // A missing or empty list keeps the empty default instead of replacing it with null.
        if (regionNames_temp != null && regionNames_temp.size() > 0)
            regionNames = regionNames_temp;

        // Must run after regionNames is set, because initComponent builds the dropdown adapter
        // over that list.
        initComponent();
    }

    /**
     * Every click routed here is passed to CustomHelperUtils along with the TakePhoto instance.
     */
    public void onClick(View v) {
        customHelperUtils.onClick(v, getTakePhoto());
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        showImg(result.getImages());
    }

    private void showImg(ArrayList<TImage> images) {
        // Only the first image is shown, loaded from its compressed file; an empty result leaves
        // the image view unchanged.
        if (images.size() > 0) {
            TImage image = images.get(0);
            ImageView imgSetting = findViewById(R.id.img_custom_machine);
            Glide.with(this).load(new File(image.getCompressPath())).into(imgSetting);
        }
    }

    private void initComponent() {

        mScrollview = findViewById(R.id.mScrollview);
        //toolbar
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.btn_back);
        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setText(res.getString(R.string.add_machine_info));

        editTextMachineName = findViewById(R.id.editText_machine_name);
        editTextDepartment = findViewById(R.id.editText_department);

        // Pre-fills the department with the region chosen on the previous page, when one was
        // passed.
        if (selectedRegionName != null && !selectedRegionName.isEmpty())
            editTextDepartment.setText(selectedRegionName);

        editTextPower = findViewById(R.id.editText_power);
        spinnerPoleNumber = findViewById(R.id.spinner_pole_number);
        editTextBladeNumber = findViewById(R.id.editText_blade_number);
        editTextVariableSpeedFrom = findViewById(R.id.editText_variable_speed_from);
        editTextVariableSpeedTo = findViewById(R.id.editText_variable_speed_to);
        spinnerCategory = findViewById(R.id.spinner_category);

        String[] categories = res.getStringArray(R.array.category);
        ArrayAdapter categoryAdapter = new ArrayAdapter(this, R.layout.custom_spiner_text_item, categories);
        spinnerCategory.setAdapter(categoryAdapter);

        spinnerStructure = findViewById(R.id.spinner_structure);

        String[] structures = res.getStringArray(R.array.structure);
        ArrayAdapter structureAdapter = new ArrayAdapter(this, R.layout.custom_spiner_text_item, structures);
        spinnerStructure.setAdapter(structureAdapter);

        rgSensorCount = findViewById(R.id.rg_sensor_count);
        rbFourSensor = findViewById(R.id.rd_four_sensor);
        rbTwoSensor = findViewById(R.id.rd_two_sensor);
        rbOneSensor = findViewById(R.id.rd_one_sensor);
        btnNext = findViewById(R.id.btn_next);
        btnFinish = findViewById(R.id.btn_finish);
        llTop = findViewById(R.id.ll_top);
        llBottom = findViewById(R.id.ll_bottom);
        llUploadImage = findViewById(R.id.ll_upload_image);

        //list view
        DropdownAdapter adapter = new DropdownAdapter(MachineActivity.this, regionNames);
        // This ListView is not part of the layout; it becomes the content of the popup created in
        // showRegionPopupWindow.
        listView = new ListView(MachineActivity.this);
        listView.setAdapter(adapter);

        rgVariableFrequency = findViewById(R.id.rg_variable_frequency);
        txtRequired = findViewById(R.id.txt_required);

        llRoot = findViewById(R.id.ll_root);

        // Listeners are attached last, after every view they touch has been looked up.
        initClickListener();
    }

    private void checkValid(String value) {
        ToastUtils.showMsg(this, value, Toast.LENGTH_LONG);
    }

    /**
     * Joins the strings of all given ids with no separator and inserts them into the
     * editText_isEmpty format, so the two speed checks produce one label built from both ids. With
     * no ids no message is shown.
     */
    private void checkEmpty(int... ids) {
        StringBuilder stringBuilder = new StringBuilder();
        if (ids != null && ids.length > 0) {
            for(int i : ids){
                stringBuilder.append(res.getString(i));
            }
            String errorMsg = String.format(res.getString(R.string.editText_isEmpty), stringBuilder);
            checkValid(errorMsg);
        }

    }

    /**
     * Shows the minimum-length message for the field named by the given string id.
     */
    private void checkLength(int intId) {
        String keyStr = res.getString(intId);
        String errorMsg = String.format(res.getString(R.string.editText_length_less_than_two), keyStr);
        checkValid(errorMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a held back key opens the dialog, so holding the key does not
        // stack dialogs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialog();
        }
        return false;
    }

    //return to previous page, use AlertDialog to check cancel previous page or not
    private void showDialog() {
        // Confirm finishes this activity; cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(res.getString(R.string.confirm_back))
                .setTitle(res.getString(R.string.info))
                .setIcon(R.drawable.info)
                .setPositiveButton(res.getString(R.string.txt_confirm), (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .setNegativeButton(res.getString(R.string.txt_cancel), (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private void goToSensor() {
        //check if input is valid
        String machineName = editTextMachineName.getText().toString().trim();
        String department = editTextDepartment.getText().toString().trim();
        String powerStr = editTextPower.getText().toString().trim();
        String bladeNumberStr = editTextBladeNumber.getText().toString().trim();
        String variableSpeedFromStr = editTextVariableSpeedFrom.getText().toString().trim();
        String variableSpeedToStr = editTextVariableSpeedTo.getText().toString().trim();

        // The pole number comes from the spinner field, not from a text field like the other
        // values.
        if (!isValidation(machineName, department, powerStr, poleNumberStr, variableSpeedFromStr, variableSpeedToStr)){
            return;
        }

        // The entered power is multiplied by 1000, so an input of 15 becomes 15000.
        int power = Integer.parseInt(powerStr) * 1000;
        // Pole and blade numbers fall back to 0 when empty; the blade number is not checked by
        // isValidation.
        int poleNumber = poleNumberStr.isEmpty() ? 0 : Integer.parseInt(poleNumberStr);
        int bladeNumber = bladeNumberStr.isEmpty() ? 0 : Integer.parseInt(bladeNumberStr);
        int variableSpeedFrom = Integer.parseInt(variableSpeedFromStr);
        int variableSpeedTo = Integer.parseInt(variableSpeedToStr);
        // The same fixed ratio is given to both the motor and the fan.
        double ratio = 0.05;

        Intent intent = null;
        // The checked button decides both the target screen and the count. Sensor data is created
        // only when SensorUtils holds none, so data kept from an earlier pass with the same count
        // is reused; changing the count clears it through the group listener.
        if (rbFourSensor.isChecked()) {
            plannedSensorCount = 4;
            intent = new Intent(this, FourSensorsFirstActivity.class);
            if (SensorUtils.getSensors() == null) {
                SensorUtils.initSensors(4);
            }
        } else if (rbTwoSensor.isChecked()) {
            plannedSensorCount = 2;
            intent = new Intent(this, TwoSensorsSecondActivity.class);
            if (SensorUtils.getSensors() == null) {
                SensorUtils.initSensors(2);
            }
        } else if (rbOneSensor.isChecked()) {
            plannedSensorCount = 1;
            intent = new Intent(this, OneSensorSecondActivity.class);
            if (SensorUtils.getSensors() == null) {
                SensorUtils.initSensors(1);
            }
        }
        // Motor and fan share the power, frequency flag, speed range and ratio; the motor also
        // takes the pole number and the fan the blade number.
        Motor motor = new Motor("Motor", power, variableFreq, variableSpeedFrom, variableSpeedTo, ratio, poleNumber);
        // The fan type is the category with "Set" removed, so PumpSet gives Pump and FanSet gives
        // Fan.
        Fan fan = new Fan(category.replace("Set", ""), power, variableFreq, variableSpeedFrom, variableSpeedTo, ratio, bladeNumber);
        List<BaseComponent> arrayList = new ArrayList();
        arrayList.add(motor);
        arrayList.add(fan);
        Machine machine = new Machine(machineName, machineName, category, structure , department, plannedSensorCount, arrayList);

        //intent to sensor activity
        intent.putExtra("siteId", siteId);
        intent.putExtra("category",category);
        intent.putExtra("structure",structure);
        // The Machine is not put into the intent; it is handed over through the IntentUtils
        // singleton just before the next screen starts.
        IntentUtils.getInstance().putObjectExtra(machine);
        startActivity(intent);
    }

    private void initClickListener() {

        // Any change of sensor count discards sensor data built for the previous count.
        rgSensorCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // clear
                SensorUtils.clearSensors();
            }
        });

        // Scrolls to the bottom, focuses the power field and, on API 23 and up, asks for the soft
        // keyboard. Returning true consumes the touch, so the field's own touch handling does not
        // run.
        editTextPower.setOnTouchListener((v, e) -> {
            mScrollview.fullScroll(ScrollView.FOCUS_DOWN);
            editTextPower.requestFocus();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editTextPower,InputMethodManager.SHOW_IMPLICIT);
            }
            return true;
        });

        toolbar.setNavigationOnClickListener(view -> {
            // isFastDoubleClick filters rapid repeated taps so only one dialog opens.
            if (!CalculateUtils.isFastDoubleClick()) {
                showDialog();
            }
        });

        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] categories = res.getStringArray(R.array.category);
                String value = parent.getItemAtPosition(position).toString();
                // Only the first category entry maps to PumpSet; every other entry, including a
                // third one, maps to FanSet.
                category = categories[0].equals(value) ? "PumpSet" : "FanSet";

                llTop.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.VISIBLE);
                llUploadImage.setVisibility(View.GONE);
                // When there are exactly three categories, the third hides both input sections and
                // shows the image upload section; any other choice restores the sections set just
                // above.
                if (categories.length == 3 && value.equals(categories[2])) {
                    llTop.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                    llUploadImage.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerStructure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String[] structures = res.getStringArray(R.array.structure);
                Object value = parent.getItemAtPosition(position);
                // The first structure entry maps to Horizontal and every other entry to Vertical.
                structure = structures[0].equals(value) ? "Horizontal" : "Vertical";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerPoleNumber.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                poleNumberStr = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //button "next"
        btnNext.setOnClickListener(view -> {
            if (!CalculateUtils.isFastDoubleClick()) {
                goToSensor();
            }
        });

        // Finish closes the page directly, without the confirmation dialog used for back.
        btnFinish.setOnClickListener(view -> finish());

        //department edit text
        editTextDepartment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus opens the region popup; losing focus closes it if it is showing.
                if (hasFocus) {
                    showRegionPopupWindow();
                } else {
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
            }
        });

        rgVariableFrequency.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Besides setting the flag, the choice shows or hides the required marker,
                // matching the pole number check in isValidation.
                switch(i)
                {
                    case R.id.rd_yes:
                        txtRequired.setVisibility(View.VISIBLE);
                        variableFreq = true;
                        break;
                    case R.id.rd_no:
                        txtRequired.setVisibility(View.GONE);
                        variableFreq = false;
                        break;
                }
            }
        });

        // Touching the root hides the soft keyboard; returning false lets the touch continue to
        // other handlers.
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return false;
            }
        });

        // A first tap on an unfocused field is handled by the focus listener; this handles later
        // taps while it has focus, each toggling the popup.
        editTextDepartment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRegionPopupWindow();
            }
        });
    }


    /**
     * The popup is created on first use with the field's width and a height of field height times
     * region count times 2, so a 50 px field with 3 regions gives 300 px. The size is fixed at
     * creation; later calls only toggle showing and hiding.
     */
    private void showRegionPopupWindow() {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(listView, editTextDepartment.getWidth(), editTextDepartment.getHeight() * regionNames.size() * 2);
            popupWindow.showAsDropDown(editTextDepartment);
        } else {
            //Check if pop up window active,close pop up window
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                //show pop up window
                popupWindow.showAsDropDown(editTextDepartment);
            }
        }
    }

    //close drop down menu
    @Override
    protected void onStop() {
        super.onStop();
        // Closes the dropdown when the page is no longer visible.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so each attempt shows one toast. Name and
     * department need at least two characters, the pole number is required only when variableFreq
     * is true, and both speeds must be present with from not above to: 1500 to 1000 fails, 1000 to
     * 1000 passes.
     */
    private boolean isValidation(String machineName, String department, String powerStr, String poleNumerStr, String variableSpeedFrom, String variableSpeedTo) {
        if (machineName.isEmpty()) {
            checkEmpty(R.string.txt_machine_name);
            return false;
        }
        if (machineName.length() < 2) {
            checkLength(R.string.txt_machine_name);
            return false;
        }
        if (department.isEmpty()) {
            checkEmpty(R.string.txt_region);
            return false;
        }
        if (department.length() < 2) {
            checkLength(R.string.txt_region);
            return false;
        }
        if (powerStr.isEmpty()) {
            checkEmpty(R.string.txt_power);
            return false;
        }

        if (variableFreq && poleNumerStr.isEmpty()) {
            checkEmpty(R.string.txt_pole_number);
            return false;
        }
        if (variableSpeedFrom.isEmpty()) {
            checkEmpty(R.string.txt_speed_from, R.string.txt_working_speed);
            return false;
        }
        if (variableSpeedTo.isEmpty()) {
            checkEmpty(R.string.txt_speed_to, R.string.txt_working_speed);
            return false;
        }

        int speed_from = Integer.parseInt(variableSpeedFrom);
        int speed_to = Integer.parseInt(variableSpeedTo);
        if (speed_from > speed_to) {
            checkValid(res.getString(R.string.txt_speed_invalid));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CloseActivityUtils.removeActivity(this);
    }

    /**
     * An inner class so rows can write to the activity's department field and popup.
     */
    class DropdownAdapter extends BaseAdapter {

        private Context context;
        private List<String> list;
        private LayoutInflater layoutInflater;
        private TextView content;

        public DropdownAdapter(Context context, List<String> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.dropdown_list_row, null);
            content = view.findViewById(R.id.text_row);

            final String editContent = list.get(position);
            content.setText(list.get(position));

            //set click listener
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editTextDepartment.setText(editContent);
                    popupWindow.dismiss();
                }
            });
            return view;
        }
    }
}
