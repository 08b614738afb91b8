package com.landetix.mpd.utils.data;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import com.landetix.mpd.R;

import org.devio.takephoto.app.TakePhoto;

import java.io.File;

/**
 * Starts a picture pick for the view tapped in the upload area: btn_take_photo opens the camera,
 * btn_select_photo the gallery.
 */
public class CustomHelperUtils {

    private final View rootView;

    private CustomHelperUtils(View rootView) {
        this.rootView = rootView;
    }

    public static CustomHelperUtils of(View rootView) {
        return new CustomHelperUtils(rootView);
    }

    public void onClick(View view, TakePhoto takePhoto) {
        int id = view.getId();
        if (id == R.id.btn_take_photo) {
            // The camera writes into a new file in the cache folder, which the FileProvider
            // declared for this package shares under its "cache" path.
            Context context = rootView.getContext();
            File file = new File(context.getCacheDir(), "machine_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            takePhoto.onPickFromCapture(uri);
        } else if (id == R.id.btn_select_photo) {
            takePhoto.onPickFromGallery();
        }
    }
}
