/*
 * Drives the page indicator's selection animation. updateAnimation reads the current
 * IndicatorParams and picks the animation for the configured type. It creates that animation on
 * first use in the AnimatorHolder cache and reuses it afterwards, refreshing its animator's values
 * only when colors, coordinates or sizes have changed. In interactive mode the animation is seeked
 * to progress; otherwise it is started. The chosen animation is remembered in currentAnimation so
 * endAnimation can end it. Each animation is built with the cache's listener, which receives its
 * values.
 */
package indicator.animation.manager;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;

import app.shared.ui.widget.util.CoordinatesUtils;
import indicator.adapter.IndicatorController;
import app.client.core.modules.slider.indicator.animation.type.BaseAnimation;
import app.client.core.modules.slider.indicator.animation.type.ColorAnimation;
import app.client.core.modules.slider.indicator.animation.type.DropAnimation;
import app.client.core.modules.slider.indicator.animation.type.FillAnimation;
import app.client.core.modules.slider.indicator.animation.type.ScaleAnimation;
import app.client.core.modules.slider.indicator.animation.type.ScaleDownAnimation;
import app.client.core.modules.slider.indicator.animation.type.SlideAnimation;
import app.client.core.modules.slider.indicator.animation.type.SwapAnimation;
import app.client.core.modules.slider.indicator.animation.type.ThinWormAnimation;
import app.client.core.modules.slider.indicator.animation.type.WormAnimation;
import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;
import app.client.core.modules.slider.indicator.draw.params.Orientation;

public class AnimationManager {
    /**
     * Holds one lazily created instance per animation type. Reusing them lets updateAnimation
     * reconfigure an existing animator instead of allocating a new one on every selection change.
     */
    public AnimatorHolder cache;
    public IndicatorParams params;
    /**
     * The last animation updateAnimation configured. The NONE and default cases leave it
     * unchanged, so endAnimation may still end an earlier animation.
     */
    public BaseAnimation currentAnimation;
    public AnimatorHolder.IndicatorListener listener;
    /**
     * Neither interactive nor progress is assigned in this class. Callers set them before
     * updateAnimation to choose between seeking to progress and starting the animation.
     */
    public boolean interactive;
    public float progress;

    public AnimationManager(IndicatorParams params, AnimatorHolder.IndicatorListener listener) {
        cache = new AnimatorHolder(listener);
        this.listener = listener;
        this.params = params;
    }

    public final void updateAnimation() {
        // Shared by the worm cases and reset to false on every call, so it is true only when the
        // target position is higher than the source.
        boolean isRightSide = false;

        // Dispatches on the configured animation type
        switch (params.getAnimationType()) {
            case NONE:
                // The NONE type assumes the listener is the IndicatorController; any other
                // listener implementation would fail this cast. Passing null clears the drawn
                // state and triggers a redraw.
                IndicatorController controller = (IndicatorController) listener;
                controller.setAnimationState(null);
                break;

            case COLOR: {
                int selectedColor = params.selectedColor;
                int unselectedColor = params.unselectedColor;
                long duration = params.animationDuration;
                if (cache.colorAnimation == null) {
                    cache.colorAnimation = new ColorAnimation(cache.listener);
                }
                ColorAnimation color = cache.colorAnimation;
                // The forward and reverse color holders are rebuilt only when an animator exists
                // and either endpoint color changed; otherwise the existing animator is reused as
                // is. The color runs from unselected to selected.
                if (color.animator != null
                        && (color.startColor != unselectedColor || color.endColor != selectedColor)) {
                    color.startColor = unselectedColor;
                    color.endColor = selectedColor;
                    PropertyValuesHolder colorHolder = color.createColorHolder(false);
                    PropertyValuesHolder reverseColorHolder = color.createColorHolder(true);
                    color.animator.setValues(colorHolder, reverseColorHolder);
                }
                color.setDuration(duration);
                // Interactive mode seeks the animation to the stored progress instead of starting
                // it; every case below makes the same choice.
                if (interactive) {
                    color.setProgress(progress);
                } else {
                    color.start();
                }
                currentAnimation = color;
                break;
            }

            case SCALE: {
                int selectedColor = params.selectedColor;
                int unselectedColor = params.unselectedColor;
                int radius = params.radius;
                float scaleFactor = params.scaleFactor;
                long duration = params.animationDuration;
                if (cache.scaleAnimation == null) {
                    cache.scaleAnimation = new ScaleAnimation(cache.listener);
                }
                ScaleAnimation scale = cache.scaleAnimation;
                // Change detection is left to updateValues, which gets the same colors, radius and
                // scale factor that SCALE_DOWN passes.
                scale.updateValues(unselectedColor, selectedColor, radius, scaleFactor);
                scale.setDuration(duration);
                if (interactive) {
                    scale.setProgress(progress);
                } else {
                    scale.start();
                }
                currentAnimation = scale;
                break;
            }

            case WORM: {
                // In interactive mode the move runs from the confirmed selection to the position
                // being selected; otherwise it runs from the previous selection to the new one.
                // For example, interactive with selectedPosition 2 and selectingPosition 3
                // animates 2 to 3, each position converted to a coordinate by CoordinatesUtils.
                int lastPosition = params.interactiveAnimation ? params.selectedPosition : params.lastSelectedPosition;
                int position = params.interactiveAnimation ? params.selectingPosition : params.selectedPosition;
                int fromCoordinate = CoordinatesUtils.getCoordinate(params, lastPosition);
                int toCoordinate = CoordinatesUtils.getCoordinate(params, position);
                // Moving from 3 back to 1 leaves isRightSide false, as does staying on the same
                // position.
                if (position > lastPosition) {
                    isRightSide = true;
                }
                int radius = params.radius;
                long duration = params.animationDuration;
                if (cache.wormAnimation == null) {
                    cache.wormAnimation = new WormAnimation(cache.listener);
                }
                // The cached worm is reconfigured through chained withValues and withDuration
                // calls on every update, whether or not the values changed.
                WormAnimation worm = cache.wormAnimation
                        .withValues(fromCoordinate, toCoordinate, radius, isRightSide)
                        .withDuration(duration);
                if (interactive) {
                    worm.setProgress(progress);
                } else {
                    worm.start();
                }
                currentAnimation = worm;
                break;
            }

            case SLIDE: {
                int lastPosition = params.interactiveAnimation ? params.selectedPosition : params.lastSelectedPosition;
                int position = params.interactiveAnimation ? params.selectingPosition : params.selectedPosition;
                int fromCoordinate = CoordinatesUtils.getCoordinate(params, lastPosition);
                int toCoordinate = CoordinatesUtils.getCoordinate(params, position);
                long duration = params.animationDuration;
                if (cache.slideAnimation == null) {
                    cache.slideAnimation = new SlideAnimation(cache.listener);
                }
                SlideAnimation slide = cache.slideAnimation;
                // The single coordinate holder is replaced only when an endpoint differs from the
                // last one applied.
                if (slide.animator != null
                        && (slide.coordinateStart != fromCoordinate || slide.coordinateEnd != toCoordinate)) {
                    slide.coordinateStart = fromCoordinate;
                    slide.coordinateEnd = toCoordinate;
                    PropertyValuesHolder coordinateHolder = PropertyValuesHolder.ofInt(
                            "ANIMATION_COORDINATE", slide.coordinateStart, slide.coordinateEnd);
                    // IntEvaluator keeps the interpolated coordinate an integer.
                    coordinateHolder.setEvaluator(new IntEvaluator());
                    slide.animator.setValues(coordinateHolder);
                }
                slide.setDuration(duration);
                if (interactive) {
                    slide.setProgress(progress);
                } else {
                    slide.start();
                }
                currentAnimation = slide;
                break;
            }

            case FILL: {
                int selectedColor = params.selectedColor;
                int unselectedColor = params.unselectedColor;
                int radius = params.radius;
                int stroke = params.stroke;
                long duration = params.animationDuration;
                if (cache.fillAnimation == null) {
                    cache.fillAnimation = new FillAnimation(cache.listener);
                }
                FillAnimation fill = cache.fillAnimation;
                // A change in any of the colors, radius or stroke rebuilds all six forward and
                // reverse holders together, so they stay consistent.
                if (fill.animator != null
                        && (fill.startColor != unselectedColor || fill.endColor != selectedColor
                        || fill.radius != radius || fill.stroke != stroke)) {
                    fill.startColor = unselectedColor;
                    fill.endColor = selectedColor;
                    fill.radius = radius;
                    fill.stroke = stroke;
                    PropertyValuesHolder colorHolder = fill.createColorHolder(false);
                    PropertyValuesHolder reverseColorHolder = fill.createColorHolder(true);
                    PropertyValuesHolder radiusHolder = fill.createRadiusHolder(false);
                    PropertyValuesHolder reverseRadiusHolder = fill.createRadiusHolder(true);
                    PropertyValuesHolder strokeHolder = fill.createStrokeHolder(false);
                    PropertyValuesHolder reverseStrokeHolder = fill.createStrokeHolder(true);
                    fill.animator.setValues(colorHolder, reverseColorHolder, radiusHolder,
                            reverseRadiusHolder, strokeHolder, reverseStrokeHolder);
                }
                fill.setDuration(duration);
                if (interactive) {
                    fill.setProgress(progress);
                } else {
                    fill.start();
                }
                currentAnimation = fill;
                break;
            }

            case THIN_WORM: {
                int lastPosition = params.interactiveAnimation ? params.selectedPosition : params.lastSelectedPosition;
                int position = params.interactiveAnimation ? params.selectingPosition : params.selectedPosition;
                int fromCoordinate = CoordinatesUtils.getCoordinate(params, lastPosition);
                int toCoordinate = CoordinatesUtils.getCoordinate(params, position);
                if (position > lastPosition) {
                    isRightSide = true;
                }
                int radius = params.radius;
                long duration = params.animationDuration;
                if (cache.thinWormAnimation == null) {
                    cache.thinWormAnimation = new ThinWormAnimation(cache.listener);
                }
                // Unlike WORM, the results of withValues and withDuration are not used; the cached
                // instance is configured and then used directly.
                ThinWormAnimation thinWorm = cache.thinWormAnimation;
                thinWorm.withValues(fromCoordinate, toCoordinate, radius, isRightSide);
                thinWorm.withDuration(duration);
                if (interactive) {
                    thinWorm.setProgress(progress);
                } else {
                    thinWorm.start();
                }
                currentAnimation = thinWorm;
                break;
            }

            case DROP: {
                int lastPosition = params.interactiveAnimation ? params.selectedPosition : params.lastSelectedPosition;
                int position = params.interactiveAnimation ? params.selectingPosition : params.selectedPosition;
                int fromCoordinate = CoordinatesUtils.getCoordinate(params, lastPosition);
                int toCoordinate = CoordinatesUtils.getCoordinate(params, position);
                // Size is the cross-axis extent: height for a horizontal indicator, width
                // otherwise.
                int size = params.height;
                int width = params.width;
                if (params.getOrientation() != Orientation.HORIZONTAL) {
                    size = width;
                }
                int radius = params.radius;
                // The drop starts three radii beyond size and settles at one radius beyond it.
                // With radius 6 and size 20, heightStart is 38 and heightEnd 26.
                int heightStart = radius * 3 + size;
                int heightEnd = size + radius;
                long duration = params.animationDuration;
                if (cache.dropAnimation == null) {
                    cache.dropAnimation = new DropAnimation(cache.listener);
                }
                DropAnimation drop = cache.dropAnimation;
                // The new duration is stored first so a rebuild below uses it. The existing
                // animator receives it directly only when it is a ValueAnimator.
                drop.duration = duration;
                Animator animator = drop.animator;
                if (animator instanceof ValueAnimator) {
                    animator.setDuration(drop.duration);
                }
                // The animator set is recreated only when one of the five geometry inputs differs
                // from the last build; otherwise the previous set runs again with its existing
                // children.
                if (drop.widthStart != fromCoordinate || drop.widthEnd != toCoordinate
                        || drop.heightStart != heightStart || drop.heightEnd != heightEnd
                        || drop.radius != radius) {
                    drop.animator = drop.createAnimator();
                    drop.widthStart = fromCoordinate;
                    drop.widthEnd = toCoordinate;
                    drop.heightStart = heightStart;
                    drop.heightEnd = heightEnd;
                    drop.radius = radius;
                    // Integer truncation of radius / 1.5: radius 6 shrinks to 4, radius 5 to 3.
                    int radiusEnd = (int) (radius / 1.5);
                    long fullDuration = drop.duration;
                    // The height and radius phases each take half the duration while the width
                    // spans all of it. With 300 ms, each half is 150 ms.
                    long halfDuration = fullDuration / 2L;
                    ValueAnimator widthAnimator = drop.createValueAnimator(
                            fromCoordinate, toCoordinate, fullDuration, DropAnimation.ValueType.Width);
                    ValueAnimator heightForward = drop.createValueAnimator(
                            heightStart, heightEnd, halfDuration, DropAnimation.ValueType.Height);
                    ValueAnimator radiusForward = drop.createValueAnimator(
                            radius, radiusEnd, halfDuration, DropAnimation.ValueType.Radius);
                    ValueAnimator heightBackward = drop.createValueAnimator(
                            heightEnd, heightStart, halfDuration, DropAnimation.ValueType.Height);
                    ValueAnimator radiusBackward = drop.createValueAnimator(
                            radiusEnd, radius, halfDuration, DropAnimation.ValueType.Radius);
                    // The height drop, radius shrink and width move start together. The height and
                    // radius return animators begin once heightForward finishes, so the drop falls
                    // and rises while the width travels the full distance.
                    drop.animator.play(heightForward).with(radiusForward).with(widthAnimator)
                            .before(heightBackward).before(radiusBackward);
                }
                if (interactive) {
                    drop.setProgress(progress);
                } else {
                    drop.start();
                }
                currentAnimation = drop;
                break;
            }

            case SWAP: {
                int lastPosition = params.interactiveAnimation ? params.selectedPosition : params.lastSelectedPosition;
                int position = params.interactiveAnimation ? params.selectingPosition : params.selectedPosition;
                int fromCoordinate = CoordinatesUtils.getCoordinate(params, lastPosition);
                int toCoordinate = CoordinatesUtils.getCoordinate(params, position);
                long duration = params.animationDuration;
                if (cache.swapAnimation == null) {
                    cache.swapAnimation = new SwapAnimation(cache.listener);
                }
                SwapAnimation swap = cache.swapAnimation;
                // The two holders move in opposite directions, one from the old to the new
                // coordinate and the reverse one back. They are rebuilt only when either endpoint
                // changed.
                if (swap.animator != null
                        && (swap.fromCoordinate != fromCoordinate || swap.toCoordinate != toCoordinate)) {
                    swap.fromCoordinate = fromCoordinate;
                    swap.toCoordinate = toCoordinate;
                    PropertyValuesHolder coordinateHolder = swap.createHolder(
                            "ANIMATION_COORDINATE", fromCoordinate, toCoordinate);
                    PropertyValuesHolder reverseCoordinateHolder = swap.createHolder(
                            "ANIMATION_COORDINATE_REVERSE", toCoordinate, fromCoordinate);
                    swap.animator.setValues(coordinateHolder, reverseCoordinateHolder);
                }
                swap.setDuration(duration);
                if (interactive) {
                    swap.setProgress(progress);
                } else {
                    swap.start();
                }
                currentAnimation = swap;
                break;
            }

            case SCALE_DOWN: {
                int selectedColor = params.selectedColor;
                int unselectedColor = params.unselectedColor;
                int radius = params.radius;
                float scaleFactor = params.scaleFactor;
                long duration = params.animationDuration;
                if (cache.scaleDownAnimation == null) {
                    cache.scaleDownAnimation = new ScaleDownAnimation(cache.listener);
                }
                ScaleDownAnimation scaleDown = cache.scaleDownAnimation;
                // Configured like SCALE, with the same inputs passed to its own updateValues.
                scaleDown.updateValues(unselectedColor, selectedColor, radius, scaleFactor);
                scaleDown.setDuration(duration);
                if (interactive) {
                    scaleDown.setProgress(progress);
                } else {
                    scaleDown.start();
                }
                currentAnimation = scaleDown;
                break;
            }

            // Unlisted types do nothing and leave currentAnimation as it was.
            default:
                break;
        }
    }

    /**
     * Ends only the animation recorded by the last updateAnimation. Animator.end jumps it to its
     * final values instead of leaving it midway.
     */
    public void endAnimation() {
        BaseAnimation animation = currentAnimation;
        if (animation != null) {
            Animator animator = animation.animator;
            // The isStarted check skips animators that were never started or have already
            // finished.
            if (animator != null && animator.isStarted()) {
                animation.animator.end();
            }
        }
    }
}
