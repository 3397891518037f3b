package com.ixlero.app.ui.adapters;

import android.app.Activity;

import app.messaging.model.LiveStream;

import java.util.ArrayList;

/**
 * The other streams shown on the live streaming screen, one tile each with the author's photo and
 * name. A tap opens that stream the way StreamAdapter does.
 */
public class LiveStreamAdapter extends StreamAdapter {
    public LiveStreamAdapter(Activity activity, ArrayList<LiveStream> streams) {
        super(activity, streams);
    }
}
