/*
 * Two checks the screens can make before acting. The first says whether an active network is
 * connected, and it is false when the connectivity service or the active network is missing. The
 * second says whether a text box holds nothing but whitespace.
 */
package com.evvotra.tezportcustomer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

/**
 * Validation helpers.
 */
public class VU {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(EditText editText) {
        return editText.getText().toString().trim().isEmpty();
    }
}
