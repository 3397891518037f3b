/*
 * Tests how pushes are shown, by broadcasting them the way Parse delivers them. With a resumed
 * activity an in-app toast appears; with none, a system notification is posted. push builds the
 * payload from a type and a sender. tapOfPosted reads where the single posted notification leads
 * and clears it, so the next call sees only new ones.
 */
package com.ixlero.app.pushNotifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.connections.ChatActivity;
import com.ixlero.app.home.payments.PaymentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.messaging.model.User;

/** Pushes as Parse delivers them: in-app notifications in the foreground, system ones in the background. */
@RunWith(RobolectricTestRunner.class)
public class CustomPushReceiverTest {
    static final Context APP = RuntimeEnvironment.getApplication();

    /**
     * The payload goes in the com.parse.Data extra as JSON; only type and senderId vary, and
     * senderName and alert are fixed.
     */
    static void push(String type, User sender) {
        String json = "{\"type\":\"" + type + "\",\"senderId\":\"" + sender.getObjectId()
                + "\",\"senderName\":\"Fan\",\"alert\":\"" + type + "\"}";
        APP.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(APP.getPackageName())
                .putExtra("com.parse.Data", json));
        // Idling the main looper runs the receiver before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Where a tap on the one notification posted since the last call leads. */
    static Intent tapOfPosted() {
        NotificationManager manager = (NotificationManager) APP.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        // Exactly one notification must be posted; cancelAll clears it, so each call checks only
        // the latest push.
        assertEquals(1, all.size());
        manager.cancelAll();
        // The content intent is a PendingIntent; its saved intent is what a tap would start.
        return shadowOf(all.get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void inTheForegroundShowsAnInAppNotificationThatOpensTheChat() throws Exception {
        User me = Backend.signUp(null);
        User fan = Backend.createUser("{}");
        // A resumed activity puts the app in the foreground, so pushes show as toasts.
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // A push whose sender is the signed-in user shows nothing.
        push("MESSAGES", me);
        assertEquals(0, ShadowToast.shownToastCount());
        push("MESSAGES", fan);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Fan", ((TextView) view.findViewById(R.id.inapp_notification_title)).getText().toString());
        assertEquals(screen.getString(R.string.in_app_notification_message),
                ((TextView) view.findViewById(R.id.inapp_notification_message)).getText().toString());
        view.findViewById(R.id.inapp_notification_body).performClick();
        // The chat starts asynchronously after the tap, so the test waits for a started intent
        // before taking it.
        Backend.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chat = shadowOf(screen).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The in-app tap passes the sender as a parcelable User, while the background message tap
        // below passes only its id as a string.
        assertEquals(fan.getObjectId(), ((User) chat.getParcelableExtra("user_to_id")).getObjectId());
    }

    @Test
    public void inTheBackgroundPostsANotificationWhoseTapOpensTheScreenForTheType() throws Exception {
        Backend.signUp(null);
        User fan = Backend.createUser("{}");
        push("LIKED_YOU", fan);
        Intent payments = tapOfPosted();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM_LIKED", payments.getStringExtra("PREMIUM_TYPE"));

        push("MESSAGES", fan);
        // The message intent is kept before the visitor push, because tapOfPosted clears
        // notifications between calls.
        Intent message = tapOfPosted();
        push("VISITOR", fan);
        assertEquals("VISITOR", tapOfPosted().getStringExtra("extra_type"));
        // Message taps open home, with the push type and sender id as extras.
        assertEquals(HomeActivity.class.getName(), message.getComponent().getClassName());
        assertEquals("MESSAGES", message.getStringExtra("extra_type"));
        assertEquals(fan.getObjectId(), message.getStringExtra("user_to_id"));
    }
}
