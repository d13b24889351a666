/*
 * Lists support queries from a JSON array in view_query_layout rows, each showing the subject, the
 * date part of created_date and the query text. Binding reads each object by its position. A tap
 * on a row opens QueryDetailsActivity and passes only that object's "id" as the "query_id" extra.
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.QueryDetailsActivity;
import com.evvotra.tezportcustomer.util.DTU;

import org.json.JSONArray;
import org.json.JSONException;

public class ViewQueryAdapter extends RecyclerView.Adapter<ViewQueryAdapter.MyViewHolder> {

    private Context context;
    private JSONArray jsonArray;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView txtSubject, txtDate, txtQuery;

        public MyViewHolder(View view) {
            super(view);

            txtSubject = view.findViewById(R.id.ViewQueryAdapterTxtSubject);
            txtDate = view.findViewById(R.id.ViewQueryAdapterTxtDate);
            txtQuery = view.findViewById(R.id.ViewQueryAdapterTxtQuery);
        }
    }

    public ViewQueryAdapter(Context context ,JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewQueryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_query_layout, parent, false);

        return new ViewQueryAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        try {

            // getString throws when a key is missing, and the catch then leaves the rest of the
            // row unset; the fields are filled in order: subject, date, description.
            holder.txtSubject.setText("Subject :  "+jsonArray.getJSONObject(position).getString("subject"));

            String qdate = jsonArray.getJSONObject(position).getString("created_date");

            // Only the text before the first space is kept, so a value of the form "<date> <time>"
            // passes just "<date>" on; with no space, the whole string is passed.
            String qDateStr[] = qdate.split(" ");

            holder.txtDate.setText(DTU.getddmmyyDate(qDateStr[0]));

            holder.txtQuery.setText("Description  :"+jsonArray.getJSONObject(position).getString("query"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Only the id is sent, so QueryDetailsActivity receives no other field from
                    // this list; a missing id makes getString throw, and no activity starts.
                    Intent i = new Intent(context , QueryDetailsActivity.class);
                    i.putExtra("query_id",jsonArray.getJSONObject(position).getString("id"));
                    context.startActivity(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }
}
