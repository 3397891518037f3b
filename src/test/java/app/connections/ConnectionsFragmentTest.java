/*
 * Tests the connections tab of the home screen against a live backend reached through Backend.
 * Connections are created with master-key requests, the tab is opened in a Robolectric
 * HomeActivity, and the fragment's lists and counters are polled with Backend.await until they
 * match. One test covers listing, the spotlight, the filter rows, the counters and a connection
 * that arrives live. The other covers the empty state, the likes row sending plain users to
 * payments and premium users to the liked-you screen, and results that arrive after the fragment
 * is gone.
 */
package app.connections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.encounters.LikedYouActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.parse.ParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import app.messaging.model.Connection;
import app.messaging.model.User;

/** The connections screen, the launcher's second tab. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsFragmentTest {

    /** A connection of the type from one user to another, made on the backend; returns its id. */
    private static String connect(User from, User to, String type, String more) throws Exception {
        // Parse pointer JSON to a _User, left open after the objectId quote so that the id, its
        // closing quote and the brace can be appended. The more argument goes in just before the
        // final brace, so it must be empty or start with a comma.
        String pointer = "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"";
        return Backend.master("POST", "classes/Connections", "{\"fromUser\":" + pointer + from.getObjectId()
                + "\"},\"toUser\":" + pointer + to.getObjectId() + "\"},\"type\":\"" + type + "\"" + more + "}")
                .getString("objectId");
    }

    /**
     * Builds and resumes HomeActivity and selects the tab at index 1. The tab switch lands
     * asynchronously, so the helper waits for a resumed ConnectionsFragment before returning it.
     */
    private static ConnectionsFragment open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.tabs.getTabAt(1).select();
        Backend.await(() -> home.currentFragment instanceof ConnectionsFragment && home.currentFragment.isResumed());
        return (ConnectionsFragment) home.currentFragment;
    }

    /**
     * A set of the listed ids, so neither order nor repeats affect the comparison.
     */
    private static Set<String> shown(ConnectionsFragment fragment) {
        return fragment.connectionItems.stream().map(Connection::getObjectId).collect(Collectors.toSet());
    }

    /**
     * Taps a filter row and waits until the listed ids are exactly the given ones.
     */
    private static void filter(ConnectionsFragment fragment, View row, String... ids) {
        row.performClick();
        Backend.await(() -> shown(fragment).equals(Set.of(ids)));
    }

    @Test
    public void listsFiltersCountsAndLiveConnections() throws Exception {
        User bea = Backend.createUser("{\"name\":\"Bea\"}");
        User me = Backend.signUp(null);
        String chat = connect(bea, me, "MESSAGE", ",\"messageType\":\"CHAT\",\"read\":false");
        String matched = connect(bea, me, "MESSAGE", ",\"messageType\":\"MATCHED\",\"read\":true");
        String favorite = connect(bea, me, "FAVORITE", "");
        String visit = connect(bea, me, "VISITOR", "");

        // Four connections from one user: an unread CHAT message, a read MATCHED message, a
        // FAVORITE and a VISITOR. The await needs all four listed, one spotlight item and a main
        // counter of 2.
        ConnectionsFragment fragment = open();
        Backend.await(() -> shown(fragment).equals(Set.of(chat, matched, favorite, visit))
                && fragment.spotlightItems.size() == 1 && "2".equals(fragment.counterText.getText().toString()));
        // Only the MATCHED message goes to the spotlight, while the chats and favorites counters
        // show one each.
        assertEquals(matched, fragment.spotlightItems.get(0).getObjectId());
        assertEquals("1", fragment.chatsCounterText.getText().toString());
        assertEquals("1", fragment.favoritesCounterText.getText().toString());
        filter(fragment, fragment.chatsLayout, chat);
        // Filtering to chats drops the main counter from 2 to 1.
        assertEquals("1", fragment.counterText.getText().toString());
        filter(fragment, fragment.visitsLayout, visit);
        filter(fragment, fragment.favoritesLayout, favorite);
        // clearFavorites brings back all four, and filtering leaves the per-row counters
        // unchanged.
        filter(fragment, fragment.clearFavorites, chat, matched, favorite, visit);
        assertEquals("1", fragment.chatsCounterText.getText().toString());
        assertEquals("1", fragment.favoritesCounterText.getText().toString());

        // Live: one made before the server holds the screen's subscription is missed; retried.
        String live = null;
        // New connections reach the screen through a live subscription, and one created before the
        // server holds it never arrives. A VISITOR connection is therefore posted up to 10 times,
        // each followed by up to 50 rounds of idling the main looper and sleeping 20 ms, about one
        // second, until a fifth item shows.
        for (int i = 0; i < 10 && fragment.connectionItems.size() < 5; i++) {
            live = connect(bea, me, "VISITOR", "");
            for (int wait = 0; wait < 50 && fragment.connectionItems.size() < 5; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
        // live is reassigned inside the loop, so it is copied into a local the lambda can capture.
        String last = live;
        Backend.await(() -> shown(fragment).contains(last));
    }

    @Test
    public void likesOpenLikedYouForPremiumUsersElsePayments() throws Exception {
        User me = Backend.signUp(null);
        ConnectionsFragment fragment = open();
        // A new user with no connections sees the empty view and the no-connection title.
        Backend.await(() -> fragment.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(fragment.getString(R.string.no_connection_yet), fragment.titleText.getText().toString());

        // Without premium, the likes row starts PaymentsActivity with the premium type extra.
        fragment.likesLayout.performClick();
        Intent payments = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(PaymentsActivity.class.getName(), payments.getComponent().getClassName());
        assertEquals("DATOO_PREMIUM_LIKED", payments.getStringExtra("PREMIUM_TYPE"));

        // Once premium_lifetime is set on the server and the local user is refetched, the same tap
        // opens LikedYouActivity.
        Backend.master("PUT", "users/" + me.getObjectId(), "{\"premium_lifetime\":true}");
        me.fetch();
        fragment.likesLayout.performClick();
        assertEquals(LikedYouActivity.class.getName(),
                shadowOf(fragment.getActivity()).getNextStartedActivity().getComponent().getClassName());

        // Results that come back after the screen is left are dropped.
        ((HomeActivity) fragment.getActivity()).tabs.getTabAt(0).select();
        // After the tab change the fragment is detached. Each result callback is then called with
        // an empty list and with a failure, and the test passes as long as none of them throws.
        Backend.await(() -> !fragment.isAdded());
        ParseException down = new ParseException(ParseException.CONNECTION_FAILED, "down");
        fragment.onVisitorsResult(true, List.of(), null);
        fragment.onVisitorsResult(true, null, down);
        fragment.onFavoritesResult(true, List.of(), null);
        fragment.onFavoritesResult(true, null, down);
        fragment.onOnlineResult(List.of(), null);
        fragment.onOnlineResult(null, down);
    }
}
