package app.adapters.users;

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
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * Users, one tile each with the user's photo and name (the nearby grid; the spotlight strip and
 * the blocked users through their subclasses). A tap opens that user's profile, the current
 * user's as their own.
 */
public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.UserViewHolder> {
    public Activity activity;
    public ArrayList<User> users;

    public static class UserViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public UserViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.user_photo);
            nameText = view.findViewById(R.id.user_name);
        }
    }

    public UsersAdapter(Activity activity, ArrayList<User> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int i) {
        User user = users.get(i);
        // Users that arrive as pointers (blocked users) are fetched by getName, so it runs before
        // the photo is read.
        holder.nameText.setText(user.getName());
        UiUtils.loadProfilePhoto(user, holder.photoView);
        boolean ownProfile = user.getObjectId().equals(ParseUser.getCurrentUser().getObjectId());
        holder.itemView.setOnClickListener(view -> MatchActionHelper.showProfile(activity, user, ownProfile));
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new UserViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_user, viewGroup, false));
    }
}
