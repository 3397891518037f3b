/*
 * Callback for a background Follow lookup; when the Parse SDK calls done, the row or error is
 * forwarded with the stored FollowListener to Follow.notifyFollowResult.
 */
package app.messaging.model;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

public final class JobCallback implements GetCallback<Follow> {
    private final Follow.FollowListener listener;

    public JobCallback(Follow.FollowListener listener) {
        this.listener = listener;
    }

    public final void onParseResult(ParseObject result, ParseException err) {
        Follow.notifyFollowResult(this.listener, (Follow) result, err);
    }

    @Override
    public final void done(Follow follow, ParseException e) {
        onParseResult(follow, e);
    }
}
