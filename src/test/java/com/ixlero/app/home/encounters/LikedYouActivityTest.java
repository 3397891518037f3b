/*
 * Exercises LikedYouActivity against Like rows written straight to the server. like inserts a row
 * with user pointers and a seen flag, and open launches the screen and waits for its loading view
 * to disappear. The first test checks which likes are listed and that resuming or an empty result
 * refreshes the grid. The second checks the empty text, the two error texts set through
 * onLikesLoaded, and that a dead session sends the user to WelcomeActivity.
 */
package com.ixlero.app.home.encounters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.messaging.model.User;

/** Who liked you: the unseen likes to the signed-in user, the empty state and the error states. */
@RunWith(RobolectricTestRunner.class)
public class LikedYouActivityTest {
    static void like(User from, User to, boolean seen) throws Exception {
        // The body uses Parse REST pointer objects to _User, and the row is written with the
        // master key.
        Backend.master("POST", "classes/Like", "{\"from_user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + from.getObjectId() + "\"},\"to_user\":{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\""
                + to.getObjectId() + "\"},\"seen\":" + seen + "}");
    }

    static LikedYouActivity open() {
        LikedYouActivity screen = Robolectric.buildActivity(LikedYouActivity.class).setup().get();
        // Loading is asynchronous; a gone loading view marks that the result has been handled.
        Backend.await(() -> screen.loadingView.getVisibility() == View.GONE);
        return screen;
    }

    @Test
    public void listsTheUnseenLikesOnly() throws Exception {
        User me = Backend.signUp(null);
        User fan = Backend.createUser("{\"name\":\"Fan\"}");
        // Of these three rows only the first is both unseen and aimed at me: the second is seen
        // and the third points the other way, so exactly one like is expected.
        like(fan, me, false);
        like(Backend.createUser("{}"), me, true);
        like(me, fan, false);
        // The controller is kept so the same activity can be paused and resumed later.
        ActivityController<LikedYouActivity> controller = Robolectric.buildActivity(LikedYouActivity.class).setup();
        LikedYouActivity screen = controller.get();
        Backend.await(() -> screen.loadingView.getVisibility() == View.GONE);
        assertEquals(1, screen.likes.size());
        assertEquals("Fan", screen.likes.get(0).getFromUser().getName());
        assertEquals(View.VISIBLE, screen.headerView.getVisibility());
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());

        // Coming back clears the list, as does an empty result; the grid is told each time.
        int[] changes = {0};
        // Counts onChanged calls, which notifyDataSetChanged triggers, in a one-element array that
        // the anonymous class can change.
        screen.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Right after resume exactly one change is expected, from clearing the list.
        controller.pause().resume();
        assertEquals(1, changes[0]);
        // An empty result with no error counts as a second full change.
        screen.onLikesLoaded(List.of(), null);
        assertEquals(2, changes[0]);
    }

    @Test
    public void emptyStateAndErrors() throws Exception {
        User me = Backend.signUp(null);
        LikedYouActivity screen = open();
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.GONE, screen.headerView.getVisibility());
        assertEquals(screen.getString(R.string.no_one_liked_you), screen.briefText.getText().toString());

        // A CONNECTION_FAILED error sets the no-connection title; any other code sets the generic
        // error title and shows the exception message as the brief text.
        screen.onLikesLoaded(null, new ParseException(ParseException.CONNECTION_FAILED, "down"));
        assertEquals(screen.getString(R.string.not_internet_connection), screen.titleText.getText().toString());
        screen.onLikesLoaded(null, new ParseException(ParseException.OTHER_CAUSE, "odd"));
        assertEquals(screen.getString(R.string.error_ocurred), screen.titleText.getText().toString());
        assertEquals("odd", screen.briefText.getText().toString());

        // Once the session has ended on the server the next load fails, and the screen logs out
        // locally and starts WelcomeActivity.
        Backend.endSession(me);
        LikedYouActivity again = open();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
    }
}
