package app.messaging.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import com.ixlero.app.logging.LogTags;

/**
 * One user's like of another: from_user liked to_user, and seen turns true once to_user has seen
 * it. LikedYouActivity lists the unseen likes to the current user.
 */
@ParseClassName("Like")
public class Like extends ParseObject {
    public Like() {
        // "_Automatic" takes the class name "Like" from the annotation.
        super("_Automatic");
    }

    public static ParseQuery<Like> getQuery() {
        return new ParseQuery<>(Like.class);
    }

    public User getFromUser() {
        return (User) getParseObject("from_user");
    }

    public User getToUser() {
        return (User) getParseObject("to_user");
    }

    public boolean isSeen() {
        return getBoolean("seen");
    }

    /**
     * Looks for the current user's like of the given user.
     */
    public static void findLike(User user, ResultListener listener) {
        final User userMe = (User) ParseUser.getCurrentUser();
        final ParseQuery<Like> query = Like.getQuery();
        query.whereEqualTo("from_user", userMe);
        query.whereEqualTo("to_user", user);
        query.getFirstInBackground(new ItemCallback(listener));
    }

    /**
     * Looks for the given user's like of the current user. The listener gets that user back with
     * the outcome.
     */
    public static void findLikeFrom(User user, LikeListener listener) {
        final User userMe = (User) ParseUser.getCurrentUser();
        final ParseQuery<Like> query = Like.getQuery();
        query.whereEqualTo("from_user", user);
        query.whereEqualTo("to_user", userMe);
        query.getFirstInBackground(new UserBoundCallback(listener, user));
    }

    /**
     * A found like reports true. Code 101 (ParseException.OBJECT_NOT_FOUND) means none exists and
     * is reported as false rather than as an error.
     */
    public static void notifyLikeResult(ResultListener listener, Like like, ParseException err) {
        if (like != null) {
            listener.onResult(true);
        } else if (err.getCode() == ParseException.OBJECT_NOT_FOUND) {
            listener.onResult(false);
        } else {
            listener.onError(err);
        }
    }

    /**
     * Same outcomes as notifyLikeResult, each handed over with the user the look-up was about.
     */
    public static void notifyUserLikeResult(LikeListener listener, User user, Like like, ParseException err) {
        if (like != null) {
            listener.onLike(user, like);
        } else if (err.getCode() == ParseException.OBJECT_NOT_FOUND) {
            listener.onNoLike(user);
        } else {
            listener.onError(user, err);
        }
    }

    /**
     * For a look-up nobody waits on: the outcome is only logged.
     */
    public static void notifyDefaultResult(Like like, ParseException err) {
        if (like != null) {
            Log.d(LogTags.TAG, "like found: " + like.getObjectId());
        } else if (err.getCode() == ParseException.OBJECT_NOT_FOUND) {
            Log.d(LogTags.TAG, "like is null");
        } else {
            Log.e(LogTags.TAG, "like look-up failed", err);
        }
    }

    /**
     * onResult(true) means the current user already likes the user looked up.
     */
    public interface ResultListener {
        void onError(ParseException e);

        void onResult(boolean liked);
    }

    /**
     * onLike receives the found like; onNoLike means that user has not liked the current user.
     */
    public interface LikeListener {
        void onError(User user, ParseException e);

        void onLike(User user, Like like);

        void onNoLike(User user);
    }
}
