/*
 * Adapter given to the background query in Connection.findConnection; when the Parse SDK calls
 * done, the found row or error goes with the stored listener to Connection.notifyConnectionResult.
 */
package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class ReadConnectionCallback implements GetCallback<Connection> {
    private final Connection.ReadStatusListener listener;

    public ReadConnectionCallback(Connection.ReadStatusListener listener) {
        this.listener = listener;
    }

    public final void onParseResult(ParseObject result, ParseException err) {
        Connection.notifyConnectionResult(this.listener, (Connection) result, err);
    }

    @Override
    public final void done(Connection connection, ParseException e) {
        onParseResult(connection, e);
    }
}
