/*
 * Passes a finished user fetch, both the object and the error, to the owning fragment's
 * onProfileFetched, which reloads the nearby list.
 */
package app.nearby.users;

import com.parse.GetCallback;
import com.parse.ParseException;

import app.messaging.model.User;

public final class UserGetCallback implements GetCallback<User> {
  private final NearbyUsersFragment owner;

  public  UserGetCallback(NearbyUsersFragment owner) {
    this.owner = owner;
  }

  @Override public final void done(User object, ParseException e) {
    owner.onProfileFetched(object, e);
  }
}
