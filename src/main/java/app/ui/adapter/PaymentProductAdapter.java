/*
 * Lists in-app purchase and subscription products from the billing library as radio-button rows,
 * with the final position rendered as a terms row. onBindViewHolder maps each product id to a
 * fixed display slot that sets the name, the price line from getPrice(), a discount label and
 * whether the row is highlighted. The checked row comes from the static selectedPosition: a click
 * on the radio or the box stores the holder's position and reports the bound SkuDetails to the
 * listener. After a click, a row's check state changes only when that row is bound again.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.common.view.text.ViewHelper;
import com.ixlero.app.R;
import com.ixlero.app.app.Application;

import java.util.List;

public class PaymentProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so every instance of this adapter shares it and it outlives any one adapter. It
     * starts at 0, so the first row is checked until a click.
     */
    public static int selectedPosition = 0;
    /**
     * Handed to each product holder when it is created.
     */
    public ProductViewHolder.OnProductSelectedListener listener;
    /**
     * Kept as passed; getItemCount reads its size.
     */
    public List<SkuDetails> products;

    public PaymentProductAdapter(List<SkuDetails> list, ProductViewHolder.OnProductSelectedListener onProductSelectedListener) {
        this.products = list;
        this.listener = onProductSelectedListener;
    }

    /**
     * product is set at the end of each bind and is what both click handlers report.
     */
    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        public SkuDetails product;
        public RelativeLayout paymentBox;
        public OnProductSelectedListener listener;
        public RadioButton radioButton;
        public TextView nameText, details1Text, details2Text, totalCostText,
                popularLabel;
        public ImageView popularBadge;

        public interface OnProductSelectedListener {
            void onProductSelected(SkuDetails billingProduct);
        }

        public ProductViewHolder(View view, OnProductSelectedListener onProductSelectedListener) {
            super(view);
            listener = onProductSelectedListener;
            paymentBox = view.findViewById(R.id.productListItem_paymentBox);
            radioButton = view.findViewById(R.id.productListItem_radio);
            nameText = view.findViewById(R.id.productListItem_name);
            popularBadge = view.findViewById(R.id.productListItem_mostPopularPanel);
            totalCostText = view.findViewById(R.id.productListItem_totalCost);
            popularLabel = view.findViewById(R.id.productListItem_mostPopularPreselectedText);
            details1Text = view.findViewById(R.id.productListItem_details1);
            details2Text = view.findViewById(R.id.productListItem_details2);
            // The radio and the box do the same two steps: store the position, then report the
            // product. getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder
            // has no settled position.
            radioButton.setOnClickListener(clickedView -> {
                selectedPosition = getAdapterPosition();
                listener.onProductSelected(product);
            });
            paymentBox.setOnClickListener(clickedView -> {
                selectedPosition = getAdapterPosition();
                listener.onProductSelected(product);
            });
        }
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its adapter.
     */
    public class TermsViewHolder extends RecyclerView.ViewHolder {
        public TextView termsText;

        public TermsViewHolder(View view) {
            super(view);
            termsText = view.findViewById(R.id.terms);
        }
    }
    @Override
    public int getItemCount() {
        return products.size();
    }

    // The last row shows the terms link instead of a product.
    @Override
    public int getItemViewType(int i) {
        // Example: with four products, positions 0 to 2 give type 0 and position 3 gives type 1.
        // An empty list never reaches this method.
        return i != products.size() - 1 ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The item comes from the holder's adapter position, not from i, and it is fetched for the
        // terms row too, where it goes unused.
        SkuDetails item = products.get(holder.getAdapterPosition());
        // Branches on the type fixed when the holder was created, which matches the layout it
        // inflated.
        if (holder.getItemViewType() == 1) {
            TermsViewHolder termsViewHolder = (TermsViewHolder) holder;
            SpannableString spannableString = new SpannableString(Application.getInstance().getString(R.string.terms_and_conditions));
            // The underline covers the whole string; flags of 0 use the default span behaviour.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            termsViewHolder.termsText.setText(spannableString);
            // The terms text gets a listener that does nothing when clicked.
            termsViewHolder.termsText.setOnClickListener(EmptyClickListener.INSTANCE);
        } else if (holder.getItemViewType() == 0) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // A row is checked only when its bind position equals the shared selectedPosition.
            // This check runs again on each bind.
            productViewHolder.radioButton.setChecked(selectedPosition == i);
            // getType() picks the branch: "inapp" or "subs". With any other value only product is
            // updated, and the texts, badge and background stay as a recycled holder last had
            // them.
            if (item.getType().equals("inapp")) {
                String productId = item.getSku();
                int productIndex;
                // Maps the product id to a display slot. Example: "550credits" gives slot 0, the
                // highlighted one, and "100credits" gives slot 1. An unlisted id gives -1, whose
                // default case changes nothing.
                switch (productId) {
                    case "100credits":
                        productIndex = 1;
                        break;
                    case "550credits":
                        productIndex = 0;
                        break;
                    case "1250credits":
                        productIndex = 2;
                        break;
                    case "2750credits":
                        productIndex = 3;
                        break;
                    default:
                        productIndex = -1;
                        break;
                }
                switch (productIndex) {
                    case 0:
                        // Highlighted option: badge and label visible and the box tinted yellow.
                        ViewHelper.setText(R.string.credits_550, productViewHolder.nameText);
                        // The price line is the payment_of text, a space, then the localised price
                        // string exactly as getPrice() returns it.
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                        // The format " -%s%s" with 9 and "%" yields " -9%"; the percent sign is
                        // passed as an argument so it isn't read as a format code.
                        productViewHolder.details2Text.setText(String.format(" -%s%s", 9, "%"));
                        productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.save));
                        productViewHolder.popularBadge.setVisibility(View.VISIBLE);
                        productViewHolder.popularLabel.setVisibility(View.VISIBLE);
                        productViewHolder.paymentBox.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.yellow_50));
                        break;
                    case 1:
                        // This slot sets details1Text to the full-price label and shows no
                        // discount.
                        ViewHelper.setText(R.string.credits_100, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                        productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.full_price));
                        // Together with the transparent background, this clears the highlight a
                        // recycled holder may still carry.
                        productViewHolder.popularBadge.setVisibility(View.GONE);
                        productViewHolder.popularLabel.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case 2:
                        ViewHelper.setText(R.string.credits_1250, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                        // Formats to " -20%" in the same way as slot 0.
                        productViewHolder.details2Text.setText(String.format(" -%s%s", 20, "%"));
                        productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.save));
                        productViewHolder.popularBadge.setVisibility(View.GONE);
                        productViewHolder.popularLabel.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    case 3:
                        ViewHelper.setText(R.string.credits_2750, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                        // Formats to " -27%".
                        productViewHolder.details2Text.setText(String.format(" -%s%s", 27, "%"));
                        productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.save));
                        productViewHolder.popularBadge.setVisibility(View.GONE);
                        productViewHolder.popularLabel.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);
                        break;
                    default:
                        break;
                }
            } else if (item.getType().equals("subs")) {
                String subscriptionId = item.getSku();
                int subscriptionIndex;
                // Subscription ids map to slots in the same way. "ixlero.3.months" is slot 0 and
                // the only highlighted one, and an unlisted id gives -1, which matches none of the
                // branches below.
                switch (subscriptionId) {
                    case "ixlero.1.week":
                        subscriptionIndex = 1;
                        break;
                    case "ixlero.1.month":
                        subscriptionIndex = 2;
                        break;
                    case "ixlero.6.months":
                        subscriptionIndex = 3;
                        break;
                    case "ixlero.3.months":
                        subscriptionIndex = 0;
                        break;
                    default:
                        subscriptionIndex = -1;
                        break;
                }
                if (subscriptionIndex == 0) {
                    ViewHelper.setText(R.string.subs_3_months, productViewHolder.nameText);
                    productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                    // Formats to " -61%", shown with the highlighted styling.
                    productViewHolder.details2Text.setText(String.format(" -%s%s", 61, "%"));
                    productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.save));
                    productViewHolder.popularBadge.setVisibility(View.VISIBLE);
                    productViewHolder.popularLabel.setVisibility(View.VISIBLE);
                    productViewHolder.paymentBox.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.yellow_50));
                } else if (subscriptionIndex == 1) {
                    ViewHelper.setText(R.string.subs_1_week, productViewHolder.nameText);
                    productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                    // Like the credits full-price slot, this one shows the full-price label with
                    // no discount.
                    productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.full_price));
                    productViewHolder.popularBadge.setVisibility(View.GONE);
                    productViewHolder.popularLabel.setVisibility(View.GONE);
                    productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);
                } else if (subscriptionIndex == 2) {
                    ViewHelper.setText(R.string.subs_1_month, productViewHolder.nameText);
                    productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                    // Formats to " -50%".
                    productViewHolder.details2Text.setText(String.format(" -%s%s", 50, "%"));
                    productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.save));
                    productViewHolder.popularBadge.setVisibility(View.GONE);
                    productViewHolder.popularLabel.setVisibility(View.GONE);
                    productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);
                } else if (subscriptionIndex == 3) {
                    ViewHelper.setText(R.string.subs_6_months, productViewHolder.nameText);
                    productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), item.getPrice()));
                    // Formats to " -70%".
                    productViewHolder.details2Text.setText(String.format(" -%s%s", 70, "%"));
                    productViewHolder.details1Text.setText(Application.getInstance().getText(R.string.save));
                    productViewHolder.popularBadge.setVisibility(View.GONE);
                    productViewHolder.popularLabel.setVisibility(View.GONE);
                    productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);
                }
            }
            // Assigned after every branch, including unmatched types and ids, so a click reports
            // the SkuDetails most recently bound to this holder.
            productViewHolder.product = item;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Type 1 gets the terms layout; every other type gets the product layout and the shared
        // listener.
        if (i == 1) {
            viewHolder = new TermsViewHolder(inflater.inflate(R.layout.payment_terms_item, viewGroup, false));
        } else {
            viewHolder = new ProductViewHolder(inflater.inflate(R.layout.payment_product_package_list_item, viewGroup, false), listener);
        }
        return viewHolder;
    }
}
