/*
 * Holds the AnimationManager built from the shared indicator params and listener, and adds no
 * behaviour of its own.
 */
package indicator.animation;

import indicator.animation.manager.AnimationManager;
import indicator.animation.manager.AnimatorHolder;
import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;

public class AnimationHandler {

    public AnimationManager animationManager;

    public AnimationHandler(IndicatorParams params, AnimatorHolder.IndicatorListener listener) {
        this.animationManager = new AnimationManager(params, listener);
    }
}
