/*
 * Covers login through the mobile number and a six-digit OTP against the backend. The tests check
 * the launcher entry, skipping login when already logged in, number validation, unregistered
 * numbers, wrong and correct OTPs, resend, and whether stored notifications survive logout for the
 * same or another account. register creates an account through the backend, and lastOtp reads the
 * OTP it sent. sendOtp and enterOtp both press the one login button, which first sends the OTP and
 * then verifies it.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.lastOtp;
import static com.evvotra.tezportcustomer.TestSupport.newMobile;
import static com.evvotra.tezportcustomer.TestSupport.post;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.LoginActivity;
import com.evvotra.tezportcustomer.database.DataBaseHelper;
import com.evvotra.tezportcustomer.model.ModelNotification;
import com.evvotra.tezportcustomer.util.PrefManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Box ids in digit order; enterOtp puts digit i of the OTP into box i.
     */
    private static final int[] OTP_BOXES = {R.id.LoginActivityEdtOTPFirstNumber, R.id.LoginActivityEdtOTPSecondNumber,
            R.id.LoginActivityEdtOTPThirdNumber, R.id.LoginActivityEdtOTPFourNumber, R.id.LoginActivityEdtOTPFiveNumber,
            R.id.LoginActivityEdtOTPSixNumber};

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void theLauncherScreenIsTheLoginScreen() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void aLoggedInUserStartsOnTheDashboard() {
        // Only the logged-in flag is set, which is enough for the login screen to move on.
        new PrefManager(RuntimeEnvironment.getApplication()).saveIsLoggedIn(true);
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNumberThatIsNotTenDigitsGetsTheFieldError() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText mobile = login.findViewById(R.id.LoginActivityEdtMobileNumber);
        mobile.setText("98765");
        login.findViewById(R.id.LoginActivityBtnLogin).performClick();
        assertEquals("Please enter valid mobile number.", mobile.getError().toString());
        // The OTP boxes stay hidden for a five-digit number, so no OTP is requested.
        assertEquals(View.GONE, login.findViewById(R.id.lytOPT).getVisibility());
    }

    @Test
    public void anUnregisteredNumberIsToldSo() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // newMobile gives a number never registered, which the server reports as unknown.
        sendOtp(login, newMobile());
        waitFor(() -> "Number is not Registered".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theOtpSentByTheGatewayLogsInAndOpensTheDashboard() throws Exception {
        String mobile = register("Asha");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        sendOtp(login, mobile);
        Button button = login.findViewById(R.id.LoginActivityBtnLogin);
        // The button reads Verify OTP once the OTP has been sent, so lastOtp can find it.
        waitFor(() -> button.getText().toString().equals("Verify OTP"));
        String otp = lastOtp(mobile);

        // Changes only the first digit: '1' becomes '2' and anything else becomes '1'. "123456"
        // becomes "223456" and "456789" becomes "156789", keeping six digits.
        enterOtp(login, (otp.charAt(0) == '1' ? "2" : "1") + otp.substring(1));
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));

        // The correct OTP must still log in after a wrong attempt.
        enterOtp(login, otp);
        waitFor(() -> login.isFinishing());
        assertEquals(DashBoardActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        PrefManager prefs = new PrefManager(login);
        assertEquals(mobile, prefs.getMobileNum());
        assertEquals("Asha", prefs.getName());
    }

    @Test
    public void resendSendsAFreshOtpThatLogsIn() throws Exception {
        String mobile = register("Ravi");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        sendOtp(login, mobile);
        waitFor(() -> login.findViewById(R.id.LoginActivityTxtResendOTP).getVisibility() == View.VISIBLE);
        String first = lastOtp(mobile);
        login.findViewById(R.id.LoginActivityTxtResendOTP).performClick();
        waitFor(() -> "OTP Sent".equals(ShadowToast.getTextOfLatestToast()));
        // Read after the OTP Sent toast, so it is the resent OTP, not the first.
        String second = lastOtp(mobile);

        enterOtp(login, second);
        waitFor(() -> login.isFinishing());
        assertEquals("Ravi", new PrefManager(login).getName());
        // The message is shown if both OTPs are equal.
        assertNotEquals("a fresh OTP", first, second);
    }

    @Test
    public void afterLogoutTheSameAccountKeepsItsNotificationsAndAnotherAccountClearsThem() throws Exception {
        String meera = register("Meera");
        logIn(meera);
        storeNotification();
        DashboardTest.logOut();
        logIn(meera);
        // The same account logging in again keeps its one stored notification.
        assertEquals(1, DataBaseHelper.DBNotification.getList().length());
        DashboardTest.logOut();
        logIn(register("Kabir"));
        // A different account logging in finds the list empty.
        assertEquals(0, DataBaseHelper.DBNotification.getList().length());
    }

    static String register(String name) throws Exception {
        String mobile = newMobile();
        // The email is built from the lowercased name, so each name gives its own address.
        post("api/registerUser", "name", name, "mobile", mobile, "email", name.toLowerCase() + "@example.com");
        return mobile;
    }

    /**
     * A finishing login screen marks the login as complete.
     */
    private static void logIn(String mobile) throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        sendOtp(login, mobile);
        Button button = login.findViewById(R.id.LoginActivityBtnLogin);
        waitFor(() -> button.getText().toString().equals("Verify OTP"));
        enterOtp(login, lastOtp(mobile));
        waitFor(() -> login.isFinishing());
    }

    private static void storeNotification() {
        ModelNotification notification = new ModelNotification();
        notification.setTitle("Transport assigned");
        notification.setBody("A truck is on its way");
        notification.setFlag("1");
        notification.setRequest_id("4");
        DataBaseHelper.DBNotification.insert(notification);
    }

    private static void sendOtp(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.LoginActivityEdtMobileNumber)).setText(mobile);
        login.findViewById(R.id.LoginActivityBtnLogin).performClick();
    }

    private static void enterOtp(LoginActivity login, String otp) {
        for (int i = 0; i < OTP_BOXES.length; i++) {
            ((EditText) login.findViewById(OTP_BOXES[i])).setText(otp.substring(i, i + 1));
        }
        // The same button that sent the OTP now verifies it.
        login.findViewById(R.id.LoginActivityBtnLogin).performClick();
    }
}
