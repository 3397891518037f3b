/*
 * Checks that LiveActivity's agree button refuses to go on without an active network and otherwise
 * starts LiveStreamingActivity and finishes. The network state is switched through the shadow of
 * ConnectivityManager.
 */
package com.ixlero.app.home.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Go live rules: agreeing tells that there is no network, or starts the live stream. */
@RunWith(RobolectricTestRunner.class)
public class LiveActivityTest {
    @Test
    public void agreeStartsLiveStreamingOnlyWithANetwork() throws Exception {
        Backend.signUp(null);
        LiveActivity screen = Robolectric.buildActivity(LiveActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default network is kept first so the second half of the test can restore it.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the screen sees a missing connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.agreeButton.performClick();
        // No activity is started, and the no-internet text appears in the toast's
        // notification_text view.
        assertNull(shadowOf(screen).getNextStartedActivity());
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.notification_text);
        assertEquals(screen.getString(R.string.not_internet_connection), text.getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        screen.agreeButton.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), next.getComponent().getClassName());
        // The type is read with a default of 0, so a missing extra would fail the check for 1.
        assertEquals(1, next.getIntExtra("LIVE_STREAMING_TYPE", 0));
        // The screen closes itself after starting the stream.
        assertTrue(screen.isFinishing());
    }
}
