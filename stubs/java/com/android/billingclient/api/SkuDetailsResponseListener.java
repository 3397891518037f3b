package com.android.billingclient.api;

import java.util.List;

/**
 * Stand-in for the Play Billing library's SkuDetailsResponseListener: hears the products that
 * BillingClient.querySkuDetailsAsync found.
 */
public interface SkuDetailsResponseListener {

    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
