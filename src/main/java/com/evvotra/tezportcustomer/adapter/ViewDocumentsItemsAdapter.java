/*
 * Shows the document images of one document type, one card for each object in a JSON array, and
 * loads each image URL with Glide. The doc_type given to the constructor decides which key of each
 * object holds the URL: "eWayBill" reads bill_images, "inVoice" reads invoice_images and "pod"
 * reads pod_image, compared without regard to case. Tapping a card stores doc_type through
 * PrefManager and then opens FullScreenImageActivity with the card's object as JSON text under
 * "data".
 */
package com.evvotra.tezportcustomer.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.FullScreenImageActivity;
import com.evvotra.tezportcustomer.util.PrefManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewDocumentsItemsAdapter extends RecyclerView.Adapter<ViewDocumentsItemsAdapter.ViewHolder> {

    JSONArray jsonArray;
    /**
     * Must not be null, because onBindViewHolder calls equalsIgnoreCase on it for every row.
     */
    String doc_type;
    Context context;


    public ViewDocumentsItemsAdapter(Context context, JSONArray data,String doc_type) {
        this.jsonArray = data;
        this.context = context;
        this.doc_type = doc_type;
        Log.i("dfnlkadbn",""+data);
        Log.i("doc_type",""+doc_type);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the card takes the parent's layout params but RecyclerView
        // adds it itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_data_doc_images, parent, false);

        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        try {

            // get throws JSONException for an index outside the array, so in that case the whole
            // image step is skipped.
            jsonArray.get(position);
            Log.i("posssssflkiuf",""+jsonArray.get(position));

            // getJSONObject throws if the element is not an object, and getString below throws if
            // the chosen key is missing; either way the catch skips the load, but the click
            // listener is still set.
            JSONObject jobj = jsonArray.getJSONObject(position);

            // A doc_type that matches none of the three names starts no load, so nothing is put
            // into doc_img for that row.
            if(doc_type.equalsIgnoreCase("eWayBill")){
                // pbgd is shown while the image loads and in place of a failed load;
                // DiskCacheStrategy.ALL keeps both the downloaded source and the cropped result on
                // disk, so a later bind can load from disk without the network.
                Glide.with(context)
                .load(jobj.getString("bill_images"))
                        .placeholder(R.drawable.pbgd)
                        .error(R.drawable.pbgd)
                .centerCrop()
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .animate(R.anim.fade_in)
                .into(holder.doc_img);
            }
            else if(doc_type.equalsIgnoreCase("inVoice")){

                Glide.with(context)
                        .load(jobj.getString("invoice_images"))
                        .placeholder(R.drawable.pbgd)
                        .error(R.drawable.pbgd)
                        .centerCrop()
                        .diskCacheStrategy( DiskCacheStrategy.ALL )
                        .animate(R.anim.fade_in)
                        .into(holder.doc_img);
            }
            else if(doc_type.equalsIgnoreCase("pod")){

                Glide.with(context)
                        .load(jobj.getString("pod_image"))
                        .placeholder(R.drawable.pbgd)
                        .error(R.drawable.pbgd)
                        .centerCrop()
                        .diskCacheStrategy( DiskCacheStrategy.ALL )
                        .animate(R.anim.fade_in)
                        .into(holder.doc_img);
            }



        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Placed outside the try, so the card is still tappable when the image step failed.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is stored before the activity is started, so it is in place when
                // FullScreenImageActivity opens; the log reads it back through a second
                // PrefManager.
                new PrefManager(context).setFullScreenDoctype(doc_type);
                Log.i("setFullScreenDoctype",""+new PrefManager(context).getFullScreenDoctype());

                Intent intent = new Intent(context, FullScreenImageActivity.class);
                try {
                    // The object is read again at tap time; if the element at this index is not an
                    // object, the catch stops the activity from starting.
                    intent.putExtra( "data", jsonArray.getJSONObject(position).toString() );
                    Log.e( "dataArray" ," RESULT "+jsonArray.getJSONObject(position).toString() );
                    context.startActivity( intent );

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

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView doc_img;
        public CardView cardView;

        public ViewHolder(View view) {
            super(view);

            doc_img = view.findViewById(R.id.doc_img);
            cardView = view.findViewById(R.id.card_view);

        }
    }

}
