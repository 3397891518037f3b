package com.ixlero.app.modules.expansionpanel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of an expansion panel: shown when expanded, gone when collapsed (its starting state).
 * An ExpansionHeader toggles it. Listeners hear each change of state as it starts, before any
 * height animation runs.
 */
public class ExpansionLayout extends FrameLayout {

    /**
     * Told when the layout expands or collapses.
     */
    public interface ExpansionListener {
        void onExpansionChanged(ExpansionLayout expansionLayout, boolean expanded);
    }

    private final List<ExpansionListener> listeners = new ArrayList<>();
    private boolean expanded;
    private ValueAnimator animator;

    public ExpansionLayout(Context context) {
        this(context, null);
    }

    public ExpansionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void addListener(ExpansionListener listener) {
        listeners.add(listener);
    }

    public void toggle(boolean animated) {
        if (expanded) {
            collapse(animated);
        } else {
            expand(animated);
        }
    }

    public void expand(boolean animated) {
        if (expanded) {
            return;
        }
        setExpanded(true);
        setVisibility(VISIBLE);
        if (animated) {
            // The height the content wants at the parent's inner width.
            View parent = (View) getParent();
            int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            animateHeight(0, getMeasuredHeight(), VISIBLE);
        }
    }

    public void collapse(boolean animated) {
        if (!expanded) {
            return;
        }
        setExpanded(false);
        if (animated) {
            animateHeight(getHeight(), 0, GONE);
        } else {
            setVisibility(GONE);
        }
    }

    private void setExpanded(boolean expanded) {
        if (animator != null) {
            animator.cancel();
        }
        this.expanded = expanded;
        for (ExpansionListener listener : new ArrayList<>(listeners)) {
            listener.onExpansionChanged(this, expanded);
        }
    }

    /**
     * Animates the height, then leaves the layout wrapping its content with the given visibility.
     */
    private void animateHeight(int from, int to, final int endVisibility) {
        final ViewGroup.LayoutParams params = getLayoutParams();
        animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            requestLayout();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setVisibility(endVisibility);
                requestLayout();
            }
        });
        animator.start();
    }
}
