/*
 * Shows a grid of nearby users and a horizontal spotlight row for the signed-in user, driven by
 * Parse queries and the device location. onCreateView binds the views, fetches the current user
 * and asks for location permission. Each onResume runs handleUserLocation and the spotlight query.
 * handleUserLocation either loads users at once when a geopoint is stored, or first saves a new
 * location, after which UserGetCallback leads to onProfileFetched and loadNearbyUsers. Results
 * return through UsersFindCallback to onUsersLoaded and through NearbyFindCallback to
 * onSpotlightFound, which switch between the loading, empty, error and content views.
 */
package app.nearby.users;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.greysonparrelli.permiso.Permiso;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.nearby.ManualLocationActivity;

import app.adapters.users.UsersAdapter;
import app.adapters.users.SpotlightAdapter2;
import app.helpers.UiUtils;
import app.messaging.model.User;
import com.ixlero.app.views.dialogs.LoadingDialog;
import com.ixlero.app.preferences.PreferencesHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearbyUsersFragment extends Fragment {

  public SwipeRefreshLayout swipeRefresh;
  public RecyclerView usersRecycler;
  public LinearLayout emptyView;
  public LinearLayout emptyLayout;
  public LinearLayout loadingView;
  public ImageView imageView;
  public TextView titleText;
  public TextView briefText;
  public LinearLayout nearbyExplanation;

  /**
   * The signed-in user, assigned in onCreateView; every query and location update reads and writes
   * this object, so the methods below assume onCreateView has run.
   */
  public User user;
  /**
   * Backing list shared with usersAdapter; it is cleared and refilled in place, so the adapter
   * keeps the same reference.
   */
  public ArrayList<User> users;
  public UsersAdapter usersAdapter;
  /**
   * Shared with spotlightAdapter; once onResume has run, its first entry is the current user.
   */
  public ArrayList<User> spotlightUsers;
  public SpotlightAdapter2 spotlightAdapter;
  public PreferencesHelper prefs;
  /**
   * Precondition for the dialog click handlers below: this field is assigned before they are
   * called.
   */
  public LoadingDialog locationDialog;
  public FusedLocationProviderClient locationClient;

  public NearbyUsersFragment() {
    // Required empty public constructor
  }

  /**
   * Static entry point that NearbyPermissionHandler uses to run updateLocation after a grant.
   */
  public static void refreshLocation(NearbyUsersFragment fragment) {
    fragment.updateLocation();
  }

  /**
   * Builds and runs the main nearby query; the loading view stays up until the result arrives in
   * onUsersLoaded through UsersFindCallback.
   */
  public final void loadNearbyUsers() {
    // Show loading state until loaded
    showLoading();
    // Clear users
    users.clear();
    // Exclude blocked users
    final ArrayList<ParseObject> blockedUsers = new ArrayList<>();
    // The list holds only the current user, so the whereNotContainedIn filter below drops accounts
    // whose blockedUsers array contains this user.
    blockedUsers.add(user);
    // Query users of the preferred gender with profile photo
    ParseQuery<User> query = User.queryUsers();
    query.whereNotEqualTo("objectId", user.getObjectId());
    query.whereEqualTo("hasGeopoint", true);
    query.whereExists("photos");
    query.whereExists("birthday");
    // Both age bounds are inclusive: with preferences 18 and 30, ages 18 through 30 match.
    query.whereGreaterThanOrEqualTo("age", user.getPrefMinAge());
    query.whereLessThanOrEqualTo("age", user.getPrefMaxAge());
    query.whereNotEqualTo("privacyAlmostInvisible", true);
    query.whereNotContainedIn("blockedUsers", blockedUsers);
    // A radius of about a billion kilometres exceeds any distance on Earth, so the filter only
    // needs a geopoint; the current user's geopoint must be non-null here.
    query.whereWithinKilometers("geopoint", user.getGeoPoint(), 9.99999999E08);
    // "both" skips the gender filter; any other value must equal a user's gender field exactly.
    if (!user.getPrefGender().equals("both")) {
      query.whereEqualTo("gender", user.getPrefGender());
    }
    // Get profile filters
    String prefStatus = "all";
    // An unset prefStatus behaves as "all".
    if (user.getString("prefStatus") != null) {
      prefStatus = user.getString("prefStatus");
    }
    // Query users
    switch (prefStatus) {
      case "all":
        query.orderByAscending("createdAt");
        break;
      case "new":
        query.orderByDescending("createdAt");
        break;
      case "online":
        query.orderByAscending("updatedAt");
        // Online means updated at or after UiUtils.getRecentTimestamp(), with the oldest of those
        // first.
        query.whereGreaterThanOrEqualTo("updatedAt", UiUtils.getRecentTimestamp());
        break;
      // saveFilterStatus only writes all, online or new, so this branch runs only for other values
      // stored on the user.
      default:
        // Order by moveToTop
        query.orderByAscending("moveToTop");
    }

    // At most 50 users come back per load.
    query.setLimit(50);
    query.findInBackground(new UsersFindCallback(this));
  }

  public final void requestLocationPermission() {
    // Does nothing when isPrefLocationType() is false, so no permission prompt appears for those
    // users.
    if (!user.isPrefLocationType()) {
      return;
    }
    // Request Location Permission
    Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
      @Override public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
        Permiso.getInstance().showRationaleInDialog(null, getString(R.string.msg_permission_required),
          null, callback);
      }

      @SuppressLint("MissingPermission") @Override
      public void onPermissionResult(Permiso.ResultSet result) {
         if (result.areAllPermissionsGranted()) {
           Task<Location> locationTask =
             locationClient.getLastLocation();
           locationTask.addOnSuccessListener(getActivity(),location -> {
             // getLastLocation can yield null, for example with no recent fix; then nothing is
             // saved.
             if (location != null) {
               ParseGeoPoint geoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
               user.put("geopoint", geoPoint);
               user.setHasGeopoint(true);
               user.saveInBackground(e -> {
                 if (e == null) {
                   // Saved Location
                     user.fetchIfNeededInBackground();
                 }
               });
             }
           });
        }
      }
    }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
  }

  /**
   * Uses the same isPrefLocationType guard as requestLocationPermission; on Android 6.0 and later,
   * handleUserLocation reaches this method only after a permission grant.
   */
  public final void updateLocation() {
    if (!user.isPrefLocationType()) {
      return;
    }
    // Update Location
    Task<Location> locationTask =
      locationClient.getLastLocation();
    locationTask.addOnSuccessListener(getActivity(), location -> {
      // A null last location leaves the screen unchanged, so the location-not-found message from
      // handleUserLocation stays up.
      if (location != null) {
        ParseGeoPoint geoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());
        user.put("geopoint", geoPoint);
        user.setHasGeopoint(true);
        user.saveInBackground(e -> {
          if (e == null) {
            // Saved Location
            user.fetchIfNeededInBackground(new UserGetCallback(this));
          } else {
            // A failed save shows a retry message in the empty state.
            setContentVisible(false);
            imageView.setImageResource(R.drawable.ic_location);
            titleText.setText(R.string.permission_alert);
            briefText.setText(R.string.faailed_try_again);
          }
        });
      }
    });
  }

  /**
   * emptyLayout hosts the spinner, while emptyView, the explanation and the grid stay hidden until
   * results arrive.
   */
  public final void showLoading() {
    emptyLayout.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.GONE);
    loadingView.setVisibility(View.VISIBLE);
    nearbyExplanation.setVisibility(View.GONE);
    usersRecycler.setVisibility(View.GONE);
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Initialize Adapter
    users = new ArrayList<>();
    usersAdapter = new UsersAdapter(getActivity(), users);
    // Initialize Spotlight Adapter
    spotlightUsers = new ArrayList<>();
    spotlightAdapter = new SpotlightAdapter2(getActivity(), spotlightUsers);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_users_near, container, false);
    // Bind views
    swipeRefresh = view.findViewById(R.id.swiperefreshlayout);
    usersRecycler = view.findViewById(R.id.rvChat);
    emptyView = view.findViewById(R.id.empty_view);
    emptyLayout = view.findViewById(R.id.empty_layout);
    loadingView = view.findViewById(R.id.loading);
    imageView = view.findViewById(R.id.image);
    titleText = view.findViewById(R.id.title);
    briefText = view.findViewById(R.id.brief);
    nearbyExplanation = view.findViewById(R.id.nearby_explanation);
    Button explanationButton = view.findViewById(R.id.peopleNearby_explanationButton);
    RecyclerView spotlightRecycler = view.findViewById(R.id.spotlight_rv);
    // Get stored user information
    user = User.fetchCurrentUser();
    user.fetchInBackground();
    prefs = new PreferencesHelper(getContext());
    //Hide explanantion
    nearbyExplanation.setVisibility(View.GONE);
    // Bind permission listener
    Permiso.getInstance().setActivity(getActivity());
    // Setup the HomeActivity Action-Bar
    if (getActivity() != null) {
      ((HomeActivity) getActivity()).setNavigationBarIcons(UiUtils.getPopularityIconRes(user),
        R.drawable.ic_navigation_bar_filter, "NEAR_BY");
    }
    // Enable options menu
    setHasOptionsMenu(true);
    // Swipe to refresh users
    swipeRefresh.setRefreshing(false);
    locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
    // Initially show loading state
    showLoading();
    LinearLayoutManager spotlightLayoutManager = new LinearLayoutManager(getActivity());
    spotlightLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    // Setup Spotlight Recycler
    spotlightRecycler.setAdapter(spotlightAdapter);
    spotlightRecycler.setItemViewCacheSize(12);
    spotlightRecycler.setHasFixedSize(true);
    spotlightRecycler.setNestedScrollingEnabled(true);
    spotlightRecycler.setBackgroundResource(R.color.white);
    spotlightRecycler.setBackgroundColor(Color.WHITE);

      spotlightRecycler.setLayoutManager(spotlightLayoutManager);
    // Setup recycler
    usersRecycler.setAdapter(usersAdapter);
    // Three vertical columns of staggered cells.
    StaggeredGridLayoutManager staggeredGridLayoutManager = new
      StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
    usersRecycler.setItemViewCacheSize(12);
    usersRecycler.setHasFixedSize(true);
    usersRecycler.setNestedScrollingEnabled(true);
    usersRecycler.setBackgroundResource(R.color.white);
    usersRecycler.setBackgroundColor(Color.WHITE);
      usersRecycler.setLayoutManager(staggeredGridLayoutManager);
    // Swipe to refresh users
    swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    swipeRefresh.setOnRefreshListener(() -> {
      // The refresh spinner stops at once; handleUserLocation then shows either the loading view
      // or the location-not-found state.
      swipeRefresh.setRefreshing(false);
      handleUserLocation(user);
    });
    explanationButton.setOnClickListener(v -> {
      // Dismissing the explanation also clears the first-visit flag that onUsersLoaded reads.
      prefs.putBoolean("IS_NEARBY_NEW", false);
      nearbyExplanation.setVisibility(View.GONE);
    });
    // Request Runtime Permission (if user's location based)
    requestLocationPermission();
    return view;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        getActivity().onBackPressed();
        break;
      default:
        // Do nothing
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Forwarding lets Permiso match the result to its pending request and call that request's
    // handler.
    Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
  }

  @Override public void onResume() {
    super.onResume();
    Permiso.getInstance().setActivity(getActivity());
    // Load nearby users
    handleUserLocation(user);
    // Load nearby spotlight users
    spotlightUsers.clear();
    // The current user is seeded first, so the row shows it even when the spotlight query returns
    // nothing or fails.
    spotlightUsers.add(user);
    spotlightAdapter.notifyDataSetChanged();
    // Query users with profile photo
     ArrayList<ParseObject> blockedUsers = new ArrayList<>();
    blockedUsers.add(user);
    ParseQuery<User> query = User.queryUsers();
    query.whereNotEqualTo("objectId", user.getObjectId());
    query.whereEqualTo("hasGeopoint", true);
    query.whereExists("photos");
    query.whereExists("birthday");
    query.whereWithinKilometers("geopoint", user.getGeoPoint(), 9.99999999E08);
    query.whereNotEqualTo("privacyAlmostInvisible", true);
    query.whereNotContainedIn("blockedUsers", blockedUsers);
    // Spotlight when getMoreVisits date is in the future
    query.whereGreaterThanOrEqualTo("getMoreVisits", new Date());
    query.orderByAscending("getMoreVisits");

    // Query users
    query.findInBackground(new NearbyFindCallback(this));
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Static bridge that lets NearbyPermissionHandler switch this fragment to its empty state.
   */
  public static void applyContentVisible(NearbyUsersFragment fragment, boolean visible) {
    fragment.setContentVisible(visible);
  }

  /**
   * Any id other than the three filter buttons leaves prefStatus unchanged; the value is only put
   * on the user object, not saved.
   */
  public static void saveFilterStatus(User user, RadioGroup radioGroup, int checkedId) {
    if (checkedId == R.id.radio_filter_all) {
      user.put("prefStatus", "all");
    } else if (checkedId == R.id.radio_filter_online) {
      user.put("prefStatus", "online");
    } else if (checkedId == R.id.radio_filter_new) {
      user.put("prefStatus", "new");
    }
  }

  /**
   * Maps the chosen button to the value that loadNearbyUsers compares against, where "both" means
   * no gender filter; any other id changes nothing.
   */
  public static void saveGenderPreference(User user, RadioGroup radioGroup, int checkedId) {
    if (checkedId == R.id.radio_male) {
      user.put("prefGender", "male");
    } else if (checkedId == R.id.radio_female) {
      user.put("prefGender", "female");
    } else if (checkedId == R.id.radio_both) {
      user.put("prefGender", "both");
    }
  }

  /**
   * Hiding content shows emptyView but leaves emptyLayout as it was, so the empty branch of
   * onUsersLoaded sets emptyLayout visible itself; the spinner is hidden in both cases.
   */
  public final void setContentVisible(boolean visible) {
    if (visible) {
      emptyLayout.setVisibility(View.GONE);
      usersRecycler.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.VISIBLE);
      usersRecycler.setVisibility(View.GONE);
    }
    loadingView.setVisibility(View.GONE);
  }

  /**
   * A null list is taken to mean failure, with e carrying the error code.
   */
  public void onUsersLoaded(List<User> objects, ParseException e) {
    if (objects != null) {
      if (objects.size() > 0) {
        // Show content
        users.clear();
        // The explanation banner appears only on the first non-empty load, because the flag
        // defaults to true and is cleared right away.
        if (prefs.getBoolean("IS_NEARBY_NEW", true)) {
          nearbyExplanation.setVisibility(View.VISIBLE);
          prefs.putBoolean("IS_NEARBY_NEW", false);
        }
        users.addAll(objects);
        usersAdapter.notifyDataSetChanged();
        setContentVisible(true);
      } else {
        // Show empty view
        setContentVisible(false);
        users.clear();
        emptyLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        imageView.setImageResource(R.drawable.ic_users);
        titleText.setText(R.string.you_dont_have_any_people_near);
        briefText.setText(R.string.no_one_found_update);
      }
      if (swipeRefresh.isRefreshing()) {
        swipeRefresh.setRefreshing(false);
      }
    } else {
      users.clear();
      // Show error
      setContentVisible(false);
      // An invalid session token signs the user out and restarts at WelcomeActivity instead of
      // showing a message; a lost connection and any other error each get their own state.
      if (e.getCode() == ParseException.CONNECTION_FAILED) {
        imageView.setImageResource(R.drawable.ic_cloudy);
        titleText.setText(R.string.not_internet_connection);
        briefText.setText(R.string.settings_no_inte);
      } else if (e.getCode() == ParseException.INVALID_SESSION_TOKEN) {
        ParseUser.logOut();
        UiUtils.restartActivity(getActivity(), WelcomeActivity.class);
      } else {
        imageView.setImageResource(R.drawable.ic_close);
        titleText.setText(R.string.error_ocurred);
        briefText.setText(e.getLocalizedMessage());
      }
      if (swipeRefresh.isRefreshing()) {
        swipeRefresh.setRefreshing(false);
      }
    }
  }

  /**
   * The list loads whether or not the fetch failed.
   */
  public void onProfileFetched(User usr, ParseException e) {
    loadNearbyUsers();
  }

  /**
   * An empty or failed result keeps the list seeded in onResume; a non-empty one rebuilds it with
   * the current user still first.
   */
  public void onSpotlightFound(List<User> objects, ParseException e) {
    if (objects != null && objects.size() > 0) {
      spotlightUsers.clear();
      spotlightUsers.add(user);
      spotlightUsers.addAll(objects);
      spotlightAdapter.notifyDataSetChanged();
    }
  }

  public void onDismissClicked(View view) {
    if (locationDialog.isShowing()) {
      locationDialog.cancel();
    }
  }

  public void onManualLocationClick(Activity activity, View view) {
    if (locationDialog.isShowing()) {
      locationDialog.cancel();
    }
    UiUtils.startActivityOf(activity, ManualLocationActivity.class);
  }

  /**
   * The save and fetch start without waiting for completion and refreshContent runs right away, so
   * it may run before the save finishes; the activity must be a HomeActivity.
   */
  public void onConfirmClick(User user, Activity activity, View view) {
    if (locationDialog.isShowing()) {
      locationDialog.cancel();
    }
    // Update location
    user.saveInBackground();
    user.fetchIfNeededInBackground();
    ((HomeActivity) activity).refreshContent();
  }

  /**
   * With a stored geopoint, the list loads at once and the location is then refreshed. Without
   * one, the location-not-found state shows, and the list loads only once updateLocation saves a
   * new location.
   */
  public final void handleUserLocation(User user) {
    if (user.getGeoPoint() != null) {
      // Go updating location
      loadNearbyUsers();
      requestLocationPermission();
    } else {
      setContentVisible(false);
      imageView.setImageResource(R.drawable.ic_location);
      titleText.setText(R.string.loca_n_found);
      briefText.setText(R.string.trying_update);
      // Runtime permission prompts exist from Android 6.0; older versions grant permissions at
      // install, so the location is read directly.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Request Permission for Android 6.0
        Permiso.getInstance().requestPermissions(
          new NearbyPermissionHandler(this),
          Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
      } else {
        updateLocation();
      }
    }
  }
}
