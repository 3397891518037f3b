package app.client.core.modules.slider.indicator.draw.params;

/**
 * The axis the indicator's dots are laid out along.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
