package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A screen with a toolbar and one list: the subclass names the title, the text for an empty list,
 * the rows' adapter and what fills the list, each time the screen comes to the front.
 */
public abstract class ListScreenActivity extends AppCompatActivity {

    private final String title, emptyText;
    RecyclerView recyclerView;
    TextView tvEmpty;

    protected ListScreenActivity(String title, String emptyText) {
        this.title = title;
        this.emptyText = emptyText;
    }

    protected abstract RecyclerView.Adapter adapter(JSONArray rows);

    /** Fills the list, through load or show. */
    protected abstract void fill();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvEmpty = findViewById(R.id.tvEmpty);
        recyclerView = findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        fill();
    }

    /** Posts the params to a backend endpoint and shows the rows it answers. */
    protected void load(String endpoint, Map<String, String> params) {
        if (VU.isConnectingToInternet(this)) {
            Requests.post(this, endpoint, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        show(new JSONArray(response));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    protected void show(JSONArray rows) {
        boolean empty = rows.length() == 0;
        tvEmpty.setText(emptyText);
        tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(adapter(rows));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
