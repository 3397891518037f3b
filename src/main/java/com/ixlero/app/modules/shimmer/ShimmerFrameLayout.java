package com.ixlero.app.modules.shimmer;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A loading placeholder: while shimmering, the layout and its children pulse between full and
 * faint opacity.
 */
public class ShimmerFrameLayout extends FrameLayout {

    private ObjectAnimator shimmer;

    public ShimmerFrameLayout(Context context) {
        super(context);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts the pulse; with repeat it runs until stopShimmer, otherwise it runs once. A running
     * pulse is restarted.
     */
    public void startShimmer(boolean repeat) {
        stopShimmer();
        shimmer = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.4f, 1f);
        shimmer.setDuration(1200);
        shimmer.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        shimmer.start();
    }

    /**
     * Stops the pulse and leaves the layout fully opaque.
     */
    public void stopShimmer() {
        if (shimmer != null) {
            shimmer.cancel();
            shimmer = null;
        }
        setAlpha(1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        // An endless animator would otherwise keep this view (and its screen) alive.
        stopShimmer();
        super.onDetachedFromWindow();
    }
}
