package app.connections;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.Connection;

import java.util.List;

/**
 * Used by loadFavorites. Routes the result to ConnectionsFragment.onFavoritesResult with the
 * showLoading flag of the load that started the query, and the list and error unchanged.
 */
public final class FavoritesCallback implements FindCallback<Connection> {
    private final ConnectionsFragment fragment;
    private final boolean showLoading;

    public FavoritesCallback(ConnectionsFragment fragment, boolean showLoading) {
        this.fragment = fragment;
        this.showLoading = showLoading;
    }

    public final void onFound(List<Connection> list, ParseException e) {
        fragment.onFavoritesResult(showLoading, list, e);
    }

    @Override
    public final void done(List<Connection> list, ParseException e) {
        onFound(list, e);
    }
}
