/*
 * Lists the notifications that DataBaseHelper.DBNotification.getList returns, read afresh each
 * time the screen resumes.
 */
package com.evvotra.tezportcustomer.activity;

import android.support.v7.widget.RecyclerView;

import com.evvotra.tezportcustomer.adapter.NotificationDataAdapter;
import com.evvotra.tezportcustomer.database.DataBaseHelper;

import org.json.JSONArray;

/**
 * The push messages stored on this device.
 */
public class NotificationsActivity extends ListScreenActivity {

    public NotificationsActivity() {
        super("Notifications", "No notifications");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray rows) {
        return new NotificationDataAdapter(this, rows);
    }

    @Override
    protected void fill() {
        new DataBaseHelper(this);
        // show is called directly instead of load, so no connection check or backend request is
        // made.
        show(DataBaseHelper.DBNotification.getList());
    }
}
