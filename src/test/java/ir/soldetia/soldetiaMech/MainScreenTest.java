package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendStub;
import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.ProfileActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothCommunication;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.MockBluetoothCommunication;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.frag.DiagFragment;
import ir.soldetia.soldetiaMech.frag.HomeFragment;
import ir.soldetia.soldetiaMech.frag.MechanicFragment;
import ir.soldetia.soldetiaMech.hud.HudActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.view.BluetoothConnectionView;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel;
import ir.soldetia.soldetiaMech.widget.ConsumptionMonitor;

/**
 * The main screen after start-up: its two tabs, the home tab's car picker and its hand-off, the
 * dongle button (demo dongle and a paired Bluetooth dongle), the action-bar shortcuts and the
 * update check, against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final BackendStub backend = Session.backend();
    private final List<ActivityController<LandingActivity>> screens = new ArrayList<>();
    /** What the app writes to the paired dongle, one command an entry. */
    private final List<String> dongleCommands = new CopyOnWriteArrayList<>();

    /**
     * The dongle connection and its status stream are process-wide: a main screen left open would
     * answer the next test's dongle too, so each one is closed as the user leaves it.
     */
    @After
    public void closeScreens() {
        for (ActivityController<LandingActivity> screen : screens) screen.pause().stop().destroy();
    }

    /** Opens the main screen as start-up does. */
    private LandingActivity startMainScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<LandingActivity> screen = Robolectric.buildActivity(LandingActivity.class, intent).setup();
        screens.add(screen);
        Screens.idle();
        return screen.get();
    }

    /**
     * A signed-in user with the demo device picked, on the main screen. The home tab presses the
     * dongle button itself when a favourite device is set: this waits until the demo dongle is
     * connected.
     */
    private LandingActivity openMainScreen(String phone) {
        Session.signIn(phone);
        Session.useDemoDevice();
        MockBluetoothCommunication.getInstance().disconnect(null);
        LandingActivity landing = startMainScreen();
        BluetoothConnectionView button = landing.getBtnBluetoothInActionBar();
        Screens.waitFor(() -> connected() && button.getStatus() == BluetoothConnectionView.STATUS_CONNECTED);
        return landing;
    }

    /** A signed-in user whose own dongle, activated on the back end, is the favourite device: demo mode is off. */
    private void useOwnDongle(String phone, String serial) throws Exception {
        Session.signIn(phone);
        backend.addDevice(serial, "1234", "My dongle");
        ServicesPorting.getInstance().activeDevice(new ActiveDeviceRequest(serial, "1234")).blockingFirst();
        new DeviceListViewModel().getDevices(false);
        Screens.waitFor(() -> DevicePresenter.INSTANCE.getBySerial(serial) != null);
        new DeviceListViewModel().setNewDevice(DevicePresenter.INSTANCE.getBySerial(serial),
                RuntimeEnvironment.getApplication().getString(R.string.demo_device_serial));
    }

    /**
     * A dongle named as the app looks for it, paired with the phone while Bluetooth is off, that
     * answers the serial request with the given text. The app's Bluetooth connection is a
     * process-wide singleton that keeps the adapter of the test that created it, so the dongle is
     * paired on that adapter, which is returned.
     */
    private BluetoothAdapter pairDongle(String serialAnswer) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Field field = BluetoothCommunication.class.getDeclaredField("mAdapter");
        field.setAccessible(true);
        BluetoothAdapter adapter = (BluetoothAdapter) field.get(CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth));
        shadowOf(adapter).setEnabled(false);
        BluetoothDevice dongle = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(dongle).setName("HC-05");
        shadowOf(adapter).setBondedDevices(Collections.singleton(dongle));
        ShadowBluetoothSocket socket = shadowOf(dongle.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        Thread dongleSide = new Thread(() -> {
            try {
                InputStream fromApp = socket.getOutputStreamSink();
                StringBuilder command = new StringBuilder();
                int c;
                while ((c = fromApp.read()) >= 0) {
                    command.append((char) c);
                    if (c != '\r') continue;
                    if (command.toString().equals("SN\r")) {
                        // The app listens for the answer just after it has written the request.
                        Thread.sleep(300);
                        socket.getInputStreamFeeder().write((serialAnswer + "\r\n").getBytes(StandardCharsets.US_ASCII));
                        socket.getInputStreamFeeder().flush();
                    }
                    dongleCommands.add(command.toString());
                    command.setLength(0);
                }
            } catch (Exception ignored) {
                // the test is over
            }
        }, "dongle");
        dongleSide.setDaemon(true);
        dongleSide.start();
        return adapter;
    }

    /**
     * The home tab asks to turn Bluetooth on when it presses the dongle button; the user agrees.
     * (Starting with Bluetooth off keeps screens other tests left open, which hear the shared
     * status stream too, from connecting to this dongle: only this screen gets the answer.)
     */
    private static void turnBluetoothOn(LandingActivity landing, BluetoothAdapter adapter) {
        ShadowActivity.IntentForResult request = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(landing).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** The fragment the tab container shows. */
    private static Fragment shown(LandingActivity landing) {
        for (Fragment fragment : landing.getSupportFragmentManager().getFragments()) {
            if (fragment.isAdded() && !fragment.isDetached()) return fragment;
        }
        return null;
    }

    private static boolean connected() {
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus();
    }

    /** Waits for the home tab's pickers to be filled from the car data and picks a system (0: automatic search). */
    private static void pickSystem(LandingActivity landing, int system) {
        ObjectSpinnerTextView<?> systems = landing.findViewById(R.id.sp_system);
        Screens.waitFor(() -> systems.getSelectedIndex() >= 0);
        Screens.idle();
        systems.setSelectedIndex(system);
        Screens.idle();
    }

    private static String text(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void mainScreenSwitchesBetweenItsTwoTabsAndBackOnHomeAsksASecondPress() {
        LandingActivity landing = openMainScreen("09124440101");
        BottomNavigationView navigation = landing.findViewById(R.id.bottomNavigationView);
        assertEquals(2, navigation.getMenu().size());
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());
        assertTrue(shown(landing) instanceof MechanicFragment);

        navigation.findViewById(R.id.navigation_service).performClick();
        Screens.idle();
        assertTrue(shown(landing) instanceof DiagFragment);
        assertEquals(R.id.navigation_service, navigation.getSelectedItemId());

        // Back on the service tab returns to home.
        landing.onBackPressed();
        Screens.idle();
        assertTrue(shown(landing) instanceof MechanicFragment);
        assertEquals(R.id.navigation_home, navigation.getSelectedItemId());

        // Back on the home root asks for a second press (which ends the process, so it is not made here).
        landing.onBackPressed();
        assertEquals(landing.getString(R.string.ExitMsg), ShadowToast.getTextOfLatestToast());
        assertFalse(landing.isFinishing());
    }

    @Test
    public void homeTabHandsThePickedEcuToDiagnostics() {
        LandingActivity landing = openMainScreen("09124440105");
        ObjectSpinnerTextView<?> makers = landing.findViewById(R.id.sp_manufacturer);
        ObjectSpinnerTextView<?> systems = landing.findViewById(R.id.sp_system);
        ObjectSpinnerTextView<?> ecus = landing.findViewById(R.id.sp_ecu);
        pickSystem(landing, 1);
        assertEquals(1, makers.getItemsCount());
        // The automatic search comes first, then the demo car's three systems.
        assertEquals(4, systems.getItemsCount());
        assertEquals(2, ecus.getItemsCount());
        ecus.setSelectedIndex(1);
        Screens.idle();
        shadowOf(landing).clearNextStartedActivities();

        landing.findViewById(R.id.btn_preparation).performClick();
        ShadowActivity.IntentForResult diag = shadowOf(landing).getNextStartedActivityForResult();
        assertEquals(DiagActivity.class.getName(), diag.intent.getComponent().getClassName());
        assertEquals(1005, diag.requestCode);
        assertEquals("SOLDETIA_MECHANIC", diag.intent.getStringExtra("Car"));
        assertEquals(0, diag.intent.getIntExtra("my_car_system_position_in_list", -1));
    }

    @Test
    public void automaticSearchInDemoModeStoresTheDemoEcusAndOpensTheServiceTab() {
        LandingActivity landing = openMainScreen("09124440106");
        pickSystem(landing, 0);

        landing.findViewById(R.id.btn_preparation).performClick();
        Screens.idle();
        assertEquals(3, EcuPresenter.INSTANCE.getEcusByCarId("SOLDETIA_MECHANIC").size());
        assertTrue(shown(landing) instanceof DiagFragment);
    }

    /**
     * Car data as the app's data download leaves it, with more than the demo car: a fourth system
     * for car 0101 and a second car, 0102.
     */
    private static File writeCarDataBeyondTheDemoCar() throws Exception {
        File file = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "data"),
                "cars-" + LocaleUtil.CurrentLanguage + ".js");
        file.getParentFile().mkdirs();
        JsonArray tree = JsonParser.parseReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets()
                .open("data/cars-" + LocaleUtil.CurrentLanguage + ".js"), StandardCharsets.UTF_8)).getAsJsonArray();
        JsonArray cars = tree.get(0).getAsJsonObject().getAsJsonArray("Cars");
        cars.get(0).getAsJsonObject().getAsJsonArray("Systems").add(JsonParser.parseString(
                "{\"ID\":\"04\",\"Name\":\"Instruments\",\"ECUs\":[{\"ID\":\"0001\",\"Name\":\"Cluster\",\"FullID\":\"0101040001\"}]}"));
        cars.add(JsonParser.parseString("{\"ID\":\"02\",\"Name\":\"405\",\"Systems\":[{\"ID\":\"01\",\"Name\":\"Engine\","
                + "\"ECUs\":[{\"ID\":\"0001\",\"Name\":\"Engine ECU\",\"FullID\":\"0102010001\"}]}]}"));
        Files.write(file.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static int carsInTheData() {
        return CarManager.getInstance().isFinishedLoading() ? CarManager.getInstance().getManufacturers()[0].getCars().length : -1;
    }

    @Test
    public void demoModeKeepsToTheDemoCarAndItsFirstThreeSystems() throws Exception {
        Screens.waitForStartUpLoad();
        File data = writeCarDataBeyondTheDemoCar();
        try {
            // The car tree is read again as at start.
            CarManager.getInstance().init();
            Screens.waitFor(() -> carsInTheData() == 2);
            LandingActivity landing = openMainScreen("09124440110");
            ObjectSpinnerTextView<?> cars = landing.findViewById(R.id.sp_car);
            ObjectSpinnerTextView<?> systems = landing.findViewById(R.id.sp_system);
            ObjectSpinnerTextView<?> ecus = landing.findViewById(R.id.sp_ecu);
            pickSystem(landing, 1);
            assertEquals(2, cars.getItemsCount());
            // The automatic search and the demo car's first three systems, not its fourth.
            assertEquals(4, systems.getItemsCount());
            // A system's automatic ECU search is refused in demo mode.
            assertEquals(0, ecus.getSelectedIndex());
            shadowOf(landing).clearNextStartedActivities();
            landing.findViewById(R.id.btn_preparation).performClick();
            assertEquals(landing.getString(R.string.str_demo_mode), ShadowToast.getTextOfLatestToast());

            // The other car offers no systems, and Diagnose is refused for it.
            cars.setSelectedIndex(1);
            Screens.idle();
            assertEquals(1, systems.getItemsCount());
            landing.findViewById(R.id.btn_preparation).performClick();
            assertEquals(landing.getString(R.string.str_demo_only_206), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(landing).getNextStartedActivity());
        } finally {
            data.delete();
            CarManager.getInstance().init();
            Screens.waitFor(() -> carsInTheData() == 1);
        }
    }

    @Test
    public void diagnoseIsRefusedWithoutADongleConnection() {
        LandingActivity landing = openMainScreen("09124440107");
        pickSystem(landing, 0);
        landing.getBtnBluetoothInActionBar().performClick();
        Screens.idle();
        shadowOf(landing).clearNextStartedActivities();

        landing.findViewById(R.id.btn_preparation).performClick();
        assertEquals(landing.getString(R.string.str_connect_to_bluetooth), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(landing).getNextStartedActivity());
        assertTrue(shown(landing) instanceof MechanicFragment);
    }

    @Test
    public void bluetoothButtonConnectsAndDisconnectsTheDemoDongle() {
        LandingActivity landing = openMainScreen("09124440104");
        BluetoothConnectionView button = landing.getBtnBluetoothInActionBar();
        assertTrue(ShadowToast.showedToast(landing.getString(R.string.connected)));

        button.performClick();
        Screens.idle();
        assertFalse(connected());
        assertEquals(BluetoothConnectionView.STATUS_DISCONNECT, button.getStatus());

        button.performClick();
        assertEquals(BluetoothConnectionView.STATUS_CONNECTING, button.getStatus());
        Screens.waitFor(() -> connected() && button.getStatus() == BluetoothConnectionView.STATUS_CONNECTED);
    }

    @Test
    public void pairedDongleIsConnectedAndKeptWhenItsSerialIsTheFavouriteDevice() throws Exception {
        useOwnDongle("09124440108", "CBTC40000108");
        BluetoothAdapter adapter = pairDongle("CBTC40000108");
        LandingActivity landing = startMainScreen();
        BluetoothConnectionView button = landing.getBtnBluetoothInActionBar();
        turnBluetoothOn(landing, adapter);

        Screens.waitFor(() -> connected() && button.getStatus() == BluetoothConnectionView.STATUS_CONNECTED);
        Screens.waitFor(() -> dongleCommands.contains("SN\r"));
        // The answer is taken as the favourite device's serial: no second request, and the link stays.
        long end = System.currentTimeMillis() + 1500;
        Screens.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(Collections.singletonList("SN\r"), dongleCommands);
        assertTrue(connected());
        assertFalse(ShadowToast.showedToast(landing.getString(R.string.serial_is_not_match_with_found_device)));
    }

    @Test
    public void pairedDongleWithAnotherSerialIsLetGo() throws Exception {
        useOwnDongle("09124440109", "CBTC40000109");
        BluetoothAdapter adapter = pairDongle("CBTC49999999");
        LandingActivity landing = startMainScreen();
        BluetoothConnectionView button = landing.getBtnBluetoothInActionBar();
        turnBluetoothOn(landing, adapter);

        Screens.waitFor(() -> ShadowToast.showedToast(landing.getString(R.string.serial_is_not_match_with_found_device)));
        assertFalse(connected());
        // The app looks for another dongle; the search ends finding none.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Screens.idle();
        assertEquals(BluetoothConnectionView.STATUS_DISCONNECT, button.getStatus());
        assertTrue(ShadowToast.showedToast(landing.getString(R.string.soldeTia_not_detected)));
    }

    @Test
    public void actionBarShortcutsOpenProfileAndHudAndStartTheMonitorAfterTheOverlayPermission() {
        LandingActivity landing = openMainScreen("09124440103");
        ShadowActivity screen = shadowOf(landing);
        screen.clearNextStartedActivities();

        landing.findViewById(R.id.btnRightInActionBar).performClick();
        assertEquals(ProfileActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        // The HUD and monitor icons show on the engine screen.
        landing.pushFragment(HomeFragment.newInstance(0));
        Screens.idle();
        assertTrue(landing.findViewById(R.id.img_hud).isShown());
        assertTrue(landing.findViewById(R.id.img_service).isShown());
        screen.clearNextStartedActivities();
        landing.findViewById(R.id.img_hud).performClick();
        assertEquals(HudActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        ShadowSettings.setCanDrawOverlays(false);
        landing.findViewById(R.id.img_service).performClick();
        Intent permission = screen.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        screen.receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals(ConsumptionMonitor.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertTrue(screen.getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void updateCheckShowsTheNoticeOfANewerVersionBesideTheDemoNotice() {
        backend.setLatestAppVersion(BuildConfig.VERSION_CODE + 1, "1.0.1", "https://update.example/app.apk");
        try {
            LandingActivity landing = openMainScreen("09124440102");
            NotificationManager notifications = landing.getSystemService(NotificationManager.class);
            Screens.waitFor(() -> shadowOf(notifications).getNotification(1) != null);
            Screens.idle();
            assertTrue(shadowOf(notifications).getNotification(0) != null);
            boolean demo = false;
            Dialog update = null;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (landing.getString(R.string.demo_description).equals(text(dialog))) demo = true;
                if (landing.getString(R.string.new_version_available).equals(text(dialog))) update = dialog;
            }
            assertTrue(demo);
            ((AlertDialog) update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle();
            Intent download = shadowOf(landing).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, download.getAction());
            assertEquals("https://update.example/app.apk", download.getDataString());
        } finally {
            backend.setLatestAppVersion(BuildConfig.VERSION_CODE, BuildConfig.VERSION_NAME, null);
        }
    }

    @Test
    public void serviceTabStaysShownWhenTheMainScreenIsRecreated() {
        openMainScreen("09124449000");
        ActivityController<LandingActivity> screen = screens.get(screens.size() - 1);
        screen.get().findViewById(R.id.navigation_service).performClick();
        Screens.idle();

        LandingActivity landing = screen.recreate().get();
        Screens.idle();
        assertTrue(shown(landing) instanceof DiagFragment);
        assertEquals(R.id.navigation_service, ((BottomNavigationView) landing.findViewById(R.id.bottomNavigationView)).getSelectedItemId());
    }
}
