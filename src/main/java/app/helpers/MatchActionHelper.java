package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.ixlero.app.R;
import com.ixlero.app.home.profile.PhotosViewerActivity;

import app.messaging.model.Connection;
import app.messaging.model.Message;
import app.messaging.model.User;

/**
 * What a tap on a user leads to: that user's profile (their photos in PhotosViewerActivity), and
 * from the match screen the first hello message.
 */
public class MatchActionHelper {

    /**
     * Opens the user's profile. ownProfile is true when the user is the signed-in user (the taps on
     * My profile): the photos then open at the avatar photo that screen shows. Another user's
     * photos open at the first one.
     */
    public static void showProfile(Activity activity, User user, boolean ownProfile) {
        activity.startActivity(profileIntent(activity, user, ownProfile));
    }

    /**
     * Same as showProfile for any context, such as the application context that a notification
     * tap may pass. Outside an activity the profile needs a task of its own.
     */
    public static void performAction(Context context, User user, boolean ownProfile) {
        Intent intent = profileIntent(context, user, ownProfile);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Intent profileIntent(Context context, User user, boolean ownProfile) {
        Intent intent = new Intent(context, PhotosViewerActivity.class);
        intent.putExtra("user_object", user);
        intent.putExtra("photo_position", ownProfile ? user.getAvatarPosition() : 0);
        return intent;
    }

    /**
     * Sends text from me to other: saves the Message, then the MESSAGE connection of type MATCHED
     * that points at it, which ConnectionsFragment lists (all connections and the matched strip).
     * The button stays disabled while saving; once sent it opens the chat instead, as the match
     * screen does when a conversation exists.
     */
    public static void sendHelloMessage(final Activity activity, final Button button, final User me,
                                        final User other, final String text) {
        button.setEnabled(false);

        final Message message = new Message();
        message.setFromUser(me);
        message.setToUser(other);
        message.setFromUserId(me.getObjectId());
        message.setToUserId(other.getObjectId());
        message.put("message", text);
        message.setMessageFile(false);
        message.setRead(false);
        message.saveInBackground(e -> {
            if (e != null) {
                button.setEnabled(true);
                UiUtils.showMessageToast(activity, activity.getString(R.string.error_ocurred), true);
                return;
            }
            Connection connection = new Connection();
            connection.setFromUser(me);
            connection.setToUser(other);
            connection.setFromUserId(me.getObjectId());
            connection.setToUserId(other.getObjectId());
            connection.put("type", "MESSAGE");
            connection.put("messageType", "MATCHED");
            connection.setText(text);
            connection.setMessage(message);
            connection.setMessageId(message.getObjectId());
            connection.setRead(false);
            connection.saveInBackground(saveError -> {
                button.setEnabled(true);
                if (saveError == null) {
                    button.setOnClickListener(view -> UiUtils.openChat(activity, other));
                    UiUtils.showMessageToast(activity, activity.getString(R.string.hello_message_sent), false);
                } else {
                    UiUtils.showMessageToast(activity, activity.getString(R.string.error_ocurred), true);
                }
            });
        });
    }
}
