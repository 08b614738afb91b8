// Stand-in for Android-Image-Cropper (not available here): only the members this app calls.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the picture at once, without showing anything: the largest centred part with the asked
 * aspect ratio is written as a JPEG file in the cache folder, and its file Uri is returned.
 * Failures return CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String title = request.getStringExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        Intent result = new Intent();
        try {
            Uri cropped = crop((Uri) request.getParcelableExtra(CropImage.EXTRA_SOURCE),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_X, 1),
                    request.getIntExtra(CropImage.EXTRA_ASPECT_RATIO_Y, 1));
            result.putExtra(CropImage.EXTRA_RESULT_URI, cropped);
            setResult(RESULT_OK, result);
        } catch (IOException | RuntimeException e) {
            result.putExtra(CropImage.EXTRA_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Uri crop(Uri source, int aspectRatioX, int aspectRatioY) throws IOException {
        if (aspectRatioX <= 0 || aspectRatioY <= 0) {
            throw new IllegalArgumentException("Aspect ratio must be positive: " + aspectRatioX + ":" + aspectRatioY);
        }
        Bitmap picture;
        try (InputStream in = getContentResolver().openInputStream(source)) {
            picture = BitmapFactory.decodeStream(in);
        }
        if (picture == null) {
            throw new IOException("Not a picture: " + source);
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        // Keeps the full width when the picture is relatively taller than the ratio, else the
        // full height.
        if ((long) width * aspectRatioY <= (long) height * aspectRatioX) {
            height = Math.max(1, (int) ((long) width * aspectRatioY / aspectRatioX));
        } else {
            width = Math.max(1, (int) ((long) height * aspectRatioX / aspectRatioY));
        }
        Bitmap cropped = Bitmap.createBitmap(picture,
                (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return Uri.fromFile(file);
    }
}
