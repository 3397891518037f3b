package com.google.android.gms.ads.rewarded;

/**
 * Stand-in for Google Mobile Ads' RewardedAdCallback: hears what happens to a shown rewarded ad.
 * Here an ad is never loaded, so it only hears that none could be shown.
 */
public abstract class RewardedAdCallback {

    public static final int ERROR_CODE_NOT_READY = 2;

    public void onRewardedAdFailedToShow(int errorCode) {
    }
}
