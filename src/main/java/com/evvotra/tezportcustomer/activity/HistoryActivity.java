package com.evvotra.tezportcustomer.activity;

/**
 * Closed bookings: cancelled and completed ("12").
 */
public class HistoryActivity extends BookingListActivity {

    public HistoryActivity() {
        super("History", "12");
    }
}
