/*
 * Shows each JSON object in the array as a selectable row with its main type, sub type and a
 * rupee-prefixed charge, and opens a details dialog for a tapped row. onBindViewHolder fills a row
 * from the object at its position and captures that row's make, model and fleet company. Tapping
 * the arrow or the row copies those three values back into the shared adapter fields and then
 * calls vehicleDetailDialog, which reads them. Single selection lives in lastCheckedPosition: a
 * tap on the row's parent layout stores the holder's current position and rebinds every row, so
 * only the row at that position shows its radio button checked.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;

import org.json.JSONArray;
import org.json.JSONException;

public class ContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnLoadMoreListener {
        void onLoadMore(int current_page);
    }

    public interface OnItemClickListener {
        void onItemClick(String id);
    }

    private OnLoadMoreListener onLoadMoreListener;
    private OnItemClickListener mOnItemClickListener;
    private Context context;
    private static int lastCheckedPos = 0;
    private static CheckBox lastChecked = null;
    private RadioButton lastCheckedRB = null;
    /**
     * -1 matches no adapter position, so no row starts checked.
     */
    private int lastCheckedPosition = -1;

    TextView tvMakeName, tvModelName, tvCompanyName;
    /**
     * One copy is shared by all rows. Every bind overwrites these fields and vehicleDetailDialog
     * reads them, so they must be set to the tapped row's values just before that call.
     */
    String vehMake = "", vehModel = "", companyName = "";

    /**
     * Each bind reads its row by index from this array, and getItemCount returns its length, so
     * every position the list asks for lies inside it.
     */
    JSONArray array;

    public ContainerAdapter(Context context, JSONArray arr) {
        this.array = arr;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_open_body, parent, false);
        return new OriginalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OriginalViewHolder) {
            OriginalViewHolder view = (OriginalViewHolder) holder;
            try {
                // A missing key here or in the reads below throws JSONException. The catch only
                // logs it, so the rest of the try block is skipped and this bind sets no further
                // text and no click listeners.
                view.vehicleId = array.getJSONObject(position).getString("id");
                view.tvName.setText(array.getJSONObject(position).getString("main_type"));
                view.tvDescription.setText(array.getJSONObject(position).getString("sub_type"));
                // The rupee string resource is joined directly to the raw "charges" value. For
                // example, a charges value of 1500 shows as that resource text followed by 1500.
                view.tvPrice.setText(context.getResources().getString(R.string.rupee) + array.getJSONObject(position).getString("charges") );

                vehMake = array.getJSONObject(position).getString("makeName");
                vehModel = array.getJSONObject(position).getString("modelName");
                companyName = array.getJSONObject(position).getString("FleetCompany");

                // keep this row's details so the dialog shows the tapped vehicle
                final String itemMake = vehMake;
                final String itemModel = vehModel;
                final String itemCompany = companyName;

                //RADIO ITEM CHECK FUNCTIONALITY
                view.rbSelect.setChecked(position == lastCheckedPosition);

                view.ivArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // By the time of a tap, binding other rows may have replaced the shared
                        // fields. Restoring this row's captured values first makes the dialog show
                        // the tapped vehicle and not the one bound last.
                        vehMake = itemMake;
                        vehModel = itemModel;
                        companyName = itemCompany;
                        vehicleDetailDialog();
                    }
                });

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vehMake = itemMake;
                        vehModel = itemModel;
                        companyName = itemCompany;
                        vehicleDetailDialog();
                    }
                });

                } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

    public void setOnLoadMoreListener(ContainerAdapter.OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        String vehicleId = "";
        public ImageView ivVehicleImage, ivArrow;
        TextView tvName, tvDescription;
        TextView tvPrice;
        LinearLayout lyt_parent;
        RadioButton rbSelect;

        public OriginalViewHolder(@NonNull View itemView) {
            super(itemView);
            ivVehicleImage = itemView.findViewById(R.id.ivVehicleImage);
            ivArrow = itemView.findViewById(R.id.ivArrow);
            tvName = itemView.findViewById(R.id.tvName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            rbSelect = itemView.findViewById(R.id.rbSelect);

            // The listener is attached once per holder and reads the position only when tapped, so
            // it stays correct after the holder is recycled to other rows.
            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the holder's position at tap time. A full rebind
                    // clears the radio button on the row that was checked before and checks the
                    // new one.
                    lastCheckedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    public void vehicleDetailDialog(){
        // Each call inflates a fresh dialog layout and fills it from vehMake, vehModel and
        // companyName. The three text-view fields are replaced on every call.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        final View alertView = inflater.inflate(R.layout.dialog_vehicle_details,null);
        tvMakeName = alertView.findViewById(R.id.tvMakeName);
        tvModelName = alertView.findViewById(R.id.tvModelName);
        tvCompanyName = alertView.findViewById(R.id.tvCompanyName);

        tvMakeName.setText(vehMake);
        tvModelName.setText(vehModel);
        tvCompanyName.setText(companyName);

        alertDialog.setTitle("Vehicle Details");
        // Back press and outside touches do not close the dialog, so only the buttons do.
        // AlertDialog buttons dismiss it by default, so the empty OK handler still closes it.
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setView(alertView);
        alertDialog.create().show();
    }

}
