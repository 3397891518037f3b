package com.ixlero.app.modules.autoimageslider.IndicatorView;

import android.content.Context;
import android.view.View;

/**
 * The page indicator drawn under an image slider.
 */
public class PageIndicatorView extends View {

    public PageIndicatorView(Context context) {
        super(context);
    }

    /**
     * The slider's pages changed: measure and draw the indicator again.
     */
    public static void onDataChanged(PageIndicatorView view) {
        view.requestLayout();
        view.invalidate();
    }
}
