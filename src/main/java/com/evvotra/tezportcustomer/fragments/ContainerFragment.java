/*
 * Loads a list of entries from the server and lets the user pick one, then reports the choice to
 * the host activity. initializeUI sets up the RecyclerView and, only when a connection is
 * available, calls containerData, which posts a request with type "3" behind a blocking progress
 * dialog. The response goes to setListAdapter, which builds a FlatBodyAdapter from the JSON array
 * and attaches a touch listener that reads the tapped element's id, sub_type and main_type. The id
 * is saved through PrefManager, and all values go to the host through OnDataPassContainer, which
 * the host must implement.
 */
package com.evvotra.tezportcustomer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class ContainerFragment extends Fragment implements FlatBodyAdapter.OnItemClickListener {


    Context context;
    private RecyclerView recyclerView;
    private FlatBodyAdapter containerAdapter;
    String id = "";
    String make = "";
    String model = "";
    /**
     * make, model and the new* fields start empty and are not assigned anywhere in this class, so
     * they reach the host as empty strings.
     */
    String newmodelId = "";
    String newmake_id = "";
    String newvehicle_type = "";
    String sub_type = "";
    String main_type = "";


    /**
     * Host activity, cast in onAttach; passData calls it on every row tap.
     */
    OnDataPassContainer dataPasserContainer;

    public ContainerFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_container, container, false);
        initializeUI(view);
        return view;
    }


    public void initializeUI(View view) {

        recyclerView = view.findViewById(R.id.RecylerviewContainer);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Without a connection, no request is sent and the list stays empty with no message.
        if (VU.isConnectingToInternet(context)) {
            containerData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setListAdapter(String response_body) {

        try {
            // The response must be a JSON array. A JSON object or a malformed body throws
            // JSONException, and like an empty array it shows "No data found".
            final JSONArray array = new JSONArray(response_body);
            if (array != null && array.length() > 0) {
                containerAdapter = new FlatBodyAdapter(context, array);
                recyclerView.setAdapter(containerAdapter);
                // Taps are detected by a touch listener on the RecyclerView, and the position is
                // used directly as an index into the same array that fed the adapter.
                recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        //Values are passed on to the activity
                        try {
                            Log.e("RecyclerID", ":" + array.getJSONObject(position).getString("id"));
                            // A missing id, sub_type or main_type key throws JSONException, which
                            // is caught below, and then nothing is saved or passed; if only a
                            // later key is missing, id has already been overwritten.
                            id = array.getJSONObject(position).getString("id");
                            sub_type = array.getJSONObject(position).getString("sub_type");
                            main_type = array.getJSONObject(position).getString("main_type");

                            new PrefManager(getActivity()).setVechicalId(id);
                            Log.i("ssaergsfs", "" + id);
                            passData(id, make, model, newmodelId, newmake_id, newvehicle_type, main_type, sub_type);


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
                }));


            } else {
                Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(context, "No data found", Toast.LENGTH_SHORT).show();
        }
    }


    private void containerData() {
        // The dialog cannot be cancelled and blocks the screen until either listener dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        final RequestQueue requestQueue = Requests.queue(context);

        String URL = Constants.MAIN_URL + Constants.getnewVehiclePerType;
        StringRequest request = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("container", " RESPONSE " + response);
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

                Map<String, String> mData = new HashMap<>();
                // Sent as a form parameter in the POST body.
                mData.put("type", "3");


                return mData;
            }
        };
        // Each attempt times out after 3000 ms, using Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(String id) {
        Log.e("ID", ":" + id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement OnDataPassContainer.
        dataPasserContainer = (OnDataPassContainer) context;

    }

    //Interface Data Passing Fragment To Activity
    public interface OnDataPassContainer {
        public void OnDataPassContainer(String id, String make, String model, String newmodelId, String newmake_id, String newvehicle_type, String main_type, String sub_type);
    }

    //Passing Data to activity from fragment
    public void passData(String id, String make, String model, String newmodelId, String newmake_id, String newvehicle_type, String main_type, String sub_type) {

        // The argument order must match the interface, with main_type before sub_type.
        dataPasserContainer.OnDataPassContainer(id, make, model, newmodelId, newmake_id, newvehicle_type, main_type, sub_type);
        Log.e("DATA", "passData:" + id);
    }


}
