/*
 * Shows two privacy switches, for distance and online status, and keeps each one in step with the
 * current Parse user. A checked switch means the value is being hidden: onCreate reads
 * isHidingDistance and isHidingOnlineStatus directly, while the listeners pass the opposite of the
 * switch state to the show-distance and show-online setters. Initial states are set before
 * listeners are attached, and each toggle queues its change with saveEventually.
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

public class SettingsPrivacyActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SwitchCompat showDistanceSwitch, showOnlineSwitch;
    public User currentUser;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_privacy);

        toolbar = findViewById(R.id.toolbar);
        showDistanceSwitch = findViewById(R.id.show_distance);
        showOnlineSwitch = findViewById(R.id.show_online);


        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.setting_privacy));
        getSupportActionBar().setElevation(4);

        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        currentUser = (User) ParseUser.getCurrentUser();

        // With no logged-in user both switches keep their layout defaults, and the listeners still
        // dereference currentUser on toggle.
        if ( currentUser != null ) {

            // setup show distance switch
            boolean hidingDistance = currentUser.isHidingDistance();
            // Checked means hiding: isHidingDistance true checks the switch, false leaves it
            // unchecked.
            if ( hidingDistance == true ) {
                showDistanceSwitch.setChecked(true);
            } else {
                showDistanceSwitch.setChecked(false);
            }

            // setup show online switch
            boolean hidingOnlineStatus = currentUser.isHidingOnlineStatus();
            if ( hidingOnlineStatus == true ) {
                showOnlineSwitch.setChecked(true);
            } else {
                showOnlineSwitch.setChecked(false);
            }

        }

        // setup show distance switch listener
        showDistanceSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // The setter gets the inverse of the switch: checked, meaning hide, calls
            // setPrivacyShowDistance(false).
            if ( isOn ) {
                // disable privacy show distance
                currentUser.setPrivacyShowDistance(false);
                currentUser.saveEventually();
            } else {
                // enable privacy show distance
                currentUser.setPrivacyShowDistance(true);
                currentUser.saveEventually();
            }
        });



        // setup show online switch listener
        showOnlineSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Same inversion as the distance switch: checked calls
            // setPrivacyShowOnlineStatus(false), unchecked calls it with true.
            if ( isOn ) {
                // disable privacy show Online Status
                currentUser.setPrivacyShowOnlineStatus(false);
                currentUser.saveEventually();
            } else {
                // enable privacy show Online Status
                currentUser.setPrivacyShowOnlineStatus(true);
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
