/*
 * Runs an automatic ECU search over the selected car's systems through the dongle, one system at a
 * time, using the system index stored in SystemPrefs. For each system it checks activation first.
 * The registered module callbacks then either start runnableAutoSearch or mark the system unknown.
 * The search walks a routine of nodes: autoSearchCmdResponse sends the command for nodeCurrent's
 * type, and the responses in onBluetoothDataReceive, ecuParamReadDone and the failure callbacks
 * pick nodeNext from the node's results map or value ranges. Each finished system becomes a
 * CarProfileSystemECU. checkNextSystemByAutoSearch then moves on to the next system or saves the
 * list through generateIntent and finishes.
 */
package ir.soldetia.soldetiaMech.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.base.BaseInitiatorActivity;
import ir.soldetia.soldetiaMech.adapter.EcuConnectionStatusAdapter;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.Constants;
import ir.soldetia.soldetiaMech.communication.dto.AutoSearchProgressValue;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest;
import ir.soldetia.soldetiaMech.contract.InternetRequireException;
import ir.soldetia.soldetiaMech.contract.VpnConnectionException;
import ir.soldetia.soldetiaMech.module.AutoSearchManager;
import ir.soldetia.soldetiaMech.module.CarLogoManager;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.EcuManager;
import ir.soldetia.soldetiaMech.module.model.AutoSearchNodeModel;
import ir.soldetia.soldetiaMech.module.model.AutoSearchNodeRangeModel;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.module.query.QueryExecutor;
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.LocaleUtil;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.view.TextViewEx;
import ir.soldetia.soldetiaMech.viewmodel.MyCarAutoSearchECUViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements the module listener so that activation and dongle-update outcomes reach this screen;
 * it registers itself in bindControls.
 */
public class MyCarAutoSearchECUActivity extends BaseInitiatorActivity implements BaseInitiatorActivity.OnModuleInitiatedListener {

    /**
     * Executor for the current ecu_info or param read. ecuParamReadDone reads its value back, and
     * onDestroy cancels it.
     */
    private QueryExecutor queryExecutor;
    /**
     * Node map for the current system, used by every getDesiredNode lookup. It is set only in
     * runnableAutoSearch, when the system has more than one ECU and the routine list has an entry
     * for it.
     */
    private Map<String, AutoSearchNodeModel> autoSearchRoutine;
    /**
     * Node being executed. Each transition replaces it with nodeNext, and autoSearchCmdResponse
     * does nothing while it is null.
     */
    private AutoSearchNodeModel nodeCurrent;
    private AutoSearchNodeModel nodeNext;
    /**
     * ECU name found for the current system, or the unknown string. checkNextSystemByAutoSearch
     * compares it with str_unknown to decide whether an ECU index is stored.
     */
    private String ecuName;
    /**
     * Intent extra key. A non-negative value limits the search to that one system index instead of
     * walking all systems.
     */
    public static final String SELECTED_SYSTEM_FOR_SEARCH = "selected_system_for_search";
    /**
     * Static, so it is shared by every instance of the activity. generateIntent sets it true, and
     * onCreate and the missing-car exit in initLayout set it back to false.
     */
    private static AtomicBoolean autoSearchListDone = new AtomicBoolean(false);
    /**
     * Once true, both listener callbacks return at once, so late dongle responses cannot advance
     * the search. Nothing in the activity sets it back to false.
     */
    private boolean isStoppedSearch;

    public static boolean isAutoSearchListDone() {
        return autoSearchListDone.get();
    }

    /**
     * Armed by the first back press and cleared 2000 ms later. A second press inside that window
     * stops the search.
     */
    boolean doubleBackToExitPressedOnce = false;
    /**
     * -1 means search every system; otherwise it holds the single system index taken from the
     * intent.
     */
    private int selectedSystemForSearch = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {
            stopSearch();
            // Activity keeps only the last setResult call, so the RESULT_OK call below, with its
            // intent, is the result the caller receives.
            setResult(false);
            showToastMessage(getString(R.string.stop_autosearch), Toast.LENGTH_LONG);
            // Resets the stored system index to the first system for the next use of the
            // preferences.
            SystemPrefs.getInstance().setCarEcuSystemInListIndex(0);
            // generateIntent also persists myCarSystemListItems, so systems finished before the
            // stop are kept.
            Intent intent = generateIntent();
            setResult(RESULT_OK, intent);
            finish();

            super.onBackPressed();
            return;

        }

        this.doubleBackToExitPressedOnce = true;
        showToastMessage(getString(R.string.confirm_stop_autosearch), Toast.LENGTH_LONG);

        Handler handler = new Handler();
        // A fresh local Handler is passed, so this reset is always posted, even after the field
        // handler has been cleared.
        PostDelayed(handler, () -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * Blocks further responses by setting isStoppedSearch and clearing the listener. When the
     * current node names an ECU with a known protocol, it also sends the stop command for that
     * ECU.
     */
    private void stopSearch() {

        // nodeCurrent may still be null if the user presses back very quickly
        if (nodeCurrent == null) {
            isStoppedSearch = true;
            onBluetoothDataReceive = null;
            return;
        }

        isStoppedSearch = true;
        onBluetoothDataReceive = null;
        // The empty node created in initLayout may not have ECU ids yet, so a null or empty array
        // skips the stop command.
        String[] ecuIds = nodeCurrent.getEcuId();

        if (ecuIds != null && ecuIds.length > 0) {
            EcuProtocolModel ecuProtocol = EcuManager.getInstance().getEcu(ecuIds[0]);

            if (ecuProtocol != null) {
                isStoppedSearch = true;
                onBluetoothDataReceive = null;
                DongleManager.getInstance().sendCommand_Stop(getCarFullId(), ecuProtocol, onBluetoothDataReceive);
            }
        }
    }

    /**
     * True gives RESULT_OK with generateIntent, which also persists the list and sets the done
     * flag. False gives RESULT_CANCELED with no data and no persistence.
     */
    void setResult(boolean result) {
        int resultCode = (result) ? RESULT_OK : RESULT_CANCELED;
        Intent intent = null;

        if (resultCode == RESULT_OK) {
            intent = generateIntent();
            setResult(resultCode, intent);
        } else {
            setResult(resultCode);
        }
    }

    /**
     * The returned Intent carries no extras; the work is in the side effects. It marks the static
     * list as done and writes myCarSystemListItems under the car profile id. It needs myCarProfile
     * to be non-null.
     */
    private Intent generateIntent() {

        Intent intent = new Intent();
        autoSearchListDone.set(true);
        EcuPresenter.INSTANCE.addOrEditEcu(myCarProfile.getId(), myCarSystemListItems, false);
        return intent;
    }

    /**
     * Cleanup runs only while handler is non-null. Once handler is null, Post and PostDelayed skip
     * their work, and a null prgStatus makes showMainUIContext and showStatusUIContext skip
     * theirs.
     */
    @Override
    public void onDestroy() {
        if (handler != null) {
            if (queryExecutor != null) {
                queryExecutor.cancel();
                queryExecutor = null;
            }

            // A null token removes every pending callback and message, including the 500 ms retry
            // loops of runnableActivation and runnableAutoSearch.
            handler.removeCallbacksAndMessages(null);
            handler = null;
            prgStatus.setProgress(0);
            prgStatus = null;
        }

        super.onDestroy();
    }

    private MyCarAutoSearchECUViewModel viewModel;
    private RecyclerView ecuConnectionStatus;
    private EcuConnectionStatusAdapter ecuConnectionStatusAdapter;


    /**
     * The order matters. Caller parameters must be read before initLayout uses
     * selectedSystemForSearch. bindControls must create the RecyclerView before setDefaultValues
     * attaches the adapter. The view model must exist before initLayout posts its first
     * notification.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionbarTitle(getString(R.string.str_system_search));
        getCallerParameters();

        // The flag is static, so it has to be reset on every start of the activity
        autoSearchListDone.set(false);

        bindControls();
        setDefaultValues();
        initLayout();
        observeOnApi();

        viewModel.initializeAutoSearchNotificationItems();
    }

    /**
     * A GridLayoutManager with span 1 lays the ECU status rows out as a single column.
     * setOnModuleInitiated(this) routes the activation callbacks to this activity.
     */
    private void bindControls() {
        setContentView(R.layout.act_my_car_autosearch);
        setOnModuleInitiated(this);
        txtStatus = findViewById(R.id.txtStatus);
        prgStatus = findViewById(R.id.prgbar_status);
        txtCarNameValue = findViewById(R.id.txtCarNameValue);
        imgCarLogo = findViewById(R.id.img_car);
        imgManufacturerLogo = findViewById(R.id.imgLogoCarManufacturer);
        ecuConnectionStatus = findViewById(R.id.rv_ecu_connection_state);
        ecuConnectionStatus.setHasFixedSize(true);
        ecuConnectionStatus.setLayoutManager(new GridLayoutManager(this,1));
    }

    private void setDefaultValues() {
        ecuConnectionStatusAdapter = new EcuConnectionStatusAdapter();
        ecuConnectionStatus.setAdapter(ecuConnectionStatusAdapter);
        // Obtained through ViewModelProviders, so the view model is scoped to this activity and
        // survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(MyCarAutoSearchECUViewModel.class);
    }

    private void getCallerParameters() {
        // Falls back to -1, meaning every system, when the caller passes no extra.
        selectedSystemForSearch = getIntent().getIntExtra(SELECTED_SYSTEM_FOR_SEARCH, -1);
    }

    /**
     * Points the stored system indices at the requested system or at 0 and shows the activating
     * status for it. It then loads the favourite car profile, starts AutoSearchManager for that
     * car, and posts runnableActivation.
     */
    void initLayout() {
        txtCarNameValue.setSelected(true);
        // The selected ECU index starts at the first ECU of the system being searched.
        SystemPrefs.getInstance().setSelectedEcuIndex(0);

        if (selectedSystemForSearch != -1) {
            SystemPrefs.getInstance().setCarEcuSystemInListIndex(selectedSystemForSearch);
            SystemPrefs.getInstance().setSelectedEcuSystemIndex(selectedSystemForSearch);
        } else {
            SystemPrefs.getInstance().setCarEcuSystemInListIndex(0);
            SystemPrefs.getInstance().setSelectedEcuSystemIndex(0);
        }

        txtCarNameValue.setText(CarManager.getInstance().getSelectedCar().getName());
        showStatusUIContext();
        // The system array is indexed with the stored index, so a requested system index must be
        // below the car's system count. For example, index 3 needs at least 4 systems.
        viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.Activating, getString(R.string.ecu_connection_status_activating));
        changeStatusTextTo(getString(R.string.checking_system_activation_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName()));
        CarDto carProfile = SystemPrefs.getInstance().getFavoriteCar();

        if (carProfile != null) {
            String carId = carProfile.getId();
            myCarProfile = CarPresenter.INSTANCE.getById(carId);
        } else {
            // With no favourite car there is nothing to search. The activity returns
            // RESULT_CANCELED and stops before AutoSearchManager is initialised or anything is
            // posted.
            Intent intent = new Intent();
            autoSearchListDone.set(false);
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }

        if (nodeCurrent == null) {
            // The empty node exists so that the single-ECU path in runnableAutoSearch can fill in
            // its command type, param id and ECU id.
            nodeCurrent = new AutoSearchNodeModel();
        }

        // runnableActivation then polls isFinishedLoadingList every 500 ms and waits until the
        // routine list for this car model is ready.
        AutoSearchManager.getInstance().init(myCarProfile.getCarModelInfo(), SoldeTiaApplication.getInstance());
        Post(handler, runnableActivation);
    }


    @Override
    public void onDongleActivated() {
        viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.Searching, getString(R.string.ecu_connection_status_searching));
        changeStatusTextTo(getString(R.string.searching_system_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName()));
        Post(handler, runnableAutoSearch);
    }

    // Posts only while the handler is still alive (it is cleared in onDestroy)
    private void Post(Handler handler, Runnable runnable) {
        if (handler != null)
            handler.post(runnable);
    }

    // Posts only while the handler is still alive (it is cleared in onDestroy)
    private void PostDelayed(Handler handler, Runnable runnable, long delayMillis) {
        if (handler != null)
            handler.postDelayed(runnable, delayMillis);
    }

    @Override
    public void onDongleNotActivated(int errorCode) {
        viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.NotActivated, getString(R.string.ecu_connection_status_not_activated));
        changeStatusTextTo(getString(R.string.system_not_activated_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName()));
        setNameForUnknownSystem(null, true);
    }

    @Override
    public void onDongleManualActivation() {
        viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.NotActivated, getString(R.string.ecu_connection_status_not_activated));
        changeStatusTextTo(getString(R.string.system_not_activated_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName()));
        setNameForUnknownSystem(null, true);
    }

    @Override
    public void onDongleUpdateCancel() {
        finish();
    }


    @Override
    public void onIgnitionSwitchChecking() {

        if (AutoSearchManager.getInstance().isAutoSearchRoutineListAvailable()) {

            if (EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]).isEncrypted())
                DongleManager.getInstance().sendCommand_EncryptionMode(true, onBluetoothDataReceive);
            else
                DongleManager.getInstance().sendCommand_EncryptionMode(false, onBluetoothDataReceive);
        } else
            setNameForUnknownSystem(null, true);
    }


    private String getCarFullId() {
        return CarManager.getInstance().getSelectedCar().getFullID();
    }

    /**
     * Once the routine list has loaded, sets the car and manufacturer logos and starts the
     * activation check for the current system. Otherwise it re-posts itself every 500 ms.
     */
    Runnable runnableActivation = new Runnable() {
        @Override
        public void run() {
            if (AutoSearchManager.getInstance().isFinishedLoadingList()) {
                imgCarLogo.setImageBitmap(CarLogoManager.getInstance().getCarLogo(SoldeTiaApplication.getInstance(), CarManager.getInstance().getSelectedCar().getFullID()));
                imgManufacturerLogo.setImageBitmap(CarLogoManager.getInstance().getManufacturerLogo(SoldeTiaApplication.getInstance(), CarManager.getInstance().getSelectedManufacturer().getId()));
                checkActivation();
            } else {

                // The auto search list is not loaded yet; try again shortly
                PostDelayed(handler, this, 500);
            }
        }
    };

    /**
     * Once the list has loaded, checks that the car, the system and its ECU array exist, showing a
     * toast and finishing if any is null. A system with one ECU is searched directly, without a
     * routine. A system with several ECUs starts from its routine's start node. Without a routine
     * the system is recorded as unknown.
     */
    Runnable runnableAutoSearch = new Runnable() {
        @Override
        public void run() {
            if (AutoSearchManager.getInstance().isFinishedLoadingList()) {
                if (AutoSearchManager.getInstance().isAutoSearchRoutineListAvailable()) {

                    CarModel carModel = CarManager.getInstance().getSelectedCar();
                    if (carModel == null) {
                        showToastMessage(getResources().getString(R.string.str_error_on_selecting_car), Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }

                    EcuSystemModel systemModel = CarManager.getInstance().getSelectedEcuSystem();
                    if (systemModel == null) {
                        showToastMessage(getResources().getString(R.string.str_error_on_selecting_ecu), Toast.LENGTH_SHORT);
                        finish();
                        return;
                    }

                    // An empty ECU array is not caught here. It falls into the several-ECU branch
                    // and is resolved through the routine list.
                    EcuModel[] ecuList = systemModel.getEcus();
                    if (ecuList == null) {
                        showToastMessage(getResources().getString(R.string.str_error_on_selected_ecu_collection), Toast.LENGTH_SHORT);
                        finish();
                        return;
                    } else if (ecuList.length == 1) {

                        String ecuId = ecuList[0].getFullID();

                        SystemPrefs.getInstance().setSelectedEcuIndex(0);

                        // The "init" type with param id "ecu" marks a direct ECU node. After a
                        // successful init, DoAfterInitOrPruningCmd turns it into "stc", and the
                        // STOP response then ends the system through checkNextSystemByAutoSearch.
                        nodeCurrent.setCmdType("init");

                        nodeCurrent.setParamId("ecu");

                        nodeCurrent.setEcuId(new String[]{ecuId});
                        // The serial-number response leads to readDongleVersion in the listener,
                        // and the version response leads to checkVersionAndInit.
                        checkSerialNumberVersion(onBluetoothDataReceive);

                    } else {
                        int index = SystemPrefs.getInstance().getCarEcuSystemInListIndex();

                        // Routines are keyed by the system's full id, taken from the system at the
                        // stored index.
                        String systemId = carModel.getSystems()[index].getFullID();
                        if (AutoSearchManager.getInstance().getRoutineList().containsKey(systemId)) {

                            autoSearchRoutine = (Map<String, AutoSearchNodeModel>) AutoSearchManager.getInstance().getRoutineList().get(systemId);
                            nodeCurrent = AutoSearchManager.getInstance().getNodeStart(autoSearchRoutine);

                            // An init start node passes through the serial and version check
                            // first, as the single-ECU path does. Any other start node is
                            // dispatched at once.
                            if ("init".equals(nodeCurrent.getCmdType()))
                                checkSerialNumberVersion(onBluetoothDataReceive);
                            else
                                autoSearchCmdResponse();

                        } else {
                            setNameForUnknownSystem(null, true);
                        }
                    }
                } else
                    setNameForUnknownSystem(null, true);
            } else {

                // The auto search list is not loaded yet; try again shortly
                PostDelayed(handler, this, 500);
            }
        }
    };

    /**
     * Success callback of the query executor; a false status changes nothing. With ranges, the
     * value is parsed as a float and the first range with min <= value <= max gives the next node.
     * For example, ranges [0,10] and [10,20] both contain 10, and the first one wins. Without
     * ranges, an exact key match wins, then ANY DATA for any non-empty value.
     */
    private void ecuParamReadDone(boolean status) {
        if (status) {
            nodeNext = null;
            if (nodeCurrent.getRanges() != null) {
                // The read value must parse as a float here. Float.parseFloat throws
                // NumberFormatException otherwise.
                float param = Float.parseFloat(queryExecutor.getValue());

                for (int k = 0; k < nodeCurrent.getRanges().size(); k++) {
                    if (param >= ((AutoSearchNodeRangeModel) nodeCurrent.getRanges().get(k)).getMin() && param <= ((AutoSearchNodeRangeModel) nodeCurrent.getRanges().get(k)).getMax()) {
                        nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, ((AutoSearchNodeRangeModel) nodeCurrent.getRanges().get(k)).getNext());
                        break;
                    }

                }
            } else {

                if (nodeCurrent.getResults().containsKey(queryExecutor.getValue())) {
                    nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get(queryExecutor.getValue()));
                } else if (!TextUtils.isEmpty(queryExecutor.getValue())) {
                    nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("ANY DATA"));
                }

            }
            // No range or result matched, for example on an empty read without ranges, so the
            // system ends as unknown.
            if (nodeNext == null) {
                setNameForUnknownSystem(null, true);
                return;
            }
            nodeCurrent = nodeNext;
            autoSearchCmdResponse();
        }

    }

    /**
     * Continues after a successful init, and after pruning when the protocol needs it. A direct
     * ECU node becomes "stc" so the dongle is stopped. Any other node follows its "OK" result.
     * Returns true only for the ECU node.
     */
    private boolean DoAfterInitOrPruningCmd() {
        if ("ecu".equals(nodeCurrent.getParamId())) {
            nodeCurrent.setCmdType("stc");
            autoSearchCmdResponse();
            return true;
        } else {
            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("OK"));
            nodeCurrent = nodeNext;
            autoSearchCmdResponse();
            return false;
        }
    }

    /**
     * Set when init answers OK for the current system. It gates how a STOP failure is handled and
     * is cleared for each system in checkNextSystemByAutoSearch.
     */
    boolean isOkReceivedInitCmd = false;
    /**
     * Set when init answers OK on a single-ECU system. It lets checkNextSystemByAutoSearch take
     * the name from that system's only ECU.
     */
    boolean isOkReceivedInitCmdForEcuName = false;

    /**
     * Routes each dongle response by commandId, or by the dtc node's param id, and moves the
     * routine forward.
     */
    OnDataReceivedListener onBluetoothDataReceive = new OnDataReceivedListener() {

        // Allows one resend of a failed init. It lives in the listener, so its value carries over
        // from one system to the next.
        boolean isFirstInitCmdSent = true;
        // Allows one resend of a failed pruning command; a successful prune arms it again.
        boolean isFirstPruningCmdSent = true;

        @Override
        public void onDataReceived(long commandId, String response) {

            if (isStoppedSearch)
                return;

            // Every branch touches views, dialogs and node state, so the work runs on the UI
            // thread. This also keeps it in order with the handler-posted runnables.
            runOnUiThread(() -> {

                // Answers are trimmed and compared without case. OK finalises activation. NOKAC,
                // NOKID and NOK map to error constants. Anything else, including an empty answer,
                // passes the init command id itself, so it reaches the init retry branch in
                // onReceiveFailed.
                if (commandId == DongleManager.INIT_COMMAND_ID) {

                    Logger.getInstance().info("onDataReceived " + response);
                    if (!TextUtils.isEmpty(response) && "OK".equalsIgnoreCase(response.trim())) {

                        EcuProtocolModel ecuProtocol = EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]);
                        // Marks this car and ECU protocol pair as activated before the search
                        // continues.
                        EcuActivationManager.getInstance().finalizeActivation(getCarFullId(), ecuProtocol.getFullId());

                        isOkReceivedInitCmd = true;
                        // A single-ECU system needs no routine, so its name is known as soon as
                        // init succeeds and the status shows it as done.
                        if (CarManager.getInstance().getSelectedEcuSystem().getEcus().length == 1) {

                            isOkReceivedInitCmdForEcuName = true;
                            ecuName = CarManager.getInstance().getSelectedEcuSystem().getEcus()[0].getName();
                            showMainUIContext();
                            viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.Done, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName() + " : " + ecuName);
                            changeStatusTextTo(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName() + " : " + ecuName);
                        }

                        // When the protocol needs pruning, the PRUNE response later continues
                        // through DoAfterInitOrPruningCmd.
                        if (ecuProtocol.isPruningNeeded())
                            DongleManager.getInstance().sendCommand_ParameterPruning(ecuProtocol, onBluetoothDataReceive);

                        else
                            DoAfterInitOrPruningCmd();

                    } else if (!TextUtils.isEmpty(response) && "NOKAC".equalsIgnoreCase(response.trim()))
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_WRONG);

                    else if (!TextUtils.isEmpty(response) && "NOKID".equalsIgnoreCase(response.trim()))
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_NOT_MATCH);

                    else if (!TextUtils.isEmpty(response) && "NOK".equalsIgnoreCase(response.trim()))
                        onReceiveFailed(Constants.ECU_AUTOSEARCH_NOK_RECEIVED);

                    else
                        onReceiveFailed(commandId);


                } else if (commandId == DongleManager.PRUNE_COMMAND_ID) {
                    // A successful prune arms the one-time pruning retry again for later prunes.
                    isFirstPruningCmdSent = true;
                    DoAfterInitOrPruningCmd();
                } else if (commandId == DongleManager.OLD_READ_VERSION_COMMAND_ID || commandId == DongleManager.NEW_READ_VERSION_COMMAND_ID) {

                    // The dongle asks to wait before its version can be read
                    if (DongleManager.DONGLE_RESPONSE_VERSION_WAIT.equals(response))
                        PostDelayed(handler, () -> DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive), 1000);
                    else
                        checkVersionAndInit(response, onBluetoothDataReceive);

                } else if (commandId == DongleManager.SERIAL_NUMBER_COMMAND_ID) {
                    // After the serial number has been read, the dongle version is read; its
                    // response comes back in the version branch above.
                    DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive);

                } else if (commandId == DongleManager.CHANGE_ENCRYPTION_COMMAND_ID) {
                    // The encryption mode is confirmed, so data mode is set next. Its CHANGE_MODE
                    // response then runs the current node.
                    DongleManager.getInstance().sendCommand_DataMode(false, onBluetoothDataReceive);

                } else if (commandId == DongleManager.CHANGE_MODE_COMMAND_ID) {
                    autoSearchCmdResponse();

                } else if (commandId == DongleManager.STOP_COMMAND_ID) {
                    // The stop response on a direct ECU node ends the system. Otherwise the
                    // trimmed response chooses the OK, NOK, NO DATA or ANY DATA result. An empty
                    // response, or a result with no next node, records the system as unknown.
                    Logger.getInstance().info("onDataReceived STOP Cmd: " + response);

                    if ("ecu".equals(nodeCurrent.getParamId())) {
                        checkNextSystemByAutoSearch();
                    } else {
                        nodeNext = null;
                        if (!TextUtils.isEmpty(response) && "OK".equalsIgnoreCase(response.trim()))
                            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("OK"));
                        else if (!TextUtils.isEmpty(response) && "NOK".equalsIgnoreCase(response.trim()))
                            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NOK"));
                        else if (!TextUtils.isEmpty(response) && "NO DATA".equalsIgnoreCase(response.trim()))
                            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NO DATA"));
                        else if (!TextUtils.isEmpty(response)) {
                            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("ANY DATA"));
                        }
                        if (nodeNext == null) {
                            setNameForUnknownSystem(null, true);
                        } else {
                            nodeCurrent = nodeNext;
                            autoSearchCmdResponse();
                        }
                    }
                } else if (("dtc".equals(nodeCurrent.getCmdType())) &&
                        (commandId == Long.parseLong(nodeCurrent.getParamId()))) {

                    // Reached when the node is "dtc" and the commandId equals its param id parsed
                    // as a long. That is the same number autoSearchCmdResponse sends as the
                    // read-errors timeout. The response chooses the NOK, NO DATA or ANY DATA
                    // result; OK has no case of its own.
                    if (!TextUtils.isEmpty(response) && "NOK".equalsIgnoreCase(response.trim()))
                        nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NOK"));
                    else if (!TextUtils.isEmpty(response) && "NO DATA".equalsIgnoreCase(response.trim()))
                        nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NO DATA"));
                    else if (!TextUtils.isEmpty(response)) {
                        nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("ANY DATA"));
                    }
                    // When the chosen result names no node, nodeCurrent becomes null and
                    // autoSearchCmdResponse returns without sending anything.
                    nodeCurrent = nodeNext;
                    autoSearchCmdResponse();
                }
            });
        }

        @Override
        public void onReceiveFailed(long errorCode) {
            if (isStoppedSearch)
                return;

            runOnUiThread(() -> {
                if (errorCode == Constants.ECU_FILE_NOT_FOUND) {
                    // Passing false shows the message with the progress bar still visible. The
                    // search still moves on to the next system.
                    setNameForUnknownSystem(getString(R.string.connection_failed) + ":\n\n" + getString(R.string.file_for_selected_card_not_found), false);
                } else if (errorCode == Constants.ECU_ACTIVATION_CODE_WRONG || errorCode == Constants.ECU_ACTIVATION_CODE_NOT_MATCH) {

                    // Without an auto search routine, the selected ECU is de-activated. Otherwise
                    // the current node's first ECU id is used.
                    String systemFullId = !AutoSearchManager.getInstance().isAutoSearchRoutineAvailable() ? CarManager.getInstance().getSelectedEcu().getFullID() : nodeCurrent.getEcuId()[0];
                    EcuActivationManager.getInstance().deFinalizeActivation(getCarFullId(), systemFullId);
                    // This dialog cannot be cancelled. Reactivate requests new activation codes,
                    // and Close records the system as unknown and continues with the next one.
                    setDialogUiDesign(new AlertDialog.Builder(MyCarAutoSearchECUActivity.this, R.style.AlertDialogStyle)
                            .setTitle(applyFontToItem(getString(R.string.err_dongle_update)))
                            .setMessage(applyFontToItem(getString(R.string.ecu_activation_code_wrong_system_name, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName())))
                            .setCancelable(false)
                            .setPositiveButton(R.string.msg_reactivation, (dialog, which) -> {
                                // Reactivation fetches new activation codes and then closes the
                                // activity. An authentication error is logged and the system is
                                // recorded as unknown.
                                try {
                                    EcuActivationCodeRequest ecuActivationCodeRequest = new EcuActivationCodeRequest();
                                    ServicesPorting.getInstance().getEcuActivationCodes(ecuActivationCodeRequest, (result) -> {
                                        // A non-empty result is shown as a message first. The
                                        // activity finishes in either case.
                                        if (!TextUtils.isEmpty(result))
                                            showToastMessage(AssignDevicePresenter.INSTANCE.getMessageById(MyCarAutoSearchECUActivity.this, result), Toast.LENGTH_SHORT);
                                        finish();
                                    });

                                } catch (AuthenticationRequiredException e1) {
                                    Logger.getInstance().error(getString(R.string.log_err_exception_in_authentication_req), e1);
                                    setNameForUnknownSystem(null, true);

                                } catch (InternetRequireException e) {
                                    showToastMessage(getString(R.string.internet_required), Toast.LENGTH_SHORT);
                                    finish();

                                } catch (VpnConnectionException e) {
                                    showToastMessage(getString(R.string.vpn_connection), Toast.LENGTH_SHORT);
                                    finish();
                                }
                            })
                            .setNeutralButton(R.string.str_close, (dialog, id) -> setNameForUnknownSystem(null, true)).create());
                } else if (errorCode == DongleManager.OLD_READ_VERSION_COMMAND_ID || errorCode == DongleManager.NEW_READ_VERSION_COMMAND_ID) {
                    // A failed version read ends this system with a connection-failed message, and
                    // the search moves on.
                    setNameForUnknownSystem(getString(R.string.connection_failed), false);

                } else if (errorCode == DongleManager.PRUNE_COMMAND_ID) {
                    // The first pruning failure resends pruning once; a second records the
                    // system as unknown.
                    if (isFirstPruningCmdSent) {
                        // Resends pruning for the same ECU protocol; its answer returns to the
                        // PRUNE branch or here again.
                        isFirstPruningCmdSent = false;
                        EcuProtocolModel ecuProtocol = EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]);
                        DongleManager.getInstance().sendCommand_ParameterPruning(ecuProtocol, onBluetoothDataReceive);
                    } else {
                        isFirstPruningCmdSent = true;
                        setNameForUnknownSystem(null, true);
                    }

                } else if (errorCode == Constants.ECU_AUTOSEARCH_NOK_RECEIVED) {

                    // NOK on init follows the node's NOK result when a routine is available.
                    // Otherwise the system is recorded as unknown.
                    if (AutoSearchManager.getInstance().isAutoSearchRoutineAvailable()) {

                        nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NOK"));
                        nodeCurrent = nodeNext;
                        autoSearchCmdResponse();

                    } else
                        setNameForUnknownSystem(null, true);


                } else if (errorCode == DongleManager.INIT_COMMAND_ID) {

                    // Init did not succeed, so neither OK flag may stay set for this system.
                    isOkReceivedInitCmd = false;
                    isOkReceivedInitCmdForEcuName = false;

                    // The first init failure re-runs the current node, which resends init. The
                    // flag is cleared after the call. On a second failure, a direct ECU node is
                    // turned into "stc" to stop the dongle, and its stop response then ends the
                    // system.
                    if (isFirstInitCmdSent) {

                        autoSearchCmdResponse();
                        isFirstInitCmdSent = false;

                    } else {

                        if ("ecu".equals(nodeCurrent.getParamId())) {

                            nodeCurrent.setCmdType("stc");
                            autoSearchCmdResponse();

                        } else {

                            // Arms the retry again for the next init and follows the node's NO
                            // DATA result.
                            isFirstInitCmdSent = true;
                            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NO DATA"));
                            nodeCurrent = nodeNext;
                            autoSearchCmdResponse();
                        }
                    }

                } else if (errorCode == DongleManager.STOP_COMMAND_ID && isOkReceivedInitCmd && nodeCurrent.getParamId() != null) {

                    // A stop failure after a successful init ends the system for an init node or a
                    // direct ECU node. Any other node is dispatched again.
                    if ("init".equals(nodeCurrent.getCmdType()))
                        checkNextSystemByAutoSearch();

                    else if ("ecu".equals(nodeCurrent.getParamId()))
                        checkNextSystemByAutoSearch();

                    else
                        autoSearchCmdResponse();

                } else if ("ecu".equals(nodeCurrent.getParamId())) {
                    // Any other failure on a direct ECU node records the system as unknown.
                    setNameForUnknownSystem(null, true);

                } else {
                    isFirstInitCmdSent = true;
                    nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NO DATA"));
                    nodeCurrent = nodeNext;
                    autoSearchCmdResponse();
                }
            });
        }

    };

    /**
     * Failure callback of the query executor. NOK and NO DATA follow their results, and any other
     * message causes no transition here.
     */
    private void autoSearchFailedCmdTypeParamRead(String msg) {
        if (!TextUtils.isEmpty(msg) && "NOK".equalsIgnoreCase(msg.trim())) {
            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NOK"));
            nodeCurrent = nodeNext;
            autoSearchCmdResponse();

        } else if (!TextUtils.isEmpty(msg) && "NO DATA".equalsIgnoreCase(msg.trim())) {
            nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get("NO DATA"));
            nodeCurrent = nodeNext;
            autoSearchCmdResponse();

        }
    }

    /**
     * Sends the command for nodeCurrent's type: init, a one-parameter read, read errors, stop, a
     * yes/no question or manual. Replies come back through the listener or the executor callbacks,
     * which call this again with the next node.
     */
    void autoSearchCmdResponse() {

        if (nodeCurrent == null)
            return;

        switch (nodeCurrent.getCmdType()) {
            case "init":

                // For a direct ECU node, finds the ECU in the selected system whose full id equals
                // the node's only ECU id, stores its index and name, and sends init with its
                // protocol. A node holding several ECU ids records the system as unknown instead.
                if ("ecu".equals(nodeCurrent.getParamId())) {
                    for (int i = 0; i < CarManager.getInstance().getSelectedEcuSystem().getEcus().length; i++) {

                        EcuModel ecu = CarManager.getInstance().getSelectedEcuSystem().getEcus()[i];

                        /* Only a node holding a single ECU id is matched against the ECUs of the selected system */
                        if (nodeCurrent.getEcuId().length == 1) {

                            if (ecu.getFullID().equals(nodeCurrent.getEcuId()[0])) {

                                SystemPrefs.getInstance().setSelectedEcuIndex(i);
                                EcuModel[] ecuList = CarManager.getInstance().getSelectedEcuSystem().getEcus();
                                ecuName = ecu.getName();

                                // On a single-ECU system the name is shown only after init answers
                                // OK in the listener; here it is shown at once.
                                if (ecuList.length != 1) {
                                    showMainUIContext();
                                    viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.Done, CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName() + " : " + ecuName);
                                    changeStatusTextTo(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName() + " : " + ecuName);
                                }

                                // When sending fails, only a toast is shown and the node does not
                                // advance.
                                if (!(DongleManager.getInstance().sendCommand_Init(getCarFullId(), ecu.getProtocol(), onBluetoothDataReceive))) {
                                    showToastMessage(getResources().getString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);
                                }

                                break;
                            }
                        } else {
                            setNameForUnknownSystem(null, true);
                            break;
                        }
                    }

                } else {

                    // A routine init node names its ECU by id, and the protocol is looked up
                    // through EcuManager.
                    EcuProtocolModel ecuProtocol = EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]);
                    if (!(DongleManager.getInstance().sendCommand_Init(getCarFullId(), ecuProtocol, onBluetoothDataReceive))) {
                        showToastMessage(getResources().getString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);
                    }
                }

                break;

            case "ecu_info":
            case "param":

                EcuProtocolModel ecuProtocol = EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]);
                List<String> parameters = Collections.singletonList(nodeCurrent.getParamId());

                // ecu_info uses the info executor and param uses the parameter executor. Both
                // report to ecuParamReadDone and autoSearchFailedCmdTypeParamRead, and the
                // executor is kept so its value can be read and it can be cancelled.
                queryExecutor = "ecu_info".equals(nodeCurrent.getCmdType()) ?
                        DongleManager.getInstance().getReadInfoExecutor(parameters, ecuProtocol, this::ecuParamReadDone, this::autoSearchFailedCmdTypeParamRead) :
                        DongleManager.getInstance().getReadParamExecutor(parameters, ecuProtocol, this::ecuParamReadDone, this::autoSearchFailedCmdTypeParamRead);

                queryExecutor.read();

                break;

            case "dtc":
                ecuProtocol = EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]);
                // The param id is numeric for dtc nodes. "3000", for example, is sent as 3000 and
                // is also the id the listener matches the response against.
                long timeout = Long.parseLong(nodeCurrent.getParamId());
                DongleManager.getInstance().sendCommand_ReadErrors(timeout, ecuProtocol, onBluetoothDataReceive);
                break;

            case "stc":
                ecuProtocol = EcuManager.getInstance().getEcu(nodeCurrent.getEcuId()[0]);
                DongleManager.getInstance().sendCommand_Stop(getCarFullId(), ecuProtocol, onBluetoothDataReceive);
                break;

            case "question":
                // Shows the Farsi question when LocaleUtil.RightToLeft is set, otherwise the
                // English one. Yes and No follow the node's "Yes" and "No" results. The dialog
                // cannot be cancelled, so one of them must be chosen.
                setDialogUiDesign(new AlertDialog.Builder(MyCarAutoSearchECUActivity.this, R.style.AlertDialogStyle)
                        .setMessage(applyFontToItem(LocaleUtil.RightToLeft ? nodeCurrent.getQuestionFarsi() : nodeCurrent.getQuestionEnglish()))
                        .setCancelable(false)
                        .setPositiveButton(R.string.str_yes, (dialog, which) -> goNextNodeDueToUserSelection("Yes"))
                        .setNeutralButton(R.string.str_no, (dialog, id) -> goNextNodeDueToUserSelection("No")).create());
                break;

            case "manual":
                // A manual node cannot be resolved automatically, so the system is recorded as
                // unknown.
                setNameForUnknownSystem(null, true);
                break;
        }
    }

    /**
     * Follows the node's result for the button chosen. It then checks the routine's start node,
     * not the new one: a question start node sends the flow through the serial and version check,
     * and any other start node runs the new node directly.
     */
    void goNextNodeDueToUserSelection(String nextAction) {

        nodeNext = AutoSearchManager.getInstance().getDesiredNode(autoSearchRoutine, (String) nodeCurrent.getResults().get(nextAction));
        nodeCurrent = nodeNext;

        String cmdType = AutoSearchManager.getInstance().getNodeStart(autoSearchRoutine).getCmdType();
        if ("question".equals(cmdType))
            checkSerialNumberVersion(onBluetoothDataReceive);
        else
            autoSearchCmdResponse();
    }

    /**
     * Sets the name to unknown, posts a Done notification and always advances to the next system.
     * With isFinishForSystem the status reads "system name : Unknown" and the progress bar is
     * hidden. Otherwise msg is shown with the progress bar visible.
     */
    void setNameForUnknownSystem(String msg, boolean isFinishForSystem) {
        ecuName = getString(R.string.str_unknown);
        String statusTextMessage = msg;

        if (isFinishForSystem) {
            statusTextMessage = CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getName() + " : " + ecuName;
            showMainUIContext();

        } else
            showStatusUIContext();

        viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.Done, statusTextMessage);
        changeStatusTextTo(statusTextMessage);
        checkNextSystemByAutoSearch();
    }

    @Override
    protected void showMainUIContext() {
        runOnUiThread(() -> {
            if (prgStatus != null)
                prgStatus.setVisibility(View.GONE);
        });
    }

    @Override
    protected void showStatusUIContext() {
        runOnUiThread(() -> {
            if (prgStatus != null)
                prgStatus.setVisibility(View.VISIBLE);
        });
    }

    private TextView txtStatus;
    private ProgressBar prgStatus;
    private TextViewEx txtCarNameValue;
    private ImageView imgCarLogo;
    private ImageView imgManufacturerLogo;
    /**
     * One entry per finished system, in search order. generateIntent persists the list when the
     * activity returns.
     */
    List<CarProfileSystemECU> myCarSystemListItems = new ArrayList<>();
    /**
     * Favourite car profile loaded in initLayout. checkNextSystemByAutoSearch and generateIntent
     * read it.
     */
    private CarDto myCarProfile;


    @Override
    protected void changeStatusTextTo(String statusTextMessage) {
        runOnUiThread(() -> txtStatus.setText(statusTextMessage));
    }

    /**
     * Records the result for the current system index, then advances the stored index. It starts
     * activation of the next system when more remain and the whole car is being searched.
     * Otherwise it restores the index and returns the list. An index at or past the system count
     * does nothing.
     */
    private void checkNextSystemByAutoSearch() {
        int allSystemCount = CarManager.getInstance().getSelectedCar().getSystems().length;
        int selectedSystemIndex = SystemPrefs.getInstance().getCarEcuSystemInListIndex();
        int selectedCarId = myCarProfile.getCar();
        int selectedManufacturerId = myCarProfile.getManufacturer();

        if (selectedSystemIndex < allSystemCount) {
            if (CarManager.getInstance().getSelectedCar().getSystems()[selectedSystemIndex].getEcus().length == 1) {
                // A single-ECU system whose init answered OK takes its ECU name directly from that
                // ECU.
                if (isOkReceivedInitCmdForEcuName) {
                    ecuName = CarManager.getInstance().getSelectedCar().getSystems()[selectedSystemIndex].getEcus()[0].getName();
                }
            }

            // Both init flags are per system, so they are cleared before the next system starts.
            isOkReceivedInitCmdForEcuName = false;
            isOkReceivedInitCmd = false;
            CarProfileSystemECU carProfileSystemECU = new CarProfileSystemECU();
            // The system name and id come from the profile's car model info, while the count above
            // comes from CarManager's selected car. Both are read with the same index.
            carProfileSystemECU.setSystemInfo(selectedSystemIndex, myCarProfile.getCarModelInfo().getSystems()[selectedSystemIndex].getName());
            carProfileSystemECU.setSystemFullId(myCarProfile.getCarModelInfo().getSystems()[selectedSystemIndex].getFullID());

            carProfileSystemECU.setCarSelectedID(selectedCarId);
            carProfileSystemECU.setMnfrSelectedID(selectedManufacturerId);
            // An unknown system is stored with ECU index -1 and without an ECU full id.
            if (getString(R.string.str_unknown).equals(ecuName)) {
                carProfileSystemECU.setEcuInfo(-1, ecuName);
            } else {
                int selectedEcuIndex = SystemPrefs.getInstance().getSelectedEcuIndex();

                // A stored index of -1 is treated as the first ECU.
                if ((selectedEcuIndex == -1))
                    selectedEcuIndex = 0;

                carProfileSystemECU.setEcuInfo(selectedEcuIndex, ecuName);
                carProfileSystemECU.setEcuFullId(myCarProfile.getCarModelInfo().getSystems()[selectedSystemIndex].getEcus()[(int) carProfileSystemECU.getEcuInfo().key].getFullID());
            }
            myCarSystemListItems.add(carProfileSystemECU);

            // With 5 systems, finishing index 4 gives 5, which is not below 5, so the activity
            // returns. Searching only system 2 gives 3, but selectedSystemForSearch is not -1, so
            // it also returns.
            final int currentIndex = selectedSystemIndex + 1;
            SystemPrefs.getInstance().setCarEcuSystemInListIndex(currentIndex);
            SystemPrefs.getInstance().setSelectedEcuSystemIndex(currentIndex);

            if ((currentIndex < allSystemCount) && (selectedSystemForSearch == -1)) {
                showStatusUIContext();
                SystemPrefs.getInstance().setSelectedEcuIndex(0);
                viewModel.updateNotification(CarManager.getInstance().getSelectedCar().getSystems()[SystemPrefs.getInstance().getCarEcuSystemInListIndex()].getFullID(), AutoSearchProgressValue.Activating, getString(R.string.ecu_connection_status_activating));
                changeStatusTextTo(getString(R.string.checking_system_activation_please_wait, CarManager.getInstance().getSelectedCar().getSystems()[currentIndex].getName()));
                checkActivation();

            } else {

                // The full search resets the stored index to the first system; a single-system
                // search restores the requested one.
                if (selectedSystemForSearch == -1) {
                    SystemPrefs.getInstance().setCarEcuSystemInListIndex(0);
                    SystemPrefs.getInstance().setSelectedEcuSystemIndex(0);
                } else {
                    SystemPrefs.getInstance().setCarEcuSystemInListIndex(selectedSystemForSearch);
                    SystemPrefs.getInstance().setSelectedEcuSystemIndex(selectedSystemForSearch);
                }
                Intent intent = generateIntent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    private void observeOnApi() {
        // Bound to this activity's lifecycle. notifyDataSetChanged after submitList forces every
        // row to rebind, even for items the list diff treats as unchanged.
        viewModel.getNotificationItems().observe(this, autoSearchNotificationItems -> {
            ecuConnectionStatusAdapter.submitList(autoSearchNotificationItems);
            ecuConnectionStatusAdapter.notifyDataSetChanged();
        });
    }

}
