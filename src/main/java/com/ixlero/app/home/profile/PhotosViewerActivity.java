/*
 * Shows a user's photos in a ViewPager2, one page per photo URL, in the order getPhotos returns
 * them, so that "photo_position" picks the photo at that index. The toolbar shows the user's name.
 * The report button is hidden when the viewed user is the signed-in user; otherwise it opens
 * ReportBlockActivity with the same User.
 */
package com.ixlero.app.home.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.parse.ParseFile;
import com.parse.ParseUser;
import com.ixlero.app.R;

import app.messaging.model.User;
import app.ui.adapter.PhotoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's photos (extra "user_object", the User), one per page, starting at "photo_position".
 * For another user's photos it offers the way to report or block them.
 */
public class PhotosViewerActivity extends AppCompatActivity {
    public User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos_viewer);
        user = getIntent().getParcelableExtra("user_object");
        Toolbar toolbar = findViewById(R.id.photosViewer_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(user.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        List<String> urls = new ArrayList<>();
        for (ParseFile photo : user.getPhotos()) {
            urls.add(photo.getUrl());
        }
        ViewPager2 pager = findViewById(R.id.photosViewer_pager);
        pager.setAdapter(new PhotoAdapter(urls));
        // False jumps straight to the page without a scroll animation; without the extra the pager
        // opens at the first photo.
        pager.setCurrentItem(getIntent().getIntExtra("photo_position", 0), false);

        View reportButton = findViewById(R.id.photosViewer_report);
        // Users are compared by objectId, because the passed User and the current user are
        // separate objects.
        if (user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            reportButton.setVisibility(View.GONE);
        } else {
            reportButton.setOnClickListener(v -> {
                Intent intent = new Intent(this, ReportBlockActivity.class);
                intent.putExtra("user_object", user);
                startActivity(intent);
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
