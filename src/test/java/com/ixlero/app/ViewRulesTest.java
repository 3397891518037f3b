/*
 * Checks custom view behaviour using the app's own layouts inside a bare AppCompatActivity. One
 * test taps a radio button twice to see it uncheck. It then feeds offsets straight into a
 * StateChangeListener to check which app bar states it reports. The other test clicks an expansion
 * header twice and checks the panel's visibility and the expanded flags its listener hears.
 */
package com.ixlero.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.appbar.AppBarLayout;
import com.ixlero.app.listeners.StateChangeListener;
import com.ixlero.app.modules.expansionpanel.ExpansionLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Rules of the views written for the layouts: toggleable radios, app bar states, expansion panel. */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity and sets
     * its layout on it.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    @Test
    public void secondTapUnchecksAndAppBarStatesAreReportedOncePerChange() {
        activity.setContentView(R.layout.activity_popularity);
        // Idling lets posted layout work finish before views are looked up and clicked.
        ShadowLooper.idleMainLooper();
        RadioButton day = activity.findViewById(R.id.popularity_days_2);
        day.performClick();
        assertEquals(R.id.popularity_days_2, ((RadioGroup) day.getParent()).getCheckedRadioButtonId());
        day.performClick();
        // A second click on the already checked button leaves the group with no checked button.
        assertEquals(View.NO_ID, ((RadioGroup) day.getParent()).getCheckedRadioButtonId());

        AppBarLayout appBar = activity.findViewById(R.id.app_bar_layout);
        int range = appBar.getTotalScrollRange();
        List<StateChangeListener.State> heard = new ArrayList<>();
        StateChangeListener listener = new StateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout bar, State state) {
                heard.add(state);
            }
        };
        // The first 0 reports EXPANDED and the repeated 0 reports nothing. -1 lies between the two
        // ends and reports IDLE, minus the full scroll range reports COLLAPSED, and 0 again
        // reports EXPANDED.
        for (int offset : new int[]{0, 0, -1, -range, 0}) {
            listener.onOffsetChanged(appBar, offset);
        }
        assertEquals("[EXPANDED, IDLE, COLLAPSED, EXPANDED]", heard.toString());
    }

    @Test
    public void headerTogglesItsPanelAndListenersHearIt() {
        activity.setContentView(R.layout.activity_connections);
        ShadowLooper.idleMainLooper();
        ExpansionLayout panel = activity.findViewById(R.id.expansionLayout);
        List<Boolean> heard = new ArrayList<>();
        panel.addListener((layout, expanded) -> heard.add(expanded));
        View header = activity.findViewById(R.id.expansionHeader);
        assertEquals(View.GONE, panel.getVisibility());
        header.performClick();
        // The panel changes over time, so a second of looper time is run before its visibility is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, panel.getVisibility());
        header.performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("[true, false]", heard.toString());
    }
}
