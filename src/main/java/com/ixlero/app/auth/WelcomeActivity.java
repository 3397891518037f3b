package com.ixlero.app.auth;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlero.app.R;

/**
 * Where sign-out and an invalid session land: a plain screen with the app's name.
 */
public class WelcomeActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }
}
