/*
 * Builds the grid of chat attachment choices from a list of UrlHolder entries. A "camera" entry at
 * position 0 and a "gallery" entry at position 1 become action tiles that call openCamera or
 * openGallery on the owning ChatActivity. Every other entry is a photo that Glide loads, and a tap
 * passes its URL to selectPhoto. All positions share one layout, so a recycled holder can move
 * between tile and photo, and each branch of onBindViewHolder resets what the other branch set.
 */
package app.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;
import com.ixlero.app.app.Application;
import com.ixlero.app.home.connections.ChatActivity;

import model.data.UrlHolder;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ChatPhotoAdapter extends RecyclerView.Adapter {
    /**
     * Must be a ChatActivity: each click handler casts it when tapped, so any other Activity fails
     * with ClassCastException on the first tap.
     */
    public Activity activity;
    /**
     * Kept as passed, not copied; changes to this list show up after the adapter is notified.
     */
    public ArrayList<UrlHolder> items;

    public static class ChatPhotoViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public ImageView photoView;

        public ChatPhotoViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.layout_photo_item);
            photoView = view.findViewById(R.id.photo);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ChatPhotoAdapter(Activity activity, ArrayList<UrlHolder> arrayList) {
        this.activity = activity;
        this.items = arrayList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // This cast holds because onCreateViewHolder only ever returns ChatPhotoViewHolder.
        ChatPhotoViewHolder viewHolder = (ChatPhotoViewHolder) holder;
        UrlHolder item = items.get(i);
        // The same translucent colour serves as both the placeholder and the error image, so a
        // slow or failed load leaves a plain tile.
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.white_alpha_15));
        // The marker counts only at its fixed index; a "camera" value at any other position falls
        // through and is loaded as a photo URL.
        if (i == 0 && item.getDisplayUrl().equals("camera")) {
            // The listener is replaced on every bind because a recycled holder still carries the
            // listener from its previous position.
            viewHolder.itemLayout.setOnClickListener((view) -> {
                ((ChatActivity) activity).openCamera();
            });
            // A photo still loading into a reused holder would replace the tile's icon.
            Glide.with(Application.getInstance().getApplicationContext()).clear(viewHolder.photoView);
            viewHolder.itemLayout.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.colorPrimary));
            viewHolder.photoView.setImageResource(R.drawable.ic_chat_control_action_multimedia);
            // SRC_IN paints the icon's shape white.
            viewHolder.photoView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // The 120-pixel inset shrinks the icon inside the tile; the photo branch sets the
            // padding back to 0.
            viewHolder.photoView.setPadding(120, 120, 120, 120);
        } else if (i == 1 && item.getDisplayUrl().equals("gallery")) {
            viewHolder.itemLayout.setOnClickListener((view)-> {
                ((ChatActivity) activity).openGallery();
            });
            Glide.with(Application.getInstance().getApplicationContext()).clear(viewHolder.photoView);
            viewHolder.itemLayout.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.colorPrimary));
            viewHolder.photoView.setImageResource(R.drawable.ic_generic_photo_gallery);
            viewHolder.photoView.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            viewHolder.photoView.setPadding(120, 120, 120, 120);
        } else {
            viewHolder.itemLayout.setOnClickListener((view)-> {
                ((ChatActivity) activity).selectPhoto(item.getDisplayUrl());
            });
            // A holder that showed a tile keeps its filter and padding unless they are undone.
            viewHolder.photoView.clearColorFilter();
            viewHolder.photoView.setPadding(0, 0, 0, 0);
            // centerCrop fills the square tile and crops any overflow instead of letting the photo
            // distort.
            Glide.with(Application.getInstance().getApplicationContext()).load(item.getDisplayUrl()).placeholder(colorDrawable).centerCrop().error(colorDrawable)
                    .into(viewHolder.photoView);
            viewHolder.itemLayout.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.white_alpha_15));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, so tiles and photos share this one layout.
        return new ChatPhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_item_chat, viewGroup, false));
    }
}
