package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener: hears the end of
 * BillingClient.acknowledgePurchase.
 */
public interface AcknowledgePurchaseResponseListener {

    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
