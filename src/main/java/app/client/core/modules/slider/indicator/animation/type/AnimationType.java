/*
 * Names the ten indicator animations; IndicatorParams defaults to NONE.
 */
package app.client.core.modules.slider.indicator.animation.type;

/**
 * Indicator animations.
 */
public enum AnimationType {
    NONE,
    COLOR,
    SCALE,
    WORM,
    SLIDE,
    FILL,
    THIN_WORM,
    DROP,
    SWAP,
    SCALE_DOWN
}
