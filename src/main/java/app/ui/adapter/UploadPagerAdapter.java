/*
 * A fragment pager whose pages and titles come from two lists that the caller fills. getCount and
 * getItem read fragments, and getPageTitle and both tab builders read titles at the same index, so
 * the two lists must stay aligned. The tab builders inflate a fresh tab view for index 0, 1 or 2
 * with a fixed icon; the selected one is bold black and the unselected one is normal grey.
 */
package app.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ixlero.app.R;
import com.ixlero.app.app.Application;

import java.util.ArrayList;
import java.util.List;

public class UploadPagerAdapter extends FragmentPagerAdapter {
    /**
     * The references are final, but the lists are open for adding. Each fragment needs a title at
     * the same index, or getPageTitle and the tab builders throw IndexOutOfBoundsException.
     */
    public final List<Fragment> fragments = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();

    @Override
    public CharSequence getPageTitle(int i) {
        return titles.get(i);
    }

    public UploadPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public View createSelectedTabView(int i) {
        // Inflated with no parent, so the root's layout params are not resolved against a
        // container; the caller attaches the view.
        View view = LayoutInflater.from(Application.getInstance().getApplicationContext()).inflate(R.layout.upload_tabbar,
                null);
        ImageView imageView = view.findViewById(R.id.img);
        TextView textView = view.findViewById(R.id.text);
        // Index 0 gets the gallery icon, 1 the camera icon and 2 the Facebook icon. Any other
        // index keeps the layout's own icon and text style but still gets its title.
        if (i == 0) {
            imageView.setImageResource(R.drawable.ic_upload_photo_source_gallery);
            // A null typeface with BOLD keeps the default font family and applies the bold style.
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.black));
        } else if (i == 1) {
            imageView.setImageResource(R.drawable.ic_upload_photo_source_camera);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.black));
        } else if (i == 2) {
            imageView.setImageResource(R.drawable.ic_facebook);
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.black));
        }
        textView.setText(titles.get(i));
        return view;
    }

    /**
     * Matches createSelectedTabView index for index in icon and title, differing only in normal
     * weight and grey_400 colour, so swapping one for the other changes only the style.
     */
    public View createUnselectedTabView(int i) {
        View view = LayoutInflater.from(Application.getInstance().getApplicationContext()).inflate(R.layout.upload_tabbar,
                null);
        ImageView imageView = view.findViewById(R.id.img);
        TextView textView = view.findViewById(R.id.text);
        if (i == 0) {
            imageView.setImageResource(R.drawable.ic_upload_photo_source_gallery);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.grey_400));
        } else if (i == 1) {
            imageView.setImageResource(R.drawable.ic_upload_photo_source_camera);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.grey_400));
        } else if (i == 2) {
            imageView.setImageResource(R.drawable.ic_facebook);
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(ContextCompat.getColor(Application.getInstance().getApplicationContext(), R.color.grey_400));
        }
        textView.setText(titles.get(i));
        return view;
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so a titles list that is shorter fails only
        // when a missing title is read.
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}
