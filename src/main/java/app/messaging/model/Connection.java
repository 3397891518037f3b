/*
 * Parse model for "Connections" rows that link a sender and a receiver user with a type such as
 * MESSAGE or FAVORITE, read flags and a counter. The static finders build queries around the
 * current user and run them in the background. The SDK callback classes then pass each result to
 * notifyConnectionResult or notifyFavoriteResult, which turn it into listener calls. Setters only
 * stage values locally until the object is saved.
 */
package app.messaging.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;

@ParseClassName("Connections")
public class Connection extends ParseObject {
    public Connection() {
        // "_Automatic" tells the Parse SDK to take the class name from the @ParseClassName
        // annotation.
        super("_Automatic");
    }

    public static ParseQuery<Connection> query() {
        return new ParseQuery<>(Connection.class);
    }

    public void setRead(boolean value) {
        put("read", value);
    }

    public void setText(String value) {
        put("text", value);
    }

    public void setFromUserId(String value) {
        put("fromUserId", value);
    }

    public Call getCall(){
        return (Call) getParseObject("call");
    }

    public String getMessageType() {
        return getString("messageType");
    }

    public String getType() {
        return getString("type");
    }

    public User getFromUser() {
        return (User) getParseObject("fromUser");
    }

    public User getToUser() {
        return (User) getParseObject("toUser");
    }

    public boolean isRead() {
        return getBoolean("read");
    }
    public boolean isReadReceiver(){
        return getBoolean("read_receiver");
    }
    public boolean isReadSender(){
        return getBoolean("read_sender");
    }

    public void resetCount() {
        put("count", 0);
    }

    /**
     * Queued as an increment operation, so on save the server adds 1 to its stored value instead
     * of taking a locally computed total.
     */
    public void incrementCount() {
        increment("count", 1);
    }

    public void setToUserId(String value) {
        put("toUserId", value);
    }

    public void setToUser(User value) {
        put("toUser", value);
    }

    // Looks for a message connection between the current user and the given user, in either direction.
    public static void findConnection(User user, Connection.ReadStatusListener listener) {
        final User userMe = (User) ParseUser.getCurrentUser();
        final ParseQuery<Connection> query1 = Connection.query();
        query1.whereEqualTo("fromUser", userMe);
        query1.whereEqualTo("toUser", user);
        query1.whereEqualTo("type", "MESSAGE");

        final ParseQuery<Connection> query2 = Connection.query();
        query2.whereEqualTo("fromUser", user);
        query2.whereEqualTo("toUser", userMe);
        query2.whereEqualTo("type", "MESSAGE");

        // OR-ing the two directed queries matches a MESSAGE connection whichever user started it;
        // getFirstInBackground hands at most one row to ReadConnectionCallback.
        ParseQuery<Connection> queries = ParseQuery.or(Arrays.asList(query2, query1));
        queries.whereEqualTo("type", "MESSAGE");
        queries.getFirstInBackground(new ReadConnectionCallback(listener));
    }

    /**
     * A found connection reports true. ParseException.OBJECT_NOT_FOUND means none exists and is
     * reported as false rather than as an error.
     */
    public static void notifyConnectionResult(Connection.ReadStatusListener listener, Connection connection, ParseException err) {
        if (connection != null) {
            listener.onResult(true);
        } else if (err.getCode() == ParseException.OBJECT_NOT_FOUND) {
            listener.onResult(false);
        } else {
            listener.onError(err);
        }
    }

    /**
     * Only the current user's outgoing FAVORITE toward the given user is sought; one pointing the
     * other way is not matched.
     */
    public static void findFavorite(User user, FavoriteListener listener) {
        final ParseQuery<Connection> query1 = Connection.query();
        final User userMe = (User) ParseUser.getCurrentUser();
        query1.whereEqualTo("fromUser", userMe);
        query1.whereEqualTo("toUser", user);
        query1.whereEqualTo("type", "FAVORITE");
        query1.getFirstInBackground(new FavoriteConnectionCallback(listener));
    }

    public static void notifyFavoriteResult(FavoriteListener listener, Connection connection,
                                            ParseException err) {
        if (connection != null) {
            listener.onFavorite(connection);
        } else {
            // Logs under the "myapp" tag, then tells a plain absence apart from a real failure.
            Log.d("myapp", "favorite is null");
            // No favorite exists.
            if (err.getCode() == ParseException.OBJECT_NOT_FOUND) {
                listener.onNoFavorite();
            } else {
                listener.onError(err);
            }
        }
    }

    public void setMessage(Message value) {
        put("message", value);
        // Attaching a message clears both hidden flags, so the connection shows again for sender
        // and receiver.
        put("hiddenBySender", false);
        put("hiddenByReceiver", false);
    }

    public void setMessageId(String value) {
        put("messageId", value);
    }

    public void setFromUser(User value) {
        put("fromUser", value);
    }

    /**
     * Gets true when a MESSAGE connection exists with the user, false when the query finds none,
     * and the error otherwise.
     */
    public interface ReadStatusListener {
        void onError(ParseException e);

        void onResult(boolean z);
    }

    /**
     * One method is called per lookup result: onFavorite with the row, onNoFavorite on
     * OBJECT_NOT_FOUND, or onError for other failures.
     */
    public interface FavoriteListener {
        void onError(ParseException e);

        void onFavorite(Connection connection);

        void onNoFavorite();
    }
}
