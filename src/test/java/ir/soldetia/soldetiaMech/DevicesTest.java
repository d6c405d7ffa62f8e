/*
 * Drives the device-management screens under Robolectric against the BackendStub reached through
 * Session, and checks what each screen shows and what it leaves in SystemPrefs and the presenters.
 * Each test signs in a fresh phone number and seeds devices through ownedDevice and addVehicle,
 * which call ServicesPorting directly and block on its first emission. It then starts screens with
 * Screens.start and polls their state with Screens.waitFor. The helpers find a list row by the
 * serial it shows, or a dialog button by its text, so assertions read laid-out views. Sign-in has
 * to come before seeding, since activation is done for the signed-in user.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import backend.BackendStub;

import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.configuration.ConfigurationActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceListActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceManagementHowToBuy;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceManagementSelectCommunicationActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceManagementSelectDeviceActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DiagDeviceManagementCommunicationQrActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DiagDeviceManagementCommunicationSerialActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType;
import ir.soldetia.soldetiaMech.communication.services.models.ActiveDeviceRequest;
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;

/** Managing dongles, from the screens, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * Used by the instance tests; the static helpers below call Session.backend() themselves
     * because they have no instance.
     */
    private final BackendStub backend = Session.backend();

    /** A device on the back end that the signed-in user has activated; gives its id. */
    static String ownedDevice(String serial) throws Exception {
        // The password is built from the serial so the activation call below can rebuild it; for
        // CBT5550101 it is pass-CBT5550101.
        String id = Session.backend().addDevice(serial, "pass-" + serial, "Dongle " + serial);
        // blockingFirst waits for the activation reply, so the device is active before any screen
        // loads the list; an error from the call is rethrown into the test.
        ServicesPorting.getInstance().activeDevice(new ActiveDeviceRequest(serial, "pass-" + serial)).blockingFirst();
        return id;
    }

    /** Adds the demo car as a vehicle of the device on the back end, as the vehicle page sends it. */
    static void addVehicle(String deviceId, String plate) throws Exception {
        VehicleRequest vehicle = new VehicleRequest();
        vehicle.setDeviceId(deviceId);
        // The car id is that of the first car of the first company the back end lists, so this
        // needs at least one of each; an empty list makes get(0) throw.
        vehicle.setCarId(ServicesPorting.getInstance().getCarsFor(
                ServicesPorting.getInstance().getCompanies().blockingFirst().getEntities().get(0).getId())
                .blockingFirst().getEntities().get(0).getId());
        // The plate is split by position: for 55101, part one is 55 and part two is 101. A plate
        // shorter than five characters makes substring throw.
        vehicle.setPlateNumberPartOne(plate.substring(0, 2));
        // The middle character, city code, year and engine volume are fixed; the tests check only
        // the plate's first part.
        vehicle.setPlateMiddeleChar("B");
        vehicle.setPlateNumberPartTwo(plate.substring(2, 5));
        vehicle.setPlateCityCode("11");
        vehicle.setCreatedYear("1398");
        vehicle.setEnginVolume(1400);
        // Blocks until the vehicle is stored, so the device counts as configured before the list
        // is opened.
        ServicesPorting.getInstance().addVehicleConfig(vehicle).blockingFirst();
    }

    /**
     * The device list's RecyclerView, read by row and by the waits on the filtered item count.
     */
    static RecyclerView deviceRows(Activity list) {
        return list.findViewById(R.id.list_my_devices);
    }

    /** The row that shows this serial, laid out. */
    static View row(Activity list, String serial) {
        RecyclerView rows = deviceRows(list);
        // The loop runs only while an adapter is set. A position whose holder is not laid out is
        // skipped, so a serial that is off screen gives null, just as an absent one does.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(i);
            // The serial must equal the device_name text exactly, case included.
            if (holder != null && serial.equals(((TextView) holder.itemView.findViewById(R.id.device_name)).getText().toString())) {
                return holder.itemView;
            }
        }
        // Returning null lets callers poll with Screens.waitFor until the row is bound.
        return null;
    }

    /** Clicks the button with this text in the dialog fragment shown under the tag. */
    static void clickInDialog(FragmentActivity activity, String tag, String text) {
        // The fragment can be added after a posted transaction, so this polls instead of failing
        // on the first null lookup.
        Screens.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        // Searches the whole decor view tree of the dialog window, so any TextView with exactly
        // this text counts, buttons included.
        View button = withText(dialog.getWindow().getDecorView(), text);
        // The searched text doubles as the assertion message, so a failure names the missing
        // button.
        assertNotNull(text, button);
        button.performClick();
        // Runs the main-thread work queued by the click before the caller asserts.
        Screens.idle();
    }

    static View withText(View view, String text) {
        // Depth-first, in child order; the first match wins. contentEquals compares characters, so
        // styled text matches its plain form.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * An explicit intent to one of the app's screens, built on the Robolectric application
     * context.
     */
    static Intent intentFor(Class<? extends Activity> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Two owned devices, one with a vehicle: the list shows both, the search filters them, and
     * tapping the configured one makes it the favorite device outside demo mode and stores its
     * vehicle locally.
     */
    @Test
    public void deviceListShowsFiltersAndMakesAConfiguredDeviceActive() throws Exception {
        Session.signIn("09125550101");
        String configured = ownedDevice("CBT5550101");
        ownedDevice("CBT5550102");
        addVehicle(configured, "55101");

        Activity list = Screens.start(intentFor(DeviceListActivity.class));
        Screens.waitFor(() -> row(list, "CBT5550102") != null);
        assertNotNull(row(list, "CBT5550101"));

        SearchView search = list.findViewById(R.id.device_search);
        // A lower-case query against upper-case serials, so the filter must ignore case for one
        // row to remain.
        search.setQuery("cbt5550102", false);
        Screens.waitFor(() -> deviceRows(list).getAdapter().getItemCount() == 1);
        search.setQuery("", false);
        // Three rows with an empty query: the two owned devices plus the demo device the list also
        // shows. The wait also requires the row to be laid out again before it is clicked.
        Screens.waitFor(() -> deviceRows(list).getAdapter().getItemCount() == 3 && row(list, "CBT5550101") != null);

        row(list, "CBT5550101").findViewById(R.id.lytContainer).performClick();
        // Picking a device closes the list.
        Screens.waitFor(list::isFinishing);
        assertEquals(configured, SystemPrefs.getInstance().getFavoriteDeviceId());
        assertFalse(SystemPrefs.getInstance().getDemoVersion());
        CarDto vehicle = CarPresenter.INSTANCE.getByDeviceId(configured).get(0);
        // The stored plate part must be the first two characters given to addVehicle, here 55.
        assertEquals("55101".substring(0, 2), vehicle.getPlateNumberPartOne());
    }

    /**
     * A device with no vehicle opens ConfigurationActivity for result, with only the Vehicle step
     * and the device-activation flag; the row's gear icon opens it with only the Device step.
     */
    @Test
    public void aDeviceWithoutVehicleGoesToTheWizardAndTheGearOpensTheDeviceStep() throws Exception {
        Session.signIn("09125550201");
        ownedDevice("CBT5550201");

        Activity list = Screens.start(intentFor(DeviceListActivity.class));
        Screens.waitFor(() -> row(list, "CBT5550201") != null);

        row(list, "CBT5550201").findViewById(R.id.lytContainer).performClick();
        // Waits until the tap has started an activity for result, then takes that record.
        Screens.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult wizard = shadowOf(list).getNextStartedActivityForResult();
        // The test expects request code 66.
        assertEquals(66, wizard.requestCode);
        assertEquals(ConfigurationActivity.class.getName(), wizard.intent.getComponent().getClassName());
        Map<?, ?> steps = (Map<?, ?>) wizard.intent.getSerializableExtra("configurationDictionary");
        // The step map passed as configurationDictionary must hold exactly one key.
        assertEquals(Collections.singleton(ConfigurationType.Vehicle), steps.keySet());
        assertTrue(wizard.intent.getBooleanExtra("deviceActivationConfigurations", false));

        row(list, "CBT5550201").findViewById(R.id.img_setting).performClick();
        Intent gear = shadowOf(list).getNextStartedActivity();
        steps = (Map<?, ?>) gear.getSerializableExtra("configurationDictionary");
        assertEquals(Collections.singleton(ConfigurationType.Device), steps.keySet());
    }

    /**
     * The list's add button opens the select screen. Choosing the diag type passes its display
     * name as device_type, the communication screen shows that name, and its two buttons open the
     * serial form and the QR form.
     */
    @Test
    public void addADeviceChoosesTheDiagTypeThenSerialOrQr() {
        Session.signIn("09125550301");
        Activity list = Screens.start(intentFor(DeviceListActivity.class));
        list.findViewById(R.id.fab_add_device).performClick();
        // Screens.start launches the intent the list recorded, so each screen runs as its own
        // activity.
        Activity select = Screens.start(shadowOf(list).getNextStartedActivity());
        assertEquals(DeviceManagementSelectDeviceActivity.class, select.getClass());

        select.findViewById(R.id.layoutEybYab).performClick();
        Intent chosen = shadowOf(select).getNextStartedActivity();
        // The type travels as the displayed string resource, not as a code.
        assertEquals(select.getString(R.string.diag_device), chosen.getStringExtra("device_type"));
        Activity communication = Screens.start(chosen);
        assertEquals(DeviceManagementSelectCommunicationActivity.class, communication.getClass());
        assertTrue(Screens.texts(communication).contains(select.getString(R.string.diag_device)));

        communication.findViewById(R.id.btnSerial).performClick();
        assertEquals(DiagDeviceManagementCommunicationSerialActivity.class.getName(),
                shadowOf(communication).getNextStartedActivity().getComponent().getClassName());
        communication.findViewById(R.id.btnQr).performClick();
        assertEquals(DiagDeviceManagementCommunicationQrActivity.class.getName(),
                shadowOf(communication).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Fills both fields and submits. Any toast or back-end call follows from btnInsert, so callers
     * read the toast or wait afterwards.
     */
    static void activate(Activity serialScreen, String serial, String password) {
        ((EditText) serialScreen.findViewById(R.id.edtSerial)).setText(serial);
        ((EditText) serialScreen.findViewById(R.id.edtPassword)).setText(password);
        serialScreen.findViewById(R.id.btnInsert).performClick();
    }

    /**
     * Activating by serial and password closes the form, goes to LandingActivity, makes the device
     * the favorite and stores it locally; the list then shows its tick.
     */
    @Test
    public void serialActivationMakesTheDeviceActiveAndListsIt() {
        Session.signIn("09125550401");
        // The device exists on the back end but is not yet activated for this user.
        String id = backend.addDevice("CBT5550401", "pw401", "My dongle");

        Activity form = Screens.start(intentFor(DiagDeviceManagementCommunicationSerialActivity.class));
        activate(form, "CBT5550401", "pw401");
        Screens.waitFor(form::isFinishing);
        assertEquals(LandingActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, SystemPrefs.getInstance().getFavoriteDeviceId());
        assertEquals("CBT5550401", DevicePresenter.INSTANCE.getById(id).getSerial());

        Activity list = Screens.start(intentFor(DeviceListActivity.class));
        Screens.waitFor(() -> row(list, "CBT5550401") != null);
        assertEquals(View.VISIBLE, row(list, "CBT5550401").findViewById(R.id.img_tick).getVisibility());
    }

    /**
     * The toasts for a too-short serial, an empty password and a serial that does not match the
     * diag type are read at once, with no wait. The wrong password is refused by the back end, so
     * the form stays open and nothing is stored.
     */
    @Test
    public void serialFormRefusesABadSerialAnEmptyPasswordAndAWrongPassword() {
        Session.signIn("09125550501");
        backend.addDevice("CBT5550501", "pw501", "Dongle");
        Activity form = Screens.start(intentFor(DiagDeviceManagementCommunicationSerialActivity.class));

        activate(form, "CB1", "pw501");
        assertEquals(form.getString(R.string.enter_valid_serial), ShadowToast.getTextOfLatestToast());
        activate(form, "CBT5550501", "");
        assertEquals(form.getString(R.string.enter_device_password), ShadowToast.getTextOfLatestToast());
        activate(form, "XYZ5550501", "pw501");
        assertEquals(form.getString(R.string.serial_is_not_match_with_device_type), ShadowToast.getTextOfLatestToast());

        activate(form, "CBT5550501", "wrong");
        // The back end's refusal arrives asynchronously, so the test polls for its toast.
        Screens.waitFor(() -> form.getString(R.string.invalid_device).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        assertNull(DevicePresenter.INSTANCE.getBySerial("CBT5550501"));
    }

    /**
     * Feeds a decoded QR result straight into the scanner's callback, with no camera frames. It
     * checks that the serial is shown, confirms the dialog, then activates with the password.
     */
    @Test
    public void qrScanFillsTheSerialThenActivates() throws Exception {
        Session.signIn("09125550601");
        String id = backend.addDevice("CBT5550601", "pw601", "Dongle");
        // Camera permission is granted before the screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        DiagDeviceManagementCommunicationQrActivity form =
                Screens.start(intentFor(DiagDeviceManagementCommunicationQrActivity.class));
        BarcodeView camera = ((DecoratedBarcodeView) form.findViewById(R.id.barcodeView)).getBarcodeView();
        // The callback the screen gave the barcode view sits in a private field, so it is read by
        // reflection and called directly.
        Field decoding = BarcodeView.class.getDeclaredField("callback");
        decoding.setAccessible(true);
        BarcodeCallback callback = (BarcodeCallback) decoding.get(camera);
        // The result carries only the text and the format; the raw bytes, points and source image
        // are null.
        callback.barcodeResult(new BarcodeResult(new Result("CBT5550601", null, null, BarcodeFormat.QR_CODE), null));
        Screens.idle();

        assertEquals("CBT5550601", ((TextView) form.findViewById(R.id.device_activation_serial_number)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.device_activation_serial_container).getVisibility());
        // The received-code dialog is confirmed with OK before the password is typed.
        clickInDialog(form, "Qr_Code_Received_Dialog", form.getString(R.string.str_ok));

        ((EditText) form.findViewById(R.id.edtPassword)).setText("pw601");
        form.findViewById(R.id.btnSave).performClick();
        Screens.waitFor(form::isFinishing);
        assertEquals(id, SystemPrefs.getInstance().getFavoriteDeviceId());
        assertEquals(LandingActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * With no device of their own, the user goes from the list to the select screen, chooses no
     * device, then presses demo on the how-to-buy screen. Once the message is confirmed, the demo
     * device becomes the favorite and demo mode is on.
     */
    @Test
    public void demoButtonPicksTheDemoDeviceAndTurnsDemoModeOn() {
        Session.signIn("09125550701");
        // A controller keeps a handle on this list instance, so get() can be read after other
        // screens start.
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        // Only the demo device is listed, so the list opens the add-device screen by itself.
        Screens.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        Activity select = Screens.start(shadowOf(list.get()).getNextStartedActivity());
        select.findViewById(R.id.layoutNoDevice).performClick();
        Activity howToBuy = Screens.start(shadowOf(select).getNextStartedActivity());
        assertEquals(DeviceManagementHowToBuy.class, howToBuy.getClass());

        howToBuy.findViewById(R.id.btnDemo).performClick();
        Screens.idle();
        // The message dialog is looked up in the list's fragment manager, not the how-to-buy
        // screen's, although the button was on the latter.
        clickInDialog(list.get(), "SoldeTiaDialogFragment", howToBuy.getString(R.string.got_it));

        Screens.waitFor(() -> list.get().isFinishing());
        assertEquals(SoldeTiaApplication.demoDeviceId, SystemPrefs.getInstance().getFavoriteDeviceId());
        assertTrue(SystemPrefs.getInstance().getDemoVersion());
    }

    /**
     * If the list is recreated while the demo message is showing, the new instance has no such
     * dialog fragment and recreation does not throw.
     */
    @Test
    public void aTurnedScreenClosesTheDemoMessageInsteadOfCrashing() {
        Session.signIn("09125550702");
        ActivityController<DeviceListActivity> list = Robolectric.buildActivity(DeviceListActivity.class).setup();
        Screens.waitFor(() -> shadowOf(list.get()).peekNextStartedActivity() != null);
        Activity select = Screens.start(shadowOf(list.get()).getNextStartedActivity());
        select.findViewById(R.id.layoutNoDevice).performClick();
        Activity howToBuy = Screens.start(shadowOf(select).getNextStartedActivity());
        howToBuy.findViewById(R.id.btnDemo).performClick();
        Screens.waitFor(() -> list.get().getSupportFragmentManager().findFragmentByTag("SoldeTiaDialogFragment") != null);

        // recreate runs the configuration-change path, as a turned screen does.
        DeviceListActivity turned = list.recreate().get();
        Screens.idle();
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("SoldeTiaDialogFragment"));
    }
}
