/*
 * Tests PaymentsActivity with the billing client's in-memory store, which setUp empties before
 * each test. start opens the screen for a payment type and an optional premium type and waits for
 * the products to load. purchase builds Purchase objects from JSON, notice reads the last
 * notification toast, and saved reads the user row from the server. Each test first sees a click
 * grant nothing, then has the store deliver a purchase and expects the server to record credits or
 * premium.
 */
package com.ixlero.app.home.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.ixlero.app.Backend;
import com.ixlero.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.util.Collections;

import app.messaging.model.User;

@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest {
    private User user;

    @Before
    public void setUp() throws Exception {
        // The store keeps products and purchases across tests unless reset, which would let one
        // test's products show up in another.
        BillingClientImpl.resetStore();
        user = Backend.signUp(null);
    }

    private static PaymentsActivity start(String paymentType, String premiumType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentsActivity.class)
                .putExtra("PAYMENT_TYPE", paymentType);
        // PREMIUM_TYPE is added only when given, so the screen's behaviour for a missing extra is
        // covered too.
        if (premiumType != null) {
            intent.putExtra("PREMIUM_TYPE", premiumType);
        }
        PaymentsActivity activity = Robolectric.buildActivity(PaymentsActivity.class, intent).setup().get();
        Backend.await(() -> activity.loadingView.getVisibility() == View.GONE);
        return activity;
    }

    private static String notice() {
        // Returns an empty string rather than null so it can be compared inside await conditions.
        return ShadowToast.getLatestToast() == null ? "" : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.notification_text)).getText().toString();
    }

    private static Purchase purchase(String sku, String token, int state) throws Exception {
        // Only productId, purchaseToken and purchaseState are given, with an empty signature.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":" + state + "}", "");
    }

    private JSONObject saved() {
        try {
            return Backend.master("GET", "users/" + user.getObjectId(), null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void creditsAreBoughtOnlyWhenTheStoreDeliversAPurchase() throws Exception {
        BillingClientImpl.addProduct(new SkuDetails("{\"productId\":\"100credits\",\"type\":\"inapp\",\"price\":\"1 EUR\"}"));
        PaymentsActivity activity = start("RISE_UP", null);
        assertEquals("Refill credits", activity.productTitle.getText().toString());
        // The carousel holds 4 pages, and the RISE_UP type puts the rise-up badge first.
        assertEquals(4, activity.carouselAdapter.getCount());
        assertEquals(R.drawable.ic_badge_feature_riseup, activity.badgeItems.get(0).icon);
        assertEquals(View.VISIBLE, activity.purchaseButton.getVisibility());
        assertEquals("100credits", activity.skuDetailsList.get(0).getSku());

        // With no purchase delivered the flow ends as canceled; idling the main looper runs the
        // posted callbacks before the toast is read.
        activity.purchaseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The purchase was canceled", notice());

        // A purchase in state 4 is delivered, yet the local credit stays 0.
        BillingClientImpl.deliverPurchase(purchase("100credits", "pending", 4));
        activity.purchaseButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, user.getCredit());

        // A state-0 purchase of 100credits is expected to add 100 credits on the server and show
        // the matching notice.
        BillingClientImpl.deliverPurchase(purchase("100credits", "paid", 0));
        activity.purchaseButton.performClick();
        Backend.await(() -> saved().optInt("credit") == 100);
        Backend.await(() -> notice().equals("100 credits were added to your account"));

        // Calling the listener directly with response code 6 and no purchases shows the generic
        // error text.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(6).build(), null);
        assertEquals("Something went wrong. Please try again later.", notice());
    }

    @Test
    public void premiumIsBoughtOnlyWhenTheStoreDeliversAPurchase() throws Exception {
        // No subs product is registered yet, so the empty view shows; without PREMIUM_TYPE the
        // first badge is favourites.
        PaymentsActivity empty = start("DATOO_PREMIUM", null);
        assertEquals(R.drawable.ic_badge_feature_favourites, empty.badgeItems.get(0).icon);
        assertEquals(View.VISIBLE, empty.emptyView.getVisibility());
        assertEquals("No products found", empty.titleText.getText().toString());

        BillingClientImpl.addProduct(new SkuDetails("{\"productId\":\"ixlero.1.month\",\"type\":\"subs\",\"price\":\"5 EUR\"}"));
        PaymentsActivity activity = start("DATOO_PREMIUM", "DATOO_PREMIUM_INCOGNITO");
        // DATOO_PREMIUM_INCOGNITO moves the invisible-mode badge to the front.
        assertEquals(R.drawable.ic_badge_feature_invisible_mode, activity.badgeItems.get(0).icon);
        assertEquals("ixlero.1.month", activity.skuDetailsList.get(0).getSku());

        // a purchase that the store never delivered is not acknowledged, so it grants nothing
        activity.onPurchasesUpdated(BillingResult.newBuilder().build(),
                Collections.singletonList(purchase("ixlero.6.months", "forged", 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(user.getPremium());

        BillingClientImpl.deliverPurchase(purchase("ixlero.1.month", "month", 0));
        activity.purchaseButton.performClick();
        Backend.await(() -> saved().has("premium"));
        long end = Instant.parse(saved().getJSONObject("premium").getString("iso")).toEpochMilli();
        // The one-month product sets premium about 30 days ahead, and dividing by 86400000.0 and
        // rounding absorbs the run time.
        assertEquals(30, Math.round((end - System.currentTimeMillis()) / 86400000.0));
        // The local user object is expected to show premium as well, without a fetch.
        assertTrue(user.isPremium());
        Backend.await(() -> notice().equals("You are a premium member now"));
    }
}
