/*
 * Checks the about screen's texts and version, and that its terms, privacy and app-info rows each
 * start the expected screen. Each click's intent is read from the screen's shadow before the next
 * click, and the web pages are built from those intents.
 */
package com.ixlero.app.home.settings.about;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixlero.app.R;
import com.ixlero.app.home.settings.WebUrlsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screens show their texts and version; terms and privacy open their web pages
 * under their titles.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Test
    public void showsTextsAndOpensPages() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("About Ixlero", about.aboutAppText.getText().toString());
        assertEquals("v3.0.0", about.versionText.getText().toString());

        about.termsLayout.performClick();
        assertEquals(about.getString(R.string.terms_and_conditions), webTitle(about));
        about.privacyLayout.performClick();
        assertEquals(about.getString(R.string.privacy_policy), webTitle(about));

        about.aboutSettingsLayout.performClick();
        // The app-info row opens a second screen whose version line carries more detail than the
        // about screen's.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(AboutAppActivity.class.getName(), next.getComponent().getClassName());
        AboutAppActivity app = Robolectric.buildActivity(AboutAppActivity.class, next).setup().get();
        assertEquals("v3.0.0 (30000) android_release", app.versionText.getText().toString());
    }

    /** Starts the web page the screen asked for and returns its toolbar title. */
    private static String webTitle(AboutActivity about) {
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // started by the latest click.
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(WebUrlsActivity.class.getName(), next.getComponent().getClassName());
        WebUrlsActivity web = Robolectric.buildActivity(WebUrlsActivity.class, next).setup().get();
        // The page loaded must be exactly the address the about screen put in the extra.
        assertEquals(next.getStringExtra("WEB_URL_TYPE"), shadowOf(web.webView).getLastLoadedUrl());
        return web.getSupportActionBar().getTitle().toString();
    }
}
