/*
 * Builds the signed-in user's own profile screen from one User object loaded when the view is
 * created. It fills badges for credit, photos or premium, popularity and email verification, and
 * wires each badge to the screen that acts on it. The unverified banner can re-save the email in
 * the background while a progress dialog is shown. onResume reuses the same user to refresh the
 * avatar and the name-and-age line each time the screen returns.
 */
package app.home.profile.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixlero.app.R;
import com.ixlero.app.app.Application;
import app.helpers.MatchActionHelper;
import app.helpers.UiUtils;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.home.popularity.PopularityActivity;
import com.ixlero.app.home.uploads.UploadsActivity;
import app.messaging.model.User;
import com.ixlero.app.modules.circularimageview.CircleImageView;

import java.util.Objects;

import com.common.view.text.ViewHelper;
import com.tracking.sdk.analytics.Analytics;

public class MyProfileFragment extends Fragment {


    public CircleImageView invisibleModeIcon;
    /**
     * Set in onCreateView and read later by the click listeners and by onResume; it stays null
     * until the first view is created, which is why onResume checks it.
     */
    public User currentUser;
    public TextView ownProfileElementOneSubtitle;
    public ImageView popularity_promoBadgeRight;

    public ImageView ownProfileElementThreeImage;
    public TextView ownProfileElementThreeSubtitle;

    public ImageView ownProfileElementTwoImage;
    public TextView ownProfileElementTwoTitle;
    public TextView ownProfileElementTwoSubtitle;
    public View ownProfileElementOneClickableArea;
    public CircleImageView avatarView;
    public TextView nameAndAgeText;
    public TextView subtitleText;
    public ImageView myProfileBannerImage;
    public TextView myProfileBannerText;
    public View ownProfileElementThreeClickableArea;
    public View ownProfileElementTwoClickableArea;
    public View myProfileBannerBackground;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them, for
     * example after a configuration change.
     */
    public MyProfileFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container itself.
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);

        avatarView = view.findViewById(R.id.avatar);

        nameAndAgeText = view.findViewById(R.id.myProfileNameAndAge);
        subtitleText = view.findViewById(R.id.myProfileSubtitle);
        invisibleModeIcon = view.findViewById(R.id.invisibleModeIcon);
        ownProfileElementOneSubtitle = view.findViewById(R.id.ownProfileElementOneSubtitle);
        popularity_promoBadgeRight = view.findViewById(R.id.popularity_promoBadgeRight);

        ownProfileElementThreeImage = view.findViewById(R.id.ownProfileElementThreeImage);
        ownProfileElementThreeSubtitle = view.findViewById(R.id.ownProfileElementThreeSubtitle);
        ownProfileElementTwoImage = view.findViewById(R.id.ownProfileElementTwoImage);
        ownProfileElementTwoTitle = view.findViewById(R.id.ownProfileElementTwoTitle);
        ownProfileElementTwoSubtitle = view.findViewById(R.id.ownProfileElementTwoSubtitle);
        myProfileBannerImage = view.findViewById(R.id.myProfileBannerImage);
        myProfileBannerText = view.findViewById(R.id.myProfileBannerText);


        ownProfileElementOneClickableArea = view.findViewById(R.id.ownProfileElementOneClickableArea);
        ownProfileElementThreeClickableArea = view.findViewById(R.id.ownProfileElementThreeClickableArea);
        ownProfileElementTwoClickableArea = view.findViewById(R.id.ownProfileElementTwoClickableArea);
        myProfileBannerBackground = view.findViewById(R.id.myProfileBannerBackground);

        // The user is loaded once per view creation, and every branch below reads this same
        // object.
        currentUser = User.fetchCurrentUser();

        // The invisible-mode icon shows only while the user's "privacyAlmostInvisible" flag is
        // true; otherwise GONE removes it from the layout.
        if (currentUser.getBoolean("privacyAlmostInvisible")) {
            invisibleModeIcon.setVisibility(View.VISIBLE);
        } else {
            invisibleModeIcon.setVisibility(View.GONE);
        }

        ownProfileElementOneSubtitle.setText(String.valueOf(currentUser.getCredit()));

        // The icon and the text both come from the same user, so the popularity badge stays
        // consistent with itself.
        ownProfileElementThreeImage.setImageResource(UiUtils.getPopularityIconRes(currentUser));
        ownProfileElementThreeSubtitle.setText(UiUtils.getPopularityText(currentUser));

        // Badge two has three states, and each one sets its own click target. A user with 0 or 1
        // photos is asked to add photos. A user with 2 or more photos sees the premium offer
        // unless already premium.
        if (currentUser.getPhotos().size() < 2) {

            ownProfileElementTwoImage.setImageResource(R.drawable.ic_badge_add_photos);
            ViewHelper.setText(R.string.photos_needed, ownProfileElementTwoTitle);
            ViewHelper.setText(R.string.add_photos, ownProfileElementTwoSubtitle);

            ownProfileElementTwoClickableArea.setOnClickListener(v -> UiUtils.startActivityOf(getActivity(), UploadsActivity.class));

        } else {

            // A non-premium user with at least two photos is sent to payments with PAYMENT_TYPE
            // "DATOO_PREMIUM", the value the billing handler reads to load subscriptions.
            if (!currentUser.isPremium()) {
                ownProfileElementTwoImage.setImageResource(R.drawable.ic_badge_feature_premium);
                ViewHelper.setText(R.string.datoo_premium, ownProfileElementTwoTitle);
                ViewHelper.setText(R.string.activate, ownProfileElementTwoSubtitle);

                ownProfileElementTwoClickableArea.setOnClickListener(v -> UiUtils.startActivityWithExtra(getActivity(), PaymentsActivity.class, "PAYMENT_TYPE", "DATOO_PREMIUM"));

            } else {
                // A premium user sees the same add-photos image and subtitle but the "get more
                // visits" title, and still goes to uploads.
                ownProfileElementTwoImage.setImageResource(R.drawable.ic_badge_add_photos);
                ViewHelper.setText(R.string.get_more_visits, ownProfileElementTwoTitle);
                ViewHelper.setText(R.string.add_photos, ownProfileElementTwoSubtitle);
                ownProfileElementTwoClickableArea.setOnClickListener(v -> UiUtils.startActivityOf(getActivity(), UploadsActivity.class));
            }
        }

        // The credit badge opens payments with PAYMENT_TYPE "3X_POPULAR", a type other than
        // "DATOO_PREMIUM".
        ownProfileElementOneClickableArea.setOnClickListener(v -> UiUtils.startActivityWithExtra(getActivity(), PaymentsActivity.class, "PAYMENT_TYPE", "3X_POPULAR"));
        ownProfileElementThreeClickableArea.setOnClickListener(v -> UiUtils.startActivityOf(getActivity(), PopularityActivity.class));
        // The promo badge on the right opens uploads, not the popularity screen that badge three
        // opens.
        popularity_promoBadgeRight.setOnClickListener(v -> UiUtils.startActivityOf(getActivity(), UploadsActivity.class));

        // A verified user gets the verified banner with no click listener. Only the unverified
        // branch makes the banner act on a tap.
        if (currentUser.getBoolean("emailVerified")) {
            myProfileBannerImage.setImageResource(R.drawable.ic_badge_feature_verification_verified);
            myProfileBannerBackground.setBackground(Application.getInstance().getResources().getDrawable(R.drawable.notification_background_rounded_with_border_verified));
            ViewHelper.setText(R.string.verified, myProfileBannerText);
            myProfileBannerText.setTextColor(Color.WHITE);
        } else {
            myProfileBannerImage.setImageResource(R.drawable.ic_badge_feature_verification_unverified);
            myProfileBannerBackground.setBackground(Application.getInstance().getResources().getDrawable(R.drawable.notification_background_rounded_with_border_unverified));
            ViewHelper.setText(R.string.verify_account, myProfileBannerText);
            myProfileBannerText.setTextColor(Color.WHITE);

            myProfileBannerBackground.setOnClickListener( v ->{
                // A null or empty email skips the save and shows the "email does not exist" error
                // toast instead.
                if(currentUser.fetchEmail() != null && !currentUser.fetchEmail().isEmpty()) {
                    // The dialog is shown before the save starts, and both outcomes of the save
                    // hide it before showing their toast.
                    UiUtils.showProgressDialog(getActivity(), false);
                    // re-saving the email triggers a new verification mail
                    currentUser.put("email", currentUser.fetchEmail());
                    // A null exception means the save succeeded; any other value shows the generic
                    // error toast.
                    currentUser.saveInBackground(e -> {
                        if (e == null) {
                            UiUtils.hideProgressDialog(getActivity());
                            // requireNonNull throws a NullPointerException if the fragment is no
                            // longer attached when the save finishes.
                            UiUtils.showMessageToast(Objects.requireNonNull(getActivity()), Application.getInstance().getString(R.string.email_verification_sent), false);

                        } else {
                            UiUtils.hideProgressDialog(getActivity());
                            UiUtils.showMessageToast(Objects.requireNonNull(getActivity()), Application.getInstance().getString(R.string.error_ocurred), true);
                        }
                    });
                }else{
                    UiUtils.showMessageToast(Objects.requireNonNull(getActivity()), Application.getInstance().getString(R.string.email_not_exist), true);
                }

            });
        }

        // onResume also calls trackScreen, so the first display of the screen reaches it twice.
        // requireNonNull throws here if no activity is attached.
        Analytics.trackScreen(Objects.requireNonNull(getActivity()));

        // The cast assumes the host is HomeActivity; any other host throws ClassCastException. The
        // "MY_PROFILE" tag goes with the settings and edit-profile icons.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setNavigationBarIcons(R.drawable.ic_navigation_bar_settings, R.drawable.ic_navigation_bar_edit_profile, "MY_PROFILE");

            // The name, the subtitle and the avatar all open the same profile view of the current
            // user, called with true.
            nameAndAgeText.setOnClickListener(v -> MatchActionHelper.showProfile(getActivity(), currentUser, true));

            subtitleText.setOnClickListener(v -> MatchActionHelper.showProfile(getActivity(), currentUser, true));

            avatarView.setOnClickListener(v -> MatchActionHelper.showProfile(getActivity(), currentUser, true));


        }

        // Without this the host would not route menu callbacks here, and the Up item would never
        // reach onOptionsItemSelected.
        setHasOptionsMenu(true);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the action bar's Up button, handled here as a back press. The base
        // result is still returned afterwards.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(Objects.requireNonNull(getActivity()));
        if (currentUser != null) {
            // The background refresh is started without a callback, so the avatar and name below
            // are set from the fields the object holds at this moment.
            currentUser.fetchInBackground();

            UiUtils.loadAvatarCircle(currentUser, avatarView);
            if (currentUser.getBirthday() != null) {
                // The format starts with a space: a user named Ana whose age comes back as 30
                // shows " Ana, 30". Without a birthday only "Ana" is shown, with no space.
                nameAndAgeText.setText(String.format(" %s, %s", currentUser.getName(), UiUtils.getAge(currentUser.getBirthday())));
            } else {
                nameAndAgeText.setText(currentUser.getName());
            }

        }
    }
}
