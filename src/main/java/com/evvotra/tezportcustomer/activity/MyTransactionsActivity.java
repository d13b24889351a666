/*
 * Lists the user's payment transactions. Each time the screen resumes it posts the stored user id
 * to the transactions endpoint and hands the returned array to TransactionAdapter.
 */
package com.evvotra.tezportcustomer.activity;

import android.support.v7.widget.RecyclerView;

import com.evvotra.tezportcustomer.adapter.TransactionAdapter;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The user's payments; a row opens its details.
 */
public class MyTransactionsActivity extends ListScreenActivity {

    public MyTransactionsActivity() {
        super("My Transactions", "No transactions");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray rows) {
        // A new adapter is built for every load and replaces the previous one.
        return new TransactionAdapter(this, rows);
    }

    @Override
    protected void fill() {
        Map<String, String> params = new HashMap<>();
        params.put("id", new PrefManager(this).getUserById());
        load(Constants.getUserTransactions, params);
    }
}
