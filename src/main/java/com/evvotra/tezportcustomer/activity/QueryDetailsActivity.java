/*
 * Fetches one query by the id in the "query_id" extra and shows its fields through setDetails once
 * the backend answers.
 */
package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;

import com.android.volley.Response;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.DTU;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One query, by the "query_id" extra, with its subject, date, description and reply.
 */
public class QueryDetailsActivity extends DetailsScreenActivity {

    public QueryDetailsActivity() {
        super("Query Details");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched only at creation and only when VU.isConnectingToInternet returns true; otherwise
        // setDetails is never called.
        if (VU.isConnectingToInternet(this)) {
            getQuery(getIntent().getStringExtra("query_id"));
        }
    }

    private void getQuery(String queryId) {
        Map<String, String> params = new HashMap<>();
        params.put("query_id", queryId);
        Requests.post(this, Constants.getQueryById, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject query = new JSONObject(response);
                    // reply must be present in the response even when it is empty.
                    String reply = query.getString("reply");
                    // Only the text before the first space of created_date is passed to
                    // DTU.getddmmyyDate. Any missing key throws JSONException, which is printed,
                    // and nothing is shown.
                    setDetails("Subject", query.getString("subject"),
                            "Date", DTU.getddmmyyDate(query.getString("created_date").split(" ")[0]),
                            "Description", query.getString("query"),
                            "Reply", reply.isEmpty() ? "Not replied yet" : reply);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
