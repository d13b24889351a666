/*
 * Shows each object of a JSON array of transactions as one row of item_transactions, with company
 * name, request id, formatted date, transaction id and amount. onCreateViewHolder inflates the
 * row, and OriginalViewHolder looks up its views once. onBindViewHolder then fills those views
 * from the object at the row's position and makes a tap open TransactionDetailsActivity with that
 * object's JSON text under the key "data". The row count is the array's length, and binding and
 * every click use the array and context given to the constructor.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.TransactionDetailsActivity;
import com.evvotra.tezportcustomer.util.Tools;

import org.json.JSONArray;
import org.json.JSONException;

public class TransactionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener mOnItemClickListener;
    private int lastPosition = -1;
    private boolean on_attach = true;

    /**
     * Used to read the rupee string and to start TransactionDetailsActivity when a row is tapped.
     */
    private Context ctx;
    JSONArray array;


    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    public class OriginalViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once for each inflated row, so rebinding a recycled row needs no further
         * findViewById calls.
         */
        public TextView tvName, tvDate, tvStatus, tvCRN, tvAmount;
        public View lyt_parent;

        public OriginalViewHolder(View v) {
            super(v);

            tvName = v.findViewById(R.id.tvName);
            tvDate = v.findViewById(R.id.tvDate);
            tvStatus = v.findViewById(R.id.tvStatus);
            tvCRN = v.findViewById(R.id.tvCRN);
            tvAmount = v.findViewById(R.id.tvAmount);
            lyt_parent = v.findViewById(R.id.lyt_parent);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(View view, Integer position, int type);
    }

    public TransactionAdapter(Context ctx, JSONArray array_) {
        this.ctx = ctx;
        this.array = array_;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params and leaves adding the view to RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transactions, parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Log.e("onBindViewHolder", "onBindViewHolder : " + position);


        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder holder1 = (OriginalViewHolder) holder;
            // A missing key shows as empty text, so every field and the click listener are bound
            // to this row.
            try {
                // getJSONObject throws JSONException when the index is outside the array or the
                // element is not an object; the catch below then logs it, and none of the row's
                // views or its click listener are updated.
                Log.e("array", ": " + position + array.getJSONObject(position).toString());

                holder1.tvName.setText(array.getJSONObject(position).optString("company_name"));
                holder1.tvCRN.setText(array.getJSONObject(position).optString("request_id"));
                holder1.tvDate.setText(Tools.changeDateTimeFormat(array.getJSONObject(position).optString("addedon")));
                // tvStatus is given the transaction id, labelled "Txn. ID  :", rather than a
                // status value.
                holder1.tvStatus.setText("Txn. ID  :" + array.getJSONObject(position).optString("txnid"));

                // The amount is shown as the rupee string, a space, then the raw amount text, so
                // "250" appears as the rupee string followed by " 250".
                holder1.tvAmount.setText(ctx.getResources().getString(R.string.rupee)+" "+array.getJSONObject(position).optString("amount"));


                // Set again on every bind and replacing the listener from the row's earlier use,
                // so a tap acts for the position this row was bound to last.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(ctx, TransactionDetailsActivity.class);
                        try {

                            // The object is sent as its JSON text because an Intent extra cannot
                            // hold a JSONObject directly; it is read from the array at tap time,
                            // not at bind time.
                            intent.putExtra( "data", array.getJSONObject(position).toString() );
                            Log.e( "dataArray" ," RESULT "+array.getJSONObject(position).toString() );
                            ctx.startActivity( intent );

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }


    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {

        // A new listener is added each time the adapter is attached to a RecyclerView, and any
        // scroll-state change sets on_attach to false.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                on_attach = false;
                super.onScrollStateChanged(recyclerView1, newState);
            }
        });
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return array.length();
    }

}
