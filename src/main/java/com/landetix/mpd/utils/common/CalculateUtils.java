package com.landetix.mpd.utils.common;

import android.os.SystemClock;

public class CalculateUtils {
    private static final long FAST_CLICK_WINDOW_MILLIS = 500L;

    private static boolean clicked;
    private static long lastClickMillis;

    /**
     * True when this click follows the previous one by less than half a second. The first click is
     * never a fast one.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.uptimeMillis();
        boolean fast = clicked && now - lastClickMillis < FAST_CLICK_WINDOW_MILLIS;
        clicked = true;
        lastClickMillis = now;
        return fast;
    }
}
