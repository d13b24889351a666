/*
 * Shows one document image full screen, taking its URL from the row JSON and loading it with
 * Glide.
 */
package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.PrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One document image, full screen: the row's JSON in the "data" extra, its type stored by
 * ViewDocumentsItemsAdapter.
 */
public class FullScreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        String docType = new PrefManager(this).getFullScreenDoctype();
        // The comparison ignores case, so "EWAYBILL" also picks bill_images; any type other than
        // the first two picks pod_image.
        String key = docType.equalsIgnoreCase("eWayBill") ? "bill_images"
                : docType.equalsIgnoreCase("inVoice") ? "invoice_images" : "pod_image";
        try {
            // If the extra lacks the chosen key, getString throws, the exception is printed and no
            // image is loaded; Glide shows pbgd while loading and when a load fails.
            String url = new JSONObject(getIntent().getStringExtra("data")).getString(key);
            Glide.with(this).load(url).placeholder(R.drawable.pbgd).error(R.drawable.pbgd)
                    .into((ImageView) findViewById(R.id.full_image));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
