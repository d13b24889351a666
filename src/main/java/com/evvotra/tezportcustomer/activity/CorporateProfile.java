/*
 * Loads the signed-in user's company fields from the backend into six text fields and saves edits
 * back. onCreate wires the fields and the save button, then fetches the profile once. Both the
 * fetch and the save go through post, which chooses its parameters and its response handling by
 * comparing the endpoint with Constants.viewUserProfile or Constants.updateCorporateProfile. The
 * KEYS and fields arrays are read together by index, and a successful save finishes the activity.
 */
package com.evvotra.tezportcustomer.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's company details, filled from the profile and saved to the backend; then back to the
 * profile.
 */
public class CorporateProfile extends AppCompatActivity {

    /** The profile keys, in the order of the fields. */
    private static final String[] KEYS = {"company_name", "address", "gst_number", "designation",
            "office_contact_number", "contact_person"};

    Context context;
    /**
     * Must hold exactly as many fields as KEYS has keys, because both loops in post run to
     * KEYS.length and use the same index i on this array.
     */
    EditText[] fields;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corporate_profile);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Company Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        fields = new EditText[]{findViewById(R.id.etCompanyName), findViewById(R.id.etAddress),
                findViewById(R.id.etGstNumber), findViewById(R.id.etDesignation),
                findViewById(R.id.etOfficeContactNumber), findViewById(R.id.etContactPerson)};
        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VU.isConnectingToInternet(context)) {
                    post(Constants.updateCorporateProfile);
                }
            }
        });
        // The profile is fetched only here, once per creation, and only when
        // VU.isConnectingToInternet returns true; otherwise the fields keep what the layout gives
        // them.
        if (VU.isConnectingToInternet(context)) {
            post(Constants.viewUserProfile);
        }
    }

    /**
     * viewUserProfile fills the fields ("" for a field never set); updateCorporateProfile sends
     * them and closes the screen on success.
     */
    private void post(final String endpoint) {
        Map<String, String> params = new HashMap<>();
        params.put("id", new PrefManager(context).getUserById());
        // Only the update call carries the field values; the view call sends just the user id.
        if (endpoint.equals(Constants.updateCorporateProfile)) {
            for (int i = 0; i < KEYS.length; i++) {
                params.put(KEYS[i], fields[i].getText().toString().trim());
            }
        }
        Requests.post(context, endpoint, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (endpoint.equals(Constants.viewUserProfile)) {
                        // The view response is read as a JSON array whose first object holds the
                        // keys. If a key is missing, getString throws and the loop stops there, so
                        // fields before it already show new text while later ones keep their old
                        // text.
                        JSONObject profile = new JSONArray(response).getJSONObject(0);
                        for (int i = 0; i < KEYS.length; i++) {
                            String value = profile.getString(KEYS[i]);
                            // org.json's getString turns a JSON null into the text "null", which
                            // is why that text is shown as an empty field.
                            fields[i].setText(value.equals("null") ? "" : value);
                        }
                    } else if (new JSONObject(response).getString("message").equalsIgnoreCase("success")) {
                        Toast.makeText(context, "Company details saved", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(context, "Unable to save, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
