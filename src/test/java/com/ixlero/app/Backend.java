package com.ixlero.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.UUID;
import java.util.function.BooleanSupplier;

import app.messaging.model.User;

/**
 * Test helper: users on the backend that runs on this machine (backend/backend.sh start), and
 * waiting for its answers, which Parse hands to the main looper.
 */
public final class Backend {
    private Backend() {
    }

    /** Signs up a new user with a unique name (and the email, when given) and leaves it signed in. */
    public static User signUp(String email) throws ParseException {
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        User user = new User();
        String name = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        user.setUsername(name);
        user.setPassword("secret");
        if (email != null) {
            user.setEmail(email.replace("@", "+" + name + "@"));
        }
        user.signUp();
        return user;
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the backend");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
