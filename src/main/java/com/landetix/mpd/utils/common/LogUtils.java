package com.landetix.mpd.utils.common;

import android.util.Log;

/**
 * Error logging. There is no log server, so messages go to the device log. None of these methods
 * throws.
 */
public class LogUtils {
    private static final String TAG = "MPD";

    /**
     * Prefixes the message with the place it comes from (class, method and line of the caller).
     */
    public static String getErrorMessage(String message) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        if (stackTrace.length < 2) {
            return message;
        }
        StackTraceElement caller = stackTrace[1];
        return caller.getClassName() + "." + caller.getMethodName() + "(" + caller.getFileName() + ":"
                + caller.getLineNumber() + "): " + message;
    }

    public static void sendToServer(String message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
