/*
 * Shows one transaction's fields from the row JSON passed in the "data" extra, as eight
 * label-value lines.
 */
package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;

import com.evvotra.tezportcustomer.util.Tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One transaction, passed as the row's JSON in the "data" extra.
 */
public class TransactionDetailsActivity extends DetailsScreenActivity {

    public TransactionDetailsActivity() {
        super("Transaction Details");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            JSONObject row = new JSONObject(getIntent().getStringExtra("data"));
            // Any missing key throws JSONException before setDetails runs, so the screen shows no
            // lines at all rather than a partial list. Amount joins the value and the currency
            // with a space, e.g. "100" and "INR" give "Amount: 100 INR".
            setDetails("Company", row.getString("company_name"),
                    "Request ID", row.getString("request_id"),
                    "Date", Tools.changeDateTimeFormat(row.getString("addedon")),
                    "Txn. ID", row.getString("txnid"),
                    "Amount", row.getString("amount") + " " + row.getString("currency"),
                    "Payment mode", row.getString("payment_mode"),
                    "Method", row.getString("method"),
                    "Status", row.getString("status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
