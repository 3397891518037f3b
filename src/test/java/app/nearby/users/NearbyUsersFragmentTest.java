/*
 * Drives the nearby-users screen of HomeActivity and the manual location screen against the
 * running backend, and checks what each saves there. Test users come from the person helper with a
 * random gender per test. me() gives the signed-in user that preferred gender and an age window,
 * so the listed set can be compared exactly. Results are read back as raw backend JSON through
 * get, and waits go through Backend.await because answers arrive on the main looper. The Places
 * shadow replaces the platform geocoder for the last test only, returning whatever list the test
 * stores in its static field.
 */
package app.nearby.users;

import static app.live.broadcast.LiveBroadcastFragmentTest.get;
import static app.live.broadcast.LiveBroadcastFragmentTest.ids;
import static app.live.broadcast.LiveBroadcastFragmentTest.listed;
import static app.live.broadcast.LiveBroadcastFragmentTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.nearby.ManualLocationActivity;
import com.ixlero.app.modules.rangeBarView.RangeSeekBar;
import com.parse.ParseGeoPoint;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import app.messaging.model.User;

/**
 * Nearby users in HomeActivity (each test's users get a gender of their own, so that only they are
 * listed) and the manual location screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyUsersFragmentTest {
    /**
     * Gender and age go first and more is appended verbatim, so more must start with a comma. Only
     * the new user's id is returned.
     */
    static String person(String gender, int age, String more) throws Exception {
        return listed(10, 10, "\"gender\":\"" + gender + "\",\"age\":" + age + more).getObjectId();
    }

    /**
     * The preferences set here are not saved; each caller saves after adding what it needs, such
     * as a geopoint.
     */
    static User me(String gender) throws Exception {
        User me = Backend.signUp(null);
        me.put("prefGender", gender);
        me.setPrefMinAge(25);
        me.setPrefMaxAge(35);
        return me;
    }

    @Test
    public void listsUsersByFiltersWithSpotlightAndFilterPopup() throws Exception {
        // Of the four people, only match and spot have gender g and an age of 30, inside 25 to 35.
        // The 40-year-old falls outside the age window, and the last person has a different
        // gender, so the list must be exactly {match, spot}.
        String g = "g" + UUID.randomUUID();
        String match = person(g, 30, "");
        // spot carries a getMoreVisits date far in the future, and the test expects that to place
        // it among the spotlight users as well.
        String spot = person(g, 30, ",\"getMoreVisits\":{\"__type\":\"Date\",\"iso\":\"2099-01-01T00:00:00.000Z\"}");
        person(g, 40, "");
        person(g + "x", 30, "");
        User me = me(g);
        me.put("geopoint", new ParseGeoPoint(11, 11));
        me.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabs.getTabAt(3).select();
        NearbyUsersFragment nearby = shown(home, NearbyUsersFragment.class, null);
        Backend.await(() -> ids(nearby.users).equals(Set.of(match, spot)));
        Backend.await(() -> ids(nearby.spotlightUsers).contains(spot));
        // The first spotlight entry is the very User object that is signed in, not an equal copy.
        assertSame(me, nearby.spotlightUsers.get(0));

        home.rightIcon.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((RadioGroup) filter.findViewById(R.id.filter_status_group)).check(R.id.radio_filter_online);
        ((RadioGroup) filter.findViewById(R.id.filter_gender_group)).check(R.id.radio_male);
        ((RangeSeekBar) filter.findViewById(R.id.filter_age_range)).setProgress(20.7f, 50f);
        // The lower thumb at 20.7 is shown as 20, not rounded up to 21, and that same 20 is what
        // gets saved as prefMinAge.
        assertEquals("20 - 50", ((TextView) filter.findViewById(R.id.filter_age_text)).getText().toString());
        filter.findViewById(R.id.filter_apply).performClick();
        shown(home, NearbyUsersFragment.class, nearby);
        // Filter choices reach the backend asynchronously, so the raw user record is polled until
        // all four fields match.
        Backend.await(() -> {
            JSONObject saved = get("users/" + me.getObjectId());
            return "online".equals(saved.optString("prefStatus")) && "male".equals(saved.optString("prefGender"))
                    && saved.optInt("prefMinAge") == 20 && saved.optInt("prefMaxAge") == 50;
        });

        home.rightIcon.performClick();
        // The filter's location entry only starts the manual location screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.filter_location).performClick();
        assertEquals(ManualLocationActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutLocationAsksPermissionThenSavesTheDevicesPosition() throws Exception {
        String g = "g" + UUID.randomUUID();
        String match = person(g, 30, "");
        User me = me(g);
        me.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabs.getTabAt(3).select();
        NearbyUsersFragment nearby = shown(home, NearbyUsersFragment.class, null);
        // A user with no geopoint sees the not-found title, and the screen asks for location
        // permission at once.
        assertEquals(home.getString(R.string.loca_n_found), nearby.titleText.getText().toString());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request is answered with two denials, one for each permission asked, which switches
        // the title to the permission alert.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.permission_alert), nearby.titleText.getText().toString());

        // With prefLocationType true and both permissions granted, the refreshed screen takes the
        // device's last known GPS fix, saves it as the user's geopoint (longitude 13) and lists
        // match.
        me.setPrefLocationType(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location device = new Location(LocationManager.GPS_PROVIDER);
        device.setLatitude(12);
        device.setLongitude(13);
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, device);
        home.refreshContent();
        NearbyUsersFragment again = shown(home, NearbyUsersFragment.class, nearby);
        Backend.await(() -> ids(again.users).equals(Set.of(match)));
        JSONObject point = get("users/" + me.getObjectId()).getJSONObject("geopoint");
        assertEquals(13, point.getDouble("longitude"), 0.001);
    }

    /** A geocoder that finds the addresses the test sets, for any name or position. */
    @Implements(Geocoder.class)
    public static class Places {
        /**
         * Because this field is static, every Geocoder instance the activity creates shares it, so
         * it is set before the screen is built.
         */
        static List<Address> found;

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return found;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            return found;
        }
    }

    @Test
    @Config(shadows = Places.class)
    public void manualLocationSavesThePlaceSelectedOrTheDevicesLocation() throws Exception {
        User me = Backend.signUp(null);
        Address place = new Address(Locale.US);
        place.setLatitude(-33.5);
        place.setLongitude(-70.5);
        place.setLocality("Santiago");
        place.setCountryName("Chile");
        place.setAddressLine(0, "Centro, Santiago");
        Places.found = List.of(place);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ManualLocationActivity screen = Robolectric.buildActivity(ManualLocationActivity.class).setup().get();
        screen.findViewById(R.id.manualLocation_device).performClick();
        // Permissions are granted but no last known location is set yet, and in that state the
        // device button ends in the generic error toast.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(screen.getString(R.string.error_ocurred),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());

        ((EditText) screen.findViewById(R.id.manualLocation_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = screen.findViewById(R.id.manualLocation_places);
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("Centro, Santiago", ((TextView) list.getChildAt(0).findViewById(R.id.place_address)).getText().toString());
        // A place chosen from the search list is saved by its address line, with its own
        // coordinates and prefLocationType false.
        list.getChildAt(0).performClick();
        Backend.await(screen::isFinishing);
        JSONObject user = get("users/" + me.getObjectId());
        assertEquals("Centro, Santiago", user.getString("location"));
        assertEquals(-70.5, user.getJSONObject("geopoint").getDouble("longitude"), 0.001);
        assertFalse(user.getBoolean("prefLocationType"));

        // A second screen, now given a GPS fix, saves the fix's longitude of -71.6 but names it
        // "Santiago, Chile" from the geocoded locality and country, and sets prefLocationType
        // true.
        ManualLocationActivity device = Robolectric.buildActivity(ManualLocationActivity.class).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(-71.6);
        shadowOf((LocationManager) device.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        device.findViewById(R.id.manualLocation_device).performClick();
        Backend.await(device::isFinishing);
        user = get("users/" + me.getObjectId());
        assertEquals("Santiago, Chile", user.getString("location"));
        assertEquals(-71.6, user.getJSONObject("geopoint").getDouble("longitude"), 0.001);
        assertEquals(true, user.getBoolean("prefLocationType"));
    }
}
