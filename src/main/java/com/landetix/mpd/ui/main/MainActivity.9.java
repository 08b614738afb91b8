package com.landetix.mpd.ui.main;
import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.alarm.Alarm;
import com.landetix.mpd.entity.alarm.AlarmData;
import com.landetix.mpd.entity.data.eigenvalue.alarm.AlarmSeverity;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.List;

/**
 * Handles clicks from the overview, alarm, data, battery, report and me fragments. It keeps
 * separate paging state and filters for the main data pages and for the report pages.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener,
        SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener,
        ReportFragment.OnClickListener, MeFragment.OnClickListener,OverviewFragment.OnClickListener{

    private static final String TAG;
    // 内存中的数据
    private int alarmPageIndex;
    private int mechAiPageIndex;
    private Alarm alarm;                             // 报警对象
    private List<AlarmData> alarmDataList;              // 报警数据
    /**
     * The report alarm list is filtered by this severity and starts at Warning.
     */
    private AlarmSeverity currentReportMachineAlarmSeverity = AlarmSeverity.Warning;
    private int reportMechAiPageIndex;
    private int reportAlarmPageIndex;
    private int reportAlarmTotalPages;
    private Alarm reportAlarm;                             // 报表报警对象
    private List<AlarmData> reportAlarmDataList;              // 报表报警数据
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;
    private Uri cameraOutputUri;
    private Resources res;

    private ImageView uploadPicture;
    // 异常对应状态显示图标
    private ImageView alarmLevelMachineAlarmImageView;
    private ImageView measureLocationMachineAlarmImageView;
    private ImageView timeMachineAlarmImageView;

    /**
     * The report screen starts on the alarm list, while the main data screen starts on MechAi
     * (mechAiShowing = true).
     */
    private boolean reportMechAiShowing = false;
    private boolean hasClickedMachineAlarm = false;
    private boolean mechAiShowing = true;

    /**
     * 显示选择图片来源的AlertDialog
     */
    private void showImageSourceSelectDialog() {
        // Without a target view there is nothing to replace, so no dialog is shown.
        if (uploadPicture == null) {
            return;
        }

        int id = uploadPicture.getId();

        String title;

        // The dialog title depends on which picture is being changed; any other view uses the
        // generic title.
        if (id == R.id.img_profile) {
            title = res.getString(R.string.change_avatar);
        } else {
            if (id == R.id.img_logo) {
                title = res.getString(R.string.change_logo);
            } else {
                title = res.getString(R.string.change_picture);
            }
        }

        String[] choices = new String[]{ res.getString(R.string.txt_source_camera), res.getString(R.string.txt_source_photo), res.getString(R.string.txt_source_file) };

        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(choices, (dialog, which) -> {
                    // These indexes follow the order of the choices array above: 0 camera, 1
                    // gallery, 2 file.
                    switch (which) {
                        case 0: // 拍照
                            showPermissionPurposeDialog(R.string.txt_camera_purpose_title, R.string.txt_camera_purpose_msg, () -> ensureCameraPermissionThenOpen());
                            break;
                        case 1: // 从相册
                            showPermissionPurposeDialog(R.string.txt_photo_purpose_title, R.string.txt_photo_purpose_msg, () -> ensureStoragePermissionThenOpen(true));
                            break;
                        case 2: // 从文件
                            showPermissionPurposeDialog(R.string.txt_file_purpose_title, R.string.txt_file_purpose_msg, () -> ensureStoragePermissionThenOpen(false));
                            break;
                    }
                })
                .setNegativeButton(R.string.txt_cancel, null)
                .show();
    }

    /**
     * 展示权限用途说明弹窗，用户同意后继续权限申请
     */
    private void showPermissionPurposeDialog(int titleRes, int msgRes, final Runnable onAgree) {
        // The dialog cannot be dismissed by back or outside tap, so the user must agree or deny.
        // Deny only closes it and no permission is requested.
        new AlertDialog.Builder(this)
                .setTitle(titleRes)
                .setMessage(msgRes)
                .setCancelable(false)
                .setPositiveButton(R.string.txt_agree, (dialog, which) -> {
                    if (onAgree != null) {
                        onAgree.run();
                    }
                })
                .setNegativeButton(R.string.txt_deny, null)
                .show();
    }

    /**
     * 确保已授权相机权限，如无则发起请求
     */
    private void ensureCameraPermissionThenOpen() {
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (status != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.CAMERA }, 31001);
            return;
        }
        openCamera();
    }

    /**
     * 确保已授权读取外部存储权限，如无则发起请求（相册或文件）
     * @param isGallery true=相册；false=文件
     */
    private void ensureStoragePermissionThenOpen(boolean isGallery) {
        int status = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (status != PackageManager.PERMISSION_GRANTED) {
            // Gallery and file both need the same permission but use separate request codes, so
            // onRequestPermissionsResult knows which picker to open after a grant.
            int reqCode = isGallery ? 31002 : 31003;
            ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE }, reqCode);
            return;
        }
        if (isGallery) {
            openGallery();
        } else {
            openFile();
        }
    }

    /**
     * 拉起系统相机
     */
    private void openCamera() {
        try {
            // 传递一个文件输出 Uri
            File cacheDir = getExternalCacheDir();
            // A timestamped name gives each capture its own file, so an earlier photo is never
            // overwritten.
            File photo = new File(cacheDir, "upload_" + System.currentTimeMillis() + ".jpg");
            // The authority must equal the FileProvider authority declared for this package, and
            // the photo path must be one that provider shares. Otherwise getUriForFile throws, the
            // catch below logs it, and no camera opens.
            cameraOutputUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", photo);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the image to this Uri instead of returning it in
            // the result Intent, so the Uri is kept in cameraOutputUri for the result.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutputUri);
            // The camera app runs in another process and needs write access to this content Uri to
            // save the photo.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Activity result codes are 30001 camera, 30002 gallery and 30003 file. They are kept
            // apart from the 3100x permission codes.
            startActivityForResult(intent, 30001);
        } catch (Exception e) {
            Log.e(TAG, StringFormatterUtils.format("openCamera", e.getMessage()));
        }
    }

    /**
     * 拉起系统相册
     */
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 30002);
    }

    /**
     * 拉起系统文件选择器
     */
    private void openFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 30003);
    }

    /**
     * 处理权限结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because each request asks for one permission. An empty
        // array, such as from an interrupted request, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            // These cases must match the codes passed to requestPermissions: 31001 camera, 31002
            // gallery, 31003 file.
            case 31001: // 相机
                if (granted) {
                    openCamera();
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.txt_permission_denied_camera), Toast.LENGTH_LONG);
                }
                break;
            case 31002: // 相册读权限
                if (granted) {
                    openGallery();
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.txt_permission_denied_storage), Toast.LENGTH_LONG);
                }
                break;
            case 31003: // 文件读权限
                if (granted) {
                    openFile();
                } else {
                    ToastUtils.showMsg(this, res.getString(R.string.txt_permission_denied_storage), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    /**
     * 启动CropImage Activity
     */
    private void launchCropImage(Uri uri) {
        // A null Uri, such as from a pick with no data, or no target view does nothing.
        if (uri == null || uploadPicture == null) {
            return;
        }
        int id = uploadPicture.getId();

        String title;

        // This title mapping repeats the one in showImageSourceSelectDialog; keep the two in sync.
        if (id == R.id.img_profile) {
            title = res.getString(R.string.change_avatar);
        } else {
            if (id == R.id.img_logo) {
                title = res.getString(R.string.change_logo);
            } else {
                title = res.getString(R.string.change_picture);
            }
        }

        CropImage.ActivityBuilder builder = CropImage.activity(uri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setActivityTitle(title)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setAspectRatio(1, 1)
                .setMultiTouchEnabled(false)       // 裁剪区域禁止多指缩放
                .setAutoZoomEnabled(true)          // 自动缩放
                .setAllowRotation(false)           // 不允许旋转
                .setAllowFlipping(false);          // 不允许翻转

        // The company picture overrides the 1:1 ratio with the view's current pixel size, so the
        // crop frame matches the shape it is shown in.
        if (id == R.id.img_company) {
            builder.setAspectRatio(uploadPicture.getWidth(), uploadPicture.getHeight());
        }

        builder.start(this);
    }

    // 根据返回的字符串获取对应的角色
    private String getRole(String roles) {
        // 获取String数组
        String[] stringArray = res.getStringArray(R.array.role);
        // The role array must be ordered administrator, operator, viewer. roles must not be null,
        // because a switch on a null String throws NullPointerException.
        switch (roles) {
            case "administrator":
                roles = stringArray[0];
                break;
            case "operator":
                roles = stringArray[1];
                break;
            case "viewer":
                roles = stringArray[2];
                break;
            default:
                roles = "未知角色";
                break;
        }
        return roles;
    }

    @Override
    public void changeTabMenu(int itemId, ViewPager2 viewPager2, TextView mechAiTextView, TextView machineAlarmTextView,
                              TextView systemEventTextView, LinearLayout loadDataLinearLayout) {
        // 点击标签时先切换页面；传入页面位置 0/1/2 时只更新标签状态
        switch (itemId) {
            case R.id.txt_mechai:
                // No break: after switching to page 0, control falls into case 0, so a tab click
                // and a page-position call share the same state and color code. Resource IDs are
                // large positive values, so they never collide with the positions 0, 1 and 2.
                viewPager2.setCurrentItem(0);
            case 0:
                mechAiShowing = true;
                loadDataLinearLayout.setVisibility(View.VISIBLE);
                mechAiTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
                machineAlarmTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                systemEventTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                break;
            case R.id.txt_machine_alarm:
                viewPager2.setCurrentItem(1);
            case 1:
                // This flag is only ever set to true here and nothing here clears it.
                // loadDataByDate reloads alarm data only once the alarm page has been shown.
                hasClickedMachineAlarm = true;
                mechAiShowing = false;
                loadDataLinearLayout.setVisibility(View.VISIBLE);
                mechAiTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                machineAlarmTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
                systemEventTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                break;
            case R.id.txt_system_event:
                viewPager2.setCurrentItem(2);
            case 2:
                // mechAiShowing is left unchanged on the event page, so it keeps the value from
                // the last data page shown.
                loadDataLinearLayout.setVisibility(View.GONE);
                mechAiTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                machineAlarmTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.third_bg));
                systemEventTextView.setBackgroundColor(ContextCompat.getColor(this, R.color.second_foreground));
                break;
        }
    }

    public void loadReportDataByDate() {
        Log.d(TAG, "根据时间范围加载报表报警数据");
        if (reportMechAiShowing) {
            // A new date range always starts from the first page of whichever report list is
            // showing.
            reportMechAiPageIndex = 0;
            getReportMechAiDataTask(reportMechAiPageIndex);
        } else {
            reportAlarmPageIndex = 0;
            getReportMachineAlarmDataTask(reportAlarmPageIndex);
        }
    }

    /**
     * 根据时间范围加载智能诊断数据，点击过机组报警时同时加载报警数据
     */
    @Override
    public void loadDataByDate(String fromUtc, String toUtc) {
        Log.d(TAG, "根据时间范围加载数据");
        // The filter is updated before the icon check so the icons reflect the new range.
        // loadMechAiDataByDate then sets the same range again.
        machineMechAiAndAlarmFilter.setFrom(fromUtc);
        machineMechAiAndAlarmFilter.setTo(toUtc);
        checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);

        loadMechAiDataByDate(fromUtc, toUtc);

        if (hasClickedMachineAlarm) {
            loadMachineAlarmDataByDate(fromUtc, toUtc);
        }
    }

    @Override
    public void loadMachineAlarmDataByDate(String fromDate, String toDate) {
        Log.d(TAG, "根据时间范围,加载站点下设备报警数据");
        Log.d(TAG, StringFormatterUtils.format("fromUtc", fromDate, "toUtc", toDate));
        // If either date is null, the filter keeps its current range and only the page is reset to
        // the first one.
        if (fromDate != null && toDate != null) {
            machineMechAiAndAlarmFilter.setFrom(fromDate);
            machineMechAiAndAlarmFilter.setTo(toDate);
        }
        // 重置报警页面索引
        alarmPageIndex = 0;

        getMachineAlarmDataTask(alarmPageIndex);
    }

    @Override
    public void initMachineAlarmMenuTitleImageView(ImageView machineAlarmTime,
                                                   ImageView machineAlarmMeasureLocation, ImageView machineAlarmAlarmLevel) {
        timeMachineAlarmImageView = machineAlarmTime;
        measureLocationMachineAlarmImageView = machineAlarmMeasureLocation;
        alarmLevelMachineAlarmImageView = machineAlarmAlarmLevel;

        // Brings the newly attached header icons in line with the current filter.
        checkMenuTitleImageViewState(machineMechAiAndAlarmFilter);
    }

    @Override
    public void loadMechAiDataByDate(String fromDate, String toDate) {
        Log.d(TAG, "根据时间范围,加载站点下智能诊断数据");
        Log.d(TAG, StringFormatterUtils.format("fromUtc", fromDate, "toUtc", toDate));
        machineMechAiAndAlarmFilter.setFrom(fromDate);
        machineMechAiAndAlarmFilter.setTo(toDate);
        mechAiPageIndex = 0;
        getMechAiDataTask(mechAiPageIndex);
    }

    @Override
    public void getPreviousPageReportMachineAlarmsOrMechAiDatas() {
        // Report paging goes to alarms or MechAi data depending on which report list is showing.
        if (!reportMechAiShowing) {
            getPreviousPageReportAlarms();
        } else {
            getPreviousPageReportMechAiDatas();
        }
    }

    /**
     * 获取报表上一页机组报警记录数据
     */
    public void getPreviousPageReportAlarms() {
        // Returns when isFastDoubleClick reports true, so a repeated tap does not start a second
        // load.
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        if (reportAlarmPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表上一页机组报警记录数据"));
                try {
                    // The page index is not changed here. The request asks for index - 1 and
                    // stores the result in reportAlarm and reportAlarmDataList from a pool thread.
                    reportAlarm = getMachineAlarms(reportAlarmPageIndex - 1, currentReportMachineAlarmSeverity, reportMachineMechAiAndAlarmFilter);
                    if (reportAlarm!= null) {
                        reportAlarmDataList = reportAlarm.getContent();
                        if (reportAlarmDataList!= null) {
                            sendMessage(MainActivityMessage.PreviousReportAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    // The toast must be shown on the UI thread, so the timeout handling is posted
                    // there.
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getNextPageReportMachineAlarmsOrMechAiDatas() {
        if (!reportMechAiShowing) {
            getNextPageReportAlarms();
        } else {
            getNextPageReportMechAiDatas();
        }
    }

    /**
     * 获取报表下一页机组报警记录数据
     */
    public void getNextPageReportAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // 下一页
        if (reportAlarmPageIndex + 1 == reportAlarmTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取报表下一页机组报警记录数据"));
                try {
                    reportAlarm = getMachineAlarms(reportAlarmPageIndex + 1, currentReportMachineAlarmSeverity, reportMachineMechAiAndAlarmFilter);
                    if (reportAlarm!= null) {
                        reportAlarmDataList = reportAlarm.getContent();
                        if (reportAlarmDataList!= null) {
                            sendMessage(MainActivityMessage.NextReportAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getPreviousPageAlarms() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        if (alarmPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), Toast.LENGTH_LONG);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页机组报警记录数据"));
                try {
                    // Passes no severity, unlike the report list, which is filtered by
                    // currentReportMachineAlarmSeverity.
                    alarm = getMachineAlarms(alarmPageIndex - 1, null, machineMechAiAndAlarmFilter);
                    if (alarm!= null) {
                        alarmDataList = alarm.getContent();
                        if (alarmDataList!= null) {
                            sendMessage(MainActivityMessage.PreviousAlarm.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), Toast.LENGTH_LONG);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }
}
