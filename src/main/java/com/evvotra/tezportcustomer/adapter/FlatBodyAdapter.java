/*
 * Lists JSON vehicle entries as rows with main type, sub type and a rupee-prefixed charge, lets
 * the user pick exactly one row through its radio button, and shows a make/model/company dialog
 * for a tapped row. Binding fills a row from the object at its index and keeps that row's make,
 * model and fleet company in final locals. A tap on the arrow or the row writes them into the
 * adapter-wide fields that vehicleDetailDialog reads. A tap on the parent layout records the
 * position in lastCheckedPosition and rebinds all rows so the radio buttons match it.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class FlatBodyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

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
     * Starts at -1, a position no row has, so nothing is selected until the first tap.
     */
    private int lastCheckedPosition = -1;

    TextView tvMakeName, tvModelName, tvCompanyName;
    /**
     * These fields are shared across rows. Binding overwrites them for each row, and the dialog
     * reads whatever they hold when it is called.
     */
    String vehMake = "", vehModel = "", companyName = "";

    /**
     * Row data and row count both come from this array. A bind reads the object at the given
     * index.
     */
    JSONArray array;

    public FlatBodyAdapter(Context context, JSONArray arr) {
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
                // If any key read in this block is absent, JSONException jumps to the catch. The
                // remaining text and the click listeners are then not set for this bind.
                view.vehicleId = array.getJSONObject(position).getString("id");
                view.tvName.setText(array.getJSONObject(position).getString("main_type"));
                view.tvDescription.setText(array.getJSONObject(position).getString("sub_type"));
                // The charge text is the rupee resource with the "charges" string appended
                // unchanged. A value of 800 displays as that resource text followed by 800.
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
                        // Other binds may have overwritten the shared fields since this row was
                        // bound. Copying this row's captured values back first keeps the dialog
                        // tied to the tapped row.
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

    public void setOnLoadMoreListener(FlatBodyAdapter.OnLoadMoreListener onLoadMoreListener) {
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

            // This runs when a holder is created, so it logs the stored selection at that moment,
            // not for any bound position.
            Log.i("lastCheckedPosition", ""+lastCheckedPosition);

            lyt_parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, which stays correct for recycled holders.
                    // Rebinding every row unchecks the previous choice and checks this one.
                    lastCheckedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });

        }
    }

    public void vehicleDetailDialog(){
        // A new dialog view is inflated per call and filled from the three shared fields. They
        // must already hold the chosen row's values.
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
        // The dialog ignores back press and outside taps and is closed by its buttons. OK has an
        // empty handler but still dismisses, as AlertDialog buttons do by default.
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
