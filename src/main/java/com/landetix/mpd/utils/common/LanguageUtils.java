package com.landetix.mpd.utils.common;

import android.content.Context;

public class LanguageUtils {
    /**
     * The saved language ("zh" or "en"), or null when none is saved.
     */
    public static String getLanguage(Context context) {
        return FileUtils.getLanguage(context);
    }

    /**
     * True only when Chinese is saved; anything else, including nothing, means English.
     */
    public static boolean isChinese(Context context) {
        return "zh".equals(getLanguage(context));
    }
}
