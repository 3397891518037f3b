package app.connections;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.Connection;

import java.util.List;

/**
 * Used by onResume's query of MATCHED messages for the spotlight strip. Routes the result to
 * ConnectionsFragment.onSpotlightResult, with the list and error unchanged.
 */
public final class MatchedMessagesCallback implements FindCallback<Connection> {
    private final ConnectionsFragment fragment;

    public MatchedMessagesCallback(ConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFound(List<Connection> list, ParseException e) {
        fragment.onSpotlightResult(list, e);
    }

    @Override
    public final void done(List<Connection> list, ParseException e) {
        onFound(list, e);
    }
}
