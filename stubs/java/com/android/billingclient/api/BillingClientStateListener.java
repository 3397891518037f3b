package com.android.billingclient.api;

/**
 * Stand-in for the Play Billing library's BillingClientStateListener: hears the end of
 * BillingClient.startConnection.
 */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
