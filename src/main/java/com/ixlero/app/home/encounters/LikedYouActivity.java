/*
 * Shows, in a two-column grid, the likes that other users sent to the signed-in user and that are
 * not yet marked seen. Each onResume shows the loading view, empties the likes list and runs a
 * Parse query in the background with a LikedYouCallback built on this activity. onLikesLoaded then
 * fills the list or picks an empty or error message. The likes list is created once in onCreate
 * and handed to the adapter, so later code changes it in place and then notifies the adapter.
 */
package com.ixlero.app.home.encounters;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;

import common.view.ui.system.statusbar.StatusBarHelper;
import app.helpers.UiUtils;
import app.common.core.adapters.encounters.LikedUserAdapter;
import app.common.core.callbacks.encounters.LikedYouCallback;
import app.messaging.model.Like;
import app.messaging.model.User;

import java.util.ArrayList;
import java.util.List;

public class LikedYouActivity extends AppCompatActivity {
    public LikedUserAdapter adapter;
    public User currentUser;
    public ArrayList<Like> likes;
    public ImageView imageView;
    public TextView titleText;
    public TextView briefText;
    public LinearLayout loadingView;
    public LinearLayout emptyView;
    public LinearLayout emptyLayout;
    public LinearLayout headerView;

    // true shows the list header, false the empty view
    public final void setEmptyState(boolean hasLikes) {
        // With likes, this hides emptyLayout and leaves emptyView as it was. With none, it shows
        // emptyView and leaves emptyLayout as it was. Both paths hide the spinner.
        if (hasLikes) {
            this.emptyLayout.setVisibility(View.GONE);
            this.headerView.setVisibility(View.VISIBLE);
        } else {
            this.emptyView.setVisibility(View.VISIBLE);
            this.headerView.setVisibility(View.GONE);
        }
        this.loadingView.setVisibility(View.GONE);
    }

    public final void showLoading() {
        // In the loading state the emptyLayout container stays visible with the spinner inside it,
        // while the empty message and the header are hidden.
        this.emptyLayout.setVisibility(View.VISIBLE);
        this.emptyView.setVisibility(View.GONE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.headerView.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_liked_you);
        Toolbar toolbar = findViewById(R.id.toolbar);
        // The list is created before the adapter because the adapter receives this instance. The
        // field is only ever cleared and refilled, never reassigned.
        this.likes = new ArrayList<>();
        this.adapter = new LikedUserAdapter(this.likes);
        RecyclerView recyclerView = findViewById(R.id.rvChat);
        this.emptyView = findViewById(R.id.empty_view);
        this.emptyLayout = findViewById(R.id.empty_layout);
        this.loadingView = findViewById(R.id.loading);
        this.headerView = findViewById(R.id.header);
        this.imageView = findViewById(R.id.image);
        this.titleText = findViewById(R.id.title);
        this.briefText = findViewById(R.id.brief);
        this.currentUser = User.fetchCurrentUser();
        showLoading();
        recyclerView.setAdapter(this.adapter);
        // Two columns.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setItemViewCacheSize(12);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setBackgroundResource(R.color.white);
        // Opaque white. It replaces the resource background set on the line above.
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.activity_liked_you_title));
        getSupportActionBar().setElevation(3.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads from scratch. Old cards are cleared and the adapter
        // notified first, so stale likes do not stay behind the spinner.
        showLoading();
        this.likes.clear();
        this.adapter.notifyDataSetChanged();
        ParseQuery<Like> query = Like.getQuery();
        // Only unseen likes sent to the current user are fetched. include brings each liker's user
        // object in the same response instead of an unfetched pointer.
        query.whereEqualTo("to_user", this.currentUser);
        query.whereEqualTo("seen", false);
        query.include("from_user");
        query.findInBackground(new LikedYouCallback(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * A non-null list counts as success. A null list counts as failure, and parseException is then
     * read for its code.
     */
    public void onLikesLoaded(List<Like> list, ParseException parseException) {
        if (list != null) {
            if (list.size() > 0) {
                this.likes.clear();
                this.likes.addAll(list);
                this.adapter.notifyDataSetChanged();
                setEmptyState(true);
                return;
            }
            // Any list of size 0 lands here. It clears the rows and shows the liked-you icon with
            // the "no one liked you" text. emptyLayout is made visible here because
            // setEmptyState(false) does not touch it.
            setEmptyState(false);
            this.likes.clear();
            this.adapter.notifyDataSetChanged();
            this.emptyLayout.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.imageView.setImageResource(R.drawable.ic_navigation_bar_liked_you_indicator);
            this.titleText.setText(R.string.you_dont_have_any_people_near);
            this.briefText.setText(R.string.no_one_liked_you);
        } else {
            setEmptyState(false);
            // CONNECTION_FAILED shows a no-internet message, INVALID_SESSION_TOKEN ends the
            // session, and any other code shows the exception's own localized message.
            int code = parseException.getCode();
            if (code == ParseException.CONNECTION_FAILED) {
                this.imageView.setImageResource(R.drawable.ic_cloudy);
                this.titleText.setText(R.string.not_internet_connection);
                this.briefText.setText(R.string.settings_no_inte);
            } else if (code == ParseException.INVALID_SESSION_TOKEN) {
                // The local user is logged out and the app restarts on WelcomeActivity. No message
                // text is set in this case.
                ParseUser.logOut();
                UiUtils.restartActivity(this, WelcomeActivity.class);
            } else {
                this.imageView.setImageResource(R.drawable.ic_close);
                this.titleText.setText(R.string.error_ocurred);
                this.briefText.setText(parseException.getLocalizedMessage());
            }
        }
    }
}
