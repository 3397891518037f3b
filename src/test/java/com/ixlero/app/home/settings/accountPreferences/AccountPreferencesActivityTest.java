/*
 * Tests the account preferences hub and its invisible mode, notification and privacy switch
 * screens against the backend. set writes flags with the master key and fetches, so screens built
 * afterwards read them. assertSwitches checks what each switch shows, flips it, and polls until
 * the backend holds the opposite values. set, get and date are public because other settings tests
 * reuse them.
 */
package com.ixlero.app.home.settings.accountPreferences;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;

import com.ixlero.app.Backend;
import com.ixlero.app.home.payments.PaymentsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

import app.messaging.model.User;

/**
 * The account preferences hub and its invisible mode, notification and privacy
 * switches, for a signed-in user whose flags are set on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountPreferencesActivityTest {
    @Test
    public void opensScreensAndInvisibleModeOnlyForPremium() throws Exception {
        User user = Backend.signUp(null);
        AccountPreferencesActivity hub = Robolectric.buildActivity(AccountPreferencesActivity.class).setup().get();
        hub.privacyLayout.performClick();
        assertEquals(SettingsPrivacyActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.notificationsLayout.performClick();
        assertEquals(SettingsNotificationsActivity.class.getName(), next(hub).getComponent().getClassName());

        // not premium, premium until tomorrow, premium ended yesterday, premium for life
        Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
        // Four user states: odd indices (premium until tomorrow, lifetime) have premium, and even
        // ones (none, ended yesterday) do not. The i % 2 checks below rely on this order.
        String[] cases = {"{}", "{\"premium\":" + date(now.plus(1, ChronoUnit.DAYS)) + "}",
            "{\"premium\":" + date(now.minus(1, ChronoUnit.DAYS)) + "}", "{\"premium_lifetime\":true}"};
        for (int i = 0; i < cases.length; i++) {
            set(user, cases[i]);
            hub.invisibleModeLayout.performClick();
            Intent next = next(hub);
            // With premium the row opens invisible mode with no extras; without it, payments opens
            // with premium and payment type extras. For example, case 2 (premium ended yesterday)
            // goes to payments.
            String expected = (i % 2 == 1 ? SettingsInvisibleModeActivity.class : PaymentsActivity.class).getName();
            // Passing cases[i] as the message names the failing user state.
            assertEquals(cases[i], expected, next.getComponent().getClassName());
            assertEquals(i % 2 == 1 ? null : "DATOO_PREMIUM_INCOGNITO", next.getStringExtra("PREMIUM_TYPE"));
            assertEquals(i % 2 == 1 ? null : "DATOO_PREMIUM", next.getStringExtra("PAYMENT_TYPE"));
        }
    }

    @Test
    public void invisibleModeSwitchesShowAndSaveFlags() throws Exception {
        // Cloaked invisibility is left unset, which the switch shows and optBoolean reads as
        // false.
        User user = set(Backend.signUp(null), "{\"privacyAlmostInvisible\":true,\"privacyHidePremiumStatus\":true}");
        SettingsInvisibleModeActivity s = Robolectric.buildActivity(SettingsInvisibleModeActivity.class).setup().get();
        assertSwitches(user, new CompoundButton[] {s.almostInvisibleSwitch, s.cloakedInvisibilitySwitch,
            s.hidePremiumStatusSwitch}, "privacyAlmostInvisible privacyCloakedInvisibility privacyHidePremiumStatus",
            new boolean[] {true, false, true}, false);
    }

    @Test
    public void notificationSwitchesShowAndSaveInvertedFlags() throws Exception {
        User user = set(Backend.signUp(null), "{\"pushMessages\":true,\"pushLikedYou\":true,\"pushFavoritedYou\":true}");
        SettingsNotificationsActivity s = Robolectric.buildActivity(SettingsNotificationsActivity.class).setup().get();
        assertSwitches(user, new CompoundButton[] {s.messagesSwitch, s.matchesSwitch, s.likedYouSwitch,
            s.profileVisitorSwitch, s.favoritedYouSwitch, s.datooLiveSwitch},
            "pushMessages pushMatches pushLikedYou pushProfileVisitor pushFavoritedYou pushLive",
            new boolean[] {true, false, true, false, true, false}, true);
    }

    @Test
    public void privacySwitchesShowAndSaveFlags() throws Exception {
        // the switches read "hide distance" and "hide online status"
        User user = set(Backend.signUp(null), "{\"privacyShowDistance\":true}");
        SettingsPrivacyActivity s = Robolectric.buildActivity(SettingsPrivacyActivity.class).setup().get();
        // inverted is true because these switches read as hiding, so a stored privacyShowDistance
        // of true shows as an unchecked switch.
        assertSwitches(user, new CompoundButton[] {s.showDistanceSwitch, s.showOnlineSwitch},
            "privacyShowDistance privacyShowOnlineStatus", new boolean[] {true, false}, true);
    }

    /**
     * Checks that each switch shows its stored flag (inverted when asked), then flips every switch
     * and awaits the flipped flags on the backend.
     */
    private static void assertSwitches(User user, CompoundButton[] switches, String keys, boolean[] stored,
            boolean inverted) {
        // One space-separated string split into keys in the same order as switches and stored.
        String[] key = keys.split(" ");
        for (int i = 0; i < switches.length; i++) {
            // A switch shows stored != inverted; for example, pushMatches is unset (false) and
            // inverted, so it shows checked.
            assertEquals(key[i], stored[i] != inverted, switches[i].isChecked());
            switches[i].toggle();
        }
        // Done only when every key reads the opposite of its stored value; optBoolean takes a
        // missing key as false, so an unset flag must become true.
        Backend.await(() -> {
            JSONObject saved = get(user);
            for (int i = 0; i < key.length; i++) {
                if (saved.optBoolean(key[i]) == stored[i]) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Sets fields of the signed-in user on the backend (master key) and fetches them. */
    public static User set(User user, String fields) throws Exception {
        // Written with the master key; fetch then refreshes the local user so screens built
        // afterwards read the new fields.
        Backend.master("PUT", "users/" + user.getObjectId(), fields);
        user.fetch();
        return user;
    }

    /** The user as saved on the backend. */
    public static JSONObject get(User user) {
        // get declares no checked exception, so the polling lambda in assertSwitches can call it;
        // failures become AssertionError.
        try {
            return Backend.master("GET", "users/" + user.getObjectId(), null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A date as the REST API takes it. */
    public static String date(Instant instant) {
        // Builds the REST date object; Instant.toString gives ISO-8601 in UTC with a trailing Z,
        // in the form the iso field holds.
        return "{\"__type\":\"Date\",\"iso\":\"" + instant + "\"}";
    }

    private static Intent next(AccountPreferencesActivity hub) {
        return shadowOf(hub).getNextStartedActivity();
    }
}
