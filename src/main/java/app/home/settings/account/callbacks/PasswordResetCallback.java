/*
 * Passes the result of a password-reset request to the account activity. A null exception means
 * the reset request went through, and a non-null one carries the failure.
 */
package app.home.settings.account.callbacks;

import com.parse.ParseException;
import com.parse.RequestPasswordResetCallback;
import com.ixlero.app.home.settings.account.AccountActivity;

public final class PasswordResetCallback implements RequestPasswordResetCallback {
    private final AccountActivity activity;

    public PasswordResetCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void done(ParseException exception) {
        activity.onPasswordResetRequested(exception);
    }
}
