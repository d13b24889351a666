/* Stand-in for Razorpay Checkout (stubs/razorpay): a billing service, which is not rebuilt here.
 * It answers every payment unpaid; only code among the tests can make it answer paid. */
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
