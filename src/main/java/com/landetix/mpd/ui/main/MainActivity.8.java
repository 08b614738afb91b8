package com.landetix.mpd.ui.main;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.landetix.mpd.R;
import com.landetix.mpd.dao.impl.utils.SiteUtils;
import com.landetix.mpd.entity.battery.SensorBattery;
import com.landetix.mpd.entity.filter.MachineMechAiAndAlarmFilter;
import com.landetix.mpd.entity.report.Report;
import com.landetix.mpd.entity.site.LiteSiteRole;
import com.landetix.mpd.entity.site.Site;
import com.landetix.mpd.entity.token.SecondOfToken;
import com.landetix.mpd.entity.user.Profile;
import com.landetix.mpd.entity.utils.Result;
import com.landetix.mpd.service.IBatteryService;
import com.landetix.mpd.service.IReportService;
import com.landetix.mpd.service.ISiteTreeService;
import com.landetix.mpd.service.IUserService;
import com.landetix.mpd.service.impl.BatteryServiceImpl;
import com.landetix.mpd.service.impl.ReportServiceImpl;
import com.landetix.mpd.service.impl.SiteTreeServiceImpl;
import com.landetix.mpd.service.impl.UserServiceImpl;
import com.landetix.mpd.ui.data.alarm.MachineAlarmFragment;
import com.landetix.mpd.ui.data.event.SystemEventFragment;
import com.landetix.mpd.ui.data.mechai.MechAiFragment;
import com.landetix.mpd.ui.login.LoginActivity;
import com.landetix.mpd.ui.menu.alarm.AlarmFragment;
import com.landetix.mpd.ui.menu.battery.BatteryFragment;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.ui.menu.me.about.AboutActivity;
import com.landetix.mpd.ui.menu.me.setting.SettingActivity;
import com.landetix.mpd.ui.menu.overview.OverviewFragment;
import com.landetix.mpd.ui.menu.report.ReportFragment;
import com.landetix.mpd.utils.common.CalculateUtils;
import com.landetix.mpd.utils.common.CloseActivityUtils;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.IntentUtils;
import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MySocketTimeoutException;
import com.landetix.mpd.utils.common.StringFormatterUtils;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.common.ThreadUtils;
import com.landetix.mpd.utils.common.ToastUtils;
import com.landetix.mpd.utils.data.PictureConvertTypeUtil;
import com.landetix.mpd.utils.data.TokenUtils;
import com.landetix.mpd.utils.data.message.MainActivityMessage;
import java.util.ArrayList;
import java.util.List;

/**
 * 主页面
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener, OverviewFragment.OnClickListener, AlarmFragment.OnClickListener, MechAiFragment.OnClickListener, MachineAlarmFragment.OnClickListener, SystemEventFragment.OnClickListener, BatteryFragment.OnClickListener, ReportFragment.OnClickListener, MeFragment.OnClickListener {
    private String userName;
    private String siteName;
    private String token;
    private TextView txtMachineCount;
    private TextView txtSensorCount;
    private TextView txtAlertCount;
    private TextView txtAlertMachineCount;
    private TextView txtDangerCount;
    private TextView txtDangerMachineCount;
    private TextView txtMechAiCount;
    private TextView txtMechAiMachineCount;
    private TextView txtWarningCount;
    private TextView txtWarningMachineCount;
    private static final String TAG;
    private Resources res;
    private String siteId;
    private ArrayList<String> regionNames;
    private TextView txtUserName;

    @Override
    protected void onDestroy() {//activity销毁
        super.onDestroy();
        // Unregisters this activity from CloseActivityUtils, whose finishAllActivity is used on
        // logout and on token expiry.
        CloseActivityUtils.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        // The tab is picked from the clicked view's id once the double-click guard has passed.
        changeTabMenu(v.getId());
    }

    @Override
    public void onAboutClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, AboutActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLogoutClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        setResult(RESULT_OK);
        // The logout marker is put into IntentUtils before LoginActivity starts, so it is already
        // in place when that screen is created.
        IntentUtils.getInstance().putObjectExtra("logout");
        // LoginActivity is started before every activity is finished, so the task still has a
        // screen once this one and the rest close.
        startActivity(new Intent(this, LoginActivity.class));
        Log.d(TAG, "关闭线程池");
        // This shuts down the pool that every background request in this screen is run on.
        ThreadPoolExecutorUtils.shutdown();

        CloseActivityUtils.finishAllActivity();
    }

    @Override
    public String getTokenContent() {
        // The token is read from the file on every call rather than from the token field, which
        // may still be unset.
        String token = FileUtils.getToken(this);
        return token;
    }

    @Override
    public String getSiteName() {
        String siteName = FileUtils.getSite(this);
        return siteName;
    }

    @Override
    public void initUserInfo(TextView txtRole, TextView txtUserName, TextView txtUserCompany) {
        SecondOfToken tokenEntity = TokenUtils.getTokenEntity(token);
        getSiteAndShowUserInfo(txtRole, txtUserName, txtUserCompany, tokenEntity);

    }

    private ImageView imgAvatar;
    private ImageView imgLogo;
    private ImageView imgPicture;
    @Override
    public void initUserInfo(TextView txtRole,TextView txtUserName,TextView txtUserCompany,ImageView imgAvatar,ImageView imgLogo,ImageView imgPicture) {
        this.imgAvatar=imgAvatar;
        this.imgLogo=imgLogo;
        this.imgPicture=imgPicture;
        SecondOfToken tokenEntity = TokenUtils.getTokenEntity(token);
        LiteSiteRole realSite=getSiteAndShowUserInfo(txtRole, txtUserName, txtUserCompany, tokenEntity);
        //token解析失败或用户未设置任何站点时不显示图片
        if (tokenEntity == null || realSite==null) {
            // showImageInfo reads tokenEntity.getAvatar() and realSite.getAlias() without null
            // checks, so both must be non-null before it is called.
            return;
        }
        //显示头像,logo,bg图片
        showImageInfo(imgAvatar,imgLogo,imgPicture,tokenEntity,realSite);
    }

    private TextView txtRole;
    private TextView txtUserCompany;
    /**
     * 获取站点并显示用户信息
     */
    private LiteSiteRole getSiteAndShowUserInfo(TextView txtRole, TextView txtUserName, TextView txtUserCompany,SecondOfToken tokenEntity) {
        this.txtRole=txtRole;
        this.txtUserName=txtUserName;
        this.txtUserCompany=txtUserCompany;
        //获取所有站点
        List<LiteSiteRole> sites = null;
        LiteSiteRole realSite = null;
        if (tokenEntity != null) {
            // The user name is shown and kept in userName as soon as the token parses, even if
            // fetching sites then fails. onSettingClick passes this field on, so it stays null
            // until a token has been parsed here.
            txtUserName.setText(userName=tokenEntity.getUserName());
            try {
                // On a timeout sites stays null, so the role and company views keep their old text
                // and null is returned.
                sites= SiteUtils.getSites(token, this);
            } catch (MySocketTimeoutException e) {
                //在主线程中进行ui操作
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                        ThreadUtils.threadSleepOneSecond();
                    }
                });
            }

            // Role and company always come from the chosen site: the one whose alias equals the
            // saved site name, otherwise the first in the list. A missing or blank saved name also
            // falls back to the first.
            if(sites!=null&&sites.size()>0){
                String siteName = FileUtils.getSite(this);
                if(siteName!=null&&!siteName.isEmpty()){
                    //查找文件里保存的站点
                    for (LiteSiteRole s:sites){
                        if(siteName.equals(s.getAlias())){
                            realSite=s;
                            break;
                        }
                    }
                    //如果文件里的站点不存在，设置为列表中的第一个站点
                    if(realSite==null){
                        realSite=sites.get(0);
                    }
                }else{
                    realSite=sites.get(0);
                }
                txtRole.setText(getRole(realSite.getRole()));
                txtUserCompany.setText(realSite.getAlias());
            }

        }
        // Null when the token could not be parsed, when fetching sites timed out, or when the site
        // list came back null or empty. Callers must check before using it.
        return realSite;
    }

    private void showImageInfo(ImageView imgAvatar, ImageView imgLogo, ImageView imgPicture, SecondOfToken tokenEntity, LiteSiteRole realSite) {
        //显示头像
        IUserService userService=new UserServiceImpl();
        // profile stays null on any failure (a null result, an unsuccessful result or a timeout),
        // and that null is what lets the id from the token act as the fallback.
        Profile profile=null;
        try {
            // This token is local to the try block and is read fresh from the file. The site
            // request and the TokenUtils lookups further down use the token field instead.
            String token=FileUtils.getToken(this);
            Result<Profile> profileResult= userService.getProfile(new StringBuilder("https://api.service.example/").append("api/mine/profile/").toString(),token);
            if(profileResult!=null){
                if(profileResult.isSucceed()){
                    profile=profileResult.getData();
                }else {
                    com.landetix.mpd.entity.utils.Error error = profileResult.getError();
                    // Error code 500 gets its own message. Any other code shows the profile label
                    // plus the unknown-error text. An unsuccessful result is taken to carry a
                    // non-null error.
                    ToastUtils.showMsg(this,500==error.getCode()?res.getString(R.string.error_http_500_internal_server_error):res.getString(R.string.get_profile)+res.getString(R.string.error_un_know),1);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            }else{
                ToastUtils.showMsg(this,res.getString(R.string.get_profile)+res.getString(R.string.failed),1);
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this,res.getString(R.string.request_timeout),1);
            ThreadUtils.threadSleepOneSecond();
        }

        //token里面的用户头像的id
        String avatarFileId=tokenEntity.getAvatar();
        Log.d(TAG, StringFormatterUtils.format("token里面的个人头像id",avatarFileId));
        //服务器中最新的用户头像的id
        if(profile!=null) {
            avatarFileId = profile.getAvatar();
            Log.d(TAG, StringFormatterUtils.format("服务器中最新个人头像id",avatarFileId));
        }
        if(avatarFileId!=null&&imgAvatar!=null){
            // For example, an id of a1 gives the path api/images/a1 under the service base.
            final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/images/").append(avatarFileId);
            // Only the avatar load opens the loading dialog. The logo and background loads do not.
            initPictureDialog(res.getString(R.string.loading));
            // Each of the three images is fetched on its own pooled task, so they may finish in
            // any order. Each one reports through its own message kind.
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //与服务器连接
                    try {
                        byte[] bytes=userService.getImage(url.toString());
                        if(bytes!=null){
                            // The bitmap is stored before the message is sent, so it is already in
                            // place when the message is handled.
                            avatarPicture =PictureConvertTypeUtil.byteArrayToBitmap(bytes);
                            sendMessage(MainActivityMessage.Avatar.ordinal(),R.string.empty);
                        }else{
                            sendMessage(MainActivityMessage.AvatarError.ordinal(),R.string.error_failed);
                        }
                    } catch (MySocketTimeoutException e) {
                        //在主线程中进行ui操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                                sendMessage(MainActivityMessage.Error.ordinal(),R.string.empty);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }

                }
            });
        }else{
            // NoPicture can be sent up to three times in one call, once for each image that has no
            // id or no view.
            sendMessage(MainActivityMessage.NoPicture.ordinal(),R.string.error_failed);
        }
        //显示站点logo,和主页背景图片
        //获取站点
        ISiteTreeService siteTreeService = new SiteTreeServiceImpl();
        Site site=null;
        try {
            // This request uses the siteId and token fields, not values passed into this method.
            Result<Site> siteResult = siteTreeService.getSite("https://api.service.example/" + "api/sites/" + siteId, this.token);
            if (siteResult != null) {
                if (siteResult.isSucceed()) {
                    site = siteResult.getData();
                } else {
                    com.landetix.mpd.entity.utils.Error error = siteResult.getError();
                    ToastUtils.showMsg(this, 500 == error.getCode() ? res.getString(R.string.error_http_500_internal_server_error) : res.getString(R.string.get_site) + res.getString(R.string.error_un_know), 1);
                    LogUtils.sendToServer(LogUtils.getErrorMessage(error.toString()));
                }
            } else {
                ToastUtils.showMsg(this, res.getString(R.string.get_site) + res.getString(R.string.failed), 1);
            }
        } catch (MySocketTimeoutException e) {
            ToastUtils.showMsg(this, res.getString(R.string.request_timeout), 1);
            ThreadUtils.threadSleepOneSecond();
        }

        //token里面的站点logo图片的id
        String siteLogoFileId=TokenUtils.getLogo(token,realSite.getAlias(),this);
        Log.d(TAG, StringFormatterUtils.format("token里面的站点logo的id",siteLogoFileId));
        //服务器中最新站点logo图片的id
        if(site!=null) {
            siteLogoFileId = site.getLogo();
            Log.d(TAG, StringFormatterUtils.format("服务器中最新站点logo的id",siteLogoFileId));
        }

        if(siteLogoFileId!=null&&imgLogo!=null){
            final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/images/").append(siteLogoFileId);
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //与服务器连接
                    try {
                        byte[] bytes=userService.getImage(url.toString());
                        if(bytes!=null){
                            logoPicture =PictureConvertTypeUtil.byteArrayToBitmap(bytes);
                            sendMessage(MainActivityMessage.Logo.ordinal(),R.string.empty);
                        }else{
                            sendMessage(MainActivityMessage.LogoError.ordinal(),R.string.error_failed);
                        }
                    } catch (MySocketTimeoutException e) {
                        //在主线程中进行ui操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                                sendMessage(MainActivityMessage.Error.ordinal(),R.string.empty);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }

                }
            });
        }else{
            sendMessage(MainActivityMessage.NoPicture.ordinal(),R.string.error_failed);
        }
        //token里面的站点公司项目图片的id
        String sitePictureFileId=TokenUtils.getPicture(token,realSite.getAlias(),this);
        Log.d(TAG, StringFormatterUtils.format("token里面的站点公司项目图片的id",sitePictureFileId));
        //服务器中最新站点公司项目图片的id
        if(site!=null) {
            sitePictureFileId = site.getPicture();
            Log.d(TAG, StringFormatterUtils.format("服务器中最新站点公司项目图片的id",sitePictureFileId));
        }

        if(sitePictureFileId!=null&&imgPicture!=null){
            final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/images/").append(sitePictureFileId);
            ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    //与服务器连接
                    try {
                        byte[] bytes=userService.getImage(url.toString());
                        if(bytes!=null){
                            // Only a successful background picture carries the load_successful
                            // text. The avatar and logo send an empty one.
                            bgPicture =PictureConvertTypeUtil.byteArrayToBitmap(bytes);
                            sendMessage(MainActivityMessage.Picture.ordinal(),R.string.load_successful);
                        }else{
                            sendMessage(MainActivityMessage.PictureError.ordinal(),R.string.error_failed);
                        }
                    } catch (MySocketTimeoutException e) {
                        //在主线程中进行ui操作
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showMsg(MainActivity.this, res.getString(R.string.request_timeout), 1);
                                sendMessage(MainActivityMessage.Error.ordinal(),R.string.empty);
                                ThreadUtils.threadSleepOneSecond();
                            }
                        });
                    }

                }
            });
        }else{
            sendMessage(MainActivityMessage.NoPicture.ordinal(),R.string.error_failed);
        }
    }


    private Result<List<SensorBattery>> sensorBatteryResult;
    /**
     * 显示电量列表
     */
    @Override
    public void getSensorBatteryData() {
        Log.d(TAG, "获取电池电量列表数据");
        // A missing token is reloaded from the file first. If it is still null, the validity check
        // below is skipped and the request goes out with a null token.
        if (token == null || token.isEmpty()) {
            token = FileUtils.getToken(this);
        }
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), 1);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        if (token != null && !TokenUtils.isValidate(token)) {
            //token失效，关闭所有页面
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }
        // For example, siteId s1 gives api/assets/sensors/status?siteId=s1.
        final StringBuilder url = new StringBuilder("https://api.service.example/").append("api/assets/sensors/status?siteId=").append(siteId);
        final IBatteryService batteryService = new BatteryServiceImpl();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取电池电量数据"));
                try {
                    // The result is kept in a field for the message handler. Any non-null Result,
                    // including one that reports failure, goes out as SensorBatteryList; only a
                    // null result becomes Error.
                    sensorBatteryResult = batteryService.getSensorBattery(url.toString(), token);
                    if (sensorBatteryResult != null) {
                        sendMessage(MainActivityMessage.SensorBatteryList.ordinal(), R.string.empty);
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }

                } catch (MySocketTimeoutException e) {
                    //在主线程中进行ui操作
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


    private Bitmap avatarPicture;
    private Bitmap logoPicture;
    private Bitmap bgPicture;
    private ImageView uploadPicture;
    private Result<Report> reportResult;
    private MachineMechAiAndAlarmFilter reportMachineMechAiAndAlarmFilter;
    /**
     * 初始化报告数据
     */
    @Override
    public void showReport(TextView txtMachineCount, TextView txtSensorCount, TextView txtWarningMachineCount, TextView txtWarningCount, TextView txtAlertMachineCount, TextView txtAlertCount, TextView txtDangerMachineCount, TextView txtDangerCount, TextView txtAiMachineCount, TextView txtAiCount,String fromUtc,String toUtc) {// 报告
        Log.d(TAG, "显示报告");
        Log.d(TAG, StringFormatterUtils.format("reportFromUtc",fromUtc,"reportToUtc",toUtc));
        if (token == null || token.isEmpty()) {
            token = FileUtils.getToken(this);
        }
        if (siteId == null || siteId.isEmpty()) {
            ToastUtils.showMsg(this, res.getString(R.string.request_error), 1);
            ThreadUtils.threadSleepOneSecond();
            return;
        }
        if (token != null && !TokenUtils.isValidate(token)) {
            //token失效，关闭所有页面
            setResult(RESULT_OK);
            CloseActivityUtils.finishAllActivity();
            return;
        }

        // The views are stored only after the guards, so an early return leaves the previously
        // stored views in place.
        this.txtMachineCount=txtMachineCount;
        this.txtSensorCount=txtSensorCount;
        this.txtWarningMachineCount=txtWarningMachineCount;
        this.txtWarningCount=txtWarningCount;
        this.txtAlertMachineCount=txtAlertMachineCount;
        this.txtAlertCount=txtAlertCount;
        this.txtDangerMachineCount=txtDangerMachineCount;
        this.txtDangerCount=txtDangerCount;
        this.txtMechAiMachineCount=txtAiMachineCount;
        this.txtMechAiCount=txtAiCount;


        // reportMachineMechAiAndAlarmFilter must already be set when this runs. It is dereferenced
        // here and given the same range as the request.
        reportMachineMechAiAndAlarmFilter.setFrom(fromUtc);
        reportMachineMechAiAndAlarmFilter.setTo(toUtc);

        // For example, siteId s1 with from A and to B gives api/sites/s1/statistics?from=A&to=B.
        // The two times go in exactly as passed.
        final StringBuilder url=new StringBuilder("https://api.service.example/").append("api/sites/").append(siteId).append("/statistics?from=").append(fromUtc).append("&to=").append(toUtc);

        initDialog(null);
        final IReportService reportService = new ReportServiceImpl();
        ThreadPoolExecutorUtils.newFixedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, StringFormatterUtils.format(Thread.currentThread().getName(), "获取获取报告数据"));
                try {
                    // As with the battery list, a non-null Result is sent as ReportList whether or
                    // not it succeeded.
                    reportResult = reportService.getReport(url.toString(), token);
                    if (reportResult != null) {
                        sendMessage(MainActivityMessage.ReportList.ordinal(), R.string.empty);
                    } else {
                        sendMessage(MainActivityMessage.Error.ordinal(), R.string.load_failed);
                    }
                } catch (MySocketTimeoutException e) {
                    //在主线程中进行ui操作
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
    public void onSettingClick(View v) {
        //防止多次点击
        if (CalculateUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(MainActivity.this, SettingActivity.class);
        // userName is set only after a token has been parsed in getSiteAndShowUserInfo, so it can
        // be null here.
        intent.putExtra("siteId", siteId);
        intent.putExtra("userName", userName);
        intent.putStringArrayListExtra("regionNames", regionNames);
        startActivity(intent);
    }

    @Override
    public void onChangeImage(View v) {
        int id = v.getId();
        // The admin check is made with the siteName field together with the token.
        boolean isAdministrator = TokenUtils.isAdministrator(token, siteName, this);
        //只有管理员可以修改公司图片和logo
        if ((id == R.id.img_company || id == R.id.img_logo) && !isAdministrator) {
            return;
        }
        // The tapped view is remembered for the image-source step that follows.
        uploadPicture = (ImageView) v;
        showImageSourceSelectDialog();
    }
}
