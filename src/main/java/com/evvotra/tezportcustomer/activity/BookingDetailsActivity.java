/*
 * Shows one booking's details from a JSON string passed in the launching intent under "data": it
 * fills text rows, lists material items in a RecyclerView and puts source, destination and an
 * optional vehicle position on a Google map with a driving route. onCreate calls getIntentData
 * first, which parses the JSON into jsonObject and the coordinate fields, then initialize, which
 * binds views, requests the map, fills the text and reads the status, and finally shows or hides
 * rows by status id. onMapReady later reads the stored coordinates, fetches the route on a
 * background thread and draws it back on the UI thread. Three methods turn "yyyy-MM-dd HH:mm:ss"
 * timestamps into "dd-MM-yyyy, hh:mm AM/PM" text.
 */
package com.evvotra.tezportcustomer.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.GeoApiContext;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.adapter.MatListItemsAdapter;
import com.evvotra.tezportcustomer.directionhelpers.TaskLoadedCallback;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the map fragment's ready callback, and through onTaskDone as a receiver of ready-made
 * route polylines that replace the one drawn before.
 */
public class BookingDetailsActivity extends AppCompatActivity implements OnMapReadyCallback, TaskLoadedCallback {
    TextView tvDriverName, tvVehicleModel, tvVehicleCapicity, tvSource,
            tvVehicleMake, tvDriverMobileNo, tvBookingDate, tvStatus, tvDestination,
            tvPrice, tvKMS, tvTimetoTravel, tvDateTimee, txtCrnno, tvFleetName,
            tvRemark, tvVehicleType, tvCompletedCancelledTime, tvPaymentMethod,
            tvExpectedTravelTime, tvRatings, tvfleetMobileNo, labelcompletecancel;
    Context context;
    Button btn_call_transport;
    /**
     * sourceLoc and destLoc are set in onMapReady; vechicleCurrentPos is set only when both
     * vehicle coordinate strings are non-empty.
     */
    LatLng sourceLoc, destLoc, vechicleCurrentPos;
    CircleImageView ivDriverImage;
    ScrollView svee;
    /**
     * statusId is read from "status_id" inside initialize, not in getIntentData, and onCreate
     * compares it with string codes such as "6", "8" and "9".
     */
    String statusId, material_Category, travel_distance, req_id, status_name, is_adminassigned, item_name;
    RecyclerView recyclerView;
    String item_unit, no_of_list_items, list_total_weight, item_len, item_height, item_breadth, dateeFormat;
    RecyclerView.LayoutManager recyclerViewlayoutManager;
    /**
     * The whole booking as parsed from the intent extra; almost every method reads its keys from
     * here, and it stays null if the extra could not be parsed.
     */
    JSONObject jsonObject;
    /**
     * Parsed from the "material_details" value and handed as a whole to MatListItemsAdapter.
     */
    JSONArray materialDetails;
    ImageView ivVehicleImageage;
    MatListItemsAdapter matListItemsAdapter;
    LinearLayout map_lyt, lyt_driverNameRating, lyt_personname, lyt_mobile_no, lyt_fleet_name, lyt_material_category,
            lyt_booking_date, lyt_time_pricr_dist, lyt_source_dest, lyt_completd_cancal_trip, driver_lyt_no, driver_lyt_name,
            PaymentMethod_ll, lyt_btn_call;
    GoogleMap mMap;
    /**
     * vehicle_lat and vehicle_long hold "" when the JSON value is null or absent; that empty
     * string is the test for "no vehicle position".
     */
    String vehicle_lat, vehicle_long, final_charges, is_driver_assigned, pay_type;
    /**
     * Doubles parsed from the coordinate strings; the vehicle pair stays 0.0 when no vehicle
     * position was sent.
     */
    double dstrSource_lat, dstrSource_long, dstrdest_lat, dstrdest_long, dvehicle_lat, dvehicle_long;
    MarkerOptions sourcePlace, destPlace;
    /**
     * Last polyline added by onTaskDone, kept so the next call can remove it before drawing a new
     * one.
     */
    Polyline currentPolyline;
    /**
     * The raw coordinate strings are kept beside the doubles because onMapReady sends them to the
     * Directions API as "lat,long" text.
     */
    String strSource_lat, strSource_long, strdest_lat, strdest_long, driver_name, driver_mobile;
    View view_driver_name, view_driver_mobile, view_fleet_name, view_fleet_mobile;

    SupportMapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_details);
        context = this;

        // Must come before initialize, which reads jsonObject and the fields parsed here.
        getIntentData();
        // A JSONException (for instance a missing "driver_name" or "fleet_name" key) ends
        // initialize at that point, so the steps after it, such as the fleet rows and the material
        // list, are skipped.
        try {
            initialize();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setToolbar();

        // call Button Visibility
        if (statusId.equals("8")) {
            lyt_btn_call.setVisibility(View.VISIBLE);

        } else {
            lyt_btn_call.setVisibility(View.GONE);
        }

        //CompletedCancelledBooking
        if (statusId.equals("6")) {
            lyt_booking_date.setVisibility(View.VISIBLE);
            lyt_completd_cancal_trip.setVisibility(View.VISIBLE);
            labelcompletecancel.setText("Cancelled On");
            tvStatus.setTextColor(getResources().getColor(R.color.red_800));
        } else if (statusId.equals("9")) {
            lyt_booking_date.setVisibility(View.VISIBLE);
            lyt_completd_cancal_trip.setVisibility(View.VISIBLE);
            labelcompletecancel.setText("Completed On");
            tvStatus.setTextColor(getResources().getColor(R.color.green_800));



        }
        // The payment row is only ever made visible here, never hidden, so for other codes it
        // keeps its layout visibility.
        if(statusId.equals("4") || statusId.equals("5") || statusId.equals("7") || statusId.equals("8") || statusId.equals("9") ){
            PaymentMethod_ll.setVisibility(View.VISIBLE);
        }

    }

    private void initialize() throws JSONException {

        // Both calls move the scroll view to its top.
        svee = findViewById(R.id.svee);
        svee.fullScroll(ScrollView.FOCUS_UP);
        svee.pageScroll(ScrollView.FOCUS_UP);
        ivDriverImage = findViewById(R.id.ivDriverImage);
        ivVehicleImageage = findViewById(R.id.ivVehicleImageage);
        labelcompletecancel = findViewById(R.id.labelcompletecancel);
        PaymentMethod_ll = findViewById(R.id.PaymentMethod_ll);

        tvDriverName = findViewById(R.id.tvDriverName);
        tvDriverMobileNo = findViewById(R.id.tvDriverMobileNo);
        tvfleetMobileNo = findViewById(R.id.tvfleetMobileNo);
        tvFleetName = findViewById(R.id.tvFleetName);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        tvExpectedTravelTime = findViewById(R.id.ExpectedTravelTime);
        lyt_booking_date = findViewById(R.id.lyt_booking_date);
        tvRatings = findViewById(R.id.tvRatings);
        tvVehicleCapicity = findViewById(R.id.tvVehicleCapicity);
        tvVehicleModel = findViewById(R.id.tvVehicleModel);
        tvVehicleMake = findViewById(R.id.tvVehicleMake);
        tvPrice = findViewById(R.id.tvPrice);
        tvKMS = findViewById(R.id.tvKMS);
        tvTimetoTravel = findViewById(R.id.tvTime);

        tvStatus = findViewById(R.id.tvStatus);
        tvBookingDate = findViewById(R.id.tvBookingDate);
        tvSource = findViewById(R.id.tvSource);
        tvDestination = findViewById(R.id.tvDestination);
        tvDateTimee = findViewById(R.id.DealerNewReqDeatailCustomernmae11);
        txtCrnno = findViewById(R.id.tvtxtVechicleIdd);
        tvRemark = findViewById(R.id.tvRemark);
        tvVehicleType = findViewById(R.id.tvVehicleType);

        btn_call_transport = findViewById(R.id.btn_call_transport);

        tvCompletedCancelledTime = findViewById(R.id.tvCompletedCancelledTime);
        lyt_personname = findViewById(R.id.lyt_personname);
        lyt_completd_cancal_trip = findViewById(R.id.lyt_completd_cancal_trip);
        lyt_time_pricr_dist = findViewById(R.id.lyt_time_pricr_dist);
        map_lyt = findViewById(R.id.map_lyt);
        lyt_driverNameRating = findViewById(R.id.lyt_personname);
        lyt_material_category = findViewById(R.id.lyt_material_category);
        lyt_source_dest = findViewById(R.id.source_dest_lyt);
        lyt_btn_call = findViewById(R.id.lyt_btn_call);
        driver_lyt_no = findViewById(R.id.driver_lyt_no);
        driver_lyt_name = findViewById(R.id.driver_lyt_name);
        lyt_mobile_no = findViewById(R.id.lyt_mobile_no);
        lyt_fleet_name = findViewById(R.id.lyt_fleet_name);

        // The map is requested early; its callback comes later on the main thread, when the
        // coordinates from getIntentData are already set.
        maptype();


        // Relies on is_driver_assigned, is_adminassigned, travel_distance and dateeFormat having
        // been filled by getIntentData.
        setJsondataValuesToText();
        sourcePlace = new MarkerOptions().position(new LatLng(dstrSource_lat, dstrSource_long)).title("From");
        destPlace = new MarkerOptions().position(new LatLng(dstrSource_lat, dstrSource_long)).title("To");

        btn_call_transport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dials whatever tvDriverMobileNo shows, once a driver is assigned. trim() drops the
                // leading space added when the number is set.
                if (!tvDriverName.getText().toString().trim().equals("Not Assigned")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + tvDriverMobileNo.getText().toString().trim()));
                    startActivity(intent);
                }

            }
        });

        // If "status_id" is missing the exception is caught here and statusId stays null.
        try {
            statusId = jsonObject.getString("status_id");
            status_name = jsonObject.getString("status_name");

            Log.i("req_type", statusId + "");
            Log.i("status_name", status_name + "");


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The map card is shown only for status "8".
        if (statusId.equals("8")) {

            map_lyt.setVisibility(View.VISIBLE);
        } else {
            map_lyt.setVisibility(View.GONE);
        }

        // A driver counts as missing when the name is empty or the text "null", which is what
        // getString returns for a JSON null. The leading space added here is why the call button's
        // listener trims both texts.
        if (!jsonObject.getString("driver_name").equalsIgnoreCase("") && !jsonObject.getString("driver_name").equalsIgnoreCase("null")) {
            tvDriverName.setText(" " + jsonObject.getString("driver_name"));
            tvDriverMobileNo.setText(" " + jsonObject.getString("driver_mobile"));
        } else {
            tvDriverName.setText("Not Assigned");
            tvDriverMobileNo.setText("Not Available");
        }

        // Same rule for the fleet, but compared with case-sensitive equals, whereas the driver
        // check ignores case.
        if (jsonObject.getString("fleet_name").equals("") || jsonObject.getString("fleet_name").equals("null")) {
            tvFleetName.setText("Not Assigned");
            tvfleetMobileNo.setText("Not Available");
        } else {
            tvfleetMobileNo.setText(" " + jsonObject.getString("fleet_mobile"));
            tvFleetName.setText(" " + jsonObject.getString("fleet_name"));
        }

        // The adapter gets the full materialDetails array and the context, and the list uses a
        // vertical LinearLayoutManager.
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerViewlayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(recyclerViewlayoutManager);
        matListItemsAdapter = new MatListItemsAdapter(materialDetails, context);
        recyclerView.setAdapter(matListItemsAdapter);

    }

    /**
     * Concatenates origin, destination and mode into a query string on the Directions JSON
     * endpoint and appends the key from R.string.API_KEY.
     */
    private String getUrl(LatLng origin, LatLng dest, String directionMode) {
        // Origin of route
        String str_origin = "origin-" + origin.latitude + "," + origin.longitude;
        // Destination of route
        String str_dest = "destination-" + dest.latitude + "," + dest.longitude;
        // Mode
        String mode = "mode" + directionMode;
        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + mode;
        // Building the url to the web service
        return "https://maps.googleapis.com/maps/api/directions/json?" + parameters + "&key" + getString(R.string.API_KEY);
    }

    /**
     * Parses the "data" extra into the fields used later. Any JSONException ends the method where
     * it occurs, leaving the fields after that point null or 0.0.
     */
    private void getIntentData() {
        String data = getIntent().getStringExtra("data");
        Log.i("oidshfoiud", data + "");
        try {
            jsonObject = new JSONObject(data);
            // getString on an array value returns its JSON text, which is parsed here into a
            // separate JSONArray for the adapter.
            materialDetails = new JSONArray(jsonObject.getString("material_details"));

            strSource_lat = jsonObject.getString("source_lat");
            strSource_long = jsonObject.getString("source_long");
            strdest_lat = jsonObject.getString("destination_lat");
            strdest_long = jsonObject.getString("destination_long");
            // isNull is true both for a JSON null and for a missing key, so either case becomes
            // "".
            vehicle_lat = jsonObject.isNull("vehicle_lat") ? "" : jsonObject.getString("vehicle_lat");
            vehicle_long = jsonObject.isNull("vehicle_long") ? "" : jsonObject.getString("vehicle_long");
            driver_name = jsonObject.getString("driver_name");
            driver_mobile = jsonObject.getString("driver_mobile");
            is_driver_assigned = jsonObject.getString("is_driver_assigned");
            is_adminassigned =jsonObject.getString("is_adminassigned");
            final_charges = jsonObject.getString("final_charges");

            // Parsed once here so LatLng can be built without parsing again; the string forms are
            // kept for the Directions request.
            dstrSource_lat = Double.parseDouble(strSource_lat);
            dstrSource_long = Double.parseDouble(strSource_long);
            dstrdest_lat = Double.parseDouble(strdest_lat);
            dstrdest_long = Double.parseDouble(strdest_long);
            Log.e("vehicle_lat", "onDateSelected:" + vehicle_lat);
            Log.e("dvehicle_long", "onDateSelected:" + vehicle_long);
            // The vehicle position is optional. With an empty or null value both doubles stay 0.0,
            // and onMapReady() repeats this same check before using them.
            if (!vehicle_long.equals("") && !vehicle_lat.equals("")) {
                dvehicle_lat = Double.parseDouble(vehicle_lat);
                dvehicle_long = Double.parseDouble(vehicle_long);
            }
            dateeFormat = jsonObject.getString("date");
            travel_distance = jsonObject.getString("travel_distance");
            // Index 0 below needs at least one material entry; with an empty array
            // getJSONObject(0) throws and the catch ends the method, after the coordinates and
            // date have already been set.
            JSONArray jsonArray = jsonObject.getJSONArray("material_details");
            Log.e("5ryhffhfh", "onDateSelected:" + jsonArray);

            item_unit = jsonArray.getJSONObject(0).getString("ite_unit");
            no_of_list_items = jsonArray.getJSONObject(0).getString("no_of_list_items");
            list_total_weight = jsonArray.getJSONObject(0).getString("list_total_weight");
            item_len = jsonArray.getJSONObject(0).getString("item_len");
            item_breadth = jsonArray.getJSONObject(0).getString("item_breadth");
            item_height = jsonArray.getJSONObject(0).getString("item_height");
            material_Category = jsonArray.getJSONObject(0).getString("material_Category");
            item_name = jsonArray.getJSONObject(0).getString("item_name");

            Log.e("ite_unit", "onBindViewHolder: " + item_unit);
            Log.e("no_of_list_items", "onBindViewHolder: " + no_of_list_items);
            Log.e("list_total_weight", "onBindViewHolder: " + list_total_weight);
            Log.e("item_len", "onBindViewHolder: " + item_len);
            Log.e("item_breadth", "onBindViewHolder: " + item_breadth);
            Log.e("item_height", "onBindViewHolder: " + item_height);
            Log.e("material_Category", "onBindViewHolder: " + material_Category);
            Log.e("item_name", "onBindViewHolder: " + item_name);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the text rows from jsonObject, sets the driver and fleet rows' visibility and formats
     * the three timestamps. A JSONException from any getString skips every step after it.
     */
    public void setJsondataValuesToText() {
        try {
            req_id = jsonObject.getString("request_id");
            tvVehicleMake.setText(jsonObject.getString("main_type"));
            tvVehicleType.setText(jsonObject.getString("vehicle_type"));
            txtCrnno.setText("Req ID. " + jsonObject.getString("request_id"));
            tvVehicleModel.setText(jsonObject.getString("sub_type"));
            tvTimetoTravel.setText(jsonObject.getString("travel_time"));
            // The price is prefixed with the currency text from R.string.Rs123 and a space.
            tvPrice.setText(getResources().getString(R.string.Rs123) + " " + jsonObject.getString("final_charges"));
            tvSource.setText("" + jsonObject.getString("source"));
            tvDestination.setText(" " + jsonObject.getString("destination"));
            tvRemark.setText("" + jsonObject.getString("remark"));
            tvKMS.setText(travel_distance + " KM");
            tvExpectedTravelTime.setText(" " + jsonObject.getString("travel_time"));
            tvStatus.setText(" " + jsonObject.getString("status_name"));
            pay_type = jsonObject.getString("payment_type");
            // An empty payment_type reads "Not Done"; the rest is filled either way.
            if (TextUtils.isEmpty(pay_type)) {
                tvPaymentMethod.setText("Not Done");
            } else {
                tvPaymentMethod.setText(pay_type);
            }

            // Driver rows are visible only when is_driver_assigned equals "Y" ignoring case; any
            // other value hides them.
            if (is_driver_assigned.equalsIgnoreCase("Y")) {
                driver_lyt_no.setVisibility(View.VISIBLE);
                driver_lyt_name.setVisibility(View.VISIBLE);
            } else {
                driver_lyt_no.setVisibility(View.GONE);
                driver_lyt_name.setVisibility(View.GONE);
            }
            // Fleet rows follow the same rule with is_adminassigned.
            if (is_adminassigned.equalsIgnoreCase("Y")){
                lyt_fleet_name.setVisibility(View.VISIBLE);
                lyt_mobile_no.setVisibility(View.VISIBLE);
            }else {
                lyt_fleet_name.setVisibility(View.GONE);
                lyt_mobile_no.setVisibility(View.GONE);
            }
            // Both helpers read jsonObject themselves; setcompleteddate returns without setting
            // anything when "completed_on" is missing or cannot be parsed.
            setDateToToolbarTxt();
            setcompleteddate();
            String dtStart = jsonObject.getString("created_date");
            // Created time must come in this exact pattern for the parse to succeed.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = format.parse(dtStart);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Reformats to a day-first date and a 24-hour time separated by one space, so the next
            // steps can split it on " " and then on ":".
            SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            String dateTime = inFormat.format(date);
            Log.e("INDIAN", "onDateSelected:" + dateTime);

            StringTokenizer token = null;
            String datePart = "";
            String timePart = "";

            // The pattern gives exactly two tokens: the date part first, then the HH:mm part.
            token = new StringTokenizer(dateTime, " ");
            datePart = token.nextToken();
            timePart = token.nextToken();
            Log.e("wakingtime", "onDateSelected:" + datePart);
            Log.e("wakingtime", "onDateSelected:" + timePart);

            // Split timePart into hours and minutes
            StringTokenizer timeToken = null;
            String hourText = "";
            String minuteText = "";

            timeToken = new StringTokenizer(timePart, ":");
            hourText = timeToken.nextToken();
            minuteText = timeToken.nextToken();

            // Converts to a 12-hour clock: 13:05 gives 13 % 12 = 1 and PM, shown as "01:05 PM";
            // 00:30 gives 0, replaced by 12, and AM, shown as "12:30 AM"; 12:45 gives 0, replaced
            // by 12, and PM because 12 is not below 12.
            int hours = Integer.parseInt(hourText);
            int minutes = Integer.parseInt(minuteText);
            int hours_in_12 = hours % 12;
            if (hours_in_12 == 0) {
                hours_in_12 = 12;
            }
            String meridiem = hours < 12 ? "AM" : "PM";
            String time = String.format("%02d:%02d %s", hours_in_12, minutes, meridiem);

            // The booking date row reads as the date, a comma, then the 12-hour time.
            tvBookingDate.setText(datePart + ", " + time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //JobCompletedDateandTime Format
    public void setcompleteddate() {

        // Writes the completion or cancellation time into tvCompletedCancelledTime with the same
        // steps and 12-hour conversion as the booking date.
        String dtStart = null;
        try {
            // A missing key returns early and leaves the row untouched.
            dtStart = jsonObject.getString("completed_on");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dtStart);

        } catch (ParseException e) {
            // Not completed yet (an empty or null time): the row stays blank.
            e.printStackTrace();
            return;
        }
        // From here the result matches the booking date: "dd-MM-yyyy" then "hh:mm AM/PM".
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String dateTime = inFormat.format(date);
        Log.e("INDIAN", "onDateSelected:" + dateTime);

        StringTokenizer token = null;
        String datePart = "";
        String timePart = "";

        token = new StringTokenizer(dateTime, " ");
        datePart = token.nextToken();
        timePart = token.nextToken();
        Log.e("wakingtime", "onDateSelected:" + datePart);
        Log.e("wakingtime", "onDateSelected:" + timePart);

        // Split timePart into hours and minutes
        StringTokenizer timeToken = null;
        String hourText = "";
        String minuteText = "";

        timeToken = new StringTokenizer(timePart, ":");
        hourText = timeToken.nextToken();
        minuteText = timeToken.nextToken();

        // Same hour rule: 0 and 12 both show as 12, and AM holds only for hours below 12.
        int hours = Integer.parseInt(hourText);
        int minutes = Integer.parseInt(minuteText);
        int hours_in_12 = hours % 12;
        if (hours_in_12 == 0) {
            hours_in_12 = 12;
        }
        String meridiem = hours < 12 ? "AM" : "PM";
        String time = String.format("%02d:%02d %s", hours_in_12, minutes, meridiem);

        tvCompletedCancelledTime.setText(datePart + ", " + time);
    }

    /**
     * Finds the fragment by R.id.map and asks for the map asynchronously; onMapReady receives it.
     */
    public void maptype() {
        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    /**
     * Formats the "date" value kept in dateeFormat into tvDateTimee. Unlike the other two date
     * helpers, text that does not match the pattern is shown as it came.
     */
    public void setDateToToolbarTxt() {
        String dtStart = dateeFormat;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = format.parse(dtStart);

        } catch (ParseException e) {
            // A date in another form is shown as it came.
            e.printStackTrace();
            tvDateTimee.setText(dtStart);
            return;
        }
        // The same two-token split and 12-hour conversion as the booking date follow.
        SimpleDateFormat inFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String dateTime = inFormat.format(date);
        Log.e("INDIAN", "onDateSelected:" + dateTime);

        StringTokenizer token = null;
        String datePart = "";
        String timePart = "";

        token = new StringTokenizer(dateTime, " ");
        datePart = token.nextToken();
        timePart = token.nextToken();
        Log.e("wakingtime", "onDateSelected:" + datePart);
        Log.e("wakingtime", "onDateSelected:" + timePart);

        // Split timePart into hours and minutes
        StringTokenizer timeToken = null;
        String hourText = "";
        String minuteText = "";

        timeToken = new StringTokenizer(timePart, ":");
        hourText = timeToken.nextToken();
        minuteText = timeToken.nextToken();

        // For example 23:10 gives 23 % 12 = 11 and PM, shown as "11:10 PM".
        int hours = Integer.parseInt(hourText);
        int minutes = Integer.parseInt(minuteText);
        int hours_in_12 = hours % 12;
        if (hours_in_12 == 0) {
            hours_in_12 = 12;
        }
        String meridiem = hours < 12 ? "AM" : "PM";
        String time = String.format("%02d:%02d %s", hours_in_12, minutes, meridiem);

        tvDateTimee.setText(datePart + ", " + time);

    }

    /**
     * Installs the layout's toolbar as the action bar and enables the up arrow, which
     * onOptionsItemSelected handles as android.R.id.home.
     */
    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Booking Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_doc, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow closes the screen. The document item stores req_id through PrefManager,
        // not as an intent extra, and then opens DocumentsActivity.
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;
            case R.id.action_view_doc:
                Intent intent_doc = new Intent(context, DocumentsActivity.class);
                PrefManager prefManager = new PrefManager(context);
                prefManager.setReqId(req_id);
                startActivity(intent_doc);
                break;
        }
        // The document case breaks out to here, so that item also reaches the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main thread once the map is ready. It places the markers and centres the camera,
     * then starts the route request on another thread.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        sourceLoc = new LatLng(dstrSource_lat, dstrSource_long);
        destLoc = new LatLng(dstrdest_lat, dstrdest_long);
        Log.i("sourceLoc", sourceLoc + "");
        Log.i("sourceLoc", destLoc + "");


        // The destination gets the default marker; the source gets a cyan one, so the two can be
        // told apart.
        mMap.addMarker(new MarkerOptions().position(destLoc).title("Destination Point"));
        mMap.addMarker(new MarkerOptions().position(sourceLoc)
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN))
                .title("Source Point"));
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // The first view is the source at zoom 12; when a vehicle position exists, the end of this
        // method moves the camera again.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sourceLoc, 12));
        // The vehicle marker is added only when both coordinate strings are non-empty, the same
        // test getIntentData used before parsing them.
        if (!vehicle_long.equals("") && !vehicle_lat.equals("")) {

            vechicleCurrentPos = new LatLng(dvehicle_lat, dvehicle_long);
            mMap.addMarker(new MarkerOptions().position(vechicleCurrentPos)
                    .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))
                    .title("Current Position"));
        }

        // Filled by the background thread and read on the UI thread after the request ends; final
        // so both inner classes can reach it.
        final List<LatLng> path = new ArrayList<>();

        //Execute Directions API request
        GeoApiContext context = Constants.directions(new GeoApiContext().setApiKey(getString(R.string.API_KEY)));
        // The Directions request takes the raw strings joined as "lat,long", not the parsed
        // doubles.
        String mysrc = strSource_lat.concat("," + strSource_long);
        String mydest = strdest_lat.concat("," + strdest_long);
        // Only builds the request; the network call happens when await() runs on the thread below.
        final DirectionsApiRequest req = DirectionsApi.getDirections(context, mysrc, mydest);
        Log.e("mysource", " : " + mysrc);
        Log.e("mydest", " : " + mydest);


        // Android allows no network call on the main thread: the route is fetched on a thread of
        // its own and drawn back on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // await() blocks this background thread until the response arrives or an
                    // exception is thrown.
                    DirectionsResult res = req.await();
                    Log.e("DIRETCION", " : " + res.geocodedWaypoints);
                    Log.e("DIRETCION", " : " + res);


                    //Loop through legs and steps to get encoded polylines of each step
                    if (res.routes != null && res.routes.length > 0) {
                        DirectionsRoute route = res.routes[0];
                        if (route.legs != null) {
                            for (int i = 0; i < route.legs.length; i++) {
                                DirectionsLeg leg = route.legs[i];
                                if (leg.steps != null) {
                                    for (int j = 0; j < leg.steps.length; j++) {
                                        DirectionsStep step = leg.steps[j];
                                        if (step.steps != null && step.steps.length > 0) {
                                            for (int k = 0; k < step.steps.length; k++) {
                                                DirectionsStep step1 = step.steps[k];
                                                EncodedPolyline encodedPolyline1 = step1.polyline;
                                                if (encodedPolyline1 != null) {
                                                    //Decode polyline and add points to list of route coordinates
                                                    List<com.google.maps.model.LatLng> coords1 = encodedPolyline1.decodePath();
                                                    for (com.google.maps.model.LatLng coord1 : coords1) {
                                                        path.add(new LatLng(coord1.lat, coord1.lng));
                                                    }
                                                }
                                            }
                                        } else {
                                            EncodedPolyline encodedPolyline = step.polyline;
                                            if (encodedPolyline != null) {
                                                //Decode polyline and add points to list of route coordinates
                                                List<com.google.maps.model.LatLng> coords1 = encodedPolyline.decodePath();
                                                for (com.google.maps.model.LatLng coord1 : coords1) {
                                                    path.add(new LatLng(coord1.lat, coord1.lng));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception ex) {

                    // Any failure is only logged; path keeps whatever points were added before it,
                    // and the drawing step below still runs.
                    Log.e("ONMAP", " ; " + ex.getLocalizedMessage());
                }

                // Map objects must be changed on the UI thread, so drawing is posted there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //Draw the polyline
                        if (path.size() > 0) {
                            PolylineOptions opts = new PolylineOptions().addAll(path).color(Color.BLUE).width(5);
                            mMap.addPolyline(opts);
                        }
                    }
                });
            }
        }).start();

        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Runs right after the thread is started, not after the route arrives: with a vehicle
        // position the camera moves to it at zoom 6, replacing the zoom-12 view of the source.
        if (!vehicle_long.equals("") && !vehicle_lat.equals("")) {
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(vechicleCurrentPos, 6));
            mMap.getUiSettings().setZoomControlsEnabled(true);

        }

    }

    @Override
    public void onTaskDone(Object... values) {
        // values[0] must be a PolylineOptions, or the cast throws; removing the previous line
        // first leaves only one route drawn.
        if (currentPolyline != null)
            currentPolyline.remove();
        currentPolyline = mMap.addPolyline((PolylineOptions) values[0]);
    }
}
