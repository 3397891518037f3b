/*
 * Callback for a background Like lookup that also holds a User; when the Parse SDK calls done, the
 * row or error, the listener and that user go to Like.notifyUserLikeResult.
 */
package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class UserBoundCallback implements GetCallback<Like> {
    private final Like.LikeListener listener;
    private final User user;

    public UserBoundCallback(Like.LikeListener likeListener, User user) {
        this.listener = likeListener;
        this.user = user;
    }

    public final void onParseResult(ParseObject result, ParseException err) {
        Like.notifyUserLikeResult(this.listener, this.user, (Like) result, err);
    }

    @Override
    public final void done(Like like, ParseException e) {
        onParseResult(like, e);
    }
}
