/*
 * Shows the signed-in user's profile: name, mobile, email, photo, and company fields that read
 * "Not Updated" when blank. onCreateView sets the dashboard title and calls intalizeUI. That
 * method binds the views, wires the add button to CorporateProfile and the logout action, and
 * starts a load; onResume loads again. getMyProfileDetails posts the stored user id and fills the
 * views from each object in the returned array, so with several objects the last one's values
 * remain. The response handler writes to the views bound in intalizeUI, so those must exist before
 * a reply arrives.
 */
package com.evvotra.tezportcustomer.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.activity.CorporateProfile;
import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.FragmentListner;
import com.evvotra.tezportcustomer.activity.LoginActivity;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The listener is only set through the constructor that takes it. A fragment the system recreates
 * uses the empty constructor, which is why onResume checks for null.
 */
@SuppressLint("ValidFragment")
public class MyProfileFragment extends Fragment {

    View view;
    TextView tvUsername, tvMobile, tvEmail, tvLogout, tvCompanyName, tvCompanyAddress, tvofficeCotactNo, tvContact_Person_Name, tvGstNo, tvDesignation;
    CircleImageView ivProfile;
    Button btn_edit_profile;

    private FragmentListner fragmentListner;

    public MyProfileFragment() {
    }

    @SuppressLint("ValidFragment")
    public MyProfileFragment(FragmentListner fragmentListner) {
        this.fragmentListner = fragmentListner;
    }

    FloatingActionButton fab_add;
    private Context mContext;
    protected FragmentActivity mActivity;

    /**
     * Keeps the host in mActivity when the context is an Activity; the cast assumes that host is a
     * FragmentActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast to DashBoardActivity throws if the fragment is hosted elsewhere.
        view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        ((DashBoardActivity) getActivity()).setToolBar("My Profile");

        // Without a context the views are not bound and no load starts, so a later reply would
        // find the text views null.
        if (getContext() != null) {
            intalizeUI();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentListner != null) {
            fragmentListner.setTitleOfToolbarInFragment("My Profile");
        }

        // On first display this repeats the load started in intalizeUI. After returning from
        // CorporateProfile it refetches, so edits made there appear.
        if (VU.isConnectingToInternet(getContext())) {
            if (getContext() != null) {
                getMyProfileDetails();
            }
        }
    }

    public void intalizeUI() {

        tvUsername = view.findViewById(R.id.tvUsername);
        tvMobile = view.findViewById(R.id.tvMobile);
        tvEmail = view.findViewById(R.id.tvEmail);
        tvLogout = view.findViewById(R.id.tvLogout);
        tvGstNo = view.findViewById(R.id.tvGstNo);
        tvDesignation = view.findViewById(R.id.tvDesignation);

        tvCompanyName = view.findViewById(R.id.tvCName);
        tvCompanyAddress = view.findViewById(R.id.tvCAddress);
        tvofficeCotactNo = view.findViewById(R.id.tvofficeCotactNo);
        tvContact_Person_Name = view.findViewById(R.id.tvContact_Person_Name);
        fab_add = view.findViewById(R.id.fab_add);
        ivProfile = view.findViewById(R.id.ivProfile);

        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CorporateProfile.class));
            }
        });

        // Log out ends the login and leaves only the login screen in the task. The user id stays, so
        // the same account logging in again keeps its notifications.
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag is cleared before the login screen starts; the two flags make
                // that screen the new root of a fresh task.
                new PrefManager(getContext()).saveIsLoggedIn(false);
                startActivity(new Intent(getContext(), LoginActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }
        });

        if (VU.isConnectingToInternet(getContext())) {
            getMyProfileDetails();
        }
    }


    /**
     * The argument is ignored, so a fragment built this way has a null listener, as with the empty
     * constructor.
     */
    public MyProfileFragment(View.OnClickListener onClickListener) {
    }

    private void getMyProfileDetails() {
        // Dismissed in both listeners before any parsing, so a parse error still closes it.
        final ProgressDialog pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        RequestQueue queue = Requests.queue(getContext());
        String url = Constants.MAIN_URL + Constants.viewUserProfile;
        Log.e("AllProducts", " ....." + url);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e("profDetails", " RESPONSE " + response);
                pDialog.dismiss();
                try {
                    // A reply that is not a JSON array throws here and ends in the toast below.
                    JSONArray jsonArray = new JSONArray(response);
                    // An empty array leaves every view with its old text and shows no message.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        // getString throws if any key is missing. That aborts the loop, any field
                        // not yet set keeps its old text, and the user is told.
                        String mobile = object.getString("mobile");
                        String name = object.getString("name");
                        String email = object.getString("email");
                        String designation = object.getString("designation");
                        String address = object.getString("address");
                        String gst_number = object.getString("gst_number");
                        String company_name = object.getString("company_name");
                        String office_contact_number = object.getString("office_contact_number");
                        String contact_person = object.getString("contact_person");

                        // Name, mobile and email get no blank check, so a JSON null shows as the
                        // text "null".
                        tvUsername.setText(name);
                        tvMobile.setText(mobile);
                        tvEmail.setText(email);

                        if (getContext() != null) {
                            // The image key is read only here. If it is missing, getString throws
                            // after name, mobile and email are set, so the company fields keep
                            // their old text. Glide shows profile_logo until the image loads.
                            Glide.with(getContext()).load(object.getString("image")).centerCrop().placeholder(R.drawable.profile_logo).dontAnimate().into(ivProfile);
                        }

                        // getString returns a JSON null as the text "null". So {"address": null}
                        // and {"address": ""} both show "Not Updated", and each company field
                        // below follows the same rule.
                        if (!address.isEmpty() && !address.equals("") && !address.equals("null")) {
                            tvCompanyAddress.setText(address);
                        } else {
                            tvCompanyAddress.setText("Not Updated");
                        }

                        if (!company_name.isEmpty() && !company_name.equals("") && !company_name.equals("null")) {
                            tvCompanyName.setText(company_name);
                        } else {
                            tvCompanyName.setText("Not Updated");
                        }

                        if (!designation.isEmpty() && !designation.equals("") && !designation.equals("null")) {
                            tvDesignation.setText(designation);
                        } else {
                            tvDesignation.setText("Not Updated");
                        }

                        if (!office_contact_number.isEmpty() && !office_contact_number.equals("") && !office_contact_number.equals("null")) {
                            tvofficeCotactNo.setText(office_contact_number);
                        } else {
                            tvofficeCotactNo.setText("Not Updated");
                        }

                        if (!contact_person.isEmpty() && !contact_person.equals("") && !contact_person.equals("null")) {
                            tvContact_Person_Name.setText(contact_person);
                        } else {
                            tvContact_Person_Name.setText("Not Updated");
                        }

                        if (!gst_number.isEmpty() && !gst_number.equals("") && !gst_number.equals("null")) {
                            tvGstNo.setText(gst_number);
                        } else {
                            tvGstNo.setText("Not Updated");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // view is the layout inflated in onCreateView, so this toast works even if
                    // getContext would return null.
                    Toast.makeText(view.getContext(), "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the dialog closes silently and the views keep their
                // previous text.
                Log.e("No Response", error.toString());
                pDialog.dismiss();
            }

        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The id is read from preferences when Volley builds the body, like the bookings
                // request.
                params.put("id", new PrefManager(getContext()).getUserById());
                Log.e("Params", "getParams:" + params);
                return params;
            }
        };

        // No retry policy is set, so this request keeps Volley's default, unlike the list requests
        // with 3000 ms.
        queue.add(stringRequest);
    }
}
