/*
 * Shows the booking's shipping items in rows laid out by add_items, reusing MatListItemsAdapter's
 * ViewHolder for the view lookups; each row is bound from the ShippingItems object at its position
 * in the given list.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.model.ShippingItems;

import java.util.List;

import org.json.JSONArray;

/**
 * The items added on the booking screen, in the add_items row that MatListItemsAdapter fills.
 */
public class ShippingItemsAdapter extends RecyclerView.Adapter<MatListItemsAdapter.ViewHolder> {

    List<ShippingItems> shippingItems;
    Context context;

    public ShippingItemsAdapter(List<ShippingItems> shippingItems, Context context) {
        this.shippingItems = shippingItems;
        this.context = context;
    }

    @NonNull
    @Override
    public MatListItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_items, viewGroup, false);
        // ViewHolder is an inner class of MatListItemsAdapter, so it is created through an
        // instance of that adapter, here one built over an empty JSONArray.
        return new MatListItemsAdapter(new JSONArray(), context).new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MatListItemsAdapter.ViewHolder holder, int i) {
        ShippingItems item = shippingItems.get(i);
        holder.tvMatCategory.setText(item.getCategory());
        holder.tvItemName.setText(item.getName());
        // Values are joined as text: an items value of 3 shows "Total 3 Items".
        holder.tvNoOfItems.setText("Total " + item.getItems() + " Items");
        holder.tvTotal.setText("Weight: " + item.getWeight());
        holder.tvLength.setText("L: " + item.getLength());
        holder.tvBreadth.setText("B: " + item.getBreadth());
        holder.tvHeight.setText("H: " + item.getHeight());
        holder.tvItemUnit.setText("Unit: " + item.getMeasurement());
        // The holder's linearLayout is hidden when the measurement is empty and shown otherwise;
        // getMeasurement must not return null, since isEmpty is called on it.
        holder.linearLayout.setVisibility(item.getMeasurement().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return shippingItems.size();
    }
}
