/*
 * Drives the settings hub and the two screens it opens as real activities under Robolectric,
 * against the backend reached through Backend. Each test signs a user up first, so the screens
 * read that signed-in user. Screens the hub opens are caught as started intents on its shadow and
 * then built from those intents. Lists and server checks finish asynchronously and are polled with
 * Backend.await.
 */
package com.ixlero.app.home.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.messaging.model.User;

/** The settings hub, the blocked users it opens and the web pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Page addresses passed in the WEB_URL_TYPE extra; the web screen chooses its toolbar title
     * from which address it gets.
     */
    private static final String TERMS = "https://www.datingapp.example/page/terms_of_use.html";
    private static final String PRIVACY = "https://www.datingapp.example/page/privacy_policy.html";

    @Test
    public void hubShowsEmailAndOpensBlockedUsersAndHelp() throws Exception {
        User user = Backend.signUp("t1@example.com");
        User blocked = Backend.createUser("{\"name\":\"Blocked Bob\"}");
        // Saving and fetching before the hub is built means the hub already sees a blocked user
        // and enables that row.
        user.setBlockedUser(blocked);
        user.save();
        user.fetch();

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(user.getEmail(), settings.accountEmailView.getText().toString());
        assertTrue(settings.blockedUsersLayout.isEnabled());

        settings.blockedUsersLayout.performClick();
        Intent opened = shadowOf(settings).getNextStartedActivity();
        assertEquals(BlockedUsersActivity.class.getName(), opened.getComponent().getClassName());
        BlockedUsersActivity list = Robolectric.buildActivity(BlockedUsersActivity.class, opened).setup().get();
        // The blocked list fills asynchronously, so the test waits for exactly one laid-out row
        // before reading its name.
        Backend.await(() -> list.recyclerView.getChildCount() == 1);
        TextView name = list.recyclerView.getChildAt(0).findViewById(R.id.user_name);
        assertEquals("Blocked Bob", name.getText().toString());

        settings.helpCenterLayout.performClick();
        opened = shadowOf(settings).getNextStartedActivity();
        WebUrlsActivity web = Robolectric.buildActivity(WebUrlsActivity.class, opened).setup().get();
        assertEquals(web.getString(R.string.help_center), web.getSupportActionBar().getTitle());
    }

    @Test
    public void noEmailHidesItsRowAndNoBlockedUsersDisablesTheirs() throws Exception {
        // Signing up with a null email leaves the user with no email; the hub hides that row, and
        // with nothing blocked it disables the blocked-users row.
        Backend.signUp(null);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(View.GONE, settings.accountEmailView.getVisibility());
        assertFalse(settings.blockedUsersLayout.isEnabled());
    }

    @Test
    public void webPageTitledByUrlLoadsItAndRetriesTheServer() throws Exception {
        Backend.signUp(null);
        WebUrlsActivity web = open(PRIVACY);
        assertEquals(web.getString(R.string.privacy_policy), web.getSupportActionBar().getTitle());
        web = open(TERMS);
        assertEquals(web.getString(R.string.terms_and_conditions), web.getSupportActionBar().getTitle());
        assertEquals(TERMS, shadowOf(web.webView).getLastLoadedUrl());

        // A link tapped in the page loads in the same view.
        assertTrue(shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, PRIVACY));
        // The true return above means the client handled the link itself, and the shadow's last
        // URL shows the load went to the same WebView.
        assertEquals(PRIVACY, shadowOf(web.webView).getLastLoadedUrl());

        // The server answers: the check on start and a retry each hide the "no internet" notice.
        ActivityController<WebUrlsActivity> controller = Robolectric.buildActivity(WebUrlsActivity.class,
                new Intent().putExtra("WEB_URL_TYPE", TERMS)).create();
        // Only create() runs here, so the counting listener is attached before onStart runs the
        // first server check.
        WebUrlsActivity checked = controller.get();
        // A one-element array lets the lambda change the count, because captured locals must be
        // effectively final.
        int[] checks = {0};
        checked.serverChecker.setConnectionListener(() -> checks[0]++);
        controller.start().resume().visible();
        Backend.await(() -> checks[0] == 1);
        // Forcing the notice visible means the final GONE can only come from the retry's answer.
        checked.serverChecker.setVisibility(View.VISIBLE);
        checked.retryConnection();
        Backend.await(() -> checks[0] == 2);
        assertEquals(View.GONE, checked.serverChecker.getVisibility());
    }

    /**
     * Builds and fully starts the web screen from an intent whose WEB_URL_TYPE extra holds the
     * page address.
     */
    private static WebUrlsActivity open(String url) {
        Intent intent = new Intent().putExtra("WEB_URL_TYPE", url);
        return Robolectric.buildActivity(WebUrlsActivity.class, intent).setup().get();
    }
}
