/*
 * Drives one ValueAnimator with two ARGB-interpolated int holders, one per dot, and on each frame
 * copies both colors into the shared frame value before BaseAnimation hands it to the listener.
 */
package app.client.core.modules.slider.indicator.animation.type;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * Fades the newly selected dot from the unselected to the selected color, and the old one back.
 */
public class ColorAnimation extends BaseAnimation<ValueAnimator> {
    public int startColor;
    public int endColor;

    public ColorAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        animator = createFrameAnimator(this::onUpdate);
        animator.setValues(createColorHolder(false), createColorHolder(true));
    }

    /**
     * Reads startColor and endColor at call time, and ArgbEvaluator blends each color channel
     * separately rather than the packed ints.
     */
    public PropertyValuesHolder createColorHolder(boolean reverse) {
        PropertyValuesHolder holder = reverse
                ? PropertyValuesHolder.ofInt("ANIMATION_COLOR_REVERSE", endColor, startColor)
                : PropertyValuesHolder.ofInt("ANIMATION_COLOR", startColor, endColor);
        holder.setEvaluator(new ArgbEvaluator());
        return holder;
    }

    /**
     * These names must match the holder names, else getAnimatedValue returns null and the int
     * unboxing throws.
     */
    protected void onUpdate(ValueAnimator frame) {
        value.color = (int) frame.getAnimatedValue("ANIMATION_COLOR");
        value.colorReverse = (int) frame.getAnimatedValue("ANIMATION_COLOR_REVERSE");
    }
}
