/*
 * Builds the add-photos screen: a toolbar with an up arrow, and a tabbed pager whose adapter gets
 * its single gallery page and tab title here. The adapter's fragments and titles lists are filled
 * before the pager receives the adapter, so the pager and the tabs linked to it see one page from
 * the start. Permission results are passed on to Permiso, and the up arrow closes the screen.
 */
package com.ixlero.app.home.uploads;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.greysonparrelli.permiso.Permiso;
import com.ixlero.app.R;

import app.screens.upload.UploadFragment;
import app.ui.adapter.UploadPagerAdapter;

/**
 * Adds photos to the user's profile. Its one source tab is the device's gallery (UploadFragment).
 */
public class UploadsActivity extends AppCompatActivity {
    /**
     * Set in onCreate and null before it runs.
     */
    public UploadPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploads);
        Toolbar toolbar = findViewById(R.id.uploads_toolbar);
        setSupportActionBar(toolbar);
        // This is non-null because the toolbar was installed as the action bar on the line above.
        getSupportActionBar().setTitle(R.string.add_photos);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager pager = findViewById(R.id.uploads_pager);
        TabLayout tabs = findViewById(R.id.uploads_tabs);
        pagerAdapter = new UploadPagerAdapter(getSupportFragmentManager());
        pagerAdapter.fragments.add(new UploadFragment());
        pagerAdapter.titles.add(getString(R.string.uploads_tab_gallery));
        pager.setAdapter(pagerAdapter);
        tabs.setupWithViewPager(pager);
        // Tab 0 exists only because one page was added above. Its default view is replaced with
        // the adapter's selected-style view for page 0, the page the pager opens on.
        tabs.getTabAt(0).setCustomView(pagerAdapter.createSelectedTabView(0));
    }

    /**
     * Permiso (used by UploadFragment to read the gallery) only learns the answer if it is passed
     * on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true reports that the up press was handled here by finishing, so no parent
        // navigation takes place.
        finish();
        return true;
    }
}
