package com.google.android.gms.location;

import android.content.Context;

/**
 * Stand-in for Play services' LocationServices (Play services is not here): hands out the
 * location client that reads Android's LocationManager.
 */
public final class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }
}
