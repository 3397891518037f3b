/*
 * Shows the app's version details under a toolbar that reuses the about title; back and up both
 * finish the activity.
 */
package com.ixlero.app.home.settings.about;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixlero.app.R;

import common.view.ui.system.statusbar.StatusBarHelper;

import java.util.Objects;

public class AboutAppActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView versionText;

    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_app);

        toolbar = findViewById(R.id.toolbar);
        versionText = findViewById(R.id.version);

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.about_settings));
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        // Formats three literals into "v3.0.0 (30000) android_release". None of them comes from
        // build settings, so they must be changed by hand and kept in step with the version shown
        // in AboutActivity.
        versionText.setText(String.format("v%s (%s) android_%s", "3.0.0", 30000, "release"));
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
