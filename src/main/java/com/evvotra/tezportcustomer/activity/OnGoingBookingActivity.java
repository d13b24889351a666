package com.evvotra.tezportcustomer.activity;

/**
 * Bookings on the way (status 8).
 */
public class OnGoingBookingActivity extends BookingListActivity {

    public OnGoingBookingActivity() {
        super("On the Way", "8");
    }
}
