package app.home.popularity.ui;

import com.ixlero.app.home.popularity.PopularityActivity;

import d.f.b.b.a.u.b_2;

/**
 * Keeps the activity that created it and adds no behaviour of its own.
 */
public class PopularityPresenter  extends b_2     {
	
	public final PopularityActivity activity;

	public PopularityPresenter(PopularityActivity activity) {
		super();
		this.activity = activity;
	}
	
	
}
