package app.home.payments.callbacks;

import com.ixlero.app.home.payments.PaymentsActivity;

import d.b.a.a.n;
import d.b.a.a.p;

/**
 * Handles the billing result and reloads the product list that matches the activity's payment
 * type.
 */
public class PaymentsResultHandler implements n {

    public final PaymentsActivity activity;

    public PaymentsResultHandler(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(p result) {
        // continue only when the result code signals success
        if(result.a == 0){
            // Only "DATOO_PREMIUM" loads subscriptions; every other payment type, including
            // "3X_POPULAR", loads in-app products.
            if (activity.paymentType.equals("DATOO_PREMIUM"))
                activity.loadSubscriptions();
            else
                activity.loadInAppProducts();
        }
    }

    public void a() {

    }

}
