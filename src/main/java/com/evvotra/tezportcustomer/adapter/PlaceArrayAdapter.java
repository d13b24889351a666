/*
 * An ArrayAdapter whose element type is the inner PlaceAutocomplete class; the constructor passes
 * the context and the row layout to ArrayAdapter and starts with no entries.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Place suggestions, each with its place id and description.
 */
public class PlaceArrayAdapter extends ArrayAdapter<PlaceArrayAdapter.PlaceAutocomplete> {

    public PlaceArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;
    }
}
