package com.landetix.mpd.utils.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Display comprehensive alerts
 */
public class ToastUtils {
    public static Toast mToast;

    public static void showMsg(Context context, String msg, int duration) {
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, duration);
        } else {
            mToast.setText(msg);
        }
        mToast.show();
    }
}
