package app.messaging.model;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * One user following a live author: from_author follows to_author. WalletActivity counts an
 * author's followers from these rows, and LiveBroadcastFragment's following tab lists the streams
 * of the authors the current user follows.
 */
@ParseClassName("Follow")
public class Follow extends ParseObject {
    public Follow() {
        // "_Automatic" takes the class name "Follow" from the annotation.
        super("_Automatic");
    }

    public static ParseQuery<Follow> getQuery() {
        return new ParseQuery<>(Follow.class);
    }

    public User getFromAuthor() {
        return (User) getParseObject("from_author");
    }

    public User getToAuthor() {
        return (User) getParseObject("to_author");
    }

    public void setFromAuthor(User value) {
        put("from_author", value);
    }

    public void setToAuthor(User value) {
        put("to_author", value);
    }

    /**
     * Looks for the current user's Follow row of the given author.
     */
    public static void findFollow(User author, FollowListener listener) {
        final User userMe = (User) ParseUser.getCurrentUser();
        final ParseQuery<Follow> query = Follow.getQuery();
        query.whereEqualTo("from_author", userMe);
        query.whereEqualTo("to_author", author);
        query.getFirstInBackground(new JobCallback(listener));
    }

    /**
     * A found row reports following. Code 101 (ParseException.OBJECT_NOT_FOUND) means no row, so
     * not following, rather than an error.
     */
    public static void notifyFollowResult(FollowListener listener, Follow follow, ParseException err) {
        if (follow != null) {
            listener.onFollowChanged(true);
        } else if (err.getCode() == ParseException.OBJECT_NOT_FOUND) {
            listener.onFollowChanged(false);
        } else {
            listener.onFollowError(err);
        }
    }

    /**
     * Told whether the current user follows the author looked up, or why that is not known.
     */
    public interface FollowListener {
        void onFollowChanged(boolean isFollowing);

        void onFollowError(ParseException e);
    }

    /**
     * The FollowListener a view keeps in step with the follow state (FollowButtonCallback).
     */
    public interface FollowCallback extends FollowListener {
    }
}
