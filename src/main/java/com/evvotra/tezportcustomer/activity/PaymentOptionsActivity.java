/*
 * Lets a customer pay a stored charge through Razorpay Checkout, either in full ("Online") or as a
 * 10% part payment ("Offline"), and then records the result on the app's own server. onCreate
 * reads the charge into AmtT, intalizeUI splits it, and each button sets strPay_Type before
 * opening Checkout. On success, the payment id goes to addPaymentTransactionDetailsforSucess,
 * which fetches the payment record into shared fields and then calls
 * sendPaymentDetailsValuestoServer. A "success" reply there leads to showDialogSuccess. The steps
 * must run in that order, because each one reads fields the previous step wrote.
 */
package com.evvotra.tezportcustomer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.fragments.DialogDeliverySuccessFragment;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PaymentResultWithDataListener so that Checkout reports the outcome back to this
 * activity through onPaymentSuccess or onPaymentError, asynchronously after co.open returns.
 */
public class PaymentOptionsActivity extends AppCompatActivity implements PaymentResultWithDataListener {

    Context context;
    String API;
    /**
     * Whole charge in rupees as an integer, read once in onCreate; the Online path multiplies it
     * by 100 to get paise.
     */
    int AmtT;
    Button btn_offline_pay, btn_online_pay;
    /**
     * Either "Offline" or "Online", set by the button handlers just before StartOnlinePayment. It
     * is read again for the Checkout amount, for the POST's payment_mode and for the dialog's
     * remaining amount.
     */
    String strPay_Type;
    double offlinePaytAmount, reaminingAmt;
    /**
     * Paid amount in rupees, derived from the paise value in the payment record.
     */
    double amt;
    /**
     * Filled from the fetched payment JSON inside the GET response. They are read later by
     * getParams and showDialogSuccess, so they must be set before the POST is sent.
     */
    String pay_Id, paid_amt, currency, method, email, contact, entity, status, amount_refunded, captured, description, card_id, bank, wallet, vpa, tax, error_code, error_description, created_at;
    /**
     * Assigned at the start of addPaymentTransactionDetailsforSucess and read in getHeaders to
     * build the Basic auth value.
     */
    String key, sec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        context = this;
        setToolBar();
        PrefManager prefManager = new PrefManager(context);
        // The stored charge must be a plain integer string, otherwise parseInt throws here, before
        // any UI is set up.
        AmtT = Integer.parseInt(prefManager.getfinalCharges());
        // Loads Checkout resources ahead of the first co.open call so that the payment screen
        // opens faster.
        Checkout.preload(getApplicationContext());
        API = "https://api.razorpay.com/v1/invoices/";
        Log.i("iufbclhsd", "" + API);
        intalizeUI();
    }

    private void setToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorAccent));
        toolbar.setBackgroundColor(getResources().getColor(R.color.color_white));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Payment Options");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            onBackPressed();
            PrefManager prefManager = new PrefManager(context);
            // Clears the stored charge when the user leaves through the toolbar Up button.
            prefManager.setfinalcharges("");
        }
        return super.onOptionsItemSelected(item);
    }

    public void intalizeUI() {
        btn_offline_pay = findViewById(R.id.btn_offline_pay);
        btn_online_pay = findViewById(R.id.btn_online_pay);

        // Offline payment takes 10% up front
        offlinePaytAmount = AmtT / 100.0 * 10.0;
        Log.i("offlinePaytAmount", "" + offlinePaytAmount);
        reaminingAmt = AmtT - offlinePaytAmount;
        Log.i("reaminingAmt", "" + reaminingAmt);

        btn_offline_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no connection the click does nothing, and strPay_Type stays unchanged.
                if (VU.isConnectingToInternet(context)) {
                    strPay_Type = "Offline";
                    // The Offline choice still goes through Checkout; only the amount chosen in
                    // StartOnlinePayment differs.
                    StartOnlinePayment();
                }
            }
        });
        btn_online_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VU.isConnectingToInternet(context)) {
                    strPay_Type = "Online";
                    StartOnlinePayment();
                }
            }
        });
    }


    /**
     * Builds the Checkout options and opens the payment screen. The result does not come back here
     * but arrives later in onPaymentSuccess or onPaymentError.
     */
    public void StartOnlinePayment() {
        final Checkout co = new Checkout();
        co.setImage(R.drawable.ic_launcher_background);
        try {
            JSONObject options = new JSONObject();
            options.put("description", "Tezport Logistic Solutions");
            options.put("name", "TEZPORT");
            options.put("currency", "INR");
            // Checkout takes the amount in paise. Math.round turns the double into a whole number,
            // for example 150.0 becomes 15000, while Online sends 1500 * 100 = 150000.
            if (strPay_Type.equalsIgnoreCase("Offline")) {
                options.put("amount", Math.round(offlinePaytAmount * 100));
            } else if (strPay_Type.equalsIgnoreCase("Online")) {
                options.put("amount", AmtT * 100);
            }

            co.open(PaymentOptionsActivity.this, options);
            Log.i("ParmsforPay", "" + options.toString());

        } catch (Exception e) {
            // Any failure while building the options or opening Checkout ends here with a toast,
            // and no payment is started.
            Log.e("assytdcvasuvd", "Error in starting Razorpay Checkout", e);
            Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first argument is the Razorpay payment id, which is the only value passed on. The toast
     * appears at once, before the server has recorded anything.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {


        String paymentId = paymentData.getPaymentId();
        String signature = paymentData.getSignature();
        String orderId = paymentData.getOrderId();
        Log.i("paymentId", "" + paymentId);
        Log.i("signature", "" + signature);
        Log.i("orderId", "" + orderId);

        addPaymentTransactionDetailsforSucess(s);
        Toast.makeText(context, "pay sucesss", Toast.LENGTH_SHORT).show();
    }

    /**
     * A failed or cancelled payment is only logged and reported with a toast. No shared field
     * changes and nothing is sent to the server, so either button can be pressed again.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        String paymentId = paymentData.getPaymentId();
        String orderId = paymentData.getOrderId();
        Log.i("paymentId", "" + paymentId);
        Log.i("signature", "" + s);
        Log.i("orderId", "" + i);
        Log.i("orderId", "" + orderId);
        Log.i("paymentData", "" + paymentData.toString());
        Log.i("getUserEmail", "" + paymentData.getUserEmail());
        Log.i("getData", "" + paymentData.getData());
        Log.i("getExternalWallet", "" + paymentData.getExternalWallet());
        Log.i("getExternalWallet", "" + paymentData.getUserContact());

        Toast.makeText(context, "pay fail", Toast.LENGTH_SHORT).show();
    }

    /**
     * Fetches the full payment record for the given id with a Basic-auth GET, copies its fields
     * into the activity, normalises the optional ones and then triggers the POST to the app
     * server.
     */
    public void addPaymentTransactionDetailsforSucess(String paymentId) {
        key = "YOUR_RAZORPAY_KEY_ID";
        sec = "YOUR_RAZORPAY_KEY_SECRET";
        String trnsUrl = Constants.PAYMENTS_URL + paymentId;
        Log.i("sfdsgvdgvgb", "" + paymentId);
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // listeners dismisses it.
        final android.app.ProgressDialog pDialog = new android.app.ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, trnsUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.i("qazwsdxedcb", "" + response);
                        try {
                            // getString throws if any key is absent, so one missing field stops
                            // the whole chain: a toast is shown and nothing is posted.
                            final JSONObject jsonObject = new JSONObject(response);
                            pay_Id = jsonObject.getString("id");
                            paid_amt = jsonObject.getString("amount");
                            currency = jsonObject.getString("currency");
                            method = jsonObject.getString("method");
                            email = jsonObject.getString("email");
                            contact = jsonObject.getString("contact");
                            entity = jsonObject.getString("entity");
                            status = jsonObject.getString("status");
                            amount_refunded = jsonObject.getString("amount_refunded");
                            captured = jsonObject.getString("captured");
                            description = jsonObject.getString("description");
                            card_id = jsonObject.getString("card_id");
                            bank = jsonObject.getString("bank");
                            wallet = jsonObject.getString("wallet");
                            vpa = jsonObject.getString("vpa");
                            tax = jsonObject.getString("tax");
                            error_code = jsonObject.getString("error_code");
                            error_description = jsonObject.getString("error_description");


                            String createdTime = jsonObject.getString("created_at");

                            Log.i("dsfnhjbds", "" + createdTime);
                            // The record gives paise, so "15000" becomes 15000.0 and then 150.0
                            // rupees.
                            amt = Double.parseDouble(paid_amt);
                            amt = amt / 100;
                            // created_at is Unix seconds, so it is multiplied by 1000 for
                            // Calendar. The text is formatted in the device's default time zone,
                            // in the pattern showDialogSuccess parses again.
                            long timestamp = Long.parseLong(createdTime);
                            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                            calendar.setTimeInMillis(timestamp * 1000);
                            created_at = DateFormat.format("yyyy-MM-dd HH:mm:ss", calendar).toString();
                            // Each missing value is cleared
                            if (bank == null || bank.equalsIgnoreCase("null") || bank.equalsIgnoreCase("")) {
                                bank = "";
                            }
                            if (wallet == null || wallet.equalsIgnoreCase("null") || wallet.equalsIgnoreCase("")) {
                                wallet = "";
                            }
                            if (vpa == null || vpa.equalsIgnoreCase("null") || vpa.equalsIgnoreCase("")) {
                                vpa = "";
                            }
                            if (card_id == null || card_id.equalsIgnoreCase("null") || card_id.equalsIgnoreCase("")) {
                                card_id = "";
                            }
                            if (tax == null || tax.equalsIgnoreCase("null") || tax.equalsIgnoreCase("")) {
                                tax = "";
                            }
                            if (error_code == null || error_code.equalsIgnoreCase("null") || error_code.equalsIgnoreCase("")) {
                                error_code = "";
                            }
                            if (error_description == null || error_description.equalsIgnoreCase("null") || error_description.equalsIgnoreCase("")) {
                                error_description = "";
                            }
                            // Called only after every field above is assigned, because the POST
                            // reads them when Volley builds the request body.
                            sendPaymentDetailsValuestoServer();
                            Log.i("uhbdcsvkjcnjk ", "" + tax);
                            Log.i("uhbdcsvkjcnjk ", "" + vpa);
                            Log.i("uhbdcsvkjcnjk ", "" + wallet);
                            Log.i("mynabkdetails ", "" + bank);
                            Log.i("uhbdcsvkjcnjk ", "" + created_at);
                            Log.i("uhbdcsvkjcnjk ", "" + error_description);
                            Log.i("uhbdcsvkjcnjk ", "" + error_code);
                            Log.i("uhbdcsvkjcnjk ", "" + captured);
                            Log.i("uhbdcsvkjcnjk ", "" + description);
                            Log.i("uhbdcsvkjcnjk ", "" + amount_refunded);
                            Log.i("uhbdcsvkjcnjk ", "" + status);
                            Log.i("uhbdcsvkjcnjk ", "" + entity);
                            Log.i("uhbdcsvkjcnjk ", "" + contact);
                            Log.i("uhbdcsvkjcnjk ", "" + email);
                            Log.i("uhbdcsvkjcnjk ", "" + method);
                            Log.i("uhbdcsvkjcnjk ", "" + currency);
                            Log.i("uhbdcsvkjcnjk ", "" + pay_Id);
                            Log.i("uhbdcsvkjcnjk ", "" + paid_amt);

                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), error.toString(), Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // NO_WRAP keeps the base64 text on one line; a line break inside the header value
                // would split the Authorization header.
                String auth = "Basic " + Base64.encodeToString((key + ":" + sec).getBytes(), Base64.NO_WRAP);
                params.put("Content-Type", "application/json");
                params.put("Authorization", auth);
                Log.i("asczxczxczxcccc", "" + params.keySet());
                return params;
            }
        };

        RequestQueue requestQueue = Requests.queue(PaymentOptionsActivity.this);
        requestQueue.add(stringRequest);
    }


    /**
     * POSTs the collected payment fields as form parameters to the app's transaction endpoint.
     * Only a "success" reply goes on to the confirmation dialog.
     */
    public void sendPaymentDetailsValuestoServer() {
        final android.app.ProgressDialog pDialog = new android.app.ProgressDialog(context);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        RequestQueue requestQueue;
        requestQueue = Requests.queue(context);
        String addPaymentDetailsUrl = Constants.MAIN_URL + Constants.addTransactionDetails;
        StringRequest getMacAddrRequest1 = new StringRequest(Request.Method.POST, addPaymentDetailsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.i("okdhncikbjcd", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String message = jsonObject.getString("message");
                    // Only "fail" and "success" are handled; any other message simply dismisses
                    // the progress dialog without feedback.
                    if (message.equalsIgnoreCase("fail")) {
                        Toast.makeText(context, "Payment Fail", Toast.LENGTH_SHORT).show();

                    } else if (message.equalsIgnoreCase("success")) {
                        Toast.makeText(context, "Payment Successfully Done!", Toast.LENGTH_SHORT).show();
                        showDialogSuccess();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(context, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                PrefManager prefManager = new PrefManager(context);

                params.put("request_id", prefManager.getReqId());
                params.put("userby", prefManager.getUserById());
                params.put("payment_mode", strPay_Type);
                params.put("txn_id", pay_Id);
                params.put("entity", entity);
                // Sent in rupees as text, for example "150.0", not in paise.
                params.put("amount", String.valueOf(amt));
                params.put("currency", currency);
                params.put("status", status);
                params.put("method", method);
                params.put("amount_refunded", amount_refunded);
                params.put("captured", captured);
                params.put("description", description);
                params.put("card_id", card_id);
                params.put("bank", bank);
                params.put("wallet", wallet);
                params.put("vpa", vpa);
                params.put("email", email);
                params.put("contact", contact);
                params.put("tax", tax);
                params.put("error_code", error_code);
                params.put("error_description", error_description);

                Log.e("Params", ":" + params.toString());
                return params;
            }
        };
        // Timeout of 3000 ms with one retry; a backoff multiplier of 1.0 keeps the retry at the
        // same timeout.
        getMacAddrRequest1.setRetryPolicy(new DefaultRetryPolicy(
                3000, 1, 1.0f));
        requestQueue.add(getMacAddrRequest1);
    }

    /**
     * Turns created_at into a date and a 12-hour time, then shows the success fragment with the
     * transaction details.
     */
    private void showDialogSuccess() {
        String dateInString = created_at;
        // This pattern must match the one used when created_at was written in the GET response, or
        // parse fails and date stays null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = formatter.parse(dateInString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reformatting to "dd-MM-yyyy HH:mm" leaves exactly one space, so the tokenizer below
        // yields the date first and the time second.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        String currentDateandTime = sdf.format(date);

        Log.e("INDIAN", "onDateSelected:" + currentDateandTime);

        StringTokenizer stringTokenizer2 = new StringTokenizer(currentDateandTime, " ");

        String pickDate = stringTokenizer2.nextToken();
        String txtPickDate = stringTokenizer2.nextToken();
        Log.e("wakingtime", "onDateSelected:" + pickDate);
        Log.e("wakingtime", "onDateSelected:" + txtPickDate);

        StringTokenizer stringTokenizer = new StringTokenizer(txtPickDate, ":");
        String hour = stringTokenizer.nextToken();
        String minute = stringTokenizer.nextToken();

        int hour12_24 = Integer.parseInt(hour);
        int min12_24 = Integer.parseInt(minute);
        Log.i("hour", "" + hour12_24);
        Log.i("minute", "" + hour12_24);
        // Example: 14:05 gives 2 and "02:05 PM"; 00:30 gives 0, shown as "12:30 AM"; 12:00 gives
        // 0, shown as "12:00 PM".
        int hour12 = hour12_24 % 12;
        hour12 = hour12 == 0 ? 12 : hour12;
        String combinedTime = String.format("%02d:%02d %s",
                hour12,
                min12_24,
                hour12_24 < 12 ? "AM" : "PM");

        android.support.v4.app.FragmentManager fragmentManager = getSupportFragmentManager();

        DialogDeliverySuccessFragment reviewFragment = new DialogDeliverySuccessFragment();
        Bundle bundle = new Bundle();

        bundle.putString("date", pickDate);
        bundle.putString("time", combinedTime);
        bundle.putString("txtTxnId", pay_Id);
        bundle.putString("Paid_amt", String.valueOf(amt));
        bundle.putString("pay_type", strPay_Type);
        // Offline passes the balance computed in intalizeUI, for example "1350.0"; Online has
        // nothing left to pay.
        if (strPay_Type.equalsIgnoreCase("Offline")) {
            bundle.putString("remaining", String.valueOf(reaminingAmt));
        } else if (strPay_Type.equalsIgnoreCase("Online")) {
            bundle.putString("remaining", "0");
        }

        reviewFragment.setArguments(bundle);
        FragmentTransaction reviewFragmentTransaction = fragmentManager.beginTransaction();
        reviewFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // Adds the fragment over the activity's whole content view and puts it on the back stack,
        // so Back removes the fragment before leaving the activity.
        reviewFragmentTransaction.add(android.R.id.content, reviewFragment).addToBackStack(null).commit();
    }

}
