/*
 * Drives the customer app's booking lists in Robolectric against a backend started once per class.
 * Each test logs in a user, creates bookings through TestSupport, moves them to a status with
 * update, then opens a screen and waits for its list to fill. DashBoardActivity opened with flag
 * MyBook lists open bookings, and their Pay and Cancel buttons follow the status. The separate
 * status screens and the history list show the other bookings. The static helpers myBookings and
 * rows wait for a given row count and are shared with PaymentTest, so their waiting rules hold for
 * both classes.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.booking;
import static com.evvotra.tezportcustomer.TestSupport.loggedInUser;
import static com.evvotra.tezportcustomer.TestSupport.post;
import static com.evvotra.tezportcustomer.TestSupport.update;
import static com.evvotra.tezportcustomer.TestSupport.text;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evvotra.tezportcustomer.activity.BookingDetailsActivity;
import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.HistoryActivity;
import com.evvotra.tezportcustomer.activity.OnGoingBookingActivity;
import com.evvotra.tezportcustomer.activity.TransportAssignedActivity;
import com.evvotra.tezportcustomer.adapter.HistoryAdapter;
import com.evvotra.tezportcustomer.adapter.MyBookingsAdapter;

import org.json.JSONArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen qualifier lets every row of these short lists be laid out as a child, so
 * getChildAt(i) reaches row i and not only the rows a normal screen height would show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MyBookingsTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void openBookingsShowPayAndCancelByTheirStatus() throws Exception {
        // Four bookings are made: one keeps the status it is created with, and the others move to
        // 3, 8 and 9. Only three rows are expected, because a status 9 booking is the one the last
        // test finds in History as Completed.
        String user = loggedInUser("Ira");
        booking(user);
        update(booking(user), "status", "3");
        update(booking(user), "status", "8");
        update(booking(user), "status", "9");
        RecyclerView list = myBookings(Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup().get(), 3);

        // Requested offers only Cancel, Accepted (status 3) offers Pay and Cancel, and On The Way
        // (status 8) offers neither.
        assertButtons(list.getChildAt(0), "Requested", View.GONE, View.VISIBLE);
        assertButtons(list.getChildAt(1), "Accepted", View.VISIBLE, View.VISIBLE);
        assertButtons(list.getChildAt(2), "On The Way", View.GONE, View.GONE);
        // The first row's date is shown as day-month-year with a 12-hour clock.
        assertEquals("15-01-2030, 03:05 PM", text(list.getChildAt(0), R.id.tvDateTime));
    }

    @Test
    public void aRecycledRowOfAnotherStatusShowsNoPay() throws Exception {
        String user = loggedInUser("Ira");
        update(booking(user), "status", "3");
        update(booking(user), "status", "2");
        RecyclerView list = myBookings(Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup().get(), 2);
        // Rebinding the Accepted row's holder with the Transport Assigned booking at position 1
        // checks that binding hides Pay again, rather than keeping the visibility an earlier bind
        // set.
        RecyclerView.ViewHolder accepted = list.getChildViewHolder(list.getChildAt(0));
        list.getAdapter().onBindViewHolder(accepted, 1);
        assertButtons(accepted.itemView, "Transport Assigned", View.GONE, View.VISIBLE);
    }

    @Test
    public void cancelCancelsOnTheBackendAndReopensTheDashboardOnMyBookings() throws Exception {
        String user = loggedInUser("Ira");
        String requestId = booking(user);
        // Opened without a flag, the dashboard reaches My Bookings only through its bottom
        // navigation tab.
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        ((android.support.design.widget.BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.navigation_my_bookings);
        RecyclerView list = myBookings(dashboard, 1);
        list.getChildAt(0).findViewById(R.id.btnCanacel).performClick();
        // A successful cancel finishes the dashboard and starts it again with flag MyBook, which
        // the next lines check.
        waitFor(dashboard::isFinishing);
        assertEquals("Trip Cancelled Successfully", ShadowToast.getTextOfLatestToast());
        Intent again = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("MyBook", again.getStringExtra("flag"));

        // The reopened list is empty, so myBookings waits for the no-connection layout instead of
        // rows.
        myBookings(Robolectric.buildActivity(DashBoardActivity.class, again).setup().get(), 0);
        String history = post("api/getCustomerBookingsList", "id", user, "status", "12");
        // The backend's status 12 list now holds the booking as Cancelled, and a second cancel of
        // the same request answers fail.
        assertTrue(history, history.contains("\"request_id\":\"" + requestId + "\"") && history.contains("\"status_name\":\"Cancelled\""));
        assertEquals("{\"message\":\"fail\"}", post("api/cancelRequestBydealer", "userby", user, "request_id", requestId));
    }

    @Test
    public void cancelOnARowWithoutAPositionCancelsNoOtherBooking() throws Exception {
        String user = loggedInUser("Ira");
        String first = booking(user);
        String second = booking(user);
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup().get();
        RecyclerView list = myBookings(dashboard, 2);
        ConnectivityManager connectivity = (ConnectivityManager) dashboard.getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(connectivity);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network the first click must not reach the backend; the saved network
        // info is put back right after.
        network.setActiveNetworkInfo(null);
        list.getChildAt(0).findViewById(R.id.btnCanacel).performClick();
        network.setActiveNetworkInfo(online);
        // After notifyDataSetChanged the rows have no adapter position until the next layout, so
        // this click falls on a row without a position and must cancel nothing.
        list.getAdapter().notifyDataSetChanged();
        list.getChildAt(1).findViewById(R.id.btnCanacel).performClick();
        // Idling the main looper runs the pending layout, after which the same button cancels the
        // second booking.
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(1).findViewById(R.id.btnCanacel).performClick();
        waitFor(dashboard::isFinishing);

        String open = post("api/getCustomerBookingsList", "id", user, "status", "11");
        // Only the second booking leaves the status 11 list; the offline click and the click
        // without a position left the first one open.
        assertTrue(open, open.contains("\"request_id\":\"" + first + "\"") && !open.contains("\"request_id\":\"" + second + "\""));
    }

    @Test
    public void aBookingDateInAnotherFormIsShownAsItCame() throws Exception {
        String user = loggedInUser("Ira");
        String request = booking(user);
        update(request, "status", "9");
        RecyclerView history = rows(HistoryActivity.class, 1);
        JSONArray rows = new JSONArray(post("api/getCustomerBookingsList", "id", user, "status", "12"));
        // The history row's date is replaced with a slash form, which both adapters and the
        // details screen must show unchanged.
        rows.getJSONObject(0).put("date", "15/01/2030 3:05 PM");
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{new HistoryAdapter(history.getContext(), rows),
                new MyBookingsAdapter(history.getContext(), rows)}) {
            // Each adapter gets a fresh holder bound to row 0, apart from the activity's own list.
            RecyclerView.ViewHolder row = adapter.onCreateViewHolder(history, 0);
            adapter.onBindViewHolder(row, 0);
            assertEquals("15/01/2030 3:05 PM", text(row.itemView, R.id.tvDateTime));
        }
        assertEquals("15/01/2030 3:05 PM", text(BookingDetailsTest.open(rows.getJSONObject(0)), R.id.DealerNewReqDeatailCustomernmae11));
    }

    @Test
    public void theStatusListsShowTheirBookingsAndARowOpensItsDetails() throws Exception {
        String user = loggedInUser("Ira");
        String assigned = booking(user);
        update(assigned, "status", "2");
        update(booking(user), "status", "8");
        update(booking(user), "status", "9");
        String cancelled = booking(user);
        post("api/cancelRequestBydealer", "userby", user, "request_id", cancelled);

        // Each status screen shows only its own bookings: status 2 in Transport Assigned (the id
        // follows a label with two spaces), status 8 in On Going, and the completed and cancelled
        // ones in History, in that order.
        assertEquals("Request ID :  " + assigned, text(rows(TransportAssignedActivity.class, 1).getChildAt(0), R.id.tvCrnNo));
        assertEquals("On The Way", text(rows(OnGoingBookingActivity.class, 1).getChildAt(0), R.id.tvStatus));
        RecyclerView history = rows(HistoryActivity.class, 2);
        assertEquals("Completed", text(history.getChildAt(0), R.id.tvStatus));
        assertEquals("Req. ID : " + cancelled, text(history.getChildAt(1), R.id.tvCrnNo));
        assertEquals("4 Ton", text(history.getChildAt(1), R.id.tvTruckLength));

        history.getChildAt(1).performClick();
        Intent details = shadowOf(history.getContext() instanceof android.app.Activity
                ? (android.app.Activity) history.getContext() : null).getNextStartedActivity();
        assertEquals(BookingDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details screen receives the whole booking as JSON text in the data extra.
        assertTrue(details.getStringExtra("data").contains("\"request_id\":\"" + cancelled + "\""));
    }

    static RecyclerView myBookings(DashBoardActivity dashboard, int count) throws Exception {
        // A count of zero can't be waited for as rows, so this waits for the no-connection layout
        // the dashboard makes visible when it has nothing to list.
        if (count == 0) {
            waitFor(() -> dashboard.findViewById(R.id.lyt_no_connection).getVisibility() == View.VISIBLE);
        } else {
            waitFor(() -> {
                RecyclerView list = dashboard.findViewById(R.id.MainActivityRecyclerview);
                // The list is looked up again on every poll because it can be absent until the
                // screen has set it up, and the row count must match exactly.
                return list != null && list.getAdapter() != null && list.getChildCount() == count;
            });
        }
        return dashboard.findViewById(R.id.MainActivityRecyclerview);
    }

    static RecyclerView rows(Class<? extends android.app.Activity> screen, int count) throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // The activity is built once, and only its list's adapter and row count are polled.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    private static void assertButtons(View row, String status, int pay, int cancel) {
        assertEquals(status, text(row, R.id.tvStatus));
        // The status in each message names the row whose button failed.
        assertEquals(status + ": Pay", pay, row.findViewById(R.id.btnPay).getVisibility());
        assertEquals(status + ": Cancel", cancel, row.findViewById(R.id.btnCanacel).getVisibility());
    }
}
