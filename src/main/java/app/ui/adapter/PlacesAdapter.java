/*
 * Lists place suggestions from TextPair entries, showing the second value as the address text. A
 * tap hands both values to ManualLocationActivity.selectPlace.
 */
package app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.R;
import com.ixlero.app.home.nearby.ManualLocationActivity;

import model.data.TextPair;

import java.util.List;

public class PlacesAdapter extends RecyclerView.Adapter {
    public List<TextPair> places;
    /**
     * Must be a ManualLocationActivity; the cast happens only when a row is tapped, so a different
     * Activity fails at that moment rather than at construction.
     */
    public Activity activity;

    public class PlaceViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;
        public TextView addressText;

        public PlaceViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.place_layout);
            addressText = view.findViewById(R.id.place_address);
        }
    }

    public PlacesAdapter(Activity activity, List<TextPair> list) {
        this.places = list;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PlaceViewHolder placeViewHolder = (PlaceViewHolder) holder;
        TextPair item = places.get(i);
        // The row shows only the second value; the first is used only when the row is tapped.
        placeViewHolder.addressText.setText(item.getSecond());
        // The listener is set on every bind, so a recycled row reports its current place rather
        // than an earlier one.
        placeViewHolder.layout.setOnClickListener((view)-> {
            ((ManualLocationActivity) activity).selectPlace(item.first, item.second);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PlaceViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_places, viewGroup, false));
    }
}
