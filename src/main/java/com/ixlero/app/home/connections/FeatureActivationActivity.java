/*
 * Shows one paid profile feature, chosen by the "feature_type" intent extra, with its icon, title,
 * explanation and credit cost, and activates it when the button is tapped. onCreate finds the
 * views first, then bindFeature fills them and uses setBadgeIconsVisible to pick between the
 * single type image and the three badge icons. The button handler gives each known feature its
 * credit cost and a 7-day duration and passes them to activateFeature. activateFeature stamps an
 * expiry date on the current user, deducts the credits and saves in the background.
 */
package com.ixlero.app.home.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.home.payments.PaymentsActivity;
import app.messaging.model.User;
import com.ixlero.app.modules.circularimageview.CircleImageView;

import app.helpers.UiUtils;

public class FeatureActivationActivity extends AppCompatActivity {

    public String featureType;
    public CircleImageView avatarImage;
    public ImageView typeImage, icon1Image, icon2Image, icon3Image;
    public AppCompatButton activateButton;
    public TextView titleText, explainText, costText;
    public User currentUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_activation);

        // The cast needs the current Parse user to be a User instance, or it throws
        // ClassCastException.
        currentUser = (User) ParseUser.getCurrentUser();
        featureType = getIntent().getStringExtra("feature_type");
        avatarImage = findViewById(R.id.avatar_img);
        typeImage = findViewById(R.id.type_img);
        icon1Image = findViewById(R.id.icon1);
        icon2Image = findViewById(R.id.icon2);
        icon3Image = findViewById(R.id.icon3);
        activateButton = findViewById(R.id.activate_btn);
        titleText = findViewById(R.id.title_txt);
        explainText = findViewById(R.id.explain_txt);
        costText = findViewById(R.id.cost_txt);

        // The views must already be found here, because bindFeature writes into them.
        if (featureType != null) bindFeature(featureType);
        UiUtils.loadAvatarCircle(currentUser, avatarImage);

        // These costs repeat the ones bindFeature displays, so both must change together. For
        // example, "3X_POPULAR" charges 200 credits for 7 days. Any other type opens
        // PaymentsActivity with the type passed as its PAYMENT_TYPE extra.
        activateButton.setOnClickListener(v -> {
            if (featureType.equals("RISE_UP")) {
                activateFeature("RISE_UP", 50, 7);
            } else if (featureType.equals("ADD_EXTRA_SHOWS")) {
                activateFeature("ADD_EXTRA_SHOWS", 100, 7);
            } else if (featureType.equals("GET_MORE_VISITS")) {
                activateFeature("GET_MORE_VISITS", 100, 7);
            } else if (featureType.equals("SHOW_IM_ONLINE")) {
                activateFeature("SHOW_IM_ONLINE", 100, 7);
            } else if (featureType.equals("3X_POPULAR")) {
                activateFeature("3X_POPULAR", 200, 7);
            } else UiUtils.startActivityWithExtra(this,PaymentsActivity.class, "PAYMENT_TYPE", featureType);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Closing without any extra work means nothing is saved if the user leaves before tapping
        // activate.
        finish();
    }

    public void bindFeature(String feature) {
        if (feature.equals("RISE_UP")) {
            typeImage.setImageResource(R.drawable.ic_badge_feature_riseup);
            titleText.setText(getString(R.string.rise_up_title));
            explainText.setText(getString(R.string.rise_up));
            // Renders as the cost label, the amount and the credits label, for example
            // "<cost_of_service>: 50 <credits_>".
            costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service),
                    50, getString(R.string.credits_)));
            setBadgeIconsVisible(false);
        } else if (feature.equals("ADD_EXTRA_SHOWS")) {
            typeImage.setImageResource(R.drawable.ic_badge_feature_extra_shows);
            titleText.setText(getString(R.string.add_extra_shows_btn));
            explainText.setText(getString(R.string.add_extra_shows_btn_explain));
            costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service),
                    100, getString(R.string.credits_)));
            setBadgeIconsVisible(false);
        } else if (feature.equals("GET_MORE_VISITS")) {
            typeImage.setImageResource(R.drawable.ic_badge_feature_spotlight);
            titleText.setText(getString(R.string.get_more_visits));
            explainText.setText(getString(R.string.get_more_visits_explain));
            costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service),
                    100, getString(R.string.credits_)));
            setBadgeIconsVisible(false);
        } else if (feature.equals("SHOW_IM_ONLINE")) {
            typeImage.setImageResource(R.drawable.ic_badge_feature_attention_boost);
            titleText.setText(getString(R.string.show_im_online));
            explainText.setText(getString(R.string.show_im_online_explain));
            costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service),
                    100, getString(R.string.credits_)));
            setBadgeIconsVisible(false);
        } else if (feature.equals("3X_POPULAR")) {
            // No type image is set for this feature, because setBadgeIconsVisible(true) hides it
            // and shows the three badge icons instead.
            titleText.setText(getString(R.string.get_3x_more_popular));
            explainText.setText(getString(R.string.get_3x_more_popular_explain));
            costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service),
                    200, getString(R.string.credits_)));
            setBadgeIconsVisible(true);
        }
    }

    /**
     * The single type image and the three badge icons are exclusive, so each call shows one group
     * and sets the other to GONE.
     */
    public void setBadgeIconsVisible(boolean isVisible) {
        if (isVisible) {
            typeImage.setVisibility(View.GONE);
            icon1Image.setVisibility(View.VISIBLE);
            icon2Image.setVisibility(View.VISIBLE);
            icon3Image.setVisibility(View.VISIBLE);
        } else {
            typeImage.setVisibility(View.VISIBLE);
            icon1Image.setVisibility(View.GONE);
            icon2Image.setVisibility(View.GONE);
            icon3Image.setVisibility(View.GONE);
        }
    }

    /**
     * duration is a number of days passed to getDateAfterDays. Each branch stores the resulting
     * date under its own user key and subtracts cost. The two if-chains never both match, because
     * each feature string matches exactly one branch. The changes stay local until the save below.
     * An unrecognized feature changes nothing but is still saved.
     */
    public void activateFeature(String feature, int cost, int duration) {
        // The dialog is hidden in both the success and the error branch of the save callback.
        UiUtils.showProgressDialog(this, false);
        if (feature.equals("RISE_UP")) {
            currentUser.put("moveToTop", UiUtils.getDateAfterDays(duration));
            currentUser.subtractCredit(cost);
        } else if (feature.equals("GET_MORE_VISITS")) {
            currentUser.put("getMoreVisits", UiUtils.getDateAfterDays(duration));
            currentUser.subtractCredit(cost);
        }
        if (feature.equals("ADD_EXTRA_SHOWS")) {
            currentUser.put("extraShows", UiUtils.getDateAfterDays(duration));
            currentUser.subtractCredit(cost);
        } else if (feature.equals("SHOW_IM_ONLINE")) {
            currentUser.put("showOnline", UiUtils.getDateAfterDays(duration));
            currentUser.subtractCredit(cost);
        } else if (feature.equals("3X_POPULAR")) {
            currentUser.put("threeXPopular", UiUtils.getDateAfterDays(duration));
            currentUser.subtractCredit(cost);
        }
        // On success the activity finishes. On error it stays open with the same feature shown, so
        // the button can be tapped again.
        currentUser.saveInBackground(e -> {
            if (e == null) {
                UiUtils.hideProgressDialog(this);
                UiUtils.showInAppNotification(this, getString(R.string.feature_activated), false);
                this.finish();
            } else {
                UiUtils.hideProgressDialog(this);
                UiUtils.showInAppNotification(this, getString(R.string.error_ocurred), true);
            }
        });
    }
}
