/*
 * Runs the diagnostics screens over the app's own Bluetooth transport, with a Dongle thread
 * answering on the far side of a Robolectric socket. onDongle seeds the back end, activates and
 * selects the device, and wires the transport's adapter to one paired device. It then connects and
 * stores a car with three systems. Each test builds its replies with dongle(), opens the hub
 * through DiagnosticsTest and drives one section, then searches heard for the exact requests the
 * app sent. dongle is set only by onDongle, and unplug interrupts its thread after each test.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import ir.soldetia.soldetiaMech.act.ActuatorDetailsActivity;
import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.DiagErrorsActivity;
import ir.soldetia.soldetiaMech.act.DongleInfoActivity;
import ir.soldetia.soldetiaMech.act.SettingsActivity;
import ir.soldetia.soldetiaMech.act.UpdateDongleActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnConnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothCommunication;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothConnectionDevice;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.entity.ValidationStatus;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.DeviceActivationViewModel;
import ir.soldetia.soldetiaMech.viewmodel.DeviceListViewModel;

/**
 * The diagnostics screens on a real dongle: the app's BluetoothCommunication over Robolectric's
 * Bluetooth shadows, with the test playing the dongle at the other end of the socket. The ECU's
 * activation code comes from the back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsDongleTest {

    /** The activation code the dongle of these tests holds for the demo car's engine ECU. */
    static final String CODE = "00112233445566778899AABBCCDDEEFF";
    /**
     * The ECU full id under which the back end holds the activation code and under which
     * EcuActivationManager is queried.
     */
    static final String ENGINE_ECU = "0101010001";

    /**
     * Null until onDongle runs, which unplug allows for.
     */
    Dongle dongle;

    @After
    public void unplug() {
        if (dongle != null) {
            dongle.interrupt();
        }
    }

    /**
     * The dongle: reads each request the app writes on the socket and answers what {@code answer}
     * gives for it (a text is sent with CR LF, bytes as they are), after a radio round trip. A
     * request is shown as text when it is printable, else as hex (the app sends ECU commands as
     * bytes).
     */
    static final class Dongle extends Thread {
        /**
         * Synchronized because the dongle thread appends while test code reads it with contains,
         * indexOf, frequency and subList.
         */
        final List<String> heard = Collections.synchronizedList(new ArrayList<>());
        private final InputStream requests;
        private final OutputStream replies;
        private final Function<String, Object> answer;

        Dongle(BluetoothSocket socket, Function<String, Object> answer) {
            // The shadow socket's output sink holds what the app writes, and its input feeder is
            // what the app reads, so requests and replies cross over here.
            this.requests = shadowOf(socket).getOutputStreamSink();
            this.replies = shadowOf(socket).getInputStreamFeeder();
            this.answer = answer;
            // A daemon, so a thread still blocked in read does not keep the JVM alive. It starts
            // inside the constructor, so it listens as soon as it exists.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            try {
                int read;
                // Each chunk that one read returns is handled as one whole request; the loop stops
                // when read gives -1 or 0.
                while ((read = requests.read(buffer)) > 0) {
                    String request = show(Arrays.copyOf(buffer, read));
                    heard.add(request);
                    // A byte array is sent raw, and anything else as its text plus CR LF, so a
                    // null answer would go out as the text null.
                    Object reply = answer.apply(request);
                    // A radio round trip: the app starts listening only after it has written.
                    Thread.sleep(60);
                    replies.write(reply instanceof byte[] ? (byte[]) reply : (reply + "\r\n").getBytes(StandardCharsets.US_ASCII));
                    replies.flush();
                }
            } catch (IOException | InterruptedException e) {
                // unplugged
            }
        }

        /**
         * Example: S, N, CR are all printable, so the request shows as SN plus CR. A byte below
         * 0x20 other than CR, such as LF, or any byte of 0x7F and up (negative as a Java byte)
         * makes the whole request show as hex. Hex is two upper-case digits per byte, and %02X
         * prints 0xFF as FF.
         */
        static String show(byte[] bytes) {
            StringBuilder text = new StringBuilder();
            StringBuilder hex = new StringBuilder();
            boolean printable = true;
            for (byte b : bytes) {
                printable &= (b >= 0x20 && b < 0x7F) || b == '\r';
                text.append((char) b);
                hex.append(String.format("%02X", b));
            }
            return printable ? text.toString() : hex.toString();
        }
    }

    /**
     * A dongle with this serial and firmware that holds {@link #CODE} for the engine ECU: it
     * answers the engine ECU's init and stop (hex, as the app sends them in byte mode) OK with its
     * code and NOKAC with another. {@code section} answers the rest, or NO DATA.
     */
    static Function<String, Object> dongle(String serial, String firmware, Function<String, Object> section) {
        // The order of checks: section first, so a test can override any command, even SN or MV;
        // then the fixed commands; then the ECU init and stop prefixes; anything else gets NO
        // DATA. A null firmware only works when section answers MV itself.
        return request -> {
            Object reply = section.apply(request);
            if (reply != null) {
                return reply;
            } else if (request.equals("SN\r")) {
                return serial;
            } else if (request.equals("MV\r")) {
                return firmware;
            } else if (request.equals("SE1\r") || request.equals("SDT1\r")) {
                return "OK";
            } else if (request.startsWith("1001") || request.startsWith("1002") || request.startsWith("10FF")) {
                // An init or stop is accepted only when CODE appears anywhere in its hex; any
                // other code gets NOKAC.
                return request.contains(CODE) ? "OK" : "NOKAC";
            }
            return "NO DATA";
        };
    }

    /**
     * A signed-in user whose own dongle (this serial, activated on the stand-in, which holds the
     * given activation code for the engine ECU) is paired, plugged in as {@code answers} says and
     * connected; the demo car with its three systems is the dongle's default car.
     */
    void onDongle(String phone, String serial, String codeOnServer, Function<String, Object> answers) throws Exception {
        Session.signIn(phone);
        // Back-end state comes first: the device, with password pw- plus the serial, and
        // codeOnServer for the engine ECU, which the app later fetches and sends to the dongle.
        Session.backend().addDevice(serial, "pw-" + serial, "Dongle " + serial);
        Session.backend().addActivationCode(serial, ENGINE_ECU, codeOnServer);
        DeviceActivationViewModel activation = new DeviceActivationViewModel();
        activation.active(new ActiveDeviceRequest(serial, "pw-" + serial));
        // Activation goes through the view model, and its payload, the activated device, is
        // awaited before use.
        Screens.waitFor(() -> activation.getPayload().getValue() != null);
        DeviceDto device = activation.getPayload().getValue();
        // Makes the activated device the selected one, passing the demo serial string along with
        // it.
        new DeviceListViewModel().setNewDevice(device, RuntimeEnvironment.getApplication().getString(R.string.demo_device_serial));
        // Marks help ids 5 through 8 as not to be shown again.
        for (int help = 5; help <= 8; help++) {
            SystemPrefs.getInstance().setNotShownAgain(true, help);
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // A device at a fixed address with a set name, paired below after BLUETOOTH_CONNECT is
        // granted.
        BluetoothDevice hc05 = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(hc05).setName("HC-05");
        BluetoothCommunication bluetooth = (BluetoothCommunication) CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
        // Drops any connection left by an earlier test before connecting again.
        bluetooth.disconnect(null);
        // The app's transport keeps the adapter it was made with (an earlier test's one): that is the one to set up.
        Field field = BluetoothCommunication.class.getDeclaredField("mAdapter");
        field.setAccessible(true);
        BluetoothAdapter adapter = (BluetoothAdapter) field.get(bluetooth);
        // The adapter is switched on and lists only this device as bonded.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(hc05));
        // The dongle thread starts on a socket for this device before connect is called.
        dongle = new Dongle(hc05.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")), answers);
        // Connects the paired dongle as the main screen's Bluetooth button does (connectToDevice).
        AtomicBoolean connected = new AtomicBoolean();
        // A failed connection is ignored here; the wait below then never sees connected.
        bluetooth.connect(new BluetoothConnectionDevice(hc05), new OnConnectListener() {
            @Override
            public void onConnectionFailed() {
            }

            @Override
            public void onConnected() {
                connected.set(true);
            }
        });
        // Waits for both the connection and CarManager's loading before the car is built.
        Screens.waitFor(() -> connected.get() && CarManager.getInstance().isFinishedLoading());

        // A local car tied to the activated device and its serial, saved and made the favorite
        // car.
        CarDto car = new CarDto();
        car.setId("car-" + serial);
        car.setDeviceId(device.getId());
        car.setDeviceSerial(serial);
        car.setName("206");
        CarPresenter.INSTANCE.addOrEdit(car);
        CarPresenter.INSTANCE.setFavoriteCar(car);
        CarModel model = car.getCarModelInfo();
        List<CarProfileSystemECU> systems = new ArrayList<>();
        // The first three systems of the car's model, each with its first ECU, become the car's
        // systems; the model needs at least three systems, each with an ECU, or the indexing
        // throws.
        for (int i = 0; i < 3; i++) {
            CarProfileSystemECU system = new CarProfileSystemECU();
            system.setSystemInfo(i, model.getSystems()[i].getName());
            system.setSystemFullId(model.getSystems()[i].getFullID());
            system.setEcuInfo(0, model.getSystems()[i].getEcus()[0].getName());
            system.setEcuFullId(model.getSystems()[i].getEcus()[0].getFullID());
            systems.add(system);
        }
        // Saves the three systems under the car's id.
        EcuPresenter.INSTANCE.addOrEditEcu(car.getId(), systems, false);
    }

    /** Taps a section of the hub and answers yes when asked to fetch the ECU's activation code. */
    static void tapAndActivate(DiagActivity hub, int row) {
        ((ListView) hub.findViewById(R.id.listDiagItems)).performItemClick(null, row, row);
        // Lets the tap's dialog show before it is read.
        Screens.idle();
        // The actuator section asks one extra question first, answered yes, before the activation
        // question.
        if (row == DiagActivity.ACTUATOR_BUTTON_PRESSED) {
            DiagnosticsTest.click(AlertDialog.BUTTON_POSITIVE);
        }
        // The ECU must start out not activated; answering yes starts the fetch-and-send of the
        // code.
        assertEquals(hub.getString(R.string.ecu_not_activated), message());
        DiagnosticsTest.click(AlertDialog.BUTTON_POSITIVE);
    }

    static String message() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Text of the latest dialog while it shows, else null, so waits can poll it; a dialog with
        // no android.R.id.message view would throw here.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** Like Screens.waitFor, for work that takes longer than it allows. */
    static void waitLong(BooleanSupplier condition, int seconds) {
        // A wall-clock deadline: for 45 seconds it is now plus 45000 ms. Each pass advances the
        // main looper by 50 ms, runs what falls due, then sleeps 20 ms so the dongle thread and
        // background work can move on.
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(seconds);
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked, since BooleanSupplier-based waits
                // declare no checked exceptions.
                throw new IllegalStateException(e);
            }
        }
    }

    static boolean engineActive() {
        // True only for the active-and-initialized status of the engine ECU under the 0101 system
        // id.
        return EcuActivationManager.getInstance().checkEcuStatus("0101", ENGINE_ECU) == ValidationStatus.ECU_STAT_ACTIVE_AND_INIT;
    }

    /**
     * Two fault codes with back-end translations are read, then cleared. The dongle reports both
     * codes until it sees the clear command, and none after it.
     */
    @Test
    public void faultCodesAreReadAndClearedOverBluetoothWithTheServersActivationCode() throws Exception {
        Session.backend().addDtcTranslation("P0101", "Mass air flow circuit");
        Session.backend().addDtcTranslation("P0300", "Random misfire");
        AtomicBoolean cleared = new AtomicBoolean();
        onDongle("09127100001", "CBTC7100001", CODE, dongle("CBTC7100001", "Ver.1.6.3", request -> {
            if (request.startsWith("1101")) {
                // A count and then a comma-separated list of codes, as the app parses it.
                return cleared.get() ? "DTCN=0.00,DTCS=" : "DTCN=2.00,DTCS=P0101,P0300";
            } else if (request.equals("12010D0D")) {
                cleared.set(true);
                return "OK";
            }
            return null;
        }));
        DiagActivity hub = DiagnosticsTest.hub(DiagnosticsTest.ENGINE);
        tapAndActivate(hub, DiagActivity.DTC_BUTTON_PRESSED);
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        assertTrue(engineActive());
        // The init the dongle heard carries CODE between the 1001 prefix and a fixed tail, which
        // shows that the back end's code was sent.
        assertTrue(dongle.heard.contains("1001" + CODE + "FFFFFF0D0D"));

        DiagErrorsActivity errors = Screens.start(shadowOf(hub).getNextStartedActivity());
        // Codes appear in the order the dongle sent them, each with its translation from the back
        // end.
        Screens.waitFor(() -> DiagnosticsTest.shownCodes(errors).size() == 2);
        assertEquals("P0101", DiagnosticsTest.shownCodes(errors).get(0)[0]);
        assertEquals("Mass air flow circuit", DiagnosticsTest.shownCodes(errors).get(0)[1]);
        assertEquals("Random misfire", DiagnosticsTest.shownCodes(errors).get(1)[1]);

        errors.findViewById(R.id.btnClear).performClick();
        Screens.idle();
        // Confirms the clear question; the status then changes to the no-errors message.
        DiagnosticsTest.click(AlertDialog.BUTTON_POSITIVE);
        Screens.waitFor(() -> errors.getString(R.string.no_dtc_error).equals(((TextView) errors.findViewById(R.id.txtStatus)).getText().toString()));
        assertTrue(cleared.get());
    }

    /**
     * The back end holds a code other than CODE, so the dongle answers NOKAC. The app shows the
     * wrong-code message, the engine ECU stays not active, and no screen opens.
     */
    @Test
    public void aWrongActivationCodeIsAnsweredNokacAndTheCodeIsDropped() throws Exception {
        onDongle("09127100002", "CBTC7100002", "FFEEDDCCBBAA99887766554433221100", dongle("CBTC7100002", "Ver.1.6.3", request -> null));
        DiagActivity hub = DiagnosticsTest.hub(DiagnosticsTest.ENGINE);
        tapAndActivate(hub, DiagActivity.DTC_BUTTON_PRESSED);

        Screens.waitFor(() -> hub.getString(R.string.ecu_activation_code_wrong).equals(message()));
        assertTrue(dongle.heard.contains("1001FFEEDDCCBBAA99887766554433221100FFFFFF0D0D"));
        assertEquals(ValidationStatus.ECU_STAT_NOT_ACTIVE, EcuActivationManager.getInstance().checkEcuStatus("0101", ENGINE_ECU));
        assertNull(shadowOf(hub).peekNextStartedActivity());
    }

    /**
     * The second actuator starts a test of steps. The dongle refuses the first step with NOK, so
     * the screen shows the refused message and the next step command is never sent.
     */
    @Test
    public void aRefusedActuatorStepStopsTheTest() throws Exception {
        onDongle("09127100003", "CBTC7100003", CODE, dongle("CBTC7100003", "Ver.1.6.3",
                request -> request.equals("17210D0D") ? "NOK" : null));
        DiagActivity hub = DiagnosticsTest.hub(DiagnosticsTest.ENGINE);
        tapAndActivate(hub, DiagActivity.ACTUATOR_BUTTON_PRESSED);
        Screens.waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        Activity list = Screens.start(shadowOf(hub).getNextStartedActivity());
        ListView actuators = list.findViewById(R.id.listActuators);
        // Position 1, the second actuator in the list.
        actuators.performItemClick(actuators.getChildAt(1), 1, 1);
        ActuatorDetailsActivity details = Screens.start(shadowOf(list).getNextStartedActivity());

        ((ViewGroup) details.findViewById(R.id.lytButtons)).getChildAt(0).performClick();
        Screens.waitFor(() -> details.getString(R.string.actuators_message_nok)
                .equals(((TextView) details.findViewById(R.id.txtStatus)).getText().toString()));
        assertTrue(dongle.heard.contains("17210D0D"));
        // Four seconds of main-looper time plus 300 ms of real time, so a scheduled next step
        // would have reached the dongle before the check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS);
        Thread.sleep(300);
        assertFalse(dongle.heard.contains("17220D0D"));
    }

    /**
     * The first MV gets VWait, so the app asks again and gets Ver.1.6.4. Settings item 6 then
     * opens the dongle info screen, which shows that version before Ver.1.6.3, along with the
     * serial and a text containing 2030.
     */
    @Test
    public void dongleInfoShowsTheVersionTheDongleReportedAfterAskingToWait() throws Exception {
        AtomicBoolean waited = new AtomicBoolean();
        onDongle("09127100005", "CBTC7100005", CODE, dongle("CBTC7100005", null,
                request -> request.equals("MV\r") ? (waited.getAndSet(true) ? "Ver.1.6.4" : "VWait") : null));
        DiagActivity hub = DiagnosticsTest.hub(DiagnosticsTest.ENGINE);
        tapAndActivate(hub, DiagActivity.DTC_BUTTON_PRESSED);
        Screens.waitFor(() -> shadowOf(hub).getNextStartedActivity() != null);
        // Exactly two version requests: the one answered with the wait reply and the real one.
        assertEquals(2, Collections.frequency(dongle.heard, "MV\r"));

        Activity settings = Screens.start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        ((ListView) settings.findViewById(R.id.listSettings)).performItemClick(null, 6, 6);
        Activity info = Screens.follow(settings);
        assertEquals(DongleInfoActivity.class, info.getClass());
        List<String> texts = Screens.texts(info);
        // The dongle's own version, then the latest one for its serial.
        assertTrue(texts.toString(), texts.indexOf("Ver.1.6.4") >= 0 && texts.indexOf("Ver.1.6.4") < texts.indexOf("Ver.1.6.3"));
        assertTrue(texts.contains("CBTC7100005"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("2030")));
    }

    /**
     * A dongle that reports Ver.1.6.0 sends the user to UpdateDongleActivity. The dongle answers
     * MR and B and takes the two frames, answering each with the single byte 0x11, then reports
     * Ver.1.6.3.
     */
    @Test
    public void anOldFirmwareIsUpdatedFromTheFirmwareFile() throws Exception {
        String firstFrame = "0010000102030405060708090A0B0C0D0E0F";
        String lastFrame = "0010101112131415161718191A1B1C1D1E1F";
        AtomicBoolean updated = new AtomicBoolean();
        onDongle("09127100004", "CBTC7100004", CODE, dongle("CBTC7100004", null, request -> {
            if (request.equals("MV\r")) {
                return updated.get() ? "Ver.1.6.3" : "Ver.1.6.0";
            } else if (request.equals("MR\r")) {
                return "OK";
            } else if (request.equals("B\r")) {
                return "BOK";
            } else if (request.equals(firstFrame) || request.equals(lastFrame)) {
                // updated turns true only on lastFrame, so a later MV reports the new version;
                // firstFrame sets it back to false.
                updated.set(request.equals(lastFrame));
                return new byte[]{0x11};
            }
            return null;
        }));
        DiagActivity hub = DiagnosticsTest.hub(DiagnosticsTest.ENGINE);
        tapAndActivate(hub, DiagActivity.DTC_BUTTON_PRESSED);
        Screens.waitFor(() -> message() != null && message().startsWith(hub.getString(R.string.dongle_need_update)));
        DiagnosticsTest.click(AlertDialog.BUTTON_POSITIVE);
        // Confirming closes the hub and starts the update screen without the no-reset flag.
        assertTrue(hub.isFinishing());
        Intent update = shadowOf(hub).getNextStartedActivity();
        assertFalse(update.getBooleanExtra(UpdateDongleActivity.INTENT_NAME_UPADTE_WITHOUT_RESET, false));

        UpdateDongleActivity screen = Screens.start(update);
        TextView status = screen.findViewById(R.id.txtStatus);
        // Waits up to 45 seconds of wall time for the success message naming the new version.
        waitLong(() -> screen.getString(R.string.str_dongle_updated, "Ver.1.6.3").equals(status.getText().toString()), 45);
        // From the first MR on, the dongle heard exactly MR, B, the two frames in order, and one
        // MV; if MR never came, indexOf gives -1 and subList throws.
        assertEquals(Arrays.asList("MR\r", "B\r", firstFrame, lastFrame, "MV\r"),
                dongle.heard.subList(dongle.heard.indexOf("MR\r"), dongle.heard.size()));
        // The version reported after the update is saved in SystemPrefs.
        assertEquals("Ver.1.6.3", SystemPrefs.getInstance().getHexVersion());
    }

    /**
     * An empty dongleCAN.hex in the app's files directory, created before onDongle, ends the
     * update with the error message.
     */
    @Test
    public void anEmptyFirmwareFileFailsTheUpdate() throws Exception {
        File firmware = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dongle/dongleCAN.hex");
        firmware.getParentFile().mkdirs();
        firmware.createNewFile();
        onDongle("09127100044", "CBTC7100044", CODE, dongle("CBTC7100044", "Ver.1.6.0",
                request -> request.equals("MR\r") ? "OK" : request.equals("B\r") ? "BOK" : null));
        DiagActivity hub = DiagnosticsTest.hub(DiagnosticsTest.ENGINE);
        tapAndActivate(hub, DiagActivity.DTC_BUTTON_PRESSED);
        Screens.waitFor(() -> message() != null && message().startsWith(hub.getString(R.string.dongle_need_update)));
        DiagnosticsTest.click(AlertDialog.BUTTON_POSITIVE);

        UpdateDongleActivity screen = Screens.start(shadowOf(hub).getNextStartedActivity());
        TextView status = screen.findViewById(R.id.txtStatus);
        waitLong(() -> screen.getString(R.string.err_dongle_update).equals(status.getText().toString()), 20);
        // Removes the empty file so later tests do not see it.
        firmware.delete();
    }
}
