package com.landetix.mpd.ui.menu.me;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.landetix.mpd.R;

public class MeFragment extends Fragment {

    // 监听事件
    private OnClickListener onClickListener;

    // 控件
    private TextView txtRole;
    private TextView txtUserName;
    private TextView txtUserCompany;
    private LinearLayout llAbout;
    private LinearLayout llSetting;
    private LinearLayout llLogout;
    private ImageView imgAvatar;// 用户头像
    private ImageView imgLogo;// 用户Logo
    private ImageView imgPicture;// 用户对应站点的图片

    private View view;

    // Fragment与Activity绑定时调用
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement MeFragment.OnClickListener makes attach fail with a
            // ClassCastException carrying the context's text.
            onClickListener = (MeFragment.OnClickListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString());
        }
    }

    // 创建Fragment时调用
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // 创建Fragment的布局时调用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only on the first call and reused afterwards, so the widget lookups
        // below always run against the same layout.
        if (view == null) {
            view = inflater.inflate(R.layout.me_fragment, container, false);
        }

        // 初始化控件
        initComponent();

        // 初始化数据
        initData();

        return view;
    }

    // 初始化数据
    private void initData() {

        // 获取当前用户信息及logo
        onClickListener.initUserInfo(txtRole, txtUserName, txtUserCompany, imgAvatar, imgLogo, imgPicture);
    }

    // 初始化控件
    private void initComponent() {
        // The widgets must be found here before initClickListener and initData run, because both
        // of them use these fields.
        txtRole = view.findViewById(R.id.txt_role);
        txtUserName = view.findViewById(R.id.txt_username);
        txtUserCompany = view.findViewById(R.id.txt_user_company);
        llAbout = view.findViewById(R.id.ll_about);
        llSetting = view.findViewById(R.id.ll_setting);
        llLogout = view.findViewById(R.id.ll_logout);

        // The layout ids differ from the field names: img_profile feeds imgAvatar and img_company
        // feeds imgPicture.
        imgAvatar = view.findViewById(R.id.img_profile);
        imgLogo = view.findViewById(R.id.img_logo);
        imgPicture = view.findViewById(R.id.img_company);


        // 初始化监听器
        initClickListener();
    }

    // 初始化监听器
    private void initClickListener() {
        // Each listener only forwards the clicked view to the host; the fragment itself takes no
        // action.
        llAbout.setOnClickListener(view -> onClickListener.onAboutClick(view));
        llSetting.setOnClickListener(view -> onClickListener.onSettingClick(view));
        llLogout.setOnClickListener(view -> onClickListener.onLogoutClick(view));

        // All three images share onChangeImage, so the host can only tell them apart by the view
        // it is passed.
        imgAvatar.setOnClickListener(view -> onClickListener.onChangeImage(view));
        imgLogo.setOnClickListener(view -> onClickListener.onChangeImage(view));
        imgPicture.setOnClickListener(view -> onClickListener.onChangeImage(view));
    }

    // 创建监听事件
    public interface OnClickListener {
        void onAboutClick(View view);
        void onSettingClick(View view);
        void onLogoutClick(View view);
        void onChangeImage(View view);
        /**
         * The host gets the widgets themselves and is responsible for setting their text and
         * images.
         */
        void initUserInfo(TextView txtRole, TextView txtUserName, TextView txtUserCompany, ImageView imgAvatar, ImageView imgLogo, ImageView imgPicture);
    }
}
