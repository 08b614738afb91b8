package com.landetix.mpd;

import android.content.Context;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend stand-in per test class, the app pointed at it through
 * mpd.server, and every SharedPreferences file emptied before each test.
 */
public abstract class BackendTestBase {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new BackendServer();
        server.start();
        System.setProperty("mpd.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("mpd.server");
        server.stop();
    }

    @Before
    public void clearPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        File[] files = new File(context.getApplicationInfo().dataDir, "shared_prefs").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName().replaceFirst("\\.xml$", "");
                context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
        }
    }
}
