/*
 * Shows six notification switches and keeps each one in step with a push flag on the current Parse
 * user. onCreate sets every switch from its stored flag before any listener is attached, so
 * opening the screen writes nothing. Each listener then writes the opposite of the switch state
 * through a User setter and queues it with saveEventually. Because of that inversion, the switch
 * and its stored value always disagree: on means the flag holds false.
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

public class SettingsNotificationsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public SwitchCompat messagesSwitch, matchesSwitch, likedYouSwitch, profileVisitorSwitch, favoritedYouSwitch, datooLiveSwitch;
    public User currentUser;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_notifications);

        toolbar = findViewById(R.id.toolbar);
        messagesSwitch = findViewById(R.id.noti_messages);
        matchesSwitch = findViewById(R.id.noti_matches);
        likedYouSwitch = findViewById(R.id.noti_liked_you);
        profileVisitorSwitch = findViewById(R.id.noti_profile_visitor);
        favoritedYouSwitch = findViewById(R.id.noti_favorited_you);
        datooLiveSwitch = findViewById(R.id.noti_datoo_live);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.setting_notifications));
        getSupportActionBar().setElevation(4);

        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        // When no user is logged in the switches keep their layout defaults, while the listeners
        // still dereference currentUser.
        currentUser = (User) ParseUser.getCurrentUser();

        // the push flags are stored inverted: a set flag means the switch is off
        if ( currentUser != null ) {

            // setup messages switch
            boolean pushMessages = currentUser.getBoolean("pushMessages");
            // pushMessages true gives an unchecked switch; a missing key reads as false through
            // getBoolean, so a user who never changed anything sees every switch on.
            if ( pushMessages == true ) {
                messagesSwitch.setChecked(false);
            } else {
                messagesSwitch.setChecked(true);
            }


            // setup matches switch
            boolean pushMatches = currentUser.getBoolean("pushMatches");
            if ( pushMatches == true ) {
                matchesSwitch.setChecked(false);
            } else {
                matchesSwitch.setChecked(true);
            }


            // setup like you switch
            boolean likedYou = currentUser.getBoolean("pushLikedYou");
            // Read from the pushLikedYou key here; the listener below writes through setPushLike.
            if ( likedYou == true ) {
                likedYouSwitch.setChecked(false);
            } else {
                likedYouSwitch.setChecked(true);
            }


            // setup profile visitor switch
            boolean profileVisitor = currentUser.getBoolean("pushProfileVisitor");
            if ( profileVisitor == true ) {
                profileVisitorSwitch.setChecked(false);
            } else {
                profileVisitorSwitch.setChecked(true);
            }


            // setup favorite you switch
            boolean favoriteYou = currentUser.getBoolean("pushFavoritedYou");
            if ( favoriteYou == true ) {
                favoritedYouSwitch.setChecked(false);
            } else {
                favoritedYouSwitch.setChecked(true);
            }


            // setup live switch
            boolean datooLive = currentUser.getBoolean("pushLive");
            // This is the last initial setChecked; listeners are attached only after this block so
            // none of these calls queues a save.
            if ( datooLive == true ) {
                datooLiveSwitch.setChecked(false);
            } else {
                datooLiveSwitch.setChecked(true);
            }
        }

        // setup messages push switch  listener
        messagesSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Inverted write: turning the switch on passes false, turning it off passes true, the
            // reverse of how the flag was read above.
            if ( isOn ) {
                // enable push messages
                currentUser.setPushMessages(false);
                currentUser.saveEventually();
            } else {
                // disable push messages
                currentUser.setPushMessages(true);
                currentUser.saveEventually();
            }
        });



        // setup matches push switch listener
        matchesSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Read from pushMatches above; written here through setPushUserMatched with the
            // inverted switch state.
            if ( isOn ) {
                // enable push matches
                currentUser.setPushUserMatched(false);
                currentUser.saveEventually();
            } else {
                // disable push matches
                currentUser.setPushUserMatched(true);
                currentUser.saveEventually();
            }
        });


        // setup liked you push switch listener
        likedYouSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Turning likes on calls setPushLike(false); turning them off calls setPushLike(true).
            if ( isOn ) {
                // enable push likes
                currentUser.setPushLike(false);
                currentUser.saveEventually();
            } else {
                // disable push likes
                currentUser.setPushLike(true);
                currentUser.saveEventually();
            }
        });


        // setup profile visitor push switch listener
        profileVisitorSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Inverted like the others: on passes false to setPushProfileVisitor.
            if ( isOn ) {
                // enable push profile visitor
                currentUser.setPushProfileVisitor(false);
                currentUser.saveEventually();
            } else {
                // disable push profile visitor
                currentUser.setPushProfileVisitor(true);
                currentUser.saveEventually();
            }
        });

        // setup favorited you push switch listener
        favoritedYouSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Inverted like the others: on passes false to setPushFavoritedYou.
            if ( isOn ) {
                // enable push favorites
                currentUser.setPushFavoritedYou(false);
                currentUser.saveEventually();
            } else {
                // disable push favorites
                currentUser.setPushFavoritedYou(true);
                currentUser.saveEventually();
            }
        });

        // setup live push switch listener
        datooLiveSwitch.setOnCheckedChangeListener((compoundButton, isOn) -> {

            // Last of the six listeners; read from pushLive above and written back inverted
            // through setPushLive.
            if ( isOn ) {
                // enable push live
                currentUser.setPushLive(false);
                currentUser.saveEventually();
            } else {
                // disable push live
                currentUser.setPushLive(true);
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
