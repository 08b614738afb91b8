// Stand-in for TakePhoto (not available here): only the members this app calls.
package org.devio.takephoto.app;

import android.content.Intent;
import android.net.Uri;

import org.devio.takephoto.model.TResult;

/**
 * Takes a picture with the camera or picks one from the gallery, copies it to a file of the app's
 * own and hands it to the TakeResultListener.
 */
public interface TakePhoto {

    /**
     * Opens the camera, which writes the picture to outPutUri (a content Uri the camera may write).
     */
    void onPickFromCapture(Uri outPutUri);

    void onPickFromGallery();

    /**
     * To be called from the activity's onActivityResult.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * To be called from the activity's onRequestPermissionsResult.
     */
    void onRequestPermissionsResult(int requestCode, int[] grantResults);

    interface TakeResultListener {

        void takeSuccess(TResult result);

        void takeFail(TResult result, String msg);

        void takeCancel();
    }
}
