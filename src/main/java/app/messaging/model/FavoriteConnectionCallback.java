package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Routes a favorite Connection lookup to a fixed FavoriteListener.
 */
public final class FavoriteConnectionCallback implements GetCallback<Connection> {
    private final Connection.FavoriteListener listener;

    public FavoriteConnectionCallback(Connection.FavoriteListener favoriteListener) {
        this.listener = favoriteListener;
    }

    public final void onParseResult(ParseObject resultParams, ParseException err) {
        Connection.notifyFavoriteResult(this.listener, (Connection) resultParams, err);
    }

    @Override
    public final void done(Connection o, ParseException throwable) {
        // Casts assume only a Connection and a ParseException arrive.
        onParseResult((Connection) o, (ParseException) throwable);
    }
}
