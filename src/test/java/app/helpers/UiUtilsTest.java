/*
 * Tests UiUtils both through the own-profile screen and directly: the age and popularity text and
 * icon, the words for coded profile fields and their fallbacks, the progress dialog, the coloured
 * message toasts, and the press-twice exit on HomeActivity.
 */
package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.home.profile.ui.MyProfileFragment;
import app.messaging.model.User;

/** The texts UiUtils makes from a user, its progress dialog, toasts and press-twice exit. */
@RunWith(RobolectricTestRunner.class)
public class UiUtilsTest {

    /**
     * Local midnight of the day 30 years ago, moved by the given days. With −10 the person turned
     * 30 ten days ago; with +10 they turn 30 in ten days and so are still 29.
     */
    private static Date bornThirtyYearsAgoPlus(int days) {
        LocalDate day = LocalDate.now().minusYears(30).plusDays(days);
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The app's toast has a view of its own, so its text is read from that view's message
     * TextView.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void profileShowsAgeAndPopularityAndBackTwiceExits() throws Exception {
        User user = Backend.signUp(null);
        user.put("name", "Alex");
        // A birthday ten days past the 30th gives age 30, and popularity 3 gives High with the
        // high icon.
        user.put("birthday", bornThirtyYearsAgoPlus(-10));
        user.put("popularity", 3);
        user.put("city", "Lyon");
        user.put("profile_sexuality", "ST");
        user.put("profile_kids", "SY");
        user.put("gender", "male");
        user.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.await(() -> home.currentFragment instanceof MyProfileFragment && home.currentFragment.isResumed());
        MyProfileFragment profile = (MyProfileFragment) home.currentFragment;
        // The name and age are joined by a comma, with a leading space.
        assertEquals(" Alex, 30", profile.nameAndAgeText.getText().toString());
        assertEquals("High", profile.ownProfileElementThreeSubtitle.getText().toString());
        assertEquals(R.drawable.ic_popularity_high, shadowOf(profile.ownProfileElementThreeImage.getDrawable()).getCreatedFromResId());

        User saved = User.queryUsers().get(user.getObjectId());
        // The codes become words, ST as Straight, SY as Someday and male as Male, read from the
        // copy of the user fetched through queryUsers.
        assertEquals("Lyon Straight Someday Male", UiUtils.getCityName(saved) + " " + UiUtils.getSexualOrientationText(saved)
                + " " + UiUtils.getKidsText(saved) + " " + UiUtils.getGenderText(saved));

        // The first back press only shows the toast.
        home.onBackPressed();
        assertEquals("Press back again to exit", toast());
        // Two seconds later the first press no longer counts.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Lets the timer started by the last press run out as well.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void fallbacksForCityAgePopularityAndCodes() {
        User user = new User();
        // From "null, Paris" the literal null part is dropped, leaving " Paris" with its leading
        // space. With no location at all the city is empty.
        user.put("location", "null, Paris");
        assertEquals(" Paris", UiUtils.getCityName(user));
        user.remove("location");
        assertEquals("", UiUtils.getCityName(user));
        // A birthday ten days short of 30 years gives 29.
        assertEquals(29, UiUtils.getAge(bornThirtyYearsAgoPlus(10)));
        // A user with no popularity gets the lowest text and the lowest icon.
        assertEquals("Very low", UiUtils.getPopularityText(user));
        assertEquals(R.drawable.ic_popularity_lowest, UiUtils.getPopularityIconRes(user));
        // An unknown smoking code falls back to No answer.
        user.put("profile_smoking", "XX");
        assertEquals("No answer", UiUtils.getSmokingText(user));
    }

    @Test
    public void progressDialogAndToastsByOutcome() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UiUtils.showProgressDialog(activity, false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Hiding the dialog also leaves the static progressLayout gone.
        UiUtils.hideProgressDialog(activity);
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, UiUtils.progressLayout.getVisibility());

        // Both outcomes show the text as given, on a green_600 card for success and a red_600 card
        // for an error.
        for (boolean error : new boolean[]{false, true}) {
            UiUtils.showMessageToast(activity, "Done " + error, error);
            assertEquals("Done " + error, toast());
            CardView card = ShadowToast.getLatestToast().getView().findViewById(R.id.parent_view);
            assertEquals(activity.getColor(error ? R.color.red_600 : R.color.green_600), card.getCardBackgroundColor().getDefaultColor());
        }
    }
}
