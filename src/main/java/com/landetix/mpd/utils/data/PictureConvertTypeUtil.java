package com.landetix.mpd.utils.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class PictureConvertTypeUtil {
    /**
     * Decodes image file bytes (PNG, JPEG, ...); null when they are no image.
     */
    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
