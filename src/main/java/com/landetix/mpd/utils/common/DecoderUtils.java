package com.landetix.mpd.utils.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class DecoderUtils {
    /**
     * Decodes one Base64URL part of a JWT (padding optional) to UTF-8 text. Invalid input throws
     * IllegalArgumentException.
     */
    public static String getDecoder(String part) {
        byte[] bytes = Base64.decode(part, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
