/*
 * Drives RideNowActivity, where a customer picks a vehicle, a date and time, and the items to
 * carry. Next then asks the backend for the trip charges and opens ConfirmYourBookingActivity.
 * screen builds the activity with a fixed Pune to Mumbai intent and a cleared vehicle id. The
 * static helpers act as a user would: tap sends touch events to a vehicle list, pickDate and
 * pickTime confirm the system pickers, and addItem fills the Add Items dialog and returns the
 * toast it caused. Each helper idles the main looper after its last click, so the screen's answer
 * is in place when the test reads it.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.loggedInUser;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.evvotra.tezportcustomer.activity.ConfirmYourBookingActivity;
import com.evvotra.tezportcustomer.activity.RideNowActivity;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RideNowTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void theTabsListTheVehiclesOfTheirTypeAndATapSelectsOne() throws Exception {
        RideNowActivity rideNow = open();
        RecyclerView openBody = rideNow.findViewById(R.id.RecylerviewOpenBody);
        // The Open Body tab lists two vehicles. Tapping the second shows its name in a toast and
        // stores its id, 2, in preferences.
        waitFor(() -> openBody.getAdapter() != null && openBody.getChildCount() == 2);
        tap(openBody, 1);
        assertEquals("Open Body Selected: Open Body 19 ft  7 Ton", ShadowToast.getTextOfLatestToast());
        assertEquals("2", new PrefManager(rideNow).getVechicleId());
        openBody.getChildAt(1).findViewById(R.id.ivArrow).performClick();
        // The arrow opens a dialog with the vehicle's make and company.
        Dialog details = ShadowDialog.getLatestDialog();
        assertEquals("Eicher", ((android.widget.TextView) details.findViewById(R.id.tvMakeName)).getText().toString());
        assertEquals("Sai Logistics", ((android.widget.TextView) details.findViewById(R.id.tvCompanyName)).getText().toString());

        ((ViewPager) rideNow.findViewById(R.id.viewPager)).setCurrentItem(3);
        // Page 3 of the pager is the Trailer tab, whose first vehicle has id 7.
        RecyclerView trailer = waitForList(rideNow, R.id.RecylerviewTrailer);
        tap(trailer, 0);
        assertEquals("Trailer  Selected: Trailer 40 ft  25 Ton", ShadowToast.getTextOfLatestToast());
        assertEquals("7", new PrefManager(rideNow).getVechicleId());

        // Flat Body loads its list twice (shown, then resumed); a tap is still reported once.
        ((ViewPager) rideNow.findViewById(R.id.viewPager)).setCurrentItem(1);
        RecyclerView flatBody = waitForList(rideNow, R.id.RecylerviewFlatBody);
        // Toasts are reset only after this wait, so the count that follows holds only what the tap
        // shows.
        waitFor(TestSupport::answered);
        ShadowToast.reset();
        tap(flatBody, 0);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void todayTakesOnlyAFutureTimeAndALaterDateAnyTime() throws Exception {
        RideNowActivity rideNow = open();
        EditText time = rideNow.findViewById(R.id.edtTime);
        // Without a date, the time box refuses with a toast.
        time.performClick();
        assertEquals("Please select Date of Booking", ShadowToast.getTextOfLatestToast());

        pickDate(rideNow, 0);
        // Midnight today is already past, so the time is refused and the box stays empty.
        pickTime(rideNow, 0, 0);
        assertEquals("Please select Future time", ShadowToast.getTextOfLatestToast());
        assertEquals("", time.getText().toString());

        pickDate(rideNow, 1);
        // For tomorrow any time is taken and shown on a 12-hour clock with leading zeros: 0:05
        // becomes 12:05 AM and 15:05 becomes 03:05 PM.
        pickTime(rideNow, 0, 5);
        assertEquals("12:05 AM", time.getText().toString());
        pickTime(rideNow, 15, 5);
        assertEquals("03:05 PM", time.getText().toString());
    }

    @Test
    public void itemsComeFromTheCategorysMaterialListAndEachMissingFieldIsNamed() throws Exception {
        RideNowActivity rideNow = open();
        rideNow.findViewById(R.id.rbHouseHold).performClick();
        assertEquals("Please select item", addItem(rideNow, null, "3", "120", "", "", "", 0));
        assertEquals("Please enter items", addItem(rideNow, "Kitchen appliances", "", "120", "", "", "", 0));
        assertEquals("Please enter total weight", addItem(rideNow, "Kitchen appliances", "3", "", "", "", "", 0));
        // Length given with breadth missing names breadth, and the next line names height the same
        // way.
        assertEquals("Please enter breadth", addItem(rideNow, "Kitchen appliances", "3", "120", "2", "", "4", 1));
        assertEquals("Please enter height", addItem(rideNow, "Kitchen appliances", "3", "120", "2", "3", "", 1));
        // With all three dimensions but unit 0 the dialog asks for measurements. The same item
        // with unit 1 is accepted below, and an item without dimensions passes with unit 0.
        assertEquals("Please Select Measurements", addItem(rideNow, "Kitchen appliances", "3", "120", "2", "3", "4", 0));
        RecyclerView added = rideNow.findViewById(R.id.recyclerView);
        // None of the refused attempts added an item.
        assertEquals(0, added.getAdapter().getItemCount());

        addItem(rideNow, "Kitchen appliances", "3", "120", "2", "3", "4", 1);
        addItem(rideNow, "Household furniture", "5", "40", "", "", "", 0);
        assertEquals(2, added.getAdapter().getItemCount());
    }

    @Test
    public void nextAsksTheChargesForTheRouteDistanceAndOpensTheConfirmationAgainAfterBack() throws Exception {
        loggedInUser("Omkar");
        ActivityController<RideNowActivity> screen = screen().setup();
        RideNowActivity rideNow = screen.get();
        Button next = rideNow.findViewById(R.id.RideNowActivityBtnNext);
        // Next checks the date, then the items, then the truck type, and toasts about the first
        // one missing.
        next.performClick();
        assertEquals("Please select date", ShadowToast.getTextOfLatestToast());
        pickDate(rideNow, 1);
        pickTime(rideNow, 15, 5);
        next.performClick();
        assertEquals("Please add items", ShadowToast.getTextOfLatestToast());
        addItem(rideNow, "Cement bags", "3", "120", "", "", "", 0);
        next.performClick();
        assertEquals("Please select Truck Type", ShadowToast.getTextOfLatestToast());

        RecyclerView openBody = waitForList(rideNow, R.id.RecylerviewOpenBody);
        tap(openBody, 0);
        // Selecting a vehicle makes the screen fetch the route distance, which is stored in
        // preferences in kilometres.
        waitFor(() -> new PrefManager(rideNow).getDistance() != null);
        assertEquals("119.9", new PrefManager(rideNow).getDistance());
        next.performClick();
        // The test waits until Next is disabled before reading the started intent; resuming the
        // screen later enables it again.
        waitFor(() -> !next.isEnabled());

        Intent confirm = shadowOf(rideNow).getNextStartedActivity();
        assertEquals(ConfirmYourBookingActivity.class.getName(), confirm.getComponent().getClassName());
        // The charges come back as 2638, and item and category ids travel as comma-ended lists.
        assertEquals("2638", confirm.getStringExtra("newTripCharges"));
        assertEquals("2,", confirm.getStringExtra("item_id"));
        assertEquals("1,", confirm.getStringExtra("category"));
        assertEquals(Arrays.asList("Cement bags"), confirm.getStringArrayListExtra("arrayItemName"));
        assertEquals("Open Body 14 ft", confirm.getStringExtra("main_type"));
        assertEquals("1", confirm.getStringExtra("vehicle_id"));
        assertEquals("One Way", confirm.getStringExtra("trip_type"));

        // Coming back to the screen keeps the items and vehicle picked before, so only the trip
        // type changes for the second request.
        screen.pause().stop().restart().resume();
        assertTrue(next.isEnabled());
        rideNow.findViewById(R.id.RideNowActivityRadioButtonRoundTrip).performClick();
        next.performClick();
        waitFor(() -> !next.isEnabled());
        Intent again = shadowOf(rideNow).getNextStartedActivity();
        assertEquals("Round Trip", again.getStringExtra("trip_type"));
        assertEquals("2,", again.getStringExtra("item_id"));
    }

    @Test
    public void aRouteInMetresCountsInKilometresAndWithoutARouteNextAsksNoCharges() throws Exception {
        // With a destination close to the source, the backend gives the route in metres, and it is
        // stored as 0.556 kilometres.
        RideNowActivity nearby = Robolectric.buildActivity(RideNowActivity.class, screen().getIntent()
                .putExtra("destination_lat", "18.525").putExtra("destination_lon", "73.85")).setup().get();
        waitFor(() -> new PrefManager(nearby).getDistance() != null);
        assertEquals("0.556", new PrefManager(nearby).getDistance());

        RideNowActivity nowhere = Robolectric.buildActivity(RideNowActivity.class, screen().getIntent()
                .putExtra("destination_lat", "")).setup().get();
        waitFor(() -> "Something went wrong, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        pickDate(nowhere, 1);
        pickTime(nowhere, 15, 5);
        addItem(nowhere, "Cement bags", "3", "120", "", "", "", 0);
        tap(waitForList(nowhere, R.id.RecylerviewOpenBody), 0);
        ShadowToast.reset();
        nowhere.findViewById(R.id.RideNowActivityBtnNext).performClick();
        waitFor(() -> "Something went wrong, please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(nowhere).getNextStartedActivity());
    }

    @Test
    public void aClosedBookingScreenNoLongerHearsThePickedMaterial() throws Exception {
        // Screens of earlier tests are never destroyed; start from a manager without them.
        java.lang.reflect.Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        // The first screen is run through destroy, so its receiver must be gone before the second
        // screen's item is added.
        screen().setup().pause().stop().destroy();
        addItem(open(), "Cement bags", "3", "120", "", "", "", 0);
        // The absence of a toast asking for a material type means only the open screen handled the
        // picked material.
        assertFalse(ShadowToast.showedToast("Please select material type"));
    }

    static RideNowActivity open() throws Exception {
        return screen().setup().get();
    }

    static ActivityController<RideNowActivity> screen() {
        Intent intent = new Intent().putExtra("type", "Outstation").putExtra("pick", "Pune").putExtra("drop", "Mumbai")
                .putExtra("source_lat", "18.52").putExtra("source_lon", "73.85")
                .putExtra("destination_lat", "19.07").putExtra("destination_lon", "72.87");
        // Clearing the stored vehicle id keeps one test's selection from counting as picked in the
        // next.
        new PrefManager(org.robolectric.RuntimeEnvironment.getApplication()).setVechicalId("");
        // The controller is returned unstarted so callers can change the intent or step through
        // the lifecycle themselves.
        return Robolectric.buildActivity(RideNowActivity.class, intent);
    }

    static RecyclerView waitForList(RideNowActivity rideNow, int id) throws Exception {
        waitFor(() -> {
            RecyclerView list = rideNow.findViewById(id);
            // The list is found again on each poll, because a tab's list exists only once its page
            // has been created.
            return list != null && list.getChildCount() > 0;
        });
        return rideNow.findViewById(id);
    }

    /** A finger's tap on a row, as the list's touch listener sees it. */
    static void tap(RecyclerView list, int row) {
        View child = list.getChildAt(row);
        // The touch lands 20 pixels inside the row's left edge at its vertical middle; for a first
        // row 80 pixels high, y = 0 + 80 / 2 = 40.
        float x = child.getLeft() + 20, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 50 ms apart, read as a tap and not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Picks today plus the given days in the date box's picker. */
    static void pickDate(RideNowActivity rideNow, int daysFromToday) {
        rideNow.findViewById(R.id.edtDate).performClick();
        Calendar day = Calendar.getInstance();
        // Calendar rolls a day added at month end into the next month, and its zero-based month is
        // what updateDate takes.
        day.add(Calendar.DAY_OF_MONTH, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the picker's callback posted before the caller reads the box.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pickTime(RideNowActivity rideNow, int hour, int minute) {
        rideNow.findViewById(R.id.edtTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is on a 24-hour clock, so hour 15 with minute 5 shows as 03:05 PM.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the Add Items dialog (material picked from the list, unless null; unit by its position)
     * and taps Add; answers the last toast.
     */
    static String addItem(RideNowActivity rideNow, String material, String count, String weight, String length,
                          String breadth, String height, int unit) throws Exception {
        // Resetting first means the toast returned is one this add produced, or null if it
        // produced none.
        ShadowToast.reset();
        rideNow.findViewById(R.id.btnAddItems).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (material != null) {
            dialog.findViewById(R.id.spnItems).performClick();
            Dialog materials = ShadowDialog.getLatestDialog();
            RecyclerView list = materials.findViewById(R.id.recyclerView);
            waitFor(() -> list.getAdapter() != null);
            // Measuring and laying out the material list at 1000 by 2000 pixels makes its rows
            // children, so they can be searched by name.
            list.measure(0, 0);
            list.layout(0, 0, 1000, 2000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (((android.widget.TextView) row.findViewById(R.id.tvItemName)).getText().toString().equals(material)) {
                    row.performClick();
                }
            }
            // The picker button's text shows the chosen material once the pick has been taken.
            waitFor(() -> ((Button) dialog.findViewById(R.id.spnItems)).getText().toString().equals(material));
        }
        ((EditText) dialog.findViewById(R.id.etNoOfItems)).setText(count);
        ((EditText) dialog.findViewById(R.id.etWeight)).setText(weight);
        ((EditText) dialog.findViewById(R.id.etLength)).setText(length);
        ((EditText) dialog.findViewById(R.id.etBreadth)).setText(breadth);
        ((EditText) dialog.findViewById(R.id.etHeight)).setText(height);
        ((Spinner) dialog.findViewById(R.id.spnMeasurements)).setSelection(unit);
        // Tapping Add runs the dialog's checks, and idling lets their toast be shown.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }
}
