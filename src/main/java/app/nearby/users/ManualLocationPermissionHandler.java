/*
 * Handles the result of a location permission request made from the manual location screen. Once
 * every requested permission is granted, it reads the device's last known location and stores it
 * on the screen's user as a geopoint plus a "locality, country" name. It then saves the user and
 * closes the screen. Rationale prompts appear in a dialog with the shared permission-required
 * text.
 */
package app.nearby.users;

import android.location.Address;
import android.location.Geocoder;

import com.greysonparrelli.permiso.Permiso;
import com.parse.ParseGeoPoint;
import com.ixlero.app.R;
import com.ixlero.app.app.Application;
import com.ixlero.app.home.nearby.ManualLocationActivity;

import app.helpers.UiUtils;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class ManualLocationPermissionHandler implements Permiso.IOnPermissionResult {

  public final ManualLocationActivity activity;

  public ManualLocationPermissionHandler(ManualLocationActivity activity) {
    this.activity = activity;
  }

  @Override public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
    Permiso.getInstance().showRationaleInDialog(null, activity.getString(R.string.msg_permission_required),
      null, callback);
  }

  @Override public void onPermissionResult(Permiso.ResultSet result) {
    // Nothing happens unless every requested permission was granted.
    if (result.areAllPermissionsGranted()) {
      // The listener is bound to the activity, so the Tasks API removes it when the activity stops
      // and no save starts after that.
      activity.locationClient.getLastLocation().addOnSuccessListener(  activity, location -> {
        if (location != null) {
          UiUtils.showProgressDialog(activity, false);
          ParseGeoPoint geoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
          activity.user.put("geopoint", geoPoint);
          activity.user.setHasGeopoint(true);
          // Resolve "locality, country" for the new position
          Geocoder geocoder = new Geocoder(Application.getInstance().getApplicationContext(), Locale.getDefault());
          String locationName;
          try {
            // At most one address is asked for; an IOException or an empty result leaves the name
            // empty.
            List<Address> addresses = geocoder.getFromLocation(geoPoint.getLatitude(), geoPoint.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
              locationName = addresses.get(0).getLocality() + ", " + addresses.get(0).getCountryName();
            } else {
              locationName = "";
            }
          } catch (IOException e) {
            e.printStackTrace();
            locationName = "";
          }
          // A missing locality concatenates as "null, Spain", which this replacement turns into "
          // Spain".
          activity.user.put("location", locationName.replaceAll("null,", ""));
          activity.user.setLocationUpdated(true);
          activity.user.saveInBackground(e -> {
            if (e == null) {
                UiUtils.hideProgressDialog(activity);
                activity.user.fetchIfNeededInBackground();
              // The screen closes only after a successful save; a failed save keeps it open and
              // shows an error toast.
              activity.finish();
            } else {
              UiUtils.hideProgressDialog(activity);
              UiUtils.showMessageToast(activity, activity.getString(R.string.error_ocurred), true);
            }
          });
        }else {
          UiUtils.showMessageToast(activity, activity.getString(R.string.error_ocurred), true);
        }
      });
    }
  }
}
