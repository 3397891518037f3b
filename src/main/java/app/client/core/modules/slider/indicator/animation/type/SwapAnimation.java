/*
 * Animates two coordinates in one animator: the selected dot moves from fromCoordinate to
 * toCoordinate while the other dot runs the same path backward, and each frame stores both in the
 * shared value.
 */
package app.client.core.modules.slider.indicator.animation.type;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * The selected dot and the dot of the new page swap places.
 */
public class SwapAnimation extends BaseAnimation<ValueAnimator> {
    public int fromCoordinate;
    public int toCoordinate;

    public SwapAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        animator = createFrameAnimator(frame -> {
            value.coordinate = (int) frame.getAnimatedValue("ANIMATION_COORDINATE");
            value.coordinateReverse = (int) frame.getAnimatedValue("ANIMATION_COORDINATE_REVERSE");
        });
        animator.setValues(createHolder("ANIMATION_COORDINATE", fromCoordinate, toCoordinate),
                createHolder("ANIMATION_COORDINATE_REVERSE", toCoordinate, fromCoordinate));
    }

    /**
     * The name must equal a key read by the frame lambda, since values are looked up by name.
     */
    public PropertyValuesHolder createHolder(String name, int from, int to) {
        return PropertyValuesHolder.ofInt(name, from, to);
    }
}
