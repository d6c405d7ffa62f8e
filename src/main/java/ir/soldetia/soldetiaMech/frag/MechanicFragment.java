/*
 * Drives a mechanic screen where four chained spinners pick a manufacturer, a car, an ECU system
 * and an ECU, then starts automatic ECU search or diagnostics for that choice. onViewCreated
 * creates the presenter, reads any saved car into the initial* pairs, finds the views and asks the
 * presenter for manufacturers. Picking a manufacturer fills cars, a car fills systems and a system
 * fills ECUs, each restoring its saved index once. The diagnostic button runs save, which checks
 * the selection, permission and Bluetooth connection, stores the car, clears its ECUs and then
 * runs the chosen launch callback.
 */
package ir.soldetia.soldetiaMech.frag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.DiagActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.MyCarAutoSearchECUActivity;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.mechanic.models.MechanicCarInfo;
import ir.soldetia.soldetiaMech.mechanic.presenter.MechanicPresenter;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.ButtonEx;
import ir.soldetia.soldetiaMech.view.ObjectSpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewEx;

import java.util.List;

public class MechanicFragment extends BaseFragment {

    /**
     * Key under which this screen's ECUs are read and removed in EcuPresenter; the same literal is
     * sent as the "Car" extra to DiagActivity.
     */
    private final String mechanicCarId = "SOLDETIA_MECHANIC";
    private MechanicPresenter mechanicPresenter;

    private ObjectSpinnerTextView<CarModel> cars;
    private ObjectSpinnerTextView<EcuSystemModel> systems;
    private ObjectSpinnerTextView<EcuModel> ecus;
    private ObjectSpinnerTextView<ManufacturerModel> manufacturers;
    private TextViewEx device;
    private ButtonEx diagnostic;

    private RelativeLayout busyIndicator;

    /**
     * Each pair is (already applied, saved index); -1 means nothing to restore, and once the flag
     * is true the listeners stop reselecting, so later user choices are not overwritten.
     */
    private Pair<Boolean, Integer> initialCar = new Pair<>(false, -1);
    private Pair<Boolean, Integer> initialManufacturer = new Pair<>(false, -1);
    private Pair<Boolean, Integer> initialSystem = new Pair<>(false, -1);
    private Pair<Boolean, Integer> initialEcu = new Pair<>(false, -1);

    AdapterView.OnItemSelectedListener deviceItemClickListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            };

    /**
     * Must run before onLoad, because the selection listeners read these pairs; the saved codes
     * are used directly as spinner positions.
     */
    private void getSavedCar() {
        MechanicCarInfo mechanicCarInfo = mechanicPresenter.getMechanicCar();
        if (mechanicCarInfo.getHasCar()) {
            initialManufacturer = new Pair<>(false, mechanicCarInfo.getManufacturer().getCode());
            initialCar = new Pair<>(false, mechanicCarInfo.getCar().getCode());
            initialSystem = new Pair<>(false, mechanicCarInfo.getSystem().getCode());
            initialEcu = new Pair<>(false, mechanicCarInfo.getEcu().getCode());
        } else {
            // With no saved car a default one is stored with manufacturer 0 and car 0, and the
            // pairs stay at -1 so nothing is preselected.
            mechanicPresenter.saveCar(0, 0, getResources().getString(R.string.mechanic_car));
        }
    }

    private void setDefaultDevice() {
    }

    private void getDevices() throws AuthenticationRequiredException {
    }

    private void observeOnApis() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Refreshes the device label on every resume, so a change of default device made elsewhere
        // shows up here.
        super.onResume();
        getDefaultDeviceSerial();

        // A stored favorite device with no live Bluetooth link triggers a simulated tap on the
        // action bar Bluetooth button.
        if (SystemPrefs.getInstance().getFavoriteDeviceId() != null &&
                !CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            baseActivity.getBtnBluetoothInActionBar().performClick();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @SuppressWarnings("unchecked")
    public static MechanicFragment newInstance(int position) {
        MechanicFragment fragment = new MechanicFragment();
        Bundle args = new Bundle();
        // Stores the tab position in the argument bundle under a fixed key.
        args.putInt("ir.soldetia.soldetiaMech", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.activity_mechanic_v_2, container, false);
        return rootView;
    }

    AdapterView.OnItemSelectedListener manufacturerItemClickListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // All three lower lists are cleared first so cars, systems or ECUs of the
                    // previous manufacturer never stay visible.
                    cars.setItems(new CarModel[]{});
                    systems.setItems(new EcuSystemModel[]{});
                    ecus.setItems(new EcuModel[]{});
                    cars.setItems(mechanicPresenter.getCarModels(position));
                    // Applies the saved car once, only if the index fits; a saved index of 3 needs
                    // at least four cars.
                    if (!initialCar.first && initialCar.second > -1 && cars != null && cars.getItemsCount() > initialCar.second) {
                        cars.setSelectedIndex(initialCar.second);
                        initialCar = new Pair<>(true, initialCar.second);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    AdapterView.OnItemSelectedListener carItemSelectListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    systems.setItems(new EcuSystemModel[]{});
                    ecus.setItems(new EcuModel[]{});
                    // The current manufacturer index plus this car position select the systems in
                    // the presenter.
                    EcuSystemModel[] uniqueSystems = mechanicPresenter.getSystems(manufacturers.getSelectedIndex(), position);
                    // Index 0 is the automatic search entry, real systems follow it
                    EcuSystemModel[] finalSystems = new EcuSystemModel[uniqueSystems.length + 1];
                    EcuSystemModel automaticSearchSystem = new EcuSystemModel();
                    automaticSearchSystem.setName(getResources().getString(R.string.str_Automatic_search_system));
                    automaticSearchSystem.setId("0");
                    finalSystems[0] = automaticSearchSystem;
                    System.arraycopy(uniqueSystems, 0, finalSystems, 1, uniqueSystems.length);
                    systems.setItems(finalSystems);
                    // Saved system indices count real systems only, so one is added to skip the
                    // search entry; a saved index of 2 becomes position 3 and needs at least four
                    // items.
                    if (!initialSystem.first && initialSystem.second > -1
                            && systems != null
                            && systems.getItemsCount() > initialSystem.second + 1) {
                        // Restores the system only when manufacturer and car still equal the saved
                        // ones; the flag below is set either way, so restoring is tried just once.
                        if (initialCar.second == cars.getSelectedIndex()
                                && initialManufacturer.second == manufacturers.getSelectedIndex()) {
                            systems.setSelectedIndex(initialSystem.second + 1);
                        }
                        initialSystem = new Pair<>(true, initialSystem.second);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    AdapterView.OnItemSelectedListener systemItemSelectListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Picking the automatic search system (position 0) leaves the ECU list empty.
                    ecus.setItems(new EcuModel[]{});
                    if (systems.getSelectedIndex() == 0)
                        return;
                    // position - 1 turns the spinner position back into the presenter's system
                    // index, undoing the added search entry.
                    final EcuModel[] uniqueEcu = mechanicPresenter.getEcus(manufacturers.getSelectedIndex(), cars.getSelectedIndex(), position - 1);
                    // Index 0 is the automatic search entry, real ECUs follow it
                    EcuModel[] finalEcu = new EcuModel[uniqueEcu.length + 1];
                    EcuModel automaticSearchEcu = new EcuModel();
                    automaticSearchEcu.setName(getResources().getString(R.string.str_Automatic_search_ecu));
                    automaticSearchEcu.setId("0");
                    finalEcu[0] = automaticSearchEcu;

                    System.arraycopy(uniqueEcu, 0, finalEcu, 1, uniqueEcu.length);
                    ecus.setItems(finalEcu);
                    // Same one-step offset as for systems; the saved ECU is selected only when
                    // manufacturer, car and system all still match the saved values.
                    if (!initialEcu.first && initialEcu.second > -1 && ecus != null && ecus.getItemsCount() > initialEcu.second + 1) {
                        if (initialCar.second == cars.getSelectedIndex()
                                && initialManufacturer.second == manufacturers.getSelectedIndex()
                                && initialSystem.second + 1 == systems.getSelectedIndex()) {
                            ecus.setSelectedIndex(initialEcu.second + 1);
                        }
                        initialEcu = new Pair<>(true, initialEcu.second);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
    AdapterView.OnItemSelectedListener ecuItemSelectListener =
            new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the action bar for this screen: centre and right icons plus Bluetooth shown,
        // title, left, service and HUD icons hidden.
        baseActivity.setActionbarTitle(R.string.act_title_mechanic);
        baseActivity.showActionbarCenterIcon(true);
        baseActivity.showActionbarTitle(false);
        baseActivity.showActionbarRightIcon(true);

        baseActivity.showActionbarLeftIcon(false);
        baseActivity.showActionbarBluetoothIcon(true);
        baseActivity.showActionbarServiceIcon(false);
        baseActivity.showActionbarHudIcon(false);
        baseActivity.setActionbarRightImage(R.drawable.ic_account);

        LocaleUtil.updateLang(baseActivity);

        // Order matters: the presenter and saved indices must exist before views are bound and
        // onLoad triggers the listeners.
        setDefaultValues();
        bindControls(view);

        onLoad();

        observeOnApis();
    }

    private void onLoad() {
        // The callback is registered before the request below so its result is not missed; setting
        // the saved manufacturer here starts the cascade of listeners down to the ECU.
        mechanicPresenter.setDataLoading(manufacturerModels -> {
            manufacturers.setItems(manufacturerModels);
            if (!initialManufacturer.first && initialManufacturer.second > -1
                    && manufacturers != null
                    && manufacturers.getItemsCount() > initialManufacturer.second) {
                manufacturers.setSelectedIndex(initialManufacturer.second);
                initialManufacturer = new Pair<>(true, initialManufacturer.second);
            }
        });
        mechanicPresenter.getManufacturerModels();

        // The busy indicator shown in bindControls is hidden right after the manufacturer request
        // is made.
        busyIndicator.setVisibility(View.GONE);
    }

    private void bindControls(View rootView) {

        busyIndicator = rootView.findViewById(R.id.bi_container);
        // Shown while the controls are being bound and the first data is requested.
        busyIndicator.setVisibility(View.VISIBLE);

        device = (TextViewEx) rootView.findViewById(R.id.et_device);
        manufacturers = (ObjectSpinnerTextView<ManufacturerModel>) rootView.findViewById(R.id.sp_manufacturer);
        cars = (ObjectSpinnerTextView<CarModel>) rootView.findViewById(R.id.sp_car);
        systems = (ObjectSpinnerTextView<EcuSystemModel>) rootView.findViewById(R.id.sp_system);
        ecus = (ObjectSpinnerTextView<EcuModel>) rootView.findViewById(R.id.sp_ecu);

        diagnostic = (ButtonEx) rootView.findViewById(R.id.btn_preparation);
        // Three routes: a real system with ECU 0 searches ECUs within that system, a real system
        // with a real ECU opens diagnostics, and system 0 searches all systems or, in demo mode,
        // finds demo components.
        diagnostic.setOnClickListener((v) -> {

            if (systems.getSelectedIndex() > 0) {
                if (ecus.getSelectedIndex() == 0) {
                    // Searching ECUs inside one chosen system is refused in demo mode with a
                    // toast.
                    if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
                        showToastMessage(getResources().getString(R.string.str_demo_mode), 0);
                        return;
                    } else
                        save(carDto -> {
                            Intent intent = new Intent(baseActivity, MyCarAutoSearchECUActivity.class);
                            // Spinner positions are one above list indices because of the search
                            // entry, so one is subtracted before storing or sending.
                            intent.putExtra("selected_system_for_search", systems.getSelectedIndex() - 1);
                            SystemPrefs.getInstance().setCarEcuSystemInListIndex(systems.getSelectedIndex() - 1);
                            SystemPrefs.getInstance().setSelectedEcuSystemIndex(systems.getSelectedIndex() - 1);

                            baseActivity.startActivityForResult(intent, 1004);
                        });

                } else {

                    save(carDto -> {
                        Intent intent = new Intent(baseActivity, DiagActivity.class);
                        // Both system and ECU indices are stored minus one for the same offset
                        // reason before DiagActivity starts.
                        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(4);
                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(systems.getSelectedIndex() - 1);
                        SystemPrefs.getInstance().setSelectedEcuIndex(ecus.getSelectedIndex() - 1);
                        intent.putExtra("Car", "SOLDETIA_MECHANIC");
                        intent.putExtra("my_car_system_position_in_list", systems.getSelectedIndex() - 1);
                        baseActivity.startActivityForResult(intent, 1005);
                    });
                }
            } else {
                save(carDto -> {
                    if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
                        // In demo mode the components are filled in by the presenter instead of
                        // starting a search activity.
                        mechanicPresenter.findComponentsOnDemo(carDto);

                        // Runs the ECU validation for the mechanic car; with code 0 it only shows
                        // a warning on failure and changes no preference.
                        onSuccessResult(0);
                        SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                        LandingActivity landingActivity = ((LandingActivity) getActivity());
                        // getActivity is null once the fragment is detached, so a toast asks the
                        // user to open the diagnostics page instead of switching tabs.
                        if (landingActivity != null) {
                            landingActivity.updateTabSelection(0);
                        } else {
                            showToastMessage(getResources().getString(R.string.str_go_to_diag_page), 0);
                        }
                    } else {
                        Intent intent = new Intent(baseActivity, MyCarAutoSearchECUActivity.class);
                        // A search over all systems starts from list index 0.
                        SystemPrefs.getInstance().setCarEcuSystemInListIndex(0);
                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(0);
                        baseActivity.startActivityForResult(intent, 1004);
                    }
                });
            }
        });
        // Listeners are attached last, after all four spinners are found, because each listener
        // reads or fills the other spinners.
        manufacturers.setOnItemSelectedListener(manufacturerItemClickListener);
        cars.setOnItemSelectedListener(carItemSelectListener);
        systems.setOnItemSelectedListener(systemItemSelectListener);
        ecus.setOnItemSelectedListener(ecuItemSelectListener);
    }

    private void getDefaultDeviceSerial() {
        String deviceSerial = mechanicPresenter.getDefaultDeviceSerial();
        // Falls back to the unknown text when the serial is null or empty.
        device.setText(StringExtension.Companion.isNullOrEmpty(deviceSerial) ? getSafeString(R.string.unknown) : deviceSerial);
    }

    /**
     * Runs the callback only after the selection passes every check and the car is saved; each
     * failed check shows a toast and stops.
     */
    private void save(EcuOperation onEcuOperation) {
        if (cars == null || cars.getSelectedIndex() < 0 || manufacturers == null || manufacturers.getSelectedIndex() < 0) {
            showToastMessage(getString(R.string.required_fields), 1);
            return;
        }
        // An ECU is required only for a real system; with the search entry (index 0) the ECU list
        // is empty.
        if (systems.getSelectedIndex() > 0) {
            if (ecus == null || ecus.getSelectedIndex() < 0) {
                showToastMessage(getString(R.string.required_fields), 1);
                return;
            }
        }

        // Checks run in order: car permission, then Bluetooth connection, then saving, so a
        // missing permission is reported even when disconnected.
        if (CarPresenter.INSTANCE.hasNotPermission(manufacturers.getSelectedIndex(), cars.getSelectedIndex())) {
            showToastMessage(getString(R.string.str_demo_only_206), 1);
        } else if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            showToastMessage(getString(R.string.str_connect_to_bluetooth), 1);
        } else {
            // A null result from saveCar means the save failed and leads to the warning dialog.
            CarDto createdCar = mechanicPresenter.saveCar(manufacturers.getSelectedIndex(), cars.getSelectedIndex(), getResources().getString(R.string.mechanic_car));
            if (createdCar != null) {
                // Old ECUs of the mechanic car are cleared and the ECU index reset before the
                // callback starts a new search or diagnosis.
                removeEcu();
                onEcuOperation.onEcuOperation(createdCar);
            } else {
                showDialog(getString(R.string.str_warning), getResources().getString(R.string.operation_failure));
            }
        }
    }

    private void showDialog(String title, String message) {
        // The dialog is not cancelable, so it closes only through its OK button.
        baseActivity.setDialogUiDesign(
                new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setTitle(baseActivity.applyFontToItem(title))
                        .setMessage(baseActivity.applyFontToItem(message))
                        .setCancelable(false)
                        .setNeutralButton(R.string.str_ok, (dialog, id) -> {
                            dialog.dismiss();
                        })
                        .create());
    }

    /**
     * Loads the ECUs stored under the mechanic car key and validates them, passing the unknown
     * text; a failure shows a warning and returns false.
     */
    public boolean onSuccessResult(int requstCode) {
        List<CarProfileSystemECU> carProfileSystemECUS = EcuPresenter.INSTANCE.getEcusByCarId(mechanicCarId);
        if (!EcuPresenter.INSTANCE.validateEcus(carProfileSystemECUS, getSafeString(R.string.str_unknown))) {
            showDialog(getString(R.string.str_warning), getSafeString(R.string.operation_failure));
            return false;
        } else {
            // Only code 1005 stores the selected system index, shifted down by one for the search
            // entry.
            if (requstCode == 1005)
                SystemPrefs.getInstance().setSelectedEcuSystemIndex(systems.getSelectedIndex() - 1);
            return true;
        }
    }

    private void removeEcu() {
        // Removes every ECU stored for the mechanic car key and resets the selected ECU index to
        // 0.
        EcuPresenter.INSTANCE.remove(mechanicCarId);
        SystemPrefs.getInstance().setSelectedEcuIndex(0);
    }

    private void setDefaultValues() {
        // Creates the presenter first, since getSavedCar and later onLoad and onResume all call
        // it.
        mechanicPresenter = new MechanicPresenter();
        getSavedCar();
    }

    /**
     * Callback that save runs with the newly saved car once every check has passed.
     */
    private interface EcuOperation {
        void onEcuOperation(CarDto carDto);
    }

}
