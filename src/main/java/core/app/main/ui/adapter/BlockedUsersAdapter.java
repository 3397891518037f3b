package core.app.main.ui.adapter;

import android.app.Activity;

import app.adapters.users.UsersAdapter;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The current user's blocked users, one row each with photo and name. A tap opens that user's
 * profile.
 */
public class BlockedUsersAdapter extends UsersAdapter {
    public BlockedUsersAdapter(Activity activity, ArrayList<User> users) {
        super(activity, users);
    }
}
