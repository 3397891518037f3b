package app.client.core.modules.slider.indicator.draw.params;

import app.client.core.modules.slider.indicator.animation.type.AnimationType;

/**
 * Settings and state of a page indicator, shared by its model and its animations. Sizes are in pixels.
 */
public class IndicatorParams {
    public AnimationType animationType = AnimationType.NONE;
    public Orientation orientation = Orientation.HORIZONTAL;
    public int selectedColor;
    public int unselectedColor;
    public long animationDuration;
    public int radius;
    /** Space between two dots. */
    public int padding;
    public int stroke;
    public float scaleFactor;
    public int width;
    public int height;
    /** True while the user drags the pager, so the animation follows the drag. */
    public boolean interactiveAnimation;
    public int selectedPosition;
    public int lastSelectedPosition;
    /** The page being dragged to. */
    public int selectingPosition;

    public AnimationType getAnimationType() {
        return animationType;
    }

    public Orientation getOrientation() {
        return orientation;
    }
}
