package com.ixlero.app.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.LiveStream;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The other streams shown on the live streaming screen, one tile each with the author's photo and
 * name. A tap opens that stream the way StreamAdapter does.
 */
public class LiveStreamAdapter extends RecyclerView.Adapter<LiveStreamAdapter.LiveStreamViewHolder> {
    public Activity activity;
    public ArrayList<LiveStream> streams;

    public static class LiveStreamViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public LiveStreamViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.live_stream_photo);
            nameText = view.findViewById(R.id.live_stream_name);
        }
    }

    public LiveStreamAdapter(Activity activity, ArrayList<LiveStream> streams) {
        this.activity = activity;
        this.streams = streams;
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public void onBindViewHolder(LiveStreamViewHolder holder, int i) {
        LiveStream stream = streams.get(i);
        User author = stream.getAuthor();
        holder.nameText.setText(author.getName());
        UiUtils.loadFirstPhotoWithColor(holder.photoView, author);
        holder.itemView.setOnClickListener(view -> StreamAdapter.openStream(activity, stream));
    }

    @Override
    public LiveStreamViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new LiveStreamViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_live_stream, viewGroup, false));
    }
}
