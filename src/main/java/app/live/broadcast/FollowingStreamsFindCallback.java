/*
 * Relays a LiveStream find result to LiveStreamingActivity: done hands the list and error,
 * unchanged, through onFound to onFollowingStreamsLoaded, holding no state beyond the activity it
 * was built with.
 */
package app.live.broadcast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.ixlero.app.home.live.LiveStreamingActivity;
import app.messaging.model.LiveStream;

import java.util.List;

public final class FollowingStreamsFindCallback implements FindCallback<LiveStream> {

    private final LiveStreamingActivity activity;

    public FollowingStreamsFindCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public final void onFound(List<LiveStream> list, ParseException e) {
        activity.onFollowingStreamsLoaded(list, e);
    }

    @Override
    public final void done(List<LiveStream> list, ParseException e) {
        onFound(list, e);
    }
}
