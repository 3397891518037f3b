/*
 * Keeps callbacks per event in order of registration and runs each list from a copy; an event
 * nobody handles is not decoded.
 */
package com.parse.livequery;

import com.parse.LiveQuerySupport;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Parse LiveQuery Android client's SubscriptionHandling: one subscription to a
 * query and the callbacks for its events. The client calls it on the main thread.
 */
public class SubscriptionHandling<T extends ParseObject> {

    public enum Event {
        CREATE, ENTER, UPDATE, LEAVE, DELETE
    }

    public interface HandleEventCallback<T extends ParseObject> {
        void onEvent(ParseQuery<T> query, T object);
    }

    public interface HandleUnsubscribeCallback<T extends ParseObject> {
        void onUnsubscribe(ParseQuery<T> query);
    }

    final ParseQuery<T> query;
    final int requestId;
    private final Map<Event, List<HandleEventCallback<T>>> eventCallbacks = new EnumMap<>(Event.class);
    private final List<HandleUnsubscribeCallback<T>> unsubscribeCallbacks = new ArrayList<>();

    SubscriptionHandling(ParseQuery<T> query, int requestId) {
        this.query = query;
        this.requestId = requestId;
    }

    public SubscriptionHandling<T> handleEvent(Event event, HandleEventCallback<T> callback) {
        List<HandleEventCallback<T>> callbacks = eventCallbacks.get(event);
        if (callbacks == null) {
            callbacks = new ArrayList<>();
            eventCallbacks.put(event, callbacks);
        }
        callbacks.add(callback);
        return this;
    }

    /**
     * Unlike the LiveQuery client, this stub offers no way to register error or subscribe
     * callbacks.
     */
    public SubscriptionHandling<T> handleUnsubscribe(HandleUnsubscribeCallback<T> callback) {
        unsubscribeCallbacks.add(callback);
        return this;
    }

    void didReceiveEvent(Event event, JSONObject objectJson) {
        List<HandleEventCallback<T>> callbacks = eventCallbacks.get(event);
        if (callbacks == null) {
            return;
        }
        T object = LiveQuerySupport.decode(objectJson, query.getClassName());
        for (HandleEventCallback<T> callback : new ArrayList<>(callbacks)) {
            callback.onEvent(query, object);
        }
    }

    void didUnsubscribe() {
        for (HandleUnsubscribeCallback<T> callback : new ArrayList<>(unsubscribeCallbacks)) {
            callback.onUnsubscribe(query);
        }
    }
}
