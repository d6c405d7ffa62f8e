/*
 * Shows a four-row diagnostic menu (actuators, error codes, parameters, ECU info) for the favorite
 * car and runs the dongle connection sequence over Bluetooth before opening the activity for the
 * chosen row. On each resume, initLayout rebinds the widgets and calls runnable, which posts
 * runnableRefreshVehicleName and then fillData. Both poll every 500 ms until CarManager has
 * finished loading, then fill the system spinner and systemIndices, which maps spinner positions
 * to indices in the car's systems array. A row tap passes through connectToDiagElements,
 * onConnectEventOccurred and onDiagnose, which write the selection into SystemPrefs and ask the
 * host activity to check activation. The activity's callbacks start the command chain that
 * onBluetoothDataReceive advances step by step until startSelectedActivity opens the target
 * screen.
 */
package ir.soldetia.soldetiaMech.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.DiagActuatorsListActivity;
import ir.soldetia.soldetiaMech.act.DiagEcuInfoActivity;
import ir.soldetia.soldetiaMech.act.DiagErrorsActivity;
import ir.soldetia.soldetiaMech.act.DiagImportantParamsActivity;
import ir.soldetia.soldetiaMech.act.DiagParamsActivity;
import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity;
import ir.soldetia.soldetiaMech.act.base.BaseInitiatorActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.base.models.Constants;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest;
import ir.soldetia.soldetiaMech.contract.InternetRequireException;
import ir.soldetia.soldetiaMech.contract.VpnConnectionException;
import ir.soldetia.soldetiaMech.module.CarLogoManager;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.CarManagerUtility;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.ImportantParametersManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter;
import ir.soldetia.soldetiaMech.presenter.DiagPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.presenter.IEcuSystemValidation;
import ir.soldetia.soldetiaMech.util.Systems;
import ir.soldetia.soldetiaMech.util.extension.StringExtension;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.SpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.widget.BluetoothResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DiagFragment extends BaseFragment implements BaseInitiatorActivity.OnModuleInitiatedListener {


    /**
     * Spinner position last picked in the system list, written only by onEcuSystemsSelected and
     * starting at 0. InitiateEcu maps it through systemIndices to name the system in the
     * connecting message.
     */
    int ecuSystemInListIndex;
    private CarDto myCarProfile;
    /**
     * Maps each system-spinner position to an index into the selected car's systems array. It is
     * null until fillData first runs and is rebuilt on every fillData pass, so it always matches
     * the spinner's current items.
     */
    private List<Integer> systemIndices;
    private TextViewEx txtCarNameValue, txtStatus;
    private View lytMain, lytStatus, lytCarName, lytDetails;
    private TextViewEx txtStatusPage;
    private SpinnerTextView ecuNames;
    /**
     * Recreated in initLayout and again in runnable, so the accessibility flags it holds reflect
     * the favorite car at that moment.
     */
    DiagItemsListAdapter listDiagItemsAdapter;
    ListView listDiagItems;
    private SpinnerTextView systemNames;
    /**
     * Request code handed to the host activity through setReadyToGetActivityResults on every
     * initLayout.
     */
    static final int REQUEST_ID_SELECT_CAR = 1001;
    /**
     * Set by onDiagnose. onDongleActivated ignores activation callbacks until this fragment has
     * started a connection itself.
     */
    boolean isInDiagFragment = false;
    private ImageView imgCarLogo, imgManufacturerLogo;
    /**
     * Reset to true by every initLayout. The first loadEcuNames afterwards restores the saved ECU
     * index from preferences, and later loads select index 0 instead.
     */
    private boolean initSelection = true;
    /**
     * Root view saved in onViewCreated. initLayout and changeStatusTextTo find their widgets from
     * it, so they depend on onViewCreated having run, which the fragment lifecycle ensures before
     * onResume.
     */
    View view;

    /**
     * Stores the given position in the arguments bundle under the package-name key and returns the
     * new fragment.
     */
    public static DiagFragment newInstance(int position) {
        Bundle arg = new Bundle();
        arg.putInt("ir.soldetia.soldetiaMech", position);
        DiagFragment instance = new DiagFragment();
        instance.setArguments(arg);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates here. Widget lookup is deferred to initLayout so that it happens again on
        // every resume.
        View view = inflater.inflate(R.layout.fragment_diag, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets up the host action bar for this screen, showing the title, the right account icon
        // and the Bluetooth icon, and hiding the others.
        baseActivity.showActionbarCenterIcon(false);
        baseActivity.showActionbarTitle(true);
        baseActivity.showActionbarRightIcon(true);
        baseActivity.showActionbarLeftIcon(false);
        baseActivity.showActionbarBluetoothIcon(true);
        baseActivity.showActionbarServiceIcon(false);
        setMechanicAvailability();
        baseActivity.setActionbarTitle(R.string.title_diag);
        baseActivity.setActionbarRightImage(R.drawable.ic_account);
        this.view = view;
        // Marks the first-time flag on every view creation. onResume reads it to show the status
        // page, and startSelectedActivity clears it before leaving, so returning from a diagnostic
        // activity shows the main menu instead.
        SystemPrefs.getInstance().setShownDiagForFirstTime(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLayout must run before the notifyDataSetChanged call below, because it creates the
        // adapter that the call refers to.
        initLayout();
        setMechanicAvailability();
        // Chooses between the status page and the main menu from the first-time flag described in
        // onViewCreated.
        if (SystemPrefs.getInstance().isShownDiagForFirstTIme())
            showStatusPageUIContext();
        else {
            showMainUIContext();
        }
        listDiagItemsAdapter.notifyDataSetChanged();
    }


    void initLayout() {
        // Registers this fragment with the host activity, so the activation, dongle and ignition
        // callbacks declared below are delivered here.
        baseActivity.setOnModuleInitiated(this);
        txtCarNameValue = (TextViewEx) view.findViewById(R.id.txtCarNameValue);
        txtStatus = (TextViewEx) view.findViewById(R.id.txtStatus);
        lytMain = view.findViewById(R.id.lytMain);
        txtStatusPage = (TextViewEx) view.findViewById(R.id.txtStatusPage);
        ecuNames = (SpinnerTextView) view.findViewById(R.id.spinnerEcuName);
        lytStatus = (View) view.findViewById(R.id.lytStatus);
        lytCarName = (View) view.findViewById(R.id.lyt_car_name);
        lytDetails = (View) view.findViewById(R.id.lyt_details);
        imgCarLogo = (ImageView) view.findViewById(R.id.img_car);
        imgManufacturerLogo = (ImageView) view.findViewById(R.id.imgLogoCarManufacturer);
        listDiagItems = (ListView) view.findViewById(R.id.listDiagItems);
        systemNames = (SpinnerTextView) view.findViewById(R.id.spinnerEcuType);
        initSelection = true;

        baseActivity.setReadyToGetActivityResults(REQUEST_ID_SELECT_CAR);
        txtCarNameValue.setSelected(true);
        // The car-name row stays without a handler until runnableRefreshVehicleName installs one
        // after the car data has loaded.
        lytCarName.setOnClickListener(null);


        // The ECU list is reloaded whenever the user picks another system.
        systemNames.setOnItemSelectedListener(onEcuSystemsSelected);
        listDiagItemsAdapter = new DiagItemsListAdapter(getDiagItemAccessibility());
        listDiagItems.setAdapter(listDiagItemsAdapter);
        // Row positions 0 to 3 match the ACTUATOR, DTC, PARAMETER and COMPUTER_INFO constants. The
        // first tap on a row only shows its one-time help, anchored to the row icon, and returns.
        // Later taps store the position in preferences and start the connect flow, which reads the
        // choice back from there.
        listDiagItems.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_ACTUATORS)) {
                    baseActivity.showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.str_actuators, R.string.hlp_actuators, HELP_PREF_ACTUATORS);
                    return;
                }
                SystemPrefs.getInstance().setSelectedDiagListItem(position);
                connectToDiagElements();
            } else if (position == 1) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_DTC)) {
                    baseActivity.showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.error_codes, R.string.hlp_dtc, HELP_PREF_DTC);
                    return;
                }
                SystemPrefs.getInstance().setSelectedDiagListItem(position);
                connectToDiagElements();
            } else if (position == 2) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_PARAMETERS)) {
                    baseActivity.showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.str_parameters, R.string.hlp_parameters, HELP_PREF_PARAMETERS);
                    return;
                }
                SystemPrefs.getInstance().setSelectedDiagListItem(position);
                connectToDiagElements();
            } else if (position == 3) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_ECU_INFO)) {
                    baseActivity.showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.str_computer_info, R.string.hlp_ecu_info, HELP_PREF_ECU_INFO);

                    return;
                }
                SystemPrefs.getInstance().setSelectedDiagListItem(position);
                connectToDiagElements();
            }
        });

        // Pull-to-refresh starts disabled. Only showSwipeProgressBar enables it, and only while
        // Bluetooth is connected. A refresh reruns runnable, shows a wait message on the status
        // page and then disables the gesture again.
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeContainer.setEnabled(false);
        swipeContainer.setOnRefreshListener(() -> {
            runnable();
            changeStatusPageTextTo(getSafeString(R.string.please_wait));
            swipeContainer.setRefreshing(false);
            swipeContainer.setEnabled(false);
        });

        // First pass of the Bluetooth and car check, run directly at the end of setup.
        runnable();

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any pending vehicle-name poll so that it cannot touch views after they are
        // destroyed.
        handler.removeCallbacks(runnableRefreshVehicleName);


        // If the dongle is still in diagnostic mode, a stop command is sent for the selected car,
        // so a car must be selected at this point.
        if (DongleManager.getInstance().isConnectedToDiag())
            DongleManager.getInstance().sendCommand_Stop(CarManager.getInstance().getSelectedCar().getFullID(), onBluetoothDataReceive);
    }

    SwipeRefreshLayout swipeContainer;


    /**
     * Checks the preconditions in order. Without a Bluetooth connection the status page asks the
     * user to connect. Without a selected car a dialog asks for default car systems. Otherwise the
     * main menu is shown, the adapter is rebuilt with current accessibility flags and the
     * vehicle-name poll is posted.
     */
    public void runnable() {

        if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            swipeContainer.setEnabled(false);
            changeStatusPageTextTo(getSafeString(R.string.str_connect_to_bluetooth_top_left));
        } else {
            if (CarManager.getInstance().getSelectedCar() == null) {
                setDialogForMyCarDetailActivity(getSafeString(R.string.str_please_set_default_car_systems));
            } else {
                showMainUIContext();
                swipeContainer.setEnabled(false);
                listDiagItemsAdapter = new DiagItemsListAdapter(getDiagItemAccessibility());
                listDiagItems.setAdapter(listDiagItemsAdapter);
                listDiagItemsAdapter.notifyDataSetChanged();
                handler.post(runnableRefreshVehicleName);
            }
        }
    }


    /**
     * Shows the status page with the given message plus a swipe hint when Bluetooth is connected.
     * For example, onDongleManualActivation passes "", which shows two blank lines followed by the
     * hint. When Bluetooth is not connected, only a connect request is shown and swiping stays
     * disabled.
     */
    public void showSwipeProgressBar(String Message) {
        showStatusPageUIContext();
        if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            swipeContainer.setEnabled(false);
            changeStatusPageTextTo(getSafeString(R.string.str_connect_to_bluetooth_top_left));
        } else {
            swipeContainer.setEnabled(true);
            changeStatusPageTextTo(Message + "\n\n" + getSafeString(R.string.str_please_swipe_to_refresh));
        }
    }

    /**
     * Polls every 500 ms until CarManager has loaded. It then shows the car and manufacturer logos
     * and the car name, copies the favorite car's manufacturer and car indices into preferences,
     * and shows the system spinner instead of the ECU spinner. fillData is posted even when there
     * is no favorite car, in which case the dialog asking for one is shown as well.
     */
    Runnable runnableRefreshVehicleName = new Runnable() {
        @Override
        public void run() {
            if (CarManager.getInstance().isFinishedLoading()) {
                imgCarLogo.setImageBitmap(CarLogoManager.getInstance().getCarLogo(SoldeTiaApplication.getInstance(), CarManager.getInstance().getSelectedCar().getFullID()));
                imgManufacturerLogo.setImageBitmap(CarLogoManager.getInstance().getManufacturerLogo(SoldeTiaApplication.getInstance(), CarManager.getInstance().getSelectedManufacturer().getId()));
                txtCarNameValue.setText(CarManager.getInstance().getSelectedCar().getName());
                lytCarName.setOnClickListener(view ->
                {
                });

                myCarProfile = SystemPrefs.getInstance().getFavoriteCar();
                if (myCarProfile != null) {
                    SystemPrefs.getInstance().setSelectedManufacturerIndex(myCarProfile.getManufacturer());
                    SystemPrefs.getInstance().setSelectedCarIndex(myCarProfile.getCar());
                    systemNames.setVisibility(View.VISIBLE);
                    ecuNames.setVisibility(View.GONE);
                } else {
                    setDialogForMyCarDetailActivity(getSafeString(R.string.str_set_your_favorite_car));
                }
                handler.post(fillData);
            } else
                handler.postDelayed(runnableRefreshVehicleName, 500);
        }
    };

    /**
     * Returns the row view for a list position. For a visible row the child index is pos minus the
     * first visible position: with position 1 shown first, pos 3 maps to child 2. For a row that
     * is not visible, the adapter builds a view, with getChildAt(pos) passed as the reusable view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, listView.getChildAt(pos), listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Preference keys that record whether the one-time help for each menu row has already been
     * shown.
     */
    static final int HELP_PREF_PARAMETERS = 5;
    static final int HELP_PREF_ACTUATORS = 6;
    static final int HELP_PREF_DTC = 7;
    static final int HELP_PREF_ECU_INFO = 8;

    void setDialogForMyCarDetailActivity(String msg) {
        // The dialog cannot be dismissed by back or outside taps. Its only button shows a toast
        // pointing to the home option and puts the set-default-systems message on the status page.
        baseActivity.setDialogUiDesign(new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.str_note)))
                .setMessage(baseActivity.applyFontToItem(msg))
                .setCancelable(false)

                .setNeutralButton(R.string.str_cancel, (dialog, which) ->
                {
                    showToastMessage(getString(R.string.please_use_home_option), Toast.LENGTH_SHORT);
                    changeStatusPageTextTo(getSafeString(R.string.str_please_set_default_car_systems));
                }).create());
    }


    /**
     * Values stored through setSelectedDiagListItem. They equal the list row positions, so the
     * click handler stores the position as it is.
     */
    public static final int ACTUATOR_BUTTON_PRESSED = 0;
    public static final int DTC_BUTTON_PRESSED = 1;
    public static final int PARAMETER_BUTTON_PRESSED = 2;
    public static final int COMPUTER_INFO_BUTTON_PRESSED = 3;


    AdapterView.OnItemSelectedListener onEcuSystemsSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The index is stored for InitiateEcu. The ECU list is then loaded from the spinner's
            // own selected index rather than from the position given here.
            ecuSystemInListIndex = position;
            showMainUIContext();
            loadEcuNames(systemNames.getSelectedIndex());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Takes a system-spinner position, maps it through systemIndices to an index into the car's
     * systems array and lists that system's ECU names. For example, with systemIndices [2, 5] and
     * position 1, systems[5] supplies the names. Positions out of range and mapped indices past
     * the array end leave the ECU list unchanged.
     */
    void loadEcuNames(int position) {
        if ((position > -1) && (position < systemIndices.size())) {
            int selectedSystem = systemIndices.get(position);
            EcuSystemModel[] systems = CarManager.getInstance().getSelectedCar().getSystems();

            if (selectedSystem >= systems.length) {
                return;
            }

            EcuModel[] eEcus = systems[selectedSystem].getEcus();
            List<String> ecuNamesList = new ArrayList<>();

            for (EcuModel ecu : eEcus)
                ecuNamesList.add(ecu.getName());

            ecuNames.setItems(ecuNamesList);

            // After a fresh initLayout, the saved ECU index is restored only if it falls within
            // the new list; otherwise the selection is left as setItems set it. Every later call
            // selects the first ECU.
            if (initSelection) {
                int selectedEcu = SystemPrefs.getInstance().getSelectedEcuIndex();
                if ((selectedEcu >= 0) && (selectedEcu < ecuNames.getItemsCount()))
                    ecuNames.setSelectedIndex(selectedEcu);
                initSelection = false;
            } else {
                ecuNames.setSelectedIndex(0);
            }
        }
    }

    /**
     * The check applies only outside demo mode and when the ECU target index is 1; in every other
     * case it returns true, as it also does when there is no favorite car. It returns false and
     * shows a dialog when the favorite car has no saved systems, when the selected system is not
     * among them, or when its saved entry has no ECU (null or key -1).
     */
    boolean checkDiagActivityEcuNames() {
        // System types in saved ecu systems
        if ((!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo())
                && (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1)) {
            String carFullId;
            CarDto myCar = SystemPrefs.getInstance().getFavoriteCar();
            if (myCar != null) {

                carFullId = myCar.getId();
                List<CarProfileSystemECU> carSystemEcu = EcuPresenter.INSTANCE.getEcusByCarId(carFullId);
                if (carSystemEcu.size() <= 0) {
                    setDialogForMyCarDetailActivity(getSafeString(R.string.str_set_your_car_systems));
                    return false;
                } else {
                    boolean isSystemNotExist = true;
                    CarProfileSystemECU carProfile = null;

                    // The spinner position is mapped through systemIndices before it is compared
                    // with the saved entries' system keys, so both sides refer to indices into the
                    // systems array.
                    int selectedSystemIndex = systemNames.getSelectedIndex();
                    if ((systemIndices != null) && (selectedSystemIndex >= 0) && (selectedSystemIndex < systemIndices.size())) {
                        int selectedSystem = systemIndices.get(selectedSystemIndex);
                        //check whether the selected system is set for my car
                        for (int i = 0; i < carSystemEcu.size(); i++) {
                            if (carSystemEcu.get(i).getSystemInfo() != null && carSystemEcu.get(i).getSystemInfo().key == (selectedSystem)) {
                                isSystemNotExist = false;
                                carProfile = carSystemEcu.get(i);
                                break;
                            }
                        }
                    }
                    if ((isSystemNotExist) ||
                            ((carProfile != null) && ((carProfile.getEcuInfo() == null || carProfile.getEcuInfo().key==(-1))))) {
                        // The generic message is used when the spinner selection cannot be mapped.
                        // Otherwise the message names the specific system taken from the car's
                        // systems array.
                        if ((systemIndices == null) || (selectedSystemIndex < 0) || (selectedSystemIndex >= systemIndices.size()))
                            setDialogForMyCarDetailActivity(getSafeString(R.string.str_set_your_car_systems));
                        else
                            setDialogForMyCarDetailActivity(getSafeString(R.string.str_set_your_specific_car_system, CarManager.getInstance().getSelectedCar().getSystems()[systemIndices.get(selectedSystemIndex)].getName()));
                        return false;
                    }
                }
            }
        }
        return true;
    }


    void connectToDiagElements() {

        // Actuator tests with target index 1 need explicit confirmation on a warning first. Cancel
        // simply closes the dialog, and OK continues with the same validation as every other row.
        if ((SystemPrefs.getInstance().getSelectedDiagListItem() == ACTUATOR_BUTTON_PRESSED)
                && (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1)) {
            AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.str_warning)))
                    .setMessage(baseActivity.applyFontToItem(getSafeString(R.string.alert_msg_dont_test_actuators_without_knowledge)))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_ok, (dialog, which) ->
                    {
                        onConnectEventOccurred(ecuSystemValidation);
                    })
                    .setNeutralButton(R.string.str_cancel, null).create();
            baseActivity.setDialogUiDesign(alertDialog);
        } else
            onConnectEventOccurred(ecuSystemValidation);

    }


    void onConnectEventOccurred(IEcuSystemValidation validationObj) {
        // Stops before validation when the car has no usable ECU for the selected system, because
        // the check has already shown its own dialog.
        if (!checkDiagActivityEcuNames())
            return;

        // The validator receives an index into the systems array, not a spinner position. A
        // non-empty result is shown as a warning whose OK button continues to onDiagnose; an empty
        // result continues at once.
        String resultMessage = validationObj.isValid(systemIndices.get(systemNames.getSelectedIndex()));

        if (!StringExtension.Companion.isNullOrEmpty(resultMessage)) {
            AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                    .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.str_warning)))
                    .setMessage(baseActivity.applyFontToItem(resultMessage))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_ok, (dialog, which) -> onDiagnose())
                    .setNeutralButton(R.string.str_cancel, null).create();
            baseActivity.setDialogUiDesign(alertDialog);
        } else
            onDiagnose();
    }

    private void onDiagnose() {

        // With target index 1 outside demo mode, the saved ECU of the favorite car for the
        // selected system supplies the ECU index. In demo mode the index comes straight from the
        // ECU spinner. Both paths also store the selected system index.
        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1) {

            if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
                {
                    String carFullID = null;
                    CarDto myCar = SystemPrefs.getInstance().getFavoriteCar();
                    if (myCar != null) {
                        carFullID = myCar.getId();
                        CarProfileSystemECU systemEcu = EcuPresenter.INSTANCE.getEcuBySystemIndexAndCarId(carFullID, systemIndices.get(systemNames.getSelectedIndex()));
                        SystemPrefs.getInstance().setSelectedEcuIndex(systemEcu.getEcuInfo().key);
                    }
                }
                SystemPrefs.getInstance().setSelectedEcuSystemIndex(systemIndices.get(systemNames.getSelectedIndex()));
                {
                    // This check reads CarManager's selected ECU after the indices above have been
                    // written. It blocks the parameters row when that ECU has no protocol or an
                    // empty parameter collection.
                    if ((SystemPrefs.getInstance().getSelectedDiagListItem() == PARAMETER_BUTTON_PRESSED) && (CarManager.getInstance().getSelectedEcu() == null ||
                            CarManager.getInstance().getSelectedEcu().getProtocol() == null || CarManager.getInstance().getSelectedEcu().getProtocol().getParamCollection() == null || CarManager.getInstance().getSelectedEcu().getProtocol().getParamCollection().size() == 0)) {
                        showToastMessage(getSafeString(R.string.diag_no_parameters_available), Toast.LENGTH_LONG);
                        return;
                    }
                }
            } else {
                SystemPrefs.getInstance().setSelectedEcuIndex(ecuNames.getSelectedIndex());

                int selectedIndex = systemNames.getSelectedIndex();
                if ((selectedIndex >= 0) && (selectedIndex < systemIndices.size()))
                    SystemPrefs.getInstance().setSelectedEcuSystemIndex(systemIndices.get(selectedIndex));
            }
        }
        // From here on, activation callbacks from the host activity are handled by this fragment.
        isInDiagFragment = true;
        baseActivity.checkActivation();
    }


    @Override
    public void onDongleActivated() {
        if (!isInDiagFragment) {
            return;
        }

        // In demo mode only systems on the demo list may connect; any other system gets a toast
        // and stops here.
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            EcuSystemModel activeSystem = CarManager.getInstance().getSelectedEcuSystem();
            if ((activeSystem == null) || (!AVAILABLE_ECUS_FOR_DEMO.contains(activeSystem.getFullID()))) {
                showToastMessage(getSafeString(R.string.str_demo_only_206), Toast.LENGTH_LONG);
                return;
            }
        }

        InitiateEcu();
    }

    @Override
    public void onDongleNotActivated(int resId) {
        // Each of these three activation outcomes shows the status page with its own message and,
        // while Bluetooth is up, enables swipe-to-retry.
        showSwipeProgressBar(getSafeString(resId));
    }

    @Override
    public void onDongleManualActivation() {
        showSwipeProgressBar("");
    }

    @Override
    public void onDongleUpdateCancel() {
        showSwipeProgressBar(getSafeString(R.string.str_dongle_firmware_update_cancel));
    }

    void InitiateEcu() {
        // In portrait the menu list is hidden while connecting, so the status panel has room. In
        // landscape the list stays visible.
        if (!SoldeTiaApplication.IsInLandscapeMode)
            listDiagItems.setVisibility(View.GONE);
        // The system name comes from systemIndices at ecuSystemInListIndex, so the spinner
        // selection must already have been made. The serial-number and version check then starts
        // through fillDataInitiator.
        changeStatusTextTo(getSafeString(R.string.connecting_to_system_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[systemIndices.get(ecuSystemInListIndex)].getName()), true);
        showStatusUIContext();
        handler.post(fillDataInitiator);
    }

    /**
     * Cached child views of one menu row, kept in the row's tag so that a recycled row skips the
     * findViewById calls.
     */
    private static class ViewHolder {
        LinearLayout itemContainer;
        TextView textViewName;
        TextView textViewExplanation;
        ImageView imgIconMore;
    }

    /**
     * A fixed four-row menu. The accessibility flags decide which rows are visible, and rows are
     * hidden rather than removed, so positions still match the button constants.
     */
    private class DiagItemsListAdapter extends BaseAdapter {

        private final boolean[] itemAccessibility;

        DiagItemsListAdapter(boolean[] itemAccessibilityParam) {
            itemAccessibility = itemAccessibilityParam;
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0)
                return getSafeString(R.string.str_actuators);
            else if (position == 1)
                return getSafeString(R.string.str_diagnostic);
            else if (position == 2)
                return getSafeString(R.string.str_parameters);
            else
                return getSafeString(R.string.str_computer_info);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder viewHolder;
                LinearLayout rowView;

                // A new row is inflated only when no recycled view is given; otherwise the holder
                // is read back from the tag set here.
                if (convertView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    rowView = (LinearLayout) inflater.inflate(R.layout.view_list_element_divert_color, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.textViewName = rowView.findViewById(R.id.paramName);

                    viewHolder.textViewExplanation = rowView.findViewById(R.id.paramValue);
                    viewHolder.imgIconMore = rowView.findViewById(R.id.imgIconList);
                    viewHolder.itemContainer = rowView;

                    rowView.setTag(viewHolder);
                } else {
                    rowView = (LinearLayout) convertView;
                    viewHolder = (ViewHolder) rowView.getTag();
                }


                if (position == 0) {
                    viewHolder.textViewName.setText(getSafeString(R.string.str_actuators));
                    viewHolder.textViewExplanation.setText(getSafeString(R.string.str_actutator_explanation));
                    viewHolder.imgIconMore.setImageResource(R.drawable.ic_actuator);
                } else if (position == 1) {
                    viewHolder.textViewName.setText(getSafeString(R.string.str_diagnostic));
                    viewHolder.textViewExplanation.setText(getSafeString(R.string.str_dtc_explanation));
                    viewHolder.imgIconMore.setImageResource(R.drawable.ic_error);
                } else if (position == 2) {
                    viewHolder.textViewName.setText(getSafeString(R.string.str_parameters));
                    viewHolder.textViewExplanation.setText(getSafeString(R.string.str_parameters_explanation));
                    viewHolder.imgIconMore.setImageResource(R.drawable.ic_speedometer);

                } else if (position == 3) {
                    viewHolder.textViewName.setText(getSafeString(R.string.str_computer_info));
                    viewHolder.textViewExplanation.setText(getSafeString(R.string.str_ecu_info_explanation));
                    viewHolder.imgIconMore.setImageResource(R.drawable.ic_trip_computer_new);
                }


                // Hidden rows use GONE, so they take no space and the remaining rows close up.
                viewHolder.itemContainer.setVisibility((itemAccessibility.length < position || itemAccessibility[position]) ? View.VISIBLE : View.GONE);
                return rowView;
            } catch (Exception ex) {
                Logger.getInstance().error(getSafeString(R.string.log_err_dongle_info_view_exception), ex);
            }

            return null;
        }
    }

    //----------------------------------------------------------------------------------------------
    // ECU Initiator
    //----------------------------------------------------------------------------------------------

    IEcuSystemValidation ecuSystemValidation = selectedIndex ->
    {
        // The validator receives an index into the car's systems array. It returns a warning text
        // for the ABS and airbag systems, and an empty string otherwise, including for a missing
        // car, an empty or null systems array, an out-of-range index or a null system entry. An
        // empty result means the connection proceeds without a dialog.
        CarModel car = CarManager.getInstance().getSelectedCar();
        if (car == null) return "";
        EcuSystemModel[] systems = car.getSystems();

        if ((systems == null) || (systems.length == 0) || (selectedIndex >= systems.length))
            return "";

        EcuSystemModel system = systems[selectedIndex];
        if (system == null) return "";

        if (system.getId().equals(Systems.ABS.getId())) {
            return getSafeString(R.string.warning_on_abs_connect);
        } else if (system.getId().equals(Systems.AIR_BAG.getId())) {
            return getSafeString(R.string.warning_on_airbag_connect);
        }
        return "";
    };

    Runnable fillDataInitiator = new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms until cars have loaded and a car is selected, then asks the host
            // activity to check the dongle serial number with onBluetoothDataReceive, which starts
            // the chain of command responses handled below.
            if ((CarManager.getInstance().isFinishedLoading()) && (CarManager.getInstance().getSelectedCar() != null))
                baseActivity.checkSerialNumberVersion(onBluetoothDataReceive);
            else
                handler.postDelayed(fillDataInitiator, 500);
        }
    };


    Runnable fillData = new Runnable() {
        @Override
        public void run() {
            // After loading, systemIndices and the spinner labels are rebuilt from the favorite
            // car's saved systems. Entries without an ECU (null or key -1) are skipped, so both
            // lists stay parallel and contain usable systems only.
            if (CarManager.getInstance().isFinishedLoading()) {
                systemIndices = new ArrayList<>();
                CarDto myCar = SystemPrefs.getInstance().getFavoriteCar();
                if (myCar != null) {
                    String carFullID = myCar.getId();
                    List<CarProfileSystemECU> carSystemEcu = EcuPresenter.INSTANCE.getEcusByCarId(carFullID);
                    List<String> systems = new ArrayList<>();
                    if (carSystemEcu.size() > 0)
                        for (int h = 0; h < carSystemEcu.size(); h++) {
                            if (carSystemEcu.get(h).getEcuInfo() != null && carSystemEcu.get(h).getEcuInfo().key != (-1)) {
                                systems.add(carSystemEcu.get(h).getSystemInfo().value);
                                systemIndices.add(DiagPresenter.INSTANCE.getSystemIndex(carSystemEcu.get(h)));
                            }
                        }

                    systemNames.setItems(systems);

                    // Restores the saved system by a linear search over systemIndices. With [0, 3,
                    // 7] and a saved value of 3 the loop stops at 1. With a saved value of 9 it
                    // runs to 3, which the fallback below turns into 0.
                    int selectedSystem = SystemPrefs.getInstance().getSelectedEcuSystemIndex();
                    int selectedIndex = 0;

                    for (int selSystem : systemIndices) {
                        if (selSystem == selectedSystem) {
                            break;
                        }
                        selectedIndex++;
                    }
                    // saved system not in the list: fall back to the first one
                    if (selectedIndex >= systemIndices.size()) {
                        selectedIndex = 0;
                    }

                    if (systemNames.getItemsCount() > selectedIndex) {
                        systemNames.setSelectedIndex(selectedIndex);
                    }


                    // The ECU list is loaded here only while it is empty. Otherwise the spinner's
                    // selection listener is left to reload it.
                    if (ecuNames.getItemsCount() == 0)
                        loadEcuNames(systemNames.getSelectedIndex());
                }
            } else
                handler.postDelayed(fillData, 500);
        }
    };

    /**
     * Every response is handled on the UI thread. The task type identifies which dongle command
     * answered, and each branch sends the next command in the sequence with this same listener.
     */
    OnDataReceivedListener onBluetoothDataReceive = new OnDataReceivedListener() {
        // isFirstInitCmdSent allows exactly one resend of the init command after a failure
        // reported with code 300. It is set back to true on "OK" and on the final failure, so the next
        // connection attempt gets its own retry.
        boolean isOkReceivedOnInitCmd = false;
        boolean isFirstInitCmdSent = true;
        // Allows one resend of the pruning command after a failure, the same way the init flag
        // allows one resend of init. A pruning response of any kind resets it.
        boolean isFirstPruningCmdSent = true;

        @Override
        public void onDataReceived(long tasktype, String value) {
            baseActivity.runOnUiThread(() ->
            {
                // On OK the activation is finalized for the car and protocol. If the protocol
                // needs pruning, pruning runs next; otherwise target index 4 sends a stop command
                // and any other target finishes the connection. NOKAC and NOKID map to the two
                // activation-code errors, and any other reply fails with the init task id, which
                // triggers the single retry in onReceiveFailed.
                if (tasktype == DongleManager.INIT_COMMAND_ID)
                {
                    Logger.getInstance().info("onDataReceived " + value);
                    if (!TextUtils.isEmpty(value) && "OK".equalsIgnoreCase(value.trim()))
                    {
                        isOkReceivedOnInitCmd = true;
                        isFirstInitCmdSent = true;
                        EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                        EcuActivationManager.getInstance().finalizeActivation(getCarFullId(), protocol.getFullId());

                        if (protocol.isPruningNeeded()) {
                            EcuModel ecu = CarManager.getInstance().getSelectedEcu();
                            DongleManager.getInstance().sendCommand_ParameterPruning(ecu.getProtocol(), onBluetoothDataReceive);
                        } else {
                            if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                                DongleManager.getInstance().sendCommand_Stop(getCarFullId(), protocol, onBluetoothDataReceive);
                            } else {
                                diagConnectedCompletely();
                            }
                        }
                    } else if (!TextUtils.isEmpty(value) && "NOKAC".equalsIgnoreCase(value.trim())) {
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_WRONG);
                    } else if (!TextUtils.isEmpty(value) && "NOKID".equalsIgnoreCase(value.trim())) {
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_NOT_MATCH);
                    } else {
                        onReceiveFailed(tasktype);
                    }
                } else if (tasktype == DongleManager.PRUNE_COMMAND_ID) {
                    isFirstPruningCmdSent = true;
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                        DongleManager.getInstance().sendCommand_Stop(getCarFullId(), protocol, onBluetoothDataReceive);
                    } else {
                        diagConnectedCompletely();
                    }
                } else if ((tasktype == DongleManager.NEW_READ_VERSION_COMMAND_ID) || (tasktype == DongleManager.OLD_READ_VERSION_COMMAND_ID)) {
                    // While the dongle answers with the wait marker, the version is read again
                    // after one second. Any other answer goes to the host activity for comparison
                    // and init.
                    if (DongleManager.DONGLE_RESPONSE_VERSION_WAIT.equals(value)) {
                        handler.postDelayed(() -> DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive), 1000);
                    } else {
                        baseActivity.checkVersionAndInit(value, onBluetoothDataReceive);
                    }
                }

                else if(tasktype == DongleManager.SERIAL_NUMBER_COMMAND_ID) {
                    DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive);
                }

                else if(tasktype == DongleManager.CHANGE_ENCRYPTION_COMMAND_ID) {
                    DongleManager.getInstance().sendCommand_DataMode(false, onBluetoothDataReceive);
                }

                else if(tasktype == DongleManager.CHANGE_MODE_COMMAND_ID) {
                    EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                    DongleManager.getInstance().sendCommand_Init(getCarFullId(), protocol, onBluetoothDataReceive);
                }
                else if(tasktype == DongleManager.STOP_COMMAND_ID) {
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        if (!TextUtils.isEmpty(value) && "OK".equalsIgnoreCase(value.trim())) {
                            diagConnectedCompletely();
                        } else {
                            if (!TextUtils.isEmpty(value))
                                onReceiveFailed(tasktype);
                        }
                    }
                }


            });
        }


        @Override
        public void onReceiveFailed(final long errorCode) {
            baseActivity.runOnUiThread(() ->
            {
                // The status panel is shown first, so every branch below writes its message into a
                // visible area.
                showStatusUIContext();
                if (errorCode == Constants.ECU_FILE_NOT_FOUND) {
                    changeStatusTextTo(getSafeString(R.string.connection_failed) + ":\n\n" +
                            getSafeString(R.string.file_for_selected_card_not_found), false);
                } else if (errorCode == Constants.ECU_ACTIVATION_CODE_WRONG || errorCode == Constants.ECU_ACTIVATION_CODE_NOT_MATCH) {
                    String finalizationId = CarManager.getInstance().getSelectedEcu().getFullID();
                    EcuActivationManager.getInstance().deFinalizeActivation(getCarFullId(), finalizationId);

                    AlertDialog alertDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                            .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.err_dongle_update)))
                            .setMessage(baseActivity.applyFontToItem(getSafeString(R.string.ecu_activation_code_wrong)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.msg_reactivation, (dialog, which) ->
                            {
                                try {
                                    EcuActivationCodeRequest model = new EcuActivationCodeRequest();
                                    ServicesPorting.getInstance().getEcuActivationCodes(model, resultMessage ->
                                    {
                                        // The server's result message is translated through the
                                        // presenter. If translation throws, the raw text is shown
                                        // instead.
                                        if (!TextUtils.isEmpty(resultMessage))
                                            try {
                                                showToastMessage(AssignDevicePresenter.INSTANCE.getMessageById(getActivity(), resultMessage), Toast.LENGTH_SHORT);
                                            } catch (Exception ex) {
                                                showToastMessage(resultMessage, Toast.LENGTH_SHORT);
                                            }
                                    });
                                } catch (AuthenticationRequiredException e) {
                                    Logger.getInstance().error(getSafeString(R.string.log_err_exception_in_authentication_req), e);
                                } catch (InternetRequireException e) {
                                    showToastMessage(getString(R.string.internet_required), Toast.LENGTH_SHORT);
                                } catch (VpnConnectionException e) {
                                    showToastMessage(getString(R.string.vpn_connection), Toast.LENGTH_SHORT);
                                }
                            })
                            .setNeutralButton(R.string.str_close, (dialog, which) ->
                                    baseActivity.finish()).create();

                    baseActivity.setDialogUiDesign(alertDialog);
                } else if (errorCode == DongleManager.NEW_READ_VERSION_COMMAND_ID || errorCode == DongleManager.OLD_READ_VERSION_COMMAND_ID) {
                    changeStatusTextTo(getSafeString(R.string.connection_failed), false);
                } else if (errorCode == DongleManager.PRUNE_COMMAND_ID) {
                    EcuModel ecu = CarManager.getInstance().getSelectedEcu();
                    if (isFirstPruningCmdSent && ecu != null && ecu.getProtocol() != null) {
                        isFirstPruningCmdSent = false;
                        DongleManager.getInstance().sendCommand_ParameterPruning(ecu.getProtocol(), onBluetoothDataReceive);
                    } else {
                        isFirstPruningCmdSent = true;
                        onReceiveFailed(0);
                    }
                } else if (errorCode == DongleManager.INIT_COMMAND_ID) {
                    isOkReceivedOnInitCmd = false;
                    if (isFirstInitCmdSent) {
                        EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                        DongleManager.getInstance().sendCommand_Init(getCarFullId(), protocol, onBluetoothDataReceive);
                        isFirstInitCmdSent = false;
                    } else {
                        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                            EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                            DongleManager.getInstance().sendCommand_Stop(getCarFullId(), protocol, onBluetoothDataReceive);
                        } else {
                            isFirstInitCmdSent = true;
                            changeStatusTextTo(getSafeString(R.string.connection_failed) + ":\n\n" +
                                    getSafeString(R.string.connection_failed_what_to_do_next), false);
                        }
                    }
                } else if ((errorCode == 101L) ||
                        (errorCode == DongleManager.STOP_COMMAND_ID)) {
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        if (isOkReceivedOnInitCmd) {
                            diagConnectedCompletely();
                        } else {
                            diagConnectedCompletely();
                        }
                    }
                } else {
                    // All other codes reset the init retry flag and show the generic failure
                    // advice.
                    isFirstInitCmdSent = true;
                    changeStatusTextTo(getSafeString(R.string.connection_failed) + ":\n\n" +
                            getSafeString(R.string.connection_failed_what_to_do_next), false);
                }
            });
        }
    };

   /**
    * In demo mode only systems on the demo list open an activity; other systems get a toast.
    * Outside demo mode the activity opens directly.
    */
   private void startDemoForSpecificCar(int ecuSystemTarget) {
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            EcuSystemModel currentEcu = CarManager.getInstance().getSelectedEcuSystem();
            if ((currentEcu != null) && (BaseActionbarActivity.AVAILABLE_ECUS_FOR_DEMO.contains(currentEcu.getFullID())))
                startSelectedActivity(ecuSystemTarget);
            else
                showToastMessage(getSafeString(R.string.str_demo_only_206), Toast.LENGTH_LONG);
        } else {
            startSelectedActivity(ecuSystemTarget);
        }
    }

    /**
     * Clears the first-time flag, so coming back to this fragment shows the main menu. Only target
     * index 1 opens an activity, chosen by the menu row stored in preferences.
     */
    private void startSelectedActivity(int ecuSystemTarget) {
        SystemPrefs.getInstance().setShownDiagForFirstTime(false);
        if (ecuSystemTarget == 1) {
            int selectedItem = SystemPrefs.getInstance().getSelectedDiagListItem();
            switch (selectedItem) {
                case ACTUATOR_BUTTON_PRESSED:
                    startActivity(new Intent(baseActivity, DiagActuatorsListActivity.class));
                    break;

                case DTC_BUTTON_PRESSED:
                    startActivity(new Intent(baseActivity, DiagErrorsActivity.class));
                    break;

                case PARAMETER_BUTTON_PRESSED:
                    // For the system and manufacturer ids compared here, the important-parameters
                    // screen opens after its manager has been initialized; every other parameter
                    // request opens the full parameter list.
                    if (CarManager.getInstance().getSelectedEcuSystem().getId().equals("01") && (!CarManager.getInstance().getSelectedManufacturer().getId().equals("03"))) {
                        ImportantParametersManager.getInstance().init();
                        startActivity(new Intent(baseActivity, DiagImportantParamsActivity.class));
                    } else {
                        startActivity(new Intent(baseActivity, DiagParamsActivity.class));
                    }
                    break;

                case COMPUTER_INFO_BUTTON_PRESSED:
                    startActivity(new Intent(baseActivity, DiagEcuInfoActivity.class));
                    break;
            }
        }
    }

    private String getCarFullId() {
        return CarManager.getInstance().getSelectedCar().getFullID();
    }

    /**
     * Final step of every successful path in the response listener. It passes the current ECU
     * target index on for the demo check and the activity launch.
     */
    private void diagConnectedCompletely() {
        startDemoForSpecificCar(SystemPrefs.getInstance().getSelectedEcuUiTargetIndex());
    }

    //----------------------------------------------------------------------------------------------
    // private functions
    //----------------------------------------------------------------------------------------------

    protected void showMainUIContext() {
        // Switches to the menu view: shows the list and details, and hides the status page, the
        // status panel and the ECU spinner.
        lytMain.setVisibility(View.VISIBLE);
        txtStatusPage.setVisibility(View.GONE);
        lytStatus.setVisibility(View.GONE);
        listDiagItems.setVisibility(View.VISIBLE);
        lytDetails.setVisibility(View.VISIBLE);
        ecuNames.setVisibility(View.GONE);
    }

    protected void showStatusUIContext() {
        // Only reveals the status panel. The menu stays as it is; InitiateEcu hides the list
        // separately in portrait.
        lytStatus.setVisibility(View.VISIBLE);
    }

    protected void changeStatusTextTo(String message, boolean showProgressBar) {
        txtStatus.setText(message);
        // The progress bar is found from the saved root view on every call, shown while connecting
        // and hidden on a final message.
        ProgressBar prgbar_center = view.findViewById(R.id.prgbar_status);
        if (showProgressBar)
            prgbar_center.setVisibility(View.VISIBLE);
        else
            prgbar_center.setVisibility(View.GONE);
    }

    private void showStatus(String message) {
        txtStatusPage.setVisibility(View.VISIBLE);
        lytStatus.setVisibility(View.VISIBLE);
        changeStatusPageTextTo(message);
    }

    private void setSubscription() {
        EventBus.getDefault().register(this);
    }

    private void unsetSubscription() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BluetoothResponseMessage event) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The EventBus registration lasts from onCreate to onDestroy, the fragment's whole life
        // rather than its view's.
        setSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsetSubscription();
    }

    public void showStatusPageUIContext() {
        // The null check lets this run before initLayout has bound the status page.
        if (txtStatusPage != null)
            txtStatusPage.setVisibility(View.VISIBLE);
    }

    public void changeStatusPageTextTo(String message) {
        txtStatusPage.setText(message);
    }


    @Override
    public void onIgnitionSwitchChecking() {
        // Starts the dongle setup chain. The encryption-mode response leads to data mode and then
        // to init in the listener above.
        sendEncryptionCommand();

    }

    void sendEncryptionCommand() {
        // The encryption flag comes from the selected ECU's protocol, so an ECU with a protocol
        // must be selected before this runs.
        if (CarManager.getInstance().getSelectedEcu().getProtocol().isEncrypted()) {
            DongleManager.getInstance().sendCommand_EncryptionMode(true, onBluetoothDataReceive);
        } else {
            DongleManager.getInstance().sendCommand_EncryptionMode(false, onBluetoothDataReceive);
        }
    }


    private boolean[] getDiagItemAccessibility() {
        boolean[] itemAccessibility = new boolean[4];
        CarDto myCar = SystemPrefs.getInstance().getFavoriteCar();
        // The actuators row is hidden for an OBD2 favorite car. With no favorite car, all four
        // rows are shown.
        itemAccessibility[0] = (myCar == null) || (!CarManagerUtility.INSTANCE.isOBD2(myCar));
        itemAccessibility[1] = true;
        itemAccessibility[2] = true;
        itemAccessibility[3] = true;
        return itemAccessibility;
    }

    private void setMechanicAvailability() {
    }


}
