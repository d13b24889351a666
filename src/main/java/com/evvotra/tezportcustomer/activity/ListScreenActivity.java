package com.evvotra.tezportcustomer.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.Constants;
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
    protected void load(String endpoint, final Map<String, String> params) {
        if (!VU.isConnectingToInternet(this)) {
            return;
        }
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest request = new StringRequest(Request.Method.POST, Constants.MAIN_URL + endpoint,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        try {
                            show(new JSONArray(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(ListScreenActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        Volley.newRequestQueue(this).add(request);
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
