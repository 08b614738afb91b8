/*
 * Drives the add-machine form and its sensor wizards end to end, then checks the machine the
 * backend stored. Most tests sign in as user-3 on site-2, which has no machines, and enter the
 * form from the initial screen; one signs in as an administrator on site-1 and enters from the
 * Overview. fillMachine fills the shared form and moves to the wizard matching the chosen sensor
 * count. Each wizard screen either opens the next one or saves; assertSaved waits for the worker
 * pool and the main looper before it checks the toast and the started main screen. The @After
 * method deletes what was added, so each test starts from the fixture's machines.
 */
package com.landetix.mpd.ui.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.landetix.mpd.BackendTestBase;
import com.landetix.mpd.R;
import com.landetix.mpd.entity.machine.MachineSetDto;
import com.landetix.mpd.ui.initialization.InitialActivity;
import com.landetix.mpd.ui.main.MainActivity;
import com.landetix.mpd.ui.structure.machine.MachineActivity;
import com.landetix.mpd.ui.structure.sensor.FourSensorsFirstActivity;
import com.landetix.mpd.ui.structure.sensor.FourSensorsFourthActivity;
import com.landetix.mpd.ui.structure.sensor.FourSensorsSecondActivity;
import com.landetix.mpd.ui.structure.sensor.FourSensorsThirdActivity;
import com.landetix.mpd.ui.structure.sensor.OneSensorSecondActivity;
import com.landetix.mpd.ui.structure.sensor.TwoSensorsSecondActivity;
import com.landetix.mpd.ui.structure.sensor.TwoSensorsThirdActivity;
import com.landetix.mpd.utils.common.ThreadPoolExecutorUtils;
import com.landetix.mpd.utils.qrcode.activity.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * Adding a machine, also from InitialActivity's first entry: user-3 signs in to site-2, which has no machines, taps
 * the entry, fills in the machine (or picks its photo) and installs its sensors through the 1 or 2
 * sensor wizard; user-1 adds a machine with 4 sensors from site-1's Overview.
 */
@RunWith(RobolectricTestRunner.class)
public class AddMachineTest extends BackendTestBase {

    /**
     * Removes every machine whose id is not of the form machine-<digits>, and every machine on
     * site-2. For example, the copy of machine-2 that failedInstallStaysOnForm puts on site-2
     * keeps its fixture id but is removed by the site rule.
     */
    @After
    public void removeAddedMachines() {
        server.table("machines").removeIf(machine -> !BackendServer.text(machine, "id").matches("machine-\\d+")
                || "site-2".equals(BackendServer.text(machine, "siteId")));
    }

    @Test
    public void addsMachineWithOneSensorAndBearing() throws Exception {
        // One-sensor wizard: a single screen holds the serial and the bearing, then finishes.
        Activity sensor = fillMachine(openForm(), "Water Pump 1", R.id.rd_one_sensor, OneSensorSecondActivity.class);
        type(sensor, R.id.editText_sensor_sn, "SN20000001");
        // "3" and "02.4" are entered on purpose: the posted bearing below holds them as "3.0" and
        // "2.4", while "5.4" and "0.4" are unchanged.
        fillBearing(sensor, "SKF", "6205", "5.4", "3", "02.4", "0.4");
        tap(sensor, R.id.btn_finish);

        // Opens the main screen from the intent the install started, so it shows site-2.
        MainActivity main = open(MainActivity.class, assertSaved(sensor, "site-2"));
        assertEquals(List.of("Water Pump 1"), overview(main));
        // The typed department becomes the site's first region.
        assertEquals("Main Hall", ((ListView) main.findViewById(R.id.list_view_regions)).getAdapter().getItem(0));
        JsonObject machine = server.find("machines", "name", "Water Pump 1");
        // The stored region is region-4, an id rather than the typed name.
        assertEquals("region-4", BackendServer.text(machine, "region"));
        // The category spinner was left at its default selection, which is stored as PumpSet.
        assertEquals("PumpSet", BackendServer.text(machine, "category"));
        // The power typed as 15 is stored as ratedPower 15000, a factor of 1000.
        assertEquals(15000, machine.getAsJsonArray("components").get(0).getAsJsonObject().get("ratedPower").getAsInt());
        JsonObject location = locations(machine).get(0).getAsJsonObject();
        assertEquals("Motor_DE", BackendServer.text(location, "code"));
        assertEquals("SN20000001", BackendServer.text(location, "sensorSn"));
        // The location's second child direction has the code Axial.
        assertEquals("Axial", BackendServer.text(location.getAsJsonArray("children").get(1).getAsJsonObject(), "code"));
        assertEquals("[{\"manufacturer\":\"SKF\",\"model\":\"6205\",\"bpfi\":\"5.4\",\"bpfo\":\"3.0\",\"bsf\":\"2.4\",\"ftfi\":\"0.4\"}]",
                location.get("rollingBearings").toString());
    }

    @Test
    public void addsMachineWithTwoSensorsOneScanned() throws Exception {
        Activity first = fillMachine(openForm(), "Water Pump 2", R.id.rd_two_sensor, TwoSensorsSecondActivity.class);
        // Camera permission is granted first so the scan button starts the capture screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(first, R.id.img_scan);
        Intent scan = shadowOf(first).getNextStartedActivity();
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The capture screen's camera sits in a private field, so reflection is used to feed
        // frames to it.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        // An all-zero frame of 640*480*3/2 = 460800 bytes, the NV21 size for 640x480, holds no
        // code, so capture stays open.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        assertFalse(capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(qrFrame("SN20000002"));
        assertTrue(capture.isFinishing());
        // The scan result is handed back as the system would do, so the scanned serial fills the
        // field.
        shadowOf(first).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals("SN20000002", text(first, R.id.editText_sensor_sn));
        Activity second = next(first, R.id.btn_next, TwoSensorsThirdActivity.class);

        // Entering the serial already used on the first screen shows the in-use hint at once,
        // before finishing.
        type(second, R.id.editText_sensor_sn, "SN20000002");
        assertEquals(second.getString(R.string.txt_sn_exist), text(second, R.id.txt_sn_exist));
        tap(second, R.id.btn_finish);
        assertRefused(second, R.string.txt_info_sn_exist);
        type(second, R.id.editText_sensor_sn, "SN20000003");
        View finish = second.findViewById(R.id.btn_finish);
        finish.performClick();
        // Finish is pressed twice in a row; the install must still succeed, and afterwards no
        // shown dialog is left open.
        finish.performClick();

        assertSaved(second, "site-2");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
        // The two-sensor wizard stores Motor_DE first and Pump_DE second, each with its own
        // serial.
        JsonArray locations = locations(server.find("machines", "name", "Water Pump 2"));
        assertEquals("Motor_DE", BackendServer.text(locations.get(0).getAsJsonObject(), "code"));
        assertEquals("SN20000002", BackendServer.text(locations.get(0).getAsJsonObject(), "sensorSn"));
        assertEquals("Pump_DE", BackendServer.text(locations.get(1).getAsJsonObject(), "code"));
        assertEquals("SN20000003", BackendServer.text(locations.get(1).getAsJsonObject(), "sensorSn"));
    }

    /** From the Overview's add button of site-1, into its region Cooling. */
    @Test
    public void addsMachineWithFourSensors() throws Exception {
        // Signs in as the administrator, whose main screen opens on site-1.
        MainActivity main = startMain(ADMIN);
        // Waiting for the Overview's list ensures the add button is present before it is tapped.
        overview(main);
        Activity form = next(main, R.id.img_add_machine, MachineActivity.class);
        // The department is typed before fillMachine, which fills it only when it is empty.
        type(form, R.id.editText_department, "Cooling");
        ((Spinner) form.findViewById(R.id.spinner_category)).setSelection(1);
        Activity screen = fillMachine(form, "Cooling Fan 2", R.id.rd_four_sensor, FourSensorsFirstActivity.class);
        type(screen, R.id.editText_sensor_sn, "SN00000001");
        tap(screen, R.id.btn_next);
        // A serial the backend already holds is refused at the first screen, and the wizard does
        // not advance.
        assertRefused(screen, R.string.error_http_1002_target_object_has_exist_error);
        type(screen, R.id.editText_sensor_sn, "SN10000001");
        screen = next(screen, R.id.btn_next, FourSensorsSecondActivity.class);
        type(screen, R.id.editText_sensor_sn, "SN10000002");
        screen = next(screen, R.id.btn_next, FourSensorsThirdActivity.class);
        type(screen, R.id.editText_sensor_sn, "SN10000003");
        screen = next(screen, R.id.btn_next, FourSensorsFourthActivity.class);
        type(screen, R.id.editText_sensor_sn, "SN10000004");
        fillBearing(screen, "NSK", "6308", "4.9", "3.1", "2.0", "0.38");
        // Only the fourth screen finishes; the first three only advance with next.
        tap(screen, R.id.btn_finish);

        main = open(MainActivity.class, assertSaved(screen, "site-1"));
        // The new machine is listed ahead of the site's existing one.
        assertEquals(List.of("Cooling Fan 2", "F-201"), overview(main));
        JsonArray locations = locations(server.find("machines", "name", "Cooling Fan 2"));
        // The expected location order for four sensors, matched by index against serials
        // SN10000001 to SN10000004.
        String[] codes = {"Motor_NDE", "Motor_DE", "Fan_DE", "Fan_NDE"};
        for (int i = 0; i < 4; i++) {
            JsonObject location = locations.get(i).getAsJsonObject();
            assertEquals(codes[i], BackendServer.text(location, "code"));
            assertEquals("SN1000000" + (i + 1), BackendServer.text(location, "sensorSn"));
            // Only the fourth location, where the bearing was entered, carries rollingBearings.
            assertEquals(i == 3, location.has("rollingBearings"));
        }
    }

    @Test
    public void refusesBadSerialsAndHalfFilledBearing() throws Exception {
        Activity sensor = fillMachine(openForm(), "Water Pump 5", R.id.rd_one_sensor, OneSensorSecondActivity.class);
        // Four refusals in turn: empty serial, a serial shorter than eight characters (SN2000 has
        // six), an unknown serial, and a bearing with only the manufacturer filled in.
        tap(sensor, R.id.btn_finish);
        assertRefused(sensor, R.string.editText_isEmpty);
        type(sensor, R.id.editText_sensor_sn, "SN2000");
        tap(sensor, R.id.btn_finish);
        assertRefused(sensor, R.string.editText_length_less_than_eight);
        type(sensor, R.id.editText_sensor_sn, "SN99999999");
        tap(sensor, R.id.btn_finish);
        assertRefused(sensor, R.string.error_http_404_target_object_not_exist_error);
        type(sensor, R.id.editText_sensor_sn, "SN20000001");
        fillBearing(sensor, "SKF", "", "", "", "", "");
        tap(sensor, R.id.btn_finish);
        assertRefused(sensor, R.string.txt_bearing_info_check);
        // None of the refused attempts stored a machine.
        assertNull(server.find("machines", "name", "Water Pump 5"));
    }

    /** A bearing entered on an earlier press and then unchecked is not posted. */
    @Test
    public void uncheckedBearingIsNotPosted() throws Exception {
        Activity first = fillMachine(openForm(), "Water Pump 6", R.id.rd_two_sensor, TwoSensorsSecondActivity.class);
        type(first, R.id.editText_sensor_sn, "SN20000001");
        fillBearing(first, "SKF", "6205", "5.4", "3.6", "2.4", "0.4");
        Activity second = next(first, R.id.btn_next, TwoSensorsThirdActivity.class);
        // Going back returns to the first screen with its fields still filled, where the bearing
        // box is then unchecked.
        tap(second, R.id.btn_previous);
        ((CheckBox) first.findViewById(R.id.ck_bearing)).setChecked(false);
        second = next(first, R.id.btn_next, TwoSensorsThirdActivity.class);
        type(second, R.id.editText_sensor_sn, "SN20000002");
        tap(second, R.id.btn_finish);

        assertSaved(second, "site-2");
        // The bearing entered before going back is not posted for location 0.
        assertFalse(locations(server.find("machines", "name", "Water Pump 6")).get(0).getAsJsonObject().has("rollingBearings"));
    }

    /** A failed install reports its error only and stays on the form. */
    @Test
    public void failedInstallStaysOnForm() throws Exception {
        Activity first = fillMachine(openForm(), "Feed Pump 2", R.id.rd_two_sensor, TwoSensorsSecondActivity.class);
        // A copy of machine-2 is put on site-2 before finishing, so the install meets that
        // existing machine and fails with the location-count error.
        JsonObject sameName = server.find("machines", "id", "machine-2").deepCopy();
        sameName.addProperty("siteId", "site-2");
        server.table("machines").add(sameName);
        type(first, R.id.editText_sensor_sn, "SN20000001");
        Activity second = next(first, R.id.btn_next, TwoSensorsThirdActivity.class);
        type(second, R.id.editText_sensor_sn, "SN20000002");
        tap(second, R.id.btn_finish);
        // assertRefused does not wait, so the pool and looper are drained first to let the failure
        // arrive.
        finishWork();

        assertRefused(second, R.string.measure_location_count_is_not_two);
    }

    @Test
    public void showsTakenAndPickedMachinePhoto() throws Exception {
        Activity form = openForm();
        ((Spinner) form.findViewById(R.id.spinner_category)).setSelection(2);
        // With permission granted, the photo button sends the image-capture intent rather than
        // asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(form, R.id.btn_take_photo);
        Intent capture = shadowOf(form).getNextStartedActivity();
        // The intent carries an EXTRA_OUTPUT uri in which the camera app is expected to write.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes the photo into the provider's file at the address it was given.
        try (OutputStream out = form.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(png(Color.RED));
        }
        // A null result intent is enough, because the form reads the photo from the uri it
        // provided.
        shadowOf(form).receiveResult(capture, Activity.RESULT_OK, null);
        awaitShown(form, Color.RED);

        tap(form, R.id.btn_select_photo);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker is sent to the external images collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // The picked content uri is given a blue image, and its uri is returned as the result's
        // data.
        shadowOf(form.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png(Color.BLUE)));
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        awaitShown(form, Color.BLUE);
    }

    /** Waits until the form's machine picture shows that colour. */
    private static void awaitShown(Activity form, int colour) {
        ImageView shown = form.findViewById(R.id.img_custom_machine);
        // Pixel (10, 10) is read, so the shown bitmap must be at least 11 pixels on each side.
        await(() -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(10, 10) == colour);
    }

    /** Signs in to the empty site and taps InitialActivity's entry. */
    private Activity openForm() {
        // Stores the token of user-3, whose site-2 has no machines, so the app opens on the
        // initial screen.
        saveTokenOf("+8613800000003");
        return next(openStarted(startApp(), InitialActivity.class), R.id.ll_init, MachineActivity.class);
    }

    /** Fills in the rest of the form; the department is the site's region when none is typed. */
    private static Activity fillMachine(Activity form, String name, int sensorCount, Class<? extends Activity> wizard) {
        type(form, R.id.editText_machine_name, name);
        // A department typed earlier by the caller is kept.
        if (text(form, R.id.editText_department).isEmpty()) {
            type(form, R.id.editText_department, "Main Hall");
        }
        // Typed as 15; stored by the backend as ratedPower 15000.
        type(form, R.id.editText_power, "15");
        ((Spinner) form.findViewById(R.id.spinner_pole_number)).setSelection(2);
        // Speed range 900 to 1500.
        type(form, R.id.editText_variable_speed_from, "900");
        type(form, R.id.editText_variable_speed_to, "1500");
        ((RadioButton) form.findViewById(sensorCount)).setChecked(true);
        // sensorCount is the radio button id; wizard is the first screen class that it leads to.
        return next(form, R.id.btn_next, wizard);
    }

    /**
     * values must list at least six entries, in field order: manufacturer, type, BPFI, BPFO, BSF,
     * FTF. An empty string leaves that field blank.
     */
    private static void fillBearing(Activity screen, String... values) {
        ((CheckBox) screen.findViewById(R.id.ck_bearing)).setChecked(true);
        int[] fields = {R.id.editText_bearing_manufacture_name, R.id.editText_bearing_type, R.id.editText_bearing_bpfi,
                R.id.editText_bearing_bpfo, R.id.editText_bearing_bsf, R.id.editText_bearing_ftf};
        for (int i = 0; i < fields.length; i++) {
            type(screen, fields[i], values[i]);
        }
    }

    private static <T extends Activity> T next(Activity screen, int view, Class<T> type) {
        tap(screen, view);
        // Fails if the tap did not start the expected screen.
        return openStarted(screen, type);
    }

    /** Waits for the pool's work and then for its messages to the main looper. */
    private static void finishWork() throws InterruptedException {
        ExecutorService pool = ThreadPoolExecutorUtils.newFixedThreadPool();
        // Shutting down lets awaitTermination return once the queued tasks end; the test fails if
        // that takes over 20 seconds.
        pool.shutdown();
        assertTrue(pool.awaitTermination(20, TimeUnit.SECONDS));
        // Results posted to the main thread by the workers run only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The install reported success, closed the wizard and opens the main screen: its intent. */
    private static Intent assertSaved(Activity screen, String siteId) throws InterruptedException {
        // Saving runs on the pool, so its results are drained before the toast is read.
        finishWork();
        assertEquals(screen.getString(R.string.save_data_success), toast());
        Intent main = awaitStarted(screen, MainActivity.class);
        // The main screen is started on the site the machine was added to.
        assertEquals(siteId, main.getStringExtra("siteId"));
        assertTrue(screen.isFinishing());
        return main;
    }

    /** The aliases of the machines the Overview lists, once the site tree has come. */
    private static List<String> overview(MainActivity main) {
        // The list and its adapter appear only once the site tree has loaded.
        await(() -> main.findViewById(R.id.list_view_machines) != null
                && ((ListView) main.findViewById(R.id.list_view_machines)).getAdapter() != null);
        ListView machines = main.findViewById(R.id.list_view_machines);
        List<String> aliases = new ArrayList<>();
        for (int i = 0; i < machines.getAdapter().getCount(); i++) {
            // Each adapter item is a MachineSetDto; only its alias is collected.
            aliases.add(((MachineSetDto) machines.getAdapter().getItem(i)).getAlias());
        }
        return aliases;
    }

    private static void assertRefused(Activity screen, int message) {
        // The sensor-serial label is passed as the format argument; a message without a
        // placeholder ignores it.
        assertEquals(screen.getString(message, screen.getString(R.string.txt_sensor_sn)), toast());
        // A refusal starts no screen and leaves the current one open.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    private static JsonArray locations(JsonObject machine) {
        assertNotNull(machine);
        // A machine's children are its measuring locations, in the order they were posted.
        return machine.getAsJsonArray("children");
    }

    /** A 640x480 NV21 preview frame that shows the text as a QR code. */
    private static byte[] qrFrame(String text) throws Exception {
        // A 400x400 code fits inside the 480-pixel height with a margin.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // 128 is neutral chroma, so only the luminance plane carries the image.
        Arrays.fill(frame, (byte) 128);
        // Only the first 640*480 bytes, the Y plane, are rewritten; the chroma bytes after them
        // stay at 128.
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The code is centred: offsets (640-400)/2 = 120 and (480-400)/2 = 40, so pixel
                // (120, 40) reads module (0, 0).
                boolean dark = x >= 120 && x < 520 && y >= 40 && y < 440 && code.get(x - 120, y - 40);
                // Dark modules become luminance 0 and everything else 255, giving full contrast
                // for the decoder.
                frame[y * 640 + x] = dark ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
