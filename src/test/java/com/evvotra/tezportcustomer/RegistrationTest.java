/*
 * Covers sign-up: the login screen's link to RegistrationActivity, a successful registration that
 * returns to login, a number that is already registered, and the per-field checks made before any
 * request. fill opens a fresh registration screen, types the three fields and taps Register, so
 * each call starts from an empty form. error reads back the message set on a field.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.newMobile;
import static com.evvotra.tezportcustomer.TestSupport.post;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvotra.tezportcustomer.activity.LoginActivity;
import com.evvotra.tezportcustomer.activity.RegistrationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    @Test
    public void signUpFromTheLoginScreenThenThatNumberCanLogIn() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.LoginActivityTxtSignUp).performClick();
        // Robolectric only records the started activity, so the registration screen itself is
        // built by fill.
        assertEquals(RegistrationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        String mobile = newMobile();
        RegistrationActivity registration = fill("Nisha", mobile, "nisha@example.com");
        // On success the registration screen finishes and starts the login screen.
        waitFor(() -> registration.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(registration).getNextStartedActivity().getComponent().getClassName());
        // Logging in is checked at the backend: sendOtp for the newly registered number answers
        // success.
        assertEquals("{\"message\":\"success\"}", post("api/sendOtp", "mobile", mobile));
    }

    @Test
    public void aNumberAlreadyRegisteredIsToldSo() throws Exception {
        String mobile = newMobile();
        // The number is registered straight through the API, so only the second attempt goes
        // through the screen.
        post("api/registerUser", "name", "Nisha", "mobile", mobile, "email", "nisha@example.com");
        RegistrationActivity again = fill("Nisha", mobile, "nisha@example.com");
        waitFor(() -> "Mobile number is already registered".equals(ShadowToast.getTextOfLatestToast()));
        // The refused registration starts no other screen.
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void eachFieldIsCheckedBeforeAnythingIsSent() {
        // Each call fills only one field wrongly, so exactly that field must carry the error.
        RegistrationActivity registration = fill("", newMobile(), "a@b.in");
        assertEquals("Please enter name", error(registration, R.id.etName));
        // Five digits are too few to count as a mobile number.
        registration = fill("Nisha", "12345", "a@b.in");
        assertEquals("Please enter valid mobile number.", error(registration, R.id.etMobile));
        registration = fill("Nisha", newMobile(), "not-an-email");
        assertEquals("Please enter valid email", error(registration, R.id.etEmail));
    }

    private static RegistrationActivity fill(String name, String mobile, String email) {
        RegistrationActivity registration = Robolectric.setupActivity(RegistrationActivity.class);
        ((EditText) registration.findViewById(R.id.etName)).setText(name);
        ((EditText) registration.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) registration.findViewById(R.id.etEmail)).setText(email);
        registration.findViewById(R.id.btnRegister).performClick();
        return registration;
    }

    private static String error(RegistrationActivity registration, int field) {
        CharSequence error = ((EditText) registration.findViewById(field)).getError();
        // Returns null when the field has no error.
        return error == null ? null : error.toString();
    }
}
