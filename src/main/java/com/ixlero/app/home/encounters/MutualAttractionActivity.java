/*
 * Match screen that shows the signed-in user's and another user's pictures side by side, with a
 * pulsing heart and a "you and NAME" message. The other user comes from the parcelable
 * "user_object" intent extra. The action button gets its click handler only after
 * Connection.findConnection answers. An existing connection or a lookup error opens the chat;
 * otherwise a hello message is sent. The heart animator runs from onCreate until onDestroy cancels
 * it.
 */
package com.ixlero.app.home.encounters;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.app.Application;
import com.ixlero.app.modules.circularimageview.RoundedImage;

import com.bumptech.glide.Glide;
import app.helpers.MatchActionHelper;
import app.helpers.UiUtils;
import app.messaging.model.Connection;
import app.messaging.model.User;

public class MutualAttractionActivity extends AppCompatActivity {
    public User currentUser;
    public User otherUser;
    public TextView messageText;
    public ImageView heartImage;
    public ImageView imageView;
    public Button sendSmileButton;
    public RoundedImage myImage;
    public RoundedImage otherUserImage;
    public ObjectAnimator animator;

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mutual_attraction);
        this.imageView = findViewById(R.id.matchScreen_close);
        this.messageText = findViewById(R.id.matchScreen_message);
        this.heartImage = findViewById(R.id.matchScreen_heart);
        this.sendSmileButton = findViewById(R.id.matchScreen_sendSmile);
        this.myImage = findViewById(R.id.matchScreen_myImage);
        this.otherUserImage = findViewById(R.id.matchScreen_otherUserImage);
        this.currentUser = (User) ParseUser.getCurrentUser();
        this.otherUser = getIntent().getParcelableExtra("user_object");
        UiUtils.loadProfileRounded(this.currentUser, this.myImage);
        // The URL comes from the photo at the user's avatar position. If it is an empty string, a
        // flat ripple-colour drawable is shown instead. For a real URL, that same colour serves as
        // both placeholder and error image.
        String url = this.otherUser.getPhotos().get(this.otherUser.getAvatarPosition()).getUrl();
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        if (!url.isEmpty()) {
            // Glide gets the application context, so this request follows the application's
            // lifecycle rather than this activity's.
            Glide.with(Application.getInstance().getApplicationContext()).load(url).placeholder(colorDrawable).centerCrop().error(colorDrawable).into(this.otherUserImage);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(colorDrawable).into(this.otherUserImage);
        }
        // Only end values are given, so each pulse starts from the heart's current scale, normally
        // 1.0.
        animator = ObjectAnimator.ofPropertyValuesHolder(this.heartImage, PropertyValuesHolder.ofFloat("scaleX", 1.2f), PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        animator.setInterpolator(new FastOutSlowInInterpolator());
        // The heart pulses 1.0→1.2→1.0 until onDestroy cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        // The three parts are joined with single spaces: the you_and text, the other user's name,
        // then the second message string.
        this.messageText.setText(String.format("%s %s %s", getString(R.string.you_and), this.otherUser.getName(), getString(R.string.match_popup_view_message_two)));
        this.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MutualAttractionActivity.this.onBackPressed();
            }
        });
        // Until this callback fires the button has no click listener, so taps do nothing while the
        // lookup is pending.
        Connection.findConnection(this.otherUser, new Connection.ReadStatusListener() {
            @Override
            public void onResult(boolean connected) {
                if (connected) {
                    MutualAttractionActivity.this.sendSmileButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            MutualAttractionActivity.this.openChat();
                        }
                    });
                } else {
                    MutualAttractionActivity.this.sendSmileButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            MutualAttractionActivity.this.sendHello();
                        }
                    });
                }
            }

            @Override
            public void onError(ParseException parseException) {
                MutualAttractionActivity.this.sendSmileButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MutualAttractionActivity.this.openChat();
                    }
                });
            }
        });
    }

    /**
     * Delegates to MatchActionHelper with the button, both users and the localized hello text.
     */
    public void sendHello() {
        MatchActionHelper.sendHelloMessage(this, this.sendSmileButton, this.currentUser, this.otherUser, getString(R.string.say_hello_message));
    }

    public void openChat() {
        UiUtils.openChat(this, this.otherUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The repeat count is infinite, so the animator never ends by itself without this cancel.
        animator.cancel();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
