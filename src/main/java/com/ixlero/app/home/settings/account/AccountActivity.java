/*
 * Account screen that lets the logged-in user either request a password by email or sign out,
 * never both at once. onCreate decides which form to show from the user's has_password flag. The
 * reset button trims and validates the email, saves it to the user if it differs from the stored
 * one, and then asks Parse to send the reset mail. Sign-out clears the user's installation link,
 * saves, logs out, and restarts the app at WelcomeActivity. A progress dialog covers each
 * background step and is hidden in each failure branch and by the two result handlers at the
 * bottom.
 */
package com.ixlero.app.home.settings.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;

import app.helpers.UiUtils;
import app.home.settings.account.callbacks.LogoutCallback;
import app.home.settings.account.callbacks.PasswordResetCallback;
import app.messaging.model.User;

import common.view.ui.system.statusbar.StatusBarHelper;

public class AccountActivity extends AppCompatActivity {

    public Toolbar toolbar;
    /**
     * When a user is loaded, onCreate makes exactly one of these two layouts visible and sets the
     * other to GONE.
     */
    public LinearLayout getPasswordLayout, signOutLayout;
    public EditText emailEditText;
    public AppCompatButton getPasswordButton, signOutButton;

    /**
     * Set once in onCreate; the click handlers and result methods dereference it without a null
     * check.
     */
    public User currentUser;


    /**
     * The callback object is given this activity; onPasswordResetRequested below takes the
     * ParseException result, where null means success.
     */
    public void requestPasswordReset(String mEmail) {
        ParseUser.requestPasswordResetInBackground(mEmail, new PasswordResetCallback(this));
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_account);

        toolbar = findViewById(R.id.toolbar);
        getPasswordLayout = findViewById(R.id.get_password_layout);
        signOutLayout = findViewById(R.id.signout_layout);
        emailEditText = findViewById(R.id.accountEmail);
        getPasswordButton = findViewById(R.id.accountGetPassword);
        signOutButton = findViewById(R.id.accountSignOut);


        setSupportActionBar(toolbar);
        // The up arrow shown here routes through onSupportNavigateUp, so it behaves like the back
        // button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.account));
        getSupportActionBar().setElevation(4);

        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        // ParseUser.getCurrentUser returns null when no one is logged in; both layouts then keep
        // their XML visibility.
        currentUser = (User) ParseUser.getCurrentUser();

        if ( currentUser != null ) {

            // users without a password get the form to request one

            boolean hasPassword = currentUser.getBoolean("has_password");
            // getBoolean returns false for a missing key, so a user without the flag sees the
            // reset form.
            if( hasPassword ){
                getPasswordLayout.setVisibility(View.GONE);
                signOutLayout.setVisibility(View.VISIBLE);
            }
            else {
                getPasswordLayout.setVisibility(View.VISIBLE);
                signOutLayout.setVisibility(View.GONE);
                // Prefill only when an address is stored, so an empty stored email leaves the
                // field for the user to type.
                if( !currentUser.fetchEmail().isEmpty() ){
                    emailEditText.setText( currentUser.fetchEmail() );
                }

            }
        }

        getPasswordButton.setOnClickListener(v -> {

            // Remove all spaces from EditText
            String email = emailEditText.getText().toString();
            email = email.replaceAll(" ", "").trim();

            // Emptiness is checked before the pattern so an empty field gets its own message
            // instead of the generic invalid-email one.
            if (email.length() == 0) {
                emailEditText.setError(getString(R.string.email_empty));
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailEditText.setError(getString(R.string.invalid_email));
            } else {
                updateEmailAndResetPassword( email );
            }
        });

        signOutButton.setOnClickListener(v -> signOut() );

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returning true marks the up navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    /**
     * Shows the progress dialog, then either requests the reset directly or saves the new email
     * first; on success the dialog stays up until onPasswordResetRequested hides it.
     */
    public void updateEmailAndResetPassword( String mEmail ){
        UiUtils.showProgressDialog(this, false);
        // send reset password if email not changed
        if( ! currentUser.fetchEmail().isEmpty() && currentUser.fetchEmail().equals( mEmail ) ){
            requestPasswordReset( mEmail );
        }
        else {
            // The reset is only requested after this save succeeds, so the stored email already
            // equals the address passed to requestPasswordReset.
            currentUser.put("email", mEmail);
            currentUser.saveInBackground( e -> {
                if ( e == null ) {
                    requestPasswordReset( mEmail );
                }
                else {
                    // On a failed save no reset is requested; the new email stays in the local
                    // user object.
                    UiUtils.hideProgressDialog(this);
                    UiUtils.showMessageToast(this, getString( R.string.error_ocurred ), true );
                }
            });
        }
    }

    public void signOut() {
        // The dialog stays up across both background steps and is hidden either by the failure
        // branch below or by onSignOutComplete.
        UiUtils.showProgressDialog(this, false);

        // unlink installation
        UiUtils.unlinkInstallation();

        // Logout the user
        currentUser.remove("installation");
        // Logout only starts after the installation field is saved away; if the save fails the
        // user stays signed in and sees an error.
        currentUser.saveInBackground( e -> {
            if ( e == null ) {
                ParseUser.logOutInBackground(new LogoutCallback(this));
            }
            else {
                UiUtils.hideProgressDialog(this);
                UiUtils.showMessageToast(this, getString( R.string.error_ocurred ), true );
            }
        });

    }

    /**
     * On success the user is marked as having a password; the next visit to this screen then shows
     * the sign-out layout if that flag is the has_password key read in onCreate.
     */
    public void onPasswordResetRequested(ParseException e) {
        // hide progress dialog
        if ( e == null ) {
            currentUser.setHasPassword(true);
            // Fire-and-forget: the save's outcome is not checked and the success toast does not
            // wait for it.
            currentUser.saveInBackground();
            UiUtils.hideProgressDialog(this);
            UiUtils.showMessageToast(this, getString( R.string.email_newpass_sent ), false);
        } else {
            UiUtils.hideProgressDialog(this);
            UiUtils.showMessageToast(this, getString( R.string.error_ocurred ), true);
        }
    }

    public void onSignOutComplete(ParseException e) {

        if ( e == null ) {
            UiUtils.hideProgressDialog(this);
            UiUtils.showMessageToast(this, getString( R.string.profile_account_signout_success ), false);
            Intent intent = new Intent( this, WelcomeActivity.class );
            // CLEAR_TASK together with NEW_TASK empties the back stack, so back from the welcome
            // screen cannot return to settings screens of the logged-out user.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            UiUtils.hideProgressDialog(this);
            UiUtils.showMessageToast(this, getString( R.string.error_ocurred ), true);
        }




    }
}
