/*
 * An AppBarLayout behavior that adjusts the flings it receives through nested scrolling.
 * onNestedPreScroll records in scrollingDown whether the last pre-scroll had positive dy, and
 * onNestedFling flips the fling velocity's sign whenever it disagrees with that direction. For
 * upward flings over a RecyclerView, directly or inside a SwipeRefreshLayout, the consumed flag
 * passed to the base class is true only when the first visible item's adapter position is greater
 * than 3.
 */
package com.ixlero.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;

public final class FlingBehavior extends AppBarLayout.Behavior {

    public FlingBehavior() { super(); }

    public FlingBehavior(Context context, AttributeSet attrs) { super(context, attrs); }

    public boolean scrollingDown;

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {

        // Example: velocityY 1500 with scrollingDown false becomes -1500, and velocityY -800 with
        // scrollingDown true becomes 800.
        float velocity = (velocityY > 0 && !scrollingDown || velocityY < 0 && scrollingDown) ? velocityY * -1 : velocityY;

        // On upward flings, a SwipeRefreshLayout target is replaced by its second child, the list;
        // the first is the layout's own progress circle.
        View scrollView = target instanceof SwipeRefreshLayout && velocity < 0 ? ((SwipeRefreshLayout)target).getChildAt(1) : target;

        boolean validTarget = scrollView instanceof RecyclerView && velocity < 0;

        boolean nextConsumed;
        if ( validTarget ) {
            RecyclerView recycler = (RecyclerView) scrollView;
            nextConsumed = recycler.getChildAdapterPosition(recycler.getChildAt(0)) > 3;
        } else {
            nextConsumed = consumed;
        }

        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocity, nextConsumed);
        // Returning false reports the fling as not consumed, leaving the scrolling child free to
        // fling itself.
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
        scrollingDown = dy > 0;
    }
}
