/*
 * Tests PopularityActivity for the signed-in user. The first test seeds popularity, credit, a
 * lifetime premium flag and a running 3x-popular end date. It then checks the level text and which
 * feature buttons are disabled. It also checks that a tap opens FeatureActivationActivity when
 * credits cover the cost and PaymentsActivity when they do not. The second test checks that day
 * buttons toggle the statistics group and that feature buttons do nothing without a signed-in
 * user.
 */
package com.ixlero.app.home.popularity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.connections.FeatureActivationActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;

import app.helpers.UiUtils;
import app.messaging.model.User;

@RunWith(RobolectricTestRunner.class)
public class PopularityActivityTest {

    @Test
    public void showsLevelAndActiveFeaturesAndActivatesByCreditsOrPayments() throws Exception {
        User user = Backend.signUp(null);
        // The end is cut to whole seconds so the value sent as ISO text and the one formatted for
        // the expected label agree.
        Instant end = Instant.now().plus(3, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS);
        // popularity 3 is expected to read as High, and the future threeXPopular date turns its
        // button into an active-until label.
        Backend.master("PUT", "users/" + user.getObjectId(), "{\"popularity\":3,\"credit\":60,\"premium_lifetime\":true,"
                + "\"threeXPopular\":{\"__type\":\"Date\",\"iso\":\"" + end + "\"}}");
        user.fetch();
        PopularityActivity activity = Robolectric.buildActivity(PopularityActivity.class).setup().get();
        // Idling runs the main-thread work that fills the labels before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("High", activity.levelText.getText().toString());
        assertFalse(activity.get3xPopularButton.isEnabled());
        assertEquals("Active until: " + UiUtils.formatDate(Date.from(end)), activity.get3xPopularButton.getText().toString());
        // premium_lifetime disables the premium button and labels it Lifetime.
        assertFalse(activity.premiumButton.isEnabled());
        assertEquals("Lifetime", activity.premiumButton.getText().toString());
        assertTrue(activity.riseUpButton.isEnabled());

        // 60 credits pay for rising up (50), not for showing online (100)
        activity.riseUpButton.performClick();
        // The tap passes RISE_UP as feature_type, whereas the online button passes SHOW_IM_ONLINE
        // as PAYMENT_TYPE.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeatureActivationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("RISE_UP", next.getStringExtra("feature_type"));
        activity.showImOnlineButton.performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SHOW_IM_ONLINE", next.getStringExtra("PAYMENT_TYPE"));

        // the ad stand-in fills no ad: the button stays off and a tap only tells so
        assertFalse(activity.freeCreditsButton.isEnabled());
        activity.freeCreditsButton.performClick();
        // The message is read from the toast's notification_text view.
        TextView notice = ShadowToast.getLatestToast().getView().findViewById(R.id.notification_text);
        assertEquals("No video is available right now", notice.getText().toString());
    }

    @Test
    public void aDayButtonTogglesTheStatistics() throws Exception {
        Backend.signUp(null);
        PopularityActivity activity = Robolectric.buildActivity(PopularityActivity.class).setup().get();
        // Statistics start hidden; a day button shows them and copies its own text into dayText,
        // and a second tap on the same button hides them.
        assertEquals(View.GONE, activity.statisticGroup.getVisibility());
        activity.dayButton3.performClick();
        assertEquals(View.VISIBLE, activity.statisticGroup.getVisibility());
        assertEquals(activity.dayButton3.getText().toString(), activity.dayText.getText().toString());
        activity.dayButton3.performClick();
        assertEquals(View.GONE, activity.statisticGroup.getVisibility());

        activity.todayButton.performClick();
        assertEquals(View.VISIBLE, activity.statisticGroup.getVisibility());
        // The today button shows the current day of the month as two digits, as the dd pattern
        // formats it.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), activity.dayText.getText().toString());

        // Signed out, a feature button does nothing.
        ParseUser.logOut();
        // A screen built after logOut has no current user.
        PopularityActivity signedOut = Robolectric.buildActivity(PopularityActivity.class).setup().get();
        signedOut.riseUpButton.performClick();
        assertNull(shadowOf(signedOut).getNextStartedActivity());
    }
}
