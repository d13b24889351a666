/* Stand-in for Google Play services (stubs/play-services): the maps renderer, place picker and
 * location client run inside Play services on a device, which is not here. */
package com.google.android.gms.location.places.ui;

import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

/**
 * A place picker (a platform fragment): the user types a place and taps Search; Android's Geocoder
 * resolves it, within the filter's country, and the listener gets the place, or onError when
 * nothing is found.
 */
public class PlaceAutocompleteFragment extends Fragment {

    /** The status code of a search that found nothing. */
    public static final int ZERO_RESULTS = 7;

    private EditText input;
    private AutocompleteFilter filter;
    private PlaceSelectionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(inflater.getContext());
        input = new EditText(inflater.getContext());
        view.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button search = new Button(inflater.getContext());
        search.setText("Search");
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(input.getText().toString().trim());
            }
        });
        view.addView(search);
        return view;
    }

    public void setHint(CharSequence hint) {
        input.setHint(hint);
    }

    public void setText(CharSequence text) {
        input.setText(text);
    }

    public void setFilter(AutocompleteFilter filter) {
        this.filter = filter;
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
        this.listener = listener;
    }

    private void search(String query) {
        try {
            List<Address> addresses = new Geocoder(getActivity()).getFromLocationName(query, 5);
            for (Address address : addresses) {
                if (filter == null || filter.country == null || address.getCountryCode() == null
                        || filter.country.equalsIgnoreCase(address.getCountryCode())) {
                    String name = address.getAddressLine(0) != null ? address.getAddressLine(0) : query;
                    listener.onPlaceSelected(new Place(name, new LatLng(address.getLatitude(), address.getLongitude())));
                    return;
                }
            }
            listener.onError(new Status(ZERO_RESULTS, "No place found for \"" + query + "\""));
        } catch (IOException e) {
            listener.onError(new Status(ZERO_RESULTS, e.getMessage()));
        }
    }
}
