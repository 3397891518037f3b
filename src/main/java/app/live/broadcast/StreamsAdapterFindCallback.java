/*
 * Carries a stream list and its LiveStreamAdapter to the static
 * LiveStreamingActivity.onAdapterStreamsLoaded, so a find result reaches that list and adapter
 * without any activity instance being held. done forwards the result and error unchanged through
 * onFound, together with the list and adapter given at construction.
 */
package app.live.broadcast;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.ixlero.app.home.live.LiveStreamingActivity;
import app.messaging.model.LiveStream;
import com.ixlero.app.ui.adapters.LiveStreamAdapter;

import java.util.ArrayList;
import java.util.List;

public final class StreamsAdapterFindCallback implements FindCallback<LiveStream> {

    private final ArrayList<LiveStream> streams;
    private final LiveStreamAdapter adapter;

    public StreamsAdapterFindCallback(ArrayList<LiveStream> streams, LiveStreamAdapter adapter) {
        this.streams = streams;
        this.adapter = adapter;
    }

    public final void onFound(List<LiveStream> list, ParseException e) {
        LiveStreamingActivity.onAdapterStreamsLoaded(streams, adapter, list, e);
    }

    @Override
    public final void done(List<LiveStream> list, ParseException e) {
        onFound(list, e);
    }
}
