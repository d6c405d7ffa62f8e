/*
 * Drives the car-side flows on the demo dongle and against the backend: ECU auto-search, a routine
 * driven by data files written into the app's files directory, a mechanic picking a car and
 * identifying its ECU on DiagActivity, Bluetooth setup with bonded and discovered devices, and
 * downloading the strings data file. Most tests start with connectDemoDongle, which signs in,
 * switches to the demo device, connects from the landing screen's Bluetooth button when needed,
 * and makes the demo car the favourite. EcuPresenter, CarManager and FileVersionPresenter then
 * hold the state the assertions read. The test that writes its own data files deletes them in
 * finally and reloads CarManager, so later tests see the asset tree again.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.DownloadDataActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.MyCarAutoSearchECUActivity;
import ir.soldetia.soldetiaMech.act.SetupBluetoothActivity;
import ir.soldetia.soldetiaMech.auth.AuthenticationToken;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothCommunication;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.mechanic.MechanicActivity;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.ModuleStringUtil;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.presenter.FileVersionPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.view.EditTextEx;

/**
 * Finding the car's ECUs, picking a car as a mechanic, pairing a dongle and downloading the data
 * files, from their screens, on the demo dongle and against the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoSearchTest {

    /**
     * A signed-in user with the demo device on the main screen, connected to the dongle from its
     * Bluetooth button, with the demo car picked as the default car.
     */
    static LandingActivity connectDemoDongle(String phone) {
        // Signs in and switches to the demo device before the landing screen opens, so the
        // Bluetooth button connects to the demo dongle.
        Session.signIn(phone);
        Session.useDemoDevice();
        LandingActivity landing = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LandingActivity.class));
        // The connection is kept by CommunicationFactory and may already be up, so the button is
        // clicked only when it is down.
        if (!connected()) {
            landing.getBtnBluetoothInActionBar().performClick();
            Screens.waitFor(AutoSearchTest::connected);
        }
        // Auto-search and its checks below work on the demo vehicle id, which is made the
        // favourite car here.
        CarPresenter.INSTANCE.setFavoriteCar(SoldeTiaApplication.demoVehicleId);
        return landing;
    }

    static boolean connected() {
        // Reads the status of the Bluetooth connection held by the CommunicationFactory instance.
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus();
    }

    /** Runs the auto-search screen as the wizard starts it, until it finishes. */
    private static MyCarAutoSearchECUActivity autoSearch() {
        // Drops any ECUs saved earlier for the demo car, so the count after this search covers
        // only what it saved.
        EcuPresenter.INSTANCE.remove(SoldeTiaApplication.demoVehicleId);
        MyCarAutoSearchECUActivity search = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MyCarAutoSearchECUActivity.class));
        // The activity runs the whole search by itself and finishes. RESULT_OK is required, so a
        // failed search fails here.
        Screens.waitFor(search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return search;
    }

    private static CarProfileSystemECU savedEcu(String systemFullId) {
        // Scans linearly by system full id and returns null when the search saved nothing for that
        // system.
        for (CarProfileSystemECU ecu : EcuPresenter.INSTANCE.getEcusByCarId(SoldeTiaApplication.demoVehicleId)) {
            if (systemFullId.equals(ecu.getSystemFullId())) {
                return ecu;
            }
        }
        return null;
    }

    @Test
    public void autoSearchSavesTheEcuOfEachDemoCarSystem() {
        connectDemoDongle("09128880001");
        MyCarAutoSearchECUActivity search = autoSearch();

        EcuSystemModel[] systems = CarManager.getInstance().getSelectedCar().getSystems();
        // Three rows are expected. The loop then checks that each system's saved ECU is the first
        // ECU listed for it and that the screen shows 'system : ECU'.
        assertEquals(3, EcuPresenter.INSTANCE.getEcusByCarId(SoldeTiaApplication.demoVehicleId).size());
        for (EcuSystemModel system : systems) {
            CarProfileSystemECU saved = savedEcu(system.getFullID());
            assertEquals(system.getEcus()[0].getFullID(), saved.getEcuFullId());
            assertTrue(Screens.texts(search).contains(system.getName() + " : " + system.getEcus()[0].getName()));
        }
    }

    /**
     * Data files that give the engine system a first ECU the demo dongle holds no data for (so,
     * while it is the selected ECU, every command is answered NO DATA) and a routine: node01 inits
     * the known ECU and is answered NO DATA; after one resend the walk takes node01's NO DATA
     * branch, whose identifying node then finds the second ECU (the OK branch would leave the
     * system unknown).
     */
    @Test
    public void initAnsweredNoDataFollowsTheRoutinesNoDataBranch() throws Exception {
        // Lets the startup load finish before the test replaces data files and reloads them.
        Screens.waitForStartUpLoad();
        connectDemoDongle("09128880002");
        File data = new File(RuntimeEnvironment.getApplication().getFilesDir(), "data");
        // The car file name follows the current language. Written into files/data, it is read in
        // place of the asset with the same name.
        File cars = new File(data, "cars-" + LocaleUtil.CurrentLanguage + ".js");
        File routines = new File(data, "autosearch.js");
        try {
            data.mkdirs();
            // Starts from the bundled tree and goes down through manufacturer 0, car 0 and system
            // 0, the engine system.
            JsonArray tree = JsonParser.parseReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets()
                    .open(String.format("data/cars-%s.js", LocaleUtil.CurrentLanguage)), StandardCharsets.UTF_8)).getAsJsonArray();
            JsonArray engineEcus = tree.get(0).getAsJsonObject().getAsJsonArray("Cars").get(0).getAsJsonObject()
                    .getAsJsonArray("Systems").get(0).getAsJsonObject().getAsJsonArray("ECUs");
            // The added ECU is put first, so it comes ahead of the engine system's own ECU in the
            // list.
            JsonObject unknownToTheDongle = JsonParser.parseString("{\"ID\":\"0009\",\"Name\":\"Engine ECU 9\",\"FullID\":\"0101010009\"}").getAsJsonObject();
            JsonArray ecus = new JsonArray();
            ecus.add(unknownToTheDongle);
            ecus.addAll(engineEcus);
            tree.get(0).getAsJsonObject().getAsJsonArray("Cars").get(0).getAsJsonObject()
                    .getAsJsonArray("Systems").get(0).getAsJsonObject().add("ECUs", ecus);
            Files.write(cars.toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
            // The routine is keyed by the system id 010101. node01 inits 0101010001 and maps OK to
            // node03 (manual) and NO DATA to node02. node02 inits the same ECU and names it
            // through param_id ecu.
            Files.write(routines.toPath(), ("[{\"id\":[\"010101\"],\"routine\":{"
                    + "\"node01\":{\"type\":\"init\",\"ecu_id\":[\"0101010001\"],\"results\":{\"OK\":\"node03\",\"NO DATA\":\"node02\"}},"
                    + "\"node02\":{\"type\":\"init\",\"ecu_id\":[\"0101010001\"],\"param_id\":\"ecu\"},"
                    + "\"node03\":{\"type\":\"manual\"}}}]").getBytes(StandardCharsets.UTF_8));
            // The car tree is read again as at start and on a language change.
            CarManager.getInstance().init();
            // The reload does not finish within init, so the test polls until the engine system
            // lists two ECUs.
            Screens.waitFor(() -> CarManager.getInstance().getManufacturers()[0].getCars()[0].getSystems()[0].getEcus().length == 2);

            autoSearch();

            CarProfileSystemECU engine = savedEcu("010101");
            // Key 1 matches the second entry of the two-ECU list, the entry whose full id is
            // checked next.
            assertEquals(Integer.valueOf(1), engine.getEcuInfo().key);
            assertEquals("0101010001", engine.getEcuFullId());
        } finally {
            // Restores the asset tree: the written files are removed, the tree is reloaded, and
            // the test waits until the engine system has one ECU again.
            cars.delete();
            routines.delete();
            CarManager.getInstance().init();
            Screens.waitFor(() -> CarManager.getInstance().getManufacturers()[0].getCars()[0].getSystems()[0].getEcus().length == 1);
        }
    }

    @Test
    public void mechanicPicksACarAndDiagnosticsIdentifiesItsEcu() {
        connectDemoDongle("09128880003");
        MechanicActivity mechanic = Screens.start(new Intent(RuntimeEnvironment.getApplication(), MechanicActivity.class));
        // Waits until bi_container is no longer visible, then idles, before the car is confirmed.
        Screens.waitFor(() -> mechanic.findViewById(R.id.bi_container).getVisibility() != View.VISIBLE);
        Screens.idle();

        // Confirming starts DiagActivity with the Car extra SOLDETIA_MECHANIC. The start is read
        // from the shadow at once, without waiting.
        mechanic.findViewById(R.id.btn_ok).performClick();
        Intent diag = shadowOf(mechanic).getNextStartedActivity();
        assertEquals(DiagActivity.class.getName(), diag.getComponent().getClassName());
        assertEquals("SOLDETIA_MECHANIC", diag.getStringExtra("Car"));

        DiagActivity identify = Screens.start(diag);
        // lytConnect gets its click listener only later, so clicking before that would do nothing.
        Screens.waitFor(() -> identify.findViewById(R.id.lytConnect).hasOnClickListeners());
        identify.findViewById(R.id.lytConnect).performClick();
        Screens.waitFor(identify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(identify).getResultCode());

        // The mechanic screen and DiagActivity were built separately, so the result is handed back
        // by hand with receiveResult.
        shadowOf(mechanic).receiveResult(diag, Activity.RESULT_OK, null);
        Screens.idle();
        List<CarProfileSystemECU> ecus = EcuPresenter.INSTANCE.getEcusByCarId("SOLDETIA_MECHANIC");
        String engineEcu = CarManager.getInstance().getManufacturers()[0].getCars()[0].getSystems()[0].getEcus()[0].getName();
        // The last ECU saved under SOLDETIA_MECHANIC is the first engine ECU, and its name is
        // filled into et_ecu.
        assertEquals("0101010001", ecus.get(ecus.size() - 1).getEcuFullId());
        assertEquals(engineEcu, ((EditTextEx) mechanic.findViewById(R.id.et_ecu)).getText().toString());
        assertTrue(mechanic.isFinishing());
    }

    /** A bonded dongle is listed; a found one is paired when picked and then connected. */
    @Test
    public void setupListsBondedDevicesAndPairsAndConnectsAFoundOne() throws Exception {
        BluetoothCommunication bluetooth = (BluetoothCommunication) CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
        // The app keeps the adapter it first got; Robolectric hands each test a new default one,
        // so the phone's Bluetooth is set up on the adapter the app holds.
        Field field = BluetoothCommunication.class.getDeclaredField("mAdapter");
        // mAdapter is private, so it is opened by reflection before being read.
        field.setAccessible(true);
        BluetoothAdapter adapter = (BluetoothAdapter) field.get(bluetooth);
        // Turns the held adapter on and gives it one bonded device named soldeTia, the only entry
        // expected before discovery.
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bonded = adapter.getRemoteDevice("00:11:22:33:44:01");
        shadowOf(bonded).setName("soldeTia");
        shadowOf(bonded).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bonded));

        SetupBluetoothActivity setup = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SetupBluetoothActivity.class));
        ListView list = setup.findViewById(R.id.lstDevices);
        // Before discovery the list shows exactly the bonded device.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(bonded, list.getAdapter().getItem(0));

        BluetoothDevice found = adapter.getRemoteDevice("00:11:22:33:44:02");
        shadowOf(found).setName("HC-05");
        // An ACTION_FOUND broadcast for another device adds it to the list as item 1.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        Screens.idle();
        assertEquals(found, list.getAdapter().getItem(1));

        // Picking the found device, which is not bonded, starts pairing. The bond is reported only
        // after the app's receiver for ACTION_BOND_STATE_CHANGED is registered, otherwise the
        // broadcast would reach nobody.
        shadowOf(list).performItemClick(1);
        // The system reports the bond once the pairing the app asked for completes.
        Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)).size() > 0);
        shadowOf(found).setBondState(BluetoothDevice.BOND_BONDED);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, found).putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        // Once bonded, the setup screen connects and finishes with RESULT_OK, and the Bluetooth
        // connection reports connected.
        Screens.waitFor(setup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
        assertTrue(bluetooth.getConnectionStatus());
    }

    @Test
    public void downloadedStringsFileIsTheOneTheAppReads() throws Exception {
        // Signs in without the sign-in screens, so the token is handed on separately below.
        Session.signIn("09128880005");
        // The sign-in hands the account's token on to the services, as after the sign-in screens.
        new AuthenticationToken(Robolectric.buildActivity(Activity.class).setup().get());
        Screens.idle();
        // Reads the bundled strings file and replaces the first entry's en and fa texts with a
        // marker that the reloaded strings must return.
        JsonObject strings = JsonParser.parseReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets()
                .open("data/strings.js"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject first = strings.getAsJsonArray("strings").get(0).getAsJsonObject();
        String id = first.get("id").getAsString();
        first.addProperty("en", "Downloaded text");
        first.addProperty("fa", "Downloaded text");
        // The served version is one above the stored one, or 1 when none is stored. For example, a
        // stored 3 gives 4, so the app sees a newer file.
        String version = String.valueOf(FileVersionPresenter.INSTANCE.getByName("strings") == null ? 1
                : Long.parseLong(FileVersionPresenter.INSTANCE.getByName("strings").getVersion()) + 1);
        Session.backend().putDataFile("strings", version, strings.toString().getBytes(StandardCharsets.UTF_8));

        DownloadDataActivity download = Screens.start(new Intent(RuntimeEnvironment.getApplication(), DownloadDataActivity.class));
        // Clicks iv_fifth_data_file to download strings. The wait ends when that icon is visible
        // again.
        download.findViewById(R.id.iv_fifth_data_file).performClick();
        Screens.waitFor(() -> download.findViewById(R.id.iv_fifth_data_file).getVisibility() == View.VISIBLE);

        // The stored version now equals the served one, and the file exists under files/data.
        assertEquals(version, FileVersionPresenter.INSTANCE.getByName("strings").getVersion());
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "data/strings.js").exists());
        // The strings are read again as at start and on a language change.
        ModuleStringUtil.getInstance().init();
        // After the reload, the first entry's id resolves to the marker text, meaning the
        // downloaded file replaced the bundled one.
        Screens.waitFor(() -> "Downloaded text".equals(ModuleStringUtil.getInstance().getString(id, null)));
    }
}
