/*
 * Lets the user choose a pickup and a drop-off place and hands both to RideNowActivity. When the
 * view is created, it reads the device position once through GpsTracker, reverse-geocodes that
 * position to prefill the pickup field and its coordinates, and shows a red marker there once the
 * map is ready. Two place autocomplete widgets, limited to India, overwrite the pickup or drop
 * name and coordinates when the user chooses a place. The Continue button checks that both names
 * are set and starts the next screen with the names, coordinates and the fixed trip type as
 * extras. All selection state lives in string fields, where an empty string means not yet chosen.
 */
package com.evvotra.tezportcustomer.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlaceAutocompleteFragment;
import com.google.android.gms.location.places.ui.PlaceSelectionListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.FragmentListner;
import com.evvotra.tezportcustomer.activity.RideNowActivity;
import com.evvotra.tezportcustomer.adapter.PlaceArrayAdapter;
import com.evvotra.tezportcustomer.util.GpsTracker;
import com.evvotra.tezportcustomer.util.PrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.Locale;

public class BookFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener {

    PlaceAutocompleteFragment placeDrop,placesPick;
    /**
     * Display name of the chosen pickup place; an empty string means nothing has been chosen yet,
     * and getBtnContinueData will not proceed while this or strDropPlace is empty.
     */
    String strPickPlace ="";
    String strDropPlace="";
    private GoogleMap mMap;

    String address,city;
    String state,country,postalCode;
    GpsTracker gpsTracker;
    /**
     * Device position read once in initializeUI; it stays at the default 0.0 when canGetLocation
     * returns false.
     */
    double latitude,longitude;
    /**
     * Marker placed by getMapReadyData, kept so that a later call can remove it before drawing a
     * new one.
     */
    Marker mCurrLocationMarker;

    Button btnContinue;

    private GoogleApiClient mGoogleApiClient;
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));
    private static final int GOOGLE_API_CLIENT_ID = 0;
    private PlaceArrayAdapter mPlaceArrayAdapter;
    private AdapterView.OnItemClickListener mAutocompleteClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
            PlaceArrayAdapter.PlaceAutocomplete item = mPlaceArrayAdapter.getItem(position);
            String placeId = String.valueOf(item.placeId);
            Log.e("OnItemClickListener", "Selected: " + item.description);
            Places.GeoDataApi.getPlaceById(mGoogleApiClient, placeId);
            Log.e("OnItemClickListener", "Fetching details for ID: " + item.placeId);
        }
    };
    LinearLayout my_profile_navig_ll;
    CircleImageView ivProfile;
    TextView tvName, tvMobile;
    /**
     * Sent unchanged as the "type" extra to RideNowActivity; nothing in this fragment reassigns
     * it.
     */
    String strType = "Outstation";
    /**
     * Coordinates are kept as decimal strings, for example "28.61", and empty means unset;
     * getMapReadyData parses the source pair with Double.parseDouble only after checking that both
     * are non-empty.
     */
    String source_lat = "", source_lon = "", destination_lat = "", destination_lon = "";

    Context mContext;
    View view;

    android.app.Fragment mappe;

    /**
     * Stays null when the no-argument constructor is used, so the toolbar title is then not set.
     */
    private FragmentListner fragmentListner;


    public BookFragment() {

    }
    /**
     * The framework recreates fragments through the no-argument constructor, so a listener passed
     * here is lost after recreation; the lint check is suppressed for that reason.
     */
    @SuppressLint("ValidFragment")
    public BookFragment(FragmentListner fragmentListner) {
        this.fragmentListner = fragmentListner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {

            // The view field survives across onCreateView calls, so a previous view still attached
            // to a parent is detached before a new one is inflated.
            if (view != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null)
                    parent.removeView(view);
            }
            view = inflater.inflate(R.layout.fragment_book, container, false);
            initializeUI();
            if (fragmentListner != null) {
                fragmentListner.setTitleOfToolbarInFragment("Book");
            }

        } catch (InflateException e) {
            // If inflation fails, the host activity is restarted; the method still returns
            // whatever the view field holds, which may be null or the previous view.
            reststartActvity();
        }

        return view;

    }

    /**
     * Relaunches the host activity with its own starting intent and suppresses the exit and entry
     * animations, so the screen is rebuilt from scratch; the fragment must be attached, because
     * getActivity() is dereferenced on each line.
     */
    public void reststartActvity() {
        Intent intent = getActivity().getIntent();
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        startActivity(intent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;

    }

    private void initializeUI() {
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here, outside the try block below.
        gpsTracker = new GpsTracker(getContext(), (AppCompatActivity) getContext());

        btnContinue = view.findViewById(R.id.DashBoardActivityBtnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBtnContinueData();
            }
        });

        SupportMapFragment supportMapFragment =
                (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.frg);

        // Drawing waits for the map; the callback passes it to getMapReadyData, which reads
        // source_lat and source_lon as they are when the callback fires.
        supportMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                getMapReadyData(googleMap);
            }
        });

        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        try {
            // check if GPS enabled
            if (gpsTracker.canGetLocation()) {
                latitude = gpsTracker.getLatitude();
                longitude = gpsTracker.getLongitude();
                Log.e("LATLONG", " : " + latitude + "     " + longitude);
                Geocoder geocoder;
                List<Address> addresses;
                // If the geocoder returns no result, get(0) throws, and a geocoder IOException is
                // thrown as well; both are caught below, which leaves address null so the pickup
                // field is not prefilled.
                geocoder = new Geocoder(getContext(), Locale.getDefault());
                addresses = geocoder.getFromLocation(latitude,longitude, 1); // Here 1 represent max location result to returned
                address= addresses.get(0).getAddressLine(0); // If any additional address line present than only, check with max available address lines by getMaxAddressLineIndex()
                city = addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea();
                country = addresses.get(0).getCountryName();
                postalCode = addresses.get(0).getPostalCode();
                addresses.get(0).getFeatureName();
                Log.e("GetAddresssofCurrentLoc", " : " + address + city);
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gpsTracker.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Looked up through the activity's platform fragment manager rather than
        // getChildFragmentManager; a null result would throw on the next line.
        PlaceAutocompleteFragment placesPick=(PlaceAutocompleteFragment)getActivity().getFragmentManager().findFragmentById(R.id.placeAutocompleteFragmentPick);
        placesPick.setHint("Select Pickup Location");
        // Both widgets share this filter, which limits suggestions to places in India.
        AutocompleteFilter typeFilter = new AutocompleteFilter.Builder()
                .setTypeFilter(7)
                .setCountry("IN")
                .build();
        placesPick.setFilter(typeFilter);
        // The field is prefilled only when reverse geocoding succeeded: the text is the address
        // line directly followed by the locality, for example "12 Main Rd" and "Pune" give "12
        // Main RdPune", and the GPS coordinates become the source.
        if(address!=null)
        {
            placesPick.setText(address+city);
            strPickPlace = address+city;
            source_lat = String.valueOf(latitude);
            source_lon = String.valueOf(longitude);

        }
        else
            placesPick.setHint("Select Pickup Location");

        placesPick.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                placesPick.setHint("Select Pickup Location");
                // A chosen place replaces the GPS prefill, and the name and source coordinates are
                // overwritten together; the map marker is not redrawn and still shows the position
                // from when the map became ready.
                strPickPlace = place.getName().toString();
                LatLng latlong = place.getLatLng();
                source_lat = String.valueOf(latlong.latitude);
                source_lon = String.valueOf(latlong.longitude);
                Log.e("Source",":"+source_lat+"/"+source_lon);
            }

            @Override
            public void onError(Status status) {
                // Errors appear only as a toast, and the earlier pickup values stay as they were.
                Toast.makeText(getContext(), status.toString(), Toast.LENGTH_SHORT).show();

            }
        });

        //Drop Location

        PlaceAutocompleteFragment placesDrop=(PlaceAutocompleteFragment)getActivity().getFragmentManager().findFragmentById(R.id.placeAutocompleteFragmentDrop);
        placesDrop.setHint("Select Drop Location");
        placesDrop.setFilter(typeFilter);

        placesDrop.setOnPlaceSelectedListener(new PlaceSelectionListener() {
            @Override
            public void onPlaceSelected(Place place) {
                placesDrop.setHint("Select Drop Location");
                // The drop name and destination coordinates are set only here, so Continue stays
                // blocked until the user chooses a drop place.
                strDropPlace = place.getName().toString();
                LatLng latlongs = place.getLatLng();
                destination_lat = String.valueOf(latlongs.latitude);
                destination_lon = String.valueOf(latlongs.longitude);
                Log.e("Destination",":"+destination_lat+"/"+destination_lon);

            }

            @Override
            public void onError(Status status) {
                Toast.makeText(getContext(), status.toString(), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Rasterises a drawable resource at its intrinsic width and height into an ARGB_8888 bitmap,
     * because marker icons are built from bitmaps rather than drawables.
     */
    private BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);

    }

    public void getMapReadyData(GoogleMap googleMap) {
        Log.i("currentLocation", "" + new LatLng(latitude, longitude));
        // The previous marker is removed and clear() also drops every marker, so the map ends up
        // with at most the one marker added below.
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        googleMap.clear();
        // With no source coordinates yet, the map stays cleared and the camera is not moved.
        if (!source_lat.equals("") && !source_lon.equals("")) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(Double.parseDouble(source_lat), Double.parseDouble(source_lon)));
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
            mCurrLocationMarker = googleMap.addMarker(markerOptions);
            // Centres on the source at zoom level 13 without animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(source_lat), Double.parseDouble(source_lon)), 13));
        }
    }

    public void getBtnContinueData() {

        // The stored vehicle id is reset on every press, even when the check below fails, so the
        // next screen starts with no vehicle chosen.
        new PrefManager(getContext()).setVechicalId("");
        // Only the names are checked, but each name is set together with its coordinates. For
        // example, a pickup prefilled from GPS with no drop chosen leads to the toast below.
        if (!strPickPlace.equalsIgnoreCase("") && !strDropPlace.equalsIgnoreCase("")) {
            Intent i = new Intent(getContext(), RideNowActivity.class);
            i.putExtra("type", strType);
            i.putExtra("pick", strPickPlace);
            i.putExtra("drop", strDropPlace);
            i.putExtra("source_lat", source_lat);
            i.putExtra("source_lon", source_lon);
            i.putExtra("destination_lat", destination_lat);
            i.putExtra("destination_lon", destination_lon);

            Log.i("strParcelType", strType);
            Log.i("strParcelType", strPickPlace);
            Log.i("strParcelType", strDropPlace);
            Log.i("sourceeeLat", source_lat);
            Log.i("Lonsourceee", source_lon);
            Log.i("strParcelType", destination_lat);
            Log.i("strParcelType", destination_lon);

            startActivity(i);

        } else {

            Toast.makeText(getContext(), "Please select pick and drop point", Toast.LENGTH_SHORT).show();
            Log.i("strParcelType", strType);
            Log.i("strParcelType", strPickPlace);
            Log.i("strParcelType", strDropPlace);
            Log.i("strParcelType", source_lat);
            Log.i("strParcelType", source_lon);
            Log.i("strParcelType", destination_lat);
            Log.i("strParcelType", destination_lon);

        }

    }

    /**
     * The connection and location callbacks take no action; the position comes from GpsTracker,
     * read once in initializeUI.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
