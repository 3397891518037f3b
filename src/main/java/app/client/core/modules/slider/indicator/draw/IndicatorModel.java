package app.client.core.modules.slider.indicator.draw;

import app.client.core.modules.slider.indicator.animation.value.AnimationValue;
import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;

/**
 * The indicator's params and the drawer state they are drawn with.
 */
public class IndicatorModel {
    public final Drawer drawer = new Drawer();
    private final IndicatorParams params = new IndicatorParams();

    public IndicatorParams getParams() {
        return params;
    }

    /**
     * What the dots are drawn with: value is the running animation's current frame, or null when none runs.
     */
    public static class Drawer {
        public AnimationValue value;
    }
}
