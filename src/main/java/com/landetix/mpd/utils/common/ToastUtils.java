package com.landetix.mpd.utils.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Display comprehensive alerts
 */
public class ToastUtils {
    public static Toast mToast;

    /**
     * Callable from any thread: off the main thread the toast is posted to the main looper.
     */
    public static void showMsg(Context context, String msg, int duration) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showMsg(context, msg, duration));
            return;
        }
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
        } else {
            mToast.setText(msg);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
}
