/*
 * Lists vehicles of one type from the server and forwards the tapped one to the host activity.
 * onCreateView calls initializeUI, which prepares the RecyclerView and, when VU reports a
 * connection, trailerData posts type "2" to the vehicle-per-type endpoint while a non-cancelable
 * progress dialog blocks the screen. setListAdapter turns the reply into a JSONArray used both by
 * FlatBodyAdapter for display and by the click handler for lookup. Each tap saves the row id in
 * PrefManager and calls passData, which reaches the host through the OnDataPassTrailer reference
 * set in onAttach.
 */
package com.evvotra.tezportcustomer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.adapter.FlatBodyAdapter;
import com.evvotra.tezportcustomer.helper.RecyclerViewClickListener;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class TrailerFragment extends Fragment implements FlatBodyAdapter.OnItemClickListener {

    Context context;
    private RecyclerView recyclerView;
    private FlatBodyAdapter trailerAdapter;

    /**
     * Replaced with the tapped row's "id"; the vehMake, vehModel and newmodelId-style fields below
     * are never rewritten in this class and go out as empty strings.
     */
    String id="";
    String vehMake="";
    String vehModel="";
    String newmodelId = "";
    String newmake_id = "";
    String newvehicle_type = "";
    String main_type = "";
    String sub_type = "";

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer,
                             Bundle SavedInstanceState) {

        // Valid here because onAttach has already run; used for the adapter, dialog, toasts and
        // queue.
        context = getActivity();
        View view = mInflater.inflate(R.layout.fragment_trailer, mContainer,
                false);

        initializeUI(view);

        return  view;
    }

    public void initializeUI(View view) {

        recyclerView = view.findViewById(R.id.RecylerviewTrailer);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // No connection means no request and an empty list, without any message.
        if(VU.isConnectingToInternet(context))
        {
          trailerData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void setListAdapter(String response)
    {
        try {
            // Malformed JSON throws here and lands in the catch below, which prints the error and
            // shows "No data found".
            final JSONArray array = new JSONArray(response);

            // A reply of "[]" reaches the else branch and gets the same toast.
            if (array != null && array.length() > 0) {

                trailerAdapter = new FlatBodyAdapter(context,array);
                recyclerView.setAdapter(trailerAdapter);
                // The handler indexes the same array the adapter displays, so the tapped position
                // maps directly to its JSON row.
                recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.ClickListener() {


                    @Override
                    public void onClick(View view, int position) {

                        try {
                            Log.e("RecyclerID", ":" + array.getJSONObject(position).getString("id"));
                            // Each getString throws if the row lacks that key; the catch then
                            // skips the preference write and passData. For position 0, id,
                            // sub_type and main_type all come from array.getJSONObject(0).
                            id = array.getJSONObject(position).getString("id");

                            sub_type = array.getJSONObject(position).getString("sub_type");

                            main_type = array.getJSONObject(position).getString("main_type");


                            PrefManager prefManager = new PrefManager(getActivity());
                            // Written before passData, so the preference already holds this id
                            // when the host handles the callback.
                            prefManager.setVechicalId(id);

                            Log.i("ssaergsfs", "" + id);

                            // Arguments follow the OnDataPassTrailer order: id, make, model, model
                            // id, make id, vehicle type, main_type, sub_type.
                            passData(id, vehMake, vehMake, newmodelId, newmake_id, newvehicle_type,main_type,sub_type);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));

            } else
            Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
        }

    }


    private void trailerData()
    {

        // Cannot be dismissed by the user; only the response or error listener closes it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue requestQueue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.getnewVehiclePerType;

        // Volley runs these listeners on the main thread, so updating the RecyclerView and showing
        // toasts here is allowed.
        StringRequest strRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("container", " RESPONSE "+ response);
                        pDialog.dismiss();
                        setListAdapter(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("No Response",error.toString());
                        pDialog.dismiss();
                        Toast.makeText(context, "No data found, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // Sole form field; OpenBodyFragment hits the same URL with "4", so this value
                // alone selects the list.
                params.put("type", "2");



                return params;
            }
        };

        // Starts at 3000 ms; Volley's default single retry with multiplier 1 gives the retry 6000
        // ms before onErrorResponse fires.
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }

    /**
     * Adapter callback that only logs the item; taps are handled by the touch listener.
     */
    @Override
    public void onItemClick(String item) {

        Log.e("ID", ":" + item );
    }


    /**
     * The host activity implements this to receive the selected vehicle's fields.
     */
    public interface OnDataPassTrailer {
        public void OnDataPassTrailer(String data,String make,String vehmodel,String newmodelId,String newmake_id, String newvehicle_type,String main_type,String sub_type);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: attaching to a host that lacks OnDataPassTrailer throws
        // ClassCastException.
        dataPasserTrailer = (OnDataPassTrailer) context;
    }

    /**
     * Null until onAttach; passData dereferences it, which holds for taps since they need an
     * attached, visible fragment.
     */
    OnDataPassTrailer dataPasserTrailer;

    public void passData(String id,String make,String model,String newmodelId,String newmake_id,String newvehicle_type,String main_type,String sub_type ) {
        dataPasserTrailer.OnDataPassTrailer(id,make,model,newmodelId,newmake_id,newvehicle_type,main_type,sub_type);
        Log.e("DATA", "passData:" + id );
    }
}
