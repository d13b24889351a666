package com.evvotra.tezportcustomer.activity;

import android.support.v7.widget.RecyclerView;

import com.evvotra.tezportcustomer.adapter.HistoryAdapter;
import com.evvotra.tezportcustomer.adapter.MyBookingsAdapter;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The user's bookings of one status code: "12", the closed ones, in history rows; any other in
 * My Bookings rows. A row opens its details.
 */
public abstract class BookingListActivity extends ListScreenActivity {

    private final String status;

    protected BookingListActivity(String title, String status) {
        super(title, "No bookings");
        this.status = status;
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray rows) {
        return status.equals("12") ? new HistoryAdapter(this, rows) : new MyBookingsAdapter(this, rows);
    }

    @Override
    protected void fill() {
        Map<String, String> params = new HashMap<>();
        params.put("id", new PrefManager(this).getUserById());
        params.put("status", status);
        load(Constants.getCustomerBookingsList, params);
    }
}
