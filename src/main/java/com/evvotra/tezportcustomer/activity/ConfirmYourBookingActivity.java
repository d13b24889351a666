/*
 * Shows the final booking screen. Trip, vehicle and item details arrive as intent extras, while
 * the charges, distance and travel time come from PrefManager. onCreate must look up every view
 * before getIntentData fills them. The date and time boxes are edited through pickers, and the
 * time picker rejects a past time on the current day. Tapping confirm first runs dateCompare; when
 * online, bookTruck then posts the trip, item and schedule fields as form parameters with Volley,
 * and a success reply closes this screen and RideNowActivity through their static fa references
 * and opens the dashboard.
 */
package com.evvotra.tezportcustomer.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.DTU;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmYourBookingActivity extends AppCompatActivity {
    Context context;
    /**
     * Trip values copied from the intent extras. They start as empty strings, so when no extras
     * bundle arrives they are sent empty rather than null.
     */
    String strParcelType = "", strTripType = "", strPick = "", strDrop = "", date = "", time = "", source_lat = "",
            source_lon = "", newTripCharges = "",destination_lat = "", destination_lon = "";
    /**
     * Item and vehicle values from the extras. Of these, id, items, weight, length, breadth,
     * height, measurement, category and vehId are the ones the booking request sends.
     */
    String main_type = "", sub_type = "", id = "", name = "", items = "", weight = "", length = "", breadth = "",
            height = "", measurement = "", category = "", tripType = "", vehId = "", vehMake = "", vehModel = "",
            materialVal = "";
    String distance, expected_time_to_travel, vechicle_id;
    TextView tvKMS, tvmain_type, tvsub_type, tvSource, tvDestination, tvExpectedTimeToReach, tvCharges, tvMoreFare, tvCoupon;
    TextView tvDistanceinKMS;

    ImageView ivVehicleImage;
    LinearLayout PersonaltxtyLayout, setuptxtlayout;
    EditText edtDate, edtTime;
    EditText etRemark, etMyBudget;
    Calendar calendar;
    Button btn_confirm;
    /**
     * Current hour and minute, used as the time picker's starting value.
     */
    private int CalendarHour, CalendarMinute;
    /**
     * AM or PM, set by the time picker callback and appended to the shown time.
     */
    String format;
    /**
     * Two-digit hour and minute strings built in the time picker callback before they are written
     * to edtTime.
     */
    String hourString;
    String minuteSting;
    TimePickerDialog timepickerdialog;
    /**
     * Latest created instance, set at the end of onCreate; the booking success handler finishes it
     * through this reference.
     */
    public static Activity fa;

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_your_booking);
        context = ConfirmYourBookingActivity.this;
        setToolBar();
        // initialize must run before getIntentData, which writes into the views and the itemsArray
        // list that initialize creates.
        initialize();
        getIntentData();
        changedateFormat();
        fa = this;
    }

    /**
     * Only logs the time extra read by getIntentData; it changes no state.
     */
    public void changedateFormat() {
        Log.i("dklsdnsdfakjhb", "" + time);
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Confirm Your Booking");
        // Shows the up arrow; its tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initialize() {
        btn_confirm = findViewById(R.id.RideNowActivityBtnNext);
        PersonaltxtyLayout = findViewById(R.id.ll_personaltxt);
        setuptxtlayout = findViewById(R.id.ll_SetupPaymentTxt);

        ivVehicleImage = findViewById(R.id.ivVehicleImage);
        listview =  findViewById(R.id.Listview);

        // Fresh lists so none is null before getIntentData runs; the three item lists are replaced
        // by the extras when a bundle is present.
        bookingItems = new ArrayList<>();
        arrayItemName = new ArrayList<>();
        arrayNOofItems = new ArrayList<>();
        arrayTotalweight = new ArrayList<>();

        // Rows shown in the list view; getIntentData appends to this list rather than replacing
        // it.
        itemsArray = new ArrayList<>();

        tvKMS = findViewById(R.id.tvKMS);

        tvmain_type = findViewById(R.id.tvMakeName);
        tvsub_type = findViewById(R.id.tvModelName);

        tvSource = findViewById(R.id.tvSource);
        tvDestination = findViewById(R.id.tvDestination);

        tvDistanceinKMS = findViewById(R.id.tvDistanceinKMS);

        tvExpectedTimeToReach = findViewById(R.id.tvExpectedTimeToReach);
        tvCharges = findViewById(R.id.tvCharges);

        edtDate = findViewById(R.id.edtDate);
        edtTime = findViewById(R.id.edtTime);

        tvMoreFare = findViewById(R.id.tvMoreFare);
        tvCoupon = findViewById(R.id.tvCoupon);

        etRemark = findViewById(R.id.etRemark);
        etMyBudget = findViewById(R.id.etMyBudget);

        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picked date is handled by DTU, which is given the edtDate box to fill.
                DTU.showDatePickerDialog(context, DTU.BOOKING_DATE, edtDate);
            }
        });
        setuptxtlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ConfirmYourBookingActivity.this, PickPaymentOptionsActivity.class));
            }
        });
        PersonaltxtyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(ConfirmYourBookingActivity.this, "Under working", Toast.LENGTH_SHORT).show();
            }
        });

        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A time can't be picked until a date is present, because the callback compares
                // the picked date with today.
                if (edtDate.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please select Date of Booking", Toast.LENGTH_SHORT).show();
                } else {
                    calendar = Calendar.getInstance();
                    CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
                    CalendarMinute = calendar.get(Calendar.MINUTE);
                    // Opens at the current time in 12-hour mode, chosen by the last argument being
                    // false.
                    timepickerdialog = new TimePickerDialog(
                            context, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            // Turns the 24-hour picker value into a 12-hour value plus AM or PM: 0
                            // becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and get PM, and 1 to
                            // 11 stay AM. For example, 15:05 becomes hour 3 with PM.
                            if (hourOfDay == 0) {

                                hourOfDay += 12;

                                format = "AM";
                            } else if (hourOfDay == 12) {


                                format = "PM";

                            } else if (hourOfDay > 12) {

                                hourOfDay -= 12;

                                format = "PM";

                            } else {

                                format = "AM";
                            }
                            // Both the current time and the picked time are parsed with this
                            // pattern, so only the time of day is compared, not the date.
                            SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                            String currentTime = sdf.format(new Date());


                            String currentDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                            SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
                            String currentdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            Log.e("asdsafasd2valuee", " : " + currentdate);

                            // DTU.getddmmyyDate turns the box text into a string parsed here with
                            // yyyy-MM-dd, so it can be compared with d2, today's date at midnight
                            // parsed the same way.
                            final String date = (DTU.getddmmyyDate(edtDate.getText().toString().trim()));
                            Date d1 = null, d2 = null;
                            try {
                                d1 = dates.parse(date);
                                Log.e("d1value", " : " + d1);
                                d2 = dates.parse(currentdate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            Log.e("d2valuee", " : " + d2);
                            Log.e("d2valuee", " : " + d1);


                            // For today (or earlier) only a time later than now is accepted
                            if (d1.compareTo(d2) <= 0) {

                                try {
                                    // Example: at 2:30 PM, picking 14:15 gives "2:15 PM", which is
                                    // not after the current time, so the toast shows and the box
                                    // keeps its text. Picking 16:00 gives "4:0 PM", which parses
                                    // as 4:00 PM and is accepted.
                                    if (sdf.parse(currentTime).before(sdf.parse(hourOfDay + ":" + minute + " " + format))) {
                                        // Pads to two digits, so 3:05 PM is shown as "03:05 PM";
                                        // the h:mm a parsers in dateCompare and getParams still
                                        // accept that form.
                                        if (hourOfDay < 10) {
                                            hourString = "0" + hourOfDay;
                                        } else {
                                            hourString = "" + hourOfDay;
                                        }
                                        if (minute < 10) {
                                            minuteSting = "0" + minute;
                                        } else {
                                            minuteSting = "" + minute;
                                        }
                                        edtTime.setText(hourString + ":" + minuteSting + " " + format);
                                    } else {

                                        Toast.makeText(context, "Please select Future time", Toast.LENGTH_SHORT).show();
                                        edtTime.setHint("Select Time");
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            } else {

                                // A later date accepts any time, padded the same way.
                                if (hourOfDay < 10) {
                                    hourString = "0" + hourOfDay;
                                } else {
                                    hourString = "" + hourOfDay;
                                }
                                if (minute < 10) {
                                    minuteSting = "0" + minute;
                                } else {
                                    minuteSting = "" + minute;
                                }
                                edtTime.setText(hourString + ":" + minuteSting + " " + format);
                            }


                            Log.i("fjdkhfbjSDKACN", "" + edtTime.getText().toString().trim());
                        }
                    }
                            , CalendarHour, CalendarMinute, false);
                    timepickerdialog.show();
                }
            }
        });

    }

    /**
     * Without an extras bundle nothing is filled, and all fields keep their empty defaults.
     */
    private void getIntentData() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            strParcelType = bundle.getString("type");
            strTripType = bundle.getString("trip_type");
            strPick = bundle.getString("pick");
            strDrop = bundle.getString("drop");
            // date and time prefill the boxes; the user may change them through the pickers before
            // confirming.
            date = bundle.getString("date");
            time = bundle.getString("time");
            source_lat = bundle.getString("source_lat");
            source_lon = bundle.getString("source_lon");
            destination_lat = bundle.getString("destination_lat");
            destination_lon = bundle.getString("destination_lon");

            main_type = bundle.getString("main_type");
            sub_type = bundle.getString("sub_type");

            // newTripCharges is what the booking sends as final_charges, while the charges shown
            // on screen come from PrefManager.
            newTripCharges = bundle.getString("newTripCharges");
            Log.i("newtripCharges", "" + newTripCharges);

            Log.i("gbcvbcvbxcxcvvc", "" + main_type);
            Log.i("gbcvbcvbxcxcvvc", "" + sub_type);
            tvmain_type.setText(main_type);
            tvsub_type.setText(sub_type);
            Log.i("expected_time_to_travel", "" + distance);
            Log.i("dfsdfczxczxczxcZXCzx", "" + newTripCharges);
            // Charges, distance and expected time are shown from PrefManager rather than the
            // extras; the booking request reads the same distance and time from there.
            tvCharges.setText("" + new PrefManager(context).getTripCharges());

            tvDistanceinKMS.setText("" + new PrefManager(context).getDistance());

            tvExpectedTimeToReach.setText("" + new PrefManager(context).getExpectedTime());


            Log.i("date13wqD", "" + date);
            Log.i("timeqedawsfsf", "" + time);
            tvSource.setText(strPick);
            tvDestination.setText(strDrop);
            edtDate.setText(date);
            edtTime.setText(time);
            vehId = bundle.getString("vehicle_id");
            vehMake = bundle.getString("make");
            vehModel = bundle.getString("model");
            Log.i("sbjhbvbcxlvcxv", "" + vehId);

            id = bundle.getString("item_id");
            name = bundle.getString("name");
            items = bundle.getString("items");
            weight = bundle.getString("weight");
            length = bundle.getString("length");
            breadth = bundle.getString("breadth");
            height = bundle.getString("height");
            measurement = bundle.getString("measurement");
            category = bundle.getString("category");
            tripType = bundle.getString("trip_type");

            // The three lists are parallel by index: entry i of each describes the same item.
            arrayItemName = bundle.getStringArrayList("arrayItemName");
            arrayNOofItems = bundle.getStringArrayList("arrayNOofItems");
            arrayTotalweight = bundle.getStringArrayList("arrayTotalweight");
            Log.e("ExtraArray", "getIntentData: " + arrayItemName + "," + arrayNOofItems + "," + arrayTotalweight);

            String itemName = "";
            String itemWeight = "";
            String itemCount = "";

            // Builds one list row per item name as "name ,count ,weight", from the same index of
            // the three parallel lists.
            for (int i = 0; i < arrayItemName.size(); i++) {
                itemName = arrayItemName.get(i);
                // The loop runs over the name list, so the count and weight lists need at least as
                // many entries.
                itemCount = arrayNOofItems.get(i);
                itemWeight = arrayTotalweight.get(i);

                itemsArray.add(itemName + " ," + itemCount + " ," + itemWeight);
            }
            // Shows each row as plain text in the built-in single-line list layout.
            ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1, itemsArray);
            Log.e("ITEM", "getIntentData: " + itemsArray);

            listview.setAdapter(arrayAdapter);

        }


    }

    ListView listview;

    /**
     * bookingItems is only created in initialize; itemsArray holds the display rows built from the
     * other three lists.
     */
    ArrayList<String> bookingItems;
    ArrayList<String> arrayItemName;
    ArrayList<String> arrayNOofItems;
    ArrayList<String> arrayTotalweight;
    ArrayList<String> itemsArray;
    String tripCharges;

    /**
     * Great-circle distance by the spherical law of cosines: the central angle in degrees times 60
     * gives nautical miles, and times 1.1515 gives statute miles. For 1 degree of arc that is 60 ×
     * 1.1515 = 69.09 miles, and dividing by 0.62137 gives about 111.19 km. It writes the km value
     * into tvKMS as a side effect and returns miles.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {

        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        Log.e("MILES", "distance:" + dist);
        double km = dist / 0.62137;
        tvKMS.setText(String.format("One way trip about KMS: %.2f", km));
        Log.e("KM", "distance: " + km);
        return dist;
    }

    /*:::::::	This function converts decimal degrees to radians						:*/
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    /*:::::::	This function converts radians to decimal degrees						:*/
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen; every item also passes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Set by dateCompare just before confirmbook reads it; it is also true when the boxes can't be
     * parsed.
     */
    boolean your_date_is_outdated;

    /**
     * Checks the chosen moment first; without a network connection it does nothing and shows no
     * message.
     */
    public void confirmbook(View view) {

        dateCompare();

        if (your_date_is_outdated) {
            Toast.makeText(context, "Please selected future date or Time", Toast.LENGTH_SHORT).show();
        } else if (!your_date_is_outdated) {
            if (VU.isConnectingToInternet(context)) {
                // Disabled before the request is queued, so a second tap cannot send a duplicate
                // booking while the first is pending; any reply enables it again.
                btn_confirm.setEnabled(false);
                bookTruck();
            }
        }
    }

    /**
     * Requires a non-empty remark, marking the box with an error and focusing it otherwise.
     */
    private boolean Validate() {
        if (VU.isEmpty(etRemark)) {
            etRemark.setError("Please enter remark");
            etRemark.requestFocus();
            return false;
        }
        return true;
    }

    private void bookTruck() {

        // Not cancelable, so the user can't dismiss it while the request runs; both reply handlers
        // dismiss it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Booking...");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue queue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.addBookingRequest;
        StringRequest strObject = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                btn_confirm.setEnabled(true);
                Log.e("Book", ":" + response);
                try {
                    JSONObject js = new JSONObject(response);
                    // Only "success" or "fail" (in any case) produce a visible result. Any other
                    // message leaves the screen as it is with the button enabled, and a reply
                    // without "message" ends in a logged JSONException.
                    if (js.getString("message").equalsIgnoreCase("success")) {
                        // Closes the ride screen and this one through their static references
                        // before opening the dashboard, so neither stays in the back stack.
                        RideNowActivity.fa.finish();
                        ConfirmYourBookingActivity.fa.finish();
                        finish();
                        startActivity(new Intent(context, DashBoardActivity.class));
                        Toast.makeText(context, "Successfully Booked!", Toast.LENGTH_LONG).show();
                    } else if (js.getString("message").equalsIgnoreCase("fail")) {
                        Toast.makeText(context, "Failed to book, please try again", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or server errors restore the button so the user can tap confirm
                        // again.
                        pDialog.dismiss();
                        btn_confirm.setEnabled(true);
                        Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                        Log.i("sdjuvbujxkicbvjkbk", "" + error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                // User id, travel time and distance come from PrefManager; the other values are
                // fields filled by getIntentData.
                params.put("id", new PrefManager(context).getUserById());
                params.put("source", strPick);
                params.put("destination", strDrop);
                params.put("source_lat", source_lat);
                params.put("source_long", source_lon);
                params.put("dest_lat", destination_lat);
                params.put("dest_long", destination_lon);
                params.put("travel_time", new PrefManager(context).getExpectedTime());
                params.put("final_charges", newTripCharges);

                params.put("travel_distance", new PrefManager(context).getDistance());


                params.put("item_id", id);
                params.put("item_count", items);
                params.put("item_weight", weight);
                params.put("item_length", length);
                params.put("item_breadth", breadth);
                params.put("item_height", height);
                params.put("item_unit", measurement);
                params.put("category_id", category);
                params.put("vehicle_id", vehId);

                // The date parameter is sent only when both boxes have text; otherwise it is left
                // out of the request.
                if (!edtDate.getText().toString().trim().equals("") && !edtTime.getText().toString().trim().equals("")) {
                    // Convert the displayed 12-hour time to 24-hour form for the server
                    String time = edtTime.getText().toString().trim();
                    SimpleDateFormat displayFormat = new SimpleDateFormat("h:mm a");
                    SimpleDateFormat serverFormat = new SimpleDateFormat("HH:mm:ss");
                    Date date = null;
                    try {
                        date = displayFormat.parse(time);
                        System.out.println(serverFormat.format(date));

                        Log.i("shifhcb lsdvj sd", "" + serverFormat.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Example: the time "03:05 PM" becomes "15:05:00" and follows the
                    // DTU-converted date after one space.
                    params.put("date", DTU.getddmmyyDate(edtDate.getText().toString().trim()) + " " + serverFormat.format(date));


                }
                // An empty remark is still sent, as an empty string.
                if (etRemark.getText().toString().trim().equals("")) {
                    params.put("remark", "");
                } else {
                    params.put("remark", etRemark.getText().toString().trim());
                }

                Log.e("Params", ":" + params.toString());
                return params;
            }
        };
        // Initial timeout of 0 ms in place of Volley's default, with the default retry count and
        // backoff multiplier.
        strObject.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strObject);
    }


    /**
     * Parses the date and time boxes together (dd-MM-yyyy h:mm a) and marks the booking outdated
     * when that moment lies before the current one, or when the boxes can't be read.
     */
    public void dateCompare() {

        // The parse succeeds only when the date box holds dd-MM-yyyy text and the time box holds
        // h:mm a text. Example: if the combined text names a moment one minute ago, d2.after(d1)
        // is true and the flag is set.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy h:mm a");
        Date d1 = null;
        try {
            d1 = format.parse(edtDate.getText().toString().trim() + " " + edtTime.getText().toString().trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date d2 = new Date();
        // A parse failure leaves d1 null and counts as outdated, so confirmbook shows the toast
        // instead of booking.
        if (d1 == null || d2.after(d1)) {
            your_date_is_outdated = true;
        } else {
            your_date_is_outdated = false;
        }
    }
}
