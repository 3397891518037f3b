/*
 * Reacts to the location permission request made when the user has no stored geopoint. A full
 * grant asks the fragment to read and save the current location. Any denial shows a toast and
 * switches the fragment to its empty state with a location prompt.
 */
package app.nearby.users;

import android.widget.Toast;

import com.greysonparrelli.permiso.Permiso;
import com.ixlero.app.R;

public class NearbyPermissionHandler implements Permiso.IOnPermissionResult {
  public final NearbyUsersFragment owner;

  public NearbyPermissionHandler(NearbyUsersFragment owner) {
    this.owner = owner;
  }

  @Override public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
    Permiso.getInstance().showRationaleInDialog(null, owner.getString(R.string.msg_permission_required),
      null, callback);
  }

  @Override public void onPermissionResult(Permiso.ResultSet result) {
    if (result.areAllPermissionsGranted()) {
      NearbyUsersFragment.refreshLocation(owner);
    } else {
      Toast.makeText(owner.getActivity(), owner.getString(R.string.msg_permission_required),
        Toast.LENGTH_LONG).show();
      // applyContentVisible(false) also hides the loading spinner before the texts below are set.
      NearbyUsersFragment.applyContentVisible(owner, false);
      owner.imageView.setImageResource(R.drawable.ic_location);
      owner.titleText.setText(R.string.permission_alert);
      owner.briefText.setText(R.string.permissin_in_location);
    }
  }
}
