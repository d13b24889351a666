package com.evvotra.tezportcustomer.activity;

/**
 * Bookings with transport assigned (status 2).
 */
public class TransportAssignedActivity extends BookingListActivity {

    public TransportAssignedActivity() {
        super("Transport Assigned", "2");
    }
}
