/*
 * Shows the signed-in user's popularity level and a set of paid boosts, each with a button that
 * stays disabled while its stored expiry date is still ahead. onCreate binds every view, wires
 * click handlers, fills the boost images from the user's photos and labels six day buttons with
 * the previous six days of the month. Tapping a boost checks the user's credit in activateFeature
 * and opens either the activation flow or the payments screen; the premium button always goes to
 * payments. A rewarded video loaded at start controls the free-credits button. The day listener
 * turns a tapped label back into a date for the month and day headers and shows or hides the
 * statistics group.
 */
package com.ixlero.app.home.popularity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.appbar.AppBarLayout;
import com.parse.ParseUser;
import com.ixlero.app.R;
import app.home.popularity.ui.PopularityPresenter;
import com.ixlero.app.app.Application;
import app.helpers.UiUtils;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.listeners.StateChangeListener;
import com.ixlero.app.logging.LogTags;
import app.messaging.model.User;
import com.ixlero.app.utils.ToggleableRadioButton;

import common.view.ui.system.statusbar.StatusBarHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

public class PopularityActivity extends AppCompatActivity {

    /**
     * Assigned once in onCreate from the current Parse user and null when nobody is logged in;
     * activateFeature and the day listener both check it before use.
     */
    public User user;

    /**
     * toolbarContainer is shown or hidden by the app bar state listener, and statisticGroup by the
     * checked state of a tapped day button.
     */
    public LinearLayout toolbarContainer, statisticGroup;

    public Toolbar toolbar;
    public AppBarLayout appBarLayout;

    public ImageView levelIndicator, toolbarLevelIndicator, riseUpImage, getMoreVisitsImage, addExtraShowsImage,
            premiumImage, showImOnlineImage, get3xPopularImage;

    public TextView levelText, monthText, dayText;

    public AppCompatButton freeCreditsButton, riseUpButton, getMoreVisitsButton, addExtraShowsButton, premiumButton,
            showImOnlineButton, get3xPopularButton;

    public ToggleableRadioButton dayButton1, dayButton2, dayButton3, dayButton4, dayButton5, dayButton6, todayButton;

    /**
     * Replaced by every call to loadRewardedAd; the free-credits click handler reads whichever
     * instance is current and checks isLoaded before showing it.
     */
    public RewardedAd rewardedAd;

    public int clickCount = 0;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_popularity);

        toolbar = findViewById(R.id.toolbar);
        appBarLayout = findViewById(R.id.app_bar_layout);

        levelIndicator = findViewById(R.id.popularity_level_indicator);
        toolbarLevelIndicator = findViewById(R.id.popularity_level_indicator_toolbar);
        levelText = findViewById(R.id.popularity_level);


        // These locals are looked up but not kept in fields, so nothing later in the class can
        // update them.
        TextView average = findViewById(R.id.text_avetage);

        toolbarContainer = findViewById(R.id.toolbar_popularityContainer);
        statisticGroup = findViewById(R.id.popularity_statisticGroup);

        monthText = findViewById(R.id.popularity_selectedMonth);
        dayText = findViewById(R.id.popularity_selectedDay);

        TextView newContacts = findViewById(R.id.new_contacts);
        TextView newVisitor = findViewById(R.id.new_visitor);
        TextView newLikes = findViewById(R.id.new_likes);

        dayButton1 = findViewById(R.id.popularity_days_1);
        dayButton2 = findViewById(R.id.popularity_days_2);
        dayButton3 = findViewById(R.id.popularity_days_3);
        dayButton4 = findViewById(R.id.popularity_days_4);
        dayButton5 = findViewById(R.id.popularity_days_5);
        dayButton6 = findViewById(R.id.popularity_days_6);
        todayButton = findViewById(R.id.popularity_today);

        // dayClickListener is a field initializer, so it already exists when onCreate runs and
        // attaches it here; all seven day buttons share one listener that tells them apart by
        // identity.
        dayButton1.setOnClickListener(dayClickListener);
        dayButton2.setOnClickListener(dayClickListener);
        dayButton3.setOnClickListener(dayClickListener);
        dayButton4.setOnClickListener(dayClickListener);
        dayButton5.setOnClickListener(dayClickListener);
        dayButton6.setOnClickListener(dayClickListener);
        todayButton.setOnClickListener(dayClickListener);

        ImageView getFreeCredits = findViewById(R.id.get_free_credits_rv_image);
        riseUpImage = findViewById(R.id.rise_up_rv_image);
        getMoreVisitsImage = findViewById(R.id.get_more_visits_rv_image);
        addExtraShowsImage = findViewById(R.id.add_extra_shows_rv_image);
        premiumImage = findViewById(R.id.get_datoo_premium_rv_image);
        showImOnlineImage = findViewById(R.id.show_im_online_rv_image);
        get3xPopularImage = findViewById(R.id.get_3x_more_popular_img);

        freeCreditsButton = findViewById(R.id.get_free_credits_rv_button);
        riseUpButton = findViewById(R.id.rise_up_rv_button);
        getMoreVisitsButton = findViewById(R.id.get_more_visits_rv_button);
        addExtraShowsButton = findViewById(R.id.add_extra_shows_rv_button);
        premiumButton = findViewById(R.id.get_datoo_premium_rv_button);
        showImOnlineButton = findViewById(R.id.show_im_online_rv_button);
        get3xPopularButton = findViewById(R.id.get_3x_more_popular_button);

        // Each boost button passes its own key, and activateFeature compares that key against its
        // credit thresholds; premium skips the credit check and goes straight to payments.
        riseUpButton.setOnClickListener(v -> activateFeature("RISE_UP"));
        getMoreVisitsButton.setOnClickListener(v -> activateFeature("GET_MORE_VISITS"));
        addExtraShowsButton.setOnClickListener(v -> activateFeature("ADD_EXTRA_SHOWS"));
        premiumButton.setOnClickListener(v -> openPremiumPayment());
        showImOnlineButton.setOnClickListener(v -> activateFeature("SHOW_IM_ONLINE"));
        get3xPopularButton.setOnClickListener(v -> activateFeature("3X_POPULAR"));

        // The statistics block stays hidden until a day button is tapped and left checked.
        statisticGroup.setVisibility(View.GONE);

        StatusBarHelper.layoutUnderStatusBar(this);
        StatusBarHelper.setWhiteIcons(this);
        StatusBarHelper.setColor(this, R.color.blue_3);

        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar should be present;
        // requireNonNull throws if it is not.
        Objects.requireNonNull(getSupportActionBar()).setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Disabled before the ad load starts, so the button only becomes usable once the load
        // callback in loadRewardedAd reports success.
        freeCreditsButton.setEnabled(false);
        setupFreeCreditsButton();

        // Cast to the app's User subclass; with no logged-in user this is null and the whole block
        // below is skipped, leaving every boost button as the layout defines it.
        user = (User) ParseUser.getCurrentUser();

        if (user != null){

            UiUtils.getPopularityText(user);

            levelIndicator.setImageResource(UiUtils.getPopularityIconRes(user));
            // Maps popularity 1 to low, 2 to medium, 3 to high and 4 to highest; any other value,
            // including 0 or 5, falls through to the lowest icon.
            toolbarLevelIndicator.setImageResource(user.getPopularity() == 1 ?
                    R.drawable.ic_popularity_alpha_low :
                    user.getPopularity() == 2 ?
                            R.drawable.ic_popularity_alpha_medium :
                            user.getPopularity() == 3 ?
                                    R.drawable.ic_popularity_alpha_high :
                                    user.getPopularity() == 4 ?
                                            R.drawable.ic_popularity_highest_two :
                                            R.drawable.ic_popularity_alpha_lowest);
            levelText.setText(UiUtils.getPopularityText(user));

            // Image i shows photo i when the user has that many photos and photo 0 otherwise. With
            // three photos, rise-up, visits and extra shows get photos 0, 1 and 2 and the other
            // three images get photo 0; with no photos every image goes through loadFirstPhoto
            // instead.
            if (user.getPhotos().size() == 0){

                UiUtils.loadFirstPhoto(riseUpImage, user);
                UiUtils.loadFirstPhoto(getMoreVisitsImage, user);
                UiUtils.loadFirstPhoto(addExtraShowsImage, user);
                UiUtils.loadFirstPhoto(premiumImage, user);
                UiUtils.loadFirstPhoto(showImOnlineImage, user);
                UiUtils.loadFirstPhoto(get3xPopularImage, user);

            } else if (user.getPhotos().size() == 1){

                UiUtils.loadPhotoAt(riseUpImage, user, 0);
                UiUtils.loadPhotoAt(getMoreVisitsImage, user, 0);
                UiUtils.loadPhotoAt(addExtraShowsImage, user, 0);
                UiUtils.loadPhotoAt(premiumImage, user, 0);
                UiUtils.loadPhotoAt(showImOnlineImage, user, 0);
                UiUtils.loadPhotoAt(get3xPopularImage, user, 0);

            } else if (user.getPhotos().size() == 2){

                UiUtils.loadPhotoAt(riseUpImage, user, 0);
                UiUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                UiUtils.loadPhotoAt(addExtraShowsImage, user, 0);
                UiUtils.loadPhotoAt(premiumImage, user, 0);
                UiUtils.loadPhotoAt(showImOnlineImage, user, 0);
                UiUtils.loadPhotoAt(get3xPopularImage, user, 0);

            } else if (user.getPhotos().size() == 3){

                UiUtils.loadPhotoAt(riseUpImage, user, 0);
                UiUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                UiUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                UiUtils.loadPhotoAt(premiumImage, user, 0);
                UiUtils.loadPhotoAt(showImOnlineImage, user, 0);
                UiUtils.loadPhotoAt(get3xPopularImage, user, 0);

            } else if (user.getPhotos().size() == 4){

                UiUtils.loadPhotoAt(riseUpImage, user, 0);
                UiUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                UiUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                UiUtils.loadPhotoAt(premiumImage, user, 3);
                UiUtils.loadPhotoAt(showImOnlineImage, user, 0);
                UiUtils.loadPhotoAt(get3xPopularImage, user, 0);

            } else if (user.getPhotos().size() == 5){

                UiUtils.loadPhotoAt(riseUpImage, user, 0);
                UiUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                UiUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                UiUtils.loadPhotoAt(premiumImage, user, 3);
                UiUtils.loadPhotoAt(showImOnlineImage, user, 4);
                UiUtils.loadPhotoAt(get3xPopularImage, user, 0);

            } else if (user.getPhotos().size() > 5) {

                UiUtils.loadPhotoAt(riseUpImage, user, 0);
                UiUtils.loadPhotoAt(getMoreVisitsImage, user, 1);
                UiUtils.loadPhotoAt(addExtraShowsImage, user, 2);
                UiUtils.loadPhotoAt(premiumImage, user, 3);
                UiUtils.loadPhotoAt(showImOnlineImage, user, 4);
                UiUtils.loadPhotoAt(get3xPopularImage, user, 5);
            }

            // A boost counts as active only while its expiry date is non-null and still in the
            // future. An active boost disables its button and replaces the label with the
            // localized "active until" text and the formatted expiry date; a null or past date
            // re-enables the button.
            if (user.getMoveToTop() != null && new Date().before(user.getMoveToTop())){

                riseUpButton.setEnabled(false);
                // setTextSize with a bare number uses scaled pixels, so the longer expiry label is
                // drawn at 15sp.
                riseUpButton.setTextSize(15);
                riseUpButton.setText(String.format("%s: %s", getString(R.string.active_until), UiUtils.formatDate(user.getMoveToTop())));

            } else {
                riseUpButton.setEnabled(true);
            }

            if (user.getMoreVisits() != null && new Date().before(user.getMoreVisits())){

                getMoreVisitsButton.setEnabled(false);
                getMoreVisitsButton.setTextSize(15);
                getMoreVisitsButton.setText(String.format("%s: %s", getString(R.string.active_until), UiUtils.formatDate(user.getMoreVisits())));

            } else {
                getMoreVisitsButton.setEnabled(true);
            }

            if (user.getExtraShows() != null && new Date().before(user.getExtraShows())){

                addExtraShowsButton.setEnabled(false);
                addExtraShowsButton.setTextSize(15);
                addExtraShowsButton.setText(String.format("%s: %s", getString(R.string.active_until), UiUtils.formatDate(user.getExtraShows())));

            } else {
                addExtraShowsButton.setEnabled(true);
            }

            // The lifetime flag is checked first, so a lifetime user sees the lifetime label even
            // if a dated premium expiry is also stored.
            if (user.getBoolean("premium_lifetime")){

                premiumButton.setEnabled(false);
                premiumButton.setTextSize(15);
                premiumButton.setText(getString(R.string.lifetime));

            } else if (user.getPremium() != null && new Date().before(user.getPremium())){

                premiumButton.setEnabled(false);
                premiumButton.setTextSize(15);
                premiumButton.setText(String.format("%s: %s", getString(R.string.active_until), UiUtils.formatDate(user.getPremium())));

            } else {
                premiumButton.setEnabled(true);
            }

            if (user.getShowOnline() != null && new Date().before(user.getShowOnline())){

                showImOnlineButton.setEnabled(false);
                showImOnlineButton.setTextSize(15);
                showImOnlineButton.setText(String.format("%s: %s", getString(R.string.active_until), UiUtils.formatDate(user.getShowOnline())));

            } else {
                showImOnlineButton.setEnabled(true);
            }

            if (user.getThreeXPopular() != null && new Date().before(user.getThreeXPopular())){

                get3xPopularButton.setEnabled(false);
                get3xPopularButton.setTextSize(15);
                get3xPopularButton.setText(String.format("%s: %s", getString(R.string.active_until), UiUtils.formatDate(user.getThreeXPopular())));

            } else {
                get3xPopularButton.setEnabled(true);
            }
        }

        //PUT CALENDAR ON RADIO BUTTONS
        Calendar calendarToday = Calendar.getInstance();
        calendarToday.setTime(new Date());
        // calendarNow is cloned for each label, so it stays at the current moment for the today
        // comparison below.
        Calendar calendarNow = Calendar.getInstance();

        calendarToday.set(calendarToday.get(Calendar.YEAR),
                calendarToday.get(Calendar.MONTH), calendarToday.get(Calendar.DAY_OF_MONTH));

        // Labels are bare days of the month counted back from now. On the 20th the six buttons
        // read 14 through 19, on the 3rd of March 25 through 28 and 1 and 2, and the click listener
        // parses these numbers back.
        RadioButton[] dayButtons = {dayButton1, dayButton2, dayButton3, dayButton4, dayButton5, dayButton6};
        // Index 6 - daysBack puts the oldest day on dayButton1 and yesterday on dayButton6.
        for (int daysBack = 6; daysBack >= 1; daysBack--) {
            Calendar day = (Calendar) calendarNow.clone();
            day.add(Calendar.DATE, -daysBack);
            dayButtons[6 - daysBack].setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        }

        // The today button gets the localized today string only when both calendars share a day of
        // month; the click listener compares labels against that same string.
        if (calendarNow.get(Calendar.DAY_OF_MONTH) - calendarToday.get(Calendar.DAY_OF_MONTH) == 0) {
            todayButton.setText(Application.getInstance().getString(R.string.popularity_today));
        }

        // Only fully expanded and fully collapsed states change the compact toolbar header; any
        // other reported state leaves its visibility as it was.
        appBarLayout.addOnOffsetChangedListener(new StateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                Log.d("STATE", state.name());

                if (state == State.EXPANDED) {
                    toolbarContainer.setVisibility(View.INVISIBLE);
                } else if (state == State.COLLAPSED) {
                    toolbarContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The toolbar's up arrow is routed through normal back handling, and returning true marks the
     * navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public View.OnClickListener dayClickListener = v -> {

        if (v instanceof ToggleableRadioButton) {
            ToggleableRadioButton button = (ToggleableRadioButton)v;

            // The label is the only input: it is either the today string or a bare day-of-month
            // number set in onCreate.
            String day = button.getText().toString();

            Calendar c = Calendar.getInstance();
            int selectedDay, number;

            selectedDay = c.get(Calendar.DAY_OF_MONTH);

            // For the today button the day comes from the current time formatted as "dd", so on
            // the 5th the header reads "05" and the parsed number is 5.
            if (day.equals(getString(R.string.popularity_today))){

                String today = UiUtils.formatTimestamp(new Date().getTime(), "dd");

                dayText.setText(today);
                number = Integer.valueOf(today);

            } else {

                dayText.setText(day);
                // Integer.valueOf throws NumberFormatException on any label that is neither the
                // today string nor a plain number.
                number = Integer.valueOf(day);
            }

            // selectedDay becomes how many days back the tapped label lies. On the 20th, tapping
            // "17" gives 20 - 17 = 3, and adding -3 days below lands on the 17th. A label above
            // today's day lies in the previous month: on 3 March, "27" gives 3 - 27 + 28 = 4.
            selectedDay -= number;
            if (selectedDay < 0) {
                // c is used only to find the previous month's length; the selected date itself is
                // rebuilt below from a fresh calendar.
                c.add(Calendar.MONTH, -1);
                selectedDay += c.getActualMaximum(Calendar.DAY_OF_MONTH);
            }

            // A new calendar is needed because c may already have been moved back a month, and
            // subtracting days from it would land a month too early.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -selectedDay);
            Date date = calendar.getTime();

            // The month header comes from the computed date, so a label from the previous month
            // shows that month's abbreviation rather than the current one.
            monthText.setText(UiUtils.formatTimestamp(date.getTime(), "MMM"));

            // The statistics group and the button's selected state both follow the checked state
            // read after the tap.
            if (!button.isChecked()){

                statisticGroup.setVisibility(View.GONE);

                button.setSelected(false);

            } else {

                statisticGroup.setVisibility(View.VISIBLE);

                button.setSelected(true);
            }

            // Starts a background fetch when the user data has not been fetched yet; the returned
            // task is not waited on, so the steps below run with the user as it is now.
            if (user != null) {
                user.fetchIfNeededInBackground();
            }

            if (button == dayButton1){

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }

            } else if (button == dayButton2) {

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }

            } else if (button == dayButton3){

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }

            } else if (button == dayButton4){

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }

            } else if (button == dayButton5){

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }

            } else if (button == dayButton6){

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }

            } else if (button == todayButton){

                if (user != null){

                    runOnUiThread(() -> {

                    });
                }
            }
        }
    };

    /**
     * Credit thresholds per key are 50 for rise-up, 100 for more visits, extra shows and
     * show-online, and 200 for 3x popular. With 120 credits, "3X_POPULAR" fails its check and
     * opens payments with PAYMENT_TYPE "3X_POPULAR"; any key not listed also falls through to
     * payments.
     */
    public void activateFeature(String key){

        // Reads the user's credit, so without a user a tap does nothing.
        if (user == null) {
            return;
        }
        if (key.equals("RISE_UP") && user.getCredit() >= 50){

            UiUtils.openFeatureActivation(this, key);

        } else if (key.equals("GET_MORE_VISITS") && user.getCredit() >= 100){

            UiUtils.openFeatureActivation(this, key);

        } else if (key.equals("ADD_EXTRA_SHOWS") && user.getCredit() >= 100){

            UiUtils.openFeatureActivation(this, key);

        } else if (key.equals("SHOW_IM_ONLINE") && user.getCredit() >= 100){

            UiUtils.openFeatureActivation(this, key);

        } else if (key.equals("3X_POPULAR") && user.getCredit() >= 200){

            UiUtils.openFeatureActivation(this, key);

        } else {
            UiUtils.startActivityWithExtra(this, PaymentsActivity.class, "PAYMENT_TYPE", key);
        }
    }

    /**
     * Builds a new RewardedAd on every call and starts loading it at once; the callback enables
     * the free-credits button on success and disables it on failure.
     */
    public RewardedAd loadRewardedAd(){

        // LogTags.init runs before the ad object is created.
        LogTags.init();

        rewardedAd = new RewardedAd(this, "ca-app-pub-0000000000000000/0000000000");

        RewardedAdLoadCallback adReadyListener = new RewardedAdLoadCallback(){

            @Override
            public void onRewardedAdLoaded() {
                freeCreditsButton.setEnabled(true);
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                freeCreditsButton.setEnabled(false);
            }
        };

        AdRequest adRequest = new AdRequest.Builder().build();

        rewardedAd.loadAd(adRequest, adReadyListener);

        // setupFreeCreditsButton ignores this return value and reads the rewardedAd field instead.
        return rewardedAd;
    }

    /**
     * Must run after freeCreditsButton is bound, since the load callback and the click handler
     * both use it.
     */
    public void setupFreeCreditsButton(){

        loadRewardedAd();

        freeCreditsButton.setOnClickListener(v -> {

            // isLoaded is checked at tap time, so a tap before the load finishes, or after it
            // fails, shows a notification instead of the video.
            if (rewardedAd.isLoaded()){

                // A new PopularityPresenter built from this activity is passed as the callback for
                // the ad that is about to be shown.
                PopularityPresenter adDismissedListener = new PopularityPresenter(this);

                rewardedAd.show(this, adDismissedListener);

            } else {

                // Any progress dialog is dismissed before the not-loaded notice appears.
                UiUtils.hideProgressDialog(this);

                UiUtils.showInAppNotification(this, this.getString(R.string.video_ads_not_loaded), true);
            }
        });
    }

    public void openPremiumPayment(){

        // Extras are passed as key and value pairs: PAYMENT_TYPE with the premium value, and
        // PREMIUM_TYPE with a value equal to its own key.
        UiUtils.startActivityWithExtras(this, PaymentsActivity.class, "PAYMENT_TYPE", "DATOO_PREMIUM", "PREMIUM_TYPE", "PREMIUM_TYPE");
    }
}
