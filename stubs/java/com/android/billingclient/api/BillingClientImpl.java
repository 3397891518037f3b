package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Play Billing library's BillingClientImpl: a store on this machine that answers
 * unpaid. It connects at once, lists only the products a test put into its catalogue (none by
 * default), and a purchase flow ends with USER_CANCELED unless a test delivered a purchase for the
 * next flow. Consume and acknowledge answer OK only for a purchase token it delivered. Every
 * answer reaches its listener on the main thread. It grants nothing itself.
 */
public class BillingClientImpl extends BillingClient {

    private static final List<SkuDetails> catalogue = new ArrayList<>();
    private static final List<Purchase> purchasesToDeliver = new ArrayList<>();
    private static final Set<String> deliveredTokens = new HashSet<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    public BillingClientImpl(Context context, int childDirected, int underAgeOfConsent,
                             boolean enablePendingPurchases, PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    /** Test hook: puts a product into the store's catalogue. */
    public static synchronized void addProduct(SkuDetails skuDetails) {
        catalogue.add(skuDetails);
    }

    /** Test hook: the next purchase flow ends with this purchase (response OK). */
    public static synchronized void deliverPurchase(Purchase purchase) {
        purchasesToDeliver.add(purchase);
    }

    /** Test hook: empties the catalogue and forgets the purchases. */
    public static synchronized void resetStore() {
        catalogue.clear();
        purchasesToDeliver.clear();
        deliveredTokens.clear();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.SERVICE_DISCONNECTED), null));
            return;
        }
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClientImpl.class) {
            for (SkuDetails details : catalogue) {
                if (details.getType().equals(params.getSkuType()) && params.getSkusList().contains(details.getSku())) {
                    found.add(details);
                }
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            BillingResult disconnected = result(BillingResponseCode.SERVICE_DISCONNECTED);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(disconnected, null));
            return disconnected;
        }
        Purchase purchase = null;
        synchronized (BillingClientImpl.class) {
            if (!purchasesToDeliver.isEmpty()) {
                purchase = purchasesToDeliver.remove(0);
                deliveredTokens.add(purchase.getPurchaseToken());
            }
        }
        if (purchase == null) {
            // nobody pays here: the flow ends as if the user left it
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        } else {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK), purchases));
        }
        return result(BillingResponseCode.OK);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int responseCode;
        synchronized (BillingClientImpl.class) {
            // a consumed purchase is gone from the store
            responseCode = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                    : deliveredTokens.remove(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        BillingResult billingResult = result(responseCode);
        mainHandler.post(() -> listener.onConsumeResponse(billingResult, token));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int responseCode;
        synchronized (BillingClientImpl.class) {
            responseCode = !ready ? BillingResponseCode.SERVICE_DISCONNECTED
                    : deliveredTokens.contains(params.getPurchaseToken()) ? BillingResponseCode.OK
                    : BillingResponseCode.ITEM_NOT_OWNED;
        }
        BillingResult billingResult = result(responseCode);
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }
}
