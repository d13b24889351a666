/*
 * Fills a picker list inside a dialog from a JSON array of materials, one row per element, showing
 * each element's item_name. onBindViewHolder reads the row's object and attaches a click listener.
 * The listener rereads item_id and item_name and sends them as extras "id_mat" and "item_name" in
 * a local broadcast with action "custom-message". It then dismisses the dialog given to the
 * constructor. The array and dialog are kept by reference for the adapter's life, and the row
 * count is the array's length.
 */
package com.evvotra.tezportcustomer.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialItemsAdapter extends RecyclerView.Adapter<MaterialItemsAdapter.ViewHolder> {

    Context context;
    Dialog dialog;
    JSONArray jsonArray;

    /**
     * Keeps the caller's array itself, not a copy, so rows show that array's contents at the time
     * they are bound.
     */
    public MaterialItemsAdapter(Context context, JSONArray jsonArray, Dialog dialog) {
        this.jsonArray = jsonArray;
        this.context = context;
        this.dialog = dialog;
        Log.i("dfnlkadbn", "" + jsonArray);


    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.material_item_list_data, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        try {
            // JSONArray.get throws for an index with no value, and getString throws for a missing
            // item_id or item_name; any JSONException skips the rest of the bind, so a reused row
            // keeps its previous text and click listener.
            jsonArray.get(position);

            Log.i("posssssflkiuf", "" + jsonArray.get(position));

            JSONObject jsonObject = jsonArray.getJSONObject(position);

            String itemId = jsonObject.getString("item_id");
            String itemName = jsonObject.getString("item_name");

            Log.i("issueCrack",""+itemName);
            Log.i("issueCrack",""+itemId);
            holder.tvItemName.setText(itemName);


            // The listener captures this bind's jsonObject; rebinding the holder replaces the
            // listener, so a tap reports the element the row now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String itemId = null;
                    String itemName = null;

                    // If either read fails here, the broadcast still goes out with a null extra
                    // for that value, and the dialog still closes.
                    try {
                        itemId = jsonObject.getString("item_id");
                        itemName = jsonObject.getString("item_name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Hand the chosen material to the listening screen and close the picker
                    Intent intent = new Intent("custom-message");
                    intent.putExtra("id_mat", itemId);
                    intent.putExtra("item_name", itemName);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    Log.i("qwertutt",""+itemId);
                    Log.i("qwertutt",""+itemName);
                    dialog.dismiss();
                }
            });

        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Row count equals the array length, so every position passed to onBindViewHolder indexes
        // an existing element.
        return jsonArray.length();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvLength, tvBreadth, tvHeight,
                tvNoOfItems, tvTotal, tvItemUnit, tvDimension, tvItemName;
        public LinearLayout linearLayout;

        public ViewHolder(View v) {
            super(v);

            // Only tvItemName and linearLayout are looked up; onBindViewHolder writes to
            // tvItemName alone.
            tvItemName = v.findViewById(R.id.tvItemName);
            linearLayout = v.findViewById(R.id.ll_linear);

        }
    }
}
