/*
 * Signs a user up. onClick either opens the login screen or, once Validate passes and
 * VU.isConnectingToInternet returns true, calls register, which posts the trimmed name, mobile
 * number and email to Constants.registerUser. The response's message decides the outcome: success
 * opens the login screen, while already_registered or any other message shows a toast and leaves
 * the form as typed. openLogin also finishes this activity, so Back from the login screen does not
 * return to the form.
 */
package com.evvotra.tezportcustomer.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.Requests;
import com.evvotra.tezportcustomer.util.VU;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign up with name, mobile number and email; on success the login screen opens, where the number
 * can log in by OTP.
 */
public class RegistrationActivity extends AppCompatActivity implements View.OnClickListener {

    Context context;
    EditText etName, etMobile, etEmail;
    Button btnRegister;
    TextView txtLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        context = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sign Up");
        etName = findViewById(R.id.etName);
        etMobile = findViewById(R.id.etMobile);
        etEmail = findViewById(R.id.etEmail);
        btnRegister = findViewById(R.id.btnRegister);
        txtLogin = findViewById(R.id.txtLogin);
        btnRegister.setOnClickListener(this);
        txtLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than txtLogin is treated as the register button; Validate runs
        // before the connection check, so field errors show even offline.
        if (v.getId() == R.id.txtLogin) {
            openLogin();
        } else if (Validate() && VU.isConnectingToInternet(context)) {
            register();
        }
    }

    private void openLogin() {
        startActivity(new Intent(context, LoginActivity.class));
        finish();
    }

    /**
     * The mobile number is checked as the login screen checks it: exactly ten digits.
     */
    private boolean Validate() {
        // Fields are checked in the order name, mobile, email. The first bad one gets the error
        // and the focus and the rest are not checked, so only one error shows at a time.
        if (VU.isEmpty(etName)) {
            etName.setError("Please enter name");
            etName.requestFocus();
            return false;
        } else if (!etMobile.getText().toString().trim().matches("[0-9]{10}")) {
            etMobile.setError("Please enter valid mobile number.");
            etMobile.requestFocus();
            return false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches()) {
            etEmail.setError("Please enter valid email");
            etEmail.requestFocus();
            return false;
        }
        return true;
    }

    private void register() {
        Map<String, String> params = new HashMap<>();
        // Values are trimmed exactly as Validate trimmed them, so what was checked is what is
        // sent.
        params.put("name", etName.getText().toString().trim());
        params.put("mobile", etMobile.getText().toString().trim());
        params.put("email", etEmail.getText().toString().trim());
        Requests.post(context, Constants.registerUser, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String message = new JSONObject(response).getString("message");
                    // The message is compared ignoring case; a response that is not a JSON object,
                    // or that lacks message, throws and no toast shows.
                    if (message.equalsIgnoreCase("success")) {
                        Toast.makeText(context, "Registered successfully, please log in", Toast.LENGTH_SHORT).show();
                        openLogin();
                    } else if (message.equalsIgnoreCase("already_registered")) {
                        Toast.makeText(context, "Mobile number is already registered", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "Registration failed, please try again", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
