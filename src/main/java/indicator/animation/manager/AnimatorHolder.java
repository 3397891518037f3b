/*
 * Keeps the animation objects made so far, one public field per animation type, beside the
 * listener given at construction. The constructor sets only the listener, so each animation field
 * starts as null and stays null until outside code assigns it.
 */
package indicator.animation.manager;

import app.client.core.modules.slider.indicator.animation.type.ColorAnimation;
import app.client.core.modules.slider.indicator.animation.type.DropAnimation;
import app.client.core.modules.slider.indicator.animation.type.FillAnimation;
import app.client.core.modules.slider.indicator.animation.type.ScaleAnimation;
import app.client.core.modules.slider.indicator.animation.type.ScaleDownAnimation;
import app.client.core.modules.slider.indicator.animation.type.SlideAnimation;
import app.client.core.modules.slider.indicator.animation.type.SwapAnimation;
import app.client.core.modules.slider.indicator.animation.type.ThinWormAnimation;
import app.client.core.modules.slider.indicator.animation.type.WormAnimation;
import app.client.core.modules.slider.indicator.animation.value.AnimationValue;

/**
 * The animations AnimationManager has created so far, one per type, and the listener they report to.
 */
public class AnimatorHolder {
    /**
     * Final, so the one listener passed to the constructor stays for the holder's whole life and
     * is the one every held animation can report to.
     */
    public final IndicatorListener listener;
    /**
     * These fields are public and mutable and start as null, so any code that reads one must allow
     * for null until it has been set.
     */
    public ColorAnimation colorAnimation;
    public ScaleAnimation scaleAnimation;
    public WormAnimation wormAnimation;
    public SlideAnimation slideAnimation;
    public FillAnimation fillAnimation;
    public ThinWormAnimation thinWormAnimation;
    public DropAnimation dropAnimation;
    public SwapAnimation swapAnimation;
    public ScaleDownAnimation scaleDownAnimation;

    public AnimatorHolder(IndicatorListener listener) {
        this.listener = listener;
    }

    /**
     * Receives every animation frame.
     */
    public interface IndicatorListener {
        /**
         * Called with an AnimationValue for each frame of a running animation.
         */
        void setAnimationState(AnimationValue value);
    }
}
