/*
 * Relays a Follow fetch to LiveStreamingActivity. done passes the object through onObjectFetched,
 * which takes it as a plain ParseObject and casts it back to Follow for onFollowFetched; a null
 * object stays null after the cast.
 */
package app.live.broadcast;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.ixlero.app.home.live.LiveStreamingActivity;
import app.messaging.model.Follow;

public final class ObjectFetchCallback implements GetCallback<Follow> {

    private final LiveStreamingActivity activity;

    public ObjectFetchCallback(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public final void onObjectFetched(ParseObject obj, ParseException e) {
        activity.onFollowFetched((Follow) obj, e);
    }

    @Override
    public final void done(Follow object, ParseException e) {
        onObjectFetched(object, e);
    }
}
