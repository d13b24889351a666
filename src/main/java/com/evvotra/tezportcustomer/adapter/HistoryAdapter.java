/*
 * Lists booking history from a JSON array, one row per object, showing status, type, sub type,
 * request id, source, destination and a reformatted booking time. Binding also copies the row's
 * status, payment flag, final charges and vehicle coordinates into adapter fields, where they are
 * only logged. Tapping a row starts BookingDetailsActivity with that row's whole JSON object as a
 * string extra named "data". When attached, the adapter adds a scroll listener that sets on_attach
 * to false on the first scroll-state change.
 */
package com.evvotra.tezportcustomer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.BookingDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View caption, Integer position, int view_id);
    }
    private Context ctx;
    private int lastPosition = -1;
    /**
     * True from construction until the attached list first changes scroll state, and false from
     * then on.
     */
    private boolean on_attach = true;
    /**
     * Each bind overwrites these fields, so they hold the values of whichever row was bound last,
     * not of a particular row.
     */
    String status_id, is_paymentcompleted, final_charges, vehicle_lat, vehicle_long, req_id;
    JSONArray array;
    public HistoryAdapter(Context context, JSONArray arr) {
        this.ctx = context;
        this.array = arr;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history_booking, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Log.e("onBindViewHolder", "onBindViewHolder : " + position);
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder vItem = (OriginalViewHolder) holder;
            try {
                Log.e("stricyugcsssdarray", ":" + position + "   " + array.getJSONObject(position).toString());
                // A missing key in any of these reads throws JSONException. The outer catch logs
                // it, and the row keeps whatever the holder showed before, with no new click
                // listener.
                vItem.tvStatus.setText(array.getJSONObject(position).getString("status_name"));
                vItem.tvVehicleModel.setText(array.getJSONObject(position).getString("main_type"));
                vItem.tvTruckLength.setText(array.getJSONObject(position).getString("sub_type"));
                // The request id is shown after a fixed "Req. ID : " label.
                vItem.tvCrnNo.setText("Req. ID : " + array.getJSONObject(position).getString("request_id"));
                vItem.tvSource.setText(""+array.getJSONObject(position).getString("source"));
                vItem.tvDestination.setText(""+array.getJSONObject(position).getString("destination"));
                status_id = array.getJSONObject(position).getString("status");
                is_paymentcompleted = array.getJSONObject(position).getString("is_paymentcompleted");
                final_charges = array.getJSONObject(position).getString("final_charges");
                vehicle_lat = array.getJSONObject(position).getString("vehicle_lat");
                vehicle_long = array.getJSONObject(position).getString("vehicle_long");

                Log.i("ew33wsezeszsdx", ""+vehicle_long);
                Log.i("ew33wsezeszsdx", ""+vehicle_lat);

                String bookingDate = array.getJSONObject(position).getString("date");
                // The stored date is read as 24-hour "yyyy-MM-dd HH:mm:ss" and re-printed as
                // "dd-MM-yyyy HH:mm". Both formats use the default time zone, so the clock time
                // itself is unchanged.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = null;
                try {
                    d = format.parse(bookingDate);
                    SimpleDateFormat mDateSelect = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    String dateTime = mDateSelect.format(d);
                    Log.e("INDIAN", "onDateSelected:" + dateTime);

                    // split "dd-MM-yyyy HH:mm" into date and time, then into hours and minutes
                    StringTokenizer tokens = new StringTokenizer(dateTime, " ");
                    // The re-printed text always has exactly one space, so the first token is the
                    // date and the second is the time.
                    String date = tokens.nextToken();
                    String time = tokens.nextToken();
                    Log.e("wakingtime", "onDateSelected:" + date);
                    Log.e("wakingtime", "onDateSelected:" + time);
                    StringTokenizer timeTokens = new StringTokenizer(time, ":");
                    String hours = timeTokens.nextToken();
                    String minutes = timeTokens.nextToken();
                    // Both parts are digit pairs produced by the formatter above, so parseInt
                    // cannot fail here.
                    int hour = Integer.parseInt(hours);
                    int minute = Integer.parseInt(minutes);
                    Log.i("hour", ""+hour);
                    Log.i("minute", ""+minute);

                    // Converts 24-hour time to 12-hour time. Hour 0 gives h 0, shown as 12 AM;
                    // hour 12 gives 12 PM; hour 15 with minute 5 gives "03:05 PM".
                    int h = hour % 12;
                    String meridiem = (hour >= 12) ? "PM" : "AM";
                    String timeTemp = String.format("%02d:%02d %s", (h == 0) ? 12 : h, minute, meridiem);

                    vItem.tvDateTime.setText(date + ", " + timeTemp);
                } catch (ParseException e) {
                    // A date in another form is shown as it came.
                    e.printStackTrace();
                    vItem.tvDateTime.setText(bookingDate);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ctx, BookingDetailsActivity.class);
                        try {
                            // The object is looked up again at tap time using the position from
                            // bind time. If the lookup fails, the activity still starts, just
                            // without the "data" extra.
                            intent.putExtra("data", array.getJSONObject(position).toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ctx.startActivity(intent);
                    }
                });

                Log.i("srty7ererswesx", ""+status_id);
                Log.i("is_paymentcompleted", ""+is_paymentcompleted);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // A new listener is added on each attach. on_attach only ever goes from true to false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // The row count is the array length, so every index passed to the bind is valid for the
        // array.
        return array.length();
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDateTime, tvStatus, tvVehicleModel, tvCrnNo, tvSource, tvDestination, tvTruckLength;
        public CircleImageView ivDriverImage, ivVehImage;
        public LinearLayout lyt_parent;
        Button btnPay;

        /**
         * Views are looked up once per holder and reused on every later bind of that holder.
         */
        public OriginalViewHolder(View v) {
            super(v);
            tvDateTime = v.findViewById(R.id.tvDateTime);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvVehicleModel = v.findViewById(R.id.tvVehicleModel);
            tvCrnNo = v.findViewById(R.id.tvCrnNo);
            tvSource = v.findViewById(R.id.tvSource);
            tvDestination = v.findViewById(R.id.tvDestination);
            tvTruckLength = v.findViewById(R.id.tvTruckLength);
            ivDriverImage = v.findViewById(R.id.ivDriverImage);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }
    }

}
