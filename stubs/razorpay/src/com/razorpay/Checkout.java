/* Stand-in for Razorpay Checkout (stubs/razorpay): a billing service, which is not rebuilt here.
 * It answers every payment unpaid; only code among the tests can make it answer paid. */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    /**
     * Null: every payment fails unpaid. Package-private, so only a test placed in this package
     * can set it, to the id of a payment that exists on the payments stand-in.
     */
    static String paidPaymentId;

    public static void preload(Context context) {
    }

    public void setImage(int drawableId) {
    }

    /** Answers the activity, which must be a PaymentResultWithDataListener, on the main thread. */
    public void open(Activity activity, JSONObject options) {
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final PaymentData data = new PaymentData();
        data.paymentId = paidPaymentId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (data.paymentId == null) {
                    listener.onPaymentError(PAYMENT_CANCELED, "No payment service here: not paid", data);
                } else {
                    listener.onPaymentSuccess(data.paymentId, data);
                }
            }
        });
    }
}
