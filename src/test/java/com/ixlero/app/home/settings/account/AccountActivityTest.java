/*
 * Tests the account screen's two flows against the backend: setting an email to get a password,
 * and signing out. Results are read back with master-key requests through saved, mails are counted
 * through Backend.mails, and toast text is taken from the message view of the latest toast. A user
 * with no password sees the get-password row, and a user made with a password sees the sign-out
 * row. Saves and sign-out finish asynchronously, so results are polled with await or
 * Backend.await.
 */
package com.ixlero.app.home.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import app.helpers.UiUtils;
import app.messaging.model.User;

/** Getting a password by email, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    @Test
    public void getPasswordSavesTheNewEmailAndSendsTheResetMail() throws Exception {
        User user = Backend.signUp(null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.getPasswordLayout.getVisibility());
        assertEquals(View.GONE, account.signOutLayout.getVisibility());

        // The username makes the address unique per user; the leading space checks trimming,
        // because the saved email must match without it.
        String email = "t1+" + user.getUsername() + "@example.com";
        account.emailEditText.setText(" " + email);
        account.getPasswordButton.performClick();
        // has_password is awaited first, so the email and the reset mail are checked only after
        // the flow has saved.
        await(() -> saved(user).optBoolean("has_password"));
        assertEquals(email, saved(user).getString("email"));
        assertEquals(1, resets(email));
        assertEquals(account.getString(R.string.email_newpass_sent), toast());
    }

    @Test
    public void emptyInvalidAndTakenEmailsAreRefused() throws Exception {
        // nanoTime makes the taken address new on each run, so the only user holding it is the one
        // created here.
        String taken = "taken+" + System.nanoTime() + "@example.com";
        Backend.createUser("{\"email\":\"" + taken + "\"}");
        User user = Backend.signUp(null);
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();

        // Spaces alone count as empty and give the empty-email error rather than the invalid-email
        // one.
        account.emailEditText.setText("  ");
        account.getPasswordButton.performClick();
        assertEquals(account.getString(R.string.email_empty), account.emailEditText.getError().toString());
        account.emailEditText.setText("someone@");
        account.getPasswordButton.performClick();
        assertEquals(account.getString(R.string.invalid_email), account.emailEditText.getError().toString());

        // The save of an email that another user has fails: no reset mail, no password.
        account.emailEditText.setText(taken);
        account.getPasswordButton.performClick();
        Backend.await(() -> account.getString(R.string.error_ocurred).equals(toast()));
        assertFalse(saved(user).optBoolean("has_password"));
        assertEquals(0, resets(taken));
    }

    @Test
    public void signOutUnlinksTheInstallationAndOpensWelcomeAlone() throws Exception {
        User user = signUpWithPassword();
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        assertEquals(View.VISIBLE, account.signOutLayout.getVisibility());
        account.signOutButton.performClick();
        // Sign-out finishes the screen asynchronously; once it is finishing, the current user is
        // cleared and Welcome has been started.
        Backend.await(account::isFinishing);
        assertNull(ParseUser.getCurrentUser());
        Intent welcome = shadowOf(account).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Exactly these two flags start Welcome in a new task with the old one cleared, so back
        // cannot return to signed-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, welcome.getFlags());
        // Both links made by signUpWithPassword must be undone: the installation record loses its
        // user and the user loses its installation field.
        await(() -> !Backend.master("GET", "installations/" + installation.getObjectId(), null).has("user"));
        assertFalse(saved(user).has("installation"));
    }

    @Test
    public void failedSaveKeepsTheUserSignedIn() throws Exception {
        User user = signUpWithPassword();
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // Only the backend may write this user now: its save fails.
        Backend.master("PUT", "users/" + user.getObjectId(), "{\"ACL\":{\"*\":{\"read\":true}}}");

        account.signOutButton.performClick();
        Backend.await(() -> account.getString(R.string.error_ocurred).equals(toast()));
        assertFalse(account.isFinishing());
        assertNotNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(account).getNextStartedActivity());
    }

    /** A user with a password, signed in on this device as the app does (its installation linked). */
    private static User signUpWithPassword() throws Exception {
        User user = Backend.signUp(null);
        user.setHasPassword(true);
        user.save();
        // Linking the installation mirrors sign-in; the wait covers both the installation getting
        // an id and the user row pointing to it.
        UiUtils.registerInstallation(user);
        await(() -> ParseInstallation.getCurrentInstallation().getObjectId() != null && saved(user).has("installation"));
        return user;
    }

    /**
     * Reads through the master key, so the result shows stored fields regardless of the user's
     * ACL.
     */
    private static JSONObject saved(User user) throws Exception {
        return Backend.master("GET", "users/" + user.getObjectId(), null);
    }

    private static long resets(String email) throws Exception {
        // Counts only mails of kind password_reset to the address, so other mails sent to it do
        // not change the count.
        return Backend.mails(email).stream().filter(m -> m.optString("kind").equals("password_reset")).count();
    }

    /**
     * Runs a check that may throw under Backend.await; any exception becomes an AssertionError
     * that fails the test.
     */
    private static void await(Callable<Boolean> check) {
        Backend.await(() -> {
            try {
                return check.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The text of the last message toast (UiUtils.showMessageToast), or null. */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Returning null when no toast exists lets callers write expected.equals(toast()), which
        // is false until a toast arrives.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }
}
