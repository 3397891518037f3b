/*
 * Full-screen page that shows the user's avatar and the streamer rules before going live. Agreeing
 * starts live streaming only when a network is available; otherwise an in-app no-internet notice
 * appears. The close button and back both finish the activity.
 */
package com.ixlero.app.home.live;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.parse.ParseUser;
import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.User;

public class LiveActivity extends AppCompatActivity {
    public ImageView closeButton;
    public User currentUser;
    public ImageView avatarImage;
    public AppCompatButton agreeButton;

    @Override
    public void onBackPressed() {
        // Back simply finishes this screen instead of running the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // It must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live);
        this.currentUser = (User) ParseUser.getCurrentUser();
        this.closeButton = findViewById(R.id.initial_close);
        this.avatarImage = findViewById(R.id.avatar);
        this.agreeButton = findViewById(R.id.streamerRules_agreeButton);
        // The avatar is filled from the current Parse user read just above.
        UiUtils.loadFirstPhotoWithColor(this.avatarImage, this.currentUser);
        this.closeButton.setOnClickListener(view -> onBackPressed());
        this.agreeButton.setOnClickListener(view -> {
            if (UiUtils.isNetworkAvailable(this)) {
                // This is the same network check and launch call as the go-live button in
                // WalletActivity.
                UiUtils.startLiveStreaming(this, 1);
            } else {
                UiUtils.showInAppNotification(this, getString(R.string.not_internet_connection), true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
