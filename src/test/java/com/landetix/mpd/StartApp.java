/*
 * Runs the app as a test and draws the first screen's whole window into a bitmap. It writes that
 * bitmap out as a PNG, then walks the view tree to print each visible text. start drives the steps
 * and printTexts recurses depth first from the decor view.
 */
package com.landetix.mpd;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see the README): opens the manifest's launcher activity against the backend
 * stand-in, saves a picture of it to target/start-screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTestBase {

    @Test
    public void start() throws Exception {
        Activity activity = startApp();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Drawing into it gives real pixels
        // because the class runs in native graphics mode.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File picture = new File("target/start-screen.png");
        try (OutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + activity.getClass().getName() + "; picture: " + picture.getAbsolutePath());
        printTexts(decor);
    }

    /**
     * Prints each visible, non-empty TextView in depth-first order; buttons are TextViews, so
     * their labels print too. A view that is not VISIBLE returns at once, so nothing under a
     * hidden group is printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
