package com.ixlero.app.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.parse.Parse;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.ixlero.app.R;

import app.messaging.model.Call;
import app.messaging.model.Connection;
import app.messaging.model.Follow;
import app.messaging.model.Gift;
import app.messaging.model.Like;
import app.messaging.model.LiveStream;
import app.messaging.model.Message;
import app.messaging.model.Report;
import app.messaging.model.User;

/**
 * The app's Application. It registers the Parse subclasses, connects Parse to the backend named in
 * the settings resources, and tracks which activity is shown so push handling can tell foreground
 * from background.
 */
public class Application extends android.app.Application implements android.app.Application.ActivityLifecycleCallbacks {

    private static Application instance;

    /** The resumed activity, or null between a pause and the next resume. */
    private Activity currentActivity;
    /** Activities started and not yet stopped; above zero while the app is in the foreground. */
    private int startedActivities;

    public static Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(this);

        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(Connection.class);
        ParseObject.registerSubclass(Message.class);
        ParseObject.registerSubclass(Call.class);
        ParseObject.registerSubclass(Gift.class);
        ParseObject.registerSubclass(Report.class);
        ParseObject.registerSubclass(Like.class);
        ParseObject.registerSubclass(Follow.class);
        ParseObject.registerSubclass(LiveStream.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_application_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    public boolean isLoggedIn() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * The signed-in user's object id, or null when no one is signed in.
     */
    public String getCurrentUserId() {
        ParseUser user = ParseUser.getCurrentUser();
        return user != null ? user.getObjectId() : null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
