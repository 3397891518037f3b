/*
 * Extends the color animation with a radius pair: one animator carries four holders, two colors
 * and two radii, and each frame writes the color fields through the parent and the radius fields
 * here. updateValues is the way to change settings, since holders keep the numbers they were built
 * with.
 */
package app.client.core.modules.slider.indicator.animation.type;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import indicator.animation.manager.AnimatorHolder;

/**
 * A color animation in which the newly selected dot also grows from radius * scaleFactor to
 * radius, and the old one shrinks back.
 */
public class ScaleAnimation extends ColorAnimation {
    public int radius;
    public float scaleFactor;

    public ScaleAnimation(AnimatorHolder.IndicatorListener listener) {
        super(listener);
        setHolders();
    }

    /**
     * Rebuilds the holders only when a value changed.
     */
    public void updateValues(int startColor, int endColor, int radius, float scaleFactor) {
        // Exact comparison, the float included, so an unchanged call keeps the current holders.
        if (this.startColor != startColor || this.endColor != endColor
                || this.radius != radius || this.scaleFactor != scaleFactor) {
            this.startColor = startColor;
            this.endColor = endColor;
            this.radius = radius;
            this.scaleFactor = scaleFactor;
            setHolders();
        }
    }

    private void setHolders() {
        animator.setValues(createColorHolder(false), createColorHolder(true),
                createScaleHolder(false), createScaleHolder(true));
    }

    protected PropertyValuesHolder createScaleHolder(boolean reverse) {
        // Truncates: radius 10 and scaleFactor 0.75 give 7, so the new dot grows from 7 to 10 and
        // the old one shrinks from 10 to 7.
        int scaled = (int) (radius * scaleFactor);
        return reverse
                ? PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", radius, scaled)
                : PropertyValuesHolder.ofInt("ANIMATION_SCALE", scaled, radius);
    }

    @Override
    protected void onUpdate(ValueAnimator frame) {
        super.onUpdate(frame);
        value.radius = (int) frame.getAnimatedValue("ANIMATION_SCALE");
        value.radiusReverse = (int) frame.getAnimatedValue("ANIMATION_SCALE_REVERSE");
    }
}
