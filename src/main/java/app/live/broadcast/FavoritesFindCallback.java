/*
 * Adapts a Parse find callback to LiveBroadcastFragment: done passes the list and error unchanged
 * through onFound to onFavoritesFound, which fills the following tab from the query built in
 * loadFollowing.
 */
package app.live.broadcast;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.LiveStream;

import java.util.List;

public final class FavoritesFindCallback implements FindCallback<LiveStream> {

    private final LiveBroadcastFragment fragment;

    public FavoritesFindCallback(LiveBroadcastFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFound(List<LiveStream> list, ParseException e) {
        fragment.onFavoritesFound(list, e);
    }

    @Override
    public final void done(List<LiveStream> list, ParseException e) {
        onFound(list, e);
    }
}
