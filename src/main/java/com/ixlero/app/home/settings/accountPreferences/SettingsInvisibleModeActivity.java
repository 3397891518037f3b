/*
 * Shows three switches for invisible-mode options and keeps each one in step with a boolean field
 * on the current Parse user. onCreate first sets each switch from its stored field, then attaches
 * listeners, so loading the screen does not write anything back. Each toggle writes the new value
 * through a User setter and queues the change with saveEventually, which Parse retries later if
 * the device is offline. The stored value and the switch state match directly: true means checked.
 */
package com.ixlero.app.home.settings.accountPreferences;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.ixlero.app.R;

import app.messaging.model.User;

import common.view.ui.system.statusbar.StatusBarHelper;

public class SettingsInvisibleModeActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SwitchCompat almostInvisibleSwitch, cloakedInvisibilitySwitch, hidePremiumStatusSwitch;
    public User currentUser;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_invisible_mode);

        toolbar = findViewById(R.id.toolbar);
        almostInvisibleSwitch = findViewById(R.id.almost_invisible);
        cloakedInvisibilitySwitch = findViewById(R.id.cloaked_invisibility);
        hidePremiumStatusSwitch = findViewById(R.id.hide_premium_status);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.setting_invisible_mode));
        getSupportActionBar().setElevation(4);

        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        currentUser = (User) ParseUser.getCurrentUser();

        // With no logged-in user the switches keep their layout defaults, and the listeners below
        // still dereference currentUser on toggle.
        if ( currentUser != null ) {

            // setup almost invisible switch
            boolean privacyAlmostInvisible = currentUser.getBoolean("privacyAlmostInvisible");
            // getBoolean returns false for a missing key, so an option never saved shows as off.
            if ( privacyAlmostInvisible == true ) {
                almostInvisibleSwitch.setChecked(true);
            } else {
                almostInvisibleSwitch.setChecked(false);
            }

            // setup cloaked invisibility switch
            boolean privacyCloakedInvisibility = currentUser.getBoolean("privacyCloakedInvisibility");
            if ( privacyCloakedInvisibility == true ) {
                cloakedInvisibilitySwitch.setChecked(true);
            } else {
                cloakedInvisibilitySwitch.setChecked(false);
            }


            // setup hide premium status switch
            boolean privacyHidePremiumStatus = currentUser.getBoolean("privacyHidePremiumStatus");
            // All initial setChecked calls happen before any listener is attached below, so they
            // do not trigger saves.
            if ( privacyHidePremiumStatus == true ) {
                hidePremiumStatusSwitch.setChecked(true);
            } else {
                hidePremiumStatusSwitch.setChecked(false);
            }

        }

        // setup almost invisible switch listener
        almostInvisibleSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // The switch state is passed straight to the setter; each toggle queues its own
            // saveEventually, so quick on/off flips queue several saves.
            if ( isOn ) {
                // enable almost Invisible
                currentUser.setPrivacyAlmostInvisible(true);
                currentUser.saveEventually();
            } else {
                // disable almost invisible
                currentUser.setPrivacyAlmostInvisible(false);
                currentUser.saveEventually();
            }
        });


        // setup cloaked Invisibility Switch listener
        cloakedInvisibilitySwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Same pattern as the almost-invisible switch: checked writes true, unchecked writes
            // false.
            if ( isOn ) {
                // enable cloaked invisibility
                currentUser.setPrivacyCloakedInvisibility(true);
                currentUser.saveEventually();
            } else {
                // disable cloaked invisibility
                currentUser.setPrivacyCloakedInvisibility(false);
                currentUser.saveEventually();
            }
        });

        // setup hide premium status switch
        hidePremiumStatusSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // The setter receives the switch state unchanged, matching how
            // privacyHidePremiumStatus is read above.
            if ( isOn ) {
                // enable Hide Premium Stats
                currentUser.setPrivacyHidePremiumStatus(true);
                currentUser.saveEventually();
            } else {
                // disable hide premium stats
                currentUser.setPrivacyHidePremiumStatus(false);
                currentUser.saveEventually();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses onBackPressed, which just finishes this activity.
        onBackPressed();
        return true;
    }
}
