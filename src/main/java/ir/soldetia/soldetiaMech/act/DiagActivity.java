/*
 * Runs the diagnostics entry screen: it waits for car data to load, reads the favorite car profile
 * and its stored ECU entries from preferences, picks an ECU system, and then either connects at
 * once or waits for a tap on one of four list rows. A connect request passes through validation
 * and the inherited activation check. On activation it drives a chain of dongle commands through
 * one shared response listener: serial number, version, encryption mode, data mode, init, optional
 * parameter pruning and, under target index 4, stop. It ends in diagConnectedCompletely, which
 * saves the profile entry or opens the chosen diagnostic screen. The steps share the SystemPrefs
 * and CarManager singletons, the base handler, myCarSystemListItems and ecuSystemInListIndex, and
 * the selected target index decides the branch at almost every step.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import androidx.appcompat.app.AlertDialog;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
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
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.ImportantParametersManager;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.SpinnerTextView;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.widget.BluetoothResponseMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * Registers itself through setOnModuleInitiated in initLayout, so the base activity reports dongle
 * activation, manual activation, update cancel and the ignition-switch step to the overrides
 * below.
 */
public class DiagActivity extends BaseInitiatorActivity implements BaseInitiatorActivity.OnModuleInitiatedListener {

    /**
     * Preference keys for the one-time help on each list row; each row checks its own key with
     * isShownOnce and passes it to showFirstRuntimeHelp.
     */
    static final int HELP_PREF_ACTUATORS = 6;
    static final int HELP_PREF_PARAMETERS = 5;
    static final int HELP_PREF_DTC = 7;
    static final int HELP_PREF_ECU_INFO = 8;
    /**
     * Request code for MyCarDetailsActivity, opened by tapping the car name; it is registered in
     * initLayout and a RESULT_OK reruns the vehicle refresh.
     */
    static final int REQUEST_ID_SELECT_CAR = 1001;
    /**
     * These four values equal the list row positions 0 to 3, because a row click stores its
     * position as the selected diag item and startSelectedActivity switches on these constants.
     */
    public static final int ACTUATOR_BUTTON_PRESSED = 0;
    public static final int DTC_BUTTON_PRESSED = 1;
    public static final int PARAMETER_BUTTON_PRESSED = 2;
    public static final int COMPUTER_INFO_BUTTON_PRESSED = 3;
    /**
     * Second registered request code; a RESULT_OK for it forces target index 1 before the refresh
     * runs again.
     */
    static final int REQUEST_ID_SELECT_CAR_DETAILS = 1010;
    private TextViewEx txtCarNameValue;
    private TextViewEx txtConnect;
    private TextViewEx txtStatus;
    private ProgressBar prgConnect;
    private View lytConnect;
    private View lytStatus;
    private View lytCarName;
    private SpinnerTextView spnrEcuName;
    /**
     * True only until the first loadEcuNames call, so the stored ECU index is applied once and
     * every later system change resets the ECU spinner to its first entry.
     */
    private boolean initSelection = true;
    private ImageView imgCarLogo;
    private ImageView imgManufacturerLogo;
    private SpinnerTextView spnrEcuSystems;
    ListView listDiagItems;
    DiagItemsListAdapter listDiagItemsAdapter;
    /**
     * Position of the chosen system in the selected car's systems array. It is set from intent
     * extras or the system spinner and used to name the system in status text and to place the
     * saved profile entry.
     */
    int ecuSystemInListIndex;
    /**
     * Favorite car profile read from preferences; under target index 4 it is saved through
     * CarPresenter on back press and in startSelectedActivity.
     */
    private CarDto myCarProfile;
    /**
     * Polls every 500 ms until CarManager has finished loading, then fills the logos and name and
     * chooses the system for the current target index. Depending on that index it may connect at
     * once or show a blocking dialog. It always finishes by posting fillData so the spinners get
     * their items.
     */
    Runnable runnableRefreshVehicleName = new Runnable() {
        @Override
        public void run() {
            if (CarManager.getInstance().isFinishedLoading()) {
                // The connect listener is attached only here, after loading, so a tap on
                // lytConnect does nothing while car data is still missing.
                lytConnect.setOnClickListener(onConnectClicked);
                imgCarLogo.setImageBitmap(CarLogoManager.getInstance().getCarLogo(SoldeTiaApplication.getInstance(), CarManager.getInstance().getSelectedCar().getFullID()));
                imgManufacturerLogo.setImageBitmap(CarLogoManager.getInstance().getManufacturerLogo(SoldeTiaApplication.getInstance(), CarManager.getInstance().getSelectedManufacturer().getId()));
                txtCarNameValue.setText(CarManager.getInstance().getSelectedCar().getName());
                // Under target index 4 the label switches to the name built by
                // createCarSystemName; every other index keeps the plain car name.
                if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                    txtCarNameValue.setText(CarManager.getInstance().createCarSystemName());
                } else {
                    txtCarNameValue.setText(CarManager.getInstance().getSelectedCar().getName());
                }
                // Target index 4 keeps the user on this screen with a check button, and takes the
                // system position from the "my_car_system_position_in_list" extra, defaulting to
                // 0.
                if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                    txtConnect.setText(R.string.str_check);
                    myCarProfile = SystemPrefs.getInstance().getFavoriteCar();
                    ecuSystemInListIndex = getIntent().getIntExtra("my_car_system_position_in_list", 0);
                } else {
                    // Only outside target index 4 does tapping the car name open the car details
                    // screen.
                    lytCarName.setOnClickListener(onConnectClicked);

                    myCarProfile = SystemPrefs.getInstance().getFavoriteCar();
                    if (myCarProfile != null) {

                        // Copies the profile's manufacturer and car indexes into preferences
                        // before the stored ECU entries for that profile id are read.
                        SystemPrefs.getInstance().setSelectedManufacturerIndex(myCarProfile.getManufacturer());
                        SystemPrefs.getInstance().setSelectedCarIndex(myCarProfile.getCar());

                        // The list holds one entry per system position, in the layout
                        // diagConnectedCompletely writes, and each entry's ECU key is -1 when no
                        // ECU has been chosen for that system.
                        List<CarProfileSystemECU> carSystemListItems = EcuPresenter.INSTANCE.getEcusByCarId(myCarProfile.getId());

                        // Target index 1 only shows the system spinner in place of the ECU
                        // spinner; connecting waits until the user taps a row.
                        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1) {

                            spnrEcuSystems.setVisibility(View.VISIBLE);
                            spnrEcuName.setVisibility(View.GONE);
                            // checkDiagActivityEcuNames and onConnectEventOccurred read the
                            // chosen system's entry from this list.
                            myCarSystemListItems = carSystemListItems;

                        } else if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 5) {


                            // Target index 5 connects straight away to the system at the
                            // "system_position_in_list" extra (default 0). That position must
                            // exist in the stored list, or get throws IndexOutOfBoundsException.
                            ecuSystemInListIndex = getIntent().getIntExtra("system_position_in_list", 0);
                            SystemPrefs.getInstance().setSelectedEcuSystemIndex(ecuSystemInListIndex);
                            SystemPrefs.getInstance().setSelectedEcuIndex((Integer) carSystemListItems.get(ecuSystemInListIndex).getEcuInfo().key);
                            onConnectEventOccurred();

                        } else {

                            // Every remaining index starts from system 0 and looks for a better
                            // default below.
                            SystemPrefs.getInstance().setSelectedEcuSystemIndex(0);

                            CarDto myCarProfile = SystemPrefs.getInstance().getFavoriteCar();

                            if (myCarProfile != null) {
                                String carProfileId = myCarProfile.getId();
                                myCarSystemListItems = EcuPresenter.INSTANCE.getEcusByCarId(carProfileId);
                            }

                            // An empty profile list means no systems were configured, so a
                            // blocking dialog asks for them and closes the screen on cancel.
                            if (myCarSystemListItems.size() > 0) {

                                // Prefer the engine system ("01") when it is present
                                int index = 0;
                                for (int i = 0; i < myCarSystemListItems.size(); i++) {
                                    // Compares the characters at offsets 4 and 5 of each system
                                    // full id. The first match wins and also becomes the stored
                                    // system index; with no match the index stays 0. An id shorter
                                    // than six characters makes substring throw.
                                    if ((myCarSystemListItems.get(i).getSystemFullId().substring(4, 6)).equals("01")) {
                                        index = i;
                                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(i);
                                        break;
                                    }
                                }

                                // A key of -1 marks a system with no chosen ECU, as
                                // diagConnectedCompletely writes for unknown results. That case
                                // shows a dialog naming the system instead of connecting.
                                if ((int) myCarSystemListItems.get(index).getEcuInfo().key != -1) {
                                    SystemPrefs.getInstance().setSelectedEcuIndex((Integer) carSystemListItems.get(index).getEcuInfo().key);
                                    onConnectEventOccurred();
                                } else {

                                    setDialogForMyCarDetailActivity(getString(R.string.str_set_your_specific_car_system, CarManager.getInstance().getSelectedCar().getSystems()[index].getName()));
                                }
                            } else {
                                setDialogForMyCarDetailActivity(getString(R.string.str_set_your_car_systems));
                            }
                        }
                    } else {
                        setDialogForMyCarDetailActivity(getString(R.string.str_set_your_favorite_car));
                    }
                }
                // Runs after every branch, including those that showed a dialog, so the system and
                // ECU spinners are filled either way.
                handler.post(fillData);
            } else {
                // Car data is not ready yet, so the runnable schedules itself again after 500 ms.
                handler.postDelayed(runnableRefreshVehicleName, 500);
            }
        }
    };
    /**
     * Stored ECU entries for the favorite car, indexed by system position. The refresh runnable
     * and diagConnectedCompletely replace it, and validation and connection read it with the
     * system spinner's index.
     */
    List<CarProfileSystemECU> myCarSystemListItems = new ArrayList<>();
    /**
     * A new system choice records its position, returns to the main view, validates the profile
     * entry for that system and reloads the ECU names for it.
     */
    AdapterView.OnItemSelectedListener onEcuSystemsSelected = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            ecuSystemInListIndex = position;
            showMainUIContext();
            checkDiagActivityEcuNames();
            loadEcuNames(spnrEcuSystems.getSelectedIndex());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * One listener serves both the car-name layout and the connect layout and tells them apart by
     * identity. List row clicks reach it through lytConnect.performClick.
     */
    View.OnClickListener onConnectClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.equals(lytCarName)) {
                Intent intent = new Intent(DiagActivity.this, MyCarDetailsActivity.class);
                // Progress is cleared before leaving, because the result comes back through
                // onActivityResult rather than through the connect chain.
                setPrgIconGone();
                startActivityForResult(intent, REQUEST_ID_SELECT_CAR);
            } else if (view.equals(lytConnect)) {
                // Warn before testing actuators
                if (SystemPrefs.getInstance().getSelectedDiagListItem() == ACTUATOR_BUTTON_PRESSED
                        && SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1) {
                    // Actuator tests under target index 1 need confirmation: OK continues to
                    // onConnectEventOccurred, and cancel only dismisses, so no progress is shown
                    // and nothing is sent.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiagActivity.this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.str_warning)))
                            .setMessage(applyFontToItem(getString(R.string.alert_msg_dont_test_actuators_without_knowledge)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.str_ok, (dialog, which) -> onConnectEventOccurred())
                            .setNeutralButton(R.string.str_cancel, null);

                    setDialogUiDesign(alertDialog.create());
                } else {
                    onConnectEventOccurred();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title set here is overwritten by showMainUIContext in onResume according to the
        // target index.
        super.onCreate(savedInstanceState);
        setActionbarTitle(R.string.title_diag);
        initLayout();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Either request code reruns the whole refresh runnable on RESULT_OK, so the profile,
        // system choice and possible auto-connect are evaluated again. Any other result leaves the
        // screen as it was.
        if (requestCode == REQUEST_ID_SELECT_CAR) {
            if (resultCode == RESULT_OK) {
                handler.post(runnableRefreshVehicleName);

            }
        } else if (requestCode == REQUEST_ID_SELECT_CAR_DETAILS) {
            if (resultCode == RESULT_OK) {
                // Forcing index 1 makes the rerun refresh take the spinner path, which waits for a
                // row tap instead of connecting on its own.
                SystemPrefs.getInstance().setSelectedEcuUiTargetIndex(1);
                handler.post(runnableRefreshVehicleName);

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the main layout, hiding the status panel left by a connection attempt, when the
        // user returns from a diagnostic screen, and rebinds the four rows.
        showMainUIContext();
        listDiagItemsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Under target index 4, going back still saves the profile and reports RESULT_OK to the
        // caller; every other index reports RESULT_CANCELED.
        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
            CarPresenter.INSTANCE.addOrEdit(myCarProfile);
            setResult(RESULT_OK);
        } else
            setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /*
     * Binding views and starting the car name refresh
     * */
    void initLayout() {
        setContentView(R.layout.act_diag);
        // Must run before any activation starts, because the dongle callbacks below reach this
        // activity only through this registration.
        setOnModuleInitiated(this);
        txtCarNameValue = (TextViewEx) findViewById(R.id.txtCarNameValue);
        txtConnect = (TextViewEx) findViewById(R.id.txtConnect);
        txtStatus = (TextViewEx) findViewById(R.id.txtStatus);
        spnrEcuName = (SpinnerTextView) findViewById(R.id.spinnerEcuName);
        prgConnect = (ProgressBar) findViewById(R.id.prgConnect);
        lytConnect = findViewById(R.id.lytConnect);
        lytStatus = findViewById(R.id.lytStatus);
        lytCarName = findViewById(R.id.lyt_car_name);
        imgCarLogo = (ImageView) findViewById(R.id.img_car);
        imgManufacturerLogo = (ImageView) findViewById(R.id.imgLogoCarManufacturer);
        listDiagItems = (ListView) findViewById(R.id.listDiagItems);
        spnrEcuSystems = (SpinnerTextView) findViewById(R.id.spinnerEcuType);
        // Hidden until the refresh runnable reaches target index 1 and shows it.
        spnrEcuSystems.setVisibility(View.GONE);

        // Reset so the first loadEcuNames call applies the stored ECU index.
        initSelection = true;
        setReadyToGetActivityResults(REQUEST_ID_SELECT_CAR);
        setReadyToGetActivityResults(REQUEST_ID_SELECT_CAR_DETAILS);
        txtCarNameValue.setSelected(true);
        // Both click listeners start cleared and are attached only by the refresh runnable after
        // CarManager finishes loading.
        lytConnect.setOnClickListener(null);
        lytCarName.setOnClickListener(null);
        lytConnect.setEnabled(true);
        prgConnect.setVisibility(View.GONE);

        spnrEcuSystems.setOnItemSelectedListener(onEcuSystemsSelected);

        // The refresh is queued on the base handler instead of running inline; it keeps retrying
        // until car data is available.
        handler.post(runnableRefreshVehicleName);

        listDiagItemsAdapter = new DiagItemsListAdapter();
        listDiagItems.setAdapter(listDiagItemsAdapter);
        // A row's first tap shows its help once. Later taps store the row position as the selected
        // diag item and simulate a tap on lytConnect. For example, tapping row 2 after its help
        // was shown stores 2, which is PARAMETER_BUTTON_PRESSED. performClick runs the listener
        // even while lytConnect is hidden.
        listDiagItems.setOnItemClickListener((parent, view, position, id) -> {

            if (position == 0) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_ACTUATORS))
                    showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.str_actuators, R.string.hlp_actuators, HELP_PREF_ACTUATORS);
                else {
                    SystemPrefs.getInstance().setSelectedDiagListItem(position);
                    lytConnect.performClick();
                }
            } else if (position == 1) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_DTC))
                    showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.error_codes, R.string.hlp_dtc, HELP_PREF_DTC);
                else {
                    SystemPrefs.getInstance().setSelectedDiagListItem(position);
                    lytConnect.performClick();
                }
            } else if (position == 2) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_PARAMETERS))
                    showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.str_parameters, R.string.hlp_parameters, HELP_PREF_PARAMETERS);
                else {
                    SystemPrefs.getInstance().setSelectedDiagListItem(position);
                    lytConnect.performClick();
                }
            } else if (position == 3) {
                if (!SystemPrefs.getInstance().isShownOnce(HELP_PREF_ECU_INFO))
                    showFirstRuntimeHelp(getViewByPosition(position, listDiagItems).findViewById(R.id.imgIconList), R.string.str_computer_info, R.string.hlp_ecu_info, HELP_PREF_ECU_INFO);
                else {
                    SystemPrefs.getInstance().setSelectedDiagListItem(position);
                    lytConnect.performClick();
                }
            }
        });
    }

    /**
     * Returns the on-screen row view when the position is visible, and otherwise asks the adapter
     * to build a view. For example, with the first visible position 0 and four children, positions
     * 0 to 3 are visible and position 2 maps to child 2.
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
     * Non-cancelable note dialog with a single cancel button that shows a toast, re-enables the
     * connect button and finishes the activity. Every path that calls it therefore ends the
     * screen.
     */
    void setDialogForMyCarDetailActivity(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiagActivity.this, R.style.AlertDialogStyle).setTitle(applyFontToItem(getString(R.string.str_note))).setMessage(applyFontToItem(message)).setCancelable(false)
                .setNeutralButton(R.string.str_cancel, (dialog, which) -> {
                    showToastMessage(getString(R.string.please_use_home_option), Toast.LENGTH_SHORT);
                    setPrgIconGone();
                    finish();
                });

        setDialogUiDesign(alertDialog.create());

    }


    /*
     * Setting ecu list
     * */
    void loadEcuNames(int sysIndex) {
        // sysIndex must be a valid position in the selected car's systems array, and the spinner
        // lists that system's ECU names in array order.
        EcuModel[] selectedSystems = CarManager.getInstance().getSelectedCar().getSystems()[sysIndex].getEcus();
        List<String> ecuList = new ArrayList<>();
        for (EcuModel ecu : selectedSystems)
            ecuList.add(ecu.getName());

        spnrEcuName.setItems(ecuList);


        // On the first load the stored ECU index is applied only if it fits the new list. For
        // example, a stored 3 against a system with two ECUs is ignored. Later loads always select
        // the first ECU.
        if (initSelection) {
            int selectedIndex = SystemPrefs.getInstance().getSelectedEcuIndex();
            if (selectedIndex >= 0 && selectedIndex < spnrEcuName.getItemsCount())
                spnrEcuName.setSelectedIndex(selectedIndex);
            initSelection = false;
        } else
            spnrEcuName.setSelectedIndex(0);
    }


    boolean isDemo() {
        // Demo mode is decided by the Bluetooth connection object from CommunicationFactory.
        return CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo();
    }

    /*
     * Checking By levels
     * */
    boolean checkDiagActivityEcuNames() {
        // Validation applies only outside demo mode and only for target index 1; every other case
        // passes. A failure shows the blocking dialog and returns false, covering an empty list, a
        // spinner position past the list end and an entry whose ECU key is -1.
        if (!isDemo()) {
            if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1) {
                if (myCarSystemListItems.size() <= 0) {
                    setDialogForMyCarDetailActivity(getString(R.string.str_set_your_car_systems));
                    return false;
                } else {
                    if (spnrEcuSystems.getSelectedIndex() >= myCarSystemListItems.size()
                            || (int) myCarSystemListItems.get(spnrEcuSystems.getSelectedIndex()).getEcuInfo().key == -1) {
                        setDialogForMyCarDetailActivity(getString(R.string.str_set_your_specific_car_system, CarManager.getInstance().getSelectedCar().getSystems()[spnrEcuSystems.getSelectedIndex()].getName()));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /*
     * Engine/ECU system selected
     * */
    void onConnectEventOccurred() {
        // Writes the chosen ECU and system indexes to preferences for the current target index,
        // shows progress and disables the connect button, then starts the inherited activation
        // check. Its outcome arrives in onDongleActivated, onDongleNotActivated or
        // onDongleManualActivation.
        if (!checkDiagActivityEcuNames())
            return;
        prgConnect.setVisibility(View.VISIBLE);
        lytConnect.setEnabled(false);
        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
            // Target index 4 takes the ECU from the name spinner the user sees.
            SystemPrefs.getInstance().setSelectedEcuIndex(spnrEcuName.getSelectedIndex());
        } else if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 1) { //my car profile
            if (!isDemo()) {
                // Outside demo mode, index 1 takes the ECU from the saved profile entry's key
                // rather than from a spinner, so the ECU chosen earlier for that system is used.
                SystemPrefs.getInstance().setSelectedEcuIndex((int) myCarSystemListItems.get(spnrEcuSystems.getSelectedIndex()).getEcuInfo().key);
                SystemPrefs.getInstance().setSelectedEcuSystemIndex(spnrEcuSystems.getSelectedIndex());
                if (SystemPrefs.getInstance().getSelectedDiagListItem() == DiagActivity.PARAMETER_BUTTON_PRESSED) {
                    // Parameter requests stop here with a toast when the selected ECU's protocol
                    // has no parameters, before any dongle work starts.
                    if (CarManager.getInstance().getSelectedEcu().getProtocol().getParamCollection().size() == 0) {
                        showToastMessage(getString(R.string.diag_no_parameters_available), Toast.LENGTH_LONG);
                        setPrgIconGone();
                        return;
                    }
                }
            } else {
                // In demo mode the profile entries are ignored and both indexes come from the
                // spinners.
                SystemPrefs.getInstance().setSelectedEcuIndex(spnrEcuName.getSelectedIndex());
                SystemPrefs.getInstance().setSelectedEcuSystemIndex(spnrEcuSystems.getSelectedIndex());
            }
        }
        checkActivation();
    }

    /**
     * Re-enables the connect button and hides its progress; every path that stops waiting on the
     * dongle ends here, directly or through changeStatusTextTo with showProgress false.
     */
    void setPrgIconGone() {
        lytConnect.setEnabled(true);
        prgConnect.setVisibility(View.GONE);
    }


    /**
     * Hides the row list, shows the status panel with a spinner naming the system at
     * ecuSystemInListIndex, and queues fillDataInitiator, which starts the command chain.
     */
    void InitiateEcu() {
        listDiagItems.setVisibility(View.GONE);
        lytConnect.setEnabled(false);
        changeStatusTextTo(getString(R.string.connecting_to_system_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[ecuSystemInListIndex].getName()), true);
        showStatusUIContext();
        handler.post(fillDataInitiator);
    }


    /*
     * Starting selected App Section for my car profile
     * */
    private void startDemoForSpecificCar(int uiTargetIndex) {
        // In demo mode only systems whose full id is in AVAILABLE_ECUS_FOR_DEMO may proceed;
        // others get a toast and a reset button. Outside demo mode every system proceeds.
        if (isDemo()) {

            EcuSystemModel mSystem = CarManager.getInstance().getSelectedEcuSystem();
            if (mSystem != null && AVAILABLE_ECUS_FOR_DEMO.contains(mSystem.getFullID())) {
                startSelectedActivity(uiTargetIndex);
            } else {
                setPrgIconGone();
                showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG);

            }
        } else {
            startSelectedActivity(uiTargetIndex);
        }
    }

    /**
     * Clears progress, then acts by target index. Index 4 saves the profile and sets RESULT_OK
     * without opening anything. Index 1 opens the screen for the selected row. Index 5 opens the
     * error codes screen and finishes this one. Other values only clear progress.
     */
    private void startSelectedActivity(int uiTargetIndex) {
        setPrgIconGone();
        switch (uiTargetIndex) {
            case 4:
                CarPresenter.INSTANCE.addOrEdit(myCarProfile);
                setResult(RESULT_OK);
                break;
            case 1:
                switch (SystemPrefs.getInstance().getSelectedDiagListItem()) {
                    case DTC_BUTTON_PRESSED:
                        startActivity(new Intent(this, DiagErrorsActivity.class));
                        break;
                    case PARAMETER_BUTTON_PRESSED:
                        // Engine system ("01"), except for manufacturer "03", opens the important parameters list
                        if (CarManager.getInstance().getSelectedEcuSystem().getId().equals("01")
                                && !CarManager.getInstance().getSelectedManufacturer().getId().equals("03")) {
                            // The important parameters manager is initialized before its screen
                            // opens.
                            ImportantParametersManager.getInstance().init();
                            startActivity(new Intent(this, DiagImportantParamsActivity.class));
                        } else
                            startActivity(new Intent(this, DiagParamsActivity.class));
                        break;
                    case ACTUATOR_BUTTON_PRESSED:
                        startActivity(new Intent(this, DiagActuatorsListActivity.class));
                        break;
                    case COMPUTER_INFO_BUTTON_PRESSED:
                        startActivity(new Intent(this, DiagEcuInfoActivity.class));
                        break;
                }
                break;
            case 5:
                startActivity(new Intent(this, DiagErrorsActivity.class));
                finish();
                break;
        }

    }

    private String getCarFullId() {
        return CarManager.getInstance().getSelectedCar().getFullID();
    }

    /**
     * Entry point once the dongle chain succeeds, or under index 4 after stop or init failure with
     * an unknown name. Only target index 4 records the result in the profile before continuing;
     * other indexes go straight to the demo gate.
     */
    private void diagConnectedCompletely(String ecuName) {
        int uiTargetIndex = SystemPrefs.getInstance().getSelectedEcuUiTargetIndex();


        if (uiTargetIndex == 4) {
            CarDto selectedCar = SystemPrefs.getInstance().getFavoriteCar();
            // Without a favorite car, the index 4 path does nothing further and the status panel
            // keeps its last text.
            if (selectedCar != null) {
                int carIndex = selectedCar.getCar();
                int manufacturerIndex = selectedCar.getManufacturer();
                // Passing false also hides the status spinner and re-enables the connect button
                // through changeStatusTextTo.
                changeStatusTextTo(CarManager.getInstance().getSelectedCar().getSystems()[ecuSystemInListIndex].getName() + " : " + ecuName, false);
                // Re-reads the stored entries so the new entry is merged into the saved list
                // rather than into an older copy.
                myCarSystemListItems = EcuPresenter.INSTANCE.getEcusByCarId(selectedCar.getId());
                CarProfileSystemECU mSystem = new CarProfileSystemECU();
                mSystem.setSystemInfo(ecuSystemInListIndex, myCarProfile.getCarModelInfo().getSystems()[ecuSystemInListIndex].getName());
                mSystem.setSystemFullId(myCarProfile.getCarModelInfo().getSystems()[ecuSystemInListIndex].getFullID());
                mSystem.setCarSelectedID(carIndex);
                mSystem.setMnfrSelectedID(manufacturerIndex);

                // The unknown name, passed in from the failure paths, is stored with key -1, which
                // later makes validation ask the user to set this system.
                if (getString(R.string.str_unknown).equals(ecuName)) {
                    mSystem.setEcuInfo(-1, ecuName);
                } else {
                    int ecuSystemIndex = SystemPrefs.getInstance().getSelectedEcuIndex();
                    // A stored ECU index of -1 is saved as 0. The key then selects the ECU whose
                    // full id is stored; for example, index 2 stores key 2 and the full id of
                    // getEcus()[2] for this system.
                    mSystem.setEcuInfo(ecuSystemIndex == -1 ? 0 : ecuSystemIndex, ecuName);
                    mSystem.setEcuFullId(myCarProfile.getCarModelInfo().getSystems()[ecuSystemInListIndex].getEcus()[(int) mSystem.getEcuInfo().key].getFullID());
                }

                // Replaces the entry at the system position when one exists. Missing earlier
                // positions are filled with unknown entries (key -1) so the new entry lands at its
                // system position.
                if (myCarSystemListItems.size() > ecuSystemInListIndex)
                    myCarSystemListItems.set(ecuSystemInListIndex, mSystem);
                else {
                    // Example: with two stored entries and system position 4, unknown entries are
                    // added at positions 2 and 3, and the new entry is then appended at position
                    // 4.
                    while (myCarSystemListItems.size() < ecuSystemInListIndex) {
                        int pos = myCarSystemListItems.size();
                        CarProfileSystemECU unknownSystem = new CarProfileSystemECU();
                        unknownSystem.setSystemInfo(pos, myCarProfile.getCarModelInfo().getSystems()[pos].getName());
                        unknownSystem.setSystemFullId(myCarProfile.getCarModelInfo().getSystems()[pos].getFullID());
                        unknownSystem.setCarSelectedID(carIndex);
                        unknownSystem.setMnfrSelectedID(manufacturerIndex);
                        unknownSystem.setEcuInfo(-1, getString(R.string.str_unknown));
                        myCarSystemListItems.add(unknownSystem);
                    }
                    myCarSystemListItems.add(mSystem);
                }

                // The whole list is written back under the favorite car's id, not only the changed
                // entry.
                EcuPresenter.INSTANCE.addOrEditEcu(selectedCar.getId(), myCarSystemListItems, false);
                // Under index 4 this saves the profile and sets RESULT_OK, or shows the demo
                // toast, and the screen then closes in both cases.
                startDemoForSpecificCar(uiTargetIndex);
                finish();
            }
        } else
            startDemoForSpecificCar(uiTargetIndex);
    }

    @Override
    protected void showMainUIContext() {
        // The status panel is always hidden. Index 4 shows the connect layout and ECU spinner with
        // the checking title, and every other index shows the row list with the diagnostics title.
        lytStatus.setVisibility(View.GONE);
        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
            lytConnect.setVisibility(View.VISIBLE);
            listDiagItems.setVisibility(View.GONE);
            spnrEcuName.setVisibility(View.VISIBLE);
            setActionbarTitle(R.string.str_checking_system);
        } else {
            lytConnect.setVisibility(View.GONE);
            listDiagItems.setVisibility(View.VISIBLE);
            spnrEcuName.setVisibility(View.GONE);
            setActionbarTitle(R.string.title_diag);
        }

    }

    @Override
    protected void showStatusUIContext() {
        // Only reveals the panel; its text and spinner are set separately by changeStatusTextTo.
        lytStatus.setVisibility(View.VISIBLE);
    }

    @Override
    protected void changeStatusTextTo(String text, boolean showProgress) {
        // With showProgress false the status spinner hides and the connect button is re-enabled,
        // so every final status message also lets the user try again.
        txtStatus.setText(text);
        ProgressBar prg = (ProgressBar) findViewById(R.id.prgbar_status);
        if (showProgress)
            prg.setVisibility(View.VISIBLE);
        else {
            prg.setVisibility(View.GONE);
            setPrgIconGone();
        }
    }

    @Override
    public void onDongleActivated() {
        // Applies the same demo gate as startDemoForSpecificCar before any command is sent, so
        // disallowed demo systems never reach the dongle.
        if (isDemo()) {
            EcuSystemModel mSystem = CarManager.getInstance().getSelectedEcuSystem();
            if (mSystem != null && AVAILABLE_ECUS_FOR_DEMO.contains(mSystem.getFullID())) {
                InitiateEcu();
            } else {
                setPrgIconGone();
                showToastMessage(getString(R.string.str_demo_only_206), Toast.LENGTH_LONG);
            }
        } else {
            InitiateEcu();
        }
    }

    @Override
    public void onDongleNotActivated(int reason) {
        setPrgIconGone();
    }

    @Override
    public void onDongleManualActivation() {
        setPrgIconGone();
    }

    @Override
    public void onDongleUpdateCancel() {
        finish();
    }

    @Override
    public void onIgnitionSwitchChecking() {
        // Continues the chain after the ignition check; the encryption mode response arrives as
        // CHANGE_ENCRYPTION_COMMAND_ID in onBluetoothDataReceive.
        sendEncryptionCommand();
    }

    @Override
    @Subscribe
    public void onEvent(BluetoothResponseMessage response) {
    }

    /*
     * Commands flow
     * */

    void sendEncryptionCommand() {
        // Sets the dongle's encryption mode to match the selected ECU protocol, and both branches
        // report back to the same listener.
        if (CarManager.getInstance().getSelectedEcu().getProtocol().isEncrypted()) {
            DongleManager.getInstance().sendCommand_EncryptionMode(true, onBluetoothDataReceive);
        } else {
            DongleManager.getInstance().sendCommand_EncryptionMode(false, onBluetoothDataReceive);
        }
    }

    /**
     * Shows the status panel and sets its text through the inherited one-argument
     * changeStatusTextTo overload.
     */
    private void showStatus(String msg) {
        showStatusUIContext();
        changeStatusTextTo(msg);
    }


    /*
     * Waiting for car data, then checking the serial number version
     * */
    Runnable fillDataInitiator = new Runnable() {
        @Override
        public void run() {
            // Polls every 500 ms until car data is loaded and a car is selected, then starts the
            // serial number and version check with the shared response listener.
            if (CarManager.getInstance().isFinishedLoading() && CarManager.getInstance().getSelectedCar() != null)
                checkSerialNumberVersion(onBluetoothDataReceive);
            else
                handler.postDelayed(fillDataInitiator, 500L);
        }
    };

    /**
     * Fills the system spinner with the selected car's system names and selects the stored system
     * index when it is in range, or 0 otherwise. For example, a stored 7 with five systems selects
     * 0. ECU names are loaded only while the ECU spinner is still empty.
     */
    Runnable fillData = new Runnable() {
        @Override
        public void run() {
            if (CarManager.getInstance().isFinishedLoading()) {

                EcuSystemModel[] systemArray = CarManager.getInstance().getSelectedCar().getSystems();
                List<String> systemList = new ArrayList<>();
                for (EcuSystemModel sys : systemArray)
                    systemList.add(sys.getName());

                spnrEcuSystems.setItems(systemList);

                int selectedEcuSysIndex = SystemPrefs.getInstance().getSelectedEcuSystemIndex();
                if (selectedEcuSysIndex >= 0 && selectedEcuSysIndex < spnrEcuSystems.getItemsCount())
                    spnrEcuSystems.setSelectedIndex(selectedEcuSysIndex);
                else
                    spnrEcuSystems.setSelectedIndex(0);

                if (spnrEcuName.getItemsCount() == 0) {
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        // The pref is written, and the names below load for that system.
                        SystemPrefs.getInstance().setSelectedEcuSystemIndex(getIntent().getIntExtra("my_car_system_position_in_list", 0));
                        loadEcuNames(SystemPrefs.getInstance().getSelectedEcuSystemIndex());
                    } else
                        loadEcuNames(spnrEcuSystems.getSelectedIndex());
                }
            } else
                handler.postDelayed(fillData, 500L);
        }
    };


    /*
     * Parsing commands and reacting
     * Some difference on success and failed commands
     * */
    OnDataReceivedListener onBluetoothDataReceive = new OnDataReceivedListener() {

        // State kept across commands in this single listener instance. The first flag records that
        // init answered OK, so a later stop failure can still save the real ECU name. The other
        // two allow one retry each for init and pruning and are reset when a retry sequence ends.
        boolean isOkReceivedOnInitCmd = false;
        boolean isFirstInitCmdSent = true;
        boolean isFirstPruningCmdSent = true;

        @Override
        public void onDataReceived(final long command, final String values) {
            // Every response is handled on the UI thread because it updates views, dialogs and
            // toasts.
            runOnUiThread(() -> {

                // Init replies are compared trimmed and case-insensitively. "OK" continues,
                // "NOKAC" and "NOKID" map to the two activation-code failures, and anything else,
                // including an empty reply, goes to the init failure path, which retries once.
                if (command == DongleManager.INIT_COMMAND_ID) {

                    Logger.getInstance().info("onDataReceived " + values);
                    if (!TextUtils.isEmpty(values) && "OK".equalsIgnoreCase(values.trim())) {

                        isOkReceivedOnInitCmd = true;

                        EcuProtocolModel ecuProtocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                        // A successful init finalizes activation for the selected car and this
                        // protocol's full id.
                        EcuActivationManager.getInstance().finalizeActivation(getCarFullId(), ecuProtocol.getFullId());

                        // After init, the chain continues with pruning when the protocol needs it.
                        // Otherwise index 4 sends stop before completing and every other index
                        // completes at once.
                        if (ecuProtocol.isPruningNeeded()) {
                            EcuModel ecu = CarManager.getInstance().getSelectedEcu();
                            DongleManager.getInstance().sendCommand_ParameterPruning(ecu.getProtocol(), onBluetoothDataReceive);
                        } else {
                            if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                                DongleManager.getInstance().sendCommand_Stop(getCarFullId(), ecuProtocol, onBluetoothDataReceive);
                            } else {
                                diagConnectedCompletely(CarManager.getInstance().getSelectedEcu().getName());
                            }
                        }
                    } else if (!TextUtils.isEmpty(values) && "NOKAC".equalsIgnoreCase(values.trim())) {
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_WRONG);
                    } else if (!TextUtils.isEmpty(values) && "NOKID".equalsIgnoreCase(values.trim())) {
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_NOT_MATCH);
                    } else {
                        onReceiveFailed(command);
                    }

                } else if (command == DongleManager.PRUNE_COMMAND_ID) {

                    // Any prune reply re-arms the prune retry and continues just as a successful
                    // init without pruning would.
                    isFirstPruningCmdSent = true;
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        EcuProtocolModel ecuProtocol = CarManager.getInstance().getSelectedEcu().getProtocol();
                        DongleManager.getInstance().sendCommand_Stop(getCarFullId(), ecuProtocol, onBluetoothDataReceive);
                    } else {
                        diagConnectedCompletely(CarManager.getInstance().getSelectedEcu().getName());
                    }
                } else if (command == DongleManager.NEW_READ_VERSION_COMMAND_ID || command == DongleManager.OLD_READ_VERSION_COMMAND_ID) {
                    // The wait reply re-reads the version after 1000 ms; any other value goes to
                    // the inherited checkVersionAndInit.
                    if (DongleManager.DONGLE_RESPONSE_VERSION_WAIT.equals(values)) {
                        handler.postDelayed(() -> DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive), 1000);
                    } else
                        checkVersionAndInit(values, onBluetoothDataReceive);

                } else if (command == DongleManager.SERIAL_NUMBER_COMMAND_ID) {
                    // The serial number reply always leads to reading the dongle version.
                    DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive);
                } else if (command == DongleManager.CHANGE_ENCRYPTION_COMMAND_ID) {
                    // After the encryption mode change, the dongle is switched to data mode with
                    // false, and that reply arrives as CHANGE_MODE_COMMAND_ID.
                    DongleManager.getInstance().sendCommand_DataMode(false, onBluetoothDataReceive);
                } else if (command == DongleManager.CHANGE_MODE_COMMAND_ID) {
                    // The mode change reply sends init for the selected ECU's protocol; a false
                    // send result shows a toast, and a missing ECU shows the set-systems dialog,
                    // which closes the screen.
                    if (CarManager.getInstance().getSelectedEcu() != null) {
                        EcuProtocolModel ecuProt = CarManager.getInstance().getSelectedEcu().getProtocol();
                        if (!Boolean.valueOf(DongleManager.getInstance().sendCommand_Init(getCarFullId(), ecuProt, onBluetoothDataReceive))) {
                            showToastMessage(getResources().getString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);
                        }
                    } else {
                        setDialogForMyCarDetailActivity(getString(R.string.str_set_your_car_systems));
                    }
                } else if (command == DongleManager.STOP_COMMAND_ID) {
                    // Stop replies matter only under index 4. "OK" completes with the ECU name,
                    // and any other non-empty reply goes to the failure path, which under index 4
                    // also completes. An empty reply is ignored.
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        if (!TextUtils.isEmpty(values) && "OK".equalsIgnoreCase(values.trim())) {
                            diagConnectedCompletely(CarManager.getInstance().getSelectedEcu().getName());
                        } else if (!TextUtils.isEmpty(values)) {
                            onReceiveFailed(command);
                        }
                    }
                }
            });

        }

        @Override
        public void onReceiveFailed(long command) {
            // Every failure first reveals the status panel, then chooses a message or a retry by
            // command id.
            runOnUiThread(() -> {
                showStatusUIContext();
                if (command == Constants.ECU_FILE_NOT_FOUND) {
                    changeStatusTextTo(getString(R.string.connection_failed) + ":\n\n" + getString(R.string.file_for_selected_card_not_found), false);
                } else if (command == Constants.ECU_ACTIVATION_CODE_WRONG || command == Constants.ECU_ACTIVATION_CODE_NOT_MATCH) {
                    // A wrong or non-matching activation code undoes the activation and offers
                    // reactivation. The request callback shows any mapped error and always
                    // finishes. Missing internet or VPN problems show a toast and finish, while an
                    // authentication exception is only logged and the dialog closes with the
                    // screen still open.
                    String ecuFullId = CarManager.getInstance().getSelectedEcu().getFullID();
                    EcuActivationManager.getInstance().deFinalizeActivation(getCarFullId(), ecuFullId);

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(DiagActivity.this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.err_dongle_update)))
                            .setMessage(applyFontToItem(getString(R.string.ecu_activation_code_wrong))).setCancelable(false).setPositiveButton(R.string.msg_reactivation, (dialog, which) -> {
                                try {
                                    ServicesPorting.getInstance().getEcuActivationCodes(new EcuActivationCodeRequest(), errMessage -> {
                                        if (!TextUtils.isEmpty(errMessage)) {
                                            String message = AssignDevicePresenter.INSTANCE.getMessageById(DiagActivity.this, errMessage);
                                            showToastMessage(message, Toast.LENGTH_SHORT);
                                        }
                                        finish();
                                    });
                                } catch (AuthenticationRequiredException e) {
                                    Logger.getInstance().error(getString(R.string.log_err_exception_in_authentication_req), e);
                                } catch (InternetRequireException e) {
                                    showToastMessage(getString(R.string.internet_required), Toast.LENGTH_SHORT);
                                    finish();
                                } catch (VpnConnectionException e) {
                                    showToastMessage(getString(R.string.vpn_connection), Toast.LENGTH_SHORT);
                                    finish();
                                }
                            }).setNeutralButton(R.string.str_close, (dialog, which) -> finish());

                    setDialogUiDesign(alertDialog.create());
                } else if (command == DongleManager.PRUNE_COMMAND_ID) {

                    // The first 1000 failure resends parameter pruning once; a second shows the
                    // failure.
                    if (isFirstPruningCmdSent) {
                        isFirstPruningCmdSent = false;
                        EcuModel ecu = CarManager.getInstance().getSelectedEcu();
                        DongleManager.getInstance().sendCommand_ParameterPruning(ecu.getProtocol(), onBluetoothDataReceive);
                    } else {
                        isFirstPruningCmdSent = true;
                        changeStatusTextTo(getString(R.string.connection_failed) + ":\n\n" + getString(R.string.connection_failed_what_to_do_next), false);
                    }
                } else if (command == DongleManager.STOP_COMMAND_ID || command == 101L) {
                    if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                        if (isOkReceivedOnInitCmd) {
                            diagConnectedCompletely(CarManager.getInstance().getSelectedEcu().getName());
                        } else {
                            diagConnectedCompletely(getString(R.string.str_unknown));
                        }
                    }
                } else if (command == DongleManager.INIT_COMMAND_ID) {
                    // An init failure clears the OK flag. The first failure resends init and marks
                    // the retry as used only if the send succeeds. A second failure sends stop
                    // under index 4, so the system is still recorded; other indexes re-arm the
                    // retry and show the failure.
                    isOkReceivedOnInitCmd = false;
                    if (isFirstInitCmdSent) {
                        EcuProtocolModel ecuProt = CarManager.getInstance().getSelectedEcu().getProtocol();
                        if (Boolean.valueOf(DongleManager.getInstance().sendCommand_Init(getCarFullId(), ecuProt, onBluetoothDataReceive))) {
                            isFirstInitCmdSent = false;
                        } else {
                            showToastMessage(getResources().getString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);
                        }
                    } else {
                        if (SystemPrefs.getInstance().getSelectedEcuUiTargetIndex() == 4) {
                            EcuProtocolModel ecuProt = CarManager.getInstance().getSelectedEcu().getProtocol();
                            DongleManager.getInstance().sendCommand_Stop(getCarFullId(), ecuProt, onBluetoothDataReceive);
                        } else {
                            isFirstInitCmdSent = true;
                            changeStatusTextTo(getString(R.string.connection_failed) + ":\n\n" + getString(R.string.connection_failed_what_to_do_next), false);
                        }
                    }

                } else if (command == DongleManager.NEW_READ_VERSION_COMMAND_ID || command == DongleManager.OLD_READ_VERSION_COMMAND_ID) {
                    // Version read failures show the short failure text without the next-step
                    // advice.
                    changeStatusTextTo(getString(R.string.connection_failed), false);
                } else {
                    // Any other failing command re-arms the init retry and shows the full failure
                    // text.
                    isFirstInitCmdSent = true;
                    changeStatusTextTo(getString(R.string.connection_failed) + ":\n\n" + getString(R.string.connection_failed_what_to_do_next), false);
                }
            });
        }

    };


    /**
     * Fixed four-row adapter whose row order matches the button constants and the position checks
     * in the row click handler.
     */
    private class DiagItemsListAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Object getItem(int position) {
            // Any position other than 0, 1 or 2 returns the computer info text.
            if (position == 0)
                return getString(R.string.str_actuators);
            else if (position == 1)
                return getString(R.string.str_diagnostic);
            else if (position == 2)
                return getString(R.string.str_parameters);

            return getString(R.string.str_computer_info);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A new row layout is inflated only when no recycled view is given; the holder
                // stored as its tag saves repeated lookups.
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    convertView = (LinearLayout) getLayoutInflater().inflate(R.layout.view_list_element_divert_color, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.textViewName = (TextView) convertView.findViewById(R.id.paramName);
                    viewHolder.textViewExplanation = (TextView) convertView.findViewById(R.id.paramValue);
                    viewHolder.imgIconMore = (ImageView) convertView.findViewById(R.id.imgIconList);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();


                String name = "";
                String explanation = "";
                // Row 0 keeps the actuator icon default; other rows replace it.
                int iconResId = R.drawable.ic_actuator;
                if (position == 0) {
                    name = getString(R.string.str_actuators);
                    explanation = getString(R.string.str_actutator_explanation);
                } else if (position == 1) {
                    name = getString(R.string.str_diagnostic);
                    explanation = getString(R.string.str_dtc_explanation);
                    iconResId = R.drawable.ic_error;
                } else if (position == 2) {
                    name = getString(R.string.str_parameters);
                    explanation = getString(R.string.str_parameters_explanation);
                    iconResId = R.drawable.ic_speedometer;
                } else if (position == 3) {
                    name = getString(R.string.str_computer_info);
                    explanation = getString(R.string.str_ecu_info_explanation);
                    iconResId = R.drawable.ic_trip_computer_new;
                }

                viewHolder.textViewName.setText(name);

                viewHolder.textViewExplanation.setText(explanation);


                viewHolder.imgIconMore.setImageResource(iconResId);


                return convertView;
            } catch (Exception ex) {
                // A binding failure is logged with a fixed message and null is returned in place
                // of a row view.
                Logger.getInstance().error(getString(R.string.log_err_dongle_info_view_exception), ex);
            }
            return null;
        }
    }

    /**
     * Holds a row's name, explanation and icon views, attached to the row as its tag in getView.
     */
    private static class ViewHolder {
        TextView textViewName;
        TextView textViewExplanation;
        ImageView imgIconMore;
    }
}
