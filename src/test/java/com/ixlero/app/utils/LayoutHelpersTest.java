/*
 * Inflates the popularity layout into a Robolectric activity, takes the FlingBehavior from the app
 * bar's CoordinatorLayout params and the list beside it, then drives nested scrolls from the list
 * and reads the behavior's scrollingDown flag. It then inflates a photo cell and measures it at a
 * fixed width to check its height.
 */
package com.ixlero.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.ixlero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The popularity screen's app bar learns the scroll direction from its list, as the
 * coordinator hands the list's scrolls on, and the photo grid's cells come out square.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutHelpersTest {
    @Test
    public void appBarFollowsTheListsScrollDirectionAndGridCellsAreSquare() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_popularity);
        // Runs the work queued on the main looper by setContentView before any view is looked up.
        ShadowLooper.idleMainLooper();
        View appBar = activity.findViewById(R.id.app_bar_layout);
        FlingBehavior behavior = (FlingBehavior) ((CoordinatorLayout.LayoutParams) appBar.getLayoutParams()).getBehavior();
        // The list is taken by position as the second child of the app bar's parent, so reordering
        // activity_popularity breaks this cast.
        NestedScrollView list = (NestedScrollView) ((ViewGroup) appBar.getParent()).getChildAt(1);

        // The call must succeed, because the pre-scrolls below reach the coordinator, and so the
        // behavior, only while a nested scroll is started.
        assertTrue(list.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_TOUCH));
        list.dispatchNestedPreScroll(0, 20, new int[2], null, ViewCompat.TYPE_TOUCH);
        assertTrue(behavior.scrollingDown);
        list.dispatchNestedPreScroll(0, -20, new int[2], null, ViewCompat.TYPE_TOUCH);
        assertFalse(behavior.scrollingDown);
        // The bar never takes the fling from the list.
        assertFalse(list.dispatchNestedFling(0, 900, false));

        View cell = activity.getLayoutInflater().inflate(R.layout.photos_item, new FrameLayout(activity), false);
        // The height is left UNSPECIFIED so the cell picks it; a result of 240 shows that it
        // follows the exact 240 width.
        cell.measure(MeasureSpec.makeMeasureSpec(240, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(240, cell.getMeasuredHeight());
    }
}
