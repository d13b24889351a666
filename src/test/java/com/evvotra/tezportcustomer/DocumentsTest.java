/*
 * Checks the documents screens for one request. The test books a request for a new user, adds two
 * invoices and one e-way bill through update, and stores the request id in PrefManager. It then
 * checks that the invoice button records its type and opens a list of just those two, and that a
 * card opens full screen with the image URL. Finally it checks that the POD type shows the empty
 * message.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.booking;
import static com.evvotra.tezportcustomer.TestSupport.loggedInUser;
import static com.evvotra.tezportcustomer.TestSupport.update;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvotra.tezportcustomer.activity.DocumentsActivity;
import com.evvotra.tezportcustomer.activity.FullScreenImageActivity;
import com.evvotra.tezportcustomer.activity.ViewDocumentsActivity;
import com.evvotra.tezportcustomer.util.PrefManager;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void eachTypeListsTheRequestsDocumentsAndACardOpensItFullScreen() throws Exception {
        String request = booking(loggedInUser("Noor"));
        update(request, "document_type", "inVoice");
        // A second invoice gives the invoice list two cards; the e-way bill added next must not
        // appear among them.
        update(request, "document_type", "inVoice");
        update(request, "document_type", "eWayBill");
        // The documents screen reads the request from preferences, not from an intent extra.
        new PrefManager(org.robolectric.RuntimeEnvironment.getApplication()).setReqId(request);
        DocumentsActivity documents = Robolectric.setupActivity(DocumentsActivity.class);

        documents.findViewById(R.id.btnInvoice).performClick();
        assertEquals("inVoice", new PrefManager(documents).getDocType());
        Intent open = shadowOf(documents).getNextStartedActivity();
        assertEquals(ViewDocumentsActivity.class.getName(), open.getComponent().getClassName());
        // rows builds the list screen and waits for exactly two cards, the invoices only.
        RecyclerView cards = MyBookingsTest.rows(ViewDocumentsActivity.class, 2);
        cards.getChildAt(1).performClick();
        Intent full = shadowOf((android.app.Activity) cards.getContext()).getNextStartedActivity();
        assertEquals(FullScreenImageActivity.class.getName(), full.getComponent().getClassName());
        // Images are served by the local backend on whatever port it bound, as numbered document
        // PNG files.
        assertTrue(new JSONObject(full.getStringExtra("data")).getString("invoice_images").matches("http://127.0.0.1:\\d+/images/document-\\d+.png"));
        assertEquals("inVoice", new PrefManager(documents).getFullScreenDoctype());
        // Only checks that the full-screen screen sets up from that intent without throwing.
        Robolectric.buildActivity(FullScreenImageActivity.class, full).setup();

        documents.findViewById(R.id.btnPod).performClick();
        // Built without an intent, it reads the POD type that btnPod just stored in preferences.
        ViewDocumentsActivity none = Robolectric.setupActivity(ViewDocumentsActivity.class);
        TextView empty = none.findViewById(R.id.tvEmpty);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("No documents yet", empty.getText().toString());
    }
}
