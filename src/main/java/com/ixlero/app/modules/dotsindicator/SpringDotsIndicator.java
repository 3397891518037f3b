/*
 * Keeps one dot view per adapter page. buildDots rebuilds the whole row when the adapter reports a
 * change, and showSelected recolours the dots when a page is selected. The row is built only once
 * setViewPager has been called with a pager that already has an adapter.
 */
package com.ixlero.app.modules.dotsindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager: one dot per page, the current page's dot in the theme's accent
 * colour and the others in a faint shade of it. The row follows page changes and changes of the
 * adapter's page count.
 */
public class SpringDotsIndicator extends LinearLayout {

    private ViewPager viewPager;
    private final int selectedColor;
    private final int dotColor;
    private final int dotSize;
    private final int dotMargin;

    public SpringDotsIndicator(Context context) {
        this(context, null);
    }

    public SpringDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        // Mid grey is used when the theme defines no accent colour.
        selectedColor = a.getColor(0, 0xFF808080);
        a.recycle();
        // Alpha 0x4D is 77 of 255, so the unselected dots show at about 30% opacity.
        dotColor = ColorUtils.setAlphaComponent(selectedColor, 0x4D);
        float density = getResources().getDisplayMetrics().density;
        // With a density of 2, each dot is 16px and each side margin 8px, so the dots sit 32px
        // apart from centre to centre.
        dotSize = (int) (8 * density);
        dotMargin = (int) (4 * density);
    }

    /**
     * Ties the dots to the pager, whose adapter must already be set.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // A pager without an adapter throws a NullPointerException here.
        pager.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // A notifyDataSetChanged on the adapter rebuilds the whole row, so the dot count
                // follows the adapter's page count.
                buildDots();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showSelected(position);
            }
        });
        buildDots();
    }

    private void buildDots() {
        // Old dots are removed first, so the child count equals the page count.
        removeAllViews();
        int count = viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LayoutParams params = new LayoutParams(dotSize, dotSize);
            params.setMargins(dotMargin, 0, dotMargin, 0);
            addView(dot, params);
        }
        // New dots have no colour until this call, which colours them for the pager's current
        // page.
        showSelected(viewPager.getCurrentItem());
    }

    private void showSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds because buildDots gives every dot a GradientDrawable background. A
            // position outside the row leaves every dot in the faint colour.
            GradientDrawable shape = (GradientDrawable) getChildAt(i).getBackground();
            shape.setColor(i == position ? selectedColor : dotColor);
        }
    }
}
