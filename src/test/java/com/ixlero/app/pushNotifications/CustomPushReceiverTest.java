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
    static void push(String type, User sender, String alert) {
        Context app = RuntimeEnvironment.getApplication();
        String json = "{\"type\":\"" + type + "\",\"senderId\":\"" + sender.getObjectId()
                + "\",\"senderName\":\"Fan\",\"alert\":\"" + alert + "\"}";
        app.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("com.parse.Data", json));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent opened(Activity activity) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The one notification posted since the last call. */
    static Notification posted() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals(1, all.size());
        manager.cancelAll();
        return all.get(0);
    }

    @Test
    public void inTheForegroundShowsAnInAppNotificationThatOpensTheChat() throws Exception {
        User me = Backend.signUp(null);
        User fan = Backend.createUser("{\"name\":\"Fan\"}");
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        push("MESSAGES", me, "mine");
        assertEquals(0, ShadowToast.shownToastCount());
        push("MESSAGES", fan, "hi");
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("Fan", ((TextView) view.findViewById(R.id.inapp_notification_title)).getText().toString());
        assertEquals(screen.getString(R.string.in_app_notification_message),
                ((TextView) view.findViewById(R.id.inapp_notification_message)).getText().toString());
        view.findViewById(R.id.inapp_notification_body).performClick();
        Intent chat = opened(screen);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(fan.getObjectId(), ((User) chat.getParcelableExtra("user_to_id")).getObjectId());
    }

    @Test
    public void inTheBackgroundPostsANotificationWhoseTapOpensTheScreenForTheType() throws Exception {
        Backend.signUp(null);
        User fan = Backend.createUser("{\"name\":\"Fan\"}");
        push("LIKED_YOU", fan, "Fan likes you");
        Notification like = posted();
        push("MESSAGES", fan, "Fan wrote");
        Notification message = posted();
        assertEquals("Fan wrote", message.extras.getString(Notification.EXTRA_TEXT));
        push("VISITOR", fan, "Fan visited you");
        assertEquals("VISITOR", shadowOf(posted().contentIntent).getSavedIntent().getStringExtra("extra_type"));

        Intent payments = shadowOf(like.contentIntent).getSavedIntent();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM_LIKED", payments.getStringExtra("PREMIUM_TYPE"));

        Intent tap = shadowOf(message.contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        Intent chat = opened(home);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(fan.getObjectId(), ((User) chat.getParcelableExtra("user_to_id")).getObjectId());
    }
}
