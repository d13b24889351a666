/*
 * Checks the dashboard's pick and drop flow under Robolectric with the GeocoderAnswers shadow in
 * place. Each test first grants fine location and gives the network provider a last fix. It then
 * drives the place pickers by typing into a picker's text box and clicking its second child.
 * Outcomes are read from the latest toast, the next started intent and the text of the map
 * fragment's view.
 */
package com.evvotra.tezportcustomer;

import static com.evvotra.tezportcustomer.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotra.tezportcustomer.activity.DashBoardActivity;
import com.evvotra.tezportcustomer.activity.RideNowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GeocoderAnswers.class)
public class BookTest {

    /**
     * The places list is static and shared, so it is cleared before each test to keep one test's
     * places out of the next. The pickup text the tests expect, "FC Road, Shivajinagar, Pune", is
     * the first place's two strings run together.
     */
    @Before
    public void places() {
        GeocoderAnswers.places.clear();
        GeocoderAnswers.places.add(GeocoderAnswers.place("FC Road, Shivajinagar, ", "Pune", 18.5204, 73.8567));
        GeocoderAnswers.places.add(GeocoderAnswers.place("Andheri East, Mumbai", "Mumbai", 19.1136, 72.8697));
    }

    @Test
    public void pickupComesFromTheGpsFixAndItsAddressAndTheMapMarksIt() throws Exception {
        DashBoardActivity dashboard = dashboardAt(18.5204, 73.8567);
        assertEquals("FC Road, Shivajinagar, Pune", pickerText(dashboard, R.id.placeAutocompleteFragmentPick));
        // The map is the fragment with id frg inside the first support fragment, and in these
        // tests its view is a TextView describing what was drawn.
        TextView map = (TextView) dashboard.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentById(R.id.frg).getView();
        // The marker can appear after setup returns, so the test waits for it instead of asserting
        // at once.
        waitFor(() -> map.getText().toString().contains("Marker \"Current Position\" at lat/lng: (18.5204,73.8567)"));
        assertTrue(map.getText().toString().contains("zoom 13.0"));
    }

    @Test
    public void withTheDropPickedContinueOpensTheBookingScreenWithBothPoints() throws Exception {
        DashBoardActivity dashboard = dashboardAt(18.5204, 73.8567);
        search(dashboard, R.id.placeAutocompleteFragmentDrop, "andheri");
        dashboard.findViewById(R.id.DashBoardActivityBtnContinue).performClick();

        // Coordinates travel as strings: the source latitude 18.5204 comes from the last fix, and
        // the drop longitude 72.8697 comes from the second place.
        Intent rideNow = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(RideNowActivity.class.getName(), rideNow.getComponent().getClassName());
        assertEquals("FC Road, Shivajinagar, Pune", rideNow.getStringExtra("pick"));
        assertEquals("Andheri East, Mumbai", rideNow.getStringExtra("drop"));
        assertEquals("18.5204", rideNow.getStringExtra("source_lat"));
        assertEquals("72.8697", rideNow.getStringExtra("destination_lon"));
    }

    @Test
    public void continueWithoutTheDropAsksForBothPoints() throws Exception {
        DashBoardActivity dashboard = dashboardAt(18.5204, 73.8567);
        dashboard.findViewById(R.id.DashBoardActivityBtnContinue).performClick();
        assertEquals("Please select pick and drop point", ShadowToast.getTextOfLatestToast());
        // Without a drop no activity starts, so getNextStartedActivity returns null.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aPlaceThePickerCannotFindIsReportedAndNotTaken() throws Exception {
        DashBoardActivity dashboard = dashboardAt(18.5204, 73.8567);
        search(dashboard, R.id.placeAutocompleteFragmentDrop, "nowhere at all");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("No place found"));
        // The failed search must leave the drop unset, so Continue still refuses with the same
        // toast.
        dashboard.findViewById(R.id.DashBoardActivityBtnContinue).performClick();
        assertEquals("Please select pick and drop point", ShadowToast.getTextOfLatestToast());
    }

    private static DashBoardActivity dashboardAt(double latitude, double longitude) throws Exception {
        // The permission, the provider state and the last fix are all set before setupActivity, so
        // they are in place while the dashboard is created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        return Robolectric.setupActivity(DashBoardActivity.class);
    }

    /**
     * The pickers are platform fragments, so they are found through getFragmentManager, not the
     * support fragment manager.
     */
    private static ViewGroup picker(DashBoardActivity dashboard, int id) {
        Fragment picker = dashboard.getFragmentManager().findFragmentById(id);
        return (ViewGroup) picker.getView();
    }

    private static String pickerText(DashBoardActivity dashboard, int id) {
        return ((EditText) picker(dashboard, id).getChildAt(0)).getText().toString();
    }

    /**
     * Child 0 of the picker view is the text box and child 1 is the control that searches the
     * typed text.
     */
    private static void search(DashBoardActivity dashboard, int id, String text) {
        ((EditText) picker(dashboard, id).getChildAt(0)).setText(text);
        picker(dashboard, id).getChildAt(1).performClick();
    }
}
