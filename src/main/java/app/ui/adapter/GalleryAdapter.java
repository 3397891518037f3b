/*
 * Backs the photo picker grid in UploadFragment, where getItemViewType sorts entries into a camera
 * tile, a gallery tile or a photo, each with its own layout. Tiles call the fragment's camera
 * launcher or openGallery. Photo rows toggle a checkbox whose state is stored in the UrlHolder's
 * enabled flag, and each toggle is reported to the selected or deselected listener. Because the
 * flag lives on the item rather than the holder, a recycled holder shows the right checkbox once
 * onBindViewHolder reapplies it.
 */
package app.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;
import com.ixlero.app.app.Application;

import model.data.UrlHolder;
import app.screens.upload.UploadFragment;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {
    /**
     * Must be an UploadFragment, since the tile click handlers cast it when tapped.
     */
    public Fragment fragment;
    public ArrayList<UrlHolder> items;
    /**
     * These two listeners are handed to each holder when it is created, not when it is bound.
     */
    public GalleryViewHolder.OnItemSelectedListener selectedListener;
    public GalleryViewHolder.OnItemDeselectedListener deselectedListener;

    public static class GalleryViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout itemLayout;
        public OnItemSelectedListener selectedListener;
        public OnItemDeselectedListener deselectedListener;
        /**
         * Set only when a photo row is bound; the click handler set up in the constructor reads
         * it.
         */
        public UrlHolder item;
        public ImageView photoView, selectionIcon;

        public interface OnItemSelectedListener {
            void onItemSelected(UrlHolder urlHolder);
        }

        public interface OnItemDeselectedListener {
            void onItemDeselected(UrlHolder urlHolder);
        }

        public GalleryViewHolder(View view, OnItemSelectedListener onItemSelectedListener, OnItemDeselectedListener onItemDeselectedListener) {
            super(view);
            selectedListener = onItemSelectedListener;
            deselectedListener = onItemDeselectedListener;
            itemLayout = view.findViewById(R.id.layout_photo_item);
            photoView = view.findViewById(R.id.photo);
            selectionIcon = view.findViewById(R.id.selection);
            // Toggles on the item's current flag. setSelectedState writes the new value before the
            // listener runs, so the listener already sees the updated enabled flag. For tile
            // types, onBindViewHolder replaces this listener.
            itemLayout.setOnClickListener((v)-> {
                if(item.enabled) {
                    setSelectedState(false);
                    deselectedListener.onItemDeselected(item);
                } else {
                    setSelectedState(true);
                    selectedListener.onItemSelected(item);
                }
            });
        }

        /**
         * Swaps the checkbox drawable and writes the state into item.enabled, which is what later
         * binds read back.
         */
        public void setSelectedState(boolean state) {
            if(state) {
                selectionIcon.setImageResource(R.drawable.ic_checkbox_checked);
            } else {
                selectionIcon.setImageResource(R.drawable.ic_checkbox_unchecked);
            }
            item.enabled = state;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: camera tile, 1: gallery tile, 2: photo
    @Override
    public int getItemViewType(int i) {
        UrlHolder item = items.get(i);
        // Each marker is matched only at its own index; the same text anywhere else counts as a
        // photo (type 2).
        if(i == 0 && item.getDisplayUrl().equals("camera")) {
            return 0;
        } else if(i == 1 && item.getDisplayUrl().equals("gallery")) {
            return 1;
        } else {
            return 2;
        }
    }

    public GalleryAdapter(GalleryViewHolder.OnItemSelectedListener onItemSelectedListener, GalleryViewHolder.OnItemDeselectedListener onItemDeselectedListener, Fragment fragment, ArrayList<UrlHolder> list) {
        selectedListener = onItemSelectedListener;
        deselectedListener = onItemDeselectedListener;
        this.fragment = fragment;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        UrlHolder item = items.get(i);
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.white_alpha_15));
        // Recomputes the type from the item, which gives the same result RecyclerView used to pick
        // this holder's layout.
        int type = getItemViewType(i);
        if(type == 0) {
            // Replaces the toggle listener from the constructor, which would read an item that
            // tile rows never set.
            galleryViewHolder.itemLayout.setOnClickListener((view)-> {
                ((UploadFragment) fragment).cameraLauncher.launch();
            });
        } else if (type == 1) {
            galleryViewHolder.itemLayout.setOnClickListener((view)-> {
                ((UploadFragment) fragment).openGallery();
            });
        } else if(type == 2) {
            Glide.with(Application.getInstance().getApplicationContext()).load(item.getDisplayUrl()).placeholder(colorDrawable).centerCrop().error(colorDrawable)
                    .into(galleryViewHolder.photoView);
            galleryViewHolder.selectionIcon.setVisibility(View.VISIBLE);
            galleryViewHolder.itemLayout.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.white_alpha_15));
            // The item has to be assigned before setSelectedState, which writes into it.
            galleryViewHolder.item = item;
            // Passes the item's own flag back in, so this only redraws the checkbox to match the
            // stored state.
            galleryViewHolder.setSelectedState(galleryViewHolder.item.enabled);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        GalleryViewHolder galleryViewHolder = null;
        // RecyclerView recycles holders within a view type, so a photo holder never arrives
        // carrying a tile layout.
        switch (i) {
            case 0:
                galleryViewHolder = new GalleryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_camera_item, viewGroup,
                        false), selectedListener, deselectedListener);
                break;
            case 1:
                galleryViewHolder = new GalleryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_gallery_item,
                        viewGroup, false), selectedListener, deselectedListener);
                break;
            case 2:
                galleryViewHolder = new GalleryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_item, viewGroup,
                        false), selectedListener, deselectedListener);
                break;
        }
        // For a type other than 0, 1 or 2 no case matches and null is returned.
        return galleryViewHolder;
    }
}
