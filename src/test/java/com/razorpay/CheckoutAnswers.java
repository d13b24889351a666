package com.razorpay;

/**
 * Test code alone switches the Razorpay stand-in to answer paid, with a payment that exists on the
 * payments stand-in; null switches it back to unpaid.
 */
public final class CheckoutAnswers {

    public static void paid(String paymentId) {
        Checkout.paidPaymentId = paymentId;
    }
}
