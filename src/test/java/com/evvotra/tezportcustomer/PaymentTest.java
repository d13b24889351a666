/*
 * Pays for an accepted booking from My Bookings and checks the result on screen and on the
 * backend, which is started once per class. payFromMyBookings opens the dashboard's single row,
 * taps Pay and builds PaymentOptionsActivity from the intent that tap started.
 * CheckoutAnswers.paid decides, per test, what the payment attempt returns, and the After method
 * sets it back to null. A paid offline payment leads to the receipt dialog, to a booking marked
 * paid and, through the dialog's button, to My Transactions, whose rows the last test checks.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.booking;
import static com.evvotra.tezportcustomer.TestSupport.loggedInUser;
import static com.evvotra.tezportcustomer.TestSupport.payment;
import static com.evvotra.tezportcustomer.TestSupport.post;
import static com.evvotra.tezportcustomer.TestSupport.update;
import static com.evvotra.tezportcustomer.TestSupport.text;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.MyTransactionsActivity;
import com.evvotra.tezportcustomer.activity.PaymentOptionsActivity;
import com.evvotra.tezportcustomer.activity.TransactionDetailsActivity;
import com.evvotra.tezportcustomer.fragments.DialogDeliverySuccessFragment;
import com.razorpay.CheckoutAnswers;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class PaymentTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @After
    public void unpaid() {
        // Runs after each test so that a payment id set by one test is not seen by the next; the
        // first test relies on no payment being set.
        CheckoutAnswers.paid(null);
    }

    @Test
    public void withoutABillingServiceEitherWayToPaySaysPayFail() throws Exception {
        String user = loggedInUser("Tara");
        String request = acceptedBooking(user);
        PaymentOptionsActivity options = payFromMyBookings();
        options.findViewById(R.id.btn_online_pay).performClick();
        // Without a payment answer the online button toasts pay fail. The toasts are reset so the
        // offline button's wait sees its own toast and not this one.
        waitFor(() -> "pay fail".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        options.findViewById(R.id.btn_offline_pay).performClick();
        waitFor(() -> "pay fail".equals(ShadowToast.getTextOfLatestToast()));
        // The failed attempts leave the booking in the status 3 list and record no transaction.
        assertTrue(post("api/getCustomerBookingsList", "id", user, "status", "3").contains("\"request_id\":\"" + request + "\",\"user_id\":\"" + user));
        assertEquals("[]", post("api/getUserTransactions", "id", user));
    }

    @Test
    public void aPaidOfflinePaymentIsRecordedShownOnTheReceiptAndDoneOpensMyTransactions() throws Exception {
        String user = loggedInUser("Tara");
        acceptedBooking(user);
        PaymentOptionsActivity options = payFromMyBookings();
        // The payment id is made and handed to the checkout before Offline is tapped; 26380 is a
        // hundred times the 263.8 the receipt shows as collected.
        String paymentId = payment(26380);
        CheckoutAnswers.paid(paymentId);
        options.findViewById(R.id.btn_offline_pay).performClick();
        // Both the dialog fragment and its fab must exist before the receipt fields are read.
        waitFor(() -> options.getSupportFragmentManager().getFragments().size() == 1 && options.findViewById(R.id.fab) != null);

        assertTrue(options.getSupportFragmentManager().getFragments().get(0) instanceof DialogDeliverySuccessFragment);
        assertEquals("Txn ID : " + paymentId, text(options, R.id.txtTxnId));
        // Collected is 263.8 of the booking's 2638, and remaining is 2638 − 263.8 = 2374.2.
        assertEquals("263.8", text(options, R.id.tvCollected));
        assertEquals("2374.2", text(options, R.id.tvRemaining));
        assertEquals("Offline", text(options, R.id.tvRemark));
        assertTrue(text(options, R.id.tvTime).matches("\\d\\d:\\d\\d [AP]M"));
        String bookings = post("api/getCustomerBookingsList", "id", user, "status", "3");
        // The backend stores the booking as paid, with Offline as its type.
        assertTrue(bookings, bookings.contains("\"is_paymentcompleted\":\"Y\",\"payment_type\":\"Offline\""));

        options.findViewById(R.id.fab).performClick();
        assertEquals(MyTransactionsActivity.class.getName(), shadowOf(options).getNextStartedActivity().getComponent().getClassName());
        RecyclerView list = MyBookingsTest.myBookings(Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup().get(), 1);
        // Once the booking is paid, its row in My Bookings no longer offers Pay.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.btnPay).getVisibility());
    }

    @Test
    public void myTransactionsListsThePaymentsAndARowShowsItsDetails() throws Exception {
        String user = loggedInUser("Tara");
        String request = booking(user);
        // The payment is recorded through the BookingDetailsTest helper, without going through the
        // payment screen.
        BookingDetailsTest.pay(user, request, "Online");
        RecyclerView list = MyBookingsTest.rows(MyTransactionsActivity.class, 1);
        View row = list.getChildAt(0);
        assertEquals("Tara", text(row, R.id.tvName));
        assertEquals(request, text(row, R.id.tvCRN));
        // The amount cell shows the rupee sign before the amount.
        assertEquals("₹ 2640.0", text(row, R.id.tvAmount));
        assertTrue(text(row, R.id.tvDate).matches("\\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d [AP]M"));

        row.performClick();
        // Robolectric records the started intent but doesn't launch it, so the details screen is
        // built from that intent.
        Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(TransactionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        String details = text(Robolectric.buildActivity(TransactionDetailsActivity.class, intent).setup().get(), R.id.tvDetails);
        assertTrue(details, details.contains("Request ID: " + request) && details.contains("Payment mode: Online")
                && details.contains("Amount: 2640.0 INR"));
    }

    /**
     * A booking the fleet has accepted (status 3), unpaid, so that My Bookings offers Pay; its 10% is
     * no whole float.
     */
    private static String acceptedBooking(String user) throws Exception {
        // The 2638 is the amount the receipt later splits. The booking is then moved to status 3
        // so that its row offers Pay.
        String request = booking(user, "2638", "7,", "3,", "120,", "3,");
        update(request, "status", "3");
        return request;
    }

    private static PaymentOptionsActivity payFromMyBookings() throws Exception {
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup().get();
        // Exactly one row is expected, so the test's user must have only this booking.
        RecyclerView list = MyBookingsTest.myBookings(dashboard, 1);
        list.getChildAt(0).findViewById(R.id.btnPay).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(PaymentOptionsActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is only recorded, so the payment screen is built from it by hand.
        return Robolectric.buildActivity(PaymentOptionsActivity.class, intent).setup().get();
    }
}
