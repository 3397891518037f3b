package app.client.core.modules.slider.indicator.animation.type;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.client.core.modules.slider.indicator.animation.value.AnimationValue;
import indicator.animation.manager.AnimatorHolder;

/**
 * An indicator animation: its animator fills value on every frame and hands it to the listener.
 */
public abstract class BaseAnimation<T extends Animator> {
    protected final AnimatorHolder.IndicatorListener listener;
    protected final AnimationValue value = new AnimationValue();
    public long duration;
    public T animator;

    protected BaseAnimation(AnimatorHolder.IndicatorListener listener) {
        this.listener = listener;
    }

    /**
     * A ValueAnimator whose frames are read by update into value, then handed to the listener.
     */
    protected ValueAnimator createFrameAnimator(ValueAnimator.AnimatorUpdateListener update) {
        ValueAnimator frameAnimator = new ValueAnimator();
        frameAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        frameAnimator.addUpdateListener(frame -> {
            update.onAnimationUpdate(frame);
            listener.setAnimationState(value);
        });
        return frameAnimator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        animator.setDuration(duration);
    }

    /**
     * Shows the frame at progress (0 to 1) of the duration without starting the animation.
     */
    public void setProgress(float progress) {
        long playTime = (long) (progress * duration);
        if (animator instanceof ValueAnimator) {
            ((ValueAnimator) animator).setCurrentPlayTime(playTime);
        } else if (animator instanceof AnimatorSet) {
            ((AnimatorSet) animator).setCurrentPlayTime(playTime);
        }
    }

    public void start() {
        animator.start();
    }
}
