package app.shared.ui.widget.util;

import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;

/**
 * Positions of the indicator's dots.
 */
public final class CoordinatesUtils {

    private CoordinatesUtils() {
    }

    /**
     * Centre of the dot at position along the indicator's axis: dots of diameter 2 * radius,
     * padding apart.
     */
    public static int getCoordinate(IndicatorParams params, int position) {
        return params.radius + position * (params.radius * 2 + params.padding);
    }
}
