package com.landetix.mpd.utils.common;

public class CalculateUtils {
    private static final long FAST_CLICK_WINDOW_NANOS = 500_000_000L;

    private static boolean clicked;
    private static long lastClickNanos;

    /**
     * True when this click follows the previous one by less than half a second. The first click is
     * never a fast one. Time is read from System.nanoTime, which keeps running even where the
     * Android clock is paused (as under Robolectric).
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.nanoTime();
        boolean fast = clicked && now - lastClickNanos < FAST_CLICK_WINDOW_NANOS;
        clicked = true;
        lastClickNanos = now;
        return fast;
    }
}
