package com.evvotra.tezportcustomer.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.evvotra.tezportcustomer.adapter.ViewDocumentsItemsAdapter;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * The documents of the stored request and type; a card opens its image full screen. Opened from a
 * push message (the navigate flag FcmMessageHandler stores), Back leads to the dashboard.
 */
public class ViewDocumentsActivity extends ListScreenActivity {

    public ViewDocumentsActivity() {
        super("Documents", "No documents yet");
    }

    @Override
    protected RecyclerView.Adapter adapter(JSONArray rows) {
        return new ViewDocumentsItemsAdapter(this, rows, new PrefManager(this).getDocType());
    }

    @Override
    protected void fill() {
        PrefManager prefManager = new PrefManager(this);
        Map<String, String> params = new HashMap<>();
        params.put("request_id", prefManager.getReqId());
        params.put("type", prefManager.getDocType());
        load(Constants.getRequestDocuments, params);
    }

    @Override
    public void onBackPressed() {
        PrefManager prefManager = new PrefManager(this);
        if (prefManager.getActvtyNavigateFlag().startsWith("FcmPage")) {
            prefManager.setActvtyNavigateFlag("");
            startActivity(new Intent(this, DashBoardActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
