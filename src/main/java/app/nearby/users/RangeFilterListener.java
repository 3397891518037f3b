/*
 * Keeps an age-range label and the user's minimum and maximum age preferences in step with a range
 * seek bar.
 */
package app.nearby.users;

import android.widget.TextView;

import com.ixlero.app.modules.rangeBarView.RangeSeekBar;

import app.messaging.model.User;
import app.views.range.RangeSeekBarListener;

import java.util.Locale;

public class RangeFilterListener implements RangeSeekBarListener {
  public final TextView rangeLabel;
  public final User user;

  public RangeFilterListener(NearbyUsersFragment nearbyUsersFragment, TextView rangeLabel, User user) {
    this.rangeLabel = rangeLabel;
    this.user = user;
  }

  @Override public void onRangeChanged(RangeSeekBar bar, float minValue, float maxValue,
    boolean fromUser) {
    // Casting truncates, so 18.9 and 35.2 become 18 and 35 and are shown as "18 - 35"; Locale.US
    // keeps the digits ASCII.
    int min = (int) minValue;
    int max = (int) maxValue;
    rangeLabel.setText(String.format(Locale.US, "%d - %d", min, max));
    // The values are only put on the user object; nothing is saved here.
    user.setPrefMinAge(min);
    user.setPrefMaxAge(max);
  }

  @Override public void onStartTrackingTouch(RangeSeekBar bar, boolean fromUser) {

  }

  @Override public void onStopTrackingTouch(RangeSeekBar bar, boolean fromUser) {

  }
}
