/*
 * Keeps each subscription in a map under its request id, which ties the server's replies back to
 * it. A connected flag, set only by the server's "connected" reply, decides two things: whether a
 * subscribe is sent at once or on that reply, and whether an unsubscribe asks the server or just
 * drops the entry. A closed or failed socket clears this state only while it is still the current
 * socket.
 */
package com.parse.livequery;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.parse.LiveQuerySupport;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the Parse LiveQuery Android client's ParseLiveQueryClientImpl: speaks Parse
 * Server's LiveQuery protocol over an OkHttp WebSocket. Once the socket is open it sends
 * "connect" with the application id and the current user's session token; once the server
 * answers "connected" it sends a "subscribe" for each subscription (the query's class name and
 * where-constraints). Events on a subscription (create, enter, update, leave, delete) and the
 * server's confirmation of an unsubscribe reach the subscription's callbacks on the main thread.
 */
public class ParseLiveQueryClientImpl implements ParseLiveQueryClient {

    private static final String TAG = "ParseLiveQueryClient";
    private static final OkHttpClient httpClient = new OkHttpClient();

    private final URI uri;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, SubscriptionHandling<?>> subscriptions = new HashMap<>();
    private WebSocket webSocket;
    private boolean connected;
    private int nextRequestId = 1;

    public ParseLiveQueryClientImpl(URI uri) {
        this.uri = uri;
    }

    @Override
    public synchronized void connectIfNeeded() {
        if (webSocket != null) {
            return;
        }
        Request request = new Request.Builder().url(uri.toString()).build();
        webSocket = httpClient.newWebSocket(request, new SocketListener());
    }

    @Override
    public synchronized <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query) {
        SubscriptionHandling<T> subscription = new SubscriptionHandling<>(query, nextRequestId++);
        subscriptions.put(subscription.requestId, subscription);
        if (connected) {
            sendSubscribe(subscription);
        }
        return subscription;
    }

    /** Ends the given subscription; the handling alone names it. */
    @Override
    public synchronized <T extends ParseObject> void unsubscribe(ParseQuery<T> query,
                                                                 SubscriptionHandling<T> subscriptionHandling) {
        if (subscriptionHandling == null || subscriptions.get(subscriptionHandling.requestId) != subscriptionHandling) {
            return;
        }
        if (connected) {
            // it is forgotten when the server answers "unsubscribed"
            webSocket.send(json("op", "unsubscribe", "requestId", subscriptionHandling.requestId).toString());
        } else {
            subscriptions.remove(subscriptionHandling.requestId);
        }
    }

    /** Closes the socket; a later connectIfNeeded opens a new one and subscribes again. */
    @Override
    public synchronized void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, null);
        }
        onClosed(webSocket);
    }

    private void sendSubscribe(SubscriptionHandling<?> subscription) {
        webSocket.send(json("op", "subscribe", "requestId", subscription.requestId,
                "query", json("className", subscription.query.getClassName(),
                        "where", LiveQuerySupport.encodeWhere(subscription.query))).toString());
    }

    private void onOpen(WebSocket socket) {
        ParseUser user = ParseUser.getCurrentUser();
        String sessionToken = user != null ? user.getSessionToken() : null;
        socket.send(json("op", "connect", "applicationId", LiveQuerySupport.applicationId(),
                "sessionToken", sessionToken).toString());
    }

    private synchronized void onMessage(String text) throws JSONException {
        JSONObject message = new JSONObject(text);
        String op = message.optString("op");
        switch (op) {
            case "connected":
                connected = true;
                for (SubscriptionHandling<?> subscription : subscriptions.values()) {
                    sendSubscribe(subscription);
                }
                break;
            case "unsubscribed": {
                SubscriptionHandling<?> subscription = subscriptions.remove(message.optInt("requestId"));
                if (subscription != null) {
                    mainHandler.post(subscription::didUnsubscribe);
                }
                break;
            }
            case "create":
            case "enter":
            case "update":
            case "leave":
            case "delete": {
                SubscriptionHandling<?> subscription = subscriptions.get(message.optInt("requestId"));
                if (subscription != null) {
                    SubscriptionHandling.Event event = SubscriptionHandling.Event.valueOf(op.toUpperCase(Locale.ROOT));
                    JSONObject object = message.getJSONObject("object");
                    mainHandler.post(() -> subscription.didReceiveEvent(event, object));
                }
                break;
            }
            // A server error is only logged here, whereas the LiveQuery client also hands errors
            // to its error callbacks.
            case "error":
                Log.w(TAG, "LiveQuery server error: " + text);
                break;
            // A "subscribed" reply ends up here and is dropped, whereas the LiveQuery client runs
            // the subscription's subscribe callbacks.
            default:
                break;
        }
    }

    private synchronized void onClosed(WebSocket socket) {
        if (socket == webSocket) {
            webSocket = null;
            connected = false;
        }
    }

    /** A protocol message of the given keys and values (a null value is left out). */
    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket socket, Response response) {
            ParseLiveQueryClientImpl.this.onOpen(socket);
        }

        @Override
        public void onMessage(WebSocket socket, String text) {
            try {
                ParseLiveQueryClientImpl.this.onMessage(text);
            } catch (JSONException e) {
                Log.w(TAG, "Unreadable LiveQuery message: " + text, e);
            }
        }

        @Override
        public void onClosed(WebSocket socket, int code, String reason) {
            ParseLiveQueryClientImpl.this.onClosed(socket);
        }

        @Override
        public void onFailure(WebSocket socket, Throwable t, Response response) {
            Log.w(TAG, "LiveQuery connection failed", t);
            ParseLiveQueryClientImpl.this.onClosed(socket);
        }
    }
}
