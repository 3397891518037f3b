/*
 * Tests the live tab in HomeActivity and in LiveStreamingActivity against the backend. Users,
 * streams, follows and gifts are made with master-key requests, and screens are built under
 * Robolectric. State is read from screen fields and from the server through get, with
 * Backend.await polling until both settle. The public static helpers are shared with the nearby
 * tests. Each test that puts a stream on air sets streaming to false at its end.
 */
package app.live.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.live.LiveActivity;
import com.ixlero.app.home.live.LiveStreamingActivity;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.messaging.model.User;

/**
 * Live broadcasts in HomeActivity (popular, nearby and following streams, gender filter, go live)
 * and LiveStreamingActivity (going live, the streams lists, following the author, gifts). The
 * static helpers serve the nearby tests too.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastFragmentTest {
    /** A master-key GET that await's conditions can call. */
    public static JSONObject get(String path) {
        // Any exception is wrapped in an unchecked AssertionError, so the call fits inside an
        // await condition and still fails the test.
        try {
            return Backend.master("GET", path, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static String ptr(User user) {
        return "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}";
    }

    /** A stream on air by the author; returns its id. */
    public static String streamOf(User author) throws Exception {
        // Only streaming and author are sent, and the server assigns the id that is returned.
        return Backend.master("POST", "classes/LiveStream", "{\"streaming\":true,\"author\":" + ptr(author) + "}")
                .getString("objectId");
    }

    /** A user whom the lists may show (placed, with photos and birthday), with the fields given. */
    public static User listed(double lat, double lng, String fields) throws Exception {
        // fields follows a comma, so it must hold one or more key-value pairs. Every listed user
        // has a fixed 1990 birthday, an empty photos array and hasGeopoint set.
        return Backend.createUser("{\"name\":\"A\",\"hasGeopoint\":true,\"photos\":[],\"birthday\":{\"__type\":\"Date\","
                + "\"iso\":\"1990-01-01T00:00:00.000Z\"},\"geopoint\":{\"__type\":\"GeoPoint\",\"latitude\":" + lat
                + ",\"longitude\":" + lng + "}," + fields + "}");
    }

    /** The home screen's fragment of the class, once one other than before is resumed. */
    public static <T extends Fragment> T shown(HomeActivity home, Class<T> screen, Object before) {
        // before lets a caller wait for a fragment that replaces the one it holds, for instance
        // after a filter is applied. With null, any resumed fragment of the class is accepted.
        Backend.await(() -> screen.isInstance(home.currentFragment) && home.currentFragment != before
                && home.currentFragment.isResumed());
        return screen.cast(home.currentFragment);
    }

    public static Set<String> ids(List<? extends ParseObject> objects) {
        return objects.stream().map(ParseObject::getObjectId).collect(Collectors.toSet());
    }

    @Test
    public void listsStreamsByTabAndGenderAndGoesLive() throws Exception {
        // A random spot with latitude in (−60, −50] and longitude in [−140, −120), shared by the
        // signed-in user and the nearby authors.
        double lat = -50 - Math.random() * 10, lng = -140 + Math.random() * 20;
        User me = Backend.signUp(null);
        me.put("geopoint", new ParseGeoPoint(lat, lng));
        me.save();
        // Three authors, each with one stream on air: a man one degree east, a woman one degree
        // west and a woman 30 degrees north. The user follows only the man.
        User man = listed(lat, lng + 1, "\"gender\":\"male\",\"live_stream_counter\":1");
        String m = streamOf(man), w = streamOf(listed(lat, lng - 1, "\"gender\":\"female\",\"live_stream_counter\":1"));
        String far = streamOf(listed(lat + 30, lng, "\"gender\":\"female\",\"live_stream_counter\":1"));
        Backend.master("POST", "classes/Follow", "{\"from_author\":" + ptr(me) + ",\"to_author\":" + ptr(man) + "}");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabs.getTabAt(2).select();
        // Tab 2 is the live fragment. Other streams may be listed as well, hence containsAll.
        LiveBroadcastFragment all = shown(home, LiveBroadcastFragment.class, null);
        Backend.await(() -> ids(all.streams).containsAll(Set.of(m, w, far)));

        // Applying the female filter replaces the fragment with a new one. The new one lists both
        // women's streams but not the man's, and prefGender is saved as female on the server.
        home.rightIcon.performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ((RadioGroup) filter.findViewById(R.id.filter_gender_group)).check(R.id.radio_female);
        filter.findViewById(R.id.filter_apply).performClick();
        LiveBroadcastFragment women = shown(home, LiveBroadcastFragment.class, all);
        Backend.await(() -> ids(women.streams).containsAll(Set.of(w, far)) && !ids(women.streams).contains(m));
        Backend.await(() -> "female".equals(get("users/" + me.getObjectId()).optString("prefGender")));

        // Tab 1 lists only nearby streams, so it has the near woman but not the far one. Tab 2
        // lists only followed authors, so it shows exactly the man's stream despite the female
        // filter.
        women.tabLayout.getTabAt(1).select();
        Backend.await(() -> ids(women.streams).contains(w) && !ids(women.streams).contains(far));
        women.tabLayout.getTabAt(2).select();
        Backend.await(() -> ids(women.streams).equals(Set.of(m)));

        women.getView().findViewById(R.id.streamingList_goLiveButton).performClick();
        assertEquals(LiveActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Takes all three streams off air.
        for (String id : new String[] {m, w, far}) {
            Backend.master("PUT", "classes/LiveStream/" + id, "{\"streaming\":false}");
        }
    }

    @Test
    public void errorsShowTheirMessageAndAnInvalidSessionGoesToWelcome() throws Exception {
        User me = Backend.signUp(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabs.getTabAt(2).select();
        LiveBroadcastFragment live = shown(home, LiveBroadcastFragment.class, null);
        // A connection failure puts the no-internet text in the title.
        live.onFavoritesFound(null, new ParseException(ParseException.CONNECTION_FAILED, "down"));
        assertEquals(home.getString(R.string.not_internet_connection), live.titleText.getText().toString());
        // The grid is told each time its streams are cleared: on a tab change and on an empty result.
        int[] changes = {0};
        live.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Changing tab clears the streams once, and an empty favorites result clears them again.
        live.tabLayout.getTabAt(2).select();
        assertEquals(1, changes[0]);
        live.onFavoritesFound(List.of(), null);
        assertEquals(2, changes[0]);

        // Once the session has ended on the server, the next load makes home finish, opens
        // WelcomeActivity and leaves no current user.
        Backend.endSession(me);
        live.tabLayout.getTabAt(0).select();
        Backend.await(home::isFinishing);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(ParseUser.getCurrentUser());
    }

    /** LiveStreamingActivity: 1 goes live, 2 watches the stream given. */
    static ActivityController<LiveStreamingActivity> open(int type, String streamId) {
        // Type 1 goes live with a null stream id, and type 2 watches the given stream.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveStreamingActivity.class)
                .putExtra("LIVE_STREAMING_TYPE", type).putExtra("live_stream_id", streamId);
        return Robolectric.buildActivity(LiveStreamingActivity.class, intent).setup();
    }

    /** The text of the app's toast (a view of its own), once one is shown; forgets it. */
    static String toast() {
        // Resets afterwards, so a later call waits for a new toast.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
        ShadowToast.reset();
        return text;
    }

    @Test
    public void goesLiveListsStreamsAndEndsTheStream() throws Exception {
        User me = Backend.signUp(null);
        User star = Backend.createUser("{\"name\":\"Star\"}");
        String theirs = streamOf(star);
        Backend.master("POST", "classes/Follow", "{\"from_author\":" + ptr(me) + ",\"to_author\":" + ptr(star) + "}");
        ActivityController<LiveStreamingActivity> live = open(1, null);
        LiveStreamingActivity screen = live.get();
        // Going live creates the user's stream. The await waits for its id and for both lists to
        // fill: the followed author's stream comes first among following, and the user's own
        // stream is left out of the streams list.
        Backend.await(() -> screen.liveStream.getObjectId() != null && !screen.streams.isEmpty()
                && !screen.followingStreams.isEmpty());
        String mine = screen.liveStream.getObjectId();
        assertEquals(theirs, screen.followingStreams.get(0).getObjectId());
        assertEquals(View.VISIBLE, screen.followingSection.getVisibility());
        assertFalse(ids(screen.streams).contains(mine));
        assertTrue(get("classes/LiveStream/" + mine).getBoolean("streaming"));
        // The user's live_stream_counter is 1 on the server, and the new stream is marked
        // streaming there.
        assertEquals(1, get("users/" + me.getObjectId()).getInt("live_stream_counter"));

        // Destroying the activity takes the stream off air. A viewer opened on it afterwards
        // finishes with the live_stream_ended toast.
        live.pause().stop().destroy();
        Backend.await(() -> !get("classes/LiveStream/" + mine).optBoolean("streaming"));
        LiveStreamingActivity ended = open(2, mine).get();
        Backend.await(ended::isFinishing);
        assertEquals(ended.getString(R.string.live_stream_ended), toast());
        Backend.master("PUT", "classes/LiveStream/" + theirs, "{\"streaming\":false}");
    }

    @Test
    public void followsTheAuthorAndSendsGiftsWhileCreditsLast() throws Exception {
        User me = Backend.signUp(null);
        // With credit 30 and a gift costing 23, the first send succeeds and leaves 7. The second
        // is refused because 7 is less than 23, and the author ends with 23 tokens.
        Backend.master("PUT", "users/" + me.getObjectId(), "{\"credit\":30}");
        User star = Backend.createUser("{\"name\":\"Star\"}");
        String stream = streamOf(star);
        Backend.master("POST", "classes/Gift", "{\"Credits\":23}");
        LiveStreamingActivity screen = open(2, stream).get();
        String follow = String.format(screen.getString(R.string.follow_user), "Star");
        // The button shows the author's name only once the author has been fetched.
        Backend.await(() -> follow.equals(screen.followButton.getText().toString()));
        screen.followButton.performClick();
        // After the tap the button is disabled and reads following, and exactly one Follow row
        // matches on the server.
        Backend.await(() -> !screen.followButton.isEnabled());
        assertEquals(String.format(screen.getString(R.string.follow_user_following), "Star"),
                screen.followButton.getText().toString());
        assertEquals(1, get("classes/Follow?where=" + URLEncoder.encode("{\"from_author\":" + ptr(me) + ",\"to_author\":"
                + ptr(star) + "}", "UTF-8")).getJSONArray("results").length());

        // The gift row is found by its label, not by its position in the dialog's list.
        String label = screen.getString(R.string.live_gift_item, 23);
        for (String expected : new String[] {screen.getString(R.string.live_gift_sent, 23), "Not enough credits for this gift"}) {
            ShadowDialog.reset();
            screen.giftButton.performClick();
            Backend.await(() -> ShadowDialog.getLatestDialog() != null);
            ListView gifts = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            int item = 0;
            while (!label.equals(gifts.getAdapter().getItem(item).toString())) {
                item++;
            }
            // The row is clicked with a null view, which the item click allows.
            gifts.performItemClick(null, item, item);
            assertEquals(expected, toast());
        }
        assertEquals(7, get("users/" + me.getObjectId()).getInt("credit"));
        assertEquals(23, get("users/" + star.getObjectId()).getInt("tokens"));
        // Takes the author's stream off air.
        Backend.master("PUT", "classes/LiveStream/" + stream, "{\"streaming\":false}");
    }
}
