package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Carries the user with the listener so notifyUserLikeResult gets both alongside the fetched Like.
 */
public final class UserBoundCallback implements GetCallback<Like> {
    private final Like.LikeListener listener;
    private final User user;

    public UserBoundCallback(Like.LikeListener likeListener, User user) {
        this.listener = likeListener;
        this.user = user;
    }

    public final void onParseResult(ParseObject resultParams, ParseException err) {
        Like.notifyUserLikeResult(this.listener, this.user, (Like) resultParams, err);
    }

    @Override
    public final void done(Like o, ParseException throwable) {
        // Non-Like results throw ClassCastException.
        onParseResult((Like) o, (ParseException) throwable);
    }
}
