/*
 * Shows one row per JSON object describing a material item: category, name, count, weight, unit
 * and, when a unit is given, length, breadth and height. Each bind reads eight string fields from
 * the object at its index and writes them into labelled text views. A missing key throws
 * JSONException, which is only logged, so the row keeps whatever its recycled views showed before.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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

public class MatListItemsAdapter extends RecyclerView.Adapter<MatListItemsAdapter.ViewHolder> {

    /**
     * The same array supplies both the row count and the data for each row.
     */
    JSONArray jsonArray;
    Context context;

    public MatListItemsAdapter(JSONArray jsonArray, Context context) {
        this.jsonArray = jsonArray;
        this.context = context;

        Log.i("pou9p8tyguib", ""+jsonArray);
        Log.i("pou9p8tyguib", ""+jsonArray.length());

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvItemName, tvNoOfItems, tvTotal, tvDimension, tvLength, tvBreadth, tvHeight, tvItemUnit, tvMatCategory;
        public LinearLayout linearLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvNoOfItems = itemView.findViewById(R.id.tvNoOfItems);
            tvTotal = itemView.findViewById(R.id.tvTotal);
            tvDimension = itemView.findViewById(R.id.tvDimension);
            tvLength = itemView.findViewById(R.id.tvLength);
            tvBreadth = itemView.findViewById(R.id.tvBreadth);
            tvHeight = itemView.findViewById(R.id.tvHeight);
            tvItemUnit = itemView.findViewById(R.id.tvItemUnit);
            tvMatCategory = itemView.findViewById(R.id.tvMatCategory);
            // This layout groups the length, breadth and height views, which the bind shows or
            // hides as one block.
            linearLayout = itemView.findViewById(R.id.lbh_lyt);

        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_items, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {

        try {
            // This read throws JSONException if the index has no value, just as getJSONObject
            // below would.
            jsonArray.get(i);
            Log.i("mahibuidigb", ""+jsonArray.get(i));

            JSONObject json_data = jsonArray.getJSONObject(i);
            Log.i("ye6ytfyuvew", ""+json_data);
            String strNoofItem = json_data.getString("no_of_list_items");
            String strTotalWt = json_data.getString("list_total_weight");
            String strLength = json_data.getString("item_len");
            String strBred = json_data.getString("item_breadth");
            String strHeight = json_data.getString("item_height");
            String strUnit = json_data.getString("ite_unit");
            String strItemName = json_data.getString("item_name");
            String strMatCategory = json_data.getString("material_Category");

            holder.tvMatCategory.setText(strMatCategory);
            holder.tvItemName.setText(strItemName);
            // Each value gets a fixed label. For example, no_of_list_items "3" shows as "Total 3
            // Items", and list_total_weight "40" shows as "Weight: 40".
            holder.tvNoOfItems.setText("Total "+strNoofItem+" Items");
            holder.tvTotal.setText("Weight: " + strTotalWt);
            holder.tvLength.setText("L: "+strLength);
            holder.tvBreadth.setText("B: "+strBred);
            holder.tvHeight.setText("H: "+strHeight);
            holder.tvItemUnit.setText("Unit: " + strUnit);

            // An empty unit hides the length/breadth/height block; any other shows it.
            if(strUnit.equals("") || strUnit.isEmpty()){
                // Visibility is set in both branches because a recycled holder may carry the other
                // state from its previous row.
                holder.linearLayout.setVisibility(View.GONE);
            } else {
                holder.linearLayout.setVisibility(View.VISIBLE);
            }

            Log.i("strNoofItem", ""+strNoofItem);
            Log.i("strTotalWt", ""+strTotalWt);
            Log.i("tvLength", ""+strLength);
            Log.i("strBred", ""+strBred);
            Log.i("strHeight", ""+strHeight);
            Log.i("strBred", ""+strBred);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row per array element, including elements that fail to parse when bound.
        return jsonArray.length();
    }
}
