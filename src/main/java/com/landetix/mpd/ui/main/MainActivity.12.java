package com.landetix.mpd.ui.main;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.entity.event.SystemEvent;
import com.landetix.mpd.entity.event.SystemEventData;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.mechai.MechAi;
import com.landetix.mpd.entity.mechai.MechAiData;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MyException;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.util.List;

/**
 * Hosts the menu and data fragments and receives their click callbacks. It keeps three separate
 * paged lists (system events, diagnosis records and report diagnosis records), each with its own
 * zero-based page index and total page count.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener,
        AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener,
        SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener,
        MeFragment.OnClickListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Resources res;
    private ImageView uploadPicture;
    private SystemEvent systemEvent;
    private List<SystemEventData> systemEventDataList;
    /**
     * Zero-based. Page 0 is the first page and totalPages - 1 is the last one.
     */
    private int systemEventPageIndex;
    private int systemEventTotalPages;
    private MachineMechAiAndAlarmFilter machineMechAiAndAlarmFilter;
    private MechAi mechAi;
    private List<MechAiData> mechAiDataList;
    private int mechAiPageIndex;
    private int mechAiTotalPages;
    /**
     * The report list has its own filter and paging fields, so paging the report never moves the
     * diagnosis list and the reverse.
     */
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;
    private MechAi reportMechAi;
    private List<MechAiData> reportMechAiDataList;
    private int reportMechAiPageIndex;
    private int reportMechAiTotalPages;

    /**
     * Camera results (request 30001) are read from this URI, not from the result Intent, so it
     * must be set before the camera returns.
     */
    private Uri cameraOutputUri;
    private Bitmap bitmap;
    private String siteId;
    private String token;

    @Override
    public void loadSystemEventData() {
        getSystemEventDataTask();
    }

    @Override
    public void getPreviousPageMechAiDatas() {
        // A repeated tap returns here, before the dialog opens, so two requests for the same page
        // are never queued.
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Index 0 is the first page. Going back from it would ask for page -1.
        if (mechAiPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), 1);
            return;
        }
        // Every branch of the task below posts a message: success, null page or null content, and
        // timeout.
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页智能诊断记录数据"));
                try {
                    // Only index - 1 is requested here and mechAiPageIndex is not changed. The
                    // mechAi and mechAiDataList fields are written on the pool thread before
                    // PreviousMechAi is posted.
                    mechAi = getMechaiDatas(mechAiPageIndex - 1, machineMechAiAndAlarmFilter);
                    if (mechAi != null) {
                        mechAiDataList = mechAi.getContent();
                        // A page that came back with null content is treated the same as a failed
                        // request.
                        if (mechAiDataList != null) {
                            sendMessage(MainActivityMessage.PreviousMechAi.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    // The timeout toast has to be shown on the UI thread, so the Error message is
                    // posted from there too.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getNextPageSystemEvents() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // The last page is reached when index + 1 equals the total. For example, with 5 pages the
        // valid indices are 0 to 4, and at index 4 this shows the last-page toast.
        if (systemEventPageIndex + 1 == systemEventTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), 1);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页系统事件记录数据"));
                try {
                    // Fetches index + 1 without changing systemEventPageIndex. The page and its
                    // content are stored before NextEvent is posted.
                    systemEvent = getSystemEvents(systemEventPageIndex + 1);
                    if (systemEvent != null) {
                        systemEventDataList = systemEvent.getContent();
                        if (systemEventDataList != null) {
                            sendMessage(MainActivityMessage.NextEvent.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getPreviousPageSystemEvents() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        if (systemEventPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), 1);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页机组报警记录数据"));
                try {
                    systemEvent = getSystemEvents(systemEventPageIndex - 1);
                    if (systemEvent != null) {
                        systemEventDataList = systemEvent.getContent();
                        if (systemEventDataList != null) {
                            sendMessage(MainActivityMessage.PreviousEvent.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void getNextPageMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Same last-page rule as the system events list, using the diagnosis page count.
        if (mechAiPageIndex + 1 == mechAiTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), 1);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页智能诊断记录数据"));
                try {
                    mechAi = getMechaiDatas(mechAiPageIndex + 1, machineMechAiAndAlarmFilter);
                    if (mechAi != null) {
                        mechAiDataList = mechAi.getContent();
                        if (mechAiDataList != null) {
                            sendMessage(MainActivityMessage.NextMechAi.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    /**
     * Pages the report diagnosis list with the report filter. It leaves mechAi and its filter
     * untouched.
     */
    public void getNextPageReportMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Uses reportMechAiTotalPages, not the diagnosis total, because the report list pages on
        // its own.
        if (reportMechAiPageIndex + 1 == reportMechAiTotalPages) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_last_page), 1);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取下一页报表智能诊断记录数据"));
                try {
                    reportMechAi = getMechaiDatas(reportMechAiPageIndex + 1, reportMachineMechAiAndAlarmFilter);
                    if (reportMechAi != null) {
                        reportMechAiDataList = reportMechAi.getContent();
                        if (reportMechAiDataList != null) {
                            sendMessage(MainActivityMessage.NextReportMechAi.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    public void getPreviousPageReportMechAiDatas() {
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // Index 0 is the report list's first page.
        if (reportMechAiPageIndex == 0) {
            ToastUtils.showMsg(this, res.getString(R.string.txt_first_page), 1);
            return;
        }
        initDialog(null);
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取上一页报表智能诊断记录数据"));
                try {
                    reportMechAi = getMechaiDatas(reportMechAiPageIndex - 1, reportMachineMechAiAndAlarmFilter);
                    if (reportMechAi != null) {
                        reportMechAiDataList = reportMechAi.getContent();
                        if (reportMechAiDataList != null) {
                            sendMessage(MainActivityMessage.PreviousReportMechAi.ordinal(), R.string.load_successful);
                        } else {
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                        }
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                            ThreadUtils.threadSleepOneSecond();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        //如果操作被用户取消时，直接返回，不进行任何操作
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // A cancelled result returns before this line, so super only sees results that were not
        // cancelled.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 30001:
                //  从系统相机返回的图片，需要进行图片的裁剪
                if (resultCode == RESULT_OK) {
                    // Cropping starts only when the camera reported RESULT_OK and an output URI
                    // was set.
                    if (cameraOutputUri != null) {
                        launchCropImage(cameraOutputUri);
                    }
                }
                break;
            case 30002:
            case 30003:
                //  选择完图片后返回，需要进行图片的裁剪
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    launchCropImage(data.getData());
                }
                break;
            case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                // 裁剪图片后返回，需要进行上传图片的操作
                CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
                if (resultCode == RESULT_OK) {
                    // The view id is read on the UI thread and captured as final. It selects the
                    // upload endpoint, so uploadPicture must be non-null here.
                    final int imgId = uploadPicture.getId();
                    Uri resultUri = activityResult.getUri();
                    final String photo = resultUri.getPath();
                    long length = new File(photo).length();
                    // Logs the file size in KB. For example, 51200 bytes gives 50.0.
                    Log.d(TAG, StringFormatterUtils.format("裁剪后图片大小", String.valueOf(length / 1024D), "KB字节"));
                    try {
                        // The bitmap is decoded on the UI thread before the upload starts.
                        bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                        initDialog(res.getString(R.string.uploading_images));
                        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "上传图片"));
                                try {
                                    uploadImage(photo, imgId);
                                } catch (MySocketTimeoutException e) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                                            sendMessage(MainActivityMessage.Error.ordinal(), R.string.empty);
                                            ThreadUtils.threadSleepOneSecond();
                                        }
                                    });
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Any failure opening or decoding the cropped file is rethrown as
                        // MyException, and no upload is started.
                        throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
                    }
                } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    // Only the cropper's own error code is logged. Any other result code is
                    // ignored.
                    Log.e(TAG, StringFormatterUtils.format("onActivityResult", activityResult.getError().toString()));
                }
                break;
        }
    }

    /**
     * 上传更改后的图片
     *
     * @param imgId 需要更改的图片Id
     */
    private void uploadImage(final String photo, final int imgId) throws MySocketTimeoutException {
        // A site id is required for every image type, including the profile picture, whose URL
        // does not use it.
        if (siteId == null || siteId.isEmpty()) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.request_error);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        // The token is checked only when it is non-null. An invalid token closes every activity
        // instead of uploading. A null token is passed to changeImage as it is.
        if (token != null) {
            if (!TokenUtils.isValidate(token)) {
                setResult(RESULT_OK);
                // 结束所有Activity
                CloseActivityUtils.finishAllActivity();
                return;
            }
        }
        IUserService userService = new UserServiceImpl();
        StringBuilder url = new StringBuilder("https://api.service.example/");
        // The endpoint follows the view id. img_profile goes to api/mine/avatar, img_logo goes to
        // api/sites/{siteId}/logo, and any other id goes to api/sites/{siteId}/picture. For
        // example, siteId 42 with img_logo gives api/sites/42/logo.
        if (imgId == R.id.img_profile) {
            url.append("api/mine/avatar");
        } else if (imgId == R.id.img_logo) {
            url.append("api/sites/").append(siteId).append("/logo");
        } else {
            url.append("api/sites/").append(siteId).append("/picture");
        }
        Result<Object> result = userService.changeImage(url.toString(), photo, token);
        // A null result means no response was parsed. It is reported with error_failed.
        if (result == null) {
            sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_failed);
            return;
        }
        if (result.isSucceed()) {
            Object data = result.getData();
            Log.d(TAG, StringFormatterUtils.format("更新图片后返回数据", String.valueOf(data)));
            // 更新图片后，更新token
            StringBuilder refreshTokenUrl = new StringBuilder("https://api.service.example/");
            refreshTokenUrl.append("api/mine/token/refresh");
            // The token refresh runs only after a successful upload, and it uses the token that
            // was sent with the upload.
            Result<String> result1 = userService.refreshToken(refreshTokenUrl.toString(), token);
            if (result1 == null) {
                sendMessage(MainActivityMessage.Error.ordinal(), R.string.error_failed);
                return;
            }
            if (result1.isSucceed()) {
                // The field is overwritten before the emptiness check. If the refreshed token is
                // null or empty, nothing is saved and no message is posted.
                token = result1.getData();
                if (token != null && !token.isEmpty()) {
                    // The token is saved before the success message is posted.
                    FileUtils.saveToken(this, token);
                    sendMessage(MainActivityMessage.Image.ordinal(), R.string.uploadImage_successful);
                }
            } else {
                com.landetix.mpd.entity.utils.Error error = result1.getError();
                // The error is sent to the server before the user message is built.
                LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                String errorMessage;
                // Only code 500 gets its own text here. Every other refresh failure uses the
                // generic token message.
                if (500 == error.getCode()) {
                    errorMessage = res.getString(R.string.error_http_500_internal_server_error);
                } else {
                    errorMessage = res.getString(R.string.get_token) + res.getString(R.string.error_un_know);
                }
                sendMessage(MainActivityMessage.Error.ordinal(), errorMessage);
            }
        } else {
            com.landetix.mpd.entity.utils.Error error = result.getError();
            LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
            String errorMessage;
            int code = error.getCode();
            if (500 == code) {
                errorMessage = res.getString(R.string.error_http_500_internal_server_error);
            } else if (400 == code) {
                errorMessage = error.getDetail() + res.getString(R.string.upload_images) + res.getString(R.string.failed);
            } else {
                errorMessage = res.getString(R.string.upload_images) + res.getString(R.string.error_un_know);
            }
            // Error messages built here are posted as text, not as string resource ids.
            sendMessage(MainActivityMessage.Error.ordinal(), errorMessage);
        }
    }

}
