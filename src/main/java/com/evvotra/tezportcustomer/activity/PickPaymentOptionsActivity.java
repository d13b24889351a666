package com.evvotra.tezportcustomer.activity;

import android.os.Bundle;

import com.evvotra.tezportcustomer.R;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.util.Locale;

/**
 * The ways to pay the charge the confirmation shows, as PaymentOptionsActivity takes them:
 * online the whole amount, offline 10% now and the rest later.
 */
public class PickPaymentOptionsActivity extends DetailsScreenActivity {

    public PickPaymentOptionsActivity() {
        super("Payment Options");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rupee = getResources().getString(R.string.rupee) + " ";
        int charge = Integer.parseInt(new PrefManager(this).getTripCharges());
        double offlineNow = charge / 100.0F * 10.0F;
        setDetails("Charge", rupee + charge,
                "Online", rupee + charge + " when the booking is accepted",
                "Offline", rupee + String.format(Locale.US, "%.2f", offlineNow) + " (10%) when the booking is accepted, "
                        + rupee + String.format(Locale.US, "%.2f", charge - offlineNow) + " later");
    }
}
