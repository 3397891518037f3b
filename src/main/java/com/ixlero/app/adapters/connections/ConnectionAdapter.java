package com.ixlero.app.adapters.connections;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;
import com.ixlero.app.R;

import app.helpers.MatchActionHelper;
import app.helpers.UiUtils;
import app.messaging.model.Connection;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The current user's connections (messages, favorites, visits), one row each with the other
 * user's photo and name. A tap on a MESSAGE connection opens the chat with that user; a favorite
 * or a visit opens that user's profile.
 */
public class ConnectionAdapter extends RecyclerView.Adapter<ConnectionAdapter.ConnectionViewHolder> {
    public Activity activity;
    public ArrayList<Connection> connections;

    public static class ConnectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public ConnectionViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.connection_photo);
            nameText = view.findViewById(R.id.connection_name);
        }
    }

    public ConnectionAdapter(Activity activity, ArrayList<Connection> connections) {
        this.activity = activity;
        this.connections = connections;
    }

    /**
     * The side of the connection that is not the current user.
     */
    public static User getOtherUser(Connection connection) {
        User fromUser = connection.getFromUser();
        if (fromUser != null && fromUser.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())) {
            return connection.getToUser();
        }
        return fromUser;
    }

    @Override
    public int getItemCount() {
        return connections.size();
    }

    @Override
    public void onBindViewHolder(ConnectionViewHolder holder, int i) {
        Connection connection = connections.get(i);
        User user = getOtherUser(connection);
        // A live event's connection carries only pointers; getName fetches the user, so it runs
        // before the photo is read.
        holder.nameText.setText(user.getName());
        UiUtils.loadProfilePhoto(user, holder.photoView);
        holder.itemView.setOnClickListener(view -> {
            if ("MESSAGE".equals(connection.getType())) {
                UiUtils.openChat(activity, user);
            } else {
                MatchActionHelper.showProfile(activity, user, false);
            }
        });
    }

    @Override
    public ConnectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ConnectionViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_connection, viewGroup, false));
    }
}
