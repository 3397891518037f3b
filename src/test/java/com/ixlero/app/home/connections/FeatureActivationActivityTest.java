package com.ixlero.app.home.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixlero.app.Backend;
import com.ixlero.app.home.payments.PaymentsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.messaging.model.User;

@RunWith(RobolectricTestRunner.class)
public class FeatureActivationActivityTest {

    private static FeatureActivationActivity start(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeatureActivationActivity.class);
        return Robolectric.buildActivity(FeatureActivationActivity.class, intent.putExtra("feature_type", type)).setup().get();
    }

    @Test
    public void activationSetsTheEndDateTakesTheCreditsAndSaves() throws Exception {
        User user = Backend.signUp(null);
        Backend.master("PUT", "users/" + user.getObjectId(), "{\"credit\":130}");
        user.fetch();
        FeatureActivationActivity activity = start("GET_MORE_VISITS");
        assertEquals("Get more visits", activity.titleText.getText().toString());
        assertEquals("Cost of this service: 100 credits", activity.costText.getText().toString());
        assertEquals(View.GONE, activity.icon1Image.getVisibility());

        activity.activateButton.performClick();
        Backend.await(activity::isFinishing);
        JSONObject saved = Backend.master("GET", "users/" + user.getObjectId(), null);
        assertEquals(30, saved.getInt("credit"));
        long end = java.time.Instant.parse(saved.getJSONObject("getMoreVisits").getString("iso")).toEpochMilli();
        assertTrue(Math.abs(end - System.currentTimeMillis() - 7 * 86400000L) < 60000);
    }

    @Test
    public void threeTimesPopularShowsItsBadgesAndOtherTypesGoToPayments() throws Exception {
        Backend.signUp(null);
        FeatureActivationActivity popular = start("3X_POPULAR");
        assertEquals("Cost of this service: 200 credits", popular.costText.getText().toString());
        assertEquals(View.GONE, popular.typeImage.getVisibility());
        assertEquals(View.VISIBLE, popular.icon3Image.getVisibility());

        FeatureActivationActivity other = start("DATOO_PREMIUM");
        other.activateButton.performClick();
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM", next.getStringExtra("PAYMENT_TYPE"));
    }
}
