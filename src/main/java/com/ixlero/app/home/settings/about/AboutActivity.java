/*
 * Builds the about screen. It shows a title line made from two string resources and a fixed
 * version label, and turns three rows into navigation. The terms and privacy rows open
 * WebUrlsActivity with their page address, and the about-settings row opens AboutAppActivity. Back
 * and up both finish the activity.
 */
package com.ixlero.app.home.settings.about;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlero.app.R;
import com.ixlero.app.home.settings.WebUrlsActivity;

import common.view.ui.system.statusbar.StatusBarHelper;
import app.helpers.UiUtils;

import java.util.Objects;

public class AboutActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public LinearLayout termsLayout, privacyLayout, aboutSettingsLayout;
    public TextView aboutAppText, versionText;

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_about);

        toolbar = findViewById(R.id.toolbar);
        aboutAppText = findViewById(R.id.about_app);
        versionText = findViewById(R.id.app_version);
        termsLayout = findViewById(R.id.terms_and_conditions);
        privacyLayout = findViewById(R.id.privacy_policy);
        aboutSettingsLayout = findViewById(R.id.about_settings);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.about_settings));
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        // Joins the about_settings and app_name strings with a single space.
        aboutAppText.setText(String.format("%s %s", getString(R.string.about_settings), getString(R.string.app_name)));
        // The version is a literal, not read from the installed package, so it shows "v3.0.0"
        // until it is edited here; AboutAppActivity holds the same number.
        versionText.setText(String.format("v%s", "3.0.0"));

        // These addresses must exactly match the switch cases in WebUrlsActivity, or the page
        // opens without its title.
        termsLayout.setOnClickListener(view -> openWebUrl("https://www.datingapp.example/page/terms_of_use.html"));

        privacyLayout.setOnClickListener(view -> openWebUrl("https://www.datingapp.example/page/privacy_policy.html"));

        aboutSettingsLayout.setOnClickListener(view -> {
            openAboutApp();
        });
    }

    public void openWebUrl(String url){
        // The extra key WEB_URL_TYPE is the one WebUrlsActivity reads for the address to load.
        UiUtils.startActivityWithExtra(this, WebUrlsActivity.class,"WEB_URL_TYPE",url);

    }

    public void openAboutApp(){
        UiUtils.startActivityOf(this, AboutAppActivity.class);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
