package com.evvotra.tezportcustomer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.evvotra.tezportcustomer.util.Constants;
import com.evvotra.tezportcustomer.util.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.TezportBackend;

/**
 * What the tests share: the backend stand-in at the app's server setting, calls to it over HTTP
 * (as the other side of a booking would make them), and waiting for the app's network replies.
 */
public final class TestSupport {

    private static final AtomicInteger numbers = new AtomicInteger();

    /** Starts the stand-in where Constants points, unless one already listens there. */
    public static void startBackend() throws Exception {
        try {
            TezportBackend.start(URI.create(Constants.SERVER).getPort());
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    /** POSTs the form to the server's path and answers the body. */
    public static String post(String path, String... keysAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.append(form.length() > 0 ? "&" : "").append(keysAndValues[i]).append('=')
                    .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Constants.SERVER + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
    }

    /** A ten-digit number no test has used. */
    public static String newMobile() {
        return String.valueOf(9000000000L + System.nanoTime() % 100000000L * 10 + numbers.incrementAndGet() % 10);
    }

    /** The OTP in the last SMS the stand-in sent to the number. */
    public static String lastOtp(String mobile) throws Exception {
        Matcher otp = Pattern.compile("OTP is (\\d{6})").matcher(post("sms/last", "mobile", mobile));
        if (!otp.find()) {
            fail("no OTP was sent to " + mobile);
        }
        return otp.group(1);
    }

    /** Registers a new user on the stand-in, stores it as logged in on the device, and answers its id. */
    public static String loggedInUser(String name) throws Exception {
        String mobile = newMobile();
        post("api/registerUser", "name", name, "mobile", mobile, "email", name.toLowerCase() + "@example.com");
        post("api/sendOtp", "mobile", mobile);
        String reply = post("api/dealerLogin", "mobile", mobile, "type", "user", "fcm_token", "t", "otp", lastOtp(mobile));
        Matcher id = Pattern.compile("\"id\":\"(\\d+)\"").matcher(reply);
        id.find();
        PrefManager prefs = new PrefManager(RuntimeEnvironment.getApplication());
        prefs.saveIsLoggedIn(true);
        prefs.saveUserById(id.group(1));
        prefs.saveMobileNum(mobile);
        return id.group(1);
    }

    /** Books vehicle 1 for the user from Pune to Mumbai, through the backend; answers the request id. */
    public static String booking(String userId) throws Exception {
        return booking(userId, "2640", "7,", "3,", "120,", "3,");
    }

    /**
     * The same booking for the charge, of the materials given as the app sends them: each list has a
     * comma after each material.
     */
    public static String booking(String userId, String charges, String itemIds, String counts, String weights, String categories) throws Exception {
        String blanks = itemIds.replaceAll("[^,]", "");
        post("api/addBookingRequest", "id", userId, "source", "Pune", "destination", "Mumbai", "source_lat", "18.52",
                "source_long", "73.85", "dest_lat", "19.07", "dest_long", "72.87", "travel_time", "3 hours 0 mins",
                "final_charges", charges, "travel_distance", "119.9", "item_id", itemIds, "item_count", counts, "item_weight", weights,
                "item_length", blanks, "item_breadth", blanks, "item_height", blanks, "item_unit", blanks, "category_id", categories,
                "vehicle_id", "1", "date", "2030-01-15 15:05:00", "remark", "Fragile");
        Matcher id = Pattern.compile("\"request_id\":\"(\\d+)\"").matcher(post("api/getCustomerBookingsList", "id", userId, "status", "11"));
        String last = null;
        while (id.find()) {
            last = id.group(1);
        }
        return last;
    }

    /** Moves a booking along as the fleet, driver and admin side would: keys and values in turn. */
    public static void update(String requestId, String... keysAndValues) throws Exception {
        String[] form = new String[keysAndValues.length + 2];
        form[0] = "request_id";
        form[1] = requestId;
        System.arraycopy(keysAndValues, 0, form, 2, keysAndValues.length);
        post("admin/updateBooking", form);
    }

    /** A payment of the amount (in paise) on the payments stand-in; answers its id. */
    public static String payment(int paise) throws Exception {
        Matcher id = Pattern.compile("\"id\":\"(pay_\\w+)\"").matcher(post("v1/payments", "amount", String.valueOf(paise),
                "currency", "INR", "email", "user@example.com", "contact", "9999999999", "method", "upi"));
        id.find();
        return id.group(1);
    }

    /** The text of the view with the id inside a row, a screen's view or a dialog's. */
    public static String text(android.view.View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Runs the main looper until the condition holds: network replies reach it from other threads. */
    /** No progress dialog shows: every request the app sent so far has answered. */
    public static boolean answered() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
