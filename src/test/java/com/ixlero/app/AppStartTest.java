/*
 * Runs the real start-up path once. It checks that the Application instance exists, signs a user
 * in, builds HomeActivity and waits until the first fragment is resumed. It then asserts that the
 * profile screen on tab 0 is shown for the user the Application reports as current. Every visible
 * text in the window is printed, so the first screen can be read from the test output.
 */
package com.ixlero.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.ixlero.app.app.Application;
import com.ixlero.app.home.HomeActivity;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.home.profile.ui.MyProfileFragment;
import app.messaging.model.User;

/**
 * The app's start as its host runs it: the Application connects to the backend, a user signs in
 * (the one named by -Dixlero.user, created on first use, or a new one) and the launcher shows its
 * first screen, whose texts are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherShowsTheSignedInUsersProfile() throws Exception {
        assertNotNull(Application.getInstance());
        String name = System.getProperty("ixlero.user");
        User user;
        // Without the property, each run signs up a fresh user. With it, any failed log-in, such
        // as on first use, falls back to creating that user with the same password.
        if (name == null) {
            user = Backend.signUp("start@example.com");
        } else {
            try {
                user = (User) ParseUser.logIn(name, "secret");
            } catch (com.parse.ParseException e) {
                user = new User();
                user.setUsername(name);
                user.setPassword("secret");
                user.signUp();
            }
        }
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // The fragment attaches after setup returns, so the looper is run until one is resumed.
        Backend.await(() -> home.currentFragment != null && home.currentFragment.isResumed());
        assertTrue(home.currentFragment instanceof MyProfileFragment);
        assertEquals(user.getObjectId(), Application.getInstance().getCurrentUserId());
        TabLayout tabs = home.findViewById(R.id.home_tabs);
        assertEquals(0, tabs.getSelectedTabPosition());
        StringBuilder shown = new StringBuilder();
        texts(home.getWindow().getDecorView(), shown);
        System.out.println("HomeActivity shows:" + shown);
    }

    /**
     * Walks the view tree depth first. A view that is not visible is skipped together with all its
     * children, and only non-empty texts are added, each on its own indented line.
     */
    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
