/*
 * Lists the signed-in customer's bookings in a single column and switches to an empty-state layout
 * when there are none. onCreateView sets the dashboard title and calls intalizeUI. That method
 * binds the views, wires pull-to-refresh and starts a load; onResume and each pull start more
 * loads through getMyBookings. Each load posts the stored user id with status 11 behind a progress
 * dialog, and setListDataAdapter turns the reply into a new adapter or the empty state.
 * onCreateView casts the host to DashBoardActivity, so the fragment only works inside it.
 */
package com.evvotra.tezportcustomer.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.FragmentListner;
import com.evvotra.tezportcustomer.adapter.MyBookingsAdapter;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MyBookingFragment extends Fragment {

    View view;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeToRefresh;
    LinearLayout recyler_ll, lyt_no_connection;

    private FragmentListner fragmentListner;

    /**
     * Used when the system recreates the fragment; fragmentListner then stays null, which onResume
     * checks for.
     */
    public MyBookingFragment() {
    }

    /**
     * Supplies the listener that onResume uses to set the toolbar title.
     */
    @SuppressLint("ValidFragment")
    public MyBookingFragment(FragmentListner fragmentListner) {
        this.fragmentListner = fragmentListner;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_my_booking, container, false);
        ((DashBoardActivity) getActivity()).setToolBar("My Bookings");

        intalizeUI();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (fragmentListner != null) {
            fragmentListner.setTitleOfToolbarInFragment("My Bookings");
        }
        // On first display this repeats the load started in intalizeUI, so two requests and two
        // progress dialogs follow.
        if (VU.isConnectingToInternet(getContext())) {
            getMyBookings();
        }

    }

    public void intalizeUI() {

        recyclerView = view.findViewById(R.id.MainActivityRecyclerview);
        // A grid with a span count of 1 lays the bookings out in one column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);

        lyt_no_connection = view.findViewById(R.id.lyt_no_connection);
        recyler_ll = view.findViewById(R.id.recyler_ll);

        swipeToRefresh = view.findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // With no connection a pull does nothing but clear the spinner.
                        if (VU.isConnectingToInternet(getContext())) {
                            getMyBookings();
                        }
                        // The spinner is cleared as soon as the request is queued, not when the
                        // reply arrives; the progress dialog shows the wait instead.
                        swipeToRefresh.setRefreshing(false);
                    }
                }
        );

        if (VU.isConnectingToInternet(getContext())) {
            getMyBookings();
        }

    }

    private void getMyBookings() {

        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue queue = Requests.queue(getContext());
        String url = Constants.MAIN_URL + Constants.getCustomerBookingsList;
        Log.e("AllProducts", " ....." + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Bookings", " RESPONSE " + response);
                pDialog.dismiss();
                // The list is shown before parsing; setListDataAdapter hides it again for an empty
                // array.
                recyclerView.setVisibility(View.VISIBLE);
                setListDataAdapter(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("No Response", error.toString());
                pDialog.dismiss();
                Toast.makeText(getContext(), "Something went wrong, please try later again", Toast.LENGTH_SHORT).show();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The user id is read from preferences when Volley builds the request body, not
                // when the request is created.
                params.put("id", new PrefManager(getContext()).getUserById());
                params.put("status", "11");
                Log.e("Params", ":" + params);
                return params;
            }
        };

        // Same policy as the vehicle list: 3000 ms, one retry with 6000 ms, multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                3000,
                1,
                1));

        queue.add(stringRequest);
    }

    private void setListDataAdapter(final String result) {

        try {
            Log.e("setListDataAdapter", " RESULT " + result.trim());
            // A reply that is not a JSON array throws, and the exception is only logged. The list
            // stays visible with its previous adapter, and no empty state or toast is shown.
            final JSONArray array = new JSONArray(result);

            // For a reply of [] the length is 0, so the empty-state layout and a toast replace the
            // list.
            if (array != null && array.length() > 0) {

                lyt_no_connection.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                MyBookingsAdapter myBookingsAdapter = new MyBookingsAdapter(getContext(), array);
                recyclerView.setAdapter(myBookingsAdapter);


            } else {
                lyt_no_connection.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Toast.makeText(getContext(), "No Booking Available", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
