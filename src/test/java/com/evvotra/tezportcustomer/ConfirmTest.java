/*
 * Drives the booking confirmation screen under Robolectric against a backend started once for the
 * class. The tests check what the screen displays, what a confirmed booking stores on the server,
 * that past or unreadable dates are refused, that a refused request leaves the button usable, and
 * which payment options it opens. Each test builds the screen through open. open first runs
 * RideNowTest.open, then writes vehicle, charge, distance and travel time into PrefManager, and
 * passes the route, schedule and per-item lists as intent extras. Server state is read back by
 * posting to the customer bookings list. day formats dates relative to today, so expected strings
 * follow the clock.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.loggedInUser;
import static com.evvotra.tezportcustomer.TestSupport.post;
import static com.evvotra.tezportcustomer.TestSupport.text;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.evvotra.tezportcustomer.activity.ConfirmYourBookingActivity;
import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.PickPaymentOptionsActivity;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test in the class; the post calls here and the screen's own
        // requests both need the backend up.
        TestSupport.startBackend();
    }

    @Test
    public void showsTheRouteScheduleVehicleChargeAndEachItemWithItsOwnCountAndWeight() throws Exception {
        // One day ahead, so the schedule is in the future and the screen accepts it.
        ConfirmYourBookingActivity confirm = open(1);
        assertEquals("Pune", text(confirm, R.id.tvSource));
        assertEquals("Mumbai", text(confirm, R.id.tvDestination));
        assertEquals("03:05 PM", text(confirm, R.id.edtTime));
        assertEquals("Open Body 14 ft", text(confirm, R.id.tvMakeName));
        assertEquals("4 Ton", text(confirm, R.id.tvModelName));
        // Both the stored trip charge and the newTripCharges extra carry 2638, so this value holds
        // whichever one the screen shows.
        assertEquals("2638", text(confirm, R.id.tvCharges));
        assertEquals("119.9", text(confirm, R.id.tvDistanceinKMS));
        assertEquals("3 hours 0 mins", text(confirm, R.id.tvExpectedTimeToReach));
        ListView items = confirm.findViewById(R.id.Listview);
        // Each row joins the three parallel list extras at one index with " ,". Index 0 gives
        // "Cement bags", "3" and "120".
        assertEquals("Cement bags ,3 ,120", items.getAdapter().getItem(0));
        assertEquals("Kitchen appliances ,5 ,40", items.getAdapter().getItem(1));
    }

    @Test
    public void confirmBooksWithTheRemarkAndReturnsToTheDashboard() throws Exception {
        // The returned user id is the "id" used below to read that user's bookings back from the
        // server.
        String user = loggedInUser("Farah");
        ConfirmYourBookingActivity confirm = open(1);
        ((EditText) confirm.findViewById(R.id.etRemark)).setText("Handle with care");
        confirm.findViewById(R.id.RideNowActivityBtnNext).performClick();
        // Booking answers asynchronously, so the test polls until the screen finishes before
        // reading the toast and the next activity.
        waitFor(confirm::isFinishing);
        assertEquals("Successfully Booked!", ShadowToast.getTextOfLatestToast());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        String bookings = post("api/getCustomerBookingsList", "id", user, "status", "11");
        assertTrue(bookings, bookings.contains("\"remark\":\"Handle with care\"") && bookings.contains("\"status_name\":\"Requested\""));
        // The server keeps a 24-hour time, so "03:05 PM" on tomorrow's date is expected as
        // tomorrow in yyyy-MM-dd followed by 15:05:00.
        assertTrue(bookings, bookings.contains("\"date\":\"" + day(1, "yyyy-MM-dd") + " 15:05:00\""));
        // The second item must keep its own count of 5 rather than the first item's 3, matching
        // index 1 of the list extras.
        assertTrue(bookings, bookings.contains("\"item_name\":\"Kitchen appliances\",\"material_Category\":\"Household\",\"no_of_list_items\":\"5\""));
    }

    @Test
    public void aPastOrUnreadableDateIsRefusedAndTodayTakesALaterTime() throws Exception {
        String user = loggedInUser("Farah");
        // Minus one day schedules yesterday, which must be refused without any request.
        ConfirmYourBookingActivity past = open(-1);
        past.findViewById(R.id.RideNowActivityBtnNext).performClick();
        assertEquals("Please selected future date or Time", ShadowToast.getTextOfLatestToast());
        ((EditText) past.findViewById(R.id.edtDate)).setText("");
        // Clearing the toasts ensures the next assertion sees a toast from the second click and
        // not the one left by the first.
        ShadowToast.reset();
        past.findViewById(R.id.RideNowActivityBtnNext).performClick();
        assertEquals("Please selected future date or Time", ShadowToast.getTextOfLatestToast());
        // An empty list shows that neither refused attempt reached the server.
        assertEquals("[]", post("api/getCustomerBookingsList", "id", user, "status", "11"));

        // In a zone where it is about noon now, 11:59 PM is later today.
        TimeZone zone = TimeZone.getDefault();
        // Picks a zone where the local hour is about 12. If the UTC hour is 3, the format gives
        // "GMT+9"; at UTC 17 it gives "GMT-5". The range runs from GMT-11 to GMT+12, so 11:59 PM
        // stays later on the same local day.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
        // The finally block restores the default zone, so later tests in the same JVM are not
        // shifted.
        try {
            // open calls day while the shifted zone is the default, so offset 0 is today in that
            // zone.
            ConfirmYourBookingActivity today = open(0);
            ((EditText) today.findViewById(R.id.edtTime)).setText("11:59 PM");
            today.findViewById(R.id.RideNowActivityBtnNext).performClick();
            waitFor(today::isFinishing);
            // day(0) is computed before the zone is restored, so the expected date matches the one
            // the screen booked.
            assertTrue(post("api/getCustomerBookingsList", "id", user, "status", "11").contains(day(0, "yyyy-MM-dd") + " 23:59:00"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aBookingTheServerRefusesCanBeConfirmedAgain() throws Exception {
        // No loggedInUser call comes first, unlike the successful booking test, and the server
        // answers this booking with a failure.
        ConfirmYourBookingActivity confirm = open(1);
        confirm.findViewById(R.id.RideNowActivityBtnNext).performClick();
        waitFor(() -> "Failed to book, please try again".equals(ShadowToast.getTextOfLatestToast()));
        // After a failure the button must be enabled again, so the user can retry.
        assertTrue(confirm.findViewById(R.id.RideNowActivityBtnNext).isEnabled());
    }

    @Test
    public void setupPaymentShowsTheWaysToPayTheCharge() throws Exception {
        ConfirmYourBookingActivity confirm = open(1);
        confirm.findViewById(R.id.ll_SetupPaymentTxt).performClick();
        Intent intent = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PickPaymentOptionsActivity.class.getName(), intent.getComponent().getClassName());
        // The options screen is built from the exact intent the confirmation started, so it sees
        // only the extras the confirmation passed.
        PickPaymentOptionsActivity options = Robolectric.buildActivity(PickPaymentOptionsActivity.class, intent).setup().get();
        String shown = text(options, R.id.tvDetails);
        assertTrue(shown, shown.contains("Online: ₹ 2638 when"));
        // Ten percent of 2638 is 263.80, and the rest, 2638 minus 263.80, is 2374.20.
        assertTrue(shown, shown.contains("Offline: ₹ 263.80 (10%) when the booking is accepted, ₹ 2374.20 later"));
    }

    /** The confirmation as the booking screen opens it, for a date the given days from today. */
    static ConfirmYourBookingActivity open(int days) throws Exception {
        // The booking screen is opened first, so the preference writes below come after anything
        // it stores under the same keys.
        RideNowTest.open();
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.setVechicalId("1");
        prefs.setTripCharges("2638");
        prefs.setDistance("119.9");
        prefs.setExpectedTime("3 hours 0 mins");
        // The comma-joined extras hold one entry per item, each with a trailing comma. An empty
        // entry, as in ",2,", means the first item has no dimension. The list extras carry the
        // same two items.
        Intent intent = new Intent().putExtra("type", "Outstation").putExtra("pick", "Pune").putExtra("drop", "Mumbai")
                .putExtra("date", day(days, "dd-MM-yyyy")).putExtra("time", "03:05 PM")
                .putExtra("source_lat", "18.52").putExtra("source_lon", "73.85")
                .putExtra("destination_lat", "19.07").putExtra("destination_lon", "72.87")
                .putExtra("main_type", "Open Body 14 ft").putExtra("sub_type", "4 Ton").putExtra("newTripCharges", "2638")
                .putExtra("item_id", "2,8,").putExtra("name", "Cement bags,Kitchen appliances,").putExtra("items", "3,5,")
                .putExtra("weight", "120,40,").putExtra("length", ",2,").putExtra("breadth", ",3,").putExtra("height", ",4,")
                .putExtra("measurement", ",Feet,").putExtra("category", "1,3,").putExtra("trip_type", "One Way")
                .putExtra("arrayItemName", new ArrayList<>(Arrays.asList("Cement bags", "Kitchen appliances")))
                .putExtra("arrayNOofItems", new ArrayList<>(Arrays.asList("3", "5")))
                .putExtra("arrayTotalweight", new ArrayList<>(Arrays.asList("120", "40")))
                .putExtra("vehicle_id", "1").putExtra("make", "").putExtra("model", "");
        // setup runs create, start and resume, so the screen is showing when it is returned.
        return Robolectric.buildActivity(ConfirmYourBookingActivity.class, intent).setup().get();
    }

    /**
     * Shifts today by days in the default time zone. The US locale keeps the digits and pattern
     * output the same on any device locale; for example, -1 with "dd-MM-yyyy" gives yesterday's
     * date.
     */
    static String day(int days, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }
}
