/*
 * Tests WalletActivity's counters for the signed-in user. The first test seeds tokens, a stream
 * count, a follower counter and a viewer list on the server and adds Follow rows. It expects the
 * seeded values on screen at once, the counted followers later, and that count written back. The
 * second test expects zeros for a fresh user.
 */
package com.ixlero.app.home.live;

import static org.junit.Assert.assertEquals;

import com.ixlero.app.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.messaging.model.User;

@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    @Test
    public void showsTheStatsAndCountsAndSavesTheFollowers() throws Exception {
        User user = Backend.signUp(null);
        // These fields are set with the master key and fetched, so the screen reads them from the
        // current user when it starts.
        Backend.master("PUT", "users/" + user.getObjectId(), "{\"tokens\":12,\"live_stream_counter\":4,"
                + "\"live_followers_counter\":9,\"live_viewers\":[\"a\",\"b\",\"c\"]}");
        user.fetch();
        // REST pointer JSON for each user, used as from_author and to_author.
        String me = "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + user.getObjectId() + "\"}";
        User other = Backend.createUser("{}");
        String them = "{\"__type\":\"Pointer\",\"className\":\"_User\",\"objectId\":\"" + other.getObjectId() + "\"}";
        // Two identical rows go from other to me and one goes the other way; the expected follower
        // count of 2 counts both duplicates and ignores the reverse row.
        Backend.master("POST", "classes/Follow", "{\"from_author\":" + them + ",\"to_author\":" + me + "}");
        Backend.master("POST", "classes/Follow", "{\"from_author\":" + them + ",\"to_author\":" + me + "}");
        Backend.master("POST", "classes/Follow", "{\"from_author\":" + me + ",\"to_author\":" + them + "}");

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals("12", wallet.tokensText.getText().toString());
        // viewersText shows the size of live_viewers, 3 here, while tokens and streams show the
        // stored numbers.
        assertEquals("3", wallet.viewersText.getText().toString());
        assertEquals("4", wallet.streamsText.getText().toString());
        // Followers arrive through an asynchronous query, so the text is polled.
        Backend.await(() -> wallet.followersText.getText().toString().equals("2"));
        Backend.await(() -> {
            // Backend.master throws checked exceptions that the lambda cannot rethrow, so they
            // become AssertionError; the saved live_followers_counter must become 2, replacing the
            // seeded 9.
            try {
                return Backend.master("GET", "users/" + user.getObjectId(), null).getInt("live_followers_counter") == 2;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aNewUserShowsZeros() throws Exception {
        Backend.signUp(null);
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // With no stored values, each counter shows 0 rather than an empty text.
        assertEquals("0", wallet.viewersText.getText().toString());
        assertEquals("0", wallet.tokensText.getText().toString());
        assertEquals("0", wallet.followersText.getText().toString());
    }
}
