/*
 * A rewarded-ad callback that keeps a reference to the popularity activity but overrides none of
 * the callback's methods.
 */
package app.home.popularity.ui;

import com.ixlero.app.home.popularity.PopularityActivity;

import com.google.android.gms.ads.rewarded.RewardedAdCallback;

public class PopularityPresenter  extends RewardedAdCallback     {
	
	public final PopularityActivity activity;

	public PopularityPresenter(PopularityActivity activity) {
		super();
		this.activity = activity;
	}
	
	
}
