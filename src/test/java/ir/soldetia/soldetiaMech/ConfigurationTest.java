/*
 * Robolectric tests that drive the configuration wizard pages (device, vehicle, vehicle data, ECU
 * auto-search) and the my-cars list through their real screens. They check the results through the
 * ServicesPorting calls to the BackendStub, through the presenters and through SystemPrefs. Most
 * tests start with activeDevice, then seed the back end with catalogue and addVehicleOnItsPage,
 * then open a wizard built by ConfigurationActivityBuilder. The wizard pages live as children of
 * the fragment tagged parentConfigurationFragment, so page and findFragment look there rather than
 * in the activity's own manager. Asynchronous loading is met with Screens.waitFor conditions, and
 * row helpers scroll a RecyclerView until a view holder is bound.
 */
package ir.soldetia.soldetiaMech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.BackendStub;

import ir.soldetia.soldetiaMech.act.CarProfileListActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceListActivity;
import ir.soldetia.soldetiaMech.act.devicemanagement.DiagDeviceManagementCommunicationSerialActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceType;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.communication.model.configuration.VehicleConfigurationModel;
import ir.soldetia.soldetiaMech.communication.services.models.EcuConfigRequest;
import ir.soldetia.soldetiaMech.communication.services.models.SelectedEcuRequest;
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest;
import ir.soldetia.soldetiaMech.frag.configuration.device.DeviceConfigurationFragment;
import ir.soldetia.soldetiaMech.frag.configuration.vehicle.VehicleConfigurationFragment;
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.VehicleDataConfigurationFragment;
import ir.soldetia.soldetiaMech.frag.configuration.vehicleDataAutoSearch.VehicleDataAutoSearchConfigurationFragment;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.DevicePresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.translator.EcuTranslator;
import ir.soldetia.soldetiaMech.util.builder.configuration.ConfigurationActivityBuilder;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.SpinnerTextView;
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel;

/** The configuration wizard and "my cars", from the screens, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /** Signs in and activates a dongle on its serial screen, which makes it the active device. */
    static DeviceDto activeDevice(String phone, String serial) {
        // Sign-in comes before any backend call here. The device is registered with password pw,
        // and activate below repeats that same serial and password on the form.
        Session.signIn(phone);
        // addDevice returns the device id, which is used at the end to read the device back as the
        // app stored it.
        String id = Session.backend().addDevice(serial, "pw", "Dongle " + serial);
        Activity form = Screens.start(DevicesTest.intentFor(DiagDeviceManagementCommunicationSerialActivity.class));
        DevicesTest.activate(form, serial, "pw");
        // Activation finishes the serial form. Waiting for that means the device has been stored
        // before DevicePresenter is asked for it.
        Screens.waitFor(form::isFinishing);
        // The landing screen it opens is left unstarted.
        shadowOf(form).getNextStartedActivityForResult();
        // The DTO comes from DevicePresenter. Changing it in a test, as the tracker test does,
        // only touches this local object.
        return DevicePresenter.INSTANCE.getById(id);
    }

    /**
     * blockingFirst takes the first emission of the ServicesPorting observable, so this returns
     * synchronously the vehicle configuration the back end holds for the device. Tests use it to
     * check what a save sent.
     */
    static VehicleRequest serverVehicle(String deviceId) {
        return ServicesPorting.getInstance().getEcuConfig(deviceId).blockingFirst().getEntities();
    }

    /** The wizard page of this type, once the pager has made it. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(FragmentActivity wizard, Class<T> type) {
        Fragment parent = wizard.getSupportFragmentManager().findFragmentByTag("parentConfigurationFragment");
        // A page that is only added may still have a null view. Waiting until the page has a view
        // and is resumed lets callers use getView and click on a laid-out page.
        Screens.waitFor(() -> parent.getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> type.isInstance(f) && f.getView() != null && f.isResumed()));
        // If more than one child matches the type, the first one in the child manager's list is
        // returned.
        return (T) parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get();
    }

    static void choose(View page, int spinnerId, String item) {
        // The id finds a wrapper view, and the spinner itself sits inside it with the id spnr.
        AppCompatSpinner spinner = page.findViewById(spinnerId).findViewById(R.id.spnr);
        // Spinner items can arrive after the page shows, so this waits until the item is listed.
        // indexOf returning -1 means "not yet".
        Screens.waitFor(() -> indexOf(spinner, item) >= 0);
        spinner.setSelection(indexOf(spinner, item));
        // Idling after setSelection lets selection listeners run. The assertion then proves the
        // choice was not undone by whatever those listeners did.
        Screens.idle();
        assertEquals(item, spinner.getSelectedItem());
    }

    static int indexOf(AppCompatSpinner spinner, String item) {
        // The adapter is re-read on every pass and may be null. In that case the loop does not run
        // and -1 comes back.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (item.equals(spinner.getAdapter().getItem(i))) return i;
        }
        return -1;
    }

    /**
     * Only setText is used; no focus or key events are sent, so validation can only show up on
     * save.
     */
    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Fills the vehicle page with the demo car and this plate. */
    static void fillVehicle(View page, String plate) {
        // The spinners are chosen one after another, and each choose waits for its own item. A
        // list that fills only after an earlier choice is still set correctly.
        choose(page, R.id.vehicle_spinner_manufacturer, "Demo maker");
        choose(page, R.id.vehicle_spinner_car, "206");
        choose(page, R.id.vehicle_spinner_engine_volume, "1.6");
        choose(page, R.id.vehicle_spinner_color, "Silver");
        // The plate string is split after two characters: "64401" puts "64" in the first field and
        // "401" in the second. A plate shorter than two characters makes substring throw. The
        // letter and region are always B and 11.
        type(page, R.id.vehicle_plate_first, plate.substring(0, 2));
        type(page, R.id.vehicle_plate_letter, "B");
        type(page, R.id.vehicle_plate_second, plate.substring(2));
        type(page, R.id.vehicle_plate_region, "11");
        type(page, R.id.vehicle_built_year, "1399");
    }

    /** The row whose title view shows this text. */
    static View row(RecyclerView list, int titleId, String title) {
        // Walks adapter positions in order and scrolls each one into view, because only bound rows
        // have views to read titles from.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (title.equals(((TextView) row.findViewById(titleId)).getText().toString())) return row;
        }
        // If no title matches, the AssertionError fails the calling test rather than returning
        // null.
        throw new AssertionError("no row " + title);
    }

    static View row(RecyclerView list, int position) {
        // Position p needs at least p+1 items before it can be scrolled to.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        // RecyclerView binds only rows on screen, so the list is scrolled first and then polled
        // until the holder for that position exists.
        list.scrollToPosition(position);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Adds the demo car's ECUs to the back end's catalogue and gives one of them these parameters. */
    static void catalogue(String ecuFullId, String profileId, int inProfile, int others) {
        BackendStub backend = Session.backend();
        // The same three ECUs are added on every call, one each for the Engine, ABS and Airbag
        // systems. openEcuParameters waits for these three.
        backend.addEcu("0101010001", "Engine", "Engine ECU");
        backend.addEcu("0101020001", "ABS", "ABS ECU");
        backend.addEcu("0101030001", "Airbag", "Airbag ECU");
        // Parameter ids run profileId-0 up to profileId-(inProfile+others-1). The first inProfile
        // get rpm plus the profile id; the rest get kPa and no profile. For example, (airbag,
        // deviceId, 12, 2) puts deviceId-0..11 in the profile and leaves deviceId-12 and -13 free.
        // With (.., 0, 0), only the ECUs are added.
        for (int i = 0; i < inProfile + others; i++) {
            String id = profileId + "-" + i;
            if (i < inProfile) backend.addEcuParameter(ecuFullId, id, id, "rpm", profileId);
            else backend.addEcuParameter(ecuFullId, id, id, "kPa");
        }
    }

    @Test
    public void wizardFromTheDeviceListReturnsItsResultAndTheDeviceIsStarted() {
        DeviceDto device = activeDevice("09126660101", "CBT6660101");
        Activity list = Screens.start(DevicesTest.intentFor(DeviceListActivity.class));
        Screens.waitFor(() -> DevicesTest.row(list, "CBT6660101") != null);
        // A tap on the row container, unlike the settings icon in the next test, starts the wizard
        // for a result.
        DevicesTest.row(list, "CBT6660101").findViewById(R.id.lytContainer).performClick();
        Screens.waitFor(() -> shadowOf(list).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(list).getNextStartedActivityForResult();

        FragmentActivity wizard = Screens.start(started.intent);
        page(wizard, VehicleConfigurationFragment.class);
        // Back on the first page ends the wizard instead of moving to another page.
        wizard.onBackPressed();
        Screens.idle();

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        Intent result = shadowOf(wizard).getResultIntent();
        // The default passed is true, so the assertion fails both when the extra is missing and
        // when it is true.
        assertFalse(result.getBooleanExtra("mandatoryConfigurationStatus", true));
        // Robolectric does not deliver results by itself. receiveResult feeds the wizard's result
        // into the list, which then finishes and makes the device the favourite.
        shadowOf(list).receiveResult(started.intent, Activity.RESULT_OK, result);
        Screens.waitFor(list::isFinishing);
        assertEquals(device.getId(), SystemPrefs.getInstance().getFavoriteDeviceId());
    }

    @Test
    public void devicePageSavesTheName() {
        DeviceDto device = activeDevice("09126660201", "CBT6660201");
        Activity list = Screens.start(DevicesTest.intentFor(DeviceListActivity.class));
        Screens.waitFor(() -> DevicesTest.row(list, "CBT6660201") != null);
        // The settings icon opens the wizard with a plain start, so getNextStartedActivity is used
        // rather than the for-result variant.
        DevicesTest.row(list, "CBT6660201").findViewById(R.id.img_setting).performClick();
        FragmentActivity wizard = Screens.start(shadowOf(list).getNextStartedActivity());

        View page = page(wizard, DeviceConfigurationFragment.class).getView();
        // For this device's type the SIM card field is hidden. The tracker test below shows it
        // appear when the type changes.
        assertEquals(View.GONE, page.findViewById(R.id.device_simcard_number).getVisibility());
        type(page, R.id.device_name, "Family car dongle");
        page.findViewById(R.id.save_device_configuration).performClick();
        Screens.waitFor(wizard::isFinishing);
        // The name is read back through getDeviceWizard, so it checks what the save sent to the
        // back end.
        assertEquals("Family car dongle", ServicesPorting.getInstance().getDeviceWizard(device.getId()).blockingFirst().getEntities().getName());
    }

    @Test
    public void devicePageRefusesABadSimNumber() {
        DeviceDto tracker = activeDevice("09126660301", "CBT6660301");
        // Only the local DTO handed to the builder becomes a tracker, which is enough for the page
        // to show the SIM card field.
        tracker.setDeviceTypeId(DeviceType.Tracker.getId());
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addDeviceConfiguration(tracker).build());

        View page = page(wizard, DeviceConfigurationFragment.class).getView();
        assertEquals(View.VISIBLE, page.findViewById(R.id.device_simcard_number).getVisibility());
        type(page, R.id.device_name, "Tracker");
        // This short number is refused on save. The hint shows, the wizard stays open, and the
        // back end keeps the name addDevice gave, "Dongle " plus the serial.
        type(page, R.id.device_simcard_number, "0912345");
        page.findViewById(R.id.save_device_configuration).performClick();
        Screens.idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.device_simcard_number_hint).getVisibility());
        assertFalse(wizard.isFinishing());
        assertEquals("Dongle CBT6660301", ServicesPorting.getInstance().getDeviceWizard(tracker.getId()).blockingFirst().getEntities().getName());
    }

    @Test
    public void vehiclePageAddsTheVehicleToMyCars() {
        DeviceDto device = activeDevice("09126660401", "CBT6660401");
        Activity myCars = Screens.start(DevicesTest.intentFor(CarProfileListActivity.class));
        // The add button starts the wizard for a result, whose intent is later passed back through
        // receiveResult.
        myCars.findViewById(R.id.fabAddCarProfile).performClick();
        ShadowActivity.IntentForResult started = shadowOf(myCars).getNextStartedActivityForResult();
        FragmentActivity wizard = Screens.start(started.intent);

        View page = page(wizard, VehicleConfigurationFragment.class).getView();
        fillVehicle(page, "64401");
        page.findViewById(R.id.save_vehicle_configuration).performClick();
        Screens.waitFor(wizard::isFinishing);

        VehicleRequest saved = serverVehicle(device.getId());
        assertEquals("64", saved.getPlateNumberPartOne());
        assertEquals("401", saved.getPlateNumberPartTwo());
        assertEquals("Silver", saved.getColor());
        // The engine volume chosen as "1.6" reaches the back end as the integer 1600.
        assertEquals(Integer.valueOf(1600), saved.getEnginVolume());
        assertEquals("1399", saved.getCreatedYear());
        // Saving the new vehicle also makes it the favourite car in SystemPrefs.
        assertEquals(saved.getId(), SystemPrefs.getInstance().getFavoriteCar().getId());

        // Returning RESULT_OK with null data is enough for my cars to show the new car in its
        // first row.
        shadowOf(myCars).receiveResult(started.intent, Activity.RESULT_OK, null);
        RecyclerView cars = myCars.findViewById(R.id.list_my_cars);
        assertEquals("206", ((TextView) row(cars, 0).findViewById(R.id.carName)).getText().toString());
    }

    @Test
    public void vehiclePageRefusesAMissingPlate() {
        DeviceDto device = activeDevice("09126660501", "CBT6660501");
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleConfiguration(device, null).build());

        View page = page(wizard, VehicleConfigurationFragment.class).getView();
        fillVehicle(page, "65501");
        // Clearing only the region leaves every other field valid. So only the plate hint should
        // show, and the built-year hint stays gone.
        type(page, R.id.vehicle_plate_region, "");
        page.findViewById(R.id.save_vehicle_configuration).performClick();
        Screens.idle();

        assertEquals(View.VISIBLE, page.findViewById(R.id.vehicle_plate_hint).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.vehicle_built_year_hint).getVisibility());
        assertFalse(wizard.isFinishing());
        // Nothing was saved, so the back end still has no current vehicle for the device.
        assertNull(ServicesPorting.getInstance().getVehicleConfig(device.getId()).blockingFirst().getEntities().getCurrentVehicleId());
    }

    /** Adds the demo car on the vehicle page of a wizard and leaves it. */
    static void addVehicleOnItsPage(DeviceDto device, String plate) {
        // Used as a setup step by later tests. It relies on the save succeeding, since it waits
        // for the wizard to finish.
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleConfiguration(device, null).build());
        View page = page(wizard, VehicleConfigurationFragment.class).getView();
        fillVehicle(page, plate);
        page.findViewById(R.id.save_vehicle_configuration).performClick();
        Screens.waitFor(wizard::isFinishing);
    }

    @Test
    public void vehicleDataPageSavesTheChosenEcuItsParametersAndTheDataCollector() {
        DeviceDto device = activeDevice("09126660601", "CBT6660601");
        // The ABS ECU gets two parameters, ecu-page-0 and ecu-page-1, and neither is in a profile.
        catalogue("0101020001", "ecu-page", 0, 2);
        addVehicleOnItsPage(device, "66601");
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleDataConfiguration(device, null, null).build());
        View page = page(wizard, VehicleDataConfigurationFragment.class).getView();
        // The info icon opens a message dialog. It must be dismissed with got_it before the ECU
        // rows can be used.
        page.findViewById(R.id.vehicle_data_ecu_info).performClick();
        Dialog info = ((DialogFragment) waitForFragment(wizard, "Message Dialog")).getDialog();
        assertNotNull(DevicesTest.withText(info.getWindow().getDecorView(), wizard.getString(R.string.ecu_info_ecu)));
        DevicesTest.withText(info.getWindow().getDecorView(), wizard.getString(R.string.got_it)).performClick();

        DialogFragment dialog = openEcuParameters(wizard, "ABS");
        RecyclerView parameters = dialog.getDialog().findViewById(R.id.dialog_parameters_recyclerview);
        // Checking one parameter and confirming with the dialog's add button hands that choice
        // back to the page.
        row(parameters, R.id.parameter_title, "ecu-page-1").findViewById(R.id.checkBox).performClick();
        dialog.getDialog().findViewById(R.id.comment_dialog_add_comment).performClick();
        Screens.idle();

        SpinnerTextView collector = page.findViewById(R.id.vehicle_spinner_ecus);
        // OK is pressed only once the chosen ECU is the single item in the data-collector spinner.
        // That item is what the back end later reports as the collecting ECU.
        Screens.waitFor(() -> collector.getItemsCount() == 1);
        page.findViewById(R.id.btnOK).performClick();
        Screens.waitFor(wizard::isFinishing);

        VehicleRequest saved = serverVehicle(device.getId());
        assertEquals(1, saved.getSelectedECUs().size());
        SelectedEcuRequest ecu = saved.getSelectedECUs().get(0);
        assertEquals("0101020001", ecu.getEcuFullId());
        assertEquals("0101020001", saved.getCollectingDataEcuId());
        // Only the one checked parameter of the two is saved.
        assertEquals(1, ecu.getSelectedECUParameters().size());
    }

    static Fragment waitForFragment(FragmentActivity activity, String tag) {
        // Polls because dialogs are shown through fragment transactions that may not have run yet.
        Screens.waitFor(() -> findFragment(activity, tag) != null);
        return findFragment(activity, tag);
    }

    static Fragment findFragment(FragmentActivity activity, String tag) {
        Fragment parent = activity.getSupportFragmentManager().findFragmentByTag("parentConfigurationFragment");
        // The activity's own manager is searched first.
        Fragment found = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (found == null && parent != null) {
            for (Fragment page : parent.getChildFragmentManager().getFragments()) {
                // Dialogs shown from a page can sit in the manager that holds the pages. The
                // isAdded check skips pages without a manager, since getParentFragmentManager
                // throws for those. Once found is set, later pages are not searched.
                if (found == null && page.isAdded()) found = page.getParentFragmentManager().findFragmentByTag(tag);
            }
        }
        // null when neither place holds the tag; waitForFragment keeps polling on that.
        return found;
    }

    /** Opens the ECU page of the wizard and a system's first ECU, whose parameters dialog then shows. */
    static DialogFragment openEcuParameters(FragmentActivity wizard, String system) {
        View page = page(wizard, VehicleDataConfigurationFragment.class).getView();
        RecyclerView systems = page.findViewById(R.id.vehicle_data_system_recyclerview);
        // Waits for the three systems that catalogue's ECUs provide before picking one by title.
        Screens.waitFor(() -> systems.getAdapter().getItemCount() >= 3);
        // After the system row is clicked, the ECU list shows that system's ECUs. The click for
        // the first ECU goes to the title's parent view, not the row root.
        row(systems, R.id.vehicle_data_detail_system_title, system).performClick();
        RecyclerView ecus = page.findViewById(R.id.vehicle_data_ecu_recyclerview);
        ((View) row(ecus, 0).findViewById(R.id.vehicle_data_detail_ecu_title).getParent()).performClick();
        return (DialogFragment) waitForFragment(wizard, "Dialog Parameters Fragment");
    }

    @Test
    public void parametersDialogChecksUpToTheLimitAndHandsThemBack() {
        DeviceDto device = activeDevice("09126660701", "CBT6660701");
        // Twelve parameters of the airbag ECU are in the device's default profile: one more fits.
        catalogue("0101030001", device.getId(), 12, 2);
        addVehicleOnItsPage(device, "67701");
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleDataConfiguration(device, null, null).build());
        DialogFragment dialog = openEcuParameters(wizard, "Airbag");

        RecyclerView parameters = dialog.getDialog().findViewById(R.id.dialog_parameters_recyclerview);
        TextView limit = dialog.getDialog().findViewById(R.id.dialog_parameters_choose_limit);
        // The counter starts at one free place, from the existing comment's twelve in the profile.
        assertTrue(limit.getText().toString().startsWith("1 "));
        String first = device.getId() + "-12";
        String second = device.getId() + "-13";
        row(parameters, R.id.parameter_title, first).findViewById(R.id.checkBox).performClick();
        Screens.idle();
        // The second check is refused once the counter reaches zero: the first box stays checked
        // and the second stays unchecked.
        row(parameters, R.id.parameter_title, second).findViewById(R.id.checkBox).performClick();
        Screens.idle();
        assertTrue(limit.getText().toString().startsWith("0 "));
        assertTrue(((CheckBox) row(parameters, R.id.parameter_title, first).findViewById(R.id.checkBox)).isChecked());
        assertFalse(((CheckBox) row(parameters, R.id.parameter_title, second).findViewById(R.id.checkBox)).isChecked());

        dialog.getDialog().findViewById(R.id.comment_dialog_add_comment).performClick();
        Screens.idle();
        // ViewModelProviders.of(wizard) gives the activity-scoped view model that the pages share.
        // The dialog's result can be read from it without saving.
        VehicleRequest configuration = ViewModelProviders.of(wizard)
                .get(VehicleDataConfigurationViewModel.class)
                .getConfigurationPayload().getValue();
        SelectedEcuRequest airbag = configuration.getSelectedECUs().get(0);
        assertEquals("0101030001", airbag.getEcuFullId());
        // The payload holds only the one parameter checked here, not the twelve profile
        // parameters.
        assertEquals(1, airbag.getSelectedECUParameters().size());
    }

    @Test
    public void autoSearchPageInDemoModeFillsTheDemoCarsSystems() {
        Session.signIn("09126660801");
        // In demo mode no device is activated and no catalogue is seeded. The search uses the demo
        // car instead.
        Session.useDemoDevice();
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleDataAutoSearchConfiguration().build());
        View page = page(wizard, VehicleDataAutoSearchConfigurationFragment.class).getView();

        page.findViewById(R.id.img_search_button).performClick();
        // The search first shows a warning dialog, and the results appear only after got_it is
        // pressed.
        Dialog warning = ((DialogFragment) waitForFragment(wizard, "Message Dialog")).getDialog();
        DevicesTest.withText(warning.getWindow().getDecorView(), wizard.getString(R.string.got_it)).performClick();
        Screens.idle();

        ListView systems = page.findViewById(R.id.list_car_systems);
        assertEquals(3, systems.getAdapter().getCount());
        List<String> stored = new ArrayList<>();
        // The found ECUs are also stored locally under the demo vehicle id, in the order asserted
        // below.
        EcuPresenter.INSTANCE.getEcusByCarId(SoldeTiaApplication.demoVehicleId).forEach(ecu -> stored.add(ecu.getEcuFullId()));
        assertEquals(Arrays.asList("0101010001", "0101020001", "0101030001"), stored);
        page.findViewById(R.id.btnOK).performClick();
        Screens.waitFor(wizard::isFinishing);
    }

    @Test
    public void autoSearchPageSavesTheChosenListOnTheBackEnd() {
        DeviceDto device = activeDevice("09126660901", "CBT6660901");
        // With 0 and 0, only the three ECUs are added to the catalogue, with no parameters.
        catalogue("0101010001", "auto-search", 0, 0);
        addVehicleOnItsPage(device, "69901");
        String vehicleId = serverVehicle(device.getId()).getId();
        // The back end knows the engine ECU; an earlier search on this phone also found the ABS.
        EcuConfigRequest known =
                new EcuConfigRequest();
        // The back end is set to hold only the engine ECU for this vehicle.
        known.setId(vehicleId);
        SelectedEcuRequest engine = new SelectedEcuRequest();
        engine.setEcuFullId("0101010001");
        known.setSelectedECUs(Collections.singletonList(engine));
        ServicesPorting.getInstance().setEcuConfig(known).blockingFirst();
        List<CarProfileSystemECU> found = new ArrayList<>();
        // The phone's local store gets the engine and the ABS, so the two lists differ when the
        // page opens.
        for (String fullId : new String[]{"0101010001", "0101020001"}) {
            SelectedEcuRequest ecu = new SelectedEcuRequest();
            ecu.setEcuFullId(fullId);
            found.add(EcuTranslator.INSTANCE.toEcuDto(ecu, null, null));
        }
        EcuPresenter.INSTANCE.addOrEditEcu(vehicleId, found, false);

        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleDataAutoSearchConfiguration().build());
        View page = page(wizard, VehicleDataAutoSearchConfigurationFragment.class).getView();
        // The page reports the mismatch in a dialog. The conflict_in_ecu_load_offline button keeps
        // the phone's list, as the final assertion shows.
        DevicesTest.clickInDialog(wizard, "SoldeTiaDialogFragment", wizard.getString(R.string.conflict_in_ecu_load_offline));
        page.findViewById(R.id.btnOK).performClick();
        Screens.waitFor(wizard::isFinishing);

        List<String> saved = new ArrayList<>();
        serverVehicle(device.getId()).getSelectedECUs().forEach(ecu -> saved.add(ecu.getEcuFullId()));
        // After OK, the back end holds both ECUs, engine first.
        assertEquals(Arrays.asList("0101010001", "0101020001"), saved);
    }

    @Test
    public void myCarsListsSetsTheDefaultDeletesAndOpensTheWizardSteps() throws Exception {
        DeviceDto device = activeDevice("09126661001", "CBT6661001");
        addVehicleOnItsPage(device, "61001");
        addVehicleOnItsPage(device, "61002");
        // The test relies on the list order here: index 0 is the first vehicle added, which stayed
        // the favourite when the second was added.
        List<CarDto> vehicles = CarPresenter.INSTANCE.getByDeviceId(device.getId());
        String first = vehicles.get(0).getId();
        String second = vehicles.get(1).getId();
        assertEquals(first, SystemPrefs.getInstance().getFavoriteCar().getId());

        Activity myCars = Screens.start(DevicesTest.intentFor(CarProfileListActivity.class));
        RecyclerView cars = myCars.findViewById(R.id.list_my_cars);
        Screens.waitFor(() -> cars.getAdapter().getItemCount() == 2);

        // Row 1 holds the second vehicle. Its star makes it the favourite both in SystemPrefs and
        // as the back end's current vehicle.
        row(cars, 1).findViewById(R.id.imgStar).performClick();
        Screens.waitFor(() -> second.equals(SystemPrefs.getInstance().getFavoriteCar().getId()));
        assertEquals(second, ServicesPorting.getInstance().getVehicleConfig(device.getId()).blockingFirst().getEntities().getCurrentVehicleId());

        row(cars, 1).findViewById(R.id.edit_vehicle_configuration).performClick();
        Intent vehicleStep = shadowOf(myCars).getNextStartedActivityForResult().intent;
        // The edit intent carries its steps as a serializable map keyed by ConfigurationType. The
        // Vehicle step names the vehicle to edit.
        Map<?, ?> steps = (Map<?, ?>) vehicleStep.getSerializableExtra("configurationDictionary");
        assertEquals(second, ((VehicleConfigurationModel) steps.get(ConfigurationType.Vehicle)).getVehicleId());
        View edited = page(Screens.start(vehicleStep), VehicleConfigurationFragment.class).getView();
        // The edited page loads the stored plate: "61002" was saved with "002" as its second part.
        Screens.waitFor(() -> "002".equals(((EditText) edited.findViewById(R.id.vehicle_plate_second)).getText().toString()));
        assertEquals("Silver", ((AppCompatSpinner) edited.findViewById(R.id.vehicle_spinner_color).findViewById(R.id.spnr)).getSelectedItem());
        row(cars, 1).findViewById(R.id.edit_vehicle_data_configuration).performClick();
        steps = (Map<?, ?>) shadowOf(myCars).getNextStartedActivity().getSerializableExtra("configurationDictionary");
        // Editing the vehicle data opens a wizard with the ECU auto-search step alone.
        assertEquals(Collections.singleton(ConfigurationType.EcuAutoSearch), steps.keySet());

        ItemTouchHelper swipe = (ItemTouchHelper) cars.getItemDecorationAt(0);
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        // The ItemTouchHelper is the list's first item decoration. Its callback is private, so it
        // is read by reflection, and onSwiped is called directly for row 0 instead of faking touch
        // events. The positive button of the resulting dialog confirms the delete.
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(swipe)).onSwiped(cars.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> cars.getAdapter().getItemCount() == 1);
        assertNull(CarPresenter.INSTANCE.getById(first));
        // The delete reaches the back end, which then lists one vehicle for the device.
        assertEquals(1, ServicesPorting.getInstance().getVehicleConfig(device.getId()).blockingFirst().getEntities().getVehicles().size());
    }

    @Test
    public void backLeavesTheParametersDialogOpen() {
        DeviceDto device = activeDevice("09126664401", "CBT6664401");
        catalogue("0101020001", "back", 0, 1);
        addVehicleOnItsPage(device, "64401");
        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleDataConfiguration(device, null, null).build());
        DialogFragment dialog = openEcuParameters(wizard, "ABS");

        // Back is sent to the dialog itself, not the activity. The dialog stays added and showing,
        // so back does not close it.
        dialog.getDialog().onBackPressed();
        Screens.idle();
        assertTrue(dialog.isAdded() && dialog.getDialog().isShowing());
    }

    @Test
    public void vehiclePageOpensAVehicleWhoseColourIsNotListed() {
        DeviceDto device = activeDevice("09126661101", "CBT6661101");
        addVehicleOnItsPage(device, "61101");
        // The vehicle's colour was stored by another client in other letters.
        VehicleRequest vehicle = ServicesPorting.getInstance().getVehicleConfig(device.getId()).blockingFirst().getEntities().getVehicles().get(0);
        // "silver" differs in case from the spinner's "Silver", so the stored colour matches no
        // listed item.
        vehicle.setColor("silver");
        ServicesPorting.getInstance().editVehicleConfig(vehicle).blockingFirst();

        FragmentActivity wizard = Screens.start(new ConfigurationActivityBuilder()
                .setCallerContext(RuntimeEnvironment.getApplication()).addVehicleConfiguration(device, vehicle.getId()).build());
        View page = page(wizard, VehicleConfigurationFragment.class).getView();
        // The page still loads the vehicle, with "101" from plate "61101", and the wizard stays
        // open.
        Screens.waitFor(() -> "101".equals(((EditText) page.findViewById(R.id.vehicle_plate_second)).getText().toString()));
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void myCarsOpensWithNoDevicePicked() {
        // Signing in without activating a device leaves no default device. My cars stays open and
        // shows the default_device_is_not_defined toast instead.
        Session.signIn("09126669000");
        Activity myCars = Screens.start(DevicesTest.intentFor(CarProfileListActivity.class));
        assertFalse(myCars.isFinishing());
        assertEquals(myCars.getString(R.string.default_device_is_not_defined), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
