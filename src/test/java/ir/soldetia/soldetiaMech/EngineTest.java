/*
 * Robolectric tests that drive the engine trip screen, the monitored-parameter picker and the
 * monitoring history against the demo dongle. The trip test connects the dongle and then
 * disconnects it, so that the pushed home fragment opens without a link. It then reconnects and
 * runs a trip through start, the HUD and a confirmed stop. The history tests write their rows
 * through the text saver before they open the history screen, because the screen only reads what
 * was saved before it starts.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.MonitoringHistoryActivity;
import ir.soldetia.soldetiaMech.act.MonitoringParameterActivity;
import ir.soldetia.soldetiaMech.communication.dto.MonitoringDataDto;
import ir.soldetia.soldetiaMech.frag.HomeFragment;
import ir.soldetia.soldetiaMech.hud.HudActivity;
import ir.soldetia.soldetiaMech.presenter.CarTripPresenter;
import ir.soldetia.soldetiaMech.presenter.TextSaverPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView;

/** The engine trip computer on the main screen, the monitored parameter and the monitoring history. */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {

    /**
     * Accepts an optional minus sign, digits and an optional fraction, so "12", "-5" and "7.4"
     * pass while "7.", ".5" and an empty text fail; a view that still shows any non-numeric text
     * therefore counts as not yet live.
     */
    private static boolean isNumber(TextView view) {
        return view.getText().toString().matches("-?[0-9]+(\\.[0-9]+)?");
    }

    /**
     * Home, opened before the dongle is connected, asks for the connection and then connects the
     * engine of the default car by itself; a started trip shows speed, consumption, coolant
     * temperature and battery, and feeds the HUD.
     */
    @Test
    public void homeConnectsTheEngineAndTheTripShowsLiveValuesOnHomeAndHud() {
        LandingActivity landing = AutoSearchTest.connectDemoDongle("09128880011");
        BluetoothConnectionView button = landing.getBtnBluetoothInActionBar();
        Screens.waitFor(() -> button.getStatus() == BluetoothConnectionView.STATUS_CONNECTED);
        button.performClick();
        // The click here drops the link, so the home fragment pushed next must find no connection.
        Screens.waitFor(() -> !AutoSearchTest.connected());
        SoldeTiaApplication.isFirstLoad = false;
        HomeFragment home = HomeFragment.newInstance(0);
        landing.pushFragment(home);
        Screens.idle();
        TextView status = home.getView().findViewById(R.id.txtStatus);
        // Home showing the connect prompt proves it saw the missing link before the second click
        // below reconnects.
        Screens.waitFor(() -> landing.getString(R.string.str_connect_to_bluetooth_top_left).equals(status.getText().toString()));
        button.performClick();
        // The engine layout being visible and the start button having a listener mark the point
        // where home has finished connecting the engine by itself.
        Screens.waitFor(() -> landing.findViewById(R.id.lytMainObdii) != null
                && landing.findViewById(R.id.lytMainObdii).getVisibility() == View.VISIBLE
                && landing.findViewById(R.id.btnStartPause).hasOnClickListeners());
        assertEquals(Integer.valueOf(2), SystemPrefs.getInstance().getSelectedEcuUiTargetIndex());

        landing.findViewById(R.id.btnStartPause).performClick();
        // All four readings must be numeric at once, so a trip that fills only some values keeps
        // waiting.
        Screens.waitFor(() -> isNumber(landing.findViewById(R.id.txt_speed_instant_value))
                && isNumber(landing.findViewById(R.id.txt_fc_instant_value))
                && isNumber(landing.findViewById(R.id.txt_water_temperature_instant_value))
                && isNumber(landing.findViewById(R.id.txt_battery_vol_instant_value)));

        landing.findViewById(R.id.img_hud).performClick();
        // The HUD is built from the intent the icon click started, so it receives the same extras
        // the app passed; setup runs create, start and resume.
        ActivityController<HudActivity> hud = Robolectric.buildActivity(HudActivity.class, shadowOf(landing).getNextStartedActivity()).setup();
        Screens.waitFor(() -> isNumber(hud.get().findViewById(R.id.tv_speed_value)));
        // The HUD is torn down before the trip is stopped.
        hud.pause().stop().destroy();

        // Stop asks for confirmation, and the trip ends only once the dialog's positive button is
        // pressed.
        landing.findViewById(R.id.btnStop).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        assertEquals(View.GONE, landing.findViewById(R.id.btnStop).getVisibility());
        // The trip is looked up by the demo vehicle and the fragment's own trip number, so this
        // checks the same trip that was started.
        assertTrue(CarTripPresenter.INSTANCE.getByCarIdAndNo(SoldeTiaApplication.demoVehicleId, home.tripNumber).getEndDate() != null);
    }

    @Test
    public void chosenMonitoredParameterIsStoredAndTheMainScreenReopens() {
        MonitoringParameterActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MonitoringParameterActivity.class));
        ListView list = screen.findViewById(R.id.list_parameter);
        shadowOf(list).performItemClick(2);

        // The stored parameter equals the clicked list position, here 2.
        assertEquals(2, SystemPrefs.getInstance().getMonitoringParameter());
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        // The flag is tested with a mask, so any other flags on the intent do not affect the
        // check.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void historyShowsTheRecordedMonitoringRows() {
        // The offset from nanoTime modulo 90 makes runs that share the stored history unlikely to
        // reuse one trip number.
        int trip = 900 + (int) (System.nanoTime() % 90);
        // A trip of seven readings, more than the history reads of one trip.
        for (int reading = 0; reading < 7; reading++) {
            // Each reading holds four pairs; the expected lines pair the first value with the
            // second, so speed is 64 and 58 and fuel is 7.4 and 6.9.
            TextSaverPresenter.getInstance().save(trip, "1700000000000", new MonitoringDataDto[]{
                    new MonitoringDataDto("64", "58"), new MonitoringDataDto("7.4", "6.9"),
                    new MonitoringDataDto("88", "0"), new MonitoringDataDto("13.9", "0")});
        }

        MonitoringHistoryActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MonitoringHistoryActivity.class));
        List<String> texts = Screens.texts(screen);
        String speedLine = screen.getString(R.string.speed_title) + " 64 - " + screen.getString(R.string.fuel_consume_speed_title) + " 58";
        // Both fuel values must appear as 7: 7.4 becomes 7 and 6.9 becomes 7, so the screen must
        // round to the nearest whole number, since truncating would show 6.
        String fuelLine = screen.getString(R.string.fuel_consume_title) + " 7 - " + screen.getString(R.string.fuel_consume_average_title) + " 7";
        // Passing all texts as the message shows what the screen held when the line is missing.
        assertTrue(texts.toString(), texts.contains(speedLine));
        assertTrue(texts.toString(), texts.contains(fuelLine));
    }

    @Test
    public void historyShowsANegativeReading() {
        // The history starts empty, as after clearing it in the settings, so the one row shows.
        ir.soldetia.soldetiaMech.util.FileUtil.remove(ir.soldetia.soldetiaMech.util.FileUtil.SOLDETIA_PATH);
        // The third pair, -5 and -3, is the water temperature pair, so the minus signs must
        // survive from save to display.
        TextSaverPresenter.getInstance().save(800, "1700000000000", new MonitoringDataDto[]{
                new MonitoringDataDto("0", "0"), new MonitoringDataDto("0", "0"),
                new MonitoringDataDto("-5", "-3"), new MonitoringDataDto("12.6", "12.5")});

        MonitoringHistoryActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MonitoringHistoryActivity.class));
        List<String> texts = Screens.texts(screen);
        String waterLine = screen.getString(R.string.water_temperature_title) + " -5 - " + screen.getString(R.string.average_water_temperature_title) + " -3";
        assertTrue(texts.toString(), texts.contains(waterLine));
    }
}
