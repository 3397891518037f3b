/*
 * Keeps a follow button in step with follow state reported through Follow.FollowCallback. Each
 * change swaps the label, built from a format string and the stream author's name, and the enabled
 * flag. An error hides the button. Every UI change is posted with runOnUiThread, so these
 * callbacks may arrive on any thread.
 */
package app.live.broadcast;

import androidx.appcompat.widget.AppCompatButton;

import com.parse.ParseException;
import com.ixlero.app.R;
import com.ixlero.app.home.live.LiveStreamingActivity;
import app.messaging.model.Follow;

public class FollowButtonCallback implements Follow.FollowCallback {
    public final LiveStreamingActivity activity;
    public final AppCompatButton button;

    public FollowButtonCallback(LiveStreamingActivity activity, AppCompatButton button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onFollowChanged(final boolean isFollowing) {
        // Following shows the following label and disables the button. Not following shows the
        // follow label and enables it. activity.liveStream and its author must already be loaded.
        if (isFollowing) {
            activity.runOnUiThread(() -> {
                button.setText(String.format(this.activity.getString(R.string.follow_user_following),
                        this.activity.liveStream.getAuthor().getName()));
                button.setEnabled(false);
            });
        } else {
            activity.runOnUiThread(() -> {
                button.setText(String.format(this.activity.getString(R.string.follow_user),
                        this.activity.liveStream.getAuthor().getName()));
                button.setEnabled(true);
            });
        }
    }

    @Override
    public void onFollowError(final ParseException ignore) {
        activity.runOnUiThread(new HideButtonRunnable(button));
    }
}
