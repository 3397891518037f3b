/*
 * Acts as the settings hub. It shows the signed-in user's email and turns each row of the layout
 * into a click target that starts another screen. onCreate reads the current user once. If nobody
 * is signed in, the email view and the blocked users row keep their layout defaults. Each click
 * calls a small open method that passes the target activity class to UiUtils. The help center row
 * instead starts WebUrlsActivity with a page address under the WEB_URL_TYPE extra key, and that
 * activity also uses the address to choose its title. Back and up both finish the activity.
 */
package com.ixlero.app.home.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.home.settings.about.AboutActivity;
import com.ixlero.app.home.settings.account.AccountActivity;
import com.ixlero.app.home.settings.accountPreferences.AccountPreferencesActivity;
import com.ixlero.app.home.settings.basicInfo.BasicInfoActivity;

import common.view.ui.system.statusbar.StatusBarHelper;
import app.helpers.UiUtils;
import app.messaging.model.User;

import java.util.Objects;

public class SettingsActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public User currentUser;

    public LinearLayout basicInfoLayout, accountLayout, accountPreferenceLayout, helpCenterLayout,
            aboutLayout, blockedUsersLayout;
    public TextView accountEmailView, blockedUsersTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        toolbar = findViewById(R.id.toolbar);
        accountEmailView = findViewById(R.id.account_email);
        basicInfoLayout = findViewById(R.id.basic_info);
        accountLayout = findViewById(R.id.account);
        accountPreferenceLayout = findViewById(R.id.account_preference);
        helpCenterLayout = findViewById(R.id.help_center);
        aboutLayout = findViewById(R.id.about);
        blockedUsersLayout = findViewById(R.id.blocked_users);

        blockedUsersTextView = findViewById(R.id.blocked_users_text);


        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.Settings));
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        currentUser = (User) ParseUser.getCurrentUser();

        if(currentUser != null){
            // A non-empty email is shown. An empty one hides the view with GONE, so the row takes
            // no space in the layout.
            if (!currentUser.fetchEmail().isEmpty())
                accountEmailView.setText(currentUser.fetchEmail());
            else
                accountEmailView.setVisibility(View.GONE);

            // The blocked users entry is only usable when there is someone to show
            if(currentUser.getBlockedUsers() != null && currentUser.getBlockedUsers().size() > 0){
                // A disabled row does not fire its click listener, so openBlockedUsers can only be
                // reached when the user has blocked someone. The black or gray text shows which
                // state the row is in.
                blockedUsersLayout.setEnabled(true);
                blockedUsersTextView.setTextColor(getResources().getColor(R.color.black));
            } else {
                blockedUsersLayout.setEnabled(false);
                // The enabled state is set only here in onCreate. onResume does not recompute it,
                // so the row reflects the blocked list as it was when the screen opened.
                blockedUsersTextView.setTextColor(getResources().getColor(R.color.gray_24));

            }
        }



        basicInfoLayout.setOnClickListener(view -> openBasicInfo());

        accountLayout.setOnClickListener(view -> openAccount());

        accountPreferenceLayout.setOnClickListener(view -> openAccountPreferences());

        helpCenterLayout.setOnClickListener(view -> openHelpCenter());

        aboutLayout.setOnClickListener(view -> openAbout());

        blockedUsersLayout.setOnClickListener(view -> openBlockedUsers());

    }
    public void openBasicInfo(){
        UiUtils.startActivityOf(this, BasicInfoActivity.class);

    }

    public void openAccount(){
        UiUtils.startActivityOf(this, AccountActivity.class);
    }

    public void openAccountPreferences(){
        UiUtils.startActivityOf(this, AccountPreferencesActivity.class);
    }

    public void openHelpCenter(){
        // The extra key must match the one WebUrlsActivity reads. The address must exactly match
        // one of its switch cases, or the page opens without a title.
        UiUtils.startActivityWithExtra(this, WebUrlsActivity.class,"WEB_URL_TYPE","https://datingapp.example/help.html");
    }

    public void openAbout(){
        UiUtils.startActivityOf(this, AboutActivity.class);
    }

    public void openBlockedUsers(){
        // This only starts the screen; BlockedUsersActivity reads the blocked list from the
        // current user itself.
        UiUtils.startActivityOf(this, BlockedUsersActivity.class);
    }




    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow reuses onBackPressed, which finishes the activity; returning true marks the
        // event as handled.
        onBackPressed();
        return true;
    }
}
