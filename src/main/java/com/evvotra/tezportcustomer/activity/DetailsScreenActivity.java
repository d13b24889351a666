/*
 * Base for detail screens. A subclass's no-argument constructor passes the toolbar title, and
 * onCreate sets up the shared layout and the Up button. Subclasses call setDetails only after
 * super.onCreate, once tvDetails exists.
 */
package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;

/**
 * A screen with a toolbar and one text of "label: value" lines.
 */
public abstract class DetailsScreenActivity extends AppCompatActivity {

    private final String title;
    TextView tvDetails;

    protected DetailsScreenActivity(String title) {
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvDetails = findViewById(R.id.tvDetails);
    }

    /** Shows labels and values given in turn, one pair a line. */
    protected void setDetails(String... labelsAndValues) {
        StringBuilder text = new StringBuilder();
        // Stops at the last full pair, so an odd count drops the final label: ("A", "1", "B")
        // gives only "A: 1".
        for (int i = 0; i + 1 < labelsAndValues.length; i += 2) {
            text.append(labelsAndValues[i]).append(": ").append(labelsAndValues[i + 1]).append('\n');
        }
        // trim removes the newline after the last line; with no pairs the text is empty.
        tvDetails.setText(text.toString().trim());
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
