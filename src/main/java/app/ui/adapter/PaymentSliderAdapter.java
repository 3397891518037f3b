package app.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.User;
import model.data.Details;

import java.util.List;

/**
 * Paged slider. Each page view is inflated, added to the container and returned as its own key, so
 * the overrides below compare and remove by view identity.
 */
public class PaymentSliderAdapter extends PagerAdapter {
    public List<Details> items;
    public Context context;
    public View sliderView;

    public PaymentSliderAdapter(Context context, List<Details> arrayList) {
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // sliderView is a field overwritten on every call. Each returned view is the only
        // reference the pager keeps to its page.
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            sliderView = layoutInflater.inflate(R.layout.item_payment_slider, viewGroup, false);
        }
        Details details = items.get(i);
        TextView title = sliderView.findViewById(R.id.title);
        ImageView avatar = sliderView.findViewById(R.id.avatar);
        ImageView popularity = sliderView.findViewById(R.id.popularity_promoBadgeRight);
        // "NORMAL" builds a message with details.credits in bold. "PREMIUM" uses details.title as the
        // whole title. Any other type leaves the layout's default title.
        if (details.type.equals("NORMAL")) {
            String message = String.format("%s %s %s", context.getString(R.string.you_need), details.credits, details.title);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(message);
            // Bold the amount inside the message.
            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            // The bold span covers the first occurrence of credits. Example: with "You need", "50"
            // and "X", the text is "You need 50 X" and the span covers indices 9 to 11.
            int creditsStart = message.indexOf(details.credits);
            spannableStringBuilder.setSpan(styleSpan, creditsStart, creditsStart + details.credits.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setText(spannableStringBuilder);
            UiUtils.loadFirstPhoto(avatar, User.fetchCurrentUser());
        } else if (details.type.equals("PREMIUM")) {
            title.setText(details.title);
            UiUtils.loadFirstPhoto(avatar, User.fetchCurrentUser());
        }
        // icon holds a drawable resource id.
        popularity.setImageResource(details.icon);
        viewGroup.addView(sliderView);
        return sliderView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
