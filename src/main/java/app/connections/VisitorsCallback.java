package app.connections;

import com.parse.FindCallback;
import com.parse.ParseException;
import app.messaging.model.Connection;

import java.util.List;

/**
 * Used by loadVisitors. Routes the result to ConnectionsFragment.onVisitorsResult with the
 * showLoading flag of the load that started the query, and the list and error unchanged.
 */
public final class VisitorsCallback implements FindCallback<Connection> {
    private final ConnectionsFragment fragment;
    private final boolean showLoading;

    public VisitorsCallback(ConnectionsFragment fragment, boolean showLoading) {
        this.fragment = fragment;
        this.showLoading = showLoading;
    }

    public final void onFound(List<Connection> list, ParseException e) {
        fragment.onVisitorsResult(showLoading, list, e);
    }

    @Override
    public final void done(List<Connection> list, ParseException e) {
        onFound(list, e);
    }
}
