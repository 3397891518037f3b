package app.client.core.modules.slider.indicator.animation.type;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * The selected dot lifts off across the indicator, shrinking, while it moves to the new page,
 * then drops back into place. AnimationManager builds the set from createValueAnimator parts.
 */
public class DropAnimation extends BaseAnimation<AnimatorSet> {
    public int widthStart;
    public int widthEnd;
    public int heightStart;
    public int heightEnd;
    public int radius;

    /** Which value of the frame a part animates. */
    public enum ValueType { Width, Height, Radius }

    public DropAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        animator = createAnimator();
    }

    public AnimatorSet createAnimator() {
        return new AnimatorSet();
    }

    public ValueAnimator createValueAnimator(int from, int to, long duration, ValueType type) {
        ValueAnimator part = createFrameAnimator(frame -> {
            int animated = (int) frame.getAnimatedValue();
            if (type == ValueType.Width) {
                value.width = animated;
            } else if (type == ValueType.Height) {
                value.height = animated;
            } else {
                value.radius = animated;
            }
        });
        part.setIntValues(from, to);
        part.setDuration(duration);
        return part;
    }
}
