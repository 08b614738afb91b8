package com.landetix.mpd.utils.common;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextWrapperUtils {
    /**
     * Returns a context that uses the saved language: Chinese for "zh", English otherwise.
     */
    public static Context wrap(Context newBase) {
        Locale locale = LanguageUtils.isChinese(newBase) ? Locale.SIMPLIFIED_CHINESE : Locale.ENGLISH;
        Configuration configuration = new Configuration(newBase.getResources().getConfiguration());
        configuration.setLocale(locale);
        return newBase.createConfigurationContext(configuration);
    }
}
