/*
 * Menu screen that opens the privacy, notification and invisible-mode settings screens from three
 * clickable rows. Invisible mode is gated by the user's premium status: non-premium users are sent
 * to the payments screen instead. The current user is loaded once in onCreate and read only when
 * the invisible-mode row is clicked.
 */
package com.ixlero.app.home.settings.accountPreferences;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.home.payments.PaymentsActivity;

import app.helpers.UiUtils;
import app.messaging.model.User;

import common.view.ui.system.statusbar.StatusBarHelper;

public class AccountPreferencesActivity extends AppCompatActivity {

    public Toolbar toolbar;

    public LinearLayout invisibleModeLayout, notificationsLayout, privacyLayout;

    public User currentUser;


    public void openPrivacySettings(){
        UiUtils.startActivityOf(this, SettingsPrivacyActivity.class);
    }

    public void openNotificationsSettings(){
        UiUtils.startActivityOf(this, SettingsNotificationsActivity.class);
    }


    /**
     * Premium status is checked at click time on the user object loaded in onCreate; this
     * dereferences currentUser without a null check.
     */
    public void openInvisibleModeSettings(){
        if( currentUser.isPremium() ){
            UiUtils.startActivityOf(this, SettingsInvisibleModeActivity.class );
        }
        else {
            // The extras are passed as two key/value string pairs, PAYMENT_TYPE and PREMIUM_TYPE,
            // for PaymentsActivity to read.
            UiUtils.startActivityWithExtras(this, PaymentsActivity.class, "PAYMENT_TYPE", "DATOO_PREMIUM","PREMIUM_TYPE", "DATOO_PREMIUM_INCOGNITO");
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_account_preferences);

        toolbar = findViewById(R.id.toolbar);

        privacyLayout = findViewById(R.id.setting_privacy);
        notificationsLayout = findViewById(R.id.setting_notifications);
        invisibleModeLayout = findViewById(R.id.setting_invisible_mode);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.account_preference));
        getSupportActionBar().setElevation(4);

        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        currentUser = (User) ParseUser.getCurrentUser();


        // The rows only launch other activities; nothing on the user is changed from this screen.
        privacyLayout.setOnClickListener(v -> openPrivacySettings());

        notificationsLayout.setOnClickListener(v -> openNotificationsSettings());

        invisibleModeLayout.setOnClickListener(v -> openInvisibleModeSettings());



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
