/*
 * Adapts a Parse find callback to LiveBroadcastFragment: done passes the list and error unchanged
 * through onFound to onNearbyFound, which fills the nearby tab from loadNearby's query.
 */
package app.live.broadcast;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.LiveStream;

import java.util.List;

public final class NearbyFindCallback implements FindCallback<LiveStream> {
    private final LiveBroadcastFragment fragment;

    public NearbyFindCallback(LiveBroadcastFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFound(List<LiveStream> list, ParseException e) {
        fragment.onNearbyFound(list, e);
    }

    @Override
    public final void done(List<LiveStream> list, ParseException e) {
        onFound(list, e);
    }
}
