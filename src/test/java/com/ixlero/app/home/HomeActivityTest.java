/*
 * Checks the launcher's toolbar on each of its four tabs, using small helpers. One selects a tab
 * and waits for its fragment, one taps an icon and compares the next started activity, and one
 * opens the filter pop-up and reads its gender. The saved prefGender of female must appear as the
 * checked gender in both the live and the nearby filters. The tests also check that refreshContent
 * replaces the nearby fragment, and that with no user signed in the launcher opens the welcome
 * screen and finishes.
 */
package com.ixlero.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.ixlero.app.home.live.WalletActivity;
import com.ixlero.app.home.popularity.PopularityActivity;
import com.ixlero.app.home.settings.SettingsActivity;
import com.ixlero.app.home.settings.basicInfo.BasicInfoActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.connections.ConnectionsFragment;
import app.live.broadcast.LiveBroadcastFragment;
import app.messaging.model.User;
import app.nearby.users.NearbyUsersFragment;

/** The launcher: its four screens, their toolbar icons and taps, the filter pop-ups, refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static void show(HomeActivity home, int tab, Class<? extends Fragment> screen) {
        home.tabs.getTabAt(tab).select();
        // Selecting the tab only starts the switch. Waiting until the new fragment type is resumed
        // keeps later icon checks from acting on the previous screen.
        Backend.await(() -> screen.isInstance(home.currentFragment) && home.currentFragment.isResumed());
    }

    private static void tap(HomeActivity home, View icon, Class<?> opened) {
        icon.performClick();
        // getNextStartedActivity removes the intent it returns, so each tap is checked against
        // exactly one new start.
        assertEquals(opened.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen's filter pop-up by the right icon and returns the gender it shows. */
    private static int genderInFilter(HomeActivity home) {
        Dialog before = ShadowDialog.getLatestDialog();
        home.rightIcon.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Comparing with the dialog that was latest before the tap proves that the tap opened a
        // new pop-up rather than finding an old one.
        assertTrue(dialog != before && dialog.isShowing());
        // The dialog is dismissed before reading, but its views still hold the checked radio.
        dialog.dismiss();
        return ((RadioGroup) dialog.findViewById(R.id.filter_gender_group)).getCheckedRadioButtonId();
    }

    @Test
    public void eachScreenSetsItsToolbarIconsAndTheirTaps() throws Exception {
        User user = Backend.signUp(null);
        user.put("prefGender", "female");
        user.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.await(() -> home.currentFragment != null && home.currentFragment.isResumed());
        tap(home, home.leftIcon, SettingsActivity.class);
        tap(home, home.rightIcon, BasicInfoActivity.class);

        show(home, 1, ConnectionsFragment.class);
        // On the connections tab the right icon is hidden, so only the left one is tapped.
        assertEquals(View.GONE, home.rightIcon.getVisibility());
        tap(home, home.leftIcon, PopularityActivity.class);

        show(home, 2, LiveBroadcastFragment.class);
        tap(home, home.leftIcon, WalletActivity.class);
        assertEquals(R.id.radio_female, genderInFilter(home));
        show(home, 3, NearbyUsersFragment.class);
        tap(home, home.leftIcon, PopularityActivity.class);
        assertEquals(R.id.radio_female, genderInFilter(home));

        // The old fragment is kept so that the refreshed one can be shown to be a new instance.
        // Tab 3 stays selected, so show then only waits for the replacement.
        Fragment before = home.currentFragment;
        home.refreshContent();
        show(home, 3, NearbyUsersFragment.class);
        assertTrue(home.currentFragment != before);
    }

    @Test
    public void withoutSignedInUserGoesToWelcome() {
        // Logging out first leaves no current user, so the launcher opens the welcome screen and
        // finishes itself.
        ParseUser.logOut();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }
}
