package com.landetix.mpd.utils.common;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registry of the open activities, so that all of them can be closed at once (logout, token
 * expiry, language change). Safe to use from any thread.
 */
public class CloseActivityUtils {
    private static final List<Activity> activities = new CopyOnWriteArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity registered so far. The loop runs over a snapshot, so activities
     * registered meanwhile stay open.
     */
    public static void finishAllActivity() {
        for (Activity activity : activities) {
            activity.finish();
            activities.remove(activity);
        }
    }
}
