/*
 * Relays a LiveStream find result to LiveStreamingActivity: done hands the list and error,
 * unchanged, through onStreamsFound to onStreamsLoaded, keeping no state beyond the activity given
 * at construction.
 */
package app.live.broadcast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.ixlero.app.home.live.LiveStreamingActivity;
import app.messaging.model.LiveStream;

import java.util.List;

public final class StreamsFindCallback implements FindCallback<LiveStream> {
    private final LiveStreamingActivity activity;

    public StreamsFindCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public final void onStreamsFound(List<LiveStream> list, ParseException e) {
        activity.onStreamsLoaded(list, e);
    }

    @Override
    public final void done(List<LiveStream> list, ParseException e) {
        onStreamsFound(list, e);
    }
}
