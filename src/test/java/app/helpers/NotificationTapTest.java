/*
 * Tests what a notification tap opens. The sender's id and a type go either to HomeActivity as
 * extras or straight to UiUtils.fetchUserAndOpen; the user is fetched from the backend and the
 * screen for that type is started.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixlero.app.Backend;
import com.ixlero.app.auth.WelcomeActivity;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.encounters.LikedYouActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.home.profile.PhotosViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.messaging.model.User;

/** A notification's tap: the sender is fetched and the screen for the notification's type opens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {
    /**
     * Waits by peeking, so nothing is consumed, until the activity has started another, then takes
     * that intent. Each call consumes one start.
     */
    static Intent opened(Activity activity) {
        Backend.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeOpensTheSendersProfile() throws Exception {
        Backend.signUp(null);
        User fan = Backend.createUser("{}");
        Intent tap = new Intent().putExtra("user_to_id", fan.getObjectId()).putExtra("extra_type", "VISITOR");
        // A VISITOR tap opens PhotosViewerActivity, with the fetched sender parcelled under
        // user_object.
        Intent profile = opened(Robolectric.buildActivity(HomeActivity.class, tap).setup().get());
        assertEquals(PhotosViewerActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(fan.getObjectId(), ((User) profile.getParcelableExtra("user_object")).getObjectId());
    }

    @Test
    public void likedYouByTheUsersPremiumAndAFailedFetchOpensNothing() throws Exception {
        User me = Backend.signUp(null);
        User fan = Backend.createUser("{\"premium_lifetime\":true}");
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // LIKED_YOU follows the signed-in user's premium, not the sender's. The sender has
        // premium_lifetime, yet the first call opens payments; it opens LikedYouActivity only
        // after the current user saves premium_lifetime.
        UiUtils.fetchUserAndOpen(screen, fan.getObjectId(), "LIKED_YOU", null);
        assertEquals(PaymentsActivity.class.getName(), opened(screen).getComponent().getClassName());
        me.put("premium_lifetime", true);
        me.save();
        UiUtils.fetchUserAndOpen(screen, fan.getObjectId(), "LIKED_YOU", null);
        assertEquals(LikedYouActivity.class.getName(), opened(screen).getComponent().getClassName());

        // No user has this id, so the fetch fails. Once the progress dialog closes, no activity
        // has been started.
        UiUtils.fetchUserAndOpen(screen, "missing", "VISITOR", null);
        Backend.await(() -> !UiUtils.progressDialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
