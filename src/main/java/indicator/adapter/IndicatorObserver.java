/*
 * Forwards adapter data-set changes to the static PageIndicatorView.onDataChanged for the view
 * given at construction.
 */
package indicator.adapter;

import android.database.DataSetObserver;

import com.ixlero.app.modules.autoimageslider.IndicatorView.PageIndicatorView;

public class IndicatorObserver extends DataSetObserver {

    public final PageIndicatorView indicatorView;

    public IndicatorObserver(PageIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void onChanged() {
        PageIndicatorView.onDataChanged(indicatorView);
    }
}
