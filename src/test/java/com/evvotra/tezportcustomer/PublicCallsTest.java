/*
 * Exercises two parts that need no backend. DataParser turns a directions JSON reply into lists of
 * lat/lng maps. The notification table is reached through DataBaseHelper.DBNotification, including
 * its rebuild by SQLiteHelper.onUpgrade.
 */
package com.evvotra.tezportcustomer;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.evvotra.tezportcustomer.database.DataBaseConstants;
import com.evvotra.tezportcustomer.database.DataBaseHelper;
import com.evvotra.tezportcustomer.database.SQLiteHelper;
import com.evvotra.tezportcustomer.directionhelpers.DataParser;
import com.evvotra.tezportcustomer.model.ModelNotification;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void dataParserTurnsADirectionsReplyIntoItsRoutePoints() throws Exception {
        // The reply holds one route with one leg of two steps, and the polylines are judged only
        // by the points the parser gives back.
        JSONObject reply = new JSONObject("{\"routes\":[{\"legs\":[{\"steps\":["
                + "{\"polyline\":{\"points\":\"_p~iF~ps|U_ulLnnqC\"}},{\"polyline\":{\"points\":\"_flwFn`faV_mqNvxq`@\"}}]}]}]}");
        List<List<HashMap<String, String>>> routes = new DataParser().parse(reply);
        assertEquals(1, routes.size());
        List<HashMap<String, String>> points = routes.get(0);
        // The two step polylines together give four points, which are checked at the first and the
        // last.
        assertEquals(4, points.size());
        assertEquals("38.5", points.get(0).get("lat"));
        assertEquals("-120.2", points.get(0).get("lng"));
        assertEquals("43.252", points.get(3).get("lat"));
        assertEquals("-126.453", points.get(3).get("lng"));
        // A reply with no routes array yields an empty list rather than an error.
        assertEquals(0, new DataParser().parse(new JSONObject("{\"status\":\"ZERO_RESULTS\"}")).size());
    }

    @Test
    public void theNotificationTableInsertsListsDeletesAndIsRebuiltOnUpgrade() throws Exception {
        // The helper is created before any static DBNotification call, as in PushTest.
        new DataBaseHelper(RuntimeEnvironment.getApplication());
        insert("Assigned", "12");
        insert("Welcome", "0");
        JSONArray rows = DataBaseHelper.DBNotification.getList();
        assertEquals(2, rows.length());
        // The row inserted last comes first, and a request id of 0 is listed as empty text.
        assertEquals("Welcome", rows.getJSONObject(0).getString("title"));
        assertEquals("", rows.getJSONObject(0).getString("req_id"));
        assertEquals("12", rows.getJSONObject(1).getString("req_id"));

        DataBaseHelper.DBNotification.deleteNotificatonData(DataBaseConstants.TableNames.TBL_NOTIFICATION);
        assertEquals(0, DataBaseHelper.DBNotification.getList().length());
        insert("Again", "3");
        // deleteNoti also empties the table, without being given a table name.
        DataBaseHelper.DBNotification.deleteNoti();
        assertEquals(0, DataBaseHelper.DBNotification.getList().length());

        insert("Before upgrade", "5");
        SQLiteHelper helper = new SQLiteHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        // An upgrade from version 1 drops the stored rows but leaves a table that new rows can go
        // into.
        helper.onUpgrade(db, 1, DataBaseConstants.DATABASE_VERSION);
        assertEquals(0, DataBaseHelper.DBNotification.getList().length());
        insert("After upgrade", "6");
        assertEquals(1, DataBaseHelper.DBNotification.getList().length());
    }

    /**
     * Each row gets a body made from its title and flag 1, so only the title and the request id
     * vary.
     */
    private static void insert(String title, String requestId) {
        ModelNotification notification = new ModelNotification();
        notification.setTitle(title);
        notification.setBody(title + " body");
        notification.setFlag("1");
        notification.setRequest_id(requestId);
        DataBaseHelper.DBNotification.insert(notification);
    }
}
