/*
 * Shows a list of vehicles fetched from the server and hands the tapped row to the host activity.
 * When the view is created, initializeUI sets up the RecyclerView and, if VU reports a connection,
 * openBodyData posts type "4" to the vehicle-per-type endpoint behind a blocking progress dialog.
 * The response string goes to setListAdapter, which parses it into one JSONArray shared by
 * FlatBodyAdapter and the row click handler. A tap stores the row id through PrefManager and
 * forwards it, with main_type, sub_type and the other fields, to the host through OnDataPassOpen,
 * which onAttach binds first.
 */
package com.evvotra.tezportcustomer.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

public class OpenBodyFragment extends Fragment implements FlatBodyAdapter.OnItemClickListener {

    Context context;
    private RecyclerView recyclerView;
    private FlatBodyAdapter openBodyAdapter;
    /**
     * Bound to the host activity in onAttach; passData calls through it, so a click only works
     * once the fragment is attached.
     */
    OnDataPassOpen dataPasserOpen;

    /**
     * Position of the last tapped row, -1 until the first tap; in this class it is only written
     * and logged.
     */
    int row_index=-1;
    String id="";
    /**
     * Sent unchanged in every passData call; nothing in this class writes make, model, newmodelId,
     * newmake_id or newvehicle_type after these initialisers, so from here they reach the host as
     * empty strings.
     */
    String make="";
    String model="";
    String newmodelId = "";
    String newmake_id = "";
    String newvehicle_type = "";
    /**
     * Overwritten from the tapped row's JSON just before each passData call.
     */
    String main_type="" ;
    String sub_type =   "";

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer,
                             Bundle SavedInstanceState) {

        // getActivity() is set here because onCreateView runs after onAttach; this context then
        // serves the adapter, dialog, toasts and request queue.
        context = getActivity();

        View view = mInflater.inflate(R.layout.fragment_open_body, mContainer,
                false);

        initializeUI(view);
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void initializeUI(View view) {

        recyclerView = view.findViewById(R.id.RecylerviewOpenBody);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

        // With no connection no request is made, so the list stays empty and no message is shown.
        if(VU.isConnectingToInternet(context))
        {
            openBodyData();
        }

    }

    private void setListAdapter(String response)
    {
        // A body that is not a JSON array throws here; the exception is only printed, so the list
        // stays empty with no toast.
        try {
            final JSONArray array = new JSONArray(response);

            // An empty array such as "[]" takes the else branch and shows "No data found".
            if (array != null && array.length() > 0) {

                openBodyAdapter = new FlatBodyAdapter(context,array);
                recyclerView.setAdapter(openBodyAdapter);

                // Taps go through RecyclerViewClickListener, not the adapter's callback, and read
                // the same array the adapter shows, so position indexes straight into it.
                recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(context, recyclerView, new RecyclerViewClickListener.ClickListener() {

                    @Override
                    public void onClick(View view, int position) {

                        row_index=position;
                        Log.i("row_index", "iudbcdslvbhds" + row_index);


                        try {
                            Log.e("RecyclerID", ":" + array.getJSONObject(position).getString("id"));
                            // getString throws if a row lacks "id", "main_type" or "sub_type"; the
                            // catch then skips the preference write and passData. For position 2,
                            // all three values come from array.getJSONObject(2).
                            id = array.getJSONObject(position).getString("id");

                            main_type = array.getJSONObject(position).getString("main_type");
                            sub_type = array.getJSONObject(position).getString("sub_type");


                            PrefManager prefManager = new PrefManager(getActivity());
                            // Saved before passData, so the stored vehicle id already matches the
                            // tap when the host reacts.
                            prefManager.setVechicalId(id);

                                Log.i("ssaergsfs", "" + id);


                            Log.i("main_type", "" +main_type);
                                Log.i("sub_type", "" +sub_type);

                            passData(id,make,model,newmodelId,newmake_id,newvehicle_type,main_type,sub_type);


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
        }

    }

    public void reststartActvity()
    {
        // Relaunches the host with its own intent; overridePendingTransition(0, 0) around finish
        // and the NO_ANIMATION flag keep both the close and the reopen from animating. It needs an
        // attached fragment, since each step calls getActivity().
        Intent intent=getActivity().getIntent();
        getActivity().overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        getActivity().startActivity(intent);
    }

    //////FETCH OPEN BODY DATA///////////
    private void openBodyData()
    {

        // Not cancelable, so the user is held until the success or error listener dismisses it.
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue requestQueue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.getnewVehiclePerType;

        // Volley delivers both listeners on the main thread, so setListAdapter and the toast can
        // touch the UI directly.
        StringRequest strRequest = new StringRequest(Request.Method.POST,url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("openBody", " RESPONSE "+ response);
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
                // The only form field sent; TrailerFragment posts to the same endpoint with "2"
                // instead.
                params.put("type", "4");

                return params;
            }
        };

        // 3000 ms first timeout; with Volley's default of one retry and backoff multiplier 1, the
        // retry waits 3000 + 3000 × 1 = 6000 ms before the error listener runs.
        int socketTimeout = 3000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        strRequest.setRetryPolicy(policy);
        requestQueue.add(strRequest);
    }


    /**
     * Adapter callback that only logs; selection is handled by the touch listener in
     * setListAdapter.
     */
    @Override
    public void onItemClick(String item) {

        Log.e("ID", ":" + item );
    }

    /**
     * Contract the host activity must implement; arguments arrive in the same order passData takes
     * them.
     */
    public interface OnDataPassOpen {
        public void OnDataPassOpen(String data,String make,String vehmodel,String newmodelId,String newmake_id,String newvehicle_type,String main_type,String sub_type );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Unchecked cast: a host that does not implement OnDataPassOpen makes attaching throw
        // ClassCastException.
        dataPasserOpen = (OnDataPassOpen) context;
    }

    public void passData(String id,String make,String model,String newmodelId,String newmake_id,String newvehicle_type,String main_type,String sub_type ) {
        dataPasserOpen.OnDataPassOpen(id,make,model,newmodelId,newmake_id,newvehicle_type,main_type,sub_type);
        Log.e("DATA", "passData:" + id );
    }

}
