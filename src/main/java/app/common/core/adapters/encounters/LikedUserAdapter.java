/*
 * Binds each Like to a tile by its fromUser: the name, then the photo through UiUtils, and a click
 * that opens that user's photos through MatchActionHelper.performAction. The list is held by
 * reference, so its owner must call the adapter's notify methods after changing it.
 */
package app.common.core.adapters.encounters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;

import app.helpers.MatchActionHelper;
import app.helpers.UiUtils;
import app.messaging.model.Like;
import app.messaging.model.User;

import java.util.ArrayList;

/**
 * The users who liked the current user, one tile each with the liker's photo and name. A tap
 * opens the liker's profile.
 */
public class LikedUserAdapter extends RecyclerView.Adapter<LikedUserAdapter.LikedUserViewHolder> {
    /**
     * Read by position in each bind; its size is the item count.
     */
    public ArrayList<Like> likes;

    public static class LikedUserViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public TextView nameText;

        public LikedUserViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.liked_user_photo);
            nameText = view.findViewById(R.id.liked_user_name);
        }
    }

    public LikedUserAdapter(ArrayList<Like> likes) {
        this.likes = likes;
    }

    @Override
    public int getItemCount() {
        return likes.size();
    }

    @Override
    public void onBindViewHolder(LikedUserViewHolder holder, int i) {
        // The tile shows the user who sent the like, read through getFromUser.
        User user = likes.get(i).getFromUser();
        holder.nameText.setText(user.getName());
        UiUtils.loadProfilePhoto(user, holder.photoView);
        // The row's context is the activity that holds the list.
        holder.itemView.setOnClickListener(view -> MatchActionHelper.performAction(view.getContext(), user, false));
    }

    @Override
    public LikedUserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView adds the inflated row itself, while the
        // parent still supplies the layout params.
        return new LikedUserViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_liked_user, viewGroup, false));
    }
}
