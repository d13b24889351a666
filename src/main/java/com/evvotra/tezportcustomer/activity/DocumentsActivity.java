/*
 * Offers three document buttons. Each click records a document type and a blank navigate flag in
 * PrefManager, then starts ViewDocumentsActivity, which reads both from there.
 */
package com.evvotra.tezportcustomer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.PrefManager;

/**
 * The request's three document types: e-way bill, invoice and proof of delivery. A pick stores the
 * type, as FcmMessageHandler does, and opens ViewDocumentsActivity.
 */
public class DocumentsActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Documents");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.btnEWayBill).setOnClickListener(this);
        findViewById(R.id.btnInvoice).setOnClickListener(this);
        findViewById(R.id.btnPod).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        PrefManager prefManager = new PrefManager(this);
        // These strings are the ones FullScreenImageActivity compares against, ignoring case, to
        // choose the image key; any other stored value falls back to the proof-of-delivery image.
        switch (view.getId()) {
            case R.id.btnEWayBill:
                prefManager.setDocType("eWayBill");
                break;
            case R.id.btnInvoice:
                prefManager.setDocType("inVoice");
                break;
            // Reached by btnPod, and by any other view this listener is set on.
            default:
                prefManager.setDocType("pod");
        }
        // Opened from here, not from a push message: Back returns here.
        prefManager.setActvtyNavigateFlag("");
        // The type must be stored before this start, since ViewDocumentsActivity reads it from
        // PrefManager when it fills its list and builds its adapter.
        startActivity(new Intent(this, ViewDocumentsActivity.class));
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
