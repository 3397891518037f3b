/*
 * Passes the result of a sign-out straight to the account activity. Under Parse's callback
 * convention a null exception means the sign-out succeeded.
 */
package app.home.settings.account.callbacks;

import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.ixlero.app.home.settings.account.AccountActivity;

public final class LogoutCallback implements LogOutCallback {

    private final AccountActivity activity;

    public LogoutCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(ParseException exception) {
        activity.onSignOutComplete(exception);
    }
}
