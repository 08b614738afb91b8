package com.landetix.mpd.utils.common;

/**
 * Hands one object to the next screen. The object stays until the next put, so a screen that is
 * created again (e.g. on rotation) reads it again.
 */
public class IntentUtils {
    private static final IntentUtils INSTANCE = new IntentUtils();

    private volatile Object objectExtra;

    private IntentUtils() {
    }

    public static IntentUtils getInstance() {
        return INSTANCE;
    }

    public void putObjectExtra(Object objectExtra) {
        this.objectExtra = objectExtra;
    }

    public Object getObjectExtra() {
        return objectExtra;
    }
}
