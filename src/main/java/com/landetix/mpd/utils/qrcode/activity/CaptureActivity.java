/*
 * Scans QR codes through a full-screen camera preview. onResume opens and sets up the camera,
 * while the SurfaceHolder callbacks track the drawing surface in hasSurface. The preview starts
 * from whichever of the two arrives second. Each preview frame goes through onPreviewFrame to
 * decode, and the first frame that yields text ends the screen. releaseCamera runs on pause, on
 * destroy and after a successful read.
 */
package com.landetix.mpd.utils.qrcode.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.util.List;

/**
 * Scans a QR code with the back camera. Each preview frame (NV21) is decoded until one holds a
 * code; its text is returned with RESULT_OK under "qr_scan_result". Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";
    private static final String QR_SCAN_RESULT = "qr_scan_result";

    /**
     * One reader serves every frame. decode resets it after each attempt, so nothing from one
     * frame carries into the next.
     */
    private final QRCodeReader reader = new QRCodeReader();
    private SurfaceHolder surfaceHolder;
    private boolean hasSurface;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() with no id opens the first back-facing camera. It throws a
            // RuntimeException when the camera cannot be connected, for example when it is in use
            // or disabled.
            camera = Camera.open();
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera cannot be opened: " + e.getMessage());
            finish();
            return;
        }
        if (camera == null) {
            // The device has no back camera.
            finish();
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        // The size is read after setParameters, so it matches the frames the callback will
        // deliver. onPreviewFrame and decode rely on these dimensions.
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        // Back cameras are mounted for landscape; this turns the preview upright on a portrait
        // screen. Decoding does not depend on it, as QR codes are read at any angle.
        camera.setDisplayOrientation(90);
        camera.setPreviewCallback(this);
        // When the surface is not ready yet, surfaceCreated starts the preview later instead.
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        // Releasing on pause frees the camera for other apps, and onResume opens it again.
        releaseCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A second call after onPause does nothing, because releaseCamera checks for null.
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // An NV21 frame holds width*height luminance bytes followed by half as many chroma bytes.
        // A 640x480 frame must therefore have at least 307200 bytes before its luminance plane can
        // be read.
        if (data == null || data.length < previewWidth * previewHeight) {
            return;
        }
        String text = decode(data, previewWidth, previewHeight);
        if (text != null) {
            Intent result = new Intent();
            result.putExtra(QR_SCAN_RESULT, text);
            setResult(RESULT_OK, result);
            // Releasing first removes the preview callback, so later frames cannot set a second
            // result.
            releaseCamera();
            finish();
        }
    }

    /**
     * Reads a QR code from the luminance plane of an NV21 frame, or returns null when the frame
     * holds none.
     */
    private String decode(byte[] data, int width, int height) {
        // The crop is the whole frame, with no horizontal mirroring.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // The reset runs on both success and failure.
            reader.reset();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e(TAG, "Preview cannot start: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopping, and camera is set to null so the other
            // methods treat it as gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
