package com.ixlero.app.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

/**
 * The app's Application as Robolectric hosts it (Robolectric picks a TestApplication next to the
 * manifest's Application by name). A device grants the manifest's normal permissions at install;
 * Robolectric does not, so they are granted here before the app starts: Parse starts its
 * saveEventually queue at initialize only when it holds ACCESS_NETWORK_STATE.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        super.onCreate();
    }
}
