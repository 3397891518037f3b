/*
 * Callback for a background Like lookup: when the Parse SDK calls done, the row or error goes with
 * the stored ResultListener to Like.notifyLikeResult.
 */
package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class ItemCallback implements GetCallback<Like> {
    private final Like.ResultListener listener;

    public ItemCallback(Like.ResultListener listener) {
        this.listener = listener;
    }

    public final void onParseResult(ParseObject result, ParseException err) {
        Like.notifyLikeResult(this.listener, (Like) result, err);
    }

    @Override
    public final void done(Like like, ParseException e) {
        onParseResult(like, e);
    }
}
