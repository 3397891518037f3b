package com.ixlero.app.home.payments;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.android.billingclient.api.ProxyBillingActivity;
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

import d.b.a.a.c_2;
import d.b.a.a.g_2;
import d.b.a.a.h_2;
import d.b.a.a.q;
import d.f.b.c.g0.i_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PaymentsActivity extends AppCompatActivity implements PaymentProductAdapter.ProductViewHolder.OnProductSelectedListener, PurchasesUpdatedListener {

    public String paymentType;
    public String premiumType;
    public Toolbar toolbar;
    public PaymentSliderAdapter carouselAdapter;
    public PaymentProductAdapter skuAdapter;
    public User currentUser;
    public ArrayList<Details> badgeItems;
    public BillingClient billingClient;
    public List<SkuDetails> skuDetailsList;
    public SkuDetails selectedSku;

    public RecyclerView productList;
    public ImageView imageView;
    public TextView productTitle;
    public TextView titleText;
    public TextView briefText;
    public AppCompatButton purchaseButton;
    public ViewPager carouselPager;
    public LinearLayout loadingView, emptyView, emptyLayout;

    public ViewPager.j_2 pageChangeListener = new ViewPager.j_2() {

        @Override
        public void b(int arg0) {
        }

        @Override
        public void a(int arg0, float arg1, int arg2) {
        }

        @Override
        public void a(int arg0) {
        }
    };

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.a;
        if (responseCode == 0 && list != null) {
            for (Purchase purchase : list) {
                // raw state 4 means pending, anything else counts as purchased
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;
                switch (purchaseState) {
                    case 2: // PENDING
                        break;
                    case 1: // DONE PURCHASED
                        switch (purchase.c.optString("productId")) {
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
        i_2.a(this, R.color.white);
        i_2.c(this);
        setContentView(R.layout.activity_payments_product_list);

        paymentType = getIntent().getStringExtra("PAYMENT_TYPE");
        premiumType = getIntent().getStringExtra("PREMIUM_TYPE");
        currentUser = (User) ParseUser.getCurrentUser();
        skuDetailsList = new ArrayList<>();
        skuAdapter = new PaymentProductAdapter(skuDetailsList, this);
        badgeItems = new ArrayList<>();
        carouselAdapter = new PaymentSliderAdapter(this, badgeItems);
        carouselPager = (ViewPager) findViewById(R.id.productList_carouselPager);
        productList = (RecyclerView) findViewById(R.id.productList_productPackageList);
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        loadingView = (LinearLayout) findViewById(R.id.loading);
        imageView = (ImageView) findViewById(R.id.image);
        titleText = (TextView) findViewById(R.id.title);
        briefText = (TextView) findViewById(R.id.brief);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        productTitle = (TextView) findViewById(R.id.productList_title);
        purchaseButton = (AppCompatButton) findViewById(R.id.payments_purchaseButton);
        productList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        purchaseButton.setVisibility(View.GONE);

        SpringDotsIndicator indicator = (SpringDotsIndicator) findViewById(R.id.productList_carouselIndicator);
        setSupportActionBar(toolbar);
        getSupportActionBar().a("");
        getSupportActionBar().a(2.0F);
        getSupportActionBar().c(true);
        productList.setAdapter(skuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1, false);
        linearLayoutManager.a(false);
        productList.setItemViewCacheSize(12);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(true);
        productList.setBackgroundResource(R.color.white);
        productList.setBackgroundColor(Color.WHITE);
        productList.setLayoutManager(linearLayoutManager);
        if (paymentType.equals("DATOO_PREMIUM")) {
            productTitle.setText(String.format("%s %s %s", getString(R.string.activate), getString(R.string.app_name), getString(R.string.premium)));
        } else {
            productTitle.setText(R.string.refill_cre);
        }
        carouselPager.setAdapter(carouselAdapter);
        indicator.setViewPager(carouselPager);
        carouselPager.a(pageChangeListener);

        purchaseButton.setOnClickListener(v -> {
            startPurchase();
        });
        loadPaymentItems();

        billingClient = new BillingClientImpl(this, 0, 0, true, this);
        BillingClient client = billingClient;
        PaymentsResultHandler resultHandler = new PaymentsResultHandler(this);
        BillingClientImpl clientImpl = (BillingClientImpl) client;
        // Connect to the Play billing service
        if (clientImpl.isReady()) {
            d.b.a.b.a_2.a("BillingClient", "Service connection is valid. No need to re-initialize.");
            resultHandler.onBillingSetupFinished(q.l);
        } else {
            int clientState = clientImpl.a;
            if (clientState == 1) {
                d.b.a.b.a_2.b("BillingClient", "Client is already in the process of connecting to billing service.");
                resultHandler.onBillingSetupFinished(q.d_4);
            } else if (clientState == 3) {
                d.b.a.b.a_2.b("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                resultHandler.onBillingSetupFinished(q.m);
            } else {
                clientImpl.a = 1;
                c_2 broadcastManager = clientImpl.d_4;
                c_2.b_2 receiver = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                if (!receiver.b) {
                    context.registerReceiver(receiver, filter);
                    receiver.b = true;
                }
                d.b.a.b.a_2.a("BillingClient", "Starting in-app billing setup.");
                clientImpl.i = clientImpl.new j_2(resultHandler, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = clientImpl.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ResolveInfo info = services.get(0);
                    ServiceInfo serviceInfo = info.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = info.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName componentName = new ComponentName(packageName, className);
                            Intent serviceIntent = new Intent(intent);
                            serviceIntent.setComponent(componentName);
                            serviceIntent.putExtra("playBillingLibraryVersion", clientImpl.b);
                            if (clientImpl.e.bindService(serviceIntent, clientImpl.i, 1)) {
                                d.b.a.b.a_2.a("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            d.b.a.b.a_2.b("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            d.b.a.b.a_2.b("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                clientImpl.a = 0;
                d.b.a.b.a_2.a("BillingClient", "Billing service unavailable on device.");
                resultHandler.onBillingSetupFinished(q.c);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    public void acknowledgeLifetime(boolean isLifeTime, Purchase mPurchase) {
        String token = mPurchase.a();
        AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(null);
        params.a = null;
        params.b = token;
        AcknowledgePurchaseResponseListener billingResult = billingResult1 -> {
            if (billingResult1 == null || billingResult1.a != 0) {
                return;
            }
            currentUser.setPremiumLifetime(isLifeTime);
            currentUser.saveEventually(e -> {
                if (e == null) {
                    UiUtils.showInAppNotification(this, Application.getInstance().getString(R.string.you_are_premium), false);
                }
            });
        };
        billingClient.acknowledgePurchase(params, billingResult);
    }

    public void consumeCredits(int creditQuantity, Purchase mPurchase) {
        String token = mPurchase.a();
        ConsumeParams consumeParams = new ConsumeParams(null);
        consumeParams.a = token;
        consumeParams.b = null;
        ConsumeResponseListener listener = (billingResult, purchaseToken) -> {
            if (billingResult != null && billingResult.a == 0) {
                addCredits(creditQuantity);
            }
        };
        BillingClientImpl client = (BillingClientImpl) billingClient;
        if (!client.isReady()) {
            listener.onConsumeResponse(q.m, null);
        } else if (client.a(new g_2(client, consumeParams, listener), 30000L, new h_2(listener)) == null) {
            listener.onConsumeResponse(client.b(), null);
        }
    }

    public void acknowledgeSubscription(int daysForPlan, Purchase mPurchase) {
        String token = mPurchase.a();
        AcknowledgePurchaseParams params = new AcknowledgePurchaseParams(null);
        params.a = null;
        params.b = token;
        AcknowledgePurchaseResponseListener billingResult = billingResult1 -> {
            if (billingResult1 != null && billingResult1.a == 0) {
                grantPremium(daysForPlan);
            }
        };
        billingClient.acknowledgePurchase(params, billingResult);
    }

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
        currentUser.put("premium", calendar.getTime());
        currentUser.saveEventually(e -> {
            if (e == null) {
                UiUtils.showInAppNotification(this, Application.getInstance().getString(R.string.you_are_premium), false);
            }
        });
    }

    public void loadPaymentItems() {
        List<Details> tempList = new ArrayList<>();
        if (paymentType.equals("DATOO_PREMIUM")) {
            Details details5 = new Details();
            details5.type = "PREMIUM";
            details5.title = Application.getInstance().getApplicationContext().getString(R.string.who_added_you);
            details5.icon = R.drawable.ic_badge_feature_favourites;
            Details details22 = new Details();
            details22.type = "PREMIUM";
            details22.title = Application.getInstance().getApplicationContext().getString(R.string.who_liked_you);
            details22.icon = R.drawable.ic_badge_feature_liked_you;
            Details details7 = new Details();
            details7.type = "PREMIUM";
            details7.title = Application.getInstance().getApplicationContext().getString(R.string.get_messsage_read);
            details7.icon = R.drawable.ic_badge_feature_special_delivery;
            Details details9 = new Details();
            details9.type = "PREMIUM";
            details9.title = Application.getInstance().getApplicationContext().getString(R.string.chat_with_girls);
            details9.icon = R.drawable.ic_badge_feature_chat_with_newbies;
            Details details4 = new Details();
            details4.type = "PREMIUM";
            details4.title = Application.getInstance().getApplicationContext().getString(R.string.undo_no);
            details4.icon = R.drawable.ic_badge_feature_undo;
            Details details11 = new Details();
            details11.type = "PREMIUM";
            details11.title = Application.getInstance().getApplicationContext().getString(R.string.chat_popular);
            details11.icon = R.drawable.ic_badge_feature_chat_with_tired;
            Details details1 = new Details();
            details1.type = "PREMIUM";
            details1.title = Application.getInstance().getApplicationContext().getString(R.string.go_incognito);
            details1.icon = R.drawable.ic_badge_feature_invisible_mode;

            if (premiumType.equals("DATOO_PREMIUM_LIKED")) {
                tempList.add(details22);
                tempList.add(details4);
                tempList.add(details5);
                tempList.add(details7);
                tempList.add(details9);
                tempList.add(details11);
                tempList.add(details1);
            } else if (premiumType.equals("DATOO_PREMIUM_UNDO")) {
                tempList.add(details4);
                tempList.add(details22);
                tempList.add(details5);
                tempList.add(details7);
                tempList.add(details9);
                tempList.add(details11);
                tempList.add(details1);
            } else if (premiumType.equals("DATOO_PREMIUM_INCOGNITO")) {
                tempList.add(details1);
                tempList.add(details4);
                tempList.add(details22);
                tempList.add(details5);
                tempList.add(details7);
                tempList.add(details9);
                tempList.add(details11);
            } else {
                tempList.add(details5);
                tempList.add(details22);
                tempList.add(details7);
                tempList.add(details9);
                tempList.add(details4);
                tempList.add(details11);
                tempList.add(details1);
            }
        } else {
            Details details15 = new Details();
            details15.type = "NORMAL";
            details15.credits = String.format("%s %s", 200, getString(R.string.credits_));
            details15.title = Application.getInstance().getApplicationContext().getString(R.string.enyoy_service);
            details15.icon = R.drawable.ic_badge_feature_bundle_sale;
            Details details12 = new Details();
            details12.type = "NORMAL";
            details12.credits = String.format("%s %s", 50, getString(R.string.credits_));
            details12.title = Application.getInstance().getApplicationContext().getString(R.string.first_nearby);
            details12.icon = R.drawable.ic_badge_feature_riseup;
            Details details23 = new Details();
            details23.type = "NORMAL";
            details23.credits = String.format("%s %s", 100, getString(R.string.credits_));
            details23.title = Application.getInstance().getApplicationContext().getString(R.string.more_visits);
            details23.icon = R.drawable.ic_badge_feature_spotlight;
            Details details20 = new Details();
            details20.type = "NORMAL";
            details20.credits = String.format("%s %s", 100, getString(R.string.credits_));
            details20.title = Application.getInstance().getApplicationContext().getString(R.string.more_matches);
            details20.icon = R.drawable.ic_badge_feature_extra_shows;
            Details details17 = new Details();
            details17.type = "NORMAL";
            details17.credits = String.format("%s %s", 100, getString(R.string.credits_));
            details17.title = Application.getInstance().getApplicationContext().getString(R.string.you_re_online);
            details17.icon = R.drawable.ic_badge_feature_attention_boost;

            if (paymentType.equals("3X_POPULAR")) {
                tempList.add(details15);
                tempList.add(details12);
                tempList.add(details23);
                tempList.add(details20);
                tempList.add(details17);
            } else if (paymentType.equals("RISE_UP")) {
                tempList.add(details12);
                tempList.add(details23);
                tempList.add(details20);
                tempList.add(details17);
            } else if (paymentType.equals("GET_MORE_VISITS")) {
                tempList.add(details23);
                tempList.add(details12);
                tempList.add(details20);
                tempList.add(details17);
            } else if (paymentType.equals("ADD_EXTRA_SHOWS")) {
                tempList.add(details20);
                tempList.add(details12);
                tempList.add(details23);
                tempList.add(details17);
            } else if (paymentType.equals("SHOW_IM_ONLINE")) {
                tempList.add(details17);
                tempList.add(details12);
                tempList.add(details23);
                tempList.add(details20);
            }
        }
        badgeItems.clear();
        badgeItems.addAll(tempList);
        carouselAdapter.d();
    }

    public void addCredits(int quantity) {
        currentUser.addCredit(quantity);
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

    public final void setProducts(
            List<SkuDetails> productDetails, SkuDetails addons) {
        skuDetailsList.clear();
        skuDetailsList.addAll(productDetails);
        skuDetailsList.add(addons);
        skuAdapter.notifyDataSetChanged();
        selectedSku = skuDetailsList.get(0);
    }

    public void loadSubscriptions() {
        List<String> skuList = new ArrayList<>();
        skuList.add("ixlero.1.week");
        skuList.add("ixlero.1.month");
        skuList.add("ixlero.3.months");
        skuList.add("ixlero.6.months");
        ArrayList<String> skuListC = new ArrayList<>(skuList);
        BillingClient readySubscriptionClient = this.billingClient;
        SkuDetailsParams SKUDetailsParams = new SkuDetailsParams();
        SKUDetailsParams.a = "subs";
        SKUDetailsParams.b = skuListC;
        readySubscriptionClient.querySkuDetailsAsync(SKUDetailsParams,
                (billingResult, skuDetailssubscriptionList) -> {
                    int responseCode = billingResult.a;
                    if (responseCode == 0) {
                        if (skuDetailssubscriptionList == null || skuDetailssubscriptionList.isEmpty()) {
                            showProducts(false);
                            imageView.setImageResource(R.drawable.ic_badge_feature_premium);
                            titleText.setText(R.string.no_subs_found);
                            briefText.setText(R.string.no_subs_found_explain);
                        } else {
                            setProducts(skuDetailssubscriptionList, skuDetailssubscriptionList.get(0));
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

    public void loadInAppProducts() {
        List<String> skuList = new ArrayList<>();
        skuList.add("100credits");
        skuList.add("550credits");
        skuList.add("1250credits");
        skuList.add("2750credits");
        ArrayList<String> skuListC = new ArrayList<>(skuList);
        BillingClient readyInAppClient = this.billingClient;
        SkuDetailsParams SKUDetailsParamsInApp = new SkuDetailsParams();
        SKUDetailsParamsInApp.a = "inapp";
        SKUDetailsParamsInApp.b = skuListC;
        readyInAppClient.querySkuDetailsAsync(SKUDetailsParamsInApp,
                (billingResult, skuDetailsInList) -> {
                    int responseCode = billingResult.a;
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

    public void startPurchase() {
        SkuDetails selectedSkuDetails = selectedSku;
        BillingFlowParams billingFlowParams = new BillingFlowParams();
        billingFlowParams.a = selectedSkuDetails;
        String sku = null;
        billingFlowParams.b = null;
        billingFlowParams.c = null;
        billingFlowParams.d = null;
        billingFlowParams.e = false;
        billingFlowParams.f = 0;
        billingFlowParams.g = null;
        // Build the buy intent for the selected product and open the billing screen
        BillingClientImpl client = (BillingClientImpl) billingClient;
        if (!client.isReady()) {
            client.a(q.m);
        } else {
            SkuDetails typeDetails = billingFlowParams.a;
            String skuType;
            if (typeDetails == null) {
                skuType = null;
            } else {
                skuType = typeDetails.d();
            }
            SkuDetails skuSource = billingFlowParams.a;
            if (skuSource != null) {
                sku = skuSource.b();
            }
            SkuDetails skuDetails = billingFlowParams.a;
            boolean isRewarded = skuDetails != null && skuDetails.b.has("rewardToken");
            if (sku == null) {
                d.b.a.b.a_2.b("BillingClient", "Please fix the input params. SKU can't be null.");
                client.a(q.j);
            } else if (skuType == null) {
                d.b.a.b.a_2.b("BillingClient", "Please fix the input params. SkuType can't be null.");
                client.a(q.k);
            } else if (skuType.equals("subs") && !client.j) {
                d.b.a.b.a_2.b("BillingClient", "Current client doesn't support subscriptions.");
                client.a(q.o);
            } else {
                boolean hasOldSku = billingFlowParams.b != null;
                if (hasOldSku && !client.k) {
                    d.b.a.b.a_2.b("BillingClient", "Current client doesn't support subscriptions update.");
                    client.a(q.p_2);
                } else if ((billingFlowParams.e || billingFlowParams.d != null || billingFlowParams.g != null
                        || billingFlowParams.f != 0) && !client.l) {
                    d.b.a.b.a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                    client.a(q.g);
                } else if (isRewarded && !client.l) {
                    d.b.a.b.a_2.b("BillingClient", "Current client doesn't support extra params for buy intent.");
                    client.a(q.g);
                } else {
                    d.b.a.b.a_2.a("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                    Future future;
                    if (client.l) {
                        boolean isV9Supported = client.n;
                        boolean enablePendingPurchases = client.p_2;
                        Bundle extraParams = new Bundle();
                        extraParams.putString("playBillingLibraryVersion", client.b);
                        if (billingFlowParams.d() != 0) {
                            extraParams.putInt("prorationMode", billingFlowParams.d());
                        }
                        if (!TextUtils.isEmpty(billingFlowParams.a())) {
                            extraParams.putString("accountId", billingFlowParams.a());
                        }
                        if (billingFlowParams.e()) {
                            extraParams.putBoolean("vr", true);
                        }
                        if (!TextUtils.isEmpty(billingFlowParams.b)) {
                            extraParams.putStringArrayList("skusToReplace",
                                    new ArrayList<>(Arrays.asList(new String[]{billingFlowParams.b})));
                        }
                        if (!TextUtils.isEmpty(billingFlowParams.c())) {
                            extraParams.putString("oldSkuPurchaseToken", billingFlowParams.c());
                        }
                        if (!TextUtils.isEmpty(billingFlowParams.b())) {
                            extraParams.putString("developerId", billingFlowParams.b());
                        }
                        if (isV9Supported && enablePendingPurchases) {
                            extraParams.putBoolean("enablePendingPurchases", true);
                        }
                        if (!skuDetails.c().isEmpty()) {
                            extraParams.putString("skuDetailsToken", skuDetails.c());
                        }
                        if (isRewarded) {
                            extraParams.putString("rewardToken", skuDetails.b.optString("rewardToken"));
                            int childDirected = client.f;
                            if (childDirected != 0) {
                                extraParams.putInt("childDirected", childDirected);
                            }
                            int underAgeOfConsent = client.g;
                            if (underAgeOfConsent != 0) {
                                extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                            }
                        }
                        int apiVersion = client.n ? 9 : billingFlowParams.e() ? 7 : 6;
                        future = client.a(new d.b.a.a.k(client, apiVersion, sku, skuType, extraParams), 5000L, null);
                    } else {
                        future = hasOldSku ? client.a(new d.b.a.a.l(client, billingFlowParams, sku), 5000L, null)
                                : client.a(new d.b.a.a.m(client, sku, skuType), 5000L, null);
                    }
                    try {
                        Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                        int responseCode = d.b.a.b.a_2.b(buyIntentBundle, "BillingClient");
                        String debugMessage = d.b.a.b.a_2.a(buyIntentBundle, "BillingClient");
                        if (responseCode != 0) {
                            d.b.a.b.a_2.b("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                            BillingResult.Builder builder = BillingResult.newBuilder();
                            builder.a = responseCode;
                            builder.b = debugMessage;
                            BillingResult billingResult = builder.build();
                            client.d_4.a().onPurchasesUpdated(billingResult, null);
                            return;
                        }
                        Intent intent = new Intent(this, ProxyBillingActivity.class);
                        intent.putExtra("result_receiver", client.r);
                        intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                        startActivity(intent);
                    } catch (TimeoutException | CancellationException e) {
                        d.b.a.b.a_2.b("BillingClient",
                                "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                        client.a(q.n);
                        return;
                    } catch (Exception e) {
                        d.b.a.b.a_2.b("BillingClient",
                                "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                        client.a(q.m);
                        return;
                    }
                    BillingResult okResult = q.l;
                }
            }
        }
    }

}
