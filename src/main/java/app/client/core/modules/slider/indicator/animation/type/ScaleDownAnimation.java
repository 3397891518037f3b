package app.client.core.modules.slider.indicator.animation.type;

import android.animation.PropertyValuesHolder;

import indicator.animation.manager.AnimatorHolder;

/**
 * The scale animation turned around: the newly selected dot shrinks from radius to
 * radius * scaleFactor, and the old one grows back.
 */
public class ScaleDownAnimation extends ScaleAnimation {

    public ScaleDownAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
    }

    @Override
    protected PropertyValuesHolder createScaleHolder(boolean reverse) {
        int scaled = (int) (radius * scaleFactor);
        return reverse
                ? PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", scaled, radius)
                : PropertyValuesHolder.ofInt("ANIMATION_SCALE", radius, scaled);
    }
}
