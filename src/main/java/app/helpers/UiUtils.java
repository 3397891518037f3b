/*
 * Static helpers that the app's screens call for navigation intents, custom toasts, a shared
 * progress dialog, Glide loading of a user's photos with a colour placeholder, and turning a
 * user's stored profile codes into localized strings. Resources, themes and contexts are reached
 * through Application.getInstance() rather than a passed context. The only shared state is
 * progressDialog and progressLayout, written by showProgressDialog and read by hideProgressDialog,
 * plus the exitPressed flag used by showExitToast. A notification tap runs in order:
 * fetchUserAndOpen shows the progress dialog, queries the user in the background, and its callback
 * handleNotificationClick hides the dialog before opening the matching screen. Parse installation
 * helpers link the device to a user and subscribe it to the "global" push channel, or undo both.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParsePush;
import com.ixlero.app.R;
import com.ixlero.app.animations.FadeOutListener;
import com.ixlero.app.app.Application;
import com.ixlero.app.home.connections.ChatActivity;
import com.ixlero.app.home.connections.FeatureActivationActivity;
import com.ixlero.app.home.encounters.LikedYouActivity;
import com.ixlero.app.home.live.LiveStreamingActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.home.profile.PhotosViewerActivity;
import app.messaging.model.User;
import com.ixlero.app.modules.circularimageview.CircleImageView;
import com.ixlero.app.modules.circularimageview.RoundedImage;
import com.ixlero.app.modules.shimmer.ShimmerFrameLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ApplicationVersionSignature;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@SuppressWarnings("deprecation,unused")
public class UiUtils {

    /**
     * Layout inside the current progress dialog; showProgressDialog assigns it and
     * hideProgressDialog hides it, so it is non-null only after a first show.
     */
    @SuppressLint("StaticFieldLeak")
    public static LinearLayout progressLayout;
    /**
     * The single shared progress dialog; each showProgressDialog call replaces it with a new
     * Dialog, so hideProgressDialog only reaches the most recently created one.
     */
    @SuppressLint("StaticFieldLeak")
    public static Dialog progressDialog;

    public static int selectedIndex = -1;
    /**
     * Set by the first showExitToast call; while it stays true, the next showExitToast call
     * finishes the activity instead of showing a toast.
     */
    public static boolean exitPressed = false;

    /**
     * With no dialog ever created this does nothing.
     */
    public static void hideProgressDialog(Activity activity) {
        if (progressDialog != null) {
            // Cancels only a dialog that is showing and whose activity is not finishing; cancel()
            // runs any cancel listener before dismissing, then the inner layout is hidden too.
            if (progressDialog.isShowing() && !activity.isFinishing()) {
                progressDialog.cancel();
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the current moment minus two minutes; Calendar.add rolls over hour and day
     * boundaries, so 00:01 becomes 23:59 of the previous day.
     */
    public static Date getRecentTimestamp() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(System.currentTimeMillis()));
        calendar.add(Calendar.MINUTE, -2);
        return calendar.getTime();
    }

    /**
     * Explicit intent with no extras or flags; the caller stays on the back stack.
     */
    public static void startActivityOf(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        activity.startActivity(intent);
    }

    /**
     * A new SimpleDateFormat per call, since that class is not thread-safe; the pattern uses
     * SimpleDateFormat syntax with the default locale, so "MMM" yields a localized month name.
     */
    public static String formatTimestamp(long timestamp, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * Age is the difference in calendar years, lowered by one when today's day of the year is
     * still before the birth day of the year.
     */
    public static int getAge(Date date) {
        Calendar dob = Calendar.getInstance();
        dob.setTime(date);
        Calendar today = Calendar.getInstance();
        dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        // For example a year difference of 30 with the birthday on day 200 and today on day 150
        // gives 29; on or after day 200 it stays 30.
        if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)) {
            age = age - 1;
        }
        return age;
    }

    /**
     * Needs a context that can supply system services; the result reflects only the default
     * network at the moment of the call.
     */
    public static boolean isNetworkAvailable(Context context) {

        // Get Connectivity Manager
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Activity.CONNECTIVITY_SERVICE);

        // Get details on the currently active default data network
        NetworkInfo networkInfo = null;
        // Without a connectivity manager, networkInfo stays null and the method reports no
        // network.
        if (connMgr != null) {
            networkInfo = connMgr.getActiveNetworkInfo();
        }

        // Available when a connection exists or is being established
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * The whole User object is attached under the key "user_to_id".
     */
    public static void openChat(Activity activity, User user) {
        Intent intent = new Intent(activity, ChatActivity.class);
        intent.putExtra("user_to_id", user);
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Uses the application's display density and truncates the float result: 16 dp at density 2.0
     * gives 32 px, 5 dp at density 1.5 gives 7.5 and so 7 px.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Application.getInstance().getResources().getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    /**
     * Builds a fresh untitled dialog from R.layout.progress_layout on each call and stores it and
     * its inner layout in the static fields, so a later hideProgressDialog can cancel it.
     */
    public static void showProgressDialog(Activity activity, boolean cancelable) {
        progressDialog = new Dialog(activity);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progress_layout);
        progressDialog.setCancelable(cancelable);

        // The layout must contain a view with id progress, since hideProgressDialog and the
        // delayed fade both use progressLayout.
        progressLayout =  progressDialog.findViewById(R.id.progress);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        @SuppressWarnings("ConstantConditions") Window window = progressDialog.getWindow();
        // Starts from the window's current attributes so that only width and height change to wrap
        // the content.
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
            // The width and height attributes are applied once the dialog is shown.
            progressDialog.getWindow().setAttributes(layoutParams);

            progressLayout.setVisibility(View.VISIBLE);
            progressLayout.setAlpha(1.0f);
            // Handler() binds to the calling thread's looper; the first task fades the layout to
            // transparent over 500 ms with a FadeOutListener, the second later posts
            // ProgressHideTask.INSTANCE.
            new Handler().postDelayed(() -> {
                progressLayout.setAlpha(1.0f);
                progressLayout.animate().setDuration(500).setListener(new FadeOutListener()).alpha(0f);
            }, 999999999);
            new Handler().postDelayed(ProgressHideTask.INSTANCE, 1000000399);
        }
    }

    /**
     * Both extras are string extras; a null value is stored as a null string.
     */
    public static void startActivityWithExtras(Activity activity, Class<?> activityClass, String key1, String value1,
                                               String key2, String value2) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        activity.startActivity(intent);
    }

    /**
     * Adds whole days to the current moment and keeps the time of day; a negative count gives a
     * past date and 0 gives now, with month and year rollover handled by Calendar.
     */
    public static Date getDateAfterDays(int daysToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, daysToAdd);
        return calendar.getTime();
    }

    /**
     * Called for a signed-in user; every save runs in the background and its outcome is not
     * checked here.
     */
    public static void registerInstallation(User user) {
        // Link the current installation to the user and subscribe to the global channel.
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        // The installation points at the user and the user points back at the installation, so
        // either can be found from the other.
        parseInstallation.put("user", user);
        parseInstallation.put("GCMSenderId", Application.getInstance().getString(R.string.gcm_sender_id));
        parseInstallation.saveInBackground();
        user.put("installation", parseInstallation);
        user.saveInBackground();
        // Subscribing to "global" lets pushes sent to that channel reach this device;
        // unlinkInstallation reverses it.
        ParsePush.subscribeInBackground("global");

    }

    /**
     * Shows a long toast built from R.layout.notification_in_app; the error flag picks the error
     * background with a close icon, otherwise the success background with a check icon.
     */
    public static void showInAppNotification(Activity activity, String message, boolean error) {

        Toast toast = new Toast(activity);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setMargin(0, 0);

        // Inflated with no parent, so the root's layout parameters from XML are not applied.
        View view = activity.getLayoutInflater().inflate(R.layout.notification_in_app, null);
        ImageView imageView = view.findViewById(R.id.notification_image);
        TextView textView = view.findViewById(R.id.notification_text);

        if (error) {
            imageView.setBackground(activity.getResources().getDrawable(R.drawable.bg_notification_image_error));
            imageView.setImageResource(R.drawable.ic_close);
        } else {
            imageView.setBackground(activity.getResources().getDrawable(R.drawable.bg_notification_image_success));
            imageView.setImageResource(R.drawable.ic_check);
        }
        textView.setText(message);

        toast.setView(view);
        toast.show();
        toast.setView(view);
        toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.TOP, 0, 0);
    }

    /**
     * Shows a "press again" toast; a second call before the flag is reset finishes the activity
     */
    public static void showExitToast(Activity activity) {
        // A second call while the flag is still set finishes the activity and shows nothing.
        if (exitPressed) {
            activity.finish();
            return;
        }
        exitPressed = true;
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View view = activity.getLayoutInflater().inflate(R.layout.exit_layout, null);
        TextView message = view.findViewById(R.id.message);
        message.setText(R.string.login_press_again);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_exit_to_app_white_24dp);
        CardView parentView = view.findViewById(R.id.parent_view);
        parentView.setCardBackgroundColor(activity.getResources().getColor(R.color.red_600));
        toast.setView(view);
        toast.show();

        // ToastHideTask.INSTANCE runs 2000 ms after the first press.
        new Handler().postDelayed(ToastHideTask.INSTANCE, 2000);
    }

    /**
     * nextInt(999999999) gives 0 to 999999998, so the result spans 1000000000 to 1999999998,
     * always ten digits and below Integer.MAX_VALUE.
     */
    public static int getRandomNumber() {
        Random random = new Random();
        return random.nextInt(999999999)+1000000000;
    }

    /**
     * Removes the user link from the current installation, saves it in the background and leaves
     * the "global" channel.
     */
    public static void unlinkInstallation() {
        ParseInstallation parseInstallation = ParseInstallation.getCurrentInstallation();
        parseInstallation.remove("user");
        ParseInstallation.getCurrentInstallation().saveInBackground();
        ParsePush.unsubscribeInBackground("global");
    }

    /**
     * The progress dialog is cancelable; the background lookup's callback passes the fetched user
     * or error to handleNotificationClick, which hides the dialog.
     */
    public static void fetchUserAndOpen(Activity activity, String objectId, String notificationType, View view) {
        showProgressDialog(activity, true);
        User.queryUsers().getInBackground(objectId,
                (object, e) -> handleNotificationClick(activity, notificationType, object, e));
    }

    /**
     * The stored city wins, then the stored location text, then a reverse geocode of the geo
     * point. With none of these it returns "". getLocation() must not return null, because
     * isEmpty() is called on it.
     */
    public static String getCityName(User user) {
        // A missing city becomes "" so the isEmpty() test below is safe.
        String cityName = user.getString("city") != null ? user.getString("city") : "";
        if (!cityName.isEmpty()) {
            // Every "null" substring is removed, so a stored "null" alone yields "".
            return cityName.replaceAll("null", "");
        } else if (!user.getLocation().isEmpty()) {
            // Every "null," is removed, so "null,Town" becomes "Town".
            return user.getLocation().replaceAll("null,", "");
        } else if (user.getGeoPoint() != null) {
            Geocoder geocoder = new Geocoder(Application.getInstance().getApplicationContext(), Locale.getDefault());
            try {
                if (user.getGeoPoint() != null) {
                    // Asks for at most one address; Geocoder.getFromLocation does its lookup on
                    // the calling thread and can throw IOException.
                    List<Address> address = geocoder.getFromLocation(user.getGeoPoint().getLatitude(), user.getGeoPoint().getLongitude(), 1);
                    // An empty result gives ""; otherwise the first address's locality is returned
                    // as the geocoder gives it.
                    return address.size() > 0 ? address.get(0).getLocality() : "";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Reached after an IOException, so a failed lookup also yields "".
            return "";
        } else {
            return "";
        }
    }

    /**
     * getAvatarPosition() must be a valid index into the photos. With no photos the view just
     * shows the highlight colour.
     */
    public static void loadPhotoOrPlaceholder(User user, ImageView photo) {
        // The same colour drawable serves as placeholder while loading and as the error image if
        // the load fails.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        // With photos, the one at the avatar position is loaded centre-cropped.
        if(user.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext()).load(
                    user.getPhotos().get(user.getAvatarPosition()).getUrl()).placeholder(colorDrawable).centerCrop()
                    .error(colorDrawable).into(photo);
        } else {
            if(user.getPhotos().size() > 0) {
                RequestBuilder<Drawable> request = Glide.with(Application.getInstance().getApplicationContext()).asDrawable();
                request.load(user.getPhotos().get(0));
                request.placeholder(colorDrawable).centerCrop().error(colorDrawable).into(photo);
            } else {
                photo.setImageDrawable(colorDrawable);
            }
        }
    }

    /**
     * Levels 1 to 4 map to low, medium, high and highest; any other value, including 0 or a
     * negative, maps to the lowest text.
     */
    public static String getPopularityText(User user) {
        if (user.getPopularity() == 1) {
            return Application.getInstance().getString(R.string.popularity_low);
        } else if (user.getPopularity() == 2) {
            return Application.getInstance().getString(R.string.popularity_medium);
        } else if(user.getPopularity() == 3) {
            return Application.getInstance().getString(R.string.popularity_hight);
        } else if(user.getPopularity() == 4) {
            return Application.getInstance().getString(R.string.popularity_highest);
        } else {
            return Application.getInstance().getString(R.string.popularity_lowest);
        }
    }

    /**
     * Uses the same levels as getPopularityText, so a text and its icon always agree; any other
     * value gets the lowest icon.
     */
    public static int getPopularityIconRes(User user) {
        if (user.getPopularity() == 1) {
            return R.drawable.ic_popularity_low;
        } else if (user.getPopularity() == 2) {
            return R.drawable.ic_popularity_medium;
        } else if(user.getPopularity() == 3) {
            return R.drawable.ic_popularity_high;
        } else if(user.getPopularity() == 4) {
            return R.drawable.ic_popularity_highest_two;
        } else {
            return R.drawable.ic_popularity_lowest;
        }
    }

    /**
     * Callback of the user lookup in fetchUserAndOpen; on an error it only hides the progress
     * dialog, on success it hides it and opens the screen for the type.
     */
    public static void handleNotificationClick(Activity activity, String typeOfNotification, User user, ParseException e) {
        if (e == null) {
            UiUtils.hideProgressDialog(activity);
            // The type must be non-null, since a switch on a null String throws
            // NullPointerException; an unknown type opens nothing.
            switch (typeOfNotification) {
                case "VISITOR":
                    MatchActionHelper.performAction(activity, user, false);
                    break;
                case "FAVORITED_YOU":
                    MatchActionHelper.performAction(activity, user, false);
                    break;
                case "LIKED_YOU":
                    // The signed-in user's premium opens the list, as in CustomPushReceiver.
                    if (User.fetchCurrentUser().isPremium()) {
                        startActivityOf(activity, LikedYouActivity.class);
                    } else {
                        // Non-premium users go to payments with these two string extras instead.
                        startActivityWithExtras(activity, PaymentsActivity.class, "PAYMENT_TYPE",
                                "DATOO_PREMIUM", "PREMIUM_TYPE", "DATOO_PREMIUM_LIKED");
                    }
                    break;
                case "MESSAGES":
                    openChat(activity, user);
                    break;
                case "MATCHES":
                    MatchActionHelper.performAction(activity, user, false);
                    break;
                case "DATOO_LIVE":
                    // This case passes the application context instead of the activity.
                    MatchActionHelper.performAction(Application.getInstance().getAppContext(), user, false);
                    break;
            }
        } else {
            hideProgressDialog(activity);
        }
    }

    /**
     * Reuses the exit layout: an error shows the off icon on red, otherwise the outline icon on
     * green, both as long toasts with the given text.
     */
    public static void showMessageToast(Activity activity, String message, boolean error) {
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View view = activity.getLayoutInflater().inflate(R.layout.exit_layout, null);
        TextView messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(message);

        if (error) {
            ImageView icon = view.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.ic_highlight_off_white_24dp);
            CardView parentView = view.findViewById(R.id.parent_view);
            parentView.setCardBackgroundColor(activity.getResources().getColor(R.color.red_600));
        } else {
            ImageView icon = view.findViewById(R.id.icon);
            icon.setImageResource(R.drawable.ic_error_outline_white_24dp);
            CardView parentView = view.findViewById(R.id.parent_view);
            parentView.setCardBackgroundColor(activity.getResources().getColor(R.color.green_600));
        }
        toast.setView(view);
        toast.show();
    }

    /**
     * Same long toast layout with the no-connection text and a cloud-off icon on red.
     */
    public static void showNoInternetToast(Activity activity) {
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);
        View view = activity.getLayoutInflater().inflate(R.layout.exit_layout, null);
        TextView messageTextView = view.findViewById(R.id.message);
        messageTextView.setText(R.string.not_internet_connection);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(R.drawable.ic_cloud_off_white_24dp);
        CardView parentView = view.findViewById(R.id.parent_view);
        parentView.setCardBackgroundColor(activity.getResources().getColor(R.color.red_600));
        toast.setView(view);
        toast.show();

    }

    /**
     * Adjusts the filter panel's margins and swaps between the shimmer loader and the results
     * views.
     */
    public static void setEncountersLoading(boolean showLoader, boolean popularitySelected, boolean onlineSelected,
                                            LinearLayout parentFilters, View filtersSeparator,
                                            ShimmerFrameLayout loaderSearchesQuantity, NestedScrollView loaderScrollContainer, RelativeLayout searchContainer) {

        // The existing layout params object is changed in place rather than replaced.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) parentFilters.getLayoutParams();
        lp.topMargin = UiUtils.getActionBarSize();
        lp.rightMargin = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.encounters_card_margin);
        lp.leftMargin = Application.getInstance().getResources().getDimensionPixelSize(R.dimen.encounters_card_margin);

        // Loading hides the separator, scroll container and search views and starts the shimmer
        // with a full action-bar bottom margin.
        if (showLoader) {
            lp.bottomMargin = UiUtils.getActionBarSize();
            filtersSeparator.setVisibility(View.GONE);
            loaderScrollContainer.setVisibility(View.GONE);
            searchContainer.setVisibility(View.GONE);
            loaderSearchesQuantity.setVisibility(View.VISIBLE);
            loaderSearchesQuantity.startShimmer(true);
        } else if (popularitySelected) {
            loaderScrollContainer.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.VISIBLE);
            loaderSearchesQuantity.setVisibility(View.GONE);
            loaderSearchesQuantity.stopShimmer();
            if (onlineSelected) {
                // Integer division halves the size, so a 147 px action bar gives a 73 px margin
                // and shows the separator.
                lp.bottomMargin = UiUtils.getActionBarSize() / 2;
                filtersSeparator.setVisibility(View.VISIBLE);
            } else {
                lp.bottomMargin = UiUtils.getActionBarSize();
                filtersSeparator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The flag keeps the screen on only while this activity's window is visible.
     */
    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Reads android.R.attr.actionBarSize from the application theme in pixels.
     */
    public static int getActionBarSize() {
        int[] attrs = {android.R.attr.actionBarSize};
        TypedArray styledAttributes = Application.getInstance().getTheme().obtainStyledAttributes(attrs);
        // If the attribute is missing the default 0 is returned; the cast drops the fraction, so
        // 147.0 px becomes 147.
        int actionBarSize = (int) styledAttributes.getDimension(0, 0.0f);
        // A TypedArray must be recycled after use so the theme can reuse it.
        styledAttributes.recycle();
        return actionBarSize;
    }

    /**
     * Same steps as getActionBarSize for any dimension attribute; a missing attribute gives 0.
     */
    public static int getThemeAttributeSize(int attribute) {
        int[] attrs = {attribute};
        TypedArray styledAttributes = Application.getInstance().getTheme().obtainStyledAttributes(attrs);
        int actionBarSize = (int) styledAttributes.getDimension(0, 0.0f);
        styledAttributes.recycle();
        return actionBarSize;
    }

    /**
     * The stream type travels as the int extra "LIVE_STREAMING_TYPE"; CLEAR_TOP removes activities
     * above an existing LiveStreamingActivity, and the caller is finished afterwards.
     */
    public static void startLiveStreaming(Activity activity, int liveStreamingType) {
        Intent intent = new Intent(activity, LiveStreamingActivity.class);
        intent.putExtra("LIVE_STREAMING_TYPE", liveStreamingType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * No placeholder or crop is set; with no photos the colour drawable is loaded through Glide so
     * the request replaces any pending load for that view.
     */
    public static void loadFirstPhotoWithColor(ImageView photo, User user) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.live_bg_color));
        if (user.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext()).load(
                    user.getPhotos().get(user.getAvatarPosition()).getUrl()).into(photo);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(colorDrawable).into(photo);
        }
    }

    /**
     * Like loadFirstPhotoWithColor but centre-cropped and using the highlight colour.
     */
    public static void loadFirstPhoto(ImageView photo, User user) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        if (user.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext()).load(
                    user.getPhotos().get(user.getAvatarPosition()).getUrl()).centerCrop().into(photo);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(colorDrawable).centerCrop().into(photo);
        }
    }

    /**
     * With no photos the colour drawable goes through Glide without crop; otherwise the avatar
     * photo loads with the colour as placeholder and error image.
     */
    public static void loadProfileRounded(User user, RoundedImage image) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        if (user.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext()).load(
                    user.getPhotos().get(user.getAvatarPosition()).getUrl()).placeholder(colorDrawable).centerCrop().error(colorDrawable).into(image);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(colorDrawable).into(image);
        }
    }

    /**
     * Loads any URL centre-cropped with the highlight colour as placeholder and error image.
     */
    public static void loadUrlIntoRounded(String imageUrl, RoundedImage image) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        Glide.with(Application.getInstance().getApplicationContext()).load(imageUrl).placeholder(colorDrawable).centerCrop().error(colorDrawable).into(image);
    }

    /**
     * Each stored code maps to one string resource and any other code to the no-answer text; the
     * code must be non-null, since a switch on null throws.
     */
    public static String getSexualOrientationText(User user) {
        switch (user.getProfileSexuality()) {
            case "BS":
                return Application.getInstance().getString(R.string.sex_bi);
            case "LB":
                return Application.getInstance().getString(R.string.sex_lesbian);
            case "AM":
                return Application.getInstance().getString(R.string.sex_ask);
            case "ST":
                return Application.getInstance().getString(R.string.sex_stra);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Same rule: three codes map to texts, anything else to the no-answer text, and a null code
     * throws.
     */
    public static String getRelationshipStatusText(User user) {
        switch (user.getProfileRelationship()) {
            case "SG":
                return Application.getInstance().getString(R.string.rela_single);
            case "TK":
                return Application.getInstance().getString(R.string.rela_taken);
            case "CP":
                return Application.getInstance().getString(R.string.rela_compli);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Five codes map to texts; unknown codes give the no-answer text.
     */
    public static String getLivingSituationText(User user) {
        switch (user.getProfileLiving()) {
            case "MS":
                return Application.getInstance().getString(R.string.living_myself);
            case "PR":
                return Application.getInstance().getString(R.string.living_parents);
            case "SD":
                return Application.getInstance().getString(R.string.living_student);
            case "PN":
                return Application.getInstance().getString(R.string.living_partner);
            case "RM":
                return Application.getInstance().getString(R.string.living_room);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Four codes map to texts; unknown codes give the no-answer text.
     */
    public static String getDrinkingText(User user) {
        switch (user.getProfileDrinking()) {
            case "DD":
                return Application.getInstance().getString(R.string.drink_do_not_profile);
            case "DT":
                return Application.getInstance().getString(R.string.drink_drink_lot_profile);
            case "DS":
                return Application.getInstance().getString(R.string.drink_socially_profile);
            case "AD":
                return Application.getInstance().getString(R.string.drink_against_profile);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Four codes map to texts; unknown codes give the no-answer text.
     */
    public static String getKidsText(User user) {
        switch (user.getProfileKids()) {
            case "AH":
                return Application.getInstance().getString(R.string.kids_already_profile);
            case "GU":
                return Application.getInstance().getString(R.string.kids_grown_profile);
            case "NN":
                return Application.getInstance().getString(R.string.kids_no_never_profile);
            case "SY":
                return Application.getInstance().getString(R.string.kids_someday);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Seven cases map to texts; unknown codes give the no-answer text.
     */
    public static String getBodyTypeText(User user) {
        switch (user.getProfileBodyType()) {
            case "SL":
                return Application.getInstance().getString(R.string.body_slim);
            case "AT":
                return Application.getInstance().getString(R.string.body_athl);
            case "AV":
                return Application.getInstance().getString(R.string.body_average);
            case "BB":
                return Application.getInstance().getString(R.string.body_big);
            case "EP":
                return Application.getInstance().getString(R.string.body_extra);
            case "ML":
                return Application.getInstance().getString(R.string.body_musc);
            case "profile_boty_type":
                return Application.getInstance().getString(R.string.sex_bi);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Only positive heights are shown, so 175 gives "175 cm" and 0 or less gives the no-answer
     * text.
     */
    public static String getHeightText(User user) {
        if (user.getProfileBodyHeight() > 0) {
            return String.format("%s cm", user.getProfileBodyHeight());
        } else {
            return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * getGender() must not return null; only "male" and "female" get a label, anything else
     * including "" gives "".
     */
    public static String getGenderText(User user) {
        if (!user.getGender().isEmpty()) {
            if (user.getGender().equals("male")) {
                return Application.getInstance().getString(R.string.male);
            } else if (user.getGender().equals("female")) {
                return Application.getInstance().getString(R.string.female);
            }
        }
        return "";
    }

    /**
     * Five codes map to texts; unknown codes give the no-answer text.
     */
    public static String getSmokingText(User user) {
        switch (user.getProfileSmoking()) {
            case "HS":
                return Application.getInstance().getString(R.string.smoke_hate_profile);
            case "ES":
                return Application.getInstance().getString(R.string.smoke_heavy_profile);
            case "SM":
                return Application.getInstance().getString(R.string.smoke_social_profile);
            case "OC":
                return Application.getInstance().getString(R.string.smoke_occasionally_profile);
            case "DL":
                return Application.getInstance().getString(R.string.smoke_not_like_profile);
            default:
                return Application.getInstance().getString(R.string.profile_no_answer);
        }
    }

    /**
     * Day, month and four-digit year separated by slashes, each day and month padded to two
     * digits.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    /**
     * Single string extra variant of startActivityWithExtras.
     */
    public static void startActivityWithExtra(Activity activity, Class<?> activityClass, String extraKey, String extraValue) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(extraKey, extraValue);
        activity.startActivity(intent);
    }

    /**
     * Same loading rules as loadProfileRounded, for a circular view.
     */
    public static void loadAvatarCircle(User user, CircleImageView avatar) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        if (user.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext()).load(
                    user.getPhotos().get(user.getAvatarPosition()).getUrl()).placeholder(colorDrawable).centerCrop().error(colorDrawable).into(avatar);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(colorDrawable).into(avatar);
        }
    }

    /**
     * Sets a radius of 35 on the view before loading.
     */
    public static void loadRoundedAvatar(RoundedImage photoHolder, String urlPhoto) {
        photoHolder.setRoundedRadius(35);
        // A null URL loads the launcher icon, signed with the app version so that a cached copy is
        // replaced after the app is updated.
        if (urlPhoto == null) {
            // The resource is signed with the application's version
            Glide.with(Application.getInstance().getApplicationContext()).load(R.mipmap.ic_launcher)
                    .apply(RequestOptions.signatureOf(ApplicationVersionSignature.obtain(Application.getInstance().getApplicationContext()))).into(photoHolder);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(urlPhoto).into(photoHolder);
        }
    }

    /**
     * currentPosition must be a valid index into the user's photos or get() throws.
     */
    public static void loadPhotoAt(ImageView photo, User user, int currentPosition) {
        Glide.with(Application.getInstance().getApplicationContext()).load(
                user.getPhotos().get(currentPosition).getUrl()).centerCrop().into(photo);
    }

    /**
     * getCompoundDrawables() returns the start, top, end and bottom slots; empty slots are null
     * and skipped, and SRC_IN keeps each drawable's shape while replacing its colour.
     */
    public static void tintCompoundDrawables(TextView view, @ColorRes int colorRes) {
        for (Drawable drawable : view.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(view.getContext(), colorRes),
                        PorterDuff.Mode.SRC_IN));
            }
        }
    }

    /**
     * Same loading rules as loadAvatarCircle for a plain ImageView.
     */
    public static void loadProfilePhoto(User user, ImageView avatar) {
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.highlight_light_ripple));
        if (user.getPhotos().size() > 0) {
            Glide.with(Application.getInstance().getApplicationContext()).load(
                    user.getPhotos().get(user.getAvatarPosition()).getUrl()).placeholder(colorDrawable).centerCrop().error(colorDrawable).into(avatar);
        } else {
            Glide.with(Application.getInstance().getApplicationContext()).load(colorDrawable).into(avatar);
        }
    }

    /**
     * Passes the user and the index of the photo to show first.
     */
    public static void openPhotoViewer(Activity activity, User user, int position) {
        Intent intent = new Intent(activity, PhotosViewerActivity.class);
        intent.putExtra("user_object", user);
        intent.putExtra("photo_position", position);
        activity.startActivity(intent);
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the current task so the new activity becomes its
     * root; the caller is also finished.
     */
    public static void restartActivity(Activity activity, Class<?> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The menu option travels as the string extra "feature_type".
     */
    public static void openFeatureActivation(Activity activity, String menuOption) {
        Intent intent = new Intent(activity, FeatureActivationActivity.class);
        intent.putExtra("feature_type", menuOption);
        activity.startActivity(intent);
    }
}
