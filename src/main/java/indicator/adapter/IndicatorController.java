/*
 * Connects the indicator model to its animation pipeline. The constructor builds the model first
 * because the AnimationHandler needs its params, then registers this object as the animation
 * listener. Animations push their current values through setAnimationState, which stores them in
 * the model's drawer and asks the OnChangeListener to redraw.
 */
package indicator.adapter;

import indicator.animation.AnimationHandler;
import indicator.animation.manager.AnimatorHolder;
import app.client.core.modules.slider.indicator.animation.value.AnimationValue;
import app.client.core.modules.slider.indicator.draw.IndicatorModel;
import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;

public class IndicatorController implements AnimatorHolder.IndicatorListener {
    public OnChangeListener listener;
    public IndicatorModel model;
    public AnimationHandler animationHandler;

    public interface OnChangeListener {
        void onChanged();
    }

    public IndicatorController(OnChangeListener listener) {
        this.listener = listener;
        this.model = new IndicatorModel();
        this.animationHandler = new AnimationHandler(model.getParams(), this);
    }

    public IndicatorParams getParams() {
        return model.getParams();
    }

    /**
     * Passing null clears the drawn animation state, as AnimationManager does for the NONE type. A
     * null listener just skips the redraw notice.
     */
    public void setAnimationState(AnimationValue value) {
        model.drawer.value = value;

        if (listener != null) {
            listener.onChanged();
        }
    }
}
