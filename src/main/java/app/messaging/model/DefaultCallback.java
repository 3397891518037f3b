/*
 * Shared callback that hands the result of a Like lookup to Like.notifyDefaultResult; it holds no
 * listener, so the single INSTANCE serves every caller.
 */
package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class DefaultCallback implements GetCallback<Like> {
    public static final DefaultCallback INSTANCE = new DefaultCallback();

    private DefaultCallback() {
    }

    public final void onParseResult(ParseObject result, ParseException err) {
        Like.notifyDefaultResult((Like) result, err);
    }

    @Override
    public final void done(Like like, ParseException e) {
        onParseResult(like, e);
    }
}
