package app.adapters.users;

import android.app.Activity;

import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The nearby spotlight strip, one tile each with the user's photo and name; the first tile is the
 * current user. A tap opens that user's profile, the current user's as their own.
 */
public class SpotlightAdapter2 extends UsersAdapter {
    public SpotlightAdapter2(Activity activity, ArrayList<User> users) {
        super(activity, users);
    }
}
