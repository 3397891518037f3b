/*
 * Hands the main nearby query's result list or error to the owning fragment's onUsersLoaded, which
 * picks the content, empty or error view.
 */
package app.nearby.users;

import com.parse.FindCallback;
import com.parse.ParseException;

import app.messaging.model.User;

import java.util.List;

public final class UsersFindCallback implements FindCallback<User> {
  private final NearbyUsersFragment owner;

  public  UsersFindCallback(NearbyUsersFragment owner) {
    this.owner = owner;
  }

  @Override public final void done(List<User> objects, ParseException e) {
    owner.onUsersLoaded(objects, e);
  }
}
