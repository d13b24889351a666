/*
 * Collects the details of a truck booking and, once they pass its checks, asks a server for the
 * trip charges and opens the confirmation screen with everything gathered. Pickup, drop and
 * coordinates arrive as intent extras, and a road distance is fetched from a directions service
 * when the screen opens. The chosen truck arrives through the callback interfaces the activity
 * implements for the four truck tabs. Items are added one at a time through a dialog, with the
 * material picked in a second list dialog and reported back by a local broadcast, and each item is
 * appended to a set of parallel lists. Next checks the form and the stored truck id, then requests
 * the distance while it is still zero, otherwise the charges. The charges response stores them in
 * PrefManager and starts ConfirmYourBookingActivity with the joined item lists.
 */
package com.evvotra.tezportcustomer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.adapter.MaterialItemsAdapter;
import com.evvotra.tezportcustomer.adapter.ShippingItemsAdapter;
import com.evvotra.tezportcustomer.fragments.ContainerFragment;
import com.evvotra.tezportcustomer.fragments.FlatBodyFragment;
import com.evvotra.tezportcustomer.fragments.OpenBodyFragment;
import com.evvotra.tezportcustomer.fragments.TrailerFragment;
import com.evvotra.tezportcustomer.model.ShipmentItems;
import com.evvotra.tezportcustomer.model.ShippingItems;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.CustomDateTimePicker;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RideNowActivity extends AppCompatActivity implements OpenBodyFragment.OnDataPassOpen,
        FlatBodyFragment.OnDataPassFlat, ContainerFragment.OnDataPassContainer, TrailerFragment.OnDataPassTrailer {

    /**
     * edtDate and edtTime sit on the screen itself. The item fields from etNoOfItems on are looked
     * up again each time addItemsDialog builds its view, so they always point at the most recent
     * Add Items dialog. etMaterialValue is looked up once in initializeUI.
     */
    EditText edtTime, edtDate, etMaterialValue, etNoOfItems, etWeight, etLength, etBreadth, etHeight;
    TextView textDropPoint, textPickPoint;
    TextView txtDateSelect;
    /**
     * spnItems is a Button inside the Add Items dialog. Its text is the chosen material name,
     * written by the broadcast receiver and compared with the placeholder before an item is added.
     */
    Button btnNext, btnAddItems, spnItems;
    Context context;
    RadioButton rbBusiness, rbCommercial, rbHouseHold, rbtnOneWay, rbtnRoundTrip;
    RadioGroup rgShipment, rgWay;
    private ViewPager mViewPager;
    private ReceivablesAdapter receivablesAdapter;
    RecyclerView recyclerView, materialRecyclerView;
    RecyclerView.LayoutManager recyclerViewlayoutManager;
    Calendar calendar;
    String format;
    /**
     * Holds the current instance in a static field from onCreate on, so code elsewhere can reach
     * this screen. The reference stays until the field is written again.
     */
    public static Activity fa;
    TimePickerDialog timepickerdialog;
    /**
     * The hour and minute the time picker opens with, read from the clock each time the time field
     * is tapped.
     */
    private int CalendarHour, CalendarMinute;
    String hourString, minuteSting;
    CustomDateTimePicker custom;

    /**
     * Values from the launching intent, kept as strings. They stay empty when the intent has no
     * extras, and strPick and strDrop also go into the distance request body and on to the
     * confirmation screen.
     */
    String strParcelType = "", strPick = "", strDrop = "", date = "", time = "";
    /**
     * Coordinates as text, pasted unchanged into the directions URL as origin and destination and
     * also sent as form fields.
     */
    String source_lat = "", source_lon = "", destination_lat = "", destination_lon = "";
    /**
     * id, name, items, weight, length, breadth, height, measurement and category are filled in
     * getCharges, from empty, by appending each list's values plus a comma.
     */
    String VehicleId = "", vehMake = "", vehModel = "", main_type1 = "", sub_type1 = "", id = "", name = "", items = "", weight = "", length = "", breadth = "", height = "", measurement = "", category = "";
    /**
     * tripCharges is the "final_charges" text of the last charges response. newTripCharges is the
     * same value read back from PrefManager and sent on as an extra.
     */
    String newTripCharges, tripCharges;
    /**
     * Written by every truck tab callback together with the vehicle fields above.
     */
    String newmodelId1 = "", newmake_id1 = "", newvehicle_type1 = "";

    private ArrayAdapter<ShipmentItems> aa;
    private long itemId;
    private List<ShipmentItems> shipmentItemsList;

    /**
     * Shipment category for new items and for the material list request. It starts as "Commercial"
     * and is changed only by onRadioButtonTypeClicked. The three values map to the codes "1", "2"
     * and "3" both here and in getItems.
     */
    private String strType = "Commercial";

    /**
     * Unit spinner of the current Add Items dialog. Its "Select" entry means that no unit has been
     * chosen.
     */
    Spinner spnMeasurements;

    /**
     * The full-screen material picker built by showCustomDialog, also handed to
     * MaterialItemsAdapter. The Add Items builder uses a separate local object.
     */
    Dialog dialog;

    /**
     * Backing list of the added-items RecyclerView. An entry is added here and to every parallel
     * list on the same Add tap.
     */
    List<ShippingItems> shippingItems;
    ShippingItemsAdapter shippingItemsAdapter;
    /**
     * Name and id of the material last reported by the broadcast. item_id keeps its value after
     * the picker closes and is written into arrayitemId on each successful Add.
     */
    String itemName = "";
    String item_id;

    MaterialItemsAdapter materialItemsAdapter;

    /**
     * Parallel lists with one entry per added item. Index i in every list describes the same item,
     * because both add branches append to all nine together. No entry is ever removed in this
     * class, and getCharges joins each list into a comma string.
     */
    ArrayList<String> arrayitemId;
    ArrayList<String> arrayitemName;
    ArrayList<String> arrayNoofItems;
    ArrayList<String> arrayTotalweight;
    ArrayList<String> arrayLength;
    ArrayList<String> arrayBreadth;
    ArrayList<String> arrayHeight;
    ArrayList<String> arrayMeasurementUnit;
    ArrayList<String> arrayCategory;
    /**
     * Text built by convertto24 and parsed by compareTime.
     */
    String convert2STR;
    /**
     * Read by the Next button. Only dateCompare writes it, so it stays false until that method has
     * run.
     */
    boolean your_date_is_outdated;
    String measurementUnit;
    TextView tvKMS;
    /**
     * Road distance in kilometres from the last successful directions response.
     */
    double distanceKm, detLength, detBreadth, detHeight;
    /**
     * Duration text of the first route leg, kept exactly as the service returned it. It is also
     * saved in PrefManager.
     */
    String travelTime;
    boolean isBefore = false;


    /**
     * Sets up the screen in a fixed order and starts the distance request when the device is
     * online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_now);
        context = this;
        // getIntentData must run before initializeUI, which copies strPick and strDrop into the
        // address views.
        getIntentData();
        initializeUI();
        setToolBar();
        // Empties the stored charges, so the value getCharges reads back after its response comes
        // from this screen's request rather than from an earlier one.
        new PrefManager(context).setTripCharges("");
        fa = this;

        // Receives the material picked in the list through the in-process "custom-message"
        // broadcast, until the screen is destroyed.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("custom-message"));

        // The distance is fetched when the screen opens. Until its response arrives, distanceKm
        // keeps its default 0.0, and Next asks for the distance instead of the charges.
        if (VU.isConnectingToInternet(context)) {
            // The request runs behind a non-cancelable progress dialog, so the screen is blocked
            // until a response or an error arrives.
            calculateDistance();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, when the button is already enabled. It only
        // changes anything on return from the confirmation screen.
        btnNext.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy with the same receiver object registered in onCreate.
        // Without this, the broadcast manager would keep the receiver and this destroyed activity
        // reachable.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Looks up the views, wires the date, time, Add Items and Next listeners, creates the parallel
     * lists and hooks up the tab pager. It must run before anything reads these fields, since all
     * of them start out null.
     */
    private void initializeUI() {
        textPickPoint = findViewById(R.id.tvSource);
        textDropPoint = findViewById(R.id.tvDestination);
        edtTime = findViewById(R.id.edtTime);
        edtDate = findViewById(R.id.edtDate);
        txtDateSelect = findViewById(R.id.id_leacveee);

        Log.e("itresssmyy", " : " + edtDate.getText().toString().trim());


        edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the date choice to DTU, passing the booking-date mode and the date field
                // as its target.
                DTU.showDatePickerDialog(context, DTU.BOOKING_DATE, edtDate);
            }
        });

        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A date is needed first, because onTimeSet compares the chosen day with today to
                // decide whether a time earlier than now is refused.
                if (edtDate.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please select Date of Booking", Toast.LENGTH_SHORT).show();
                } else {
                    // Initiate the Time Picker
                    calendar = Calendar.getInstance();
                    // The picker opens at the current time. The false passed to the dialog selects
                    // the 12-hour view.
                    CalendarHour = calendar.get(Calendar.HOUR_OF_DAY);
                    CalendarMinute = calendar.get(Calendar.MINUTE);
                    //Time Picker Dialog
                    timepickerdialog = new TimePickerDialog(context,
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    // Turns the 24-hour value into a 12-hour one with its marker:
                                    // 0 becomes 12 AM, 12 stays 12 PM, 13 to 23 lose 12 and get
                                    // PM, and 1 to 11 get AM. So 15:05 becomes hour 3 with "PM".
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
                                    // The current time is formatted to minutes and parsed back
                                    // below. This puts both sides of the check on the same base
                                    // day and drops the seconds.
                                    SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
                                    String currentTime = sdf.format(new Date());
                                    SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy");
                                    String currentDate = sdf2.format(new Date());
                                    //current date
                                    SimpleDateFormat sdf23 = new SimpleDateFormat("yyyy-MM-dd");
                                    String currentDateTime = sdf23.format(new Date());
                                    Log.e("asdsafasd2valuee", " : " + currentDateTime);
                                    //date

                                    String dateTime = DTU.getddmmyyDate(edtDate.getText().toString().trim());
                                    // DTU's result is parsed with yyyy-MM-dd just below, so it has
                                    // to come out in that form for d1 to be set.
                                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                                    // Today is formatted to a day and parsed back, giving today at
                                    // midnight. The compareTo below therefore weighs whole days
                                    // only.
                                    String currentTime2 = sdf1.format(new Date());

                                    SimpleDateFormat dates = new SimpleDateFormat("yyyy-MM-dd");
                                    Date d1 = null;
                                    Date d2 = null;
                                    try {
                                        d1 = dates.parse(dateTime);
                                        Log.e("d1value", " : "+ d1);
                                        d2 = dates.parse(currentTime2);
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                    Log.e("d2valuee", " : "+ d2);
                                    Log.e("d2valuee", " : "+ d1);


                                    if (d1.compareTo(d2) <= 0) {
                                        // The chosen date is today or earlier, so only a later time is accepted
                                        try {
                                            // Uses a strict before, so a time equal to the current
                                            // minute is refused. Example: at 2:30 PM, picking
                                            // 14:45 gives "2:45 PM", which is later, and the field
                                            // shows "02:45 PM". Picking 14:30 shows the toast
                                            // instead.
                                            if (sdf.parse(currentTime).before(sdf.parse(hourOfDay + ":" + minute + " " + format))) {
                                                // hourOfDay is 1 to 12 after the conversion above,
                                                // so only 1 to 9 get a leading zero.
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
                                                // Only the hint changes. Any time accepted earlier
                                                // stays in the field and still passes Validate.
                                                edtTime.setHint("Select Time");
                                            }

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // Yes the chosen date is after today's date,

                                        if (hourOfDay < 10) {
                                            // Pads as in the same-day branch, so 21:05 on a later
                                            // day is written "09:05 PM" with no check against the
                                            // clock.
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

                            }, CalendarHour, CalendarMinute, false);
                    timepickerdialog.show();

                }
            }
        });


        btnNext = findViewById(R.id.RideNowActivityBtnNext);
        btnAddItems = findViewById(R.id.btnAddItems);
        tvKMS = findViewById(R.id.tvKMS);
        etMaterialValue = findViewById(R.id.etMaterialValue);
        rbtnOneWay = findViewById(R.id.RideNowActivityRadioButtonOneWay);
        rbtnRoundTrip = findViewById(R.id.RideNowActivityRadioButtonRoundTrip);
        rbCommercial = findViewById(R.id.rbCommercial);
        // The first child of each group is checked at start-up, giving both groups a default.
        // setChecked does not run onRadioButtonTypeClicked, so strType keeps its initial value
        // until the user taps a type.
        rgShipment = findViewById(R.id.rgShipment);
        ((RadioButton) rgShipment.getChildAt(0)).setChecked(true);
        rgWay = findViewById(R.id.rgWay);
        ((RadioButton) rgWay.getChildAt(0)).setChecked(true);
        rbBusiness = findViewById(R.id.rbBusiness);
        rbHouseHold = findViewById(R.id.rbHouseHold);


        // The pager shows the four truck tabs built by ReceivablesAdapter, using the activity's
        // support fragment manager.
        receivablesAdapter = new ReceivablesAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.viewPager);
        mViewPager.setAdapter(receivablesAdapter);
        // shippingItems has to exist before the adapter below is given it.
        shipmentItemsList = new ArrayList<>();
        shippingItems = new ArrayList<>();

        arrayitemId = new ArrayList<>();
        arrayitemName = new ArrayList<>();
        arrayNoofItems = new ArrayList<>();
        arrayTotalweight = new ArrayList<>();
        arrayLength = new ArrayList<>();
        arrayBreadth = new ArrayList<>();
        arrayHeight = new ArrayList<>();
        arrayMeasurementUnit = new ArrayList<>();
        arrayCategory = new ArrayList<>();


        recyclerView = findViewById(R.id.recyclerView);   //Size should be fixed
        // Tells the RecyclerView that its own size does not depend on the adapter's contents, so
        // item changes don't force a new layout of the list view itself.
        recyclerView.setHasFixedSize(true);

        // Setting LinearLayoutManager to RecyclerView
        recyclerViewlayoutManager = new LinearLayoutManager(RideNowActivity.this);           //Linear view
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        // Setting Custome Adapter To RecyclerView
        shippingItemsAdapter = new ShippingItemsAdapter(shippingItems, context);

        // Each Add appends to shippingItems and then calls notifyDataSetChanged on this adapter,
        // which redraws the list.
        recyclerView.setAdapter(shippingItemsAdapter);


        TabLayout tabLayout = findViewById(R.id.tabs);
        // Tab titles come from ReceivablesAdapter.getPageTitle.
        tabLayout.setupWithViewPager(mViewPager);

        // Concatenating with "" turns a null extra into the text "null" rather than passing null
        // to setText.
        textPickPoint.setText("" + strPick);
        textDropPoint.setText("" + strDrop);
        btnAddItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemsDialog();
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order of checks on Next: date, time and items, then the outdated flag, the
                // stored truck id and the network, and finally either distance or charges. Each
                // failing check stops with a toast.
                if (Validate()) {

                    if (your_date_is_outdated) {
                        Toast.makeText(context, "Please selected future date or Time", Toast.LENGTH_SHORT).show();
                    } else if (!your_date_is_outdated) {

                        // Gate on the stored vehicle id. An empty string there stops the booking,
                        // whatever the tab callbacks have set in the fields of this class.
                        if (new PrefManager(context).getVechicleId().equals("")) {
                            Toast.makeText(context, "Please select Truck Type", Toast.LENGTH_SHORT).show();
                        } else {
                            // When offline, nothing happens and no message is shown. Without a
                            // distance the charges can't be asked, so the distance is asked again.
                            if (VU.isConnectingToInternet(context)) {
                                // A successful distance response only stores the value and does
                                // not go on to getCharges, so the user taps Next a second time to
                                // get the charges.
                                if (distanceKm == 0) {
                                    calculateDistance();
                                } else {
                                    getCharges();
                                }
                            }

                        }

                    }

                }
            }
        });
    }

    /**
     * Callback for the flat body tab. It and the three other tab callbacks write the same fields,
     * so whichever tab reported last decides the vehicle id, make, model and types that getCharges
     * passes on. Each argument must be non-null, as toString is called on it.
     */
    @Override
    public void OnDataPassFlat(String vehicleId, String make, String model, String modelId, String make_id, String vehicle_type, String main_type, String sub_type) {
        Log.d("LOG", "hello " + vehicleId.toString());
        VehicleId = vehicleId.toString();
        vehMake = make.toString();
        vehModel = model.toString();
        main_type1 = main_type.toString();
        sub_type1 = sub_type.toString();
        newmodelId1 = modelId.toString();
        newmake_id1 = make_id.toString();
        newvehicle_type1 = vehicle_type.toString();
        Toast.makeText(context, "Flat Body Selected: " + main_type1 + "  " + sub_type1, Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens the material list as a cancelable full-screen dialog and starts loading its rows. The
     * dialog field and materialRecyclerView point at this new dialog before getItems runs, so the
     * response fills this list.
     */
    private void showCustomDialog() {

        // custom dialog
        dialog = new Dialog(this);


        dialog.setContentView(R.layout.dialog_add_post);
        dialog.setCancelable(true);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        materialRecyclerView = dialog.findViewById(R.id.recyclerView);   //Size should be fixed
        materialRecyclerView.setHasFixedSize(true);
        // Replaces the shared layout manager field with a new one for this list. The main list
        // keeps the manager it was given in initializeUI.
        recyclerViewlayoutManager = new LinearLayoutManager(RideNowActivity.this);
        materialRecyclerView.setLayoutManager(recyclerViewlayoutManager);


        ImageView canceliMG = dialog.findViewById(R.id.canceliMG);

        // When offline no request is made, and the list stays empty until the dialog is opened
        // again online.
        if (VU.isConnectingToInternet(context)) {
            getItems();
        }

        canceliMG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The MATCH_PARENT width and height are applied to the dialog's window after show().
        dialog.getWindow().setAttributes(lp);
    }

    // Implemented here
    @Override
    public void OnDataPassOpen(String vehicleId, String make, String model, String modelId, String make_id, String vehicle_type, String main_type, String sub_type) {
        // Callback of the open body tab. It stores the same fields as the other tab callbacks, and
        // only its toast text differs.
        Log.d("LOG", "hello " + vehicleId.toString());
        VehicleId = vehicleId.toString();
        vehMake = make.toString();
        vehModel = model.toString();
        main_type1 = main_type.toString();
        sub_type1 = sub_type.toString();
        newmodelId1 = modelId.toString();
        newmake_id1 = make_id.toString();
        newvehicle_type1 = vehicle_type.toString();
        Toast.makeText(context, "Open Body Selected: " + main_type1 + "  " + sub_type1, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void OnDataPassContainer(String vehicleId, String make, String model, String modelId, String make_id, String vehicle_type, String main_type, String sub_type) {
        // Container tab callback. It writes the ids before the type fields, and that order has no
        // effect on the result.
        Log.d("LOG", "hello " + vehicleId.toString());
        VehicleId = vehicleId.toString();
        vehMake = make.toString();
        vehModel = model.toString();

        newmodelId1 = modelId.toString();
        newmake_id1 = make_id.toString();
        newvehicle_type1 = vehicle_type.toString();
        main_type1 = main_type.toString();
        sub_type1 = sub_type.toString();
        Toast.makeText(context, "Container Selected: " + main_type1 + "  " + sub_type1, Toast.LENGTH_SHORT).show();

    }

    @Override
    public void OnDataPassTrailer(String vehicleId, String make, String model, String modelId, String make_id, String vehicle_type, String main_type, String sub_type) {
        // Trailer tab callback, with the same assignments as the container one.
        Log.d("LOG", "hello " + vehicleId.toString());
        VehicleId = vehicleId.toString();
        vehMake = make.toString();
        vehModel = model.toString();

        newmodelId1 = modelId.toString();
        newmake_id1 = make_id.toString();
        newvehicle_type1 = vehicle_type.toString();
        main_type1 = main_type.toString();
        sub_type1 = sub_type.toString();
        Toast.makeText(context, "Trailer  Selected: " + main_type1 + "  " + sub_type1, Toast.LENGTH_SHORT).show();

    }

    /**
     * Method to get data sent from the previous screen
     */
    private void getIntentData() {

        // Keys are read with getString, so the launching screen must put them as strings. Without
        // a bundle every field keeps its empty default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            strParcelType = bundle.getString("type");
            strPick = bundle.getString("pick");
            strDrop = bundle.getString("drop");
            date = bundle.getString("date");
            time = bundle.getString("time");

            source_lat = bundle.getString("source_lat");
            source_lon = bundle.getString("source_lon");
            destination_lat = bundle.getString("destination_lat");
            destination_lon = bundle.getString("destination_lon");
            Log.i("strParcelType", strParcelType);
            Log.i("strPick", strPick);
            Log.i("strDrop", strDrop);
            Log.i("source_lat", source_lat);
            Log.i("source_lon", source_lon);
            Log.i("destination_lat", destination_lat);
            Log.i("destination_lon", destination_lon);


        }
    }


    /**
     * Method to set TOolbar and back button
     */
    private void setToolBar() {

        // Installs the toolbar as the action bar. The up arrow it enables is handled in
        // onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.toolbar);

        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Book Your Truck");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Method to show Add Items dialog
     */
    public void addItemsDialog() {

        // The local builder named dialog hides the dialog field inside this method. The field
        // keeps pointing at the material picker, which the broadcast flow and MaterialItemsAdapter
        // use.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_items, null);

        dialog.setTitle("Add Items");
        dialog.setCancelable(false);
        // Sets the input mode of the activity's window, not the dialog's, so the keyboard is kept
        // hidden when the screen's window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Each call finds fresh views in the new layout and reassigns these fields. The Add
        // handler and the broadcast receiver read them later.
        spnItems = dialogView.findViewById(R.id.spnItems);
        etNoOfItems = dialogView.findViewById(R.id.etNoOfItems);
        etWeight = dialogView.findViewById(R.id.etWeight);
        etLength = dialogView.findViewById(R.id.etLength);
        etBreadth = dialogView.findViewById(R.id.etBreadth);
        etHeight = dialogView.findViewById(R.id.etHeight);
        spnMeasurements = dialogView.findViewById(R.id.spnMeasurements);


        // Tapping the material button opens the picker. Its choice returns through
        // mMessageReceiver, which writes the name into this button.
        spnItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog();
            }
        });

        Log.i("gofjriiijjj", "" + item_id);
        Log.i("gofjriiijjj", "" + itemName);

        // The Add handler checks, in order, the material, the count and the weight. It then either
        // adds the item without dimensions or demands all three dimensions and a unit. The
        // builder's buttons close the dialog once the handler returns, so after a failed check the
        // entered values are gone and the user opens Add Items again.
        dialog.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    detLength = new Double(etLength.getText().toString().length());
                } catch (NumberFormatException nfe) {
                    detLength = 0;
                }
                try {
                    detBreadth = new Double(etBreadth.getText().toString().length());
                } catch (NumberFormatException nfe) {
                    detBreadth = 0;
                }
                try {
                    detHeight = new Double(etHeight.getText().toString().length());
                } catch (NumberFormatException nfe) {
                    detHeight = 0;
                }


                // The comparison ignores case. The button must still show its placeholder text for
                // this check to catch a material that was never picked.
                if (spnItems.getText().toString().equalsIgnoreCase("select Material type")) {
                    Toast.makeText(context, "Please select item", Toast.LENGTH_SHORT).show();
                } else if (etNoOfItems.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter items", Toast.LENGTH_SHORT).show();
                } else if (etWeight.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter total weight", Toast.LENGTH_SHORT).show();
                } else if (!(detLength > 0) && !(detBreadth > 0) && !(detHeight > 0) && spnMeasurements.getSelectedItem().toString().trim().equalsIgnoreCase("Select")) {
                    // No dimensions and no unit given: add the item without them
                    String name = spnItems.getText().toString().trim();
                    String items = etNoOfItems.getText().toString().trim();
                    String weight = etWeight.getText().toString().trim();
                    String length = etLength.getText().toString().trim();
                    String breadth = etBreadth.getText().toString().trim();
                    String height = etHeight.getText().toString().trim();

                    // In this branch the spinner is known to be on "Select", so measurementUnit is
                    // always "" here.
                    if (spnMeasurements.getSelectedItem().toString().trim().equalsIgnoreCase("Select")) {
                        measurementUnit = "";
                    } else {
                        measurementUnit = spnMeasurements.getSelectedItem().toString().trim();
                    }
                    Log.i("arrayMeasurementUnit", "" + name);
                    Log.i("arrayMeasurementUnit", "" + items);
                    Log.i("arrayMeasurementUnit", "" + name);
                    Log.i("myweightofitem", "" + weight);
                    Log.i("mylengofitem", "" + length);
                    Log.i("mybredthitem", "" + breadth);
                    Log.i("myhrft", "" + height);
                    Log.i("mymeasuremnt", "" + measurementUnit);

                    // The item is shown in the list and appended to every parallel list in the
                    // same step, which keeps their indexes aligned.
                    shippingItems.add(new ShippingItems(strType, name, items, weight, length, breadth, height, measurementUnit));

                    shippingItemsAdapter.notifyDataSetChanged();

                    // String.valueOf turns a null id into the text "null".
                    arrayitemId.add(String.valueOf(item_id));

                    arrayitemName.add(name);
                    arrayNoofItems.add(items);
                    arrayTotalweight.add(weight);
                    arrayLength.add(length);
                    arrayBreadth.add(breadth);
                    arrayHeight.add(height);
                    arrayMeasurementUnit.add(measurementUnit);

                    // strType is always one of these three values, so a category is appended for
                    // every item and arrayCategory stays as long as the other lists. Example: an
                    // item added under Business gets "2", even if the type is changed afterwards.
                    if (strType.equalsIgnoreCase("Commercial")) {
                        arrayCategory.add("1");
                    } else if (strType.equalsIgnoreCase("Business")) {
                        arrayCategory.add("2");
                    } else if (strType.equalsIgnoreCase("Household")) {
                        arrayCategory.add("3");
                    }
                    // Logs every item added so far. arrayitemId is printed whole on each pass.
                    for (int index = 0; index < arrayitemName.size(); index++) {
                        Log.e("ID", ":" + arrayitemId);
                        Log.e("Names", ":" + arrayitemName.get(index));
                        Log.e("NoOFItems", ":" + arrayNoofItems.get(index));
                        Log.e("Weight", ":" + arrayTotalweight.get(index));
                        Log.e("Length", ":" + arrayLength.get(index));
                        Log.e("Breadth", ":" + arrayBreadth.get(index));
                        Log.e("Height", ":" + arrayHeight.get(index));
                        Log.e("Unit", ":" + arrayMeasurementUnit.get(index));
                    }
                } else if (etLength.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter Length", Toast.LENGTH_SHORT).show();
                } else if (etBreadth.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter breadth", Toast.LENGTH_SHORT).show();
                } else if (etHeight.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(context, "Please enter height", Toast.LENGTH_SHORT).show();
                } else if (spnMeasurements.getSelectedItem().toString().trim().equalsIgnoreCase("Select")) {
                    Toast.makeText(context, "Please Select Measurements", Toast.LENGTH_SHORT).show();
                } else {

                    String name = spnItems.getText().toString().trim();
                    String items = etNoOfItems.getText().toString().trim();
                    String weight = etWeight.getText().toString().trim();
                    String length = etLength.getText().toString().trim();
                    String breadth = etBreadth.getText().toString().trim();
                    String height = etHeight.getText().toString().trim();
                    // The "Select" case was refused just above, so this always takes the spinner's
                    // text.
                    if (spnMeasurements.getSelectedItem().toString().trim().equalsIgnoreCase("Select")) {
                        measurementUnit = "";
                    } else {
                        measurementUnit = spnMeasurements.getSelectedItem().toString().trim();
                    }
                    Log.i("arrayMeasurementUnit", "" + name);
                    Log.i("arrayMeasurementUnit", "" + items);
                    Log.i("arrayMeasurementUnit", "" + name);
                    Log.i("myweightofitem", "" + weight);
                    Log.i("mylengofitem", "" + length);
                    Log.i("mybredthitem", "" + breadth);
                    Log.i("myhrft", "" + height);
                    Log.i("mymeasuremnt", "" + measurementUnit);

                    // Same appends as in the no-dimension branch. The only difference is that
                    // length, breadth, height and unit now carry values.
                    shippingItems.add(new ShippingItems(strType, name, items, weight, length, breadth, height, measurementUnit));

                    shippingItemsAdapter.notifyDataSetChanged();

                    arrayitemId.add(String.valueOf(item_id));

                    arrayitemName.add(name);
                    arrayNoofItems.add(items);
                    arrayTotalweight.add(weight);
                    arrayLength.add(length);
                    arrayBreadth.add(breadth);
                    arrayHeight.add(height);
                    arrayMeasurementUnit.add(measurementUnit);

                    if (strType.equalsIgnoreCase("Commercial")) {
                        arrayCategory.add("1");
                    } else if (strType.equalsIgnoreCase("Business")) {
                        arrayCategory.add("2");
                    } else if (strType.equalsIgnoreCase("Household")) {
                        arrayCategory.add("3");
                    }
                    for (int index = 0; index < arrayitemName.size(); index++) {
                        Log.e("ID", ":" + arrayitemId);
                        Log.e("Names", ":" + arrayitemName.get(index));
                        Log.e("NoOFItems", ":" + arrayNoofItems.get(index));
                        Log.e("Weight", ":" + arrayTotalweight.get(index));
                        Log.e("Length", ":" + arrayLength.get(index));
                        Log.e("Breadth", ":" + arrayBreadth.get(index));
                        Log.e("Height", ":" + arrayHeight.get(index));
                        Log.e("Unit", ":" + arrayMeasurementUnit.get(index));
                    }
                }


            }
        });


        // Cancel closes the dialog without touching any list.
        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.create().show();
    }

    /**
     * Loads the materials for the current strType into the picker list. A blocking progress dialog
     * shows until a response or an error, and it is dismissed first in both cases.
     */
    private void getItems() {

        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue requestQueue = Requests.queue(this);

        // The endpoint is built from two constants, and the category goes as a POST form field.
        String url = Constants.MAIN_URL + Constants.getItemByCategory;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Res", "onResponse: " + response);

                        try {
                            // The body must be a JSON array. Anything else is logged, no message
                            // is shown and the list stays empty.
                            JSONArray jsonArray = new JSONArray(response);


                            // The adapter gets the picker dialog as well as the rows.
                            materialItemsAdapter = new MaterialItemsAdapter(context,jsonArray, dialog);
                            materialRecyclerView.setAdapter(materialItemsAdapter);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("No Response", error.toString());
                pDialog.dismiss();
                Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so strType is read at
                // send time, not when getItems was called.
                Map<String, String> params = new HashMap<String, String>();


                if (strType.equalsIgnoreCase("Commercial")) {
                    params.put("category", "1");
                } else if (strType.equalsIgnoreCase("Business")) {
                    params.put("category", "2");
                } else if (strType.equalsIgnoreCase("Household")) {
                    params.put("category", "3");
                }


                Log.e("Params", ":" + params.toString());
                return params;

            }
        };

        // Three-second initial timeout, with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }

    /**
     * Returns false at the first empty or placeholder field, with a toast and focus on the date
     * field. An empty arrayitemId means no Add has succeeded, since every successful Add appends
     * to it.
     */
    private boolean Validate() {

        if (edtDate.getText().toString().trim().equalsIgnoreCase("Select Date") || edtDate.getText().toString().trim().equals("")) {
            edtDate.requestFocus();
            Toast.makeText(context, "Please select date", Toast.LENGTH_SHORT).show();
            return false;
        } else if (edtTime.getText().toString().trim().equalsIgnoreCase("Select Time") || edtTime.getText().toString().trim().equals("")) {
            edtDate.requestFocus();
            Toast.makeText(context, "Please select Time", Toast.LENGTH_SHORT).show();
            return false;
        } else if (arrayitemId.isEmpty()) {
            Toast.makeText(context, "Please add items", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    // BroadcastReceiver that receives the selected material type
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Runs on the main thread for each "custom-message" broadcast. Both extras are read, and
        // item_id is set even when the name can't be shown. If no Add Items dialog has been built
        // yet, spnItems is null, and the exception is caught so the toast asks for a material.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            itemName = intent.getStringExtra("item_name");
            item_id = intent.getStringExtra("id_mat");

            try {
                if (itemName != null || !itemName.equalsIgnoreCase("")) {
                    spnItems.setText(itemName);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Please select material type", Toast.LENGTH_SHORT).show();
            }
        }
    };


    // Calculate distance between two points using lattitude and longitude; shows it in km and returns miles
    private double distance(double lat1, double lon1, double lat2, double lon2) {

        // Uses the spherical law of cosines to get the central angle, turns it into degrees, then
        // applies 60 nautical miles per degree and 1.1515 statute miles per nautical mile.
        // Example: two points one degree of latitude apart on the same meridian give cos 1°, back
        // to 1°, then 69.09 miles and about 111.19 km. For identical points, rounding can push the
        // cosine just above 1, where Math.acos returns NaN.
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;
        Log.e("MILES", "distance:" + dist);
        // 0.62137 miles make a kilometre, so dividing the miles by it gives kilometres.
        double km = dist / 0.62137;

        // Writes into tvKMS as a side effect, so it must run on the main thread. The caller gets
        // miles back, not the kilometres shown.
        tvKMS.setText(String.format("One way trip about KMS: %.2f", km));
        Log.e("KM", "distance: " + km);
        return dist;
    }

    // This function converts decimal degrees to radians
    private double deg2rad(double deg) {
        // Feeds the sine and cosine calls in distance, which expect radians.
        return (deg * Math.PI / 180.0);
    }

    // This function converts radians to decimal degrees
    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

    /**
     * Supplies the four truck-type pages. The activity implements the callback interfaces of these
     * fragment types.
     */
    public class ReceivablesAdapter extends FragmentPagerAdapter {


        public ReceivablesAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter asks for a page only when its fragment manager holds no fragment
         * for that position yet, so each position's fragment is created once and then reused.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new OpenBodyFragment();
                case 1:
                    return new FlatBodyFragment();
                case 2:
                    return new ContainerFragment();
                case 3:
                    return new TrailerFragment();
                default:
                    return null;
            }
        }


        @Override
        public int getCount() {
            // Bounds positions to 0 through 3, so the pager never reaches the null default of
            // getItem or the null return of getPageTitle.
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.open_body);
                case 1:
                    return getResources().getString(R.string.flat_body);
                case 2:
                    return getResources().getString(R.string.container);
                case 3:
                    return getResources().getString(R.string.trailer);
            }
            return null;
        }
    }

    /**
     * Category radio handler. A change affects the next material list request and items added
     * afterwards, while items already added keep the category recorded at their Add. Any other
     * view id leaves strType unchanged.
     */
    public void onRadioButtonTypeClicked(View view) {
        switch (view.getId()) {
            case R.id.rbBusiness:
                strType = "Business";
                break;
            case R.id.rbCommercial:
                strType = "Commercial";
                break;
            case R.id.rbHouseHold:
                strType = "Household";
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen. Any other item goes to the default handling.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Asks the directions service for a driving route between the intent coordinates behind a
     * blocking progress dialog. On success distanceKm, the stored distance and the stored time are
     * updated. On failure only a toast appears and distanceKm keeps its value, so a zero still
     * sends the next Next tap back here.
     */
    private void calculateDistance() {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue requestQueue = Requests.queue(context);
        // Origin and destination are "lat,lon" pairs, and the key is taken from the API_KEY string
        // resource.
        String url = Constants.DIRECTIONS_URL + "?origin=" + source_lat + "," + source_lon + "&destination=" + destination_lat + "," + destination_lon + "&sensor=false&mode=%22DRIVING%22&key=" + getString(R.string.API_KEY);

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissed before parsing, so a parse failure still clears the progress
                        // dialog.
                        pDialog.dismiss();

                        Log.e("Disgdfgdgtance", ":" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            Log.e("jsonObject", ":" + jsonObject);
                            // Only the first route and its first leg are used. An empty routes
                            // array or a missing key throws JSONException: the user is told, and
                            // distanceKm and the stored distance and time stay unchanged.
                            JSONArray routes = jsonObject.getJSONArray("routes");
                            Log.e("jsonArrayrotes", ":" + routes);
                            JSONObject route = routes.getJSONObject(0);
                            Log.e("routes123456", ":" + route);
                            JSONArray legs = route.getJSONArray("legs");
                            Log.e("legses411123456", ":" + legs);

                            JSONObject leg = legs.getJSONObject(0);
                            Log.e("steps13edczxc", ":" + leg);
                            JSONObject legDistance = leg.getJSONObject("distance");
                            JSONObject legDuration = leg.getJSONObject("duration");
                            Log.e("distance121qwa", ":" + legDistance);
                            Log.e("duration121qwa", ":" + legDuration);

                            // keep only the number from the distance text
                            String distanceText = legDistance.getString("text");
                            // Removes every character except digits and dots, so "12.5 km" becomes
                            // "12.5" and "1,234 km" becomes "1234". A text in metres, such as
                            // "850 m", is turned into km.
                            String pattern = "[^\\.0123456789]";
                            String distanceNumber = distanceText.replaceAll(pattern, "");
                            // Example: "850 m" keeps "850" and ends with " m", so 850 / 1000 gives
                            // 0.85 km, while "12.5 km" ends otherwise and gives 12.5.
                            distanceKm=Double.parseDouble(distanceNumber) / (distanceText.endsWith(" m") ? 1000 : 1);

                            travelTime = legDuration.getString("text");
                            // Stores both as strings, the distance in Java's default double text
                            // such as "0.85".
                            new PrefManager(context).setDistance(String.valueOf(distanceKm));
                            new PrefManager(context).setExpectedTime(travelTime);

                            Log.i("Distance", "" + distanceKm);
                            Log.i("time", "" + time);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

                Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The same locations also travel in the request body as form fields, besides the
                // URL.
                params.put("source", strPick);
                params.put("destination", strDrop);
                params.put("source_lat", source_lat);
                params.put("source_long", source_lon);
                params.put("dest_lat", destination_lat);
                params.put("dest_long", destination_lon);

                Log.e("Params", ":" + params.toString());
                return params;
            }
        };
        // 3000 ms first timeout and one retry. DEFAULT_BACKOFF_MULT grows the timeout for that
        // retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }

    /**
     * Posts the stored truck id and distanceKm. On success it records the charges and opens the
     * confirmation screen with the booking, truck and item data. It runs only from Next once the
     * distance has arrived, behind a blocking progress dialog.
     */
    public void getCharges() {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue requestQueue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.getNewCharges;

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.i("kjsdbocusdjbcsd,", "" + response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // If "final_charges" is missing, a JSONException is thrown: the
                            // progress dialog is already gone, the user is told and no navigation
                            // happens.
                            tripCharges = jsonObject.getString("final_charges");

                            Log.i("tripCharges,", "" + tripCharges);

                            // The charges pass through PrefManager and are read back, so
                            // newTripCharges holds the stored text, and the same value stays
                            // available to other readers of PrefManager.
                            new PrefManager(context).setTripCharges(tripCharges);
                            newTripCharges = new PrefManager(context).getTripCharges();

                            Log.i("dsgsdgvgsdfvdsvd,", "" + new PrefManager(context).getTripCharges());
                            // Disables Next before navigating, so a second tap cannot request
                            // charges and open the confirmation screen again; onResume enables it.
                            btnNext.setEnabled(false);

                            Intent intent = new Intent(context, ConfirmYourBookingActivity.class);

                            intent.putExtra("type", strParcelType);
                            intent.putExtra("pick", strPick);
                            intent.putExtra("drop", strDrop);
                            // Date and time come from the fields the user picked, not from the
                            // date and time extras this screen received.
                            intent.putExtra("date", edtDate.getText().toString().trim());
                            intent.putExtra("time", edtTime.getText().toString().trim());
                            intent.putExtra("source_lat", source_lat);
                            intent.putExtra("source_lon", source_lon);
                            intent.putExtra("destination_lat", destination_lat);
                            intent.putExtra("destination_lon", destination_lon);


                            // Two vehicle extras go out: "vechicle_id" from PrefManager and
                            // "vehicle_id" from the last tab callback. They come from different
                            // sources and can differ.
                            intent.putExtra("vechicle_id", new PrefManager(context).getVechicleId());
                            intent.putExtra("main_type", main_type1);
                            intent.putExtra("sub_type", sub_type1);
                            intent.putExtra("newTripCharges", newTripCharges);
                            Log.i("getVechicleId", "" + new PrefManager(context).getVechicleId());
                            Log.i("mtectuctuuasa", "" + sub_type1);
                            Log.i("newTripCharges", "" + newTripCharges);
                            Log.i("iusgbfialsufvcb", DTU.getddmmyyDate(edtDate.getText().toString().trim()) + " " + time);
                            Log.i("123timeeeee", "" + time);
                            Log.i("dateee12", "" + edtDate.getText().toString().trim());

                            // join the item lists into comma separated strings, from empty on each Next
                            id = name = items = weight = length = breadth = height = measurement = category = "";
                            // Each entry gets a trailing comma. Example: ids "4" and "9" become
                            // "4,9,", and names "Sand" and "Steel" become "Sand,Steel,". With no
                            // items each string would stay "", but Validate requires at least one.
                            for (int i = 0; i < arrayitemId.size(); i++) {
                                id = id + arrayitemId.get(i) + ",";
                            }

                            for (int i = 0; i < arrayitemName.size(); i++) {
                                name = name + arrayitemName.get(i) + ",";
                            }

                            for (int i = 0; i < arrayNoofItems.size(); i++) {
                                items = items + arrayNoofItems.get(i) + ",";
                            }


                            for (int i = 0; i < arrayTotalweight.size(); i++) {

                                weight = weight + arrayTotalweight.get(i) + ",";

                            }

                            for (int i = 0; i < arrayLength.size(); i++) {

                                length = length + arrayLength.get(i) + ",";

                            }

                            for (int i = 0; i < arrayBreadth.size(); i++) {

                                breadth = breadth + arrayBreadth.get(i) + ",";

                            }

                            for (int i = 0; i < arrayHeight.size(); i++) {

                                height = height + arrayHeight.get(i) + ",";

                            }

                            for (int i = 0; i < arrayMeasurementUnit.size(); i++) {

                                measurement = measurement + arrayMeasurementUnit.get(i) + ",";

                            }

                            for (int i = 0; i < arrayCategory.size(); i++) {

                                category = category + arrayCategory.get(i) + ",";

                            }

                            intent.putExtra("item_id", id);
                            intent.putExtra("name", name);
                            intent.putExtra("items", items);
                            intent.putExtra("weight", weight);

                            intent.putExtra("length", length);
                            intent.putExtra("breadth", breadth);
                            intent.putExtra("height", height);
                            intent.putExtra("measurement", measurement);
                            intent.putExtra("category", category);

                            // When neither way button is checked, no trip_type extra is added.
                            if (rbtnOneWay.isChecked()) {
                                intent.putExtra("trip_type", "One Way");
                                Log.e("TYPE", "onClick:one way");
                            }
                            if (rbtnRoundTrip.isChecked()) {
                                intent.putExtra("trip_type", "Round Trip");
                                Log.e("TYPE", "onClick:round way");
                            }


                            // An ArrayList goes through putExtra's Serializable overload, so the
                            // receiving screen reads these lists as Serializable extras.
                            intent.putExtra("arrayItemName", arrayitemName); //pass list of added items in next activity
                            intent.putExtra("arrayNOofItems", arrayNoofItems); //pass list of added items in next activity
                            intent.putExtra("arrayTotalweight", arrayTotalweight); //pass list of added items in next activity
                            Log.e("ArrayPass", "getIntentData: " + arrayitemName + "," + arrayNoofItems + "," + arrayTotalweight);

                            intent.putExtra("vehicle_id", VehicleId);
                            intent.putExtra("make", vehMake);
                            intent.putExtra("model", vehModel);


                            // This activity stays on the stack, so returning from the confirmation
                            // screen runs onResume and re-enables Next.
                            startActivity(intent);


                            Log.e("COMMASEP", "onClick:" + id + name + items + weight + length + breadth + height + measurement + category);


                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();

                Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The truck id comes from PrefManager, not from VehicleId. Next asks the charges
                // only once the distance has arrived.
                params.put("truck_id", "" + new PrefManager(context).getVechicleId());
                // The double is written in Java's default text, for example 12.5 gives "12.5" and
                // 0.85 gives "0.85".
                params.put("distance", "" + distanceKm);

                Log.e("Params", ":" + params.toString());
                return params;
            }
        };
        // Same timeout and retry policy as the distance request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Add the request to the RequestQueue.
        requestQueue.add(stringRequest);

    }

    /**
     * Parses the date field as dd-MM-yyyy, giving midnight of that day, and sets the flag when the
     * current moment is later. Any moment of the chosen day is after its midnight, so today is
     * flagged along with past days, and only a later day clears the flag.
     */
    public void dateCompare() {

        SimpleDateFormat sdfs = new SimpleDateFormat("dd-MM-yyyy");
        Date firstDate = null;
        String first_Date = edtDate.getText().toString().trim();
        try {
            firstDate = sdfs.parse(first_Date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();
        if (currentDate.after(firstDate)) {
            your_date_is_outdated = true;
        } else {
            your_date_is_outdated = false;
        }
    }

    public void convertto24() throws Exception {
        String str = edtDate.getText().toString().trim();
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        SimpleDateFormat parseFormat = new SimpleDateFormat("hh:mm a");
        // Parses the date field's text with "hh:mm a". A text that does not match throws
        // ParseException out of this method before anything is shown or stored.
        Date date = parseFormat.parse(str);
        Toast.makeText(context, parseFormat.format(date) + " = " + displayFormat.format(date), Toast.LENGTH_SHORT).show();
        // The stored text has the form "03:05 PM = 15:05": the 12-hour form, an equals sign, then
        // the 24-hour form.
        convert2STR = parseFormat.format(date) + " = " + displayFormat.format(date);
    }

    /**
     * Parses convert2STR and the current time with "HH:mm", so both become clock times on the same
     * base day and only hours and minutes count. "end time greater" is shown when now is later
     * than the parsed time. Otherwise, including when they are equal, "end time less" is shown.
     */
    public void compareTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        Date date2 = null;

        try {
            date1 = sdf.parse(convert2STR);
            date2 = sdf.parse(sdf.format(new Date()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        boolean after = date2.after(date1);
        if (after) {
            System.out.println("timeeee end ");
            Toast.makeText(context, "end time greater", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "end time less", Toast.LENGTH_SHORT).show();
        }
    }

}
