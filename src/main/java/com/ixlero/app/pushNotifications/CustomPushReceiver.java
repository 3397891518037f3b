/*
 * Receives Parse pushes and chooses how to present each one from the app's state. When a current
 * user exists and the app is in the foreground, the payload's senderId, senderName, avatar, alert
 * and type fields go to showInAppNotification, which inflates a banner into a top-aligned Toast on
 * the current activity. When the app is in the background, the payload is rebroadcast inside the
 * package if it names an action, and a system notification is built whose tap opens an activity
 * chosen by the payload's type. With no current user, a push produces neither. onPushOpen records
 * an app-open with Parse analytics before the base class handles the open.
 */
package com.ixlero.app.pushNotifications;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.parse.ManifestInfo;
import com.parse.PLog;
import com.parse.ParseAnalytics;
import com.parse.ParsePushBroadcastReceiver;
import com.ixlero.app.R;
import com.ixlero.app.app.Application;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.encounters.LikedYouActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.modules.circularimageview.RoundedImage;

import app.helpers.UiUtils;
import app.messaging.model.User;
import core.dating.app.notifications.NotificationService;
import core.dating.app.notifications.PushLog;

import java.util.Locale;
import java.util.Objects;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomPushReceiver extends ParsePushBroadcastReceiver {

    /**
     * Log tag for the payload parse errors in onPushReceive; the notification-building parse in
     * the background path logs under PushLog's name instead.
     */
    public final String TAG = CustomPushReceiver.class.getSimpleName();

    /**
     * Shows one push as a banner over the app's current activity and does nothing when there is
     * none. The type string chooses the message text and badge, while senderId and type are kept
     * for the tap handler. Missing payload fields arrive as empty strings, because the caller
     * reads them with optString.
     */
    public void showInAppNotification(
            final String senderId,
            String senderName       ,
            String avatar           ,
            String alert            ,
            String type             ) {

        // The activity supplies the layout inflater and is captured by the click listener at the
        // end.
        final Activity act = Application.getInstance().getCurrentActivity();

        if( act != null ) {

            // The Toast is built on the application context, while its view comes from the
            // activity's inflater; LENGTH_LONG keeps the banner up for the longer Toast duration.
            final Toast t = new Toast(Application.getInstance().getApplicationContext());
            t.setDuration(Toast.LENGTH_LONG);
            final View v = act.getLayoutInflater().inflate(R.layout.control_inapp_notification_rethink, null);

            FrameLayout inapp_notification_body = v.findViewById(R.id.inapp_notification_body);
            RoundedImage inapp_notification_photo = v.findViewById(R.id.inapp_notification_photo1);
            TextView inapp_notification_badgeValue = v.findViewById(R.id.inapp_notification_badgeValue);
            ImageView inapp_notification_badgeDrawable = v.findViewById(R.id.inapp_notification_badgeDrawable);
            TextView inapp_notification_title = v.findViewById(R.id.inapp_notification_title);
            TextView inapp_notification_message = v.findViewById(R.id.inapp_notification_message);
            ImageView inapp_notification_arrow = v.findViewById(R.id.inapp_notification_arrow);

            // Maps the type to 0 through 5. Any other value, including an empty string, stays -1
            // and reaches the default branch. For example "LIKED_YOU" becomes 3, which shows the
            // sender's avatar and name, the liked-you text and the liked-you badge.
            int notificationType = -1;

            switch ( type ) {
                case("MESSAGES"):
                    notificationType = 0;
                    break;
                case("VISITOR"):
                    notificationType = 1;
                    break;
                case("FAVORITED_YOU"):
                    notificationType = 2;
                    break;
                case("LIKED_YOU"):
                    notificationType = 3;
                    break;
                case("MATCHES"):
                    notificationType = 4;
                    break;
                case("DATOO_LIVE"):
                    notificationType = 5;
                    break;
            }

            switch ( notificationType ) {
                // Only messages show a numeric badge, and it is always set to "1" for each banner.
                case(0):
                    inapp_notification_message.setText( Application.getInstance().getString( R.string.in_app_notification_message) );
                    inapp_notification_badgeValue.setVisibility(View.VISIBLE);
                    inapp_notification_badgeValue.setText("1");
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, avatar);
                    inapp_notification_title.setText(senderName);
                    break;
                case(1):
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, avatar);
                    inapp_notification_title.setText(senderName);
                    inapp_notification_message.setText( Application.getInstance().getString( R.string.in_app_notification_visitor) );
                    inapp_notification_badgeDrawable.setVisibility(View.VISIBLE);
                    inapp_notification_badgeDrawable.setImageResource(R.drawable.ic_badge_feature_spotlight);
                    break;
                case(2):
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, avatar);
                    inapp_notification_title.setText(senderName);
                    inapp_notification_message.setText( Application.getInstance().getString( R.string.in_app_notification_favorited) );
                    inapp_notification_badgeDrawable.setVisibility(View.VISIBLE);
                    inapp_notification_badgeDrawable.setImageResource(R.drawable.ic_badge_feature_favourites);
                    break;
                case(3):
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, avatar);
                    inapp_notification_title.setText(senderName);
                    inapp_notification_message.setText( Application.getInstance().getString( R.string.in_app_notification_liked_you) );
                    inapp_notification_badgeDrawable.setVisibility(View.VISIBLE);
                    inapp_notification_badgeDrawable.setImageResource(R.drawable.ic_badge_feature_liked_you);
                    break;
                case(4):
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, avatar);
                    inapp_notification_title.setText(senderName);
                    inapp_notification_message.setText( Application.getInstance().getString( R.string.in_app_notification_matches) );
                    inapp_notification_badgeDrawable.setVisibility(View.VISIBLE);
                    inapp_notification_badgeDrawable.setImageResource(R.drawable.ic_badge_feature_match);
                    break;
                // The live case makes the badge image visible without setting a drawable, so it
                // shows whatever image the layout gives it.
                case(5):
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, avatar);
                    inapp_notification_title.setText(senderName);
                    inapp_notification_message.setText( Application.getInstance().getString( R.string.in_app_notification_live) );
                    inapp_notification_badgeDrawable.setVisibility(View.VISIBLE);
                    break;
                // Unknown types become a generic banner: the arrow is hidden, the payload's alert
                // is the message text and the avatar is loaded with null.
                default:
                    inapp_notification_arrow.setVisibility(View.GONE);
                    inapp_notification_title.setText( Application.getInstance().getString( R.string.app_name) );
                    inapp_notification_message.setText( alert );
                    inapp_notification_badgeDrawable.setVisibility(View.VISIBLE);
                    inapp_notification_badgeDrawable.setImageResource(R.drawable.ic_badge_feature_attention_boost);
                    UiUtils.loadRoundedAvatar(inapp_notification_photo, null);
                    // A push without a sender keeps the app name as its title.
                    if (!senderName.isEmpty()) {
                        inapp_notification_title.setText(senderName);
                    }
                    break;
            }

            // The gravity stretches the banner across the top edge with no offset.
            t.setView(v);
            t.setGravity(Gravity.TOP | Gravity.START | Gravity.FILL_HORIZONTAL, 0, 0);
            t.show();

            // The listener is attached after show(); it holds act and senderId, so a tap opens
            // against the activity that was current when the push arrived, passing the tapped view
            // along.
            inapp_notification_body.setOnClickListener((View view) -> {
                UiUtils.fetchUserAndOpen(act, senderId, type, view);
            });
        }
    }

    @Override
    public void onPushDismiss(Context context, Intent intent) {
        // Adds nothing to the base class's dismissal handling.
        super.onPushDismiss(context, intent);
    }

    @Override
    public void onPushOpen(Context context, Intent intent) {
        // Records the open with Parse analytics from the push intent before the base class handles
        // it.
        ParseAnalytics.trackAppOpenedInBackground(intent);

        super.onPushOpen(context, intent);
    }

    @Override
    public void onPushReceive(Context context, Intent intent) {

        // The payload is parsed here for the foreground paths; a parse failure leaves jsonData
        // null, and then no banner is shown.
        String data = intent.getStringExtra(KEY_PUSH_DATA);
        JSONObject jsonData = null;
        try {
            jsonData = new JSONObject(data);
        } catch (JSONException e) {
            Log.e(TAG, "Unexpected JSONException when receiving push data: ", e);
        }

        // Without a current user nothing is shown at all, neither a banner nor a system
        // notification.
        if ( User.fetchCurrentUser() != null ) {
            if ( Application.getInstance().isInForeground() ) {
                // When logged in with a known user id, a message push whose senderId equals the
                // current user id is dropped, so users are not shown their own messages; every
                // other push gets a banner.
                if ( Application.getInstance().isLoggedIn() && Application.getInstance().getCurrentUserId() != null ) {
                    if ( jsonData != null ) {
                        if ( jsonData.optString( "type" ).equals( "MESSAGES" ) ) {
                            if ( !jsonData.optString( "senderId" ).equals( Application.getInstance().getCurrentUserId() ) ) {
                                showInAppNotification(
                                        jsonData.optString( "senderId" ),
                                        jsonData.optString( "senderName" ),
                                        jsonData.optString( "avatar" ),
                                        jsonData.optString( "alert" ),
                                        jsonData.optString( "type" )
                                );
                            }
                        } else {
                            showInAppNotification(
                                    jsonData.optString( "senderId" ),
                                    jsonData.optString( "senderName" ),
                                    jsonData.optString( "avatar" ),
                                    jsonData.optString( "alert" ),
                                    jsonData.optString( "type" )
                            );
                        }
                    }
                } else {
                    // In the foreground without a login or a current user id, any parsed push gets
                    // a banner, whatever its type or sender.
                    if ( jsonData != null ) {
                        showInAppNotification(
                                jsonData.optString("senderId"),
                                jsonData.optString("senderName"),
                                jsonData.optString("avatar"),
                                jsonData.optString("alert"),
                                jsonData.optString("type")
                        );
                    }
                }
            } else {
                // App in background: forward the push as a broadcast and post a system notification.
                String pushData = intent.getStringExtra(KEY_PUSH_DATA);
                if (pushData == null) {
                    Log.v(TAG, "Can not get push data from intent.");
                } else {
                    Log.v(TAG, "Received push data: " + pushData);

                    // Extract push data.
                    JSONObject pushPayload = null;
                    try {
                        pushPayload = new JSONObject(pushData);
                    } catch (JSONException e) {
                        Log.e(TAG, "Unexpected JSONException when receiving push data: ", e);
                    }

                    // Send a Notification broadcast intent.
                    String action = null;
                    // optString with a null fallback returns null when "action" is absent, so only
                    // pushes naming an action are rebroadcast; setPackage keeps that broadcast
                    // inside this app.
                    if (pushPayload != null) {
                        action = pushPayload.optString("action", null);
                    }
                    if (action != null) {
                        Bundle extras = intent.getExtras();
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.putExtras(extras);
                        broadcastIntent.setAction(action);
                        broadcastIntent.setPackage(context.getPackageName());
                        context.sendBroadcast(broadcastIntent);
                    }

                    // Build and show the actual notification.
                    String tag = PushLog.class.getSimpleName();
                    JSONObject json = null;
                    try {
                        // pushData was checked non-null above and comes from the same intent
                        // extra, so requireNonNull does not throw here.
                        json = new JSONObject(Objects.requireNonNull(intent.getStringExtra(KEY_PUSH_DATA)));
                    } catch (JSONException e) {
                        PLog.e(tag, "Unexpected JSONException when receiving push data: ", e);
                    }

                    NotificationCompat.Builder builder = null;
                    // A notification is built only when the payload has an alert or a title;
                    // otherwise builder stays null and nothing is posted, although the action
                    // broadcast above has already been sent.
                    if (json != null && (json.has("alert") || json.has("title"))) {
                        Random random = new Random();
                        // The title defaults to the manifest's display name and is replaced by the
                        // payload's "title" when present. For example, title "Hi" with alert "New
                        // like" gives the ticker "Hi: New like"; with no alert the text is
                        // "Notification received.".
                        String contentTitle = ManifestInfo.getDisplayName(context);
                        contentTitle = json.optString("title", contentTitle);

                        String contentText = json.optString("alert", "Notification received.");
                        String tickerText = String.format(Locale.getDefault(), "%s: %s", contentTitle, contentText);

                        Bundle extras = intent.getExtras();
                        // Random request codes give the open and delete PendingIntents identities
                        // of their own for this notification.
                        int contentRequestCode = random.nextInt();

                        int deleteRequestCode = random.nextInt();
                        String packageName = context.getPackageName();
                        // Both intents carry the original push extras and are limited to this
                        // package; the open one is replaced by an activity intent further down.
                        Intent openIntent = new Intent(ACTION_PUSH_OPEN);
                        openIntent.putExtras(extras);
                        openIntent.setPackage(packageName);
                        Intent deleteIntent = new Intent(ACTION_PUSH_DELETE);
                        deleteIntent.putExtras(extras);
                        deleteIntent.setPackage(packageName);
                        PendingIntent pContentIntent = PendingIntent.getBroadcast(context, contentRequestCode, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        PendingIntent pDeleteIntent = PendingIntent.getBroadcast(context, deleteRequestCode, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        String channelId = null;
                        // On Android 8.0 and later a channel must exist before posting, so
                        // "parse_push" is created and its id used; on older versions channelId
                        // stays null.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("parse_push", "Push notifications", NotificationManager.IMPORTANCE_DEFAULT);
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.createNotificationChannel(channel);
                            }

                            channelId = channel.getId();
                        }

                        builder = new NotificationCompat.Builder(context, channelId);
                        builder.setContentTitle(contentTitle);
                        builder.setContentText(contentText);
                        builder.setTicker(tickerText);
                        Bundle meta = ManifestInfo.getApplicationMetadata(context);
                        // The icon comes from manifest metadata under PROPERTY_PUSH_ICON; a
                        // missing entry reads as 0 and falls back to ManifestInfo.getIconId().
                        int resourceId = 0;
                        if (meta != null) {
                            resourceId = meta.getInt(PROPERTY_PUSH_ICON);
                        }

                        if (resourceId == 0) {
                            resourceId = ManifestInfo.getIconId();
                        }

                        builder.setSmallIcon(resourceId);
                        // The Bitmap cast selects the setLargeIcon overload and leaves the
                        // notification without a large icon.
                        builder.setLargeIcon((Bitmap) null);
                        builder.setContentIntent(pContentIntent);
                        builder.setDeleteIntent(pDeleteIntent);
                        // Auto-cancel removes the notification from the shade once it is tapped.
                        builder.setAutoCancel(true);
                        // Every default: sound, vibration and lights.
                        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                        // Text over the small notification's limit switches to BigTextStyle so the
                        // whole alert can be expanded rather than cut to one line.
                        if (contentText.length() > SMALL_NOTIFICATION_MAX_CHARACTER_LIMIT) {
                            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                            style.bigText(contentText);
                            builder.setStyle(style);
                        }
                    }

                    Intent mainNotificationIntent;
                    // The tap target follows the payload type: VISITOR, FAVORITED_YOU, MATCHES and
                    // MESSAGES open HomeActivity with the sender as "user_to_id" and the type as
                    // "extra_type", while DATOO_LIVE, unknown types and an unparsed payload open
                    // HomeActivity with no extras.
                    if ( pushPayload != null && pushPayload.optString( "type" ).equals( "VISITOR" ) ) {
                        mainNotificationIntent = new Intent( context, HomeActivity.class );
                        mainNotificationIntent.putExtra( "user_to_id", pushPayload.optString("senderId") );
                        mainNotificationIntent.putExtra( "extra_type", "VISITOR" );
                    } else if ( pushPayload != null && pushPayload.optString( "type" ).equals( "FAVORITED_YOU" ) ) {
                        mainNotificationIntent = new Intent( context, HomeActivity.class );
                        mainNotificationIntent.putExtra( "user_to_id", pushPayload.optString("senderId") );
                        mainNotificationIntent.putExtra( "extra_type", "FAVORITED_YOU" );
                    } else if ( pushPayload != null && pushPayload.optString( "type" ).equals( "LIKED_YOU" ) ) {
                        // fetchCurrentUser() returned non-null at the top of onPushReceive.
                        // Premium users go straight to LikedYouActivity; others are sent to
                        // PaymentsActivity with the premium payment extras.
                        User currentUser = User.fetchCurrentUser();
                        if ( currentUser.isPremium() ) {
                            mainNotificationIntent = new Intent( context, LikedYouActivity.class );
                        } else {
                            mainNotificationIntent = new Intent( context, PaymentsActivity.class );
                            mainNotificationIntent.putExtra( "PAYMENT_TYPE", "DATOO_PREMIUM" );
                            mainNotificationIntent.putExtra( "PREMIUM_TYPE", "DATOO_PREMIUM_LIKED" );
                        }
                    } else if ( pushPayload != null && pushPayload.optString( "type" ).equals( "MATCHES" ) ) {
                        mainNotificationIntent = new Intent(context, HomeActivity.class);
                        mainNotificationIntent.putExtra( "user_to_id", pushPayload.optString("senderId") );
                        mainNotificationIntent.putExtra( "extra_type", "MATCHES" );
                    } else if ( pushPayload != null && pushPayload.optString( "type" ).equals( "MESSAGES" ) ) {
                        mainNotificationIntent = new Intent(context, HomeActivity.class);
                        mainNotificationIntent.putExtra( "user_to_id", pushPayload.optString("senderId") );
                        mainNotificationIntent.putExtra( "extra_type", "MESSAGES" );
                    } else if ( pushPayload != null && pushPayload.optString( "type" ).equals( "DATOO_LIVE" ) ) {
                        mainNotificationIntent = new Intent(context, HomeActivity.class);
                    } else {
                        // Fallback
                        mainNotificationIntent = new Intent(context, HomeActivity.class);
                    }

                    // NEW_TASK is required to start an activity from a receiver's context, and
                    // CLEAR_TASK, which only works together with it, clears the app's existing
                    // task so the chosen activity becomes its root.
                    mainNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // Pushes without alert or title have no notification to show.
                    if (builder != null) {
                        // Replaces the Parse OPEN broadcast set above, so tapping starts the
                        // chosen activity directly. A random request code of its own keeps
                        // FLAG_UPDATE_CURRENT from giving earlier notifications this one's extras.
                        builder.setContentIntent(PendingIntent.getActivity(context, new Random().nextInt(), mainNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));

                        Notification notification = builder.build();
                        if (notification != null) {
                            // Posting the built notification is handed to NotificationService's
                            // shared holder instance.
                            NotificationService.NotificationHolder.INSTANCE.show(context, notification);
                        }
                    }
                }
            }
        }
    }
}
