/*
 * Shows a list of notifications from a JSON array, one row per element, with the element's title,
 * body and curr_time in three text views. onBindViewHolder reads the element at the row's position
 * with optString, and the row count is the array's length. A listener can be registered through
 * setOnItemClickListener. A scroll listener added on attach clears on_attach at the first scroll
 * state change.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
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

public class NotificationDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String flagg;
    private OnItemClickListener mOnItemClickListener;

    private int animation_type = 0;
    private int lastPosition = -1;
    private boolean on_attach = true;
    private Context ctx;
    JSONArray array;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Callback type for row taps, receiving the tapped view and its position; the adapter keeps
     * one instance, replaced by each setOnItemClickListener call.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public NotificationDataAdapter(Context context, JSONArray array) {
        this.ctx = context;
        this.array = array;
    }

    public class OriginalViewHolder extends RecyclerView.ViewHolder {
        public TextView name, description, tvDate;
        public View lyt_parent, view;
        public TextView tvNotification, tvTitle;
        LinearLayout inner_notification;
        public LinearLayout lv;


        /**
         * Looks up name, description, inner_notification and tvDate; the bind writes only name,
         * description and tvDate.
         */
        public OriginalViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.name);
            description = v.findViewById(R.id.description);
            inner_notification=v.findViewById(R.id.inner_notification);
            tvDate = v.findViewById(R.id.tvDate);

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_notifications_activity,
                parent, false);
        return new OriginalViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // onCreateViewHolder always returns OriginalViewHolder and there is one view type, so this
        // check always passes.
        if (holder instanceof OriginalViewHolder) {
            final OriginalViewHolder view = (OriginalViewHolder) holder;

            try {
                // getJSONObject throws when the element is not a JSON object; the empty catch then
                // skips all three setText calls, so a reused row keeps its earlier text.
                Log.i("hcbckzxuch",""+array.getJSONObject(position));
                // Fields are set in order. A missing key shows as empty text, not the recycled
                // row's.
                view.name.setText(array.getJSONObject(position).optString("title"));
                view.description.setText(array.getJSONObject(position).optString("body"));
                // curr_time is displayed unchanged, not parsed or reformatted.
                String date = array.getJSONObject(position).optString("curr_time");
                Log.i("xscxzzzzzzzzzzz",""+date);
                view.tvDate.setText(date);


            } catch (JSONException e) {
            }


        }
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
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
        // Row count is the array length, so each bound position indexes an existing element.
        return array.length();
    }

}
