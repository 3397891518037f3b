/*
 * Waits for the billing client to finish connecting, then asks the payments activity to load its
 * products. Only a success code moves on, and the activity's payment type picks which kind of
 * product to load.
 */
package app.home.payments.callbacks;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.ixlero.app.home.payments.PaymentsActivity;

public class PaymentsResultHandler implements BillingClientStateListener {

    public final PaymentsActivity activity;

    public PaymentsResultHandler(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // continue only when the result code signals success
        if(result.getResponseCode() == 0){
            // Only a paymentType of exactly "DATOO_PREMIUM" loads subscriptions; any other value
            // loads in-app products.
            if (activity.paymentType.equals("DATOO_PREMIUM"))
                activity.loadSubscriptions();
            else
                activity.loadInAppProducts();
        }
    }

    @Override
    public void onBillingServiceDisconnected() {

    }

}
