package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.StartUpActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceListActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel;

/** Loading the user's data after sign-in, from StartUpActivity, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /** Opens the start-up screen the way sign-in does and waits for the screen it moves to. */
    static Intent startUp(StartUpActivity[] screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartUpActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        StartUpActivity startUp = Screens.start(intent);
        screen[0] = startUp;
        Screens.waitFor(() -> shadowOf(startUp).peekNextStartedActivity() != null);
        return shadowOf(startUp).getNextStartedActivity();
    }

    @Test
    public void theUsersDataIsLoadedAndWithAFavouriteDeviceTheMainScreenOpens() throws Exception {
        String phone = "09124440001";
        Session.signIn(phone);
        // A returning user: the dongle picked last time, with uses counted since the last sync.
        Session.backend().addDevice("CBTC40000001", "1234", "My dongle");
        ServicesPorting.getInstance().activeDevice(new ActiveDeviceRequest("CBTC40000001", "1234")).blockingFirst();
        new DeviceListViewModel().getDevices(false);
        Screens.waitFor(() -> DevicePresenter.INSTANCE.getBySerial("CBTC40000001") != null);
        new DeviceListViewModel().setNewDevice(DevicePresenter.INSTANCE.getBySerial("CBTC40000001"),
                RuntimeEnvironment.getApplication().getString(R.string.demo_device_serial));
        SystemPrefs.getInstance().setGlobalCounter(12);
        // A second dongle the user activated elsewhere.
        Session.backend().addDevice("CBTC40000002", "1234", "Second dongle");
        ServicesPorting.getInstance().activeDevice(new ActiveDeviceRequest("CBTC40000002", "1234")).blockingFirst();

        StartUpActivity[] screen = new StartUpActivity[1];
        Intent next = startUp(screen);

        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen[0].isFinishing());
        assertTrue(DevicePresenter.INSTANCE.getBySerial("CBTC40000002") != null);
        // The profile takes the user's info from the back end.
        assertEquals(phone, ProfilePresenter.INSTANCE.get().getUserName());
        // The uses counted here are higher than the back end's count, so they are sent up.
        Screens.waitFor(() -> Long.valueOf(12).equals(ServicesPorting.getInstance().getUsage("CBTC40000001")
                .blockingFirst().getEntities().getUsageCount()));
    }

    @Test
    public void withoutAFavouriteDeviceTheDeviceListOpensUntilOneIsPicked() {
        Session.signIn("09124440002");
        StartUpActivity[] screen = new StartUpActivity[1];
        Intent deviceList = startUp(screen);
        StartUpActivity startUp = screen[0];
        assertEquals(DeviceListActivity.class.getName(), deviceList.getComponent().getClassName());

        // Back from the list with no device picked: the list opens again.
        shadowOf(startUp).receiveResult(deviceList, Activity.RESULT_CANCELED, null);
        Screens.idle();
        assertEquals(DeviceListActivity.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());

        // The list picks the demo device as DeviceListActivity does: the main screen opens.
        Session.useDemoDevice();
        shadowOf(startUp).receiveResult(deviceList, Activity.RESULT_OK, null);
        Screens.idle();
        assertEquals(LandingActivity.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
    }
}
