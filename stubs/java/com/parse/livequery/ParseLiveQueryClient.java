package com.parse.livequery;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.net.URI;

/**
 * Stand-in for the Parse LiveQuery Android client's ParseLiveQueryClient (not served in a usable
 * form): a client of Parse Server's LiveQuery server that keeps subscriptions to queries.
 */
public interface ParseLiveQueryClient {

    void connectIfNeeded();

    <T extends ParseObject> SubscriptionHandling<T> subscribe(ParseQuery<T> query);

    <T extends ParseObject> void unsubscribe(ParseQuery<T> query, SubscriptionHandling<T> subscriptionHandling);

    void disconnect();

    class Factory {

        public static ParseLiveQueryClient getClient(URI uri) {
            return new ParseLiveQueryClientImpl(uri);
        }
    }
}
