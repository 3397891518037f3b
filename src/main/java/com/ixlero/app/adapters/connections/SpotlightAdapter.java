/*
 * Binds the matched strip's connections to tiles that show the user on the other side of each
 * connection. Unlike ConnectionAdapter, a tap always opens the chat, whatever the connection's
 * type.
 */
package com.ixlero.app.adapters.connections;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.Connection;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The matched strip of the connections screen: MATCHED message connections, one tile each with
 * the other user's photo and name. A tap opens the chat with that user.
 */
public class SpotlightAdapter extends RecyclerView.Adapter<SpotlightAdapter.SpotlightViewHolder> {
    public Activity activity;
    /**
     * Held by reference, so a change to the caller's list shows after the caller notifies the
     * adapter.
     */
    public ArrayList<Connection> connections;

    public static class SpotlightViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public SpotlightViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.spotlight_photo);
            nameText = view.findViewById(R.id.spotlight_name);
        }
    }

    public SpotlightAdapter(Activity activity, ArrayList<Connection> connections) {
        this.activity = activity;
        this.connections = connections;
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }

    @Override
    public void onBindViewHolder(SpotlightViewHolder holder, int i) {
        // Reuses ConnectionAdapter's rule: the side of the connection that is not the current
        // user.
        User user = ConnectionAdapter.getOtherUser(connections.get(i));
        // The name is read before the photo, following the same order that ConnectionAdapter uses.
        holder.nameText.setText(user.getName());
        UiUtils.loadProfilePhoto(user, holder.photoView);
        // Captures this row's user, so a recycled tile gets a fresh listener on each bind.
        holder.itemView.setOnClickListener(view -> UiUtils.openChat(activity, user));
    }

    @Override
    public SpotlightViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SpotlightViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_spotlight, viewGroup, false));
    }
}
