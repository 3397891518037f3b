package com.ixlero.app.logging;

import android.util.Log;

/**
 * The tag the app's own log lines are written under.
 */
public final class LogTags {

    public static final String TAG = "Ixlero";

    private LogTags() {
    }

    /**
     * Marks in the log where a logged piece of work starts.
     */
    public static void init() {
        Log.d(TAG, "Logging started");
    }
}
