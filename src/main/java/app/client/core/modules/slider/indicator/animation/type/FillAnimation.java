package app.client.core.modules.slider.indicator.animation.type;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * Unselected dots are rings of width stroke. The newly selected dot fills in (its ring widens to
 * the radius, closing the inner circle) while it takes the selected color; the old one empties.
 */
public class FillAnimation extends ColorAnimation {
    public int radius;
    public int stroke;

    public FillAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        animator.setValues(createColorHolder(false), createColorHolder(true), createRadiusHolder(false),
                createRadiusHolder(true), createStrokeHolder(false), createStrokeHolder(true));
    }

    /** Inner radius of the ring. */
    public PropertyValuesHolder createRadiusHolder(boolean reverse) {
        return reverse
                ? PropertyValuesHolder.ofInt("ANIMATION_RADIUS_REVERSE", 0, radius - stroke)
                : PropertyValuesHolder.ofInt("ANIMATION_RADIUS", radius - stroke, 0);
    }

    /** Width of the ring. */
    public PropertyValuesHolder createStrokeHolder(boolean reverse) {
        return reverse
                ? PropertyValuesHolder.ofInt("ANIMATION_STROKE_REVERSE", radius, stroke)
                : PropertyValuesHolder.ofInt("ANIMATION_STROKE", stroke, radius);
    }

    @Override
    protected void onUpdate(ValueAnimator frame) {
        super.onUpdate(frame);
        value.radius = (int) frame.getAnimatedValue("ANIMATION_RADIUS");
        value.radiusReverse = (int) frame.getAnimatedValue("ANIMATION_RADIUS_REVERSE");
        value.stroke = (int) frame.getAnimatedValue("ANIMATION_STROKE");
        value.strokeReverse = (int) frame.getAnimatedValue("ANIMATION_STROKE_REVERSE");
    }
}
