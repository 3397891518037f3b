package app.connections;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.Connection;

import java.util.List;

/**
 * Used by the online filter's query of chats with recently active users. Routes the result to
 * ConnectionsFragment.onOnlineResult, with the list and error unchanged.
 */
public final class OnlineMessagesCallback implements FindCallback<Connection> {
    private final ConnectionsFragment fragment;

    public OnlineMessagesCallback(ConnectionsFragment fragment) {
        this.fragment = fragment;
    }

    public final void onFound(List<Connection> list, ParseException e) {
        fragment.onOnlineResult(list, e);
    }

    @Override
    public final void done(List<Connection> list, ParseException e) {
        onFound(list, e);
    }
}
