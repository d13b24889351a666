/*
 * Shows a list of vehicles of one type from the server and reports the tapped row to the host
 * activity. Loads start from onCreateView and again from onResume. Each load posts a fixed type,
 * blocks the screen with a progress dialog until the reply, and hands the reply text to
 * setListAdapter. A tap reads the row's id and types, stores the id in preferences and forwards
 * eight strings through passData to the OnDataPassFlat host that onAttach captured.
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

public class FlatBodyFragment extends Fragment implements FlatBodyAdapter.OnItemClickListener {

    /**
     * Set from getActivity in onCreateView and used for dialogs, the request queue, the adapter
     * and the toast.
     */
    Context context;
    private RecyclerView recyclerView;
    private FlatBodyAdapter flatBodyAdapter;
    /** The list's one tap listener: each load replaces it, so a tap is reported once. */
    private RecyclerViewClickListener rowTaps;


    OnDataPassFlat dataPasserFlat;
    /**
     * id, main_type and sub_type are overwritten by each row tap; all eight values are forwarded
     * together by passData.
     */
    String id = "";
    String make="";
    String model="";
    String newmodelId="";
    String newmake_id="";
    String newvehicle_type="";
    String main_type="";
    String sub_type="";

    /**
     * The host activity implements this to receive a tapped row's values, in the order passData
     * passes them.
     */
    public interface OnDataPassFlat {
        public void OnDataPassFlat(String id, String make_, String model, String newmodelId, String newmake_id, String newvehicle_type, String main_type, String sub_type);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context=getActivity();
        View v = inflater.inflate(R.layout.fragment_flat_body, container, false);
        initializeUI(v);
        return v;
    }


    public void initializeUI(View view) {

        recyclerView = view.findViewById(R.id.RecylerviewFlatBody);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);

        // With no connection nothing is requested and the list stays empty without a message.
        if (VU.isConnectingToInternet(context)) {
            flatBodyData();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // On first display this runs after the load in initializeUI, so two requests go out;
        // whichever reply arrives last decides the adapter shown.
        if (VU.isConnectingToInternet(context)) {
            flatBodyData();
        }

    }

    private void setListAdapter(final String result) {

        try {

            // A reply that is not a JSON array throws here and is only logged, so the list keeps
            // what it showed before.
            final JSONArray array = new JSONArray(result);

            // An empty array changes nothing: the previous adapter and tap listener stay in place.
            if (array != null && array.length() > 0) {
                flatBodyAdapter = new FlatBodyAdapter(context, array);
                recyclerView.setAdapter(flatBodyAdapter);
                recyclerView.removeOnItemTouchListener(rowTaps);
                // The listener captures this load's array, so a tap's position indexes the same
                // rows the new adapter shows.
                recyclerView.addOnItemTouchListener(rowTaps = new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, final int position) {
                        try {

                            // getString throws if the row has no vehicleId, which ends the tap
                            // before anything is stored or passed on.
                            Log.e("RecyclerID", ":" + array.getJSONObject(position).getString("vehicleId"));

                            // For a tap on the third row, position 2, the id comes from the array
                            // element at index 2.
                            id = array.getJSONObject(position).getString("id");

                            main_type = array.getJSONObject(position).getString("main_type");
                            sub_type = array.getJSONObject(position).getString("sub_type");

                            // The id is saved to preferences before the host is told.
                            PrefManager prefManager =new PrefManager(getActivity());
                            prefManager.setVechicalId(id);

                            Log.i("ssaergsfs",""+id);


                            Log.i("new_main_type",""+main_type);
                            Log.i("new_sub_type",""+sub_type);
                            passData(id, make, model, newmodelId, newmake_id, newvehicle_type, main_type, sub_type);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void flatBodyData() {

        // The dialog cannot be cancelled by the user; only the success or error listener dismisses
        // it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue queue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.getnewVehiclePerType;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("flatbody", " RESPONSE " + response);
                pDialog.dismiss();
                setListAdapter(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("No Response", error.toString());
                pDialog.dismiss();
                Toast.makeText(context, "No data found, please try again later", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", "1");
                return params;
            }
        };

        // 3000 ms timeout, one retry, backoff multiplier 1, so Volley gives the retry 3000 + 3000
        // × 1 = 6000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                1,
                1));

        queue.add(stringRequest);
    }

    /**
     * Only logs; row taps reach the host through the touch listener set in setListAdapter.
     */
    @Override
    public void onItemClick(String item) {
        Log.e("ID", ":" + item);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host activity does not implement OnDataPassFlat.
        dataPasserFlat = (OnDataPassFlat) context;
    }

    /**
     * Throws NullPointerException if called before onAttach has set dataPasserFlat.
     */
    public void passData(String id, String make, String model, String newmodelId, String newmake_id, String newvehicle_type, String main_type, String sub_type) {
        dataPasserFlat.OnDataPassFlat(id, make, model, newmodelId, newmake_id, newvehicle_type,main_type,sub_type);
        Log.e("DATA", "passData:" + id);
    }

}
