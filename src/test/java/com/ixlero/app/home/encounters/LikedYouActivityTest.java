package com.ixlero.app.home.encounters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.parse.ParseException;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.messaging.model.User;

/** Who liked you: the unseen likes to the signed-in user, the empty state and the error states. */
@RunWith(RobolectricTestRunner.class)
public class LikedYouActivityTest {
    static String pointer(User user) {
        return "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}";
    }

    static void like(User from, User to, boolean seen) throws Exception {
        Backend.master("POST", "classes/Like", "{\"from_user\":" + pointer(from) + ",\"to_user\":" + pointer(to)
                + ",\"seen\":" + seen + "}");
    }

    @Test
    public void listsTheUnseenLikesOnly() throws Exception {
        User me = Backend.signUp(null);
        User fan = Backend.createUser("{\"name\":\"Fan\"}");
        User old = Backend.createUser("{\"name\":\"Old\"}");
        like(fan, me, false);
        like(old, me, true);
        like(me, fan, false);
        LikedYouActivity screen = Robolectric.buildActivity(LikedYouActivity.class).setup().get();
        Backend.await(() -> screen.loadingView.getVisibility() == View.GONE);
        assertEquals(1, screen.likes.size());
        assertEquals("Fan", screen.likes.get(0).getFromUser().getName());
        assertEquals(View.VISIBLE, screen.headerView.getVisibility());
        assertEquals(View.GONE, screen.emptyLayout.getVisibility());
    }

    @Test
    public void emptyStateAndErrors() throws Exception {
        Backend.signUp(null);
        LikedYouActivity screen = Robolectric.buildActivity(LikedYouActivity.class).setup().get();
        Backend.await(() -> screen.loadingView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());
        assertEquals(View.GONE, screen.headerView.getVisibility());
        assertEquals(screen.getString(R.string.no_one_liked_you), screen.briefText.getText().toString());

        screen.onLikesLoaded(null, new ParseException(ParseException.CONNECTION_FAILED, "down"));
        assertEquals(screen.getString(R.string.not_internet_connection), screen.titleText.getText().toString());
        screen.onLikesLoaded(null, new ParseException(ParseException.OTHER_CAUSE, "odd"));
        assertEquals(screen.getString(R.string.error_ocurred), screen.titleText.getText().toString());
        assertEquals("odd", screen.briefText.getText().toString());
    }

    @Test
    public void invalidSessionGoesToWelcome() throws Exception {
        User me = Backend.signUp(null);
        JSONArray sessions = Backend.master("GET", "sessions?where=" + java.net.URLEncoder.encode(
                "{\"sessionToken\":\"" + me.getSessionToken() + "\"}", "UTF-8"), null).getJSONArray("results");
        Backend.master("DELETE", "sessions/" + sessions.getJSONObject(0).getString("objectId"), null);
        LikedYouActivity screen = Robolectric.buildActivity(LikedYouActivity.class).setup().get();
        Backend.await(screen::isFinishing);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
    }
}
