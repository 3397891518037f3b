/*
 * Tests FeatureActivationActivity, which presents a paid feature and spends the user's credits on
 * it. start opens the screen for a feature_type extra. One test activates 3X_POPULAR against the
 * server and checks the saved user; the other checks how GET_MORE_VISITS is presented.
 */
package com.ixlero.app.home.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.ixlero.app.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;

import app.messaging.model.User;

@RunWith(RobolectricTestRunner.class)
public class FeatureActivationActivityTest {

    /**
     * Launches with an explicit intent built on the application context, and setup brings the
     * activity to the resumed state so its views are filled in.
     */
    private static FeatureActivationActivity start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatureActivationActivity.class);
        return Robolectric.buildActivity(FeatureActivationActivity.class, intent.putExtra("feature_type", type)).setup().get();
    }

    @Test
    public void activationSetsTheEndDateTakesTheCreditsAndSaves() throws Exception {
        User user = Backend.signUp(null);
        // The credit is written on the server through the master key, then fetched so the
        // signed-in user object sees 230.
        Backend.master("PUT", "users/" + user.getObjectId(), "{\"credit\":230}");
        user.fetch();
        FeatureActivationActivity activity = start("3X_POPULAR");
        assertEquals("Get 3x more popular", activity.titleText.getText().toString());
        assertEquals("Cost of this service: 200 credits", activity.costText.getText().toString());
        assertEquals(View.GONE, activity.typeImage.getVisibility());
        // 3X_POPULAR shows the icon3 badge in place of the single typeImage.
        assertEquals(View.VISIBLE, activity.icon3Image.getVisibility());

        // Activation finishes the screen when it is done, so isFinishing is the wait condition;
        // 230 minus the cost of 200 leaves 30 credits.
        activity.activateButton.performClick();
        Backend.await(activity::isFinishing);
        JSONObject saved = Backend.master("GET", "users/" + user.getObjectId(), null);
        assertEquals(30, saved.getInt("credit"));
        long end = Instant.parse(saved.getJSONObject("threeXPopular").getString("iso")).toEpochMilli();
        // threeXPopular is expected about seven days ahead, 7 times 86400000 ms = 604800000 ms,
        // with one minute of slack for run time.
        assertTrue(Math.abs(end - System.currentTimeMillis() - 7 * 86400000L) < 60000);
    }

    @Test
    public void aFeatureWithOneBadgeShowsItsOwnImage() throws Exception {
        Backend.signUp(null);
        FeatureActivationActivity visits = start("GET_MORE_VISITS");
        // A one-badge feature costs 100 here and shows typeImage while icon1Image stays hidden,
        // the reverse of the 3X_POPULAR layout.
        assertEquals("Cost of this service: 100 credits", visits.costText.getText().toString());
        assertEquals(View.VISIBLE, visits.typeImage.getVisibility());
        assertEquals(View.GONE, visits.icon1Image.getVisibility());
    }
}
