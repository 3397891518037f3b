/*
 * Tests the own-profile tab. Fields are set on the server with the master key, the local user is
 * refetched, and a new HomeActivity shows MyProfileFragment, whose tiles, banner and taps are then
 * checked. The tests cover the credit and popularity tiles, the verify banner (sending mail,
 * reporting a missing email, showing verified, or failing on a refused save) and the photo tile by
 * photo count and premium.
 */
package app.home.profile.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.home.popularity.PopularityActivity;
import com.ixlero.app.home.uploads.UploadsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.messaging.model.User;

/** The own profile screen, the launcher's first tab. */
@RunWith(RobolectricTestRunner.class)
public class MyProfileFragmentTest {

    /** The profile screen of the signed-in user, once the fields given are set on the backend. */
    private static MyProfileFragment open(User user, String fields) throws Exception {
        // The server is written first and then fetched, so the user that the screen reads already
        // holds the fields when the activity is built.
        Backend.master("PUT", "users/" + user.getObjectId(), fields);
        user.fetch();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for any resumed fragment and casts it, which depends on the profile being the tab
        // that shows first.
        Backend.await(() -> home.currentFragment != null && home.currentFragment.isResumed());
        return (MyProfileFragment) home.currentFragment;
    }

    /**
     * Taps the view and returns the started class name plus its PAYMENT_TYPE extra, or "null" when
     * that extra is absent.
     */
    private static String opened(MyProfileFragment profile, View view) {
        view.performClick();
        Intent intent = shadowOf(profile.getActivity()).getNextStartedActivity();
        return intent.getComponent().getClassName() + " " + intent.getStringExtra("PAYMENT_TYPE");
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Taps the verify banner and returns the toast's text once it shows. */
    private static String verify(MyProfileFragment profile) {
        // Clears earlier toasts, so the await only sees the toast from this tap.
        ShadowToast.reset();
        profile.myProfileBannerBackground.performClick();
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.message));
    }

    @Test
    public void showsCreditAndPopularityAndSendsTheVerificationMail() throws Exception {
        User user = Backend.signUp("me@example.com");
        // Credit 7 shows as-is, and popularity 3 uses popularity_hight. An unverified user with an
        // email sees verify_account.
        MyProfileFragment profile = open(user, "{\"credit\":7,\"popularity\":3}");
        assertEquals("7", text(profile.ownProfileElementOneSubtitle));
        assertEquals(profile.getString(R.string.popularity_hight), text(profile.ownProfileElementThreeSubtitle));
        assertEquals(profile.getString(R.string.verify_account), text(profile.myProfileBannerText));
        // The backend mailbox for the address must gain exactly one mail from the tap.
        int mails = Backend.mails(user.getEmail()).size();
        assertEquals(profile.getString(R.string.email_verification_sent), verify(profile));
        assertEquals(mails + 1, Backend.mails(user.getEmail()).size());

        // The credit tile opens payments with 3X_POPULAR, and the popularity tile opens
        // PopularityActivity with no type.
        assertEquals(PaymentsActivity.class.getName() + " 3X_POPULAR", opened(profile, profile.ownProfileElementOneClickableArea));
        assertEquals(PopularityActivity.class.getName() + " null", opened(profile, profile.ownProfileElementThreeClickableArea));

        // A save the backend refuses (the user may no longer write itself) ends in the error notice.
        Backend.master("PUT", "users/" + user.getObjectId(), "{\"ACL\":{\"*\":{\"read\":true}}}");
        assertEquals(profile.getString(R.string.error_ocurred), verify(profile));
    }

    @Test
    public void bannerWithoutEmailOrVerified() throws Exception {
        User user = Backend.signUp(null);
        MyProfileFragment profile = open(user, "{}");
        // With no email the tap reports email_not_exist. Once emailVerified is set, the banner
        // reads verified.
        assertEquals(profile.getString(R.string.email_not_exist), verify(profile));
        profile = open(user, "{\"emailVerified\":true}");
        assertEquals(profile.getString(R.string.verified), text(profile.myProfileBannerText));
    }

    @Test
    public void photoTileAsksForPhotosOrOffersPremium() throws Exception {
        // A Parse File entry. Only the number of these entries matters to the tile.
        String photo = "{\"__type\":\"File\",\"name\":\"p.jpg\",\"url\":\"http://127.0.0.1:1337/p.jpg\"}";
        User user = Backend.signUp(null);
        // With one photo the tile asks for photos and opens UploadsActivity; with two it offers
        // premium and opens payments with DATOO_PREMIUM.
        MyProfileFragment profile = open(user, "{\"photos\":[" + photo + "]}");
        assertEquals(profile.getString(R.string.photos_needed), text(profile.ownProfileElementTwoTitle));
        assertEquals(UploadsActivity.class.getName() + " null", opened(profile, profile.ownProfileElementTwoClickableArea));

        profile = open(user, "{\"photos\":[" + photo + "," + photo + "]}");
        assertEquals(profile.getString(R.string.datoo_premium), text(profile.ownProfileElementTwoTitle));
        assertEquals(PaymentsActivity.class.getName() + " DATOO_PREMIUM", opened(profile, profile.ownProfileElementTwoClickableArea));

        // This PUT only adds premium_lifetime, so the two photos stay. A premium user gets the
        // more-visits title, and the tile opens uploads again.
        profile = open(user, "{\"premium_lifetime\":true}");
        assertEquals(profile.getString(R.string.get_more_visits), text(profile.ownProfileElementTwoTitle));
        assertEquals(UploadsActivity.class.getName() + " null", opened(profile, profile.ownProfileElementTwoClickableArea));
    }
}
