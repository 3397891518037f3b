package indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.PropertyValuesHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.client.core.modules.slider.indicator.animation.type.AnimationType;
import app.client.core.modules.slider.indicator.animation.type.DropAnimation;
import app.client.core.modules.slider.indicator.animation.value.AnimationValue;
import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;
import app.client.core.modules.slider.indicator.draw.params.Orientation;
import indicator.adapter.IndicatorController;
import indicator.animation.manager.AnimationManager;

@RunWith(RobolectricTestRunner.class)
public class IndicatorAnimationTest {
    private int changes;
    private IndicatorController controller;
    private IndicatorParams params;
    private AnimationManager manager;

    @Before
    public void setUp() {
        controller = new IndicatorController(() -> changes++);
        params = controller.getParams();
        // Dots of radius 6, 8 apart: centres at 6, 26, 46.
        params.radius = 6;
        params.padding = 8;
        params.animationDuration = 350;
        params.lastSelectedPosition = 0;
        params.selectedPosition = 2;
        params.height = 40;
        manager = controller.animationManager.animationManager;
    }

    private AnimationValue run(AnimationType type) {
        params.animationType = type;
        manager.updateAnimation();
        manager.endAnimation();
        return controller.model.drawer.value;
    }

    private AnimationValue halfWay(AnimationType type) {
        params.animationType = type;
        manager.interactive = true;
        manager.progress = 0.5f;
        manager.updateAnimation();
        return controller.model.drawer.value;
    }

    @Test
    public void slideFromPageZeroToTwoEndsOnTheThirdDot() {
        AnimationValue value = run(AnimationType.SLIDE);

        assertTrue(changes > 0);
        assertEquals(46, value.coordinate);
    }

    @Test
    public void eachTypeRunsItsOwnAnimationAndNoneClearsTheState() {
        for (AnimationType type : AnimationType.values()) {
            if (type == AnimationType.NONE) {
                continue;
            }
            changes = 0;
            assertTrue(type.name(), run(type) != null && changes > 0);
            assertEquals(type.name().replace("_", "") + "ANIMATION",
                    manager.currentAnimation.getClass().getSimpleName().toUpperCase());
        }
        changes = 0;
        run(AnimationType.NONE);
        assertNull(controller.model.drawer.value);
        assertEquals(1, changes);
    }

    @Test
    public void selectedValuesAtTheEnd() {
        params.selectedColor = 0xFF00FF00;
        params.unselectedColor = 0xFF888888;
        params.scaleFactor = 0.5f;
        params.stroke = 2;
        AnimationValue color = run(AnimationType.COLOR);
        assertEquals(0xFF00FF00, color.color);
        assertEquals(0xFF888888, color.colorReverse);
        AnimationValue scale = run(AnimationType.SCALE);
        assertEquals(6, scale.radius);
        assertEquals(3, scale.radiusReverse);
        AnimationValue scaleDown = run(AnimationType.SCALE_DOWN);
        assertEquals(3, scaleDown.radius);
        assertEquals(6, scaleDown.radiusReverse);
        AnimationValue fill = run(AnimationType.FILL);
        assertEquals(6, fill.stroke);
        assertEquals(2, fill.strokeReverse);
        AnimationValue swap = run(AnimationType.SWAP);
        assertEquals(46, swap.coordinate);
        assertEquals(6, swap.coordinateReverse);
    }

    @Test
    public void wormLeadsWithTheEdgeOnTheSideOfTheNewPage() {
        AnimationValue right = halfWay(AnimationType.WORM);
        assertTrue(manager.cache.wormAnimation.isRightSide);
        assertEquals(0, right.rectStart);
        assertEquals(52, right.rectEnd);

        // Interactive selection runs from the selected page to the one being dragged to.
        params.interactiveAnimation = true;
        params.selectingPosition = 1;
        AnimationValue left = halfWay(AnimationType.THIN_WORM);
        assertFalse(manager.cache.thinWormAnimation.isRightSide);
        assertEquals(20, left.rectStart);
        assertEquals(52, left.rectEnd);
        assertEquals(6, left.height);

        params.selectingPosition = 2;
        halfWay(AnimationType.WORM);
        assertFalse(manager.cache.wormAnimation.isRightSide);
    }

    @Test
    public void dropHeightsComeFromRadiusAndSize() {
        AnimationValue value = halfWay(AnimationType.DROP);
        DropAnimation drop = manager.cache.dropAnimation;
        assertEquals(58, drop.heightStart);
        assertEquals(46, drop.heightEnd);
        // Half way the dot is at its top, shrunk to radius / 1.5, and half way across.
        assertEquals(46, value.height);
        assertEquals(4, value.radius);
        assertEquals(26, value.width);

        params.orientation = Orientation.VERTICAL;
        params.width = 30;
        halfWay(AnimationType.DROP);
        assertEquals(48, drop.heightStart);
        assertEquals(36, drop.heightEnd);
    }

    @Test
    public void holdersAreRebuiltOnlyWhenValuesChange() {
        params.selectedColor = 0xFF00FF00;
        run(AnimationType.COLOR);
        PropertyValuesHolder[] color = manager.cache.colorAnimation.animator.getValues();
        run(AnimationType.COLOR);
        assertSame(color, manager.cache.colorAnimation.animator.getValues());
        params.selectedColor = 0xFF0000FF;
        run(AnimationType.COLOR);
        assertNotSame(color, manager.cache.colorAnimation.animator.getValues());

        run(AnimationType.DROP);
        Object set = manager.cache.dropAnimation.animator;
        run(AnimationType.DROP);
        assertSame(set, manager.cache.dropAnimation.animator);
        params.radius = 5;
        run(AnimationType.DROP);
        assertNotSame(set, manager.cache.dropAnimation.animator);
    }
}
