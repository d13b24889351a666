/*
 * Lists booking requests from a JSON array and adapts each row's controls to the booking's state.
 * onBindViewHolder copies the element's fields into the row and rewrites its "yyyy-MM-dd HH:mm:ss"
 * date as a day-first date with a 12-hour time. It then shows or hides Pay and Cancel by the
 * status string and payment flag. Pay saves the request id and final charges through PrefManager
 * and opens PaymentOptionsActivity, and a row tap opens BookingDetailsActivity with the element's
 * JSON. Cancel stores the request id in the shared req_id field, then cancelRequest posts it and,
 * on a "success" message, restarts the hosting activity.
 */
package com.evvotra.tezportcustomer.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.BookingDetailsActivity;
import com.evvotra.tezportcustomer.activity.PaymentOptionsActivity;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBookingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These fields are shared by all rows and overwritten on every bind, so between binds they
     * hold the values of whichever row was bound last.
     */
    String final_charges;
    /**
     * req_id is written by a Cancel tap and read in cancelRequest's getParams; status_id and
     * is_paymentcompleted are read within the same bind that sets them.
     */
    String status_id, req_id, is_paymentcompleted;
    String vehicle_lat, vehicle_long;
    boolean isItemClicked = false;
    private int lastPosition = -1;
    private boolean on_attach = true;
    /**
     * Besides starting activities and showing toasts and dialogs, ctx is cast to Activity when a
     * cancellation succeeds, so that path needs the adapter to be built with an Activity.
     */
    private Context ctx;
    JSONArray array;


    public MyBookingsAdapter(Context context, JSONArray array) {
        this.ctx = context;
        this.array = array;
    }

    /**
     * The Cancel listener is attached once per holder, here, and finds its row through
     * getAdapterPosition at tap time rather than through a bound position.
     */
    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDateTime, tvStatus, tvVehicleModel, tvCrnNo, tvSource, tvDestination, tvExceptedTime, btnCanacel,
                tvVehicleLength;
        public CircleImageView ivVehImage, ivDriverImage;
        public LinearLayout lyt_parent;
        Button btnPay;

        public OriginalViewHolder(View v) {
            super(v);
            tvDateTime = v.findViewById(R.id.tvDateTime);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvVehicleModel = v.findViewById(R.id.tvVehicleModel);
            tvCrnNo = v.findViewById(R.id.tvCrnNo);
            tvSource = v.findViewById(R.id.tvSource);
            tvDestination = v.findViewById(R.id.tvDestination);
            tvExceptedTime = v.findViewById(R.id.tvExceptedTime);
            ivDriverImage = v.findViewById(R.id.ivDriverImage);
            lyt_parent = v.findViewById(R.id.lyt_parent);
            btnPay = v.findViewById(R.id.btnPay);
            btnCanacel = v.findViewById(R.id.btnCanacel);
            tvVehicleLength = v.findViewById(R.id.tvVehicleLength);



            // req_id has to be set before cancelRequest runs, because getParams sends the field
            // rather than the position argument. If the lookup throws, the tap does nothing, so an
            // earlier req_id is never sent. Without a connection the tap does nothing either.
            btnCanacel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // For a holder that is not bound, getAdapterPosition returns -1
                        // (NO_POSITION), getJSONObject(-1) throws, and the return ends the tap.
                        req_id = array.getJSONObject(getAdapterPosition()).getString("request_id");
                        Log.i("req_id3453532", "" + req_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (VU.isConnectingToInternet(ctx)) {
                        cancelRequest(getAdapterPosition());
                    }
                }
            });

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_bookings,
                parent, false);
        // getItemViewType is not overridden, so every row gets this holder type and the instanceof
        // check in onBindViewHolder always passes.
        return new MyBookingsAdapter.OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.e("onBindViewHolder", "onBindViewHolder : " + position);
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;

            // One try covers the whole bind. The first missing key among date, status_name,
            // main_type, sub_type, request_id, source, destination, travel_time, status,
            // is_paymentcompleted, final_charges, vehicle_lat and vehicle_long stops it. Later
            // fields and listeners then keep what the view held before.
            try {
                Log.e("array", ":" + position + "   " + array.getJSONObject(position).toString());

                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
                String date = array.getJSONObject(position).getString("date");
                Date parsedDate = null;
                try {
                    parsedDate = inputFormat.parse(date);
                    String outputDateStr = outputFormat.format(parsedDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                String dateeFormat = array.getJSONObject(position).getString("date");

                Log.e("dateeFormat", ":" + dateeFormat);


                view.tvStatus.setText(array.getJSONObject(position).getString("status_name"));
                view.tvVehicleModel.setText(array.getJSONObject(position).getString("main_type"));
                view.tvVehicleLength.setText(array.getJSONObject(position).getString("sub_type"));
                view.tvCrnNo.setText("Request ID :  " + array.getJSONObject(position).getString("request_id"));
                view.tvSource.setText("" + array.getJSONObject(position).getString("source"));
                view.tvDestination.setText("" + array.getJSONObject(position).getString("destination"));
                view.tvExceptedTime.setText("" + array.getJSONObject(position).getString("travel_time"));

                // Held in fields and used below to choose the button visibility for this row.
                status_id = array.getJSONObject(position).getString("status");
                is_paymentcompleted = array.getJSONObject(position).getString("is_paymentcompleted");
                final_charges = array.getJSONObject(position).getString("final_charges");

                vehicle_lat = array.getJSONObject(position).getString("vehicle_lat");
                vehicle_long = array.getJSONObject(position).getString("vehicle_long");

                Log.i("ew33wsezeszsdx", "" + vehicle_long);
                Log.i("ew33wsezeszsdx", "" + vehicle_lat);


                // The full value is expected as "yyyy-MM-dd HH:mm:ss"; parse reads from the start
                // and ignores trailing text, while a date-only value throws and reaches the catch
                // below.
                SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateTime = null;
                try {
                    dateTime = dateTimeFormat.parse(dateeFormat);

                    // The output holds exactly one space, so the first token is the date and the
                    // second the "HH:mm" time; the seconds are dropped here.
                    SimpleDateFormat outputDateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    String outputDateTime = outputDateTimeFormat.format(dateTime);

                    Log.e("INDIAN", "onDateSelected:" + outputDateTime);
                    StringTokenizer dateTimeTokens = new StringTokenizer(outputDateTime, " ");

                    String datePart = dateTimeTokens.nextToken();
                    String timePart = dateTimeTokens.nextToken();
                    Log.e("wakingtime", "onDateSelected:" + datePart);

                    Log.e("wakingtime", "onDateSelected:" + timePart);

                    StringTokenizer timeTokens = new StringTokenizer(timePart, ":");
                    String hourText = timeTokens.nextToken();
                    String minuteText = timeTokens.nextToken();


                    int hour = Integer.parseInt(hourText);
                    int min = Integer.parseInt(minuteText);

                    Log.i("hour", "" + hour);
                    Log.i("minute", "" + hour);

                    // 12-hour clock; AM/PM follows the original 24-hour value
                    int hour12 = hour % 12;

                    // Example: "14:05" gives hour 14, hour12 2 and "02:05 PM"; "00:30" gives
                    // hour12 0, which prints as 12, so "12:30 AM".
                    String time = String.format("%02d:%02d %s", hour12 == 0 ? 12 : hour12,
                            min, hour < 12 ? "AM" : "PM");

                    view.tvDateTime.setText(datePart + ", " + time);

                    Log.e("tvDateTime", "onDateSelected:" + time);
                } catch (ParseException e) {
                    // A date in another form is shown as it came.
                    e.printStackTrace();
                    view.tvDateTime.setText(dateeFormat);
                }

                Log.i("srty7ererswesx", "" + status_id);
                // Examples: status "9" with "Y" stops at the first branch; status "5" with "y"
                // stops at the second; "3" with "n" matches the third; "3" with an empty flag
                // falls to the last.
                Log.i("is_paymentcompleted", "" + is_paymentcompleted);


                // Status values are compared as exact strings, and the payment flag ignores case.
                // Pay shows only for status "3" with flag "N"; every other row hides it.
                if (status_id.equals("4") || status_id.equals("6") || status_id.equals("7") ||
                        (status_id.equals("9") && is_paymentcompleted.equalsIgnoreCase("Y"))) {
                    view.btnPay.setVisibility(View.GONE);
                } else if(is_paymentcompleted.equalsIgnoreCase("Y")){
                    view.btnPay.setVisibility(View.GONE);
                }else if (status_id.equals("3") && is_paymentcompleted.equalsIgnoreCase("N")){
                    view.btnPay.setVisibility(View.VISIBLE);
                } else {
                    view.btnPay.setVisibility(View.GONE);
                }

                Log.i("status_id134444", "" + status_id);

                // Statuses 8, 9 and 6 hide Cancel, and 1 to 5 and 7 show it; any other value
                // leaves the visibility the view had before this bind.
                if (status_id.equals("8") || status_id.equals("9") || status_id.equals("6")) {
                    view.btnCanacel.setVisibility(View.GONE);
                } else if (status_id.equals("1") || status_id.equals("2") || status_id.equals("3") ||
                        status_id.equals("4") || status_id.equals("5") || status_id.equals("7")) {
                    view.btnCanacel.setVisibility(View.VISIBLE);
                }

                // The Pay and row listeners read the element at the position this bind received,
                // which is the row's index at bind time.
                view.btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent a = new Intent(ctx, PaymentOptionsActivity.class);
                        try {
                            // Both reads happen before either value is stored, so a failed read
                            // stores neither, and PaymentOptionsActivity still opens.
                            String final_charges = array.getJSONObject(position).getString("final_charges");
                            new PrefManager(ctx).setReqId(array.getJSONObject(position).getString("request_id"));
                            new PrefManager(ctx).setfinalcharges(final_charges);

                            Log.i("ew33wsezeszsdx", "" + new PrefManager(ctx).getReqId());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ctx.startActivity(a);
                    }
                });
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(ctx, BookingDetailsActivity.class);
                        try {
                            // If the element cannot be read, BookingDetailsActivity still starts,
                            // without the "data" extra.
                            i.putExtra("data", array.getJSONObject(position).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ctx.startActivity(i);

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new scroll listener is added on each attach; it clears on_attach at the first scroll
        // state change.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // Row count is the array length, so each bound position exists in the array.
        return array.length();
    }


    /**
     * Shows a non-cancelable progress dialog, then queues a POST; both the success and the error
     * callback dismiss it, so the dialog stays up until Volley answers.
     */
    private void cancelRequest(final int position) {

        final ProgressDialog pDialog = new ProgressDialog(ctx);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue queue = Requests.queue(ctx);
        String url = Constants.MAIN_URL + Constants.cancelRequestBydealer;
        Log.e("AllProducts", " ....." + url);
        Log.e("123fdvcxdgbdfd", " ....." + req_id);
        StringRequest sr = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(String response) {
                Log.e("dsfvdsgGGG", " ....." + response);
                pDialog.dismiss();
                try {
                    JSONObject obj = new JSONObject(response);
                    // A response that is not JSON or lacks "message" is only logged; a message
                    // other than success or fail leaves the screen unchanged apart from the closed
                    // dialog.
                    if (obj.getString("message").equalsIgnoreCase("success")) {
                        Toast.makeText(ctx, "Trip Cancelled Successfully", Toast.LENGTH_LONG).show();
                        Log.e("asdasreq_idasa", " ....." + req_id);
                        // Restart the hosting screen without animation to reload the bookings
                        Intent a = ((Activity) ctx).getIntent();
                        // The extra is put on the intent that started the hosting activity, which
                        // is then reused, so the restarted instance receives flag "MyBook".
                        a.putExtra("flag", "MyBook");
                        ((Activity) ctx).overridePendingTransition(0, 0);
                        a.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ((Activity) ctx).finish();
                        ((Activity) ctx).overridePendingTransition(0, 0);
                        ((Activity) ctx).startActivity(a);
                    } else if (obj.getString("message").equalsIgnoreCase("fail")) {
                        Toast.makeText(ctx, "Trip Cancellation Fail", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and error statuses show Volley's error text in a toast.
                Log.e("No Response", error.toString());
                pDialog.dismiss();
                Toast.makeText(ctx, "" + error.toString(),
                        Toast.LENGTH_LONG).show();
            }
        }) {
            // Volley calls getParams when it builds the request body, so req_id is read then, not
            // when cancelRequest is called; userby comes from PrefManager.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("userby", "" + new PrefManager(ctx).getUserById());
                params.put("request_id", "" + req_id);
                Log.e("Params", ":" + params);
                return params;
            }
        };

        // A 3000 ms initial timeout with Volley's default retry count and backoff multiplier; a
        // timed-out POST may be sent again.
        sr.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(sr);
    }


}
