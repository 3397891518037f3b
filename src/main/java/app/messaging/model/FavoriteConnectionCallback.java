/*
 * Adapter passed to the query in Connection.findFavorite: when the lookup ends, the Parse SDK
 * calls done, which forwards the row or error with the stored listener to
 * Connection.notifyFavoriteResult.
 */
package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class FavoriteConnectionCallback implements GetCallback<Connection> {
    private final Connection.FavoriteListener listener;

    public FavoriteConnectionCallback(Connection.FavoriteListener favoriteListener) {
        this.listener = favoriteListener;
    }

    public final void onParseResult(ParseObject result, ParseException err) {
        Connection.notifyFavoriteResult(this.listener, (Connection) result, err);
    }

    @Override
    public final void done(Connection connection, ParseException e) {
        onParseResult(connection, e);
    }
}
