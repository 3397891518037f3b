/*
 * Shows live streams in a three-column grid under three tabs (popular, nearby and following) and
 * keeps the grid current. Each load method builds a Parse query and runs it in the background. A
 * small callback class hands the result back to the matching on...Found method, which refills the
 * shared streams list behind the adapter or shows an empty or error message. tabIndex records the
 * selected tab, so onResume and the live query events reload the same tab without the spinner,
 * while the tab listener reloads with the list cleared. onResume opens the live query subscription
 * and onPause closes it.
 */
package app.live.broadcast;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.SubscriptionHandling;
import com.ixlero.app.R;
import com.ixlero.app.auth.WelcomeActivity;
import app.helpers.UiUtils;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.live.LiveActivity;
import app.messaging.model.Follow;
import app.messaging.model.LiveStream;
import app.messaging.model.User;
import com.ixlero.app.ui.adapters.StreamAdapter;
import com.ixlero.app.views.dialogs.LoadingDialog;
import com.tracking.sdk.analytics.Analytics;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class LiveBroadcastFragment extends Fragment {

    /**
     * Selected tab: 0 popular, 1 nearby, 2 following. onResume and the live query handlers read it
     * to choose which load to repeat.
     */
    public int tabIndex = 0;
    public RecyclerView recyclerView;
    public StreamAdapter adapter;
    public User currentUser;
    public TabLayout tabLayout;
    /**
     * The same list instance is handed to the adapter in onCreate, so the load callbacks change it
     * in place and then call notifyDataSetChanged; assigning a new list here would detach it from
     * the adapter.
     */
    public ArrayList<LiveStream> streams;
    /**
     * emptyLayout is the container for both the loading spinner (loadingView) and the message
     * (emptyView with imageView, titleText and briefText); showLoading and updateEmptyView switch
     * between them.
     */
    public LinearLayout emptyView;
    public LinearLayout emptyLayout;
    public TextView briefText;
    public TextView titleText;
    public LinearLayout loadingView;
    public ImageView imageView;
    public SwipeRefreshLayout swipeRefresh;

    public LiveBroadcastFragment() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Positions outside 0..2 are ignored. Each selection passes showLoading true, so the grid
        // is emptied and the spinner shown before the new tab's query runs.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectedIndex = tab.getPosition();
                if (selectedIndex == 0) {
                    tabIndex = 0;
                    loadPopular(true);
                }
                else if (selectedIndex == 1) {
                    tabIndex = 1;
                    loadNearby(true);
                }
                else if (selectedIndex == 2) {
                    tabIndex = 2;
                    loadFollowing(true);
                }
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because the loadPopular call at the end of onCreateView
        // clears streams and notifies adapter.
        streams = new ArrayList<>();
        adapter = new StreamAdapter(getActivity(), streams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_live_broadcast, container, false);

        // Every query reads currentUser, so it is set here before the first loadPopular below.
        currentUser = (User) ParseUser.getCurrentUser();
        tabLayout = fragmentView.findViewById(R.id.tab);
        swipeRefresh = fragmentView.findViewById(R.id.streamingList_swipeRefresh);
        recyclerView = fragmentView.findViewById(R.id.streamingList_recycler);
        emptyView = fragmentView.findViewById(R.id.empty_view);
        emptyLayout = fragmentView.findViewById(R.id.empty_layout);
        loadingView = fragmentView.findViewById(R.id.loading);
        imageView = fragmentView.findViewById(R.id.image);
        titleText = fragmentView.findViewById(R.id.title);
        briefText = fragmentView.findViewById(R.id.brief);

        AppCompatButton goLiveButton = fragmentView.findViewById(R.id.streamingList_goLiveButton);

        // Tab 0 is selected before the listener is attached in onActivityCreated, so this does not
        // fire onTabSelected. The loadPopular call at the end does the first load, and tabIndex
        // follows it even when the view is built again.
        tabIndex = 0;
        tabLayout.addTab(tabLayout.newTab().setText(R.string.live_title_popular), 0, true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.live_title_nearby), 1);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.live_title_following), 2);

        if (getActivity() != null) {
            Analytics.trackScreen(getActivity());
        }

        // The hosting activity must be a HomeActivity for this cast.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setNavigationBarIcons(R.drawable.ic_navigation_bar_wallet, R.drawable.ic_navigation_bar_filter, "STREAMING");
        }

        goLiveButton.setOnClickListener((v) -> {
            UiUtils.startActivityOf(getActivity(), LiveActivity.class);
        });

        swipeRefresh.setRefreshing(false);

        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(12);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        loadPopular(true);
        return fragmentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public LoadingDialog dialog;
    /**
     * Cancels dialog only when it is showing; dialog must already be set when this is called.
     */
    public void dismissDialog(View view) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }
    }

    /**
     * The save and the fetch run in the background and are not awaited, so refreshContent() runs before
     * either finishes. activity must be a HomeActivity.
     */
    public void saveAndRefresh(User user, Activity activity, View view) {
        if (dialog.isShowing()) {
            dialog.cancel();
        }

        user.saveInBackground();
        user.fetchIfNeededInBackground();
        ((HomeActivity) activity).refreshContent();
    }

    public ParseLiveQueryClient liveQueryClient;
    /**
     * No constraints are added to this query in this class, so the subscription reports LiveStream
     * changes in general; onPause passes the same query object to unsubscribe.
     */
    public ParseQuery<LiveStream> liveQuery = LiveStream.getQuery();
    public SubscriptionHandling<LiveStream> subscription;
    public final ParseLiveQueryClient getLiveQueryClient() {
        return liveQueryClient;
    }

    /**
     * Removes the subscription made in the matching onResume and disconnects the client created
     * there.
     */
    @Override
    public void onPause() {
        super.onPause();

        ParseLiveQueryClient client = getLiveQueryClient();
        client.unsubscribe(liveQuery, subscription);
        client.disconnect();
    }

    @Override
    public void onResume() {
        super.onResume();

        // reload data if resume on curent tab
        if (tabIndex == 0) {
            loadPopular(false);
        }
        else if (tabIndex == 1) {
            loadNearby(false);
        }
        else if (tabIndex == 2) {
            loadFollowing(false);
        }

        // A client is obtained and connected on every resume. If the configured URL is not a valid
        // URI the exception is only printed and liveQueryClient is not reassigned.
        try {
            liveQueryClient = ParseLiveQueryClient.Factory.getClient(new URI(getString(R.string.live_query_server_url)));
            liveQueryClient.connectIfNeeded();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        ParseLiveQueryClient client = getLiveQueryClient();
        // The handle is kept in subscription so onPause can pass it to unsubscribe.
        subscription = client.subscribe(liveQuery);

        // A created LiveStream reloads whichever tab is selected, with showLoading false, so the
        // grid keeps its items until the new result replaces them.
        subscription.handleEvent(SubscriptionHandling.Event.CREATE, (query, object) -> {

            if (tabIndex == 0) {
                loadPopular(false);
            }
            else if (tabIndex == 1) {
                loadNearby(false);
            }
            else if (tabIndex == 2) {
                loadFollowing(false);
            }
        });

        // An updated LiveStream triggers the same reload as a created one.
        subscription.handleEvent(SubscriptionHandling.Event.UPDATE, (query, object) -> {

            if (tabIndex == 0) {
                loadPopular(false);
            }
            else if (tabIndex == 1) {
                loadNearby(false);
            }
            else if (tabIndex == 2) {
                loadFollowing(false);
            }
        });

        // forget the subscription once it is unsubscribed
        subscription.handleUnsubscribe((unsubscribeQuery) -> {

            subscription = null;
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * With showLoading true the grid is emptied and the spinner shown first; with false the old
     * items stay until onPopularFound replaces them.
     */
    public final void loadPopular(boolean showLoading) {

        // clear list
        if (showLoading) {
            streams.clear();
            adapter.notifyDataSetChanged();
        }

        if (showLoading) {
            showLoading();
        }

        // Candidate authors are other users with hasGeopoint true, photos, a birthday, a
        // live_stream_counter above 0 and privacyAlmostInvisible not equal to true.
        ParseQuery<User> queryUser = User.queryUsers();

        ArrayList<User> usersToBlock = new ArrayList<>();
        usersToBlock.add(currentUser);

        queryUser.whereNotEqualTo("objectId", currentUser.getObjectId());
        queryUser.whereEqualTo("hasGeopoint", true);
        queryUser.whereExists("photos");
        queryUser.whereGreaterThan("live_stream_counter", 0);
        queryUser.whereExists("birthday");
        queryUser.whereNotEqualTo("privacyAlmostInvisible", true);
        // Drops users whose blockedUsers array contains the current user.
        queryUser.whereNotContainedIn("blockedUsers", usersToBlock);
        queryUser.orderByAscending("live_stream_counter");

        // A prefGender of "both" adds no gender filter; any other value, for example "female",
        // keeps only users whose gender equals it. prefGender must be non-null.
        if (!currentUser.getPrefGender().equals("both"))
            queryUser.whereEqualTo("gender", currentUser.getPrefGender());

        ParseQuery<LiveStream> queryStream = LiveStream.getQuery();
        // A stream qualifies only if its author matches queryUser and it is streaming; include
        // fetches each author together with its stream.
        queryStream.whereMatchesQuery("author", queryUser);
        queryStream.whereEqualTo("streaming", true);
        queryStream.include("author");
        // The result comes back through PopularFindCallback to onPopularFound.
        queryStream.findInBackground(new PopularFindCallback(this));
    }

    /**
     * A non-null list either replaces streams (non-empty) or shows the popular empty message
     * (empty). A null list is taken as failure and error is read, so error must then be non-null.
     * Both branches stop the pull-to-refresh indicator.
     */
    public void onPopularFound(@Nullable List<LiveStream> liveStreams, ParseException error) {

        if (liveStreams != null) {

            if (liveStreams.size() > 0) {
                // clear adapter
                streams.clear();

                // adapter
                streams.addAll(liveStreams);
                adapter.notifyDataSetChanged();

                // empty state
                updateEmptyView(true);
            } else {
                // updateEmptyView(false) only reveals emptyView, so emptyLayout is made visible
                // explicitly here as well.
                updateEmptyView(false);

                streams.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.ic_tabbar_live);
                titleText.setText(R.string.you_dont_have_any_popular);
                briefText.setText(R.string.you_dont_have_any_popular_explain);
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        else {
            // emptyLayout is not touched in this branch, so the message shows only while the
            // container is visible, as showLoading leaves it.
            updateEmptyView(false);

            // A connection failure shows the offline message. An invalid session token logs the
            // user out and restarts at WelcomeActivity. Any other code shows the exception's
            // localized message.
            if (error.getCode() == ParseException.CONNECTION_FAILED) {
                imageView.setImageResource(R.drawable.ic_cloudy);
                titleText.setText(R.string.not_internet_connection);
                briefText.setText(R.string.settings_no_inte);
            } else if (error.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                ParseUser.logOut();
                UiUtils.restartActivity(getActivity(), WelcomeActivity.class);
            } else {
                imageView.setImageResource(R.drawable.ic_close);
                titleText.setText(R.string.error_ocurred);
                briefText.setText(error.getLocalizedMessage());
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Uses the same author filters as loadPopular, except that there is no live_stream_counter
     * condition or ordering and a distance limit is added; the result arrives in onNearbyFound
     * through NearbyFindCallback.
     */
    public final void loadNearby(boolean showLoading) {

        // clear list
        if (showLoading) {
            streams.clear();
            adapter.notifyDataSetChanged();
        }

        if (showLoading) {
            showLoading();
        }

        ArrayList<User> usersToBlock = new ArrayList<>();
        usersToBlock.add(currentUser);

        ParseQuery<User> queryUser = User.queryUsers();
        queryUser.whereNotEqualTo("objectId", currentUser.getObjectId());
        queryUser.whereEqualTo("hasGeopoint", true);
        queryUser.whereExists("photos");
        queryUser.whereExists("birthday");
        queryUser.whereNotEqualTo("privacyAlmostInvisible", true);
        queryUser.whereNotContainedIn("blockedUsers", usersToBlock);
        // Keeps users within 1000 km of the current user's geopoint, which must be set.
        queryUser.whereWithinKilometers("geopoint", currentUser.getGeoPoint(), 1000.0);

        if (!currentUser.getPrefGender().equals("both"))
            queryUser.whereEqualTo("gender", currentUser.getPrefGender());

        ParseQuery<LiveStream> queryStream = LiveStream.getQuery();
        queryStream.whereMatchesQuery("author", queryUser);
        queryStream.whereEqualTo("streaming", true);
        queryStream.include("author");
        queryStream.findInBackground(new NearbyFindCallback(this));
    }

    /**
     * Handled like onPopularFound, with the nearby empty message.
     */
    public void onNearbyFound(@Nullable List<LiveStream> liveStreams, ParseException error) {

        if (liveStreams != null) {

            if (liveStreams.size() > 0) {
                // clear adapter
                streams.clear();

                // adapter
                streams.addAll(liveStreams);
                adapter.notifyDataSetChanged();

                // empty state
                updateEmptyView(true);
            } else {
                updateEmptyView(false);

                streams.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.ic_tabbar_live);
                titleText.setText(R.string.you_dont_have_any_nearby);
                briefText.setText(R.string.you_dont_have_any_nearby_explain);
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        else {
            updateEmptyView(false);

            if (error.getCode() == ParseException.CONNECTION_FAILED) {
                imageView.setImageResource(R.drawable.ic_cloudy);
                titleText.setText(R.string.not_internet_connection);
                briefText.setText(R.string.settings_no_inte);
            } else if (error.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                ParseUser.logOut();
                UiUtils.restartActivity(getActivity(), WelcomeActivity.class);
            } else {
                imageView.setImageResource(R.drawable.ic_close);
                titleText.setText(R.string.error_ocurred);
                briefText.setText(error.getLocalizedMessage());
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Unlike the other tabs, this query applies no block, privacy or gender filter: only the
     * follow relation and the streaming flag.
     */
    public final void loadFollowing(boolean showLoading) {

        // clear list
        if (showLoading) {
            streams.clear();
            adapter.notifyDataSetChanged();
        }

        if (showLoading) {
            showLoading();
        }

        ParseQuery<Follow> queryFollow = Follow.getQuery();
        // Example: if the current user has Follow rows pointing to B and C, the stream query below
        // returns live streams authored by B or C.
        queryFollow.whereEqualTo("from_author", currentUser);

        ParseQuery<LiveStream> queryStream = LiveStream.getQuery();

        // only streams whose author is followed by the current user
        queryStream.whereMatchesKeyInQuery("author", "to_author", queryFollow);

        queryStream.whereEqualTo("streaming", true);
        queryStream.include("author");
        queryStream.findInBackground(new FavoritesFindCallback(this));
    }

    /**
     * Receives the following tab's result and handles it like onPopularFound, with the favorites
     * empty message.
     */
    public void onFavoritesFound(@Nullable List<LiveStream> liveStreams, ParseException error) {

        if (liveStreams != null) {

            if (liveStreams.size() > 0) {
                // clear adapter
                streams.clear();

                // adapter
                streams.addAll(liveStreams);
                adapter.notifyDataSetChanged();

                // empty state
                updateEmptyView(true);
            } else {
                updateEmptyView(false);

                streams.clear();
                adapter.notifyDataSetChanged();
                emptyLayout.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

                imageView.setImageResource(R.drawable.ic_tabbar_live);
                titleText.setText(R.string.you_dont_have_any_favorites);
                briefText.setText(R.string.you_dont_have_any_favorites_explain);
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
        else {
            updateEmptyView(false);

            if (error.getCode() == ParseException.CONNECTION_FAILED) {
                imageView.setImageResource(R.drawable.ic_cloudy);
                titleText.setText(R.string.not_internet_connection);
                briefText.setText(R.string.settings_no_inte);
            } else if (error.getCode() == ParseException.INVALID_SESSION_TOKEN) {
                ParseUser.logOut();
                UiUtils.restartActivity(getActivity(), WelcomeActivity.class);
            } else {
                imageView.setImageResource(R.drawable.ic_close);
                titleText.setText(R.string.error_ocurred);
                briefText.setText(error.getLocalizedMessage());
            }

            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Shows the container with the spinner in place of the message.
     */
    public final void showLoading() {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * true hides the whole container; false only shows the message view inside it and leaves the
     * container's visibility as it was. Both hide the spinner.
     */
    public final void updateEmptyView(boolean hasStreams) {
        if (hasStreams) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        loadingView.setVisibility(View.GONE);
    }

    /**
     * Maps the checked radio id to the prefGender values read by loadPopular and loadNearby; an
     * unknown id leaves prefGender unchanged. The value is only put on user; saving it is a
     * separate step, such as saveAndRefresh.
     */
    public static void onGenderChanged(User user, RadioGroup group, int id) {
        // find which radio button is selected
        if (id == R.id.radio_male) {
            user.put("prefGender", "male");
        } else if (id == R.id.radio_female) {
            user.put("prefGender", "female");
        } else if (id == R.id.radio_both) {
            user.put("prefGender", "both");
        }
    }
}
