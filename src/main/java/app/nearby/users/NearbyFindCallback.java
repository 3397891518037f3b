/*
 * Forwards the result of the spotlight users query, either the list or the error, unchanged to the
 * owning fragment's onSpotlightFound.
 */
package app.nearby.users;

import com.parse.FindCallback;
import com.parse.ParseException;

import app.messaging.model.User;

import java.util.List;

public final class NearbyFindCallback implements FindCallback<User> {
  private final NearbyUsersFragment owner;

  public  NearbyFindCallback(NearbyUsersFragment owner) {
    this.owner = owner;
  }

  @Override public final void done(List<User> objects, ParseException e) {
    owner.onSpotlightFound(objects, e);
  }
}
