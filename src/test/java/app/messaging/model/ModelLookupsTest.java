/*
 * Checks that the static look-ups of Connection, Like and Follow report their outcome to one
 * shared listener, by comparing short strings the listener records. Each test signs up a fresh
 * user and creates a second one. It then asks each look-up before any rows exist, saves matching
 * rows and asks again. Finally it deletes the signed-in session, so the same look-ups report the
 * backend's error code instead. Outcomes.of is the single entry point: it clears the record, runs
 * one look-up and waits on the main looper for its first callback.
 */
package app.messaging.model;

import static org.junit.Assert.assertEquals;

import com.ixlero.app.Backend;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The look-ups of Connection, Like and Follow hand found, none (101) and error outcomes
 * to their listeners; the error is a session that the backend no longer knows (209).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelLookupsTest {
    /**
     * One object serves as every listener the look-ups take, writing each callback as a string
     * into one shared list. onResult and onFollowChanged write the same "found" form, so
     * Connection, Like and Follow results compare alike.
     */
    static class Outcomes implements Connection.ReadStatusListener, Connection.FavoriteListener,
            Like.ResultListener, Like.LikeListener, Follow.FollowListener {
        final List<String> seen = new ArrayList<>();

        public void onError(ParseException e) { seen.add("error " + e.getCode()); }
        public void onResult(boolean found) { seen.add("found " + found); }
        public void onFavorite(Connection connection) { seen.add("favorite"); }
        public void onNoFavorite() { seen.add("no favorite"); }
        /**
         * This onError variant adds the user's id, so a failing findLikeFrom reads "error 209"
         * followed by the other user's id rather than the plain form.
         */
        public void onError(User user, ParseException e) { seen.add("error " + e.getCode() + " " + user.getObjectId()); }
        public void onLike(User user, Like like) { seen.add("like " + like.getFromUser().getObjectId()); }
        public void onNoLike(User user) { seen.add("no like " + user.getObjectId()); }
        public void onFollowChanged(boolean following) { seen.add("found " + following); }
        public void onFollowError(ParseException e) { seen.add("error " + e.getCode()); }

        /** The one outcome that a look-up reports. */
        String of(Runnable lookUp) {
            // Clearing first keeps an outcome from an earlier look-up from being returned for this
            // one.
            seen.clear();
            lookUp.run();
            // Backend.await idles the main looper, where Parse delivers callbacks, until a
            // callback has landed or 20 seconds pass. Only the first entry is returned, so a later
            // extra callback goes unchecked.
            Backend.await(() -> !seen.isEmpty());
            return seen.get(0);
        }
    }

    private final Outcomes out = new Outcomes();
    private User me;
    private User other;

    private void users() throws Exception {
        me = Backend.signUp(null);
        other = Backend.createUser("{}");
    }

    /** Saves a row with the keys and values given in pairs. */
    private static void save(ParseObject row, Object... pairs) throws ParseException {
        // Pairs are read as key then value. An odd count fails on the last key, and a key that is
        // not a String fails the cast.
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        row.save();
    }

    @Test
    public void connectionLookUps() throws Exception {
        users();
        assertEquals("found false", out.of(() -> Connection.findConnection(other, out)));
        assertEquals("no favorite", out.of(() -> Connection.findFavorite(other, out)));
        // A message connection counts in either direction; a favorite only from the current user.
        save(new Connection(), "fromUser", other, "toUser", me, "type", "MESSAGE");
        save(new Connection(), "fromUser", other, "toUser", me, "type", "FAVORITE");
        assertEquals("found true", out.of(() -> Connection.findConnection(other, out)));
        assertEquals("no favorite", out.of(() -> Connection.findFavorite(other, out)));
        save(new Connection(), "fromUser", me, "toUser", other, "type", "FAVORITE");
        assertEquals("favorite", out.of(() -> Connection.findFavorite(other, out)));
        // Deleting the first session the signed-in user can query makes its token unknown to the
        // backend, which the following look-ups report as 209.
        ParseSession.getQuery().getFirst().delete();
        assertEquals("error 209", out.of(() -> Connection.findConnection(other, out)));
        assertEquals("error 209", out.of(() -> Connection.findFavorite(other, out)));
    }

    @Test
    public void likeLookUps() throws Exception {
        users();
        String id = other.getObjectId();
        assertEquals("found false", out.of(() -> Like.findLike(other, out)));
        // With no rows yet, findLike answers false, and findLikeFrom names the other user in its
        // none outcome.
        assertEquals("no like " + id, out.of(() -> Like.findLikeFrom(other, out)));
        // The like from me to other satisfies findLike but not findLikeFrom, which needs the
        // reverse row that is saved next.
        save(new Like(), "from_user", me, "to_user", other);
        assertEquals("found true", out.of(() -> Like.findLike(other, out)));
        save(new Like(), "from_user", other, "to_user", me);
        assertEquals("like " + id, out.of(() -> Like.findLikeFrom(other, out)));
        ParseSession.getQuery().getFirst().delete();
        assertEquals("error 209", out.of(() -> Like.findLike(other, out)));
        assertEquals("error 209 " + id, out.of(() -> Like.findLikeFrom(other, out)));
    }

    @Test
    public void followLookUps() throws Exception {
        users();
        assertEquals("found false", out.of(() -> Follow.findFollow(other, out)));
        // Follow rows use from_author and to_author, unlike the from_user and to_user keys of
        // Like.
        save(new Follow(), "from_author", me, "to_author", other);
        assertEquals("found true", out.of(() -> Follow.findFollow(other, out)));
        ParseSession.getQuery().getFirst().delete();
        assertEquals("error 209", out.of(() -> Follow.findFollow(other, out)));
    }
}
