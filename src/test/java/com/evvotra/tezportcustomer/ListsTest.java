/*
 * Checks two list screens. Notifications come from the local database, with an empty message when
 * there are none. Queries are added through the backend's admin endpoint, and tapping one opens a
 * details screen with its reply. MyBookingsTest.rows builds each screen and waits for the expected
 * row count.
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvotra.tezportcustomer.activity.NotificationsActivity;
import com.evvotra.tezportcustomer.activity.QueriesActivity;
import com.evvotra.tezportcustomer.activity.QueryDetailsActivity;
import com.evvotra.tezportcustomer.database.DataBaseHelper;
import com.evvotra.tezportcustomer.model.ModelNotification;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void theNotificationsScreenListsTheStoredMessagesOrSaysThereAreNone() throws Exception {
        // No notification has been stored yet in this test, so the empty message shows.
        NotificationsActivity none = Robolectric.setupActivity(NotificationsActivity.class);
        assertEquals(View.VISIBLE, none.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("No notifications", ((TextView) none.findViewById(R.id.tvEmpty)).getText().toString());

        ModelNotification notification = new ModelNotification();
        notification.setTitle("Transport assigned");
        notification.setBody("Truck MH12AB1001 assigned");
        notification.setFlag("1");
        notification.setRequest_id("7");
        // Stored straight into the local database; the screen lists stored messages without asking
        // the server.
        DataBaseHelper.DBNotification.insert(notification);
        // A new screen is built after the insert, so it loads the stored row.
        RecyclerView list = MyBookingsTest.rows(NotificationsActivity.class, 1);
        assertEquals("Transport assigned", text(list.getChildAt(0), R.id.name));
        assertEquals("Truck MH12AB1001 assigned", text(list.getChildAt(0), R.id.description));
    }

    @Test
    public void theQueriesScreenListsTheUsersQueriesAndATapShowsOneWithItsReply() throws Exception {
        String user = loggedInUser("Yash");
        // Only the first query has a reply; the second has none.
        post("admin/addQuery", "id", user, "subject", "Late pickup", "query", "The truck came two hours late", "reply", "Sorry, refunded");
        post("admin/addQuery", "id", user, "subject", "Invoice copy", "query", "Please send the invoice again");
        RecyclerView list = MyBookingsTest.rows(QueriesActivity.class, 2);
        // The first row must be the first query added, "Late pickup".
        View row = list.getChildAt(0);
        // The row shows two spaces after the colon.
        assertEquals("Subject :  Late pickup", text(row, R.id.ViewQueryAdapterTxtSubject));
        // The query was created just now, so its row shows today's date as dd-MM-yyyy.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date()), text(row, R.id.ViewQueryAdapterTxtDate));

        row.performClick();
        Intent intent = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
        assertEquals(QueryDetailsActivity.class.getName(), intent.getComponent().getClassName());
        QueryDetailsActivity details = Robolectric.buildActivity(QueryDetailsActivity.class, intent).setup().get();
        TextView shown = details.findViewById(R.id.tvDetails);
        // Details load asynchronously, so the test waits for any text before checking the three
        // parts.
        waitFor(() -> shown.getText().length() > 0);
        assertTrue(shown.getText().toString(), shown.getText().toString().contains("Subject: Late pickup")
                && shown.getText().toString().contains("Description: The truck came two hours late")
                && shown.getText().toString().contains("Reply: Sorry, refunded"));
    }
}
