/*
 * Runs a purchase screen that shows a ViewPager carousel of feature badges above a RecyclerView of
 * Play billing products, and credits the current user when a purchase succeeds. onCreate reads the
 * PAYMENT_TYPE and PREMIUM_TYPE extras, fills the carousel through loadPaymentItems, and starts a
 * billing connection whose handler is given this activity. loadSubscriptions or loadInAppProducts
 * query product details into skuDetailsList, and showProducts then swaps the loading view for the
 * list and the purchase button. The button launches the billing flow for selectedSku.
 * onPurchasesUpdated sends each purchased SKU to be consumed or acknowledged, and the user is
 * changed and saved only after the billing service reports success for that step.
 */
package com.ixlero.app.home.payments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.parse.ParseUser;
import com.ixlero.app.R;
import com.ixlero.app.app.Application;
import app.home.payments.callbacks.PaymentsResultHandler;
import app.helpers.UiUtils;
import app.messaging.model.User;
import model.data.Details;
import com.ixlero.app.modules.dotsindicator.SpringDotsIndicator;
import app.ui.adapter.PaymentProductAdapter;
import app.ui.adapter.PaymentSliderAdapter;

import common.view.ui.system.statusbar.StatusBarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the product adapter's selection listener and as a PurchasesUpdatedListener, so product
 * taps and purchase results both arrive in this activity.
 */
public class PaymentsActivity extends AppCompatActivity implements PaymentProductAdapter.ProductViewHolder.OnProductSelectedListener, PurchasesUpdatedListener {

    /**
     * Decides both the carousel content and the product title: "DATOO_PREMIUM" selects the premium
     * feature set, and any other value selects the credit feature set.
     */
    public String paymentType;
    /**
     * Never null after onCreate, because a missing extra becomes an empty string, and an empty
     * string makes loadPaymentItems use its default premium order.
     */
    public String premiumType;
    public Toolbar toolbar;
    public PaymentSliderAdapter carouselAdapter;
    public PaymentProductAdapter skuAdapter;
    public User currentUser;
    /**
     * The same list instance is handed to carouselAdapter, so loadPaymentItems refills it in place
     * and notifies the adapter rather than assigning a new list.
     */
    public ArrayList<Details> badgeItems;
    public BillingClient billingClient;
    /**
     * Shared with skuAdapter in the same way; setProducts mutates it in place so the adapter sees
     * the change.
     */
    public List<SkuDetails> skuDetailsList;
    /**
     * The product the purchase button buys. setProducts sets it to the first list entry, and each
     * tap in the list replaces it.
     */
    public SkuDetails selectedSku;

    public RecyclerView productList;
    public ImageView imageView;
    public TextView productTitle;
    public TextView titleText;
    public TextView briefText;
    public AppCompatButton purchaseButton;
    public ViewPager carouselPager;
    public LinearLayout loadingView, emptyView, emptyLayout;

    /**
     * Every callback is empty, so registering this listener changes nothing about paging.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // In the Play Billing library, response code 0 is OK and 1 is USER_CANCELED. An OK result
        // with a null list is handled by the final else branch and shows the generic error.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == 0 && list != null) {
            // One update can carry several purchases, and each one is routed on its own.
            for (Purchase purchase : list) {
                // raw state 4 means pending, anything else counts as purchased
                int purchaseState = purchase.getPurchaseState();
                // In Play Billing purchase states, 1 is PURCHASED and 2 is PENDING. Pending
                // purchases are left untouched here, and any other state matches no case and is
                // ignored.
                switch (purchaseState) {
                    case 2: // PENDING
                        break;
                    case 1: // DONE PURCHASED
                        // A SKU that matches no case is ignored. Credit packs are consumed so the
                        // same pack can be bought again, while lifetime and subscription SKUs are
                        // acknowledged. The number passed is the credit amount or the plan length
                        // in days; for example, "ixlero.3.months" passes 90.
                        switch (purchase.getSku()) {
                            case "100credits":
                                consumeCredits(100, purchase);
                                break;
                            case "550credits":
                                consumeCredits(550, purchase);
                                break;
                            case "1250credits":
                                consumeCredits(1250, purchase);
                                break;
                            case "2750credits":
                                consumeCredits(2750, purchase);
                                break;
                            case "ixlero.pay.lifetime":
                                acknowledgeLifetime(true, purchase);
                                break;
                            case "ixlero.1.week":
                                acknowledgeSubscription(7, purchase);
                                break;
                            case "ixlero.1.month":
                                acknowledgeSubscription(30, purchase);
                                break;
                            case "ixlero.3.months":
                                acknowledgeSubscription(90, purchase);
                                break;
                            case "ixlero.6.months":
                                acknowledgeSubscription(180, purchase);
                                break;
                        }
                        break;
                }
            }
        } else if (responseCode == 1) {
            // Shown when the user backs out of the billing screen. It is not shown as an error.
            UiUtils.showInAppNotification(this, Application.getInstance().getString(R.string.purchase_canceled), true);
        } else {
            UiUtils.showInAppNotification(this, Application.getInstance().getString(R.string.error_try_again_later), true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);
        setContentView(R.layout.activity_payments_product_list);

        // PAYMENT_TYPE is required: without it getStringExtra returns null, and the later
        // paymentType.equals calls in this method and in loadPaymentItems would throw.
        paymentType = getIntent().getStringExtra("PAYMENT_TYPE");
        // the profile's premium tile sends no PREMIUM_TYPE: the carousel then keeps its default order
        premiumType = getIntent().hasExtra("PREMIUM_TYPE") ? getIntent().getStringExtra("PREMIUM_TYPE") : "";
        // The grant and credit methods below write to this object and save it.
        currentUser = (User) ParseUser.getCurrentUser();
        skuDetailsList = new ArrayList<>();
        skuAdapter = new PaymentProductAdapter(skuDetailsList, this);
        badgeItems = new ArrayList<>();
        carouselAdapter = new PaymentSliderAdapter(this, badgeItems);
        carouselPager = findViewById(R.id.productList_carouselPager);
        productList = findViewById(R.id.productList_productPackageList);
        emptyView = findViewById(R.id.empty_view);
        emptyLayout = findViewById(R.id.empty_layout);
        loadingView = findViewById(R.id.loading);
        imageView = findViewById(R.id.image);
        titleText = findViewById(R.id.title);
        briefText = findViewById(R.id.brief);
        toolbar = findViewById(R.id.toolbar);
        productTitle = findViewById(R.id.productList_title);
        purchaseButton = findViewById(R.id.payments_purchaseButton);
        // Initial state: only the loading view shows, inside the visible empty layout. The list
        // and the purchase button stay hidden until a product query calls showProducts.
        productList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        purchaseButton.setVisibility(View.GONE);

        SpringDotsIndicator indicator = findViewById(R.id.productList_carouselIndicator);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(2.0F);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        productList.setAdapter(skuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        linearLayoutManager.setReverseLayout(false);
        productList.setItemViewCacheSize(12);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(true);
        productList.setBackgroundResource(R.color.white);
        productList.setBackgroundColor(Color.WHITE);
        productList.setLayoutManager(linearLayoutManager);
        // Uses the same test as loadPaymentItems, so the title always matches the kind of badges
        // in the carousel.
        if (paymentType.equals("DATOO_PREMIUM")) {
            productTitle.setText(String.format("%s %s %s", getString(R.string.activate), getString(R.string.app_name), getString(R.string.premium)));
        } else {
            productTitle.setText(R.string.refill_cre);
        }
        carouselPager.setAdapter(carouselAdapter);
        indicator.setViewPager(carouselPager);
        carouselPager.addOnPageChangeListener(pageChangeListener);

        // The button only becomes visible through showProducts(true), and both loaders call that
        // only after setProducts has set selectedSku.
        purchaseButton.setOnClickListener(v -> {
            startPurchase();
        });
        // Must run after paymentType, premiumType, badgeItems and carouselAdapter are all set,
        // because it reads every one of them.
        loadPaymentItems();

        // The field is assigned before startConnection, because the query, consume and acknowledge
        // methods all read billingClient rather than a local copy.
        billingClient = new BillingClientImpl(this, 0, 0, true, this);
        BillingClient client = billingClient;
        // The handler receives this activity, so whatever it does once connected acts on this
        // instance's views and fields.
        PaymentsResultHandler resultHandler = new PaymentsResultHandler(this);
        // Connect to the Play billing service
        client.startConnection(resultHandler);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Acknowledges a one-time lifetime purchase by its token. The flag is written to the user only
     * after the acknowledgement succeeds; the shown caller always passes true.
     */
    public void acknowledgeLifetime(boolean isLifeTime, Purchase mPurchase) {
        String token = mPurchase.getPurchaseToken();
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        AcknowledgePurchaseResponseListener billingResult = billingResult1 -> {
            // A null result or any code other than OK returns early. The user is left unchanged
            // and no notification is shown.
            if (billingResult1 == null || billingResult1.getResponseCode() != 0) {
                return;
            }
            currentUser.setPremiumLifetime(isLifeTime);
            // saveEventually sends the save to the server later. The "you are premium" notice
            // appears only when its callback reports no error.
            currentUser.saveEventually(e -> {
                if (e == null) {
                    UiUtils.showInAppNotification(this, Application.getInstance().getString(R.string.you_are_premium), false);
                }
            });
        };
        billingClient.acknowledgePurchase(params, billingResult);
    }

    /**
     * Consumes a credit-pack purchase so the same pack can be bought again, then grants the
     * credits.
     */
    public void consumeCredits(int creditQuantity, Purchase mPurchase) {
        String token = mPurchase.getPurchaseToken();
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();
        // Credits are granted only when consumption returns OK; on any failure nothing changes and
        // nothing is shown.
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult != null && billingResult.getResponseCode() == 0) {
                addCredits(creditQuantity);
            }
        };
        billingClient.consumeAsync(consumeParams, listener);
    }

    /**
     * Acknowledges a subscription purchase. The premium period is granted only after a successful
     * acknowledgement, using the day count chosen in onPurchasesUpdated.
     */
    public void acknowledgeSubscription(int daysForPlan, Purchase mPurchase) {
        String token = mPurchase.getPurchaseToken();
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
        AcknowledgePurchaseResponseListener billingResult = billingResult1 -> {
            if (billingResult1 != null && billingResult1.getResponseCode() == 0) {
                grantPremium(daysForPlan);
            }
        };
        billingClient.acknowledgePurchase(params, billingResult);
    }

    /**
     * Computes the premium expiry from the current time. For example, 7 adds seven days and 90
     * adds three calendar months rather than 90 days, so from the last day of a month the result
     * lands on the clamped day of the target month. A day count not among 7, 30, 90 or 180 adds
     * nothing, so the expiry becomes now.
     */
    public void grantPremium(int daysForPlan) {
        Calendar calendar = Calendar.getInstance();
        if (daysForPlan == 7) {
            calendar.add(Calendar.DAY_OF_WEEK, 7);
        } else if (daysForPlan == 30) {
            calendar.add(Calendar.DAY_OF_MONTH, 30);
        } else if (daysForPlan == 90) {
            calendar.add(Calendar.MONTH, 3);
        } else if (daysForPlan == 180) {
            calendar.add(Calendar.MONTH, 6);
        }
        // Writes the expiry under the "premium" key, replacing any earlier value instead of
        // extending it.
        currentUser.put("premium", calendar.getTime());
        currentUser.saveEventually(e -> {
            if (e == null) {
                UiUtils.showInAppNotification(this, Application.getInstance().getString(R.string.you_are_premium), false);
            }
        });
    }

    /**
     * Builds the carousel badges for the current payment type and puts the feature the user came
     * from first. Every badge of a set is created up front, and each branch then only chooses the
     * order.
     */
    public void loadPaymentItems() {
        List<Details> tempList = new ArrayList<>();
        if (paymentType.equals("DATOO_PREMIUM")) {
            Details addedYou = new Details();
            addedYou.type = "PREMIUM";
            addedYou.title = Application.getInstance().getApplicationContext().getString(R.string.who_added_you);
            addedYou.icon = R.drawable.ic_badge_feature_favourites;
            Details likedYou = new Details();
            likedYou.type = "PREMIUM";
            likedYou.title = Application.getInstance().getApplicationContext().getString(R.string.who_liked_you);
            likedYou.icon = R.drawable.ic_badge_feature_liked_you;
            Details messagesRead = new Details();
            messagesRead.type = "PREMIUM";
            messagesRead.title = Application.getInstance().getApplicationContext().getString(R.string.get_messsage_read);
            messagesRead.icon = R.drawable.ic_badge_feature_special_delivery;
            Details chatWithNewbies = new Details();
            chatWithNewbies.type = "PREMIUM";
            chatWithNewbies.title = Application.getInstance().getApplicationContext().getString(R.string.chat_with_girls);
            chatWithNewbies.icon = R.drawable.ic_badge_feature_chat_with_newbies;
            Details undo = new Details();
            undo.type = "PREMIUM";
            undo.title = Application.getInstance().getApplicationContext().getString(R.string.undo_no);
            undo.icon = R.drawable.ic_badge_feature_undo;
            Details chatPopular = new Details();
            chatPopular.type = "PREMIUM";
            chatPopular.title = Application.getInstance().getApplicationContext().getString(R.string.chat_popular);
            chatPopular.icon = R.drawable.ic_badge_feature_chat_with_tired;
            Details incognito = new Details();
            incognito.type = "PREMIUM";
            incognito.title = Application.getInstance().getApplicationContext().getString(R.string.go_incognito);
            incognito.icon = R.drawable.ic_badge_feature_invisible_mode;

            // Each named premium type moves its own feature to the front; for example,
            // "DATOO_PREMIUM_UNDO" starts with undo and then likedYou. Any other value, including
            // the empty default, uses the addedYou-first order. Every branch adds all seven
            // premium badges.
            if (premiumType.equals("DATOO_PREMIUM_LIKED")) {
                tempList.add(likedYou);
                tempList.add(undo);
                tempList.add(addedYou);
                tempList.add(messagesRead);
                tempList.add(chatWithNewbies);
                tempList.add(chatPopular);
                tempList.add(incognito);
            } else if (premiumType.equals("DATOO_PREMIUM_UNDO")) {
                tempList.add(undo);
                tempList.add(likedYou);
                tempList.add(addedYou);
                tempList.add(messagesRead);
                tempList.add(chatWithNewbies);
                tempList.add(chatPopular);
                tempList.add(incognito);
            } else if (premiumType.equals("DATOO_PREMIUM_INCOGNITO")) {
                tempList.add(incognito);
                tempList.add(undo);
                tempList.add(likedYou);
                tempList.add(addedYou);
                tempList.add(messagesRead);
                tempList.add(chatWithNewbies);
                tempList.add(chatPopular);
            } else {
                tempList.add(addedYou);
                tempList.add(likedYou);
                tempList.add(messagesRead);
                tempList.add(chatWithNewbies);
                tempList.add(undo);
                tempList.add(chatPopular);
                tempList.add(incognito);
            }
        } else {
            // The credit badges carry a credits label such as "200" followed by the credits
            // string, and each has type "NORMAL".
            Details threeXPopular = new Details();
            threeXPopular.type = "NORMAL";
            threeXPopular.credits = String.format("%s %s", 200, getString(R.string.credits_));
            threeXPopular.title = Application.getInstance().getApplicationContext().getString(R.string.enyoy_service);
            threeXPopular.icon = R.drawable.ic_badge_feature_bundle_sale;
            Details riseUp = new Details();
            riseUp.type = "NORMAL";
            riseUp.credits = String.format("%s %s", 50, getString(R.string.credits_));
            riseUp.title = Application.getInstance().getApplicationContext().getString(R.string.first_nearby);
            riseUp.icon = R.drawable.ic_badge_feature_riseup;
            Details moreVisits = new Details();
            moreVisits.type = "NORMAL";
            moreVisits.credits = String.format("%s %s", 100, getString(R.string.credits_));
            moreVisits.title = Application.getInstance().getApplicationContext().getString(R.string.more_visits);
            moreVisits.icon = R.drawable.ic_badge_feature_spotlight;
            Details extraShows = new Details();
            extraShows.type = "NORMAL";
            extraShows.credits = String.format("%s %s", 100, getString(R.string.credits_));
            extraShows.title = Application.getInstance().getApplicationContext().getString(R.string.more_matches);
            extraShows.icon = R.drawable.ic_badge_feature_extra_shows;
            Details showImOnline = new Details();
            showImOnline.type = "NORMAL";
            showImOnline.credits = String.format("%s %s", 100, getString(R.string.credits_));
            showImOnline.title = Application.getInstance().getApplicationContext().getString(R.string.you_re_online);
            showImOnline.icon = R.drawable.ic_badge_feature_attention_boost;

            // Only "3X_POPULAR" shows all five credit badges; the other four types show four and
            // leave out threeXPopular. A paymentType that matches none of these, and is not
            // "DATOO_PREMIUM", leaves the carousel empty.
            if (paymentType.equals("3X_POPULAR")) {
                tempList.add(threeXPopular);
                tempList.add(riseUp);
                tempList.add(moreVisits);
                tempList.add(extraShows);
                tempList.add(showImOnline);
            } else if (paymentType.equals("RISE_UP")) {
                tempList.add(riseUp);
                tempList.add(moreVisits);
                tempList.add(extraShows);
                tempList.add(showImOnline);
            } else if (paymentType.equals("GET_MORE_VISITS")) {
                tempList.add(moreVisits);
                tempList.add(riseUp);
                tempList.add(extraShows);
                tempList.add(showImOnline);
            } else if (paymentType.equals("ADD_EXTRA_SHOWS")) {
                tempList.add(extraShows);
                tempList.add(riseUp);
                tempList.add(moreVisits);
                tempList.add(showImOnline);
            } else if (paymentType.equals("SHOW_IM_ONLINE")) {
                tempList.add(showImOnline);
                tempList.add(riseUp);
                tempList.add(moreVisits);
                tempList.add(extraShows);
            }
        }
        // The list is cleared and refilled rather than reassigned, because carouselAdapter holds a
        // reference to this same instance.
        badgeItems.clear();
        badgeItems.addAll(tempList);
        carouselAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the purchased quantity to setCredit and saves the user. The notice shows the
     * quantity, for example "550" followed by the credits text, and appears only if the save
     * reports no error.
     */
    public void addCredits(int quantity) {
        currentUser.setCredit(quantity);
        currentUser.saveEventually(e -> {
            if (e == null) {
                UiUtils.showInAppNotification(this, quantity + " " + Application.getInstance().getString(R.string.credit_added_to_yo_a), false);
            }
        });
    }

    @Override
    public void onProductSelected(SkuDetails productDetails) {
        skuAdapter.notifyDataSetChanged();
        selectedSku = productDetails;
    }

    /**
     * Switches out of the loading state. true reveals the list and the button and hides the empty
     * layout, while false shows the empty view and keeps the button hidden. The loading view is
     * hidden either way.
     */
    public final void showProducts(boolean isProductAvailable) {
        if (isProductAvailable) {
            emptyLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.VISIBLE);
        } else {
            productList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces the product list contents with productDetails and appends addons at the end, so the
     * list holds productDetails.size() + 1 entries.
     */
    public final void setProducts(
            List<SkuDetails> productDetails, SkuDetails addons) {
        skuDetailsList.clear();
        skuDetailsList.addAll(productDetails);
        skuDetailsList.add(addons);
        skuAdapter.notifyDataSetChanged();
        // Safe to index, because addons was appended just above, so the list is never empty here.
        selectedSku = skuDetailsList.get(0);
    }

    /**
     * Queries the four subscription SKUs under the "subs" type and fills the product list from the
     * result.
     */
    public void loadSubscriptions() {
        List<String> skuList = new ArrayList<>();
        skuList.add("ixlero.1.week");
        skuList.add("ixlero.1.month");
        skuList.add("ixlero.3.months");
        skuList.add("ixlero.6.months");
        ArrayList<String> skuListC = new ArrayList<>(skuList);
        BillingClient readySubscriptionClient = this.billingClient;
        SkuDetailsParams SKUDetailsParams = SkuDetailsParams.newBuilder().setType("subs").setSkusList(skuListC).build();
        readySubscriptionClient.querySkuDetailsAsync(SKUDetailsParams,
                (billingResult, skuDetailssubscriptionList) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        // An OK result with no products shows the empty view with the premium icon
                        // and the "no subscriptions" texts.
                        if (skuDetailssubscriptionList == null || skuDetailssubscriptionList.isEmpty()) {
                            showProducts(false);
                            imageView.setImageResource(R.drawable.ic_badge_feature_premium);
                            titleText.setText(R.string.no_subs_found);
                            briefText.setText(R.string.no_subs_found_explain);
                        } else {
                            // The first returned product is passed as addons, so it appears at
                            // index 0 and again as the last entry. It also becomes the initial
                            // selection.
                            setProducts(skuDetailssubscriptionList, skuDetailssubscriptionList.get(0));
                            showProducts(true);
                        }
                    } else {
                        // Any response code other than OK shows the error icon and the "try again
                        // later" text instead of the list.
                        showProducts(false);
                        imageView.setImageResource(R.drawable.ic_close);
                        titleText.setText(R.string.error_ocurred);
                        briefText.setText(R.string.error_try_again_later);
                    }
                });
    }

    /**
     * Queries the four credit-pack SKUs under the "inapp" type. It handles results like
     * loadSubscriptions, including reusing the same "no subscriptions" texts when the result is
     * empty.
     */
    public void loadInAppProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("100credits");
        skuList.add("550credits");
        skuList.add("1250credits");
        skuList.add("2750credits");
        ArrayList<String> skuListC = new ArrayList<>(skuList);
        BillingClient readyInAppClient = this.billingClient;
        SkuDetailsParams SKUDetailsParamsInApp = SkuDetailsParams.newBuilder().setType("inapp").setSkusList(skuListC).build();
        readyInAppClient.querySkuDetailsAsync(SKUDetailsParamsInApp,
                (billingResult, skuDetailsInList) -> {
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode == 0) {
                        if (skuDetailsInList == null || skuDetailsInList.isEmpty()) {
                            showProducts(false);
                            imageView.setImageResource(R.drawable.ic_badge_feature_premium);
                            titleText.setText(R.string.no_subs_found);
                            briefText.setText(R.string.no_subs_found_explain);
                        } else {
                            setProducts(skuDetailsInList, skuDetailsInList.get(0));
                            showProducts(true);
                        }
                    } else {
                        showProducts(false);
                        imageView.setImageResource(R.drawable.ic_close);
                        titleText.setText(R.string.error_ocurred);
                        briefText.setText(R.string.error_try_again_later);
                    }
                });
    }

    /**
     * Launches the Play billing screen for the current selection. The outcome does not return here
     * but arrives later in onPurchasesUpdated.
     */
    public void startPurchase() {
        SkuDetails selectedSkuDetails = selectedSku;
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(selectedSkuDetails).build();
        // Build the buy intent for the selected product and open the billing screen
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

}
