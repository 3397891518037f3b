/*
 * Runs one live-stream screen in one of two modes, chosen once in onCreate and kept in publishing.
 * In publishing mode, a new LiveStream by the current user is shown at once and then saved
 * together with the user's raised live-stream counter. In watching mode, the stream named in the
 * extras is fetched and shown with follow and gift buttons, as long as it is still on air. Both
 * modes fill two horizontal lists through loadStreams. The public on... methods take query and
 * cloud-function results with their ParseException and update the screen from them. onDestroy
 * marks a published stream as ended.
 */
package com.ixlero.app.home.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.ui.adapters.LiveStreamAdapter;

import app.helpers.UiUtils;
import app.live.broadcast.FollowButtonCallback;
import app.live.broadcast.FollowingStreamsFindCallback;
import app.live.broadcast.ObjectFetchCallback;
import app.live.broadcast.ProfileFunctionCallback;
import app.live.broadcast.StreamsAdapterFindCallback;
import app.live.broadcast.StreamsFindCallback;
import app.messaging.model.Follow;
import app.messaging.model.Gift;
import app.messaging.model.LiveStream;
import app.messaging.model.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A live stream. With LIVE_STREAMING_TYPE 1 the signed-in user goes live: their LiveStream is
 * published, and ended when the screen goes. Otherwise it shows the stream whose objectId is
 * "live_stream_id", whose author the user can follow and send gifts. Both show the other streams
 * on air and those of the authors the user follows.
 */
public class LiveStreamingActivity extends AppCompatActivity {
    public LiveStream liveStream;
    public User currentUser;
    /**
     * Set once in onCreate; it decides whether onDestroy ends the stream, so it must stay true
     * only for the user's own stream.
     */
    public boolean publishing;
    public ImageView photoView;
    public TextView nameText;
    public AppCompatButton followButton;
    public AppCompatButton giftButton;
    /**
     * Created in onStreamsLoaded and reused by onFollowFetched, so it is null until a watched
     * stream has loaded; the follow button only gets its listener at that point too.
     */
    public FollowButtonCallback followCallback;
    /**
     * Each list is owned by the adapter built over it and is changed in place by
     * onAdapterStreamsLoaded.
     */
    public final ArrayList<LiveStream> streams = new ArrayList<>();
    public LiveStreamAdapter streamsAdapter;
    public final ArrayList<LiveStream> followingStreams = new ArrayList<>();
    public LiveStreamAdapter followingAdapter;
    public View followingSection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_streaming);
        currentUser = (User) ParseUser.getCurrentUser();
        photoView = findViewById(R.id.liveStreaming_photo);
        nameText = findViewById(R.id.liveStreaming_name);
        followButton = findViewById(R.id.liveStreaming_follow);
        giftButton = findViewById(R.id.liveStreaming_gift);
        followingSection = findViewById(R.id.liveStreaming_following_section);
        findViewById(R.id.liveStreaming_close).setOnClickListener(v -> finish());
        // Keeps the display on while streaming or watching.
        UiUtils.setKeepScreenOn(this, true);

        streamsAdapter = new LiveStreamAdapter(this, streams);
        RecyclerView streamsRecycler = findViewById(R.id.liveStreaming_streams);
        streamsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        streamsRecycler.setAdapter(streamsAdapter);
        followingAdapter = new LiveStreamAdapter(this, followingStreams);
        RecyclerView followingRecycler = findViewById(R.id.liveStreaming_following);
        followingRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        followingRecycler.setAdapter(followingAdapter);

        // Any value other than 1, including a missing extra (default 0), means watching.
        publishing = getIntent().getIntExtra("LIVE_STREAMING_TYPE", 0) == 1;
        if (publishing) {
            liveStream = new LiveStream();
            liveStream.setAuthor(currentUser);
            liveStream.setStreaming(true);
            // The counter is raised locally and saved in the same batch as the stream below.
            currentUser.addLiveStreamCounter(1);
            showStream();
            // If the save fails the screen closes; onDestroy then saves the stream again with
            // streaming set to false.
            ParseObject.saveAllInBackground(Arrays.asList(liveStream, currentUser), e -> {
                if (e != null) {
                    UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
                    finish();
                }
            });
        } else {
            // Including the author lets showStream read the author's name and photo without
            // another fetch.
            LiveStream.getQuery()
                    .whereEqualTo("objectId", getIntent().getStringExtra("live_stream_id"))
                    .include("author")
                    .findInBackground(new StreamsFindCallback(this));
        }
        // Runs in both modes, in parallel with the publish save or the stream fetch.
        loadStreams();
    }

    /**
     * The other streams on air, and the streams of the authors the user follows.
     */
    public void loadStreams() {
        // Leaves out the current user's own stream, which is shown in the main view.
        LiveStream.getQuery()
                .whereEqualTo("streaming", true)
                .whereNotEqualTo("author", currentUser)
                .include("author")
                .findInBackground(new StreamsAdapterFindCallback(streams, streamsAdapter));
        // The inner query is not run here: the outer one keeps streams whose author equals the
        // to_author of some Follow made by the current user.
        ParseQuery<Follow> follows = Follow.getQuery().whereEqualTo("from_author", currentUser);
        LiveStream.getQuery()
                .whereMatchesKeyInQuery("author", "to_author", follows)
                .whereEqualTo("streaming", true)
                .include("author")
                .findInBackground(new FollowingStreamsFindCallback(this));
    }

    public void showStream() {
        // In watching mode the author comes from the query's include; in publishing mode it is the
        // current user set in onCreate.
        User author = liveStream.getAuthor();
        nameText.setText(author.getName());
        UiUtils.loadFirstPhotoWithColor(photoView, author);
    }

    /**
     * The stream to watch: shown with its author's follow state and gifts, unless it has ended.
     */
    public void onStreamsLoaded(List<LiveStream> list, ParseException e) {
        // An error, an empty result or a stream that is off air are all treated as ended; the
        // short-circuit means list is only read when e is null.
        if (e != null || list.isEmpty() || !list.get(0).isStreaming()) {
            UiUtils.showMessageToast(this, getString(R.string.live_stream_ended), true);
            finish();
            return;
        }
        liveStream = list.get(0);
        showStream();
        // The button's first state comes from findFollow, through the same callback that later
        // gets the result of a tap.
        followButton.setVisibility(View.VISIBLE);
        followCallback = new FollowButtonCallback(this, followButton);
        Follow.findFollow(liveStream.getAuthor(), followCallback);
        // Each tap looks up the user's Follow of the author; onFollowFetched creates one when none
        // is found.
        followButton.setOnClickListener(v -> Follow.getQuery()
                .whereEqualTo("from_author", currentUser)
                .whereEqualTo("to_author", liveStream.getAuthor())
                .getFirstInBackground(new ObjectFetchCallback(this)));
        giftButton.setVisibility(View.VISIBLE);
        giftButton.setOnClickListener(v -> showGifts());
    }

    /**
     * The user's Follow of the author, or none (code 101), in which case it is made now.
     */
    public void onFollowFetched(Follow follow, ParseException e) {
        // When follow is null for any reason other than OBJECT_NOT_FOUND, the else branch passes
        // null and the error on unchanged.
        if (follow == null && e.getCode() == ParseException.OBJECT_NOT_FOUND) {
            Follow newFollow = new Follow();
            newFollow.setFromAuthor(currentUser);
            newFollow.setToAuthor(liveStream.getAuthor());
            // On a failed save the callback gets null and the save error; on success it gets the
            // new Follow.
            newFollow.saveInBackground(saveError ->
                    Follow.notifyFollowResult(followCallback, saveError == null ? newFollow : null, saveError));
        } else {
            Follow.notifyFollowResult(followCallback, follow, e);
        }
    }

    public void onFollowingStreamsLoaded(List<LiveStream> list, ParseException e) {
        onAdapterStreamsLoaded(followingStreams, followingAdapter, list, e);
        // Runs after the update; on a failed query the list keeps its earlier items, so the
        // section keeps its earlier visibility.
        followingSection.setVisibility(followingStreams.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * A found list replaces the adapter's streams; on an error they stay as they were.
     */
    public static void onAdapterStreamsLoaded(ArrayList<LiveStream> streams, LiveStreamAdapter adapter,
                                              List<LiveStream> list, ParseException e) {
        if (e == null) {
            streams.clear();
            streams.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the gifts by their credits; the one chosen is sent to the stream's author.
     */
    public void showGifts() {
        // Labels are built in the same order as gifts, so the dialog's index "which" picks the
        // matching Gift.
        Gift.query().orderByAscending("Credits").findInBackground((gifts, e) -> {
            if (e != null) {
                UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
                return;
            }
            String[] labels = new String[gifts.size()];
            for (int i = 0; i < gifts.size(); i++) {
                // Only the credits are shown for each gift, formatted through the live_gift_item
                // string.
                labels[i] = getString(R.string.live_gift_item, gifts.get(i).getCredits());
            }
            new AlertDialog.Builder(this)
                    .setTitle(R.string.live_send_gift)
                    .setItems(labels, (dialog, which) -> sendGift(gifts.get(which)))
                    .show();
        });
    }

    /**
     * The backend's "sendGift" takes the gift's credits from the sender and gives them to the
     * stream's author as tokens.
     */
    public void sendGift(Gift gift) {
        Map<String, Object> params = new HashMap<>();
        // Only ids are sent; the function works with the stored gift and stream.
        params.put("giftId", gift.getObjectId());
        params.put("liveStreamId", liveStream.getObjectId());
        // The callback is built with the gift, so onGiftFunctionResult can show its credits.
        ParseCloud.callFunctionInBackground("sendGift", params, new ProfileFunctionCallback(this, gift));
    }

    public void onGiftFunctionResult(Gift gift, String result, ParseException e) {
        if (e == null) {
            UiUtils.showMessageToast(this, getString(R.string.live_gift_sent, gift.getCredits()), false);
            // Loads the current user again, so values the function changed on the server replace
            // the cached ones.
            currentUser.fetchInBackground();
        } else {
            // Shows the server's error message as it is, rather than the generic error text.
            UiUtils.showMessageToast(this, e.getMessage(), true);
        }
    }

    /**
     * Leaving ends the user's own stream.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the publisher ends the stream; the save runs in the background after the screen is
        // gone, and its result is not checked.
        if (publishing) {
            liveStream.setStreaming(false);
            liveStream.saveInBackground();
        }
    }
}
