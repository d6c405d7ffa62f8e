/*
 * Checks the nearby gas-station and workshop screens against a backend stub. Each test signs in as
 * a fresh number, adds a place a small distance from a chosen position and hands that position to
 * the screen's location callback. It then lets the main looper run so the screen's one-second
 * polling picks the position up. The list fills from the backend and each row shows the distance.
 * A tap starts a map route or opens the workshop details, which in turn start the route and the
 * dialer. One test checks the screen while no position has arrived.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import backend.BackendStub;
import ir.soldetia.soldetiaMech.act.GasStationListActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.MechDetailsActivity;
import ir.soldetia.soldetiaMech.act.MechListActivity;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.MockBluetoothCommunication;
import ir.soldetia.soldetiaMech.frag.GasStationFragment;

/**
 * Nearby gas stations and workshops. The screens take their location from Play services' fused
 * provider through the LocationListener they register; Play services is not on this host (the
 * client's connect fails as on a device without it), so the tests hand the fix to that listener
 * as the provider does.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {

    /**
     * One stub serves each test; the places added to it are what the screens list.
     */
    private final BackendStub backend = Session.backend();

    /**
     * Location permissions are granted before every test, so no screen stops to request them.
     */
    @Before
    public void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, like a reading just taken.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    private static <T extends Activity> T open(Class<T> screen) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** Lets the screen's one-second location polls run. */
    private static void seconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(seconds, TimeUnit.SECONDS);
    }

    /**
     * Returns the started intent's action and data joined by a space, so one assertion checks
     * both.
     */
    private static String tapFirstRow(Activity screen, ListView list) {
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next.getAction() + " " + next.getDataString();
    }

    @Test
    public void gasStationsWaitForALocation() {
        Session.signIn("09126660001");
        GasStationListActivity screen = open(GasStationListActivity.class);
        // Five seconds of polls with no position leave the waiting text and the spinner up, the
        // main layout gone and no adapter set.
        seconds(5);
        assertTrue(Screens.texts(screen).contains(screen.getString(R.string.str_wait_for_gps)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.prgbar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lytMain).getVisibility());
        assertNull(((ListView) screen.findViewById(R.id.list_gasstations)).getAdapter());
    }

    @Test
    public void gasStationsNearTheLocationAreListedAndOpenTheRoute() {
        Session.signIn("09126660002");
        // The station lies 0.01 degrees of latitude north of the position given below, about 1.11
        // km, which is shown as 1.1 km.
        backend.addGasStation("Station 2 North", "North road", "02100000002", 10.01, 20.0);
        GasStationListActivity screen = open(GasStationListActivity.class);
        // The screen itself is the LocationListener, so the position is handed to it directly.
        screen.onLocationChanged(fix(10.0, 20.0));
        seconds(1);

        ListView list = screen.findViewById(R.id.list_gasstations);
        // The list is filled only after the backend answers. Idling afterwards lays out the rows
        // so the first child exists.
        Screens.waitFor(() -> list.getAdapter() != null);
        Screens.idle();
        View first = list.getChildAt(0);
        assertEquals("Station 2 North", ((TextView) first.findViewById(R.id.nameView)).getText().toString());
        assertEquals("1.1 km", ((TextView) first.findViewById(R.id.textView)).getText().toString());
        // The route link takes the user's position as saddr and the station as daddr, each written
        // with six decimals.
        assertEquals("android.intent.action.VIEW http://maps.google.com/maps?saddr=10.000000,20.000000&daddr=10.010000,20.000000",
                tapFirstRow(screen, list));
    }

    @Test
    public void gasStationsOnTheMainScreenWaitForItsLocation() {
        Session.signIn("09126660003");
        Session.useDemoDevice();
        // The mock link is disconnected so the landing screen starts with no connected device.
        MockBluetoothCommunication.getInstance().disconnect(null);
        backend.addGasStation("Station 3 East", "East road", "02100000003", 30.0, 40.01);
        // Clearing the task starts the landing screen as a fresh root.
        LandingActivity landing = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        GasStationFragment fragment = GasStationFragment.newInstance(1);
        landing.pushFragment(fragment);
        // After two seconds the fragment is shown but, with no position yet, has no adapter.
        seconds(2);
        assertTrue(fragment.isAdded());
        ListView list = fragment.getView().findViewById(R.id.list_gasstations);
        assertNull(list.getAdapter());

        // The position is handed to the landing activity, not to the fragment, and it still fills
        // the fragment's list.
        landing.onLocationChanged(fix(30.0, 40.0));
        seconds(1);
        Screens.waitFor(() -> list.getAdapter() != null);
        Screens.idle();
        assertEquals("Station 3 East", ((TextView) list.getChildAt(0).findViewById(R.id.nameView)).getText().toString());
        // 0.01 degrees of longitude at latitude 30 is about 0.96 km. This list shows it rounded to
        // one decimal as 1.0, with no unit.
        assertEquals("1.0", ((TextView) list.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent route = shadowOf(landing).getNextStartedActivity();
        assertEquals("http://maps.google.com/maps?saddr=30.000000,40.000000&daddr=30.000000,40.010000", route.getDataString());
    }

    @Test
    public void workshopsNearTheLocationOpenTheirDetails() {
        Session.signIn("09126660004");
        // The workshop lies 0.02 degrees south, about 2.22 km, which is shown as 2.2 km.
        backend.addWorkshop("Workshop 4", "Main street 4", "02100000004", -10.02, 20.0);
        MechListActivity screen = open(MechListActivity.class);
        screen.onLocationChanged(fix(-10.0, 20.0));
        seconds(1);
        ListView list = screen.findViewById(R.id.list_workshops);
        Screens.waitFor(() -> list.getAdapter() != null);
        Screens.idle();
        // The row text joins the name and the distance in brackets. All shown texts form the
        // failure message.
        assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("Workshop 4 (2.2 km)"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The details screen is started from the intent the row tap produced, so it gets the same
        // workshop.
        MechDetailsActivity details = Screens.start(shadowOf(screen).getNextStartedActivity());
        assertEquals("02100000004", ((TextView) details.findViewById(R.id.txtPhoneNumber)).getText().toString());
        assertEquals("Main street 4", ((TextView) details.findViewById(R.id.txtAddressWorkshop)).getText().toString());
        assertEquals("2.2 km", ((TextView) details.findViewById(R.id.txtDistanceKm)).getText().toString());

        details.findViewById(R.id.txtShowOnMap).performClick();
        assertEquals("http://maps.google.com/maps?saddr=-10.000000,20.000000&daddr=-10.020000,20.000000",
                shadowOf(details).getNextStartedActivity().getDataString());
        // The call permission is granted only now, just before the phone row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.lyt_phone).performClick();
        Intent dial = shadowOf(details).getNextStartedActivity();
        // The phone row opens the dialer with the number filled in, rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:02100000004", dial.getDataString());
    }
}
