package com.tracking.sdk.analytics;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the tracking SDK's Analytics (no tracking service here): records the name of each
 * screen shown in the log.
 */
public final class Analytics {

    private static final String TAG = "Analytics";

    private Analytics() {
    }

    public static void trackScreen(Activity activity) {
        Log.i(TAG, "screen: " + activity.getClass().getSimpleName());
    }
}
