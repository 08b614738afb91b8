package com.landetix.mpd.utils.data;

import com.landetix.mpd.utils.common.LogUtils;
import com.landetix.mpd.utils.common.MyException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class URLUtils {
    /**
     * Percent-encodes text as UTF-8 for a query value or a path segment (a space becomes %20).
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new MyException(LogUtils.getErrorMessage(e.getMessage()));
        }
    }
}
