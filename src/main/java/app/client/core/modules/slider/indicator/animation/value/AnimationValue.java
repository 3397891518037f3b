package app.client.core.modules.slider.indicator.animation.value;

/**
 * One frame of an indicator animation. Each animation type fills the fields it animates; "reverse"
 * fields belong to the dot losing the selection, the others to the dot gaining it.
 */
public class AnimationValue {
    public int color;
    public int colorReverse;
    /** Dot radius (scale, drop) or inner radius of the ring (fill). */
    public int radius;
    public int radiusReverse;
    /** Ring width (fill). */
    public int stroke;
    public int strokeReverse;
    /** Dot centre along the indicator (slide, swap). */
    public int coordinate;
    public int coordinateReverse;
    /** Edges of the worm along the indicator. */
    public int rectStart;
    public int rectEnd;
    /** Drop centre along (width) and across (height) the indicator; worm thickness (thin worm). */
    public int width;
    public int height;
}
