package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's ConsumeResponseListener: hears the end of
 * BillingClient.consumeAsync.
 */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
