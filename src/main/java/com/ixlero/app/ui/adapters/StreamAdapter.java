/*
 * Binds each LiveStream in the given list to a tile showing its author's name and photo.
 * openStream is static, so other code can open a stream with the same extras without using this
 * adapter.
 */
package com.ixlero.app.ui.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;
import com.ixlero.app.home.live.LiveStreamingActivity;

import app.helpers.UiUtils;
import app.messaging.model.LiveStream;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The live broadcasts list, one tile each with the author's photo and name. A tap opens that
 * stream in LiveStreamingActivity.
 */
public class StreamAdapter extends RecyclerView.Adapter<StreamAdapter.StreamViewHolder> {
    /**
     * LIVE_STREAMING_TYPE for watching another user's stream; 1 is going live oneself.
     */
    public static final int LIVE_STREAMING_TYPE_WATCH = 2;

    /**
     * Used only as the Context for starting LiveStreamingActivity.
     */
    public Activity activity;
    /**
     * The caller's list is kept by reference, not copied. Changes to it show up only after the
     * adapter is notified.
     */
    public ArrayList<LiveStream> streams;

    public static class StreamViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public StreamViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.stream_photo);
            nameText = view.findViewById(R.id.stream_name);
        }
    }

    public StreamAdapter(Activity activity, ArrayList<LiveStream> streams) {
        this.activity = activity;
        this.streams = streams;
    }

    /**
     * Opens the stream to watch: LIVE_STREAMING_TYPE_WATCH with the stream's objectId as
     * "live_stream_id".
     */
    public static void openStream(Activity activity, LiveStream stream) {
        Intent intent = new Intent(activity, LiveStreamingActivity.class);
        // The receiving activity reads this type to decide whether to watch a stream rather than
        // broadcast one.
        intent.putExtra("LIVE_STREAMING_TYPE", LIVE_STREAMING_TYPE_WATCH);
        intent.putExtra("live_stream_id", stream.getObjectId());
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public void onBindViewHolder(StreamViewHolder holder, int i) {
        LiveStream stream = streams.get(i);
        User author = stream.getAuthor();
        holder.nameText.setText(author.getName());
        UiUtils.loadFirstPhotoWithColor(holder.photoView, author);
        // The click listener is set on every bind, so a recycled tile opens the stream it shows
        // now, not the one it was first bound to.
        holder.itemView.setOnClickListener(view -> openStream(activity, stream));
    }

    @Override
    public StreamViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the item view to itself.
        return new StreamViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_stream, viewGroup, false));
    }
}
