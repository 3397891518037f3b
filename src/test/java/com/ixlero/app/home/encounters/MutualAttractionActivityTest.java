/*
 * Checks MutualAttractionActivity, the screen shown when two users like each other. open launches
 * it for a user_object extra and waits until the send button has a click listener. assertChatOpens
 * taps that button and expects a ChatActivity intent for the same user. The test sends the hello
 * message once, finds it through the REST API, then expects later taps, including on a new screen,
 * to open the chat.
 */
package com.ixlero.app.home.encounters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.connections.ChatActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

import app.messaging.model.User;

/** The match screen: both photos and the message; its button sends the hello message or opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MutualAttractionActivityTest {
    static MutualAttractionActivity open(User other) {
        Intent intent = new Intent().putExtra("user_object", other);
        MutualAttractionActivity screen = Robolectric.buildActivity(MutualAttractionActivity.class, intent).setup().get();
        // The wait is needed because the listener is attached later; a click before that would do
        // nothing.
        Backend.await(() -> screen.sendSmileButton.hasOnClickListeners());
        return screen;
    }

    static void assertChatOpens(MutualAttractionActivity screen, User other) {
        screen.sendSmileButton.performClick();
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent must carry the other user as a parcelable User under user_to_id.
        assertEquals(other.getObjectId(), ((User) chat.getParcelableExtra("user_to_id")).getObjectId());
    }

    @Test
    public void sendsTheHelloMessageOnceThenOpensTheChat() throws Exception {
        User me = Backend.signUp(null);
        // The photo entry is a Parse file JSON pointing at the local server, so the other user's
        // image view has something to load.
        User other = Backend.createUser("{\"name\":\"Ann\",\"photos\":["
                + "{\"__type\":\"File\",\"name\":\"a.png\",\"url\":\"http://127.0.0.1:1337/parse/files/ixlero/a.png\"}]}");
        // Giving me the same photos lets the own image view fill too; this changes only the local
        // object and is never saved.
        me.put("photos", other.getPhotos());
        MutualAttractionActivity screen = open(other);
        assertEquals("You and Ann like each other!", screen.messageText.getText().toString());
        assertNotNull(screen.myImage.getDrawable());
        assertNotNull(screen.otherUserImage.getDrawable());

        screen.sendSmileButton.performClick();
        // The button is expected to be disabled while the message is sent and enabled again
        // afterwards, which marks completion.
        Backend.await(() -> screen.sendSmileButton.isEnabled());
        // The where clause is JSON, so it must be URL-encoded for the query string of the
        // Connections lookup.
        String where = URLEncoder.encode("{\"fromUserId\":\"" + me.getObjectId() + "\",\"toUserId\":\""
                + other.getObjectId() + "\"}", "UTF-8");
        JSONObject connection = Backend.master("GET", "classes/Connections?where=" + where, null)
                .getJSONArray("results").getJSONObject(0);
        assertEquals("MESSAGE", connection.getString("type"));
        JSONObject message = Backend.master("GET", "classes/Message/"
                + connection.getJSONObject("message").getString("objectId"), null);
        assertEquals(screen.getString(R.string.say_hello_message), message.getString("message"));
        // Once the connection exists, the same screen's button opens the chat instead of sending
        // again.
        assertChatOpens(screen, other);
        // The conversation now exists: a new match screen opens it.
        assertChatOpens(open(other), other);
    }
}
