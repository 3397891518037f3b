package core.app.main.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;

import app.helpers.MatchActionHelper;
import app.helpers.UiUtils;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The current user's blocked users, one row each with photo and name. A tap opens that user's
 * profile.
 */
public class BlockedUsersAdapter extends RecyclerView.Adapter<BlockedUsersAdapter.BlockedUserViewHolder> {
    public Activity activity;
    public ArrayList<User> users;

    public static class BlockedUserViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public BlockedUserViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.blocked_user_photo);
            nameText = view.findViewById(R.id.blocked_user_name);
        }
    }

    public BlockedUsersAdapter(Activity activity, ArrayList<User> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(BlockedUserViewHolder holder, int i) {
        User user = users.get(i);
        // The blocked users are pointers; getName fetches the user, so it runs before the photo
        // is read.
        holder.nameText.setText(user.getName());
        UiUtils.loadProfilePhoto(user, holder.photoView);
        holder.itemView.setOnClickListener(view -> MatchActionHelper.showProfile(activity, user, false));
    }

    @Override
    public BlockedUserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new BlockedUserViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_blocked_user, viewGroup, false));
    }
}
