/*
 * Wraps the Parse "_User" class with typed accessors over its stored keys. Getters read local
 * fields and substitute defaults (empty string, "all", "both", fixed ages) when a value is
 * missing. Email, first name, name, installation and last-online first run a blocking
 * fetchIfNeeded, so an unfetched pointer still yields data. Setters only stage changes on this
 * object through put, increment, remove or addAllUnique, and nothing here saves them, so a caller
 * must save the user for changes to reach the server. fetchCurrentUser and queryUsers are the
 * static ways to obtain instances.
 */
package app.messaging.model;

import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseInstallation;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import com.ixlero.app.logging.LogTags;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@ParseClassName("_User")
public class User extends ParseUser {
    /**
     * Starts a background fetch of the cached session user but does not wait for it, so the
     * returned object may still carry stale or unfetched fields. getCurrentUser returns null when
     * nobody is logged in, and then no fetch is started.
     */
    public static User fetchCurrentUser() {
        User user = (User)User.getCurrentUser();
        if (user != null) {
            user.fetchIfNeededInBackground();
        }
        return (User) User.getCurrentUser();
    }

    public static ParseQuery<User> queryUsers() {
        return new ParseQuery<>(User.class);
    }

    public boolean isPrefLocationType() {
        return getBoolean("prefLocationType");
    }

    public String getAboutMe() {
        return getString("aboutMe") != null ? getString("aboutMe") : "";
    }

    /**
     * A stored -1 is reported as 0; every other value, including other negatives, passes through
     * unchanged.
     */
    public int getAvatarPosition() {
        return getInt("avatar_position") == -1 ? 0: getInt("avatar_position");
    }

    public Date getBirthday() {
        return getDate("birthday");
    }

    /**
     * Only values of 18 or more are used. An unset key reads as 0 and, like 17, falls back to 80.
     */
    public int getPrefMaxAge() {
        return getInt("prefMaxAge") > 17 ? getInt("prefMaxAge") : 80;
    }

    /**
     * Same 18-or-more rule as getPrefMaxAge, but the fallback is 18, so unset preferences give the
     * range 18 to 80.
     */
    public int getPrefMinAge() {
        return getInt("prefMinAge") > 17 ? getInt("prefMinAge") : 18;
    }

    public String getPrefStatus() {
        return getString("prefStatus") != null ? getString("prefStatus") : "all";
    }

    /**
     * Returns the premium expiry date or null; isPremium is where it is compared with the current
     * time.
     */
    public Date getPremium() {
        return getDate("premium") != null ? getDate("premium") : null;
    }

    public int getCredit() {
        return getInt("credit");
    }

    /**
     * fetchIfNeeded runs synchronously and may go to the network, so this can block the calling
     * thread. A fetch failure is swallowed and reported as an empty string, the same result as a
     * user with no email.
     */
    public String fetchEmail() {
        try {
            User user = (User) fetchIfNeeded();
            return user.getString("email") != null ? user.getString("email") : "";
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Inverts the stored show flag, so a user who never set privacyShowDistance (read as false)
     * counts as hiding distance. isHidingOnlineStatus follows the same rule.
     */
    public boolean isHidingDistance() {
        return !getBoolean("privacyShowDistance");
    }

    public boolean isHidingOnlineStatus() {
        return !getBoolean("privacyShowOnlineStatus");
    }

    public String getFbId() {
        return getString("fbId") != null ? getString("fbId") : "";
    }

    /**
     * Blocks on fetchIfNeeded like fetchEmail, but a failure is logged under LogTags.TAG before
     * the empty-string fallback. getName and getLastOnline use the same pattern, with
     * getLastOnline returning null instead.
     */
    public String getFirstName() {
        try {
            User user = (User) fetchIfNeeded();
            return user.getString("first_name") != null ? user.getString("first_name") : "";
        } catch (ParseException e) {
            Log.v(LogTags.TAG, e.toString());
            e.printStackTrace();
        }
        return "";
    }

    public String getName() {
        try {
            User user = (User) fetchIfNeeded();
            return user.getString("name") != null ? user.getString("name") : "";
        } catch (ParseException e) {
            Log.v(LogTags.TAG, e.toString());
            e.printStackTrace();
        }
        return "";
    }

    public String getGender() {
        return getString("gender") != null ? getString("gender") : "";
    }

    public ParseGeoPoint getGeoPoint() {
        return (ParseGeoPoint) get("geopoint");
    }

    public String getInstaToken() {
        return getString("instaToken") != null ? getString("instaToken") : "";
    }

    /**
     * Returns null both when no installation pointer is stored and when the fetch fails; the
     * exception is dropped without logging.
     */
    public ParseInstallation getInstallation() {
        try {
            User user = (User) fetchIfNeeded();
            return user.get("installation") != null ? (ParseInstallation) get("installation") : null;
        } catch (ParseException e) {
        }
        return null;
    }

    public Date getLastOnline() {
        try {
            User user = (User) fetchIfNeeded();
            return user.getDate("lastOnline");
        } catch (ParseException e) {
            Log.v(LogTags.TAG, e.toString());
            e.printStackTrace();
        }
        return null;
    }

    public String getLocation() {
        return getString("location") != null ? getString("location") : "";
    }

    public int getPopularity() {
        return getInt("popularity");
    }

    public String getPrefGender() {
        return getString("prefGender") != null ? getString("prefGender") : "both";
    }

    /**
     * Unlike getPhotos, no empty-list default is applied here, so callers must handle a missing
     * key.
     */
    public List<User> getBlockedUsers() {
        return getList("blockedUsers");
    }

    public int getProfileBodyHeight() {
        return getInt("profile_body_height");
    }

    public String getProfileBodyType() {
        return getString("profile_boty_type") != null ? getString("profile_boty_type") : "";
    }

    public String getProfileHonestlyWant() {
        return getString("profile_honestly_want") != null ? getString("profile_honestly_want") : "";
    }

    public String getProfileDrinking() {
        return getString("profile_drinking") != null ? getString("profile_drinking") : "";
    }

    public String getProfileKids() {
        return getString("profile_kids") != null ? getString("profile_kids") : "";
    }

    public String getProfileLanguage() {
        return getString("profile_language") != null ? getString("profile_language") : "";
    }

    public String getProfileLiving() {
        return getString("profile_living") != null ? getString("profile_living") : "";
    }

    public String getProfileRelationship() {
        return getString("profile_relationship") != null ? getString("profile_relationship") : "";
    }

    public String getProfileSexuality() {
        return getString("profile_sexuality") != null ? getString("profile_sexuality") : "";
    }

    public String getProfileSmoking() {
        return getString("profile_smoking") != null ? getString("profile_smoking") : "";
    }

    public int getUid() {
        return getInt("uid");
    }

    /**
     * Falls back to a fresh empty list when photos is missing or empty, so callers can iterate
     * without a null check. Otherwise the stored list itself is returned.
     */
    public List<ParseFile> getPhotos() {
        List<ParseFile> photos = new ArrayList<>();
        if (getList("photos") != null && getList("photos").size() > 0) {
            photos = getList("photos");
        }
        return photos;
    }

    public Date getThreeXPopular() {
        return getDate("threeXPopular") != null ? getDate("threeXPopular") : null;
    }
    public Date getExtraShows() {
        return getDate("extraShows") != null ? getDate("extraShows") : null;
    }
    public Date getMoreVisits() {
        return getDate("getMoreVisits") != null ? getDate("getMoreVisits") : null;
    }
    public Date getMoveToTop() {
        return getDate("moveToTop") != null ? getDate("moveToTop") : null;
    }
    public Date getShowOnline() {
        return getDate("showOnline") != null ? getDate("showOnline") : null;
    }

    /**
     * Premium holds while the current time is at or before the stored expiry. With an expiry of
     * noon, a check at noon returns true and one a second later falls through. Without an active
     * expiry the result is the premium_lifetime flag, which reads false when unset.
     */
    public boolean isPremium() {
        if(getDate("premium") != null) {
            Date date1 = getDate("premium");
            Date date2 = Calendar.getInstance().getTime();
            boolean after = false;
            if (date2.compareTo(date1) < 0 || date2.compareTo(date1) == 0) {
                after = true;
            } else {
                if (date2.compareTo(date1) > 0) {
                    after = false;
                }
            }
            if (after) {
                return true;
            }
        }
        return getBoolean("premium_lifetime");
    }

    public void setAge(int age) {
        put("age", age);
    }

    public void setAvatarPosition(int position) {
        put("avatar_position", position);
    }

    public void setBio(String bio) {
        put("bio", bio);
    }

    /**
     * addAllUnique takes a collection, hence the one-element list; a user already in blockedUsers
     * is not added twice.
     */
    public void setBlockedUser(User blockedUser) {
        List<User> blockedUsers = new ArrayList<>();
        blockedUsers.add(blockedUser);
        addAllUnique("blockedUsers", blockedUsers);
    }

    /**
     * Adds to the stored credit with an increment operation instead of overwriting it:
     * setCredit(10) on a balance of 5 gives 15 once saved.
     */
    public void setCredit(int credit) {
        increment("credit", credit);
    }

    /**
     * Negates the amount into the same increment, so subtractCredit(3) on a balance of 15 leaves
     * 12.
     */
    public void subtractCredit(int credit) {
        increment("credit", -(credit));
    }

    public void setHasGeopoint(boolean hasGeopoint) {
        put("hasGeopoint", hasGeopoint);
    }

    public void setLocationUpdated(boolean locationUpdated) {
        put("locationUpdated", locationUpdated);
    }

    /**
     * A null id removes the key instead of storing null, so getFbId afterwards returns an empty
     * string.
     */
    public void setFbId(String fbId) {
        if (fbId == null) {
            remove("fbId");
        } else {
            put("fbId", fbId);
        }
    }

    public void setInstallation(ParseInstallation installation) {
        put("installation", installation);
    }

    public void setLastOnline(Date lastOnline) {
        put("lastOnline", lastOnline);
    }

    public void setHasPassword(boolean hasPassword) {
        put("has_password", hasPassword);
    }

    public void setPopularity(int popularity) {
        put("popularity", popularity);
    }

    public void setPrefLocationType(boolean prefLocationType) {
        put("prefLocationType", prefLocationType);
    }

    public void setProfileBodyHeight(int bodyHeight) {
        put("profile_body_height", bodyHeight);
    }

    public void setPrefMaxAge(int maxAge) {
        put("prefMaxAge", maxAge);
    }

    public void setPrefMinAge(int minAge) {
        put("prefMinAge", minAge);
    }

    public void setPremiumLifetime(boolean premium4t) {
        put("premium_lifetime", premium4t);
    }

    public void setPrivacyAlmostInvisible(boolean privacyAlmostInvisible) {
        put("privacyAlmostInvisible", privacyAlmostInvisible);
    }

    public void setPrivacyCloakedInvisibility(boolean privacyCloakedInvisibility) {
        put("privacyCloakedInvisibility", privacyCloakedInvisibility);
    }

    public void setPrivacyShowDistance(boolean privacyShowDistance) {
        put("privacyShowDistance", privacyShowDistance);
    }

    public void setPrivacyShowOnlineStatus(boolean privacyShowOnlineStatus) {
        put("privacyShowOnlineStatus", privacyShowOnlineStatus);
    }

    public void setPrivacyHidePremiumStatus(boolean privacyHidePremiumStatus) {
        put("privacyHidePremiumStatus", privacyHidePremiumStatus);
    }

    public void setPushMessages(boolean pushMessages) {
        put("pushMessages", pushMessages);
    }

    public void setPushLike(boolean pushLike) {
        put("pushLikedYou", pushLike);
    }

    public void setPushProfileVisitor(boolean pushProfileVisitor) {
        put("pushProfileVisitor", pushProfileVisitor);
    }

    public void setPushFavoritedYou(boolean pushFavoritedYou) {
        put("pushFavoritedYou", pushFavoritedYou);
    }

    public void setPushLive(boolean pushLive) {
        put("pushLive", pushLive);
    }

    public void setPushUserMatched(boolean pushUserMatched) {
        put("pushMatches", pushUserMatched);
    }

    public void addLiveStreamCounter(int counter) {
        increment("live_stream_counter", counter);
    }

    public void addLiveViewersCounter(int counter) {
        increment("live_viewers_counter", counter);
    }

    public void setLiveFollowersCounter(int counter) {
        put("live_followers_counter", counter);
    }

    /**
     * Writes the email key directly with put instead of delegating to the ParseUser
     * implementation.
     */
    @Override
    public void setEmail(String email) {
        put("email", email);
    }

    public void setUid(int uid) {
        put("uid", uid);
    }
}
