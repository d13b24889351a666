/*
 * Lists the user's queries. Each time the screen resumes it posts the stored user id to
 * Constants.getUserQueries, so a query added elsewhere shows up on return.
 */
package com.evvotra.tezportcustomer.activity;

import android.support.v7.widget.RecyclerView;

import com.evvotra.tezportcustomer.adapter.ViewQueryAdapter;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The user's queries; a row opens the query with its reply.
 */
public class QueriesActivity extends ListScreenActivity {

    public QueriesActivity() {
        super("Queries", "No queries");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray rows) {
        // Rows reach ViewQueryAdapter exactly as the backend returns them.
        return new ViewQueryAdapter(this, rows);
    }

    @Override
    protected void fill() {
        Map<String, String> params = new HashMap<>();
        params.put("id", new PrefManager(this).getUserById());
        load(Constants.getUserQueries, params);
    }
}
