/*
 * Shows a list of photo paths or URLs, each loaded by Glide into a cropped tile that shows a
 * translucent colour while it loads or if it fails. A row fades in the first time its index passes
 * UiUtils.selectedIndex, a static counter this adapter raises as it binds.
 */
package app.ui.adapter;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;
import com.ixlero.app.app.Application;

import com.bumptech.glide.Glide;
import app.helpers.UiUtils;

import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    /**
     * Kept as passed, not copied.
     */
    public List<String> paths;

    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;

        public PhotoViewHolder(View view) {
            super(view);
            photoView = view.findViewById(R.id.photo);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public PhotoAdapter(List<String> list) {
        this.paths = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
        String photoPath = paths.get(i);
        View view = photoViewHolder.itemView;
        // Fade in only rows that have not been shown yet.
        if(i > UiUtils.selectedIndex) {
            view.startAnimation(AnimationUtils.loadAnimation(Application.getInstance(), android.R.anim.fade_in));
            // Example: if selectedIndex is 4, binding row 5 animates it and stores 5, while
            // binding rows 3 or 5 afterwards does not animate. Because the counter is static on
            // UiUtils, any other code that changes it shifts which rows fade in here.
            UiUtils.selectedIndex = i;
        }
        ColorDrawable colorDrawable = new ColorDrawable(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.white_alpha_15));
        // centerCrop fills the tile; the same colour drawable covers both the loading state and a
        // failed load.
        Glide.with(Application.getInstance().getApplicationContext()).load(photoPath).placeholder(colorDrawable).centerCrop().error(colorDrawable)
                .into(photoViewHolder.photoView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // One layout for all rows; the view type is not used.
        return new PhotoViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.photos_list_item, viewGroup, false));
    }
}
