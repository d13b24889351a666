/*
 * Opens the booking details screen with a booking row as the backend lists it, and checks what the
 * screen shows in each booking state. Each test gets a user from loggedInUser and creates a
 * booking. It then changes the booking with update, pay or the cancel endpoint, finds the row with
 * row and passes its JSON to the screen. Some tests edit the row JSON before opening the screen,
 * to check values the backend row would not hold as it stands. The backend is started once for the
 * whole class.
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvotra.tezportcustomer.activity.BookingDetailsActivity;
import com.evvotra.tezportcustomer.activity.DocumentsActivity;
import com.evvotra.tezportcustomer.util.PrefManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BookingDetailsTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test in the class; the tests then share this backend.
        TestSupport.startBackend();
    }

    @Test
    public void aRequestedBookingShowsItsFieldsAndNoPaymentMapOrCall() throws Exception {
        String user = loggedInUser("Zoya");
        BookingDetailsActivity details = open(user, booking(user));
        assertEquals("Requested", text(details, R.id.tvStatus).trim());
        // These values come from the booking that booking(user) creates; the 2640 matches the
        // amount pay records for the full charge.
        assertEquals("Rs. 2640", text(details, R.id.tvPrice));
        assertEquals("119.9 KM", text(details, R.id.tvKMS));
        assertEquals("Open Body 14 ft", text(details, R.id.tvVehicleMake));
        assertEquals("Open Body", text(details, R.id.tvVehicleType));
        assertEquals("Not Done", text(details, R.id.tvPaymentMethod));
        assertEquals("Not Assigned", text(details, R.id.tvDriverName));
        // While a booking is only requested and unpaid, the map, the call button and the payment
        // method row all stay hidden.
        assertEquals(View.GONE, details.findViewById(R.id.map_lyt).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.lyt_btn_call).getVisibility());
        assertEquals(View.GONE, details.findViewById(R.id.PaymentMethod_ll).getVisibility());
    }

    @Test
    public void anUnpaidBookingShowsItsPickupAndBookedDates() throws Exception {
        String user = loggedInUser("Zoya");
        BookingDetailsActivity details = open(user, booking(user));
        // The pickup time shows as dd-MM-yyyy, hh:mm a. The booked date depends on when the
        // booking was made, so only its shape is checked.
        assertEquals("15-01-2030, 03:05 PM", text(details, R.id.DealerNewReqDeatailCustomernmae11));
        assertTrue(text(details, R.id.tvBookingDate).matches("\\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d [AP]M"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the phone on which the list showed one row
    public void aBookingWithTwoMaterialsListsBothOnAPhone() throws Exception {
        String user = loggedInUser("Zoya");
        // Built with two materials, as the wait for two child rows below expects.
        JSONObject row = row(user, booking(user, "2640", "2,5,", "3,1,", "120,15,", "1,2,"));
        // Giving only the second material a unit lets the test tell the two rows apart by whether
        // their dimension layout shows.
        row.getJSONArray("material_details").getJSONObject(1).put("ite_unit", "Feet");
        BookingDetailsActivity details = open(row);
        RecyclerView materials = details.findViewById(R.id.recyclerView);
        waitFor(() -> materials.getChildCount() == 2);

        // A row recycled from a material without a unit shows the dimensions of one with a unit.
        RecyclerView.ViewHolder first = materials.getChildViewHolder(materials.getChildAt(0));
        assertEquals(View.GONE, first.itemView.findViewById(R.id.lbh_lyt).getVisibility());
        // Rebinding the first holder to the second material checks that binding sets the layout
        // back to VISIBLE, not only to GONE.
        materials.getAdapter().onBindViewHolder(first, 1);
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.lbh_lyt).getVisibility());
    }

    @Test
    public void aBookingOnTheWayWithNoVehiclePositionNorEndTimeOpensAndShowsNeither() throws Exception {
        String user = loggedInUser("Zoya");
        String request = booking(user);
        update(request, "status", "8");
        pay(user, request, "Online");
        // The row is edited after it is fetched, putting JSON null in both vehicle fields and an
        // empty completed_on, so the screen has to open on such values.
        BookingDetailsActivity details = open(row(user, request).put("vehicle_lat", JSONObject.NULL)
                .put("vehicle_long", JSONObject.NULL).put("completed_on", ""));
        assertEquals("", text(details, R.id.tvCompletedCancelledTime));
        TextView map = (TextView) details.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // Waiting for the route first means the map has been drawn, so a missing Current Position
        // marker is a real absence and not a slow draw.
        waitFor(() -> map.getText().toString().contains("Route of"));
        assertFalse(map.getText().toString().contains("Current Position"));
    }

    @Test
    public void aPaidBookingOnTheWayShowsItsDatesDriverAndTheRouteOnTheMapAndCallDials() throws Exception {
        String user = loggedInUser("Zoya");
        String request = booking(user);
        // update takes the request id and then name and value pairs, here setting the driver, the
        // fleet and the vehicle position on the backend row.
        update(request, "status", "8", "driver_name", "Sunil", "driver_mobile", "9822012345", "fleet_name", "Sai Logistics",
                "fleet_mobile", "9822000000", "vehicle_lat", "18.80", "vehicle_long", "73.35");
        pay(user, request, "Online");
        BookingDetailsActivity details = open(user, request);

        assertEquals("15-01-2030, 03:05 PM", text(details, R.id.DealerNewReqDeatailCustomernmae11));
        assertTrue(text(details, R.id.tvBookingDate).matches("\\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d [AP]M"));
        assertEquals("Online", text(details, R.id.tvPaymentMethod));
        assertEquals(View.VISIBLE, details.findViewById(R.id.PaymentMethod_ll).getVisibility());
        assertEquals("Sunil", text(details, R.id.tvDriverName).trim());
        assertEquals("Sai Logistics", text(details, R.id.tvFleetName).trim());
        assertEquals(View.VISIBLE, details.findViewById(R.id.map_lyt).getVisibility());
        TextView map = (TextView) details.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        waitFor(() -> map.getText().toString().contains("Route of"));
        String shown = map.getText().toString();
        assertTrue(shown, shown.contains("Marker \"Destination Point\" at lat/lng: (19.07,72.87)"));
        assertTrue(shown, shown.contains("Marker \"Source Point\" at lat/lng: (18.52,73.85) (hue 180.0)"));
        assertTrue(shown, shown.contains("Marker \"Current Position\" at lat/lng: (18.8,73.35)"));
        assertTrue(shown, shown.contains("Route of 20 points from lat/lng: (18.52") && shown.contains("to lat/lng: (19.07,72.87)"));
        // With a vehicle position set, the camera centres on the vehicle at 18.8,73.35 rather than
        // on the source point.
        assertTrue(shown, shown.contains("Camera at lat/lng: (18.8,73.35), zoom 6.0"));

        // Call dials driver_mobile, 9822012345, not the fleet's number set above.
        details.findViewById(R.id.btn_call_transport).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:9822012345"), dial.getData());
    }

    @Test
    public void cancelledAndCompletedBookingsShowWhenTheyEnded() throws Exception {
        String user = loggedInUser("Zoya");
        String cancelled = booking(user);
        pay(user, cancelled, "Offline");
        // The cancel goes through the same endpoint the app calls, after an Offline payment.
        post("api/cancelRequestBydealer", "userby", user, "request_id", cancelled);
        String completed = booking(user);
        pay(user, completed, "Online");
        update(completed, "status", "9");

        BookingDetailsActivity details = open(user, cancelled);
        // Both ended states share one row whose label switches between Cancelled On and Completed
        // On.
        assertEquals("Cancelled On", text(details, R.id.labelcompletecancel));
        assertEquals(View.VISIBLE, details.findViewById(R.id.lyt_completd_cancal_trip).getVisibility());
        assertTrue(text(details, R.id.tvCompletedCancelledTime).matches("\\d\\d-\\d\\d-\\d{4}, \\d\\d:\\d\\d [AP]M"));
        assertEquals("Completed On", text(open(user, completed), R.id.labelcompletecancel));
    }

    @Test
    public void viewDocumentsOpensTheRequestsDocuments() throws Exception {
        String user = loggedInUser("Zoya");
        String request = booking(user);
        BookingDetailsActivity details = open(user, request);
        // The menu item is passed straight to onOptionsItemSelected, without inflating the menu.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_view_doc));
        assertEquals(DocumentsActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        // The request id reaches the documents screen through PrefManager, and a fresh PrefManager
        // reads it back here.
        assertEquals(request, new PrefManager(details).getReqId());
    }

    /** Pays the booking's whole charge on the payments stand-in and records it, as the app does. */
    static void pay(String user, String request, String mode) throws Exception {
        // Records a captured UPI payment of 2640.0 INR with the id that payment returns for
        // 264000, which is 100 times that amount.
        post("api/addTransactionDetails", "request_id", request, "userby", user, "payment_mode", mode, "txn_id", payment(264000),
                "amount", "2640.0", "currency", "INR", "status", "captured", "method", "upi");
    }

    /** The details screen as a booking row opens it, with the row's JSON. */
    static BookingDetailsActivity open(String user, String request) throws Exception {
        return open(row(user, request));
    }

    static BookingDetailsActivity open(JSONObject row) {
        // The row goes to the screen as a JSON string under the data extra.
        Intent intent = new Intent().putExtra("data", row.toString());
        // setup runs create, start and resume, so the returned screen has already bound the row.
        return Robolectric.buildActivity(BookingDetailsActivity.class, intent).setup().get();
    }

    /** The booking's row as the backend lists it. */
    static JSONObject row(String user, String request) throws Exception {
        // The results of both status filters are joined into one array before the search, so the
        // row is found in either list.
        JSONArray bookings = new JSONArray(post("api/getCustomerBookingsList", "id", user, "status", "11"));
        JSONArray closed = new JSONArray(post("api/getCustomerBookingsList", "id", user, "status", "12"));
        for (int i = 0; i < closed.length(); i++) {
            bookings.put(closed.get(i));
        }
        for (int i = 0; i < bookings.length(); i++) {
            if (bookings.getJSONObject(i).getString("request_id").equals(request)) {
                return bookings.getJSONObject(i);
            }
        }
        // A wrong request id fails here as a missing booking instead of handing the screen a null
        // row.
        throw new AssertionError("no booking " + request);
    }
}
