/*
 * Shows the signed-in user's Parse Connection records in one list, which can be filtered to all
 * connections, chats, chats with recently active users, received visits or favorites, next to a
 * horizontal spotlight strip. onCreate builds the two backing ArrayLists and their adapters, and
 * onCreateView binds the views and wires the filter rows. Each load method records the active view
 * in the four showing flags, builds an OR query and hands a callback object this fragment and its
 * showLoading flag; the matching on...Result method takes the same flag with the result list or
 * error. Those methods refill connectionItems in place and switch between the spinner, the list
 * and an empty state. onResume refreshes the counters, subscribes through LiveQuery to every
 * connection sent to or from the user and silently reloads the active view, and onPause ends that
 * subscription and connection.
 */
package app.connections;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.CountCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.livequery.ParseLiveQueryClient;
import com.parse.livequery.ParseLiveQueryClientImpl;
import com.parse.livequery.SubscriptionHandling;
import com.ixlero.app.R;
import com.ixlero.app.home.HomeActivity;
import com.ixlero.app.home.encounters.LikedYouActivity;
import com.ixlero.app.home.payments.PaymentsActivity;
import com.ixlero.app.modules.expansionpanel.ExpansionLayout;

import com.common.view.text.ViewHelper;
import com.ixlero.app.adapters.connections.ConnectionAdapter;
import com.ixlero.app.adapters.connections.SpotlightAdapter;
import app.messaging.model.Connection;
import app.messaging.model.User;
import com.ixlero.app.preferences.PreferencesHelper;
import app.helpers.UiUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Lists the current user's connections (chats, online users, visits and favorites)
 * and keeps the list up to date through a LiveQuery subscription.
 */
public class ConnectionsFragment extends Fragment {

    public RecyclerView connectionsRecycler;
    public ConnectionAdapter connectionsAdapter;
    /**
     * Backing list shared with connectionsAdapter since onCreate. Every result handler and live
     * event changes it in place, so it must never be reassigned.
     */
    public ArrayList<Connection> connectionItems;
    public SpotlightAdapter spotlightAdapter;
    /**
     * Backing list shared with spotlightAdapter; onSpotlightResult clears and refills it in place.
     */
    public ArrayList<Connection> spotlightItems;
    public PreferencesHelper prefs;
    public ImageView emptyImage;
    public TextView titleText;
    public TextView briefText;
    public ExpansionLayout expansionLayout;
    public LinearLayout chatsLayout;
    public LinearLayout onlineLayout;
    public LinearLayout visitsLayout;
    public LinearLayout likesLayout;
    public LinearLayout favoritesLayout;
    public ImageView headerIcon;
    public TextView counterText;
    public TextView connectionTypeText;
    public ImageView headerIndicator;
    public ImageView clearHeader;
    public TextView chatsCounterText;
    public View lineView;
    public TextView favoritesCounterText;
    public ImageView clearChats;
    public ImageView clearOnline;
    public ImageView clearVisits;
    public ImageView clearFavorites;
    public LinearLayout emptyView;
    public LinearLayout emptyLayout;
    public LinearLayout loadingLayout;
    /**
     * Unread messages received by the current user. It is read from preferences in onCreate and
     * replaced by the unread count query in onResume.
     */
    public int counterMessages;
    /**
     * Favorite connections received by the current user, loaded and replaced the same way as
     * counterMessages.
     */
    public int counterFavorites;
    public User currentUser;
    public SubscriptionHandling<Connection> subscriptionHandling;
    public ParseLiveQueryClient liveQueryClient;
    /**
     * Last query started by loadChats, loadAllConnections or the online filter. The visits and
     * favorites loaders use local queries and leave it as it was.
     */
    public ParseQuery<Connection> currentQuery;
    /**
     * Kept so that onPause unsubscribes with the same query object that onResume subscribed with.
     */
    public ParseQuery<Connection> subscribedQuery;
    /**
     * Filter label that the collapsed header restores. An empty value means the all-connections
     * label is shown instead.
     */
    public String lastHeaderText = "";
    /**
     * Active view flags. Every loader and the online filter set all four, so at most one is true;
     * onResume and the live events read them to choose what to reload.
     */
    public boolean showingConnections = true;
    public boolean showingChats = false;
    public boolean showingVisits = false;
    public boolean showingFavorites = false;
    /**
     * In the collapsed header, true shows the filter icon and false shows the numeric counter.
     */
    public boolean headerIconOn;
    /**
     * In the collapsed header, true shows the clear button and false shows the expand indicator.
     */
    public boolean clearButtonsOn;

    /**
     * Adds no menu items; it only defers to the base class.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to parent
        // itself.
        View view = inflater.inflate(R.layout.activity_connections, parent,false);

        // The cast requires the Parse current user to be a User. Every query below matches
        // fromUser or toUser against this object.
        currentUser = (User) ParseUser.getCurrentUser();
        RecyclerView spotlightRecycler = view.findViewById(R.id.spotlight_rv);
        connectionsRecycler = view.findViewById(R.id.connections_rv);
        expansionLayout = view.findViewById(R.id.expansionLayout);
        chatsLayout = view.findViewById(R.id.chats_layout);
        onlineLayout = view.findViewById(R.id.online_layout);
        visitsLayout = view.findViewById(R.id.vitits_layout);
        likesLayout = view.findViewById(R.id.likes_layout);
        favoritesLayout = view.findViewById(R.id.favorites_layout);
        headerIcon = view.findViewById(R.id.icon_header);
        counterText = view.findViewById(R.id.counter_txt);
        connectionTypeText = view.findViewById(R.id.connection_type);
        headerIndicator = view.findViewById(R.id.headerIndicator);
        clearHeader = view.findViewById(R.id.clear_header);
        chatsCounterText = view.findViewById(R.id.chats_counter_txt);
        favoritesCounterText = view.findViewById(R.id.favorites_counter_txt);
        clearChats = view.findViewById(R.id.clear_chats);
        clearOnline = view.findViewById(R.id.clear_online);
        clearVisits = view.findViewById(R.id.clear_visits);
        clearFavorites = view.findViewById(R.id.clear_favorites);
        emptyView = view.findViewById(R.id.empty_view);
        emptyLayout = view.findViewById(R.id.empty_layout);
        loadingLayout = view.findViewById(R.id.loading);
        emptyImage = view.findViewById(R.id.image);
        titleText = view.findViewById(R.id.title);
        briefText = view.findViewById(R.id.brief);
        lineView = view.findViewById(R.id.line_view);

        // All five clear icons share one listener, which tells them apart by comparing the clicked
        // view with clearHeader.
        clearChats.setOnClickListener(headerClickListener);
        clearOnline.setOnClickListener(headerClickListener);
        clearVisits.setOnClickListener(headerClickListener);
        clearFavorites.setOnClickListener(headerClickListener);
        clearHeader.setOnClickListener(headerClickListener);
        // The online filter row starts hidden, and nothing in this class sets it visible again.
        onlineLayout.setVisibility(View.GONE);

        // The host must be a HomeActivity, or the cast throws. The call is skipped while the
        // fragment has no activity.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setNavigationBarIcons(
                    UiUtils.getPopularityIconRes(currentUser), 0, "CONNECTIONS");
        }

        setHasOptionsMenu(true);

        RecyclerView.LayoutManager spotlightLayoutManager = new LinearLayoutManager(
                getActivity(), RecyclerView.HORIZONTAL, false);
        // The adapter comes from onCreate, so a rebuilt view reuses the same adapter and list and
        // keeps the current items.
        spotlightRecycler.setAdapter(spotlightAdapter);
        // Keeps up to 12 off-screen item views ready for reuse without rebinding them.
        spotlightRecycler.setItemViewCacheSize(12);
        // Declares that the recycler's own size does not depend on its content, so adapter changes
        // need no relayout of the recycler itself.
        spotlightRecycler.setHasFixedSize(true);
        spotlightRecycler.setNestedScrollingEnabled(true);
        spotlightRecycler.setBackgroundResource(R.color.white);
        spotlightRecycler.setBackgroundColor(Color.WHITE);
        spotlightRecycler.setLayoutManager(spotlightLayoutManager);

        RecyclerView.LayoutManager connectionsLayoutManager = new LinearLayoutManager(
                getActivity(), RecyclerView.VERTICAL, false);
        connectionsRecycler.setAdapter(connectionsAdapter);
        connectionsRecycler.setItemViewCacheSize(12);
        connectionsRecycler.setHasFixedSize(true);
        connectionsRecycler.setNestedScrollingEnabled(true);
        connectionsRecycler.setBackgroundResource(R.color.white);
        connectionsRecycler.setBackgroundColor(Color.WHITE);
        connectionsRecycler.setLayoutManager(connectionsLayoutManager);

        // This resets the stored counters each time the view is built. The counterMessages and
        // counterFavorites fields keep the values read in onCreate until the count queries in
        // onResume set them, and the stored counters, to fresh values.
        prefs.saveInt("COUNTER_MESSAGES", 0);
        prefs.saveInt("COUNTER_FAVORITES", 0);

        // The first load shows the spinner. onResume follows right after and runs a silent reload
        // of the same view.
        loadAllConnections(true);
        // Shows the counters read in onCreate until the counts started in onResume arrive.
        updateCounters(counterMessages, counterFavorites);

        // Redraws the header whenever the filter panel opens or closes. Open always shows the
        // all-connections label with the indicator; closed rebuilds the header from
        // lastHeaderText, headerIconOn and clearButtonsOn.
        expansionLayout.addListener(new ExpansionLayout.ExpansionListener() {
            @Override
            public void onExpansionChanged(ExpansionLayout layout, boolean expanded) {

                if (expanded) {
                    ViewHelper.setText(R.string.connection_all_connections, connectionTypeText);
                    headerIcon.setVisibility(View.GONE);
                    counterText.setVisibility(View.GONE);
                    clearHeader.setVisibility(View.GONE);
                    headerIndicator.setVisibility(View.VISIBLE);
                } else {

                    // Empty means no filter label has been saved yet, or the saved label text is
                    // empty.
                    if (lastHeaderText.isEmpty()) {
                        ViewHelper.setText(R.string.connection_all_connections, connectionTypeText);
                    } else {
                        connectionTypeText.setText(lastHeaderText);
                    }

                    // The icon and the counter share one slot, so exactly one of them is visible.
                    if (headerIconOn) {
                        headerIcon.setVisibility(View.VISIBLE);
                        counterText.setVisibility(View.GONE);
                    } else {
                        headerIcon.setVisibility(View.GONE);
                        counterText.setVisibility(View.VISIBLE);
                    }

                    // The clear button and the expand indicator share one slot in the same way.
                    if (clearButtonsOn) {
                        clearHeader.setVisibility(View.VISIBLE);
                        headerIndicator.setVisibility(View.GONE);
                    } else {
                        headerIndicator.setVisibility(View.VISIBLE);
                        clearHeader.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Chats filter. The header flags are set before collapsing, so a collapsed redraw shows
        // the counter and a clear button rather than an icon.
        chatsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerIconOn = false;
                clearButtonsOn = true;
                expansionLayout.collapse(true);
                ViewHelper.setText(R.string.connection_chats, connectionTypeText);
                // Saved after the label is set, so a later collapse restores the chats label.
                lastHeaderText = connectionTypeText.getText().toString();
                clearChats.setVisibility(View.VISIBLE);
                clearOnline.setVisibility(View.GONE);
                clearVisits.setVisibility(View.GONE);
                clearFavorites.setVisibility(View.GONE);
                // This shows the unread-message count that onResume set in counterMessages. The
                // favorites filter shows counterFavorites the same way.
                setCounterText(counterMessages);
                // loadChats sets the view flags and starts the query with the spinner.
                loadChats(true);
            }
        });

        // Online filter. It shows chats whose other party was active recently and uses the online
        // icon in the collapsed header.
        onlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerIconOn = true;
                clearButtonsOn = true;
                headerIcon.setImageResource(R.drawable.ic_connections_filter_online);
                expansionLayout.collapse(true);
                ViewHelper.setText(R.string.connection_online, connectionTypeText);
                lastHeaderText = connectionTypeText.getText().toString();
                clearChats.setVisibility(View.GONE);
                clearOnline.setVisibility(View.VISIBLE);
                clearVisits.setVisibility(View.GONE);
                clearFavorites.setVisibility(View.GONE);
                // The flags mark the chats view, so a resume or a live event reloads with
                // loadChats rather than repeating this filtered query.
                showingConnections = false;
                showingChats = true;
                showingVisits = false;
                showingFavorites = false;
                showLoading();
                // Users active since the recent timestamp
                Date recentTimestamp = UiUtils.getRecentTimestamp();
                // Limits the other party to users whose updatedAt is at or after the recent
                // timestamp.
                ParseQuery<User> innerQuery = User.queryUsers()
                        .whereGreaterThanOrEqualTo("updatedAt", recentTimestamp);
                // Chats the user sent, kept only when the receiver matches the inner query.
                ParseQuery<Connection> firstQuery = Connection.query()
                        .whereEqualTo("fromUser", currentUser)
                        .whereEqualTo("type", "MESSAGE")
                        .whereMatchesQuery("toUser", innerQuery);
                // Chats the user received, kept only when the sender matches the inner query.
                ParseQuery<Connection> secondQuery = Connection.query()
                        .whereEqualTo("toUser", currentUser)
                        .whereEqualTo("type", "MESSAGE")
                        .whereMatchesQuery("fromUser", innerQuery);

                final List<ParseQuery<Connection>> queries = Arrays.asList(secondQuery, firstQuery);

                // The outer constraints apply to both branches, so only CHAT messages in either
                // direction with an active other party remain, newest update first, with both
                // users and the message fetched.
                currentQuery = ParseQuery.or(queries);
                currentQuery.whereEqualTo("messageType", "CHAT")
                        .whereEqualTo("type", "MESSAGE")
                        .orderByDescending("updatedAt")
                        .include("fromUser")
                        .include("toUser")
                        .include("message")
                        .findInBackground(new OnlineMessagesCallback(
                                ConnectionsFragment.this));
            }
        });

        // Visits filter. It shows the visible icon in the collapsed header and loads received
        // visits with the spinner.
        visitsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerIconOn = true;
                clearButtonsOn = true;
                headerIcon.setImageResource(R.drawable.ic_navigation_bar_visible);
                expansionLayout.collapse(true);
                ViewHelper.setText(R.string.connection_visits, connectionTypeText);
                lastHeaderText = connectionTypeText.getText().toString();
                clearChats.setVisibility(View.GONE);
                clearOnline.setVisibility(View.GONE);
                clearVisits.setVisibility(View.VISIBLE);
                clearFavorites.setVisibility(View.GONE);
                loadVisitors(true);
            }
        });

        // Likes only opens another screen. It changes no flags, label or list, and only collapses
        // the panel.
        likesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expansionLayout.collapse(true);

                // Premium users go straight to the liked-you screen. Others get the payments
                // screen, with the extras passed as key and value pairs in the order shown.
                if (currentUser.isPremium()) {
                    UiUtils.startActivityOf(getActivity(), LikedYouActivity.class);
                } else {
                    UiUtils.startActivityWithExtras(getActivity(), PaymentsActivity.class,
                            "PAYMENT_TYPE",
                            "DATOO_PREMIUM",
                            "PREMIUM_TYPE",
                            "DATOO_PREMIUM_LIKED");
                }
            }
        });

        // Favorites filter. Like chats, it shows the counter, here counterFavorites, with a clear
        // button.
        favoritesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                headerIconOn = false;
                clearButtonsOn = true;
                expansionLayout.collapse(true);
                ViewHelper.setText(R.string.connection_favorites, connectionTypeText);
                lastHeaderText = connectionTypeText.getText().toString();
                clearChats.setVisibility(View.GONE);
                clearOnline.setVisibility(View.GONE);
                clearVisits.setVisibility(View.GONE);
                clearFavorites.setVisibility(View.VISIBLE);
                setCounterText(counterFavorites);
                loadFavorites(true);
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Clears any filter. It restores the combined counter and the all-connections label, and
     * resets both header flags before changing any visibility.
     */
    public View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because the listener is attached only to the five clear ImageViews.
            ImageView clickedImageView = (ImageView) v;
            // Example: 3 unread messages and 2 received favorites show 3 and 2 in the rows and 5
            // in the header.
            updateCounters(counterMessages, counterFavorites);
            headerIconOn = false;
            clearButtonsOn = false;
            ViewHelper.setText(R.string.connection_all_connections, connectionTypeText);
            // The saved label becomes the all-connections text, so a later collapse keeps showing
            // it.
            lastHeaderText = connectionTypeText.getText().toString();

            // The header's own clear button resets every header widget directly, and the panel is
            // left as it is.
            if (clickedImageView == clearHeader) {
                clearChats.setVisibility(View.GONE);
                clearOnline.setVisibility(View.GONE);
                clearVisits.setVisibility(View.GONE);
                clearFavorites.setVisibility(View.GONE);
                clearHeader.setVisibility(View.GONE);
                headerIcon.setVisibility(View.GONE);
                counterText.setVisibility(View.VISIBLE);
                headerIndicator.setVisibility(View.VISIBLE);
            } else {
                clickedImageView.setVisibility(View.GONE);
                clearHeader.setVisibility(View.GONE);
                expansionLayout.collapse(true);
            }
            // Either path ends with the full list reloaded under the spinner.
            loadAllConnections(true);
        }
    };

    /**
     * Loads visits received by the current user, newest first by creation time. showLoading false
     * refreshes silently, keeping the old list on an empty result or an error.
     */
    public final void loadVisitors(final boolean showLoading) {

        showingConnections = false;
        showingChats = false;
        showingVisits = true;
        showingFavorites = false;

        if (showLoading) {
            showLoading();
        }

        // Only the toUser direction is queried, so visits the user made do not appear.
        final ParseQuery<Connection> query = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "VISITOR")
                .include("toUser")
                .orderByDescending("createdAt");
        query.findInBackground(new VisitorsCallback(
                ConnectionsFragment.this, showLoading));
    }

    /**
     * Loads favorites in both directions, given or received, newest first by creation time, with
     * both users fetched for the rows.
     */
    public final void loadFavorites(final boolean showLoading) {

        showingConnections = false;
        showingChats = false;
        showingVisits = false;
        showingFavorites = true;

        if (showLoading) showLoading();

        final ParseQuery<Connection> firstFavoriteQuery = Connection.query()
                .whereEqualTo("fromUser", currentUser)
                .whereEqualTo("type", "FAVORITE");
        final ParseQuery<Connection> secondFavoriteQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "FAVORITE");

        // The OR returns a record if either branch matches it, and the outer conditions then apply
        // to the combined result.
        final List<ParseQuery<Connection>> queries = Arrays.asList(
                firstFavoriteQuery, secondFavoriteQuery);

        final ParseQuery<Connection> mainQuery = ParseQuery.or(queries);
        mainQuery.whereEqualTo("type", "FAVORITE");
        mainQuery.include("toUser");
        mainQuery.include("fromUser");
        mainQuery.orderByDescending("createdAt");
        mainQuery.findInBackground(new FavoritesCallback(
                ConnectionsFragment.this, showLoading));
    }

    /**
     * A non-empty result replaces the list in place. The adapter holds this same ArrayList, so the
     * list must be cleared and refilled, never reassigned. An empty result or an error during a
     * silent refresh (showLoading false) leaves the old list showing, as does a detached fragment.
     */
    public void onVisitorsResult(boolean showLoading, List<Connection> visitors, ParseException e) {
        if (e == null) {
            if (visitors.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(visitors);
                connectionsAdapter.notifyDataSetChanged();
                showList(true);
            } else if (showLoading && isAdded()) {
                showEmptyState(false, getString(R.string.no_visit_yet),
                        getString(R.string.no_visit_yet_explain),
                        R.drawable.ic_navigation_bar_visible);
            }
        } else {
            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_visit_yet),
                            getString(R.string.no_visit_yet_explain),
                            R.drawable.ic_navigation_bar_visible);
                }
            } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_cloudy);
                }
            } else {
                if (showLoading && isAdded()) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred),
                            R.drawable.ic_close);
                }
            }
        }
    }

    /**
     * Same flow as onVisitorsResult with the favorites empty state. A non-empty result refills the
     * list even when detached; only showList waits on isAdded.
     */
    public void onFavoritesResult(boolean showLoading, List<Connection> favorites, ParseException e) {
        if (e == null) {
            if (favorites.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(favorites);
                connectionsAdapter.notifyDataSetChanged();
                showList(true);
            } else if (showLoading && isAdded()) {
                showEmptyState(false, getString(R.string.no_favorite_yet),
                        getString(R.string.no_favorite_yet_explain),
                        R.drawable.ic_profile_favorite);
            }
        } else {
            // OBJECT_NOT_FOUND is shown as the same empty state as an empty result.
            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_favorite_yet),
                            getString(R.string.no_favorite_yet_explain),
                            R.drawable.ic_profile_favorite);
                }
            } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_cloudy);
                }
            } else {
                // Any other error uses its localized message as the title and the generic error
                // text as the brief.
                if (showLoading && isAdded()) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred),
                            R.drawable.ic_close);
                }
            }
        }
    }

    /**
     * Sets only the collapsed header counter, not the per-row counters.
     */
    public final void setCounterText(int counter) {
        counterText.setText(String.valueOf(counter));
    }

    /**
     * The header shows the sum of both values. For example, messages 4 and favorites 0 give a
     * header of 4.
     */
    public final void updateCounters(int messages, int favorites) {
        chatsCounterText.setText(String.valueOf(messages));
        favoritesCounterText.setText(String.valueOf(favorites));
        setCounterText(messages + favorites);
    }

    /**
     * Loads CHAT messages sent or received by the user, newest update first. It stores the query
     * in currentQuery.
     */
    public final void loadChats(final boolean showLoading) {

        showingConnections = false;
        showingChats = true;
        showingVisits = false;
        showingFavorites = false;

        if (showLoading) showLoading();

        final ParseQuery<Connection> firstQuery = Connection.query()
                .whereEqualTo("fromUser", currentUser)
                .whereEqualTo("type", "MESSAGE");
        final ParseQuery<Connection> secondQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "MESSAGE");

        final List<ParseQuery<Connection>> queries = Arrays.asList(secondQuery, firstQuery);

        // The messageType and type conditions narrow the combined result of both directions.
        currentQuery = ParseQuery.or(queries);
        currentQuery.whereEqualTo("messageType", "CHAT");
        currentQuery.whereEqualTo("type", "MESSAGE");
        currentQuery.orderByDescending("updatedAt");
        currentQuery.include("fromUser");
        currentQuery.include("toUser");
        currentQuery.include("message");
        currentQuery.findInBackground(new ChatsCallback(ConnectionsFragment.this, showLoading));
    }

    /**
     * Same flow as onVisitorsResult with the chats empty state. OBJECT_NOT_FOUND counts as no
     * chats, and connection failures show the offline state.
     */
    public void onChatsResult(boolean showLoading, List<Connection> chats, ParseException e) {
        if (e == null) {
            if (chats.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(chats);
                connectionsAdapter.notifyDataSetChanged();
                showList(true);
            } else if (showLoading && isAdded()) {
                showEmptyState(false, getString(R.string.no_chat_yet),
                        getString(R.string.no_chat_yet_explain),
                        R.drawable.ic_tabbar_mess);
            }
        } else {
            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_chat_yet),
                            getString(R.string.no_chat_yet_explain),
                            R.drawable.ic_tabbar_mess);
                }
            } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_cloudy);
                }
            } else {
                if (showLoading && isAdded()) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred),
                            R.drawable.ic_close);
                }
            }
        }
    }

    /**
     * This has no showLoading parameter. Its only caller always shows the spinner, so every
     * outcome ends in either the list or an empty state while the fragment is attached.
     */
    public void onOnlineResult(List<Connection> onlineChats, ParseException e) {
        // Without a showLoading flag, an empty result or an error replaces the view whenever the
        // fragment is attached, even if the old list was showing.
        if (e == null) {
            if (onlineChats.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(onlineChats);
                connectionsAdapter.notifyDataSetChanged();
                showList(true);
            } else if (isAdded()) {
                showEmptyState(false, getString(R.string.no_chat_yet),
                        getString(R.string.no_chat_yet_explain),
                        R.drawable.ic_tabbar_mess);
            }
        } else if (isAdded()) {
            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                showEmptyState(false, getString(R.string.no_chat_yet),
                        getString(R.string.no_chat_yet_explain),
                        R.drawable.ic_tabbar_mess);
            } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                showEmptyState(false, getString(R.string.not_internet_connection),
                        getString(R.string.settings_no_inte), R.drawable.ic_cloudy);
            } else {
                showEmptyState(false, e.getLocalizedMessage(),
                        getString(R.string.error_ocurred),
                        R.drawable.ic_close);
            }
        }
    }

    /**
     * Loads every connection kind the view covers and marks the all-connections view as active.
     */
    public final void loadAllConnections(final boolean showLoading) {
        showingConnections = true;
        showingChats = false;
        showingVisits = false;
        showingFavorites = false;

        if (showLoading) showLoading();

        final ParseQuery<Connection> firstMessageQuery = Connection.query()
                .whereEqualTo("fromUser", currentUser)
                .whereEqualTo("type", "MESSAGE");
        final ParseQuery<Connection> secondMessageQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "MESSAGE");
        final ParseQuery<Connection> firstFavoriteQuery = Connection.query()
                .whereEqualTo("fromUser", currentUser)
                .whereEqualTo("type", "FAVORITE");
        final ParseQuery<Connection> secondFavoriteQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "FAVORITE");
        final ParseQuery<Connection> visitorQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "VISITOR");

        // The five branches are messages in both directions, favorites in both directions and
        // received visits. Visits the user made are not included.
        final List<ParseQuery<Connection>> queries = Arrays.asList(
                secondMessageQuery, firstMessageQuery, firstFavoriteQuery, secondFavoriteQuery, visitorQuery);

        // No messageType condition is added, so every message kind is listed, newest update first.
        currentQuery = ParseQuery.or(queries);
        currentQuery.orderByDescending("updatedAt");
        currentQuery.include("fromUser");
        currentQuery.include("toUser");
        currentQuery.include("message");
        // The call pointer is also fetched here, unlike in the other loaders.
        currentQuery.include("call");
        currentQuery.findInBackground(new ConnectionsCallback(
                ConnectionsFragment.this, showLoading));
    }

    /**
     * Same flow as the other result handlers. Its empty state pairs the no-connection title with
     * the chats brief and icon.
     */
    public void onConnectionsResult(boolean showLoading, List<Connection> connections, ParseException e) {
        if (e == null) {
            if (connections.size() > 0) {
                connectionItems.clear();
                connectionItems.addAll(connections);
                connectionsAdapter.notifyDataSetChanged();
                showList(true);
            } else if (showLoading && isAdded()) {
                showEmptyState(false, getString(R.string.no_connection_yet),
                        getString(R.string.no_chat_yet_explain),
                        R.drawable.ic_tabbar_mess);
            }
        } else {
            if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.no_connection_yet),
                            getString(R.string.no_chat_yet_explain),
                            R.drawable.ic_tabbar_mess);
                }
            } else if (e.getCode() == ParseException.CONNECTION_FAILED) {
                if (showLoading && isAdded()) {
                    showEmptyState(false, getString(R.string.not_internet_connection),
                            getString(R.string.settings_no_inte), R.drawable.ic_cloudy);
                }
            } else {
                if (showLoading && isAdded()) {
                    showEmptyState(false, e.getLocalizedMessage(),
                            getString(R.string.error_ocurred),
                            R.drawable.ic_close);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spotlightItems = new ArrayList<>();
        spotlightAdapter = new SpotlightAdapter(getActivity(), spotlightItems);
        connectionItems = new ArrayList<>();
        connectionsAdapter = new ConnectionAdapter(getActivity(), connectionItems);
        prefs = new PreferencesHelper(getActivity());
        // The preference file is reopened before every read
        prefs.sharedPreferences = prefs.context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
        // Missing keys read as 0, so a first launch starts both counters at zero.
        counterMessages = prefs.sharedPreferences.getInt("COUNTER_MESSAGES", 0);
        prefs.sharedPreferences = prefs.context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
        counterFavorites = prefs.sharedPreferences.getInt("COUNTER_FAVORITES", 0);
    }

    /**
     * Runs after every return to the foreground. It refreshes the counters, starts a new live
     * subscription and silently reloads whichever view the flags mark.
     */
    @Override
    public void onResume() {
        super.onResume();

        final ParseQuery<Connection> firstQuery = Connection.query()
                .whereEqualTo("fromUser", currentUser)
                .whereEqualTo("type", "MESSAGE");
        final ParseQuery<Connection> secondQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "MESSAGE");

        final List<ParseQuery<Connection>> queries = Arrays.asList(secondQuery, firstQuery);

        // Fetches MATCHED messages in either direction. Their results go only to
        // MatchedMessagesCallback, not to the list.
        final ParseQuery<Connection> matchesQuery = ParseQuery.or(queries)
                .whereEqualTo("messageType", "MATCHED")
                .orderByDescending("updatedAt")
                .include("fromUser")
                .include("toUser")
                .include("message");
        matchesQuery.findInBackground(new MatchedMessagesCallback(ConnectionsFragment.this));

        // Counts unread messages sent to the user, not messages the user sent.
        final ParseQuery<Connection> countQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("read", false)
                .whereEqualTo("type", "MESSAGE");
        // Each count callback sets and stores its own value and reads the other from preferences.
        // Whichever finishes second shows both fresh numbers. Failures leave the counters as they were.
        countQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    counterMessages = count;
                    prefs.saveInt("COUNTER_MESSAGES", count);
                    prefs.sharedPreferences = prefs.context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
                    updateCounters(count, prefs.sharedPreferences.getInt("COUNTER_FAVORITES", 0));
                }
            }
        });

        // Counts only favorites the user received, while the favorites list also shows those the
        // user gave.
        final ParseQuery<Connection> favoritesCountQuery = Connection.query()
                .whereEqualTo("toUser", currentUser)
                .whereEqualTo("type", "FAVORITE");
        favoritesCountQuery.countInBackground(new CountCallback() {
            @Override
            public void done(int count, ParseException e) {
                if (e == null) {
                    counterFavorites = count;
                    prefs.saveInt("COUNTER_FAVORITES", count);
                    prefs.sharedPreferences = prefs.context.getSharedPreferences("application_preferences", Context.MODE_PRIVATE);
                    updateCounters(prefs.sharedPreferences.getInt("COUNTER_MESSAGES", 0), count);
                }
            }
        });

        // A new client is created on every resume; onPause disconnects it.
        try {
            // An unparsable server URL is only printed, and liveQueryClient keeps its previous
            // value.
            URI uri = new URI(getString(R.string.live_query_server_url));
            liveQueryClient = new ParseLiveQueryClientImpl(uri);
            liveQueryClient.connectIfNeeded();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // No type condition is set, so any connection to or from the user fires the handlers
        // below.
        final ParseQuery<Connection> receivedQuery = Connection.query()
                .whereEqualTo("toUser", currentUser);
        final ParseQuery<Connection> sentQuery = Connection.query()
                .whereEqualTo("fromUser", currentUser);

        final List<ParseQuery<Connection>> allQueries = Arrays.asList(receivedQuery, sentQuery);
        subscribedQuery = ParseQuery.or(allQueries);

        // getLiveQueryClient returns the client just created above.
        subscriptionHandling = getLiveQueryClient().subscribe(subscribedQuery);
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.CREATE, new SubscriptionHandling.HandleEventCallback<Connection>() {
            @Override
            public void onEvent(ParseQuery<Connection> query, final Connection connection) {
                // Live events act only in the connections and chats views. Visits and favorites
                // refresh only on resume or on a tap. The client may call from its own thread, so
                // the list changes on the main thread.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (showingConnections) {
                        // This reload is silent. Its result replaces connectionItems, including
                        // the item added at the top below, once the query returns.
                        loadAllConnections(false);
                        connectionItems.add(0, connection);
                        connectionsAdapter.notifyItemInserted(0);
                    } else if (showingChats) {
                        connectionItems.add(0, connection);
                        connectionsAdapter.notifyItemInserted(0);
                        loadChats(false);
                    }
                });
            }
        });
        // Updates reload the active view silently, without the insert-first step of the CREATE
        // handler. The visits and favorites views ignore them.
        subscriptionHandling.handleEvent(SubscriptionHandling.Event.UPDATE, new SubscriptionHandling.HandleEventCallback<Connection>() {
            @Override
            public void onEvent(ParseQuery<Connection> query, Connection object) {
                if (showingConnections) {
                    loadAllConnections(false);
                } else if (showingChats) {
                    loadChats(false);
                }
            }
        });
        // Clears the stored handling once the client confirms the unsubscribe.
        subscriptionHandling.handleUnsubscribe(query -> subscriptionHandling = null);

        // Since every loader sets all four flags, at most one branch runs. The showLoading false
        // calls keep the current list during the reload.
        if (showingConnections) {
            loadAllConnections(false);
        } else if (showingChats) {
            loadChats(false);
        } else if (showingVisits) {
            loadVisitors(false);
        } else if (showingFavorites) {
            loadFavorites(false);
        }
    }

    /**
     * Every caller passes true, which shows the list and hides the empty layout. The false path
     * only reveals the empty view.
     */
    public final void showList(boolean animate) {
        if (isAdded()) {
            if (animate) {
                emptyLayout.setVisibility(View.GONE);
                connectionsRecycler.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            // The spinner is hidden on both paths.
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the list and shows the spinner inside the empty layout, with the empty message hidden.
     * Does nothing while detached.
     */
    public final void showLoading() {
        if (isAdded()) {
            connectionsRecycler.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when attached and when animate is false; every caller passes false. It fills the
     * message and swaps the spinner and the list for it.
     */
    public final void showEmptyState(boolean animate, String title, String brief, int drawableResId) {
        if (isAdded() && !animate) {
            titleText.setText(title);
            briefText.setText(brief);
            emptyImage.setImageResource(drawableResId);
            emptyView.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            connectionsRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Only the list is checked: a null or empty list hides the divider line whatever e holds, and
     * keeps the previous spotlight items.
     */
    public void onSpotlightResult(List<Connection> spotlightUsers, ParseException e) {
        if (spotlightUsers != null && spotlightUsers.size() > 0) {
            spotlightItems.clear();
            spotlightItems.addAll(spotlightUsers);
            spotlightAdapter.notifyDataSetChanged();
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the client made by the most recent onResume, or null if none has been made.
     */
    public final ParseLiveQueryClient getLiveQueryClient() {
        return liveQueryClient;
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the subscribe and the client in onResume, so each pause and resume cycle
        // ends one subscription and one connection before the next ones start.
        getLiveQueryClient().unsubscribe(subscribedQuery, subscriptionHandling);
        getLiveQueryClient().disconnect();
    }
}
