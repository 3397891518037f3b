/*
 * Runs one animator with a single coordinate holder built from coordinateStart and coordinateEnd
 * at construction, and writes the dot centre into the shared frame value on each frame before the
 * listener gets it.
 */
package app.client.core.modules.slider.indicator.animation.type;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * Slides the selected dot from the old page's coordinate to the new one's.
 */
public class SlideAnimation extends BaseAnimation<ValueAnimator> {
    public int coordinateStart;
    public int coordinateEnd;

    public SlideAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        animator = createFrameAnimator(frame ->
                value.coordinate = (int) frame.getAnimatedValue("ANIMATION_COORDINATE"));
        animator.setValues(PropertyValuesHolder.ofInt("ANIMATION_COORDINATE", coordinateStart, coordinateEnd));
    }
}
