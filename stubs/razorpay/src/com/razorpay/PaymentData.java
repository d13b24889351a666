/* Stand-in for Razorpay Checkout (stubs/razorpay): a billing service, which is not rebuilt here.
 * It answers every payment unpaid; only code among the tests can make it answer paid. */
package com.razorpay;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentData {

    String paymentId;

    public String getPaymentId() {
        return paymentId;
    }

    public String getOrderId() {
        return null;
    }

    public String getSignature() {
        return null;
    }

    public String getUserEmail() {
        return null;
    }

    public String getUserContact() {
        return null;
    }

    public String getExternalWallet() {
        return null;
    }

    public JSONObject getData() {
        JSONObject data = new JSONObject();
        try {
            data.put("razorpay_payment_id", paymentId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }
}
