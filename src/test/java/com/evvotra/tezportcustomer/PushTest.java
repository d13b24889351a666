/*
 * Replays incoming push messages as broadcasts and runs the handler service the receiver starts.
 * It then checks the notification posted, the row stored and the screen a tap opens. push does the
 * whole round trip: it broadcasts, idles, reads the started service intent, builds
 * FcmMessageHandler, calls its onHandleIntent by reflection, idles again and reads notification id
 * 1. The tests cover each flag's target screen, the way back from a document opened by a push, and
 * a deactivation message that only toasts.
 */
package com.evvotra.tezportcustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.HistoryActivity;
import com.evvotra.tezportcustomer.activity.OnGoingBookingActivity;
import com.evvotra.tezportcustomer.activity.TransportAssignedActivity;
import com.evvotra.tezportcustomer.activity.ViewDocumentsActivity;
import com.evvotra.tezportcustomer.database.DataBaseHelper;
import com.evvotra.tezportcustomer.fcm.FcmMessageHandler;
import com.evvotra.tezportcustomer.util.PrefManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aPushIsStoredAndItsNotificationOpensTheScreenForItsFlag() throws Exception {
        // Indexed by flag − 1: flags 1 and 2 open Transport Assigned, 3 opens On Going, 4 and 5
        // open View Documents, 6 and 7 open History, and 8 opens the dashboard.
        Class<?>[] screens = {TransportAssignedActivity.class, TransportAssignedActivity.class, OnGoingBookingActivity.class,
                ViewDocumentsActivity.class, ViewDocumentsActivity.class, HistoryActivity.class, HistoryActivity.class,
                DashBoardActivity.class};
        for (int flag = 1; flag <= 8; flag++) {
            // Every push is read back as notification 1, so each pass of the loop reads the latest
            // one posted under that id.
            Notification posted = push("Booking update " + flag, String.valueOf(flag), "41");
            assertEquals("Booking update " + flag, posted.extras.getString(Notification.EXTRA_TITLE));
            Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
            assertEquals("flag " + flag, screens[flag - 1].getName(), opens.getComponent().getClassName());
        }
        JSONArray stored = DataBaseHelper.DBNotification.getList();
        // Each of the eight pushes is stored, and the first row holds request id 41.
        assertEquals(8, stored.length());
        assertEquals("41", stored.getJSONObject(0).getString("req_id"));
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        // The document type and navigation flag left in preferences are the values the pushes
        // wrote last.
        assertEquals("eWayBill", prefs.getDocType());
        assertEquals("FcmPageeWayBill", prefs.getActvtyNavigateFlag());
    }

    @Test
    public void aDocumentOpenedFromAPushLeadsBackToTheDashboard() throws Exception {
        Notification posted = push("Invoice uploaded", "4", "41");
        // The activity is built from the intent saved in the notification's pending intent, the
        // way a tap would start it.
        ViewDocumentsActivity documents = Robolectric.buildActivity(ViewDocumentsActivity.class,
                shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        assertEquals("41", new PrefManager(documents).getReqId());
        documents.onBackPressed();
        assertEquals(DashBoardActivity.class.getName(), shadowOf(documents).getNextStartedActivity().getComponent().getClassName());
        // Going back opens the dashboard and clears the navigation flag that the push set.
        assertEquals("", new PrefManager(documents).getActvtyNavigateFlag());
    }

    @Test
    public void aDeactivationOnlyShowsItsToast() throws Exception {
        // A deactivation title posts no notification and stores nothing; the helper is created
        // before the stored rows are counted.
        assertNull(push("accountdeactivated", "8", "0"));
        assertEquals("Your account is deactivated", ShadowToast.getTextOfLatestToast());
        new DataBaseHelper(RuntimeEnvironment.getApplication());
        assertEquals(0, DataBaseHelper.DBNotification.getList().length());
    }

    /**
     * Broadcasts the push as the messaging service would, runs the handler the receiver starts,
     * and answers the notification it posts (null: none).
     */
    private static Notification push(String title, String flag, String id) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The action and package category are the ones the messaging service broadcasts with.
        // Title, body, flag and id go in as extras.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("title", title).putExtra("body", "Request " + id).putExtra("flag", flag).putExtra("id", id));
        // Idling lets the receiver run and start its service.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FcmMessageHandler.class.getName(), started.getComponent().getClassName());
        FcmMessageHandler handler = Robolectric.buildService(FcmMessageHandler.class, started).create().get();
        // onHandleIntent is not public, so it is called through reflection on the built service.
        java.lang.reflect.Method handle = FcmMessageHandler.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(handler, started);
        // A second idle runs work the handler posted to the main thread, such as a toast.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(1);
    }
}
