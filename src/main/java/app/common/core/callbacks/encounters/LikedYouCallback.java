/*
 * Holds the LikedYouActivity that started the query and forwards Parse's done call through
 * onLikesFound, so both entry points reach onLikesLoaded.
 */
package app.common.core.callbacks.encounters;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.ixlero.app.home.encounters.LikedYouActivity;
import app.messaging.model.Like;

import java.util.List;

/**
 * Passes the unseen-likes query result to LikedYouActivity.onLikesLoaded, with the list and error
 * unchanged.
 */
public final class LikedYouCallback implements FindCallback<Like> {
    private final LikedYouActivity activity;

    public LikedYouCallback(LikedYouActivity activity) {
        this.activity = activity;
    }

    /**
     * Adds no checks, so onLikesLoaded sees exactly what the query returned.
     */
    public final void onLikesFound(List<Like> list, ParseException e) {
        activity.onLikesLoaded(list, e);
    }

    @Override
    public final void done(List<Like> list, ParseException e) {
        onLikesFound(list, e);
    }
}
