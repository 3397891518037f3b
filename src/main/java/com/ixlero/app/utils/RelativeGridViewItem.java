/*
 * A RelativeLayout whose height is measured from its width spec, so each item is square, such as a
 * grid cell sized by its column width.
 */
package com.ixlero.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeGridViewItem extends RelativeLayout {

    public RelativeGridViewItem(Context context) {
        super(context);
    }

    // Uses the width spec for both dimensions to keep the item square.
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    /**
     * This constructor is the one used when the view is inflated from an XML layout.
     */
    public RelativeGridViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeGridViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
