/*
 * Adapts a Parse find callback to LiveBroadcastFragment: done passes the list and error unchanged
 * through onFound to onPopularFound, which fills the popular tab from loadPopular's query.
 */
package app.live.broadcast;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.LiveStream;

import java.util.List;

public final class PopularFindCallback implements FindCallback<LiveStream> {
    private final LiveBroadcastFragment fragment;

    public PopularFindCallback(LiveBroadcastFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFound(List<LiveStream> list, ParseException e) {
        fragment.onPopularFound(list, e);
    }

    @Override
    public final void done(List<LiveStream> list, ParseException e) {
        onFound(list, e);
    }
}
