/*
 * Without a signed-in user it goes to the welcome screen and finishes. Otherwise each tab
 * selection builds a new fragment in home_container and keeps it in currentFragment. Each fragment
 * calls setNavigationBarIcons with a screen tag, which sets the toolbar icons and decides what a
 * tap on them opens. The filter dialogs read the shown fragment's user and hand their events to
 * that fragment, so the tag and currentFragment must belong to the same screen. Permission results
 * are passed on to Permiso, and the back key goes to the exit toast.
 */
package com.ixlero.app.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.greysonparrelli.permiso.Permiso;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.ixlero.app.home.live.WalletActivity;
import com.ixlero.app.home.popularity.PopularityActivity;
import com.ixlero.app.home.settings.SettingsActivity;
import com.ixlero.app.home.settings.basicInfo.BasicInfoActivity;
import com.ixlero.app.modules.rangeBarView.RangeSeekBar;
import com.ixlero.app.views.dialogs.LoadingDialog;

import app.connections.ConnectionsFragment;
import app.helpers.UiUtils;
import app.home.profile.ui.MyProfileFragment;
import app.live.broadcast.LiveBroadcastFragment;
import app.messaging.model.User;
import app.nearby.users.NearbyUsersFragment;
import app.nearby.users.RangeFilterListener;


/**
 * The launcher. With a signed-in user it shows one of four screens (profile, connections, live,
 * nearby) under a toolbar whose two icons each screen sets; without one it goes to the welcome
 * screen. A notification's sender and type, when given, open their screen.
 */
public class HomeActivity extends AppCompatActivity {
    public ImageView leftIcon;
    public ImageView rightIcon;
    public TabLayout tabs;
    /**
     * Replaced on every showScreen. The filter clicks cast it to the screen that set the icons.
     */
    public Fragment currentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return skips setContentView, so the view fields stay null in this case.
        if (ParseUser.getCurrentUser() == null) {
            UiUtils.startActivityOf(this, WelcomeActivity.class);
            finish();
            return;
        }
        setContentView(R.layout.activity_home);
        Toolbar toolbar = findViewById(R.id.home_toolbar);
        setSupportActionBar(toolbar);
        // The toolbar carries only the two icons and no title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        leftIcon = findViewById(R.id.home_left_icon);
        rightIcon = findViewById(R.id.home_right_icon);
        tabs = findViewById(R.id.home_tabs);

        // Tab positions follow showScreen's order.
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_profile));
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_connections));
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_live));
        tabs.addTab(tabs.newTab().setText(R.string.home_tab_nearby));
        // Reselecting the current tab does nothing, so it does not rebuild the screen.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showScreen(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Needed because TabLayout selects the first added tab before this listener exists, so no
        // callback shows the profile screen.
        showScreen(0);

        // Set by CustomPushReceiver on a notification of a profile-related type.
        String senderId = getIntent().getStringExtra("user_to_id");
        String type = getIntent().getStringExtra("extra_type");
        // Both extras must be present, or no notification screen opens.
        if (senderId != null && type != null) {
            UiUtils.fetchUserAndOpen(this, senderId, type, tabs);
        }
    }

    /**
     * Shows a new instance of the screen at the tab position, which sets the toolbar icons as its
     * view is created.
     */
    public void showScreen(int position) {
        // Any position other than 0 to 2 shows the nearby screen, including -1 from
        // getSelectedTabPosition when no tab is selected.
        if (position == 0) {
            currentFragment = new MyProfileFragment();
        } else if (position == 1) {
            currentFragment = new ConnectionsFragment();
        } else if (position == 2) {
            currentFragment = new LiveBroadcastFragment();
        } else {
            currentFragment = new NearbyUsersFragment();
        }
        // Replace removes the previous screen's fragment, and because a new instance is built, the
        // screen reloads its data.
        getSupportFragmentManager().beginTransaction().replace(R.id.home_container, currentFragment).commit();
    }

    /**
     * Reloads the shown screen.
     */
    public void refreshContent() {
        // Rebuilds the selected tab's screen through the same path as a tab tap.
        showScreen(tabs.getSelectedTabPosition());
    }

    /**
     * Sets the two toolbar icons of the screen named by screenTag (0 hides an icon); a tap opens
     * what the icon shows.
     */
    public void setNavigationBarIcons(int leftIconRes, int rightIconRes, String screenTag) {
        showIcon(leftIcon, leftIconRes);
        showIcon(rightIcon, rightIconRes);
        switch (screenTag) {
            case "MY_PROFILE":
                leftIcon.setOnClickListener(v -> UiUtils.startActivityOf(this, SettingsActivity.class));
                rightIcon.setOnClickListener(v -> UiUtils.startActivityOf(this, BasicInfoActivity.class));
                break;
            case "STREAMING":
                leftIcon.setOnClickListener(v -> UiUtils.startActivityOf(this, WalletActivity.class));
                // The cast holds because only the live screen sets "STREAMING", and it does so
                // while it is currentFragment.
                rightIcon.setOnClickListener(v -> showLiveFilter((LiveBroadcastFragment) currentFragment));
                break;
            case "NEAR_BY":
                leftIcon.setOnClickListener(v -> UiUtils.startActivityOf(this, PopularityActivity.class));
                rightIcon.setOnClickListener(v -> showNearbyFilter((NearbyUsersFragment) currentFragment));
                break;
            // Any other tag, including CONNECTIONS, ends here.
            default:
                // CONNECTIONS: the popularity icon alone.
                leftIcon.setOnClickListener(v -> UiUtils.startActivityOf(this, PopularityActivity.class));
                // Cleared so that the right icon keeps no tap action from the screen shown before.
                rightIcon.setOnClickListener(null);
                break;
        }
    }

    public void showIcon(ImageView icon, int iconRes) {
        // 0 is never a valid resource id, so it stands for "no icon".
        if (iconRes == 0) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(iconRes);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The live screen's gender filter.
     */
    public void showLiveFilter(LiveBroadcastFragment fragment) {
        User user = fragment.currentUser;
        LoadingDialog dialog = new LoadingDialog(this, R.layout.dialog_live_filter);
        // Kept on the fragment so that the fragment's apply and dismiss handlers can close this
        // dialog.
        fragment.dialog = dialog;
        RadioGroup genderGroup = dialog.findViewById(R.id.filter_gender_group);
        // Opens with the saved preference checked; for example, "female" checks radio_female.
        genderGroup.check(genderRadioId(user.getPrefGender()));
        genderGroup.setOnCheckedChangeListener((group, id) -> LiveBroadcastFragment.onGenderChanged(user, group, id));
        dialog.findViewById(R.id.filter_apply).setOnClickListener(v -> fragment.saveAndRefresh(user, this, v));
        dialog.findViewById(R.id.filter_dismiss).setOnClickListener(fragment::dismissDialog);
        dialog.show();
    }

    /**
     * The nearby screen's filters: status, gender and age range, and the way to the manual
     * location screen.
     */
    public void showNearbyFilter(NearbyUsersFragment fragment) {
        User user = fragment.user;
        LoadingDialog dialog = new LoadingDialog(this, R.layout.dialog_nearby_filter);
        fragment.locationDialog = dialog;

        RadioGroup statusGroup = dialog.findViewById(R.id.filter_status_group);
        String status = user.getPrefStatus();
        // "online" and "new" check their own radio buttons, and any other value, for example
        // "away", checks "all".
        statusGroup.check(status.equals("online") ? R.id.radio_filter_online
                : status.equals("new") ? R.id.radio_filter_new : R.id.radio_filter_all);
        statusGroup.setOnCheckedChangeListener((group, id) -> NearbyUsersFragment.saveFilterStatus(user, group, id));

        RadioGroup genderGroup = dialog.findViewById(R.id.filter_gender_group);
        genderGroup.check(genderRadioId(user.getPrefGender()));
        genderGroup.setOnCheckedChangeListener((group, id) -> NearbyUsersFragment.saveGenderPreference(user, group, id));

        TextView rangeLabel = dialog.findViewById(R.id.filter_age_text);
        RangeSeekBar rangeBar = dialog.findViewById(R.id.filter_age_range);
        // The listener also writes the label for the range set here.
        rangeBar.setOnRangeChangedListener(new RangeFilterListener(fragment, rangeLabel, user));
        // Per RangeSeekBarListener, this call reports fromUser as false, so the listener can tell
        // it apart from a drag.
        rangeBar.setProgress(user.getPrefMinAge(), user.getPrefMaxAge());

        dialog.findViewById(R.id.filter_apply).setOnClickListener(v -> fragment.onConfirmClick(user, this, v));
        dialog.findViewById(R.id.filter_dismiss).setOnClickListener(fragment::onDismissClicked);
        dialog.findViewById(R.id.filter_location).setOnClickListener(v -> fragment.onManualLocationClick(this, v));
        dialog.show();
    }

    public static int genderRadioId(String prefGender) {
        // Only "male" and "female" map to their own buttons; "both" or any other value checks
        // radio_both.
        if (prefGender.equals("male")) {
            return R.id.radio_male;
        } else if (prefGender.equals("female")) {
            return R.id.radio_female;
        }
        return R.id.radio_both;
    }

    /**
     * Permiso (used by the nearby screen) only learns the answer if it is passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forward, a permission request made through Permiso never gets its callback.
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity directly;
        // UiUtils.showExitToast handles it.
        UiUtils.showExitToast(this);
    }
}
