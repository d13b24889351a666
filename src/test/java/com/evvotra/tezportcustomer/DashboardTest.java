/*
 * Exercises the dashboard activity. The tests cover which fragment the bottom bar shows, the
 * toolbar menu that starts the list screens, and saving company details through CorporateProfile
 * with the profile updated afterwards. They also cover logout and keeping the chosen tab across a
 * configuration change and a system recreation. Tabs send requests on the app's single queue, so
 * an @After hook waits for TestSupport.answered before the next test runs. shown finds the visible
 * fragment, and logOut is shared with LoginTest.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.loggedInUser;
import static com.evvotra.tezportcustomer.TestSupport.text;
import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.evvotra.tezportcustomer.activity.CorporateProfile;
import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.HistoryActivity;
import com.evvotra.tezportcustomer.activity.LoginActivity;
import com.evvotra.tezportcustomer.activity.MyTransactionsActivity;
import com.evvotra.tezportcustomer.activity.NotificationsActivity;
import com.evvotra.tezportcustomer.activity.QueriesActivity;
import com.evvotra.tezportcustomer.fragments.BookFragment;
import com.evvotra.tezportcustomer.fragments.MyBookingFragment;
import com.evvotra.tezportcustomer.fragments.MyProfileFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @BeforeClass
    public static void backend() throws Exception {
        TestSupport.startBackend();
    }

    /** Lets the tabs' requests answer within their test: the app's one queue would hand them to the next. */
    @After
    public void requestsAnswered() throws Exception {
        waitFor(TestSupport::answered);
    }

    @Test
    public void theBottomBarSwitchesBookMyBookingsAndMyProfileBookFirst() throws Exception {
        loggedInUser("Dev");
        DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);
        // With no flag extra, the Book tab is shown at start.
        assertTrue(shown(dashboard) instanceof BookFragment);
        assertEquals("Book", dashboard.getSupportActionBar().getTitle());

        BottomNavigationView navigation = dashboard.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.navigation_my_profile);
        // Switching tabs commits the fragment asynchronously, so the test polls rather than
        // asserting at once.
        waitFor(() -> shown(dashboard) instanceof MyProfileFragment);
        assertEquals("My Profile", dashboard.getSupportActionBar().getTitle());
        navigation.setSelectedItemId(R.id.navigation_book);
        waitFor(() -> shown(dashboard) instanceof BookFragment);
    }

    @Test
    public void startedWithTheFlagMyBookItShowsMyBookings() throws Exception {
        loggedInUser("Dev");
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup().get();
        waitFor(() -> shown(dashboard) instanceof MyBookingFragment);
        assertEquals("My Bookings", dashboard.getSupportActionBar().getTitle());
    }

    @Test
    public void theToolbarMenuOpensTheOtherLists() {
        // No login is set here; the menu items only start activities.
        DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);
        int[] items = {R.id.action_history, R.id.action_transactions, R.id.action_notifications, R.id.action_queries};
        Class<?>[] screens = {HistoryActivity.class, MyTransactionsActivity.class, NotificationsActivity.class, QueriesActivity.class};
        // items and screens are parallel arrays, so index i pairs a menu item with the activity it
        // must start.
        for (int i = 0; i < items.length; i++) {
            dashboard.onOptionsItemSelected(new RoboMenuItem(items[i]));
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own item started.
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theProfileShowsNotUpdatedUntilTheCompanyDetailsAreSaved() throws Exception {
        loggedInUser("Lata");
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        DashBoardActivity dashboard = controller.get();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_my_profile);
        // Waiting on both the name and the GST field ensures the profile has loaded before company
        // name is checked as Not Updated.
        waitFor(() -> text(dashboard, R.id.tvUsername).equals("Lata") && text(dashboard, R.id.tvGstNo).equals("Not Updated"));
        assertEquals("Not Updated", text(dashboard, R.id.tvCName));

        dashboard.findViewById(R.id.fab_add).performClick();
        Intent edit = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CorporateProfile.class.getName(), edit.getComponent().getClassName());
        CorporateProfile profile = Robolectric.buildActivity(CorporateProfile.class, edit).setup().get();
        // Waits until the editor's loading dialog closes, so the text typed below is entered after
        // the screen has loaded.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        ((EditText) profile.findViewById(R.id.etCompanyName)).setText("Lata Exports");
        ((EditText) profile.findViewById(R.id.etGstNumber)).setText("27ABCDE1234F1Z5");
        profile.findViewById(R.id.btnSave).performClick();
        waitFor(profile::isFinishing);

        // Pausing and resuming the same dashboard is what the test relies on to show the saved
        // company details.
        controller.pause().resume();
        waitFor(() -> text(dashboard, R.id.tvCName).equals("Lata Exports"));
        assertEquals("27ABCDE1234F1Z5", text(dashboard, R.id.tvGstNo));
        // Designation was not filled in, so it stays Not Updated while the saved fields change.
        assertEquals("Not Updated", text(dashboard, R.id.tvDesignation));
    }

    @Test
    public void logoutEndsTheLoginAndLeavesOnlyTheLoginScreen() throws Exception {
        loggedInUser("Dev");
        DashBoardActivity dashboard = logOut();

        Intent login = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK checks that this bit is set, whatever other flags
        // the intent has.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // A new login screen no longer finishes at once, unlike after saveIsLoggedIn(true), so
        // logout cleared the logged-in state.
        assertFalse(Robolectric.setupActivity(LoginActivity.class).isFinishing());
    }

    @Test
    public void turnedItKeepsTheTabItShowed() throws Exception {
        loggedInUser("Dev");
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class).setup();
        DashBoardActivity dashboard = controller.get();
        BottomNavigationView navigation = dashboard.findViewById(R.id.bottom_navigation);
        navigation.setSelectedItemId(R.id.navigation_my_profile);
        waitFor(() -> shown(dashboard) instanceof MyProfileFragment);
        navigation.setSelectedItemId(R.id.navigation_my_bookings);
        waitFor(() -> shown(dashboard) instanceof MyBookingFragment);
        // Lets the bookings request answer before rotating, so it cannot land in the rebuilt
        // activity.
        waitFor(TestSupport::answered);

        // "+land" adds the landscape qualifier, and configurationChange applies it to the running
        // activity.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // controller.get() is read again after the change, so the check applies to whatever
        // instance is current.
        waitFor(() -> shown(controller.get()) instanceof MyBookingFragment);
    }

    @Test
    public void recreatedByTheSystemItRestoresMyProfile() throws Exception {
        loggedInUser("Dev");
        ActivityController<DashBoardActivity> controller = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent().putExtra("flag", "MyBook")).setup();
        ((BottomNavigationView) controller.get().findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_my_profile);
        waitFor(() -> shown(controller.get()) instanceof MyProfileFragment);
        // The profile request must answer before recreation so it is not left on the shared queue.
        waitFor(TestSupport::answered);

        controller.recreate();
        boolean restored = false;
        // Any MyProfileFragment in the manager counts, whether or not it is visible yet after
        // recreation.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            restored |= fragment instanceof MyProfileFragment;
        }
        assertTrue(restored);
    }

    /** Taps Logout on My Profile of a new dashboard; answers the dashboard. */
    static DashBoardActivity logOut() throws Exception {
        // A new dashboard is built; login state is whatever the caller set before.
        DashBoardActivity dashboard = Robolectric.setupActivity(DashBoardActivity.class);
        ((BottomNavigationView) dashboard.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.navigation_my_profile);
        waitFor(() -> shown(dashboard) instanceof MyProfileFragment);
        dashboard.findViewById(R.id.tvLogout).performClick();
        return dashboard;
    }

    /**
     * Returns the first visible fragment in manager order, or null while none is visible. The
     * instanceof checks in waitFor treat null as not yet.
     */
    static Fragment shown(DashBoardActivity dashboard) {
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }
}
