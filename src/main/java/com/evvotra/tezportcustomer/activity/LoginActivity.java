/*
 * Runs a two-step phone login. The user enters a ten-digit mobile number and asks the server to
 * send a one-time code, then types that code into six single-digit boxes, and login posts the
 * number and the code together. One button drives both steps, and its label ("Send OTP" or "Verify
 * OTP") is the only state that tells onClick which step to run; sendOtp and resendSendOtp set that
 * label from the server's message. Text watchers copy each box's digit into strOne through strSix
 * and move focus forward, while PinOnKeyListener moves focus back on delete. A successful login
 * saves the user's profile through PrefManager and opens the dashboard.
 */
package com.evvotra.tezportcustomer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.database.DataBaseHelper;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so one onClick routes the login button, the sign-up link and the
 * resend link by view id.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    DataBaseHelper db;
    Context context;

    /**
     * edtOne to edtSix each hold one digit of the code, and edtMobileNo is disabled once a code
     * has been sent.
     */
    EditText edtMobileNo, edtOne, edtTwo, edtThree, edtFour, edtFive, edtSix;
    LinearLayout lytOPT;
    Button btnLogin;
    TextView txtSignUp, txtResend;
    /**
     * Holds the same six boxes in screen order, so an index here matches the position given to
     * each PinOnKeyListener.
     */
    private EditText[] editTexts;

    /**
     * Each field holds either one trimmed character or the empty string. login joins them in
     * order, so an empty box shortens the code instead of failing locally.
     */
    String strOne = "", strTwo = "", strThree = "", strFour = "", strFive = "", strSix = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A user who logged in before goes straight to the dashboard.
        if (new PrefManager(this).getISLogged_IN()) {
            startActivity(new Intent(this, DashBoardActivity.class));
            finish();
            return;
        }
        // The layout is inflated only for users who are not logged in, so the early return above
        // must stay ahead of every findViewById call.
        setContentView(R.layout.activity_login);
        // Must be set before any click or network callback runs, because all of them use it for
        // toasts, dialogs and the request queue.
        context = this;
        initializeUI();
        db = new DataBaseHelper(context);
    }

    private void initializeUI() {
        edtMobileNo = findViewById(R.id.LoginActivityEdtMobileNumber);
        edtOne = findViewById(R.id.LoginActivityEdtOTPFirstNumber);
        edtTwo = findViewById(R.id.LoginActivityEdtOTPSecondNumber);
        edtThree = findViewById(R.id.LoginActivityEdtOTPThirdNumber);
        edtFour = findViewById(R.id.LoginActivityEdtOTPFourNumber);
        edtFive = findViewById(R.id.LoginActivityEdtOTPFiveNumber);
        edtSix = findViewById(R.id.LoginActivityEdtOTPSixNumber);

        // Built after the six lookups, because a null entry here would break PinOnKeyListener when
        // it steps back by index.
        editTexts = new EditText[]{edtOne, edtTwo, edtThree, edtFour, edtFive, edtSix};

        lytOPT = findViewById(R.id.lytOPT);
        btnLogin = findViewById(R.id.LoginActivityBtnLogin);
        txtSignUp = findViewById(R.id.LoginActivityTxtSignUp);
        txtResend = findViewById(R.id.LoginActivityTxtResendOTP);


        // Each listener gets its own box's index. Index 0 has no earlier box, so a delete there
        // never moves focus.
        edtOne.setOnKeyListener(new LoginActivity.PinOnKeyListener(0));
        edtTwo.setOnKeyListener(new LoginActivity.PinOnKeyListener(1));
        edtThree.setOnKeyListener(new LoginActivity.PinOnKeyListener(2));
        edtFour.setOnKeyListener(new LoginActivity.PinOnKeyListener(3));
        edtFive.setOnKeyListener(new LoginActivity.PinOnKeyListener(4));
        edtSix.setOnKeyListener(new LoginActivity.PinOnKeyListener(5));

        // Runs on every edit. A box holding exactly one character stores it and passes focus to
        // the next box. Any other length, such as empty after a delete or two characters pasted
        // in, clears strOne, so a stale digit is never sent.
        edtOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtOne.getText().toString().length() == 1) {
                    strOne = edtOne.getText().toString().trim();
                    edtTwo.requestFocus();
                } else {
                    strOne = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same pattern as the first box: it feeds strTwo and advances to edtThree.
        edtTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtTwo.getText().toString().length() == 1) {
                    strTwo = edtTwo.getText().toString().trim();
                    edtThree.requestFocus();
                } else {
                    strTwo = "";
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtThree.getText().toString().length() == 1) {
                    strThree = edtThree.getText().toString().trim();
                    edtFour.requestFocus();
                } else {
                    strThree = "";
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtFour.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtFour.getText().toString().length() == 1) {
                    strFour = edtFour.getText().toString().trim();
                    edtFive.requestFocus();
                } else {
                    strFour = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edtFive.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtFive.getText().toString().length() == 1) {
                    strFive = edtFive.getText().toString().trim();
                    edtSix.requestFocus();
                } else {
                    strFive = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The last box stores strSix but moves focus nowhere, since there is no seventh box.
        edtSix.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtSix.getText().toString().length() == 1) {
                    strSix = edtSix.getText().toString().trim();
                } else {
                    strSix = "";
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // All three clickable views share the activity's onClick.
        btnLogin.setOnClickListener(this);
        txtSignUp.setOnClickListener(this);
        txtResend.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // A switch on R.id values compiles only where resource ids are compile-time constants.
        switch (v.getId()) {

            case R.id.LoginActivityBtnLogin:
                // The label chooses the step. "Send OTP" checks the number first, while "Verify
                // OTP" goes straight to login with whatever digits the boxes hold. The match
                // ignores case, so the labels set in sendOtp must keep these exact words.
                if (btnLogin.getText().toString().equalsIgnoreCase("Send OTP")) {
                    // Requires exactly ten ASCII digits after trimming. For example, " 9876543210
                    // " passes, but "+919876543210" (13 characters) fails and puts an error on the
                    // field.
                    if (!edtMobileNo.getText().toString().trim().matches("[0-9]{10}")) {
                        edtMobileNo.setError("Please enter valid mobile number.");
                        edtMobileNo.requestFocus();
                    } else {
                        // The request starts only when VU.isConnectingToInternet returns true.
                        if (VU.isConnectingToInternet(context)) {
                            sendOtp();
                        }
                    }
                } else if (btnLogin.getText().toString().equalsIgnoreCase("Verify OTP")) {
                    if (VU.isConnectingToInternet(context)) {
                        login();
                    }
                }

                break;

            case R.id.LoginActivityTxtSignUp:
                // Finishing here means that pressing back from registration does not return to
                // this screen.
                startActivity(new Intent(context, RegistrationActivity.class));
                finish();
                break;

            case R.id.LoginActivityTxtResendOTP:
                if (VU.isConnectingToInternet(context)) {
                    // Posts the current mobile field without repeating the ten-digit check done in
                    // the "Send OTP" branch.
                    resendSendOtp();
                }
                break;
        }
    }

    /**
     * Applies the same ten-digit rule as the "Send OTP" branch: it flags and focuses the field,
     * then returns false on failure.
     */
    public boolean Validate() {
        if (!edtMobileNo.getText().toString().trim().matches("[0-9]{10}")) {
            edtMobileNo.setError("Please enter valid mobile number");
            edtMobileNo.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Posts the mobile number, the fixed type "user", the stored FCM token and the six joined
     * digits to the dealer login endpoint, then acts on the reply's "message" field.
     */
    private void login() {
        final ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage("Logging in...");
        // The user cannot close the dialog, so every path must dismiss it, which is why both
        // listeners do so before anything else.
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue queue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.dealerLogin;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Login", ":" + response);
                        try {
                            JSONObject jsonObject1 = new JSONObject(response);

                            // Each known failure message shows a toast and leaves the user here to
                            // retry. An unrecognised message does nothing visible. getString
                            // throws JSONException if "message" is missing, and the catch below
                            // handles that.
                            if (jsonObject1.getString("message").equalsIgnoreCase("fail")) {
                                Toast.makeText(context, "Mobile number not registered", Toast.LENGTH_SHORT).show();
                            } else if (jsonObject1.getString("message").equalsIgnoreCase("not_exists")) {
                                Toast.makeText(context, "Mobile number does not exist", Toast.LENGTH_LONG).show();
                            } else if (jsonObject1.getString("message").equalsIgnoreCase("invalid_otp")) {
                                Toast.makeText(context, "Invalid OTP", Toast.LENGTH_LONG).show();
                            } else if (jsonObject1.getString("message").equalsIgnoreCase("not_active")) {
                                Toast.makeText(context, "Account not active", Toast.LENGTH_LONG).show();
                            } else if (jsonObject1.getString("message").equalsIgnoreCase("acc_deleted")) {
                                Toast.makeText(context, "Account is deleted", Toast.LENGTH_LONG).show();
                            } else if (jsonObject1.getString("message").equalsIgnoreCase("success")) {

                                // Only the "success" reply is read for a "result" array, and each
                                // element is one user record.
                                JSONArray jsonArray = jsonObject1.getJSONArray("result");
                                Log.e("ARRAY", "onResponse: " + jsonArray);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    Log.e("ID", "onResponse: " + jsonObject.getString("id"));

                                    String user_id=jsonObject.getString("id");
                                    // If the returned id differs from the stored one, stored
                                    // notifications are deleted first. This check must run before
                                    // saveUserById below, or the ids would always match.
                                    if (!new PrefManager(LoginActivity.this).getUserById().equals(user_id)) {

                                        DataBaseHelper.DBNotification.deleteNoti();

                                    }
                                    // This saved flag is what onCreate checks to skip the login
                                    // screen on later launches. Each save uses a new PrefManager.
                                    new PrefManager(LoginActivity.this).saveIsLoggedIn(true);
                                    new PrefManager(LoginActivity.this).saveUserById(jsonObject.getString("id"));
                                    new PrefManager(LoginActivity.this).saveUserType(jsonObject.getString("type"));
                                    new PrefManager(LoginActivity.this).saveName(jsonObject.getString("name"));
                                    new PrefManager(LoginActivity.this).saveMobileNum(jsonObject.getString("mobile"));
                                    new PrefManager(LoginActivity.this).saveImageUrl(jsonObject.getString("image"));
                                    new PrefManager(LoginActivity.this).saveEmail(jsonObject.getString("email"));

                                    Log.e("DATA", "onResponse: " + new PrefManager(LoginActivity.this).getUserById());
                                    Log.e("DATA", "onResponse: " + new PrefManager(LoginActivity.this).getUserType());
                                    Log.e("DATA", "onResponse: " + new PrefManager(LoginActivity.this).getName());
                                    Log.e("DATA", "onResponse: " + new PrefManager(LoginActivity.this).getMobileNum());
                                    Log.e("DATA", "onResponse: " + new PrefManager(LoginActivity.this).getImage());
                                    Toast.makeText(context, "Successfully Login!", Toast.LENGTH_SHORT).show();
                                    // finish does not end the method, so startActivity still runs
                                    // on the next line and the dashboard opens.
                                    finish();
                                    startActivity(new Intent(context, DashBoardActivity.class));
                                }
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON only prints the stack trace. The dialog was
                            // already dismissed, so the user can tap again.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this on network failure, timeout or an error HTTP status.
                        // The dialog must close here too, because it cannot be cancelled.
                        pDialog.dismiss();
                        Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", edtMobileNo.getText().toString().trim());
                params.put("type", "user");
                // The "" + prefix turns a null token into the text "null", so the map never holds
                // a null value.
                params.put("fcm_token", "" + new PrefManager(context).getFCM());
                // For example, boxes 1,2,3,4,5,6 give "123456". If the third box is empty the
                // value is the five-character "12456".
                params.put("otp", strOne + strTwo + strThree + strFour + strFive + strSix);

                return params;
            }
        };
        // Sets a 3000 ms first timeout. With Volley's default single retry and multiplier of 1,
        // the retry gets 3000 + 3000 × 1 = 6000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Asks the send-OTP endpoint to send a code to the entered number, then changes the screen to
     * match the reply.
     */
    private void sendOtp() {
        final ProgressDialog myProgressDialog = new ProgressDialog(context);
        myProgressDialog.setTitle("Sending OTP");
        myProgressDialog.setMessage("Please wait...");
        myProgressDialog.show();
        myProgressDialog.setCancelable(false);

        RequestQueue queue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.sendOtp;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                myProgressDialog.dismiss();
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    String message = jsonObject1.getString("message");
                    // On "fail" or any account problem, the code boxes are hidden and the label
                    // returns to "Send OTP", so the next tap asks for a code again.
                    if (message.equalsIgnoreCase("fail")) {
                        Toast.makeText(context, "Unable to send OTP", Toast.LENGTH_SHORT).show();
                        lytOPT.setVisibility(View.GONE);
                        btnLogin.setText("Send OTP");
                    } else if (message.equalsIgnoreCase("success")) {
                        Toast.makeText(context, "OTP Sent Successfully to your mobile number", Toast.LENGTH_SHORT).show();
                        lytOPT.setVisibility(View.VISIBLE);
                        // Disabling the field keeps the number that login posts the same as the
                        // one the code went to.
                        edtMobileNo.setEnabled(false);
                        txtResend.setVisibility(View.GONE);
                        txtResend.setVisibility(View.VISIBLE);
                        edtOne.setFocusable(true);
                        edtOne.requestFocus();
                        // Changing the label sends the next button tap to login().
                        btnLogin.setText("Verify OTP");
                    } else if (message.equalsIgnoreCase("number_not_active")) {
                        Toast.makeText(context, "Number is not Active", Toast.LENGTH_SHORT).show();
                        lytOPT.setVisibility(View.GONE);
                        btnLogin.setText("Send OTP");
                    } else if (message.equalsIgnoreCase("number_not_registered")) {
                        Toast.makeText(context, "Number is not Registered", Toast.LENGTH_SHORT).show();
                        lytOPT.setVisibility(View.GONE);
                        btnLogin.setText("Send OTP");
                    } else if (message.equalsIgnoreCase("number_deleted")) {
                        Toast.makeText(context, "Number is Deleted", Toast.LENGTH_SHORT).show();
                        lytOPT.setVisibility(View.GONE);
                        btnLogin.setText("Send OTP");
                    }
                } catch (JSONException j) {
                    // On a malformed body the layout and label are left as they were, so the user
                    // can send again.
                    j.printStackTrace();
                    myProgressDialog.dismiss();
                }
                Log.e("OTPVAl ", s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Errors are only logged. The dialog closes and the label stays as it was.
                Log.e("OTPVAl ", volleyError.toString());
                myProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramV = new HashMap<>();
                paramV.put("mobile", edtMobileNo.getText().toString().trim());
                return paramV;
            }
        };
        // 10 × 60 × 1000 = 600000 ms, a ten-minute first timeout, much longer than login's 3000
        // ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * Posts to the same endpoint as sendOtp but only updates the button label and a toast. It
     * leaves the code boxes and the mobile field unchanged, and a "number_not_registered" reply
     * matches none of its branches.
     */
    private void resendSendOtp() {
        final ProgressDialog myProgressDialog = new ProgressDialog(context);
        myProgressDialog.setTitle("Sending OTP Again..");
        myProgressDialog.setCancelable(false);
        myProgressDialog.show();
        RequestQueue queue = Requests.queue(context);
        String url = Constants.MAIN_URL + Constants.sendOtp;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                myProgressDialog.dismiss();
                try {
                    JSONObject jsonObject1 = new JSONObject(s);
                    String message = jsonObject1.getString("message");
                    if (message.equalsIgnoreCase("fail")) {
                        // Here "fail" is reported as an unregistered number, which is different
                        // wording from sendOtp's "Unable to send OTP".
                        Toast.makeText(context, "Number not registered! Please Register First", Toast.LENGTH_SHORT).show();
                        btnLogin.setText("Send OTP");
                    } else if (message.equalsIgnoreCase("success")) {
                        Toast.makeText(context, "OTP Sent", Toast.LENGTH_SHORT).show();
                        btnLogin.setText("Verify OTP");
                    } else if (message.equalsIgnoreCase("number_not_active")) {
                        Toast.makeText(context, "Number is not Active", Toast.LENGTH_SHORT).show();
                        btnLogin.setText("Send OTP");
                    } else if (message.equalsIgnoreCase("number_deleted")) {
                        Toast.makeText(context, "Number is Deleted", Toast.LENGTH_SHORT).show();
                        btnLogin.setText("Send OTP");
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                    myProgressDialog.dismiss();
                }
                Log.e("OTPVAl ", s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("OTPVAl ", volleyError.toString());
                myProgressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> paramV = new HashMap<>();
                paramV.put("mobile", edtMobileNo.getText().toString().trim());
                return paramV;
            }
        };
        // Uses the same ten-minute first timeout as sendOtp.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 60 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    // Moves focus back to the previous OTP box when delete is pressed on an empty one
    public class PinOnKeyListener implements View.OnKeyListener {

        /**
         * Index of this listener's box in editTexts, fixed when the listener is created.
         */
        private int currentIndex;

        PinOnKeyListener(int currentIndex) {
            this.currentIndex = currentIndex;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {


            // Acts only on the key-down half of a delete press, so one press moves focus back by
            // at most one box.
            if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {

                // Steps back only when the box is already empty. On a filled box the delete clears
                // the digit, its watcher empties the matching string, and focus stays put until
                // the next delete. For example, a delete on empty box three (index 2) moves focus
                // to index 1.
                if (editTexts[currentIndex].getText().toString().isEmpty() && currentIndex != 0)
                    editTexts[currentIndex - 1].requestFocus();
            }

            // Returning false lets the EditText still apply the delete to its own text.
            return false;

        }


    }
}
