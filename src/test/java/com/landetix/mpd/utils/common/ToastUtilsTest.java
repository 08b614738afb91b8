/*
 * Checks that ToastUtils.showMsg, run on a worker of ThreadPoolExecutorUtils' fixed pool, still
 * produces a toast once the main looper has run.
 */
package com.landetix.mpd.utils.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilsTest {

    /** Several screens report from pool threads, which have no Looper for a Toast. */
    @Test
    public void messageFromAPoolThreadIsShownOnTheMainLooper() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // get() blocks until showMsg has returned on the pool thread, so whatever it queued is
        // waiting before the looper is idled.
        ThreadPoolExecutorUtils.newFixedThreadPool().submit(() -> ToastUtils.showMsg(app, "saved", Toast.LENGTH_LONG)).get();
        // Runs the tasks queued on the main looper, so the toast exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }
}
