/*
 * Drives the Me tab's three pictures through the whole change flow under Robolectric with native
 * graphics, so bitmaps have real pixels to compare. Each change taps an image, chooses a source in
 * the dialog, confirms, and answers the picker intent with a generated PNG of one colour. It then
 * runs the crop activity, hands its result back and waits for the upload toast. The colours are
 * read back from the backend's images table and, after a fresh start, from the views. A second
 * test checks that a viewer gets no source dialog, and that the backend refuses uploads for a site
 * the administrator only operates.
 */
package com.landetix.mpd.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.landetix.mpd.R;
import com.landetix.mpd.ui.menu.me.MeFragment;
import com.landetix.mpd.utils.common.FileUtils;
import com.landetix.mpd.utils.common.HttpRequestUtils;
import com.landetix.mpd.utils.data.TokenUtils;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Base64;

import backend.BackendServer;

/**
 * From the Me tab, a picture given to the camera, gallery or file intent is cropped, uploaded
 * and shown; the backend keeps it for the next visit of the tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeImageTest extends MainScreenTestBase {
    @Test
    public void changesAvatarLogoAndPictureFromTheMeTab() throws Exception {
        MainActivity main = startAtMeTab(ADMIN);
        // Both permissions are granted before any tap, so neither the camera nor the gallery
        // source is stopped by a permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);

        // The number is the position in the source dialog: 0 takes the camera path in change, and
        // any other index takes the file path. Each picture gets its own colour so the three
        // results can be told apart.
        change(main, R.id.img_profile, 0, Color.RED);
        change(main, R.id.img_logo, 1, Color.GREEN);
        change(main, R.id.img_company, 2, Color.BLUE);

        assertColour(Color.RED, storedColour("users", "user-1", "avatar"));
        assertColour(Color.GREEN, storedColour("sites", "site-1", "logo"));
        assertColour(Color.BLUE, storedColour("sites", "site-1", "picture"));

        // The stored avatar id must also be the one in the token the app saved, so the upload
        // updates the signed-in user as well as the users row.
        String avatar = BackendServer.text(server.find("users", "id", "user-1"), "avatar");
        assertEquals(avatar, TokenUtils.getTokenEntity(FileUtils.getToken(main)).getAvatar());

        // The next start loads the three pictures from the backend.
        MainActivity next = startAtMeTab(ADMIN);
        // colourOf gives 0 until a view shows a bitmap, so this wait holds until all three
        // pictures have loaded; without it the checks below would read empty views.
        await(() -> colourOf(next, R.id.img_profile) != 0 && colourOf(next, R.id.img_logo) != 0 && colourOf(next, R.id.img_company) != 0);
        assertColour(Color.RED, colourOf(next, R.id.img_profile));
        assertColour(Color.GREEN, colourOf(next, R.id.img_logo));
        assertColour(Color.BLUE, colourOf(next, R.id.img_company));
    }

    @Test
    public void onlyAnAdministratorOfTheSiteChangesLogoAndPicture() throws Exception {
        MainActivity main = startAtMeTab(VIEWER);
        main.findViewById(R.id.img_logo).performClick();
        main.findViewById(R.id.img_company).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A viewer's taps on logo and picture must open no AlertDialog; dialogs of other types are
        // not counted.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(dialog -> dialog instanceof AlertDialog));

        // user-1 administers site-1 and only operates site-2.
        File picture = File.createTempFile("picture", ".png", main.getCacheDir());
        Files.write(picture.toPath(), png(Color.RED));
        // The uploads go straight through HttpRequestUtils with the administrator's token, without
        // the screen. Each image field of site-2 must answer with code 403 and stay null in the
        // backend.
        for (String image : new String[]{"logo", "picture"}) {
            String reply = HttpRequestUtils.doPatchUpload("https://api.service.example/api/sites/site-2/" + image,
                    picture.getPath(), server.tokenFor(ADMIN));
            assertTrue(reply, reply.contains("\"code\":403"));
            assertNull(BackendServer.text(server.find("sites", "id", "site-2"), image));
        }
    }

    /**
     * Starts the main screen for the given phone and opens the Me tab. It waits until the company
     * image has a width, meaning layout has run and the images can be tapped.
     */
    private static MainActivity startAtMeTab(String phone) {
        MainActivity main = startMain(phone);
        View me = openTab(main, R.id.ll_menu_me, MeFragment.class);
        await(() -> me.findViewById(R.id.img_company).getWidth() > 0);
        return main;
    }

    /** Taps the picture, picks the source, agrees, answers the source's intent, then the crop's. */
    private static void change(MainActivity main, int view, int source, int colour) throws Exception {
        // Toasts are reset so the wait below sees only the toast raised by this change, not one
        // left over from the previous picture.
        ShadowToast.reset();
        main.findViewById(view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(sources.getListView()).performItemClick(source);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The second dialog is the confirmation; its positive button starts the picker chosen in
        // the first dialog.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(main);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Source 0 is the camera. Its intent carries an output address from the app's file
        // provider, and the test stands in for the camera by writing the PNG there and returning
        // no data.
        if (source == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, picker.intent.getAction());
            Uri output = picker.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("com.landetix.mpd.fileprovider", output.getAuthority());
            // The camera app writes the photo into the provider's file at that address.
            try (OutputStream out = main.getContentResolver().openOutputStream(output)) {
                out.write(png(colour));
            }
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, null);
        } else {
            // Gallery and file sources return the picked file's address as the result data
            // instead.
            File file = File.createTempFile("picture", ".png", main.getCacheDir());
            Files.write(file.toPath(), png(colour));
            shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        shadowOf(Looper.getMainLooper()).idle();

        // The picker's result must start the cropper. Running CropImageActivity for real and
        // passing its result code and intent back is what leads the app to upload the cropped
        // image.
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload finishes asynchronously, so the view's colour is checked only after the
        // success toast has appeared.
        String uploaded = main.getString(R.string.uploadImage_successful);
        await(() -> uploaded.equals(toast()));
        assertColour(colour, colourOf(main, view));
    }

    /** The colour in the middle of the image the backend row names in that field. */
    private static int storedColour(String table, String id, String field) {
        // The row's field holds an image id, and the images row with that id keeps the picture's
        // bytes as Base64.
        String image = BackendServer.text(server.find(table, "id", id), field);
        byte[] bytes = Base64.getDecoder().decode(BackendServer.text(server.find("images", "id", image), "bytes"));
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The centre pixel stands for the colour of the whole image.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** The colour in the middle of the view's bitmap, 0 when it shows none. */
    private static int colourOf(MainActivity main, int view) {
        ImageView image = main.findViewById(view);
        // Any other drawable, or none at all, yields 0, which the wait in the first test reads as
        // not yet loaded.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** JPEG changes colours a little. */
    private static void assertColour(int expected, int actual) {
        // Each channel may differ by at most 15. For example, expected red 0xFF0000 passes against
        // 0xF20308 (differences 13, 3 and 8) but fails against 0xEE0000 (difference 17). The
        // failure message shows the actual colour in hex.
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
    }
}
