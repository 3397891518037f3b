/*
 * Keeps the worm's two edge holders and adds a third, the thickness, which is written to
 * value.height on each frame after the edges.
 */
package app.client.core.modules.slider.indicator.animation.type;

import android.animation.Keyframe;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * A worm that thins from the dot's diameter to its radius at half time, then thickens again.
 */
public class ThinWormAnimation extends WormAnimation {

    public ThinWormAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
    }

    @Override
    protected PropertyValuesHolder[] createHolders() {
        PropertyValuesHolder[] edges = super.createHolders();
        // Radius 8 gives a thickness of 16 at the start, 8 at half time and 16 at the end, with
        // straight interpolation between keyframes.
        PropertyValuesHolder height = PropertyValuesHolder.ofKeyframe("ANIMATION_HEIGHT",
                Keyframe.ofInt(0f, radius * 2), Keyframe.ofInt(0.5f, radius), Keyframe.ofInt(1f, radius * 2));
        // Indexes 0 and 1 are the start and end edges built by WormAnimation.
        return new PropertyValuesHolder[]{edges[0], edges[1], height};
    }

    @Override
    protected void onUpdate(ValueAnimator frame) {
        super.onUpdate(frame);
        value.height = (int) frame.getAnimatedValue("ANIMATION_HEIGHT");
    }
}
