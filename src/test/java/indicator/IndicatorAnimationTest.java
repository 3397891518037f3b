/*
 * Builds an IndicatorController whose change listener counts calls, sets dot geometry on its
 * params, then drives the controller's AnimationManager and reads the AnimationValue its drawer
 * holds afterwards. The run helper starts and ends an animation, so it yields the final frame. The
 * halfWay helper puts the manager in interactive mode at progress 0.5 before updating, so it
 * yields the middle frame. Params must be set before either helper is called, because
 * updateAnimation reads them.
 */
package indicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.client.core.modules.slider.indicator.animation.type.AnimationType;
import app.client.core.modules.slider.indicator.animation.value.AnimationValue;
import app.client.core.modules.slider.indicator.draw.params.IndicatorParams;
import app.client.core.modules.slider.indicator.draw.params.Orientation;
import indicator.adapter.IndicatorController;
import indicator.animation.manager.AnimationManager;

/** Each animation type computes its frames from the params and hands them to the controller. */
@RunWith(RobolectricTestRunner.class)
public class IndicatorAnimationTest {
    /**
     * Counts calls of the controller's listener; the NONE case expects exactly one.
     */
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
        // Position 2 is the third dot, centred at 46, which is where SLIDE and SWAP end.
        params.selectedPosition = 2;
        // The indicator's size across; DROP climbs to this plus the radius, 40 + 6 = 46.
        params.height = 40;
        manager = controller.animationHandler.animationManager;
    }

    /**
     * Ends the animation before reading, so the drawer's value is the last frame. Each call
     * replaces what the drawer holds.
     */
    private AnimationValue run(AnimationType type) {
        params.animationType = type;
        manager.updateAnimation();
        manager.endAnimation();
        return controller.model.drawer.value;
    }

    /**
     * The manager keeps interactive set after this call; setUp builds a fresh one for each test.
     */
    private AnimationValue halfWay(AnimationType type) {
        params.animationType = type;
        manager.interactive = true;
        manager.progress = 0.5f;
        manager.updateAnimation();
        return controller.model.drawer.value;
    }

    @Test
    public void eachTypeEndsOnTheValuesOfItsParams() {
        params.selectedColor = 0xFF00FF00;
        params.unselectedColor = 0xFF888888;
        // SCALE ends with the selected dot at full radius 6 and the other at 6 × 0.5 = 3;
        // SCALE_DOWN swaps the two.
        params.scaleFactor = 0.5f;
        // FILL ends with stroke 6, the full radius, on the selected dot and 2 on the other.
        params.stroke = 2;
        assertEquals(46, run(AnimationType.SLIDE).coordinate);
        assertTrue(changes > 0);
        AnimationValue v = run(AnimationType.COLOR);
        assertEquals(0xFF00FF00, v.color);
        assertEquals(0xFF888888, v.colorReverse);
        v = run(AnimationType.SCALE);
        assertEquals("6 3", v.radius + " " + v.radiusReverse);
        v = run(AnimationType.SCALE_DOWN);
        assertEquals("3 6", v.radius + " " + v.radiusReverse);
        v = run(AnimationType.FILL);
        assertEquals("6 2", v.stroke + " " + v.strokeReverse);
        v = run(AnimationType.SWAP);
        // The selected dot ends at 46 and the other at the first centre, 6.
        assertEquals("46 6", v.coordinate + " " + v.coordinateReverse);
        v = run(AnimationType.THIN_WORM);
        // The worm ends over the selected dot: 46 − 6 = 40 to 46 + 6 = 52, and 2 × 6 = 12 tall.
        assertEquals("40 52 12", v.rectStart + " " + v.rectEnd + " " + v.height);
        v = run(AnimationType.DROP);
        // At its end DROP sits at the selected centre 46, with the radius back at 6.
        assertEquals("46 58 6", v.width + " " + v.height + " " + v.radius);

        // Reset so the count shows NONE notifies the listener exactly once while leaving no value
        // in the drawer.
        changes = 0;
        assertNull(run(AnimationType.NONE));
        assertEquals(1, changes);
    }

    @Test
    public void wormLeadsWithTheEdgeOnTheSideOfTheNewPage() {
        AnimationValue right = halfWay(AnimationType.WORM);
        // Half way the worm still reaches back to the first dot's left edge, 6 − 6 = 0, while its
        // end has already reached the new dot's right edge, 46 + 6 = 52.
        assertEquals("0 52", right.rectStart + " " + right.rectEnd);

        // Interactive selection runs from the selected page to the one being dragged to.
        params.interactiveAnimation = true;
        // Dot 1 is centred at 26, so the worm's start half way is 26 − 6 = 20, and its end stays
        // at the selected dot's edge, 52.
        params.selectingPosition = 1;
        AnimationValue left = halfWay(AnimationType.THIN_WORM);
        assertEquals("20 52 6", left.rectStart + " " + left.rectEnd + " " + left.height);
    }

    @Test
    public void dropRisesByTheRadiusAcrossTheIndicatorsSize() {
        // Half way the dot is at its top (size + radius), shrunk to radius / 1.5, half way across.
        AnimationValue value = halfWay(AnimationType.DROP);
        assertEquals("46 4 26", value.height + " " + value.radius + " " + value.width);
        // Vertically the size across is the width, so the top of the drop is 30 + 6 = 36.
        params.orientation = Orientation.VERTICAL;
        params.width = 30;
        assertEquals(36, halfWay(AnimationType.DROP).height);
    }
}
