package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

/**
 * Holds no state, so one shared INSTANCE serves every caller; the constructor is private.
 */
public final class DefaultCallback implements GetCallback<Like> {
    public static final DefaultCallback INSTANCE = new DefaultCallback();

    private DefaultCallback() {
    }

    public final void onParseResult(ParseObject resultParams, ParseException err) {
        Like.notifyDefaultResult((Like) resultParams, err);
    }

    @Override
    public final void done(Like o, ParseException throwable) {
        onParseResult((Like) o, (ParseException) throwable);
    }
}
