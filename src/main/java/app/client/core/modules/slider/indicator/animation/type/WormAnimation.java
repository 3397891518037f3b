package app.client.core.modules.slider.indicator.animation.type;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * The selected dot stretches toward the new page like a worm: in the first half its leading
 * edge moves there, in the second half its trailing edge follows.
 */
public class WormAnimation extends BaseAnimation<ValueAnimator> {
    public int coordinateStart;
    public int coordinateEnd;
    public int radius;
    /** True when the new page lies after the old one, so the end edge leads. */
    public boolean isRightSide;

    public WormAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        animator = createFrameAnimator(this::onUpdate);
        animator.setValues(createHolders());
    }

    /**
     * Rebuilds the holders only when a value changed.
     */
    public WormAnimation withValues(int coordinateStart, int coordinateEnd, int radius, boolean isRightSide) {
        if (this.coordinateStart != coordinateStart || this.coordinateEnd != coordinateEnd
                || this.radius != radius || this.isRightSide != isRightSide) {
            this.coordinateStart = coordinateStart;
            this.coordinateEnd = coordinateEnd;
            this.radius = radius;
            this.isRightSide = isRightSide;
            animator.setValues(createHolders());
        }
        return this;
    }

    public WormAnimation withDuration(long duration) {
        setDuration(duration);
        return this;
    }

    protected PropertyValuesHolder[] createHolders() {
        return new PropertyValuesHolder[]{
                edge("ANIMATION_RECT_START", coordinateStart - radius, coordinateEnd - radius, !isRightSide),
                edge("ANIMATION_RECT_END", coordinateStart + radius, coordinateEnd + radius, isRightSide)};
    }

    /** A leading edge reaches to at half time, a trailing one leaves from there. */
    private static PropertyValuesHolder edge(String name, int from, int to, boolean leading) {
        return PropertyValuesHolder.ofKeyframe(name, Keyframe.ofInt(0f, from),
                Keyframe.ofInt(0.5f, leading ? to : from), Keyframe.ofInt(1f, to));
    }

    protected void onUpdate(ValueAnimator frame) {
        value.rectStart = (int) frame.getAnimatedValue("ANIMATION_RECT_START");
        value.rectEnd = (int) frame.getAnimatedValue("ANIMATION_RECT_END");
    }
}
