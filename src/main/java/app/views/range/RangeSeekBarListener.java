package app.views.range;

import com.ixlero.app.modules.rangeBarView.RangeSeekBar;

/**
 * Hears a RangeSeekBar's selected range.
 */
public interface RangeSeekBarListener {

    /**
     * The selected range changed; fromUser is false when the change came from setProgress.
     */
    void onRangeChanged(RangeSeekBar bar, float minValue, float maxValue, boolean fromUser);

    /**
     * A thumb was touched; touches always come from the user.
     */
    void onStartTrackingTouch(RangeSeekBar bar, boolean fromUser);

    /**
     * The touched thumb was let go.
     */
    void onStopTrackingTouch(RangeSeekBar bar, boolean fromUser);
}
