/*
 * Shows the signed-in user's live-streaming stats: tokens, followers, viewers and streams.
 * onCreate first fills each field from values already on the cached Parse user. loadFollowerCount
 * then recounts followers on the server, stores the count on the user and refreshes only the
 * followers text. Tapping the streams count opens LiveActivity, and the go-live button starts
 * streaming when a network is available.
 */
package com.ixlero.app.home.live;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixlero.app.R;

import common.view.ui.system.statusbar.StatusBarHelper;
import app.helpers.UiUtils;
import app.messaging.model.Follow;
import app.messaging.model.User;

import java.util.List;

public class WalletActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public TextView tokensText;
    public TextView followersText;
    public TextView viewersText;
    public TextView streamsText;
    public AppCompatButton goLiveButton;
    public User currentUser;

    /**
     * Counts Follow rows whose to_author is the current user. On success the count goes into
     * live_followers_counter, is saved in the background without waiting, and is then shown. On
     * error nothing changes and the cached number stays on screen.
     */
    public void loadFollowerCount() {
        ParseQuery query = Follow.getQuery();
        query.whereEqualTo("to_author", this.currentUser);
        query.countInBackground((count, e) -> {
            if (e == null) {
                this.currentUser.setLiveFollowersCounter(count);
                this.currentUser.saveInBackground();
                // The text is read back from the field just set and posted to the UI thread
                // because it touches a view.
                runOnUiThread(() -> this.followersText.setText(String.valueOf(this.currentUser.getInt("live_followers_counter"))));
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_wallet);
        this.toolbar = findViewById(R.id.toolbar);
        this.tokensText = findViewById(R.id.tokens);
        this.followersText = findViewById(R.id.stats_followers);
        this.viewersText = findViewById(R.id.stats_viewers);
        this.streamsText = findViewById(R.id.stats_streams);
        this.goLiveButton = findViewById(R.id.streamingList_goLiveButton);
        this.currentUser = (User) ParseUser.getCurrentUser();
        setSupportActionBar(this.toolbar);
        // An empty title leaves the toolbar showing only the up arrow.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(0.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);
        this.followersText.setText(String.valueOf(this.currentUser.getInt("live_followers_counter")));
        // A user without a live_viewers field yields null here, which shows "0". Otherwise the
        // viewer count is the list's size; for example, three ids show "3".
        List<String> list = this.currentUser.getList("live_viewers");
        if (list != null) {
            this.viewersText.setText(String.valueOf(this.currentUser.getList("live_viewers").size()));
        } else {
            this.viewersText.setText("0");
        }
        this.tokensText.setText(String.valueOf(this.currentUser.getInt("tokens")));
        this.streamsText.setText(String.valueOf(this.currentUser.getInt("live_stream_counter")));
        this.streamsText.setOnClickListener(view -> UiUtils.startActivityOf(this, LiveActivity.class));
        this.goLiveButton.setOnClickListener(view -> {
            if (UiUtils.isNetworkAvailable(this)) {
                UiUtils.startLiveStreaming(this, 1);
            } else {
                UiUtils.showInAppNotification(this, getString(R.string.not_internet_connection), true);
            }
        });
        // This is called last, so the cached follower count is already on screen when the fresh
        // one replaces it.
        loadFollowerCount();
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
