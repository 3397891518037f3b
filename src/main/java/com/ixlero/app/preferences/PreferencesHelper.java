/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with single-value
 * writes and a boolean read.
 */
package com.ixlero.app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's own settings, kept in the "application_preferences" file.
 */
public class PreferencesHelper {

    public Context context;
    public SharedPreferences sharedPreferences;

    public PreferencesHelper(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app.
        this.sharedPreferences = context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
    }

    public void saveInt(String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later read here already sees the new value.
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // The default is returned when the key has never been written.
        return sharedPreferences.getBoolean(key, defaultValue);
    }
}
