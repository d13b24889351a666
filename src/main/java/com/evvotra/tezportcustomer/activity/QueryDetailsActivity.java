package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.DTU;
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
        if (VU.isConnectingToInternet(this)) {
            getQuery(getIntent().getStringExtra("query_id"));
        }
    }

    private void getQuery(final String queryId) {
        StringRequest request = new StringRequest(Request.Method.POST, Constants.MAIN_URL + Constants.getQueryById,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject query = new JSONObject(response);
                            String reply = query.getString("reply");
                            setDetails("Subject", query.getString("subject"),
                                    "Date", DTU.getddmmyyDate(query.getString("created_date").split(" ")[0]),
                                    "Description", query.getString("query"),
                                    "Reply", reply.isEmpty() ? "Not replied yet" : reply);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(QueryDetailsActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query_id", queryId);
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
    }
}
