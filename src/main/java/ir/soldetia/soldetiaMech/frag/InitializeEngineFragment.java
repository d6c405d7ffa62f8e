/*
 * Runs the start-up of a diagnostic session: it checks the Bluetooth link and the selected car,
 * picks the car's ECU system, and shows a warning dialog that leads to setup screens when
 * something is missing. After the activity reports the dongle activated, a polled check starts a
 * chain of dongle commands, all answered through one listener, and each answer sends the next
 * command until startSelectedActivity swaps the status text for the main layout. Failures are
 * written to the status text and enable swipe-to-refresh, which reruns the first check. The
 * polling runnables share the fragment's handler and are removed in onDestroyView. The event bus
 * subscription lives from onCreate to onDestroy.
 */
package ir.soldetia.soldetiaMech.frag;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.CarProfileListActivity;
import ir.soldetia.soldetiaMech.act.LandingActivity;
import ir.soldetia.soldetiaMech.act.base.BaseInitiatorActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.base.models.Constants;
import ir.soldetia.soldetiaMech.communication.dto.CarDto;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU;
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest;
import ir.soldetia.soldetiaMech.contract.InternetRequireException;
import ir.soldetia.soldetiaMech.contract.VpnConnectionException;
import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.module.model.EcuProtocolModel;
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel;
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter;
import ir.soldetia.soldetiaMech.presenter.CarPresenter;
import ir.soldetia.soldetiaMech.presenter.EcuPresenter;
import ir.soldetia.soldetiaMech.util.builder.configuration.ConfigurationActivityBuilder;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.widget.BluetoothResponseMessage;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Registered by initLayout as the activity's module-initiated listener, so the dongle activation
 * outcomes and the ignition check arrive in the callbacks near the end of this class.
 */
public class InitializeEngineFragment extends BaseFragment implements BaseInitiatorActivity.OnModuleInitiatedListener {

    /**
     * REQUEST_ID_SELECT_CAR is the request code for every screen the warning dialog opens (car
     * list, vehicle configuration and system search), so the activity's result handler sees the
     * same code whichever button was pressed.
     */
    public static final int REQUEST_ID_SELECT_CAR = 1001;
    public static final int REQUEST_ID_DIAGNOSTICS = 1008;
    public static final int REQUEST_ID_DTC_CHECK_UP = 1009;
    /**
     * Timeout in milliseconds handed to the activity's loading bar whenever the status text shows
     * one of the two waiting messages.
     */
    private static final int LOADING_TIME_OUT_TIME = 10_000;

    /**
     * These three views are bound in initLayout and stay null until it runs, which is why
     * setLoadingBarVisibility checks txtStatus for null.
     */
    TextView txtStatus;
    View lytMain;
    SwipeRefreshLayout swipeContainer;
    /**
     * The one warning dialog currently open. While it is non-null, showVehicleErrorDialog does
     * nothing, so repeated checks do not stack dialogs. Only onDialogCloseClicked sets it back to
     * null.
     */
    private DialogFragment dialogMessage;

    /**
     * Reposts itself every 500 ms until the car data has finished loading and a car is selected.
     * It then asks the activity to check the dongle serial number, with onBluetoothDataReceive as
     * the listener, which starts the command chain.
     */
    Runnable checkSerialNumber = new Runnable() {
        @Override
        public void run() {
            if (CarManager.getInstance().isFinishedLoading() && CarManager.getInstance().getSelectedCar() != null)
                baseActivity.checkSerialNumberVersion(onBluetoothDataReceive);
            else
                handler.postDelayed(checkSerialNumber, 500);
        }
    };

    /**
     * Must be called with the inflated root before any method that touches the views.
     * Swipe-to-refresh starts disabled and is enabled only by showSwipeProgressBar while Bluetooth
     * is connected.
     */
    public void initLayout(View fragmentMainLayout) {
        baseActivity.setOnModuleInitiated(this);
        txtStatus = fragmentMainLayout.findViewById(R.id.txtStatus);
        lytMain = fragmentMainLayout.findViewById(R.id.rlLytTop);
        setListeners();
        swipeContainer = (SwipeRefreshLayout) fragmentMainLayout.findViewById(R.id.swipeRefresh);
        swipeContainer.setEnabled(false);
        // A pull reruns the first check and shows please_wait, which turns the loading bar on
        // through changeStatusTextTo. It then stops the spinner and disables swipe again, so each
        // shown failure allows one pull.
        swipeContainer.setOnRefreshListener(() -> {
            runnable();
            changeStatusTextTo(getSafeString(R.string.please_wait));
            swipeContainer.setRefreshing(false);
            swipeContainer.setEnabled(false);
        });
        runnable();
    }

    /**
     * Watching both containers keeps the loading bar in step with visibility changes, not only
     * with text changes.
     */
    private void setListeners() {
        setOnVisibilityListener(lytMain);
        setOnVisibilityListener(txtStatus);
    }

    public SwipeRefreshLayout getSwipeContainer() {
        return swipeContainer;
    }



    /**
     * Every status change re-decides the loading bar, because the bar is shown only for the two
     * waiting texts.
     */
    public void changeStatusTextTo(String text) {
        txtStatus.setText(text);
        setLoadingBarVisibility();
    }


    public void startSelectedActivity(int ecuUiTargetIndex) {
        // The engine is connected: the status text gives way to the main layout, which the
        // subclass then fills for its own section.
        txtStatus.setVisibility(View.GONE);
        lytMain.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of startSelectedActivity. Every failure path goes through showSwipeProgressBar,
     * which calls this so the message is visible even after a session had started.
     */
    public void showStatusUIContext() {
        txtStatus.setVisibility(View.VISIBLE);
        lytMain.setVisibility(View.GONE);
    }

    /**
     * Entry check with three outcomes. With no Bluetooth link it prompts the user to connect. With
     * a link but no selected car, it opens a dialog chosen by whether the favorite device has any
     * car profile. With a selected car, it hands over to runnableRefreshVehicleName on the
     * handler.
     */
    public void runnable() {
        if (!CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            swipeContainer.setEnabled(false);
            changeStatusTextTo(getSafeString(R.string.str_connect_to_bluetooth_top_left));
        } else {
            if (CarManager.getInstance().getSelectedCar() == null) {
                // With no favorite device id, no dialog opens and the status text stays as it was.
                String mFavoriteDevice = SystemPrefs.getInstance().getFavoriteDeviceId();
                if(mFavoriteDevice!=null) {
                    if (!CarPresenter.INSTANCE.any(mFavoriteDevice)) { //no car profile exists for the favorite device
                        showVehicleErrorDialog(getSafeString(R.string.str_configure_vehicle), false, false);
                    } else
                        showVehicleErrorDialog(getSafeString(R.string.str_please_set_default_car_systems), true, false);
                }
            } else {
                swipeContainer.setEnabled(false);
                handler.post(runnableRefreshVehicleName);
            }
        }
    }

    /**
     * Polls every 500 ms until the car data has loaded and either a favorite device id is set or
     * the Bluetooth connection is in demo mode. It then writes the favorite car's manufacturer and
     * car indexes to the prefs, picks one ECU system of that car, and either starts the activity's
     * activation check or opens the warning dialog that matches what is missing.
     */
    public Runnable runnableRefreshVehicleName = new Runnable() {
        @Override
        public void run() {
            if (CarManager.getInstance().isFinishedLoading() && ((!(TextUtils.isEmpty(SystemPrefs.getInstance().getFavoriteDeviceId()))) || (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()))) {
                CarDto carProfile = SystemPrefs.getInstance().getFavoriteCar();
                if (carProfile != null)
                {
                    SystemPrefs.getInstance().setSelectedManufacturerIndex(carProfile.getManufacturer());
                    SystemPrefs.getInstance().setSelectedCarIndex(carProfile.getCar());
                    List<CarProfileSystemECU> carProfileSystemECUS = EcuPresenter.INSTANCE.getEcusByCarId(carProfile.getId());
                    // Index 0 is kept when the car has no model info or when no system matches, so
                    // the first system is used by default.
                    int ecuSystemModelIndex = 0;
                    if (carProfile.getCarModelInfo() != null && carProfileSystemECUS != null && carProfileSystemECUS.size() > 0) {
                        for (int i = 0; i < carProfileSystemECUS.size(); i++) {
                            // The fifth and sixth characters of each system's full id are
                            // compared. For a full id such as "ABCD01EF", substring(4, 6) gives
                            // "01", so that index is chosen and saved. Only the first match
                            // counts, because of the break.
                            if (carProfileSystemECUS.get(i).getSystemFullId().substring(4, 6).equals("01")) {
                                ecuSystemModelIndex = i;
                                SystemPrefs.getInstance().setSelectedEcuSystemIndex(i);
                                break;
                            }
                        }
                    }
                    if (carProfileSystemECUS.size() > 0) {
                        // The chosen system's ECU key is stored as the selected ECU index before
                        // the activation check runs. A key of -1 opens the "set your specific
                        // system" dialog, whose buttons lead to system search.
                        if ((Integer) carProfileSystemECUS.get(ecuSystemModelIndex).getEcuInfo().key != -1) {
                            SystemPrefs.getInstance().setSelectedEcuIndex((Integer) carProfileSystemECUS.get(ecuSystemModelIndex).getEcuInfo().key);
                            baseActivity.checkActivation();
                        } else {
                            // The system name comes from the selected car's systems at the same
                            // index. A null or empty name falls back to the generic ecu string in
                            // the message.
                            String ecuSystemName = CarManager.getInstance().getSelectedCar().getSystems()[ecuSystemModelIndex].getName();
                            if (ecuSystemName != null && !ecuSystemName.isEmpty())
                                showVehicleErrorDialog(getSafeString(R.string.str_set_your_specific_car_system, ecuSystemName), true, true);
                            else
                                showVehicleErrorDialog(getSafeString(R.string.str_set_your_specific_car_system, getSafeString(R.string.ecu)), true, true);
                        }
                    } else

                        showVehicleErrorDialog(getSafeString(R.string.str_set_your_car_systems), true, true);
                } else {
                    // There is no favorite car. This makes the same profile check as runnable(),
                    // and both dialog cases here lead to the same buttons as there; only the
                    // message differs.
                    String mFavoriteDevice = SystemPrefs.getInstance().getFavoriteDeviceId();
                    if(mFavoriteDevice!=null) {
                        if (!CarPresenter.INSTANCE.any(mFavoriteDevice)) { //no car profile exists for the favorite device
                            showVehicleErrorDialog(getSafeString(R.string.str_configure_vehicle), false, false);
                        } else
                            showVehicleErrorDialog(getSafeString(R.string.str_set_your_favorite_car), true, false);
                    }
                }
            } else {
                handler.postDelayed(runnableRefreshVehicleName, 500);
            }
        }
    };

    /**
     * Stops both polling runnables. Without this they would keep reposting and reach views that no
     * longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(checkSerialNumber);
        handler.removeCallbacks(runnableRefreshVehicleName);
    }


    /**
     * The two flags choose the buttons. When the vehicle is not selected, the positive button
     * opens vehicle configuration. When the vehicle is selected but the system is not, it opens
     * the car list. When both are selected, it opens system search. The negative "ignore" button
     * writes a status hint: the systems hint when both flags are true, otherwise the default-car
     * hint. The call does nothing while another warning dialog is open.
     */
    void showVehicleErrorDialog(String contentText, Boolean vehicleSelected, Boolean ecuSystemSelected) {
        // The loading bar is hidden first so it does not sit over the prompt.
        hideLoadingbar();
        if (dialogMessage == null) {
            SoldeTiaDialogBuilder builder = new SoldeTiaDialogBuilder();
            builder.setIcon(R.drawable.ic_warning)
                    .setContentText(contentText)
                    .setNegativeButtonResource(R.string._ignore);
            if (vehicleSelected && ecuSystemSelected) {
                builder.setNegativeButtonAction(dialog -> onDialogNegativeForEcuSelectionClicked(dialog));
            } else {
                builder.setNegativeButtonAction(dialog -> onDialogNegativeForVehicleSelectionClicked(dialog));
            }

            if (!vehicleSelected)
                builder.setPositiveButtonResource(R.string.str_vehicle_configuration).setPositiveButtonAction(dialog -> onDialogPositiveVehicleConfigNeededClicked(dialog));
            else
                if (!ecuSystemSelected)
                    builder.setPositiveButtonResource(R.string.choose_car).setPositiveButtonAction(dialog -> {return onDialogPositiveFavoriteVehicleNeededCLicked(dialog);});
                else
                    builder.setPositiveButtonResource(R.string._choose_system).setPositiveButtonAction(dialog -> onDialogPositiveEcuConfigNeededClicked(dialog));


            // The dialog is kept in dialogMessage before it is shown, and it is shown only when a
            // fragment manager is available.
            dialogMessage = builder.build();
            if (getFragmentManager() != null)
                dialogMessage.show(getFragmentManager(), "Message Dialog");
        }
    }

    /**
     * Each dialog action returns Unit.INSTANCE because the builder takes Kotlin function types.
     * Each action ends in onDialogCloseClicked, which clears dialogMessage so a later check can
     * open a dialog again.
     */
    private Unit onDialogPositiveFavoriteVehicleNeededCLicked(Dialog dialog) {
        Intent intent = new Intent(baseActivity, CarProfileListActivity.class);
        baseActivity.startActivityForResult(intent, REQUEST_ID_SELECT_CAR);
        onDialogCloseClicked(dialog);
        return Unit.INSTANCE;
    }

    /**
     * With no favorite device saved, nothing is launched, but the dialog still closes.
     */
    private Unit onDialogPositiveVehicleConfigNeededClicked(Dialog dialog) {
        DeviceDto device = SystemPrefs.getInstance().getFavoriteDevice();
        if (device != null) {
            // Configuration for the favorite device, with null as the second argument, followed by
            // the vehicle data auto-search step.
            Intent intent = new ConfigurationActivityBuilder()
                    .setCallerContext(baseActivity)
                    .addVehicleConfiguration(device, null)
                    .addVehicleDataAutoSearchConfiguration()
                    .build();
            baseActivity.startActivityForResult(intent, REQUEST_ID_SELECT_CAR);
        }
        onDialogCloseClicked(dialog);
        return Unit.INSTANCE;
    }

    /**
     * The car is already chosen here, so only the auto-search step is built, with no vehicle
     * configuration step.
     */
    private Unit onDialogPositiveEcuConfigNeededClicked(Dialog dialog) {
        Intent intent = new ConfigurationActivityBuilder()
                .setCallerContext(baseActivity)
                .addVehicleDataAutoSearchConfiguration()
                .build();
        baseActivity.startActivityForResult(intent, REQUEST_ID_SELECT_CAR);
        onDialogCloseClicked(dialog);
        return Unit.INSTANCE;
    }

    /**
     * Ignoring the dialog leaves a hint in the status text. No swipe-to-refresh is enabled, so the
     * user acts through the setup screens.
     */
    private Unit onDialogNegativeForVehicleSelectionClicked(Dialog dialog) {
        changeStatusTextTo(getSafeString(R.string.str_please_set_default_car_systems));
        onDialogCloseClicked(dialog);
        return Unit.INSTANCE;
    }

    private Unit onDialogNegativeForEcuSelectionClicked(Dialog dialog) {
        changeStatusTextTo(getSafeString(R.string.str_set_your_car_systems));
        onDialogCloseClicked(dialog);
        return Unit.INSTANCE;
    }

    /**
     * Clearing dialogMessage is what lets showVehicleErrorDialog open a dialog again.
     */
    private void onDialogCloseClicked(Dialog dialog) {
        if (dialog != null)
            dialog.dismiss();
        dialogMessage = null;
    }


    /**
     * One listener instance is passed to every dongle command, so it dispatches on the command id.
     * Each success branch sends the next command with itself as the listener. Both callbacks move
     * to the UI thread before touching views. The flags are fields of this instance, so they
     * persist between commands for the fragment's lifetime.
     */
    OnDataReceivedListener onBluetoothDataReceive = new OnDataReceivedListener() {

        // isFirstInitCmdSent and isFirstPruningCmdSent mean "the next failure of this command
        // still gets one resend". Both start true.
        boolean isFirstInitCmdSent = true;
        boolean isFirstStopCmdOK = true;
        boolean isFirstPruningCmdSent = true;

        @Override
        public void onDataReceived(long command, final String data) {

            baseActivity.runOnUiThread(() -> {
                // The reply is trimmed and compared without regard to case. "OK" resets the init
                // retry flag and requires a selected ECU with a protocol; when either is missing,
                // the failure is reported with 0. Activation is then finalized for the car and
                // protocol before pruning or completion.
                if (command == DongleManager.INIT_COMMAND_ID) {
                    Logger.getInstance().info("onDataReceived " + data);
                    if (!TextUtils.isEmpty(data) && "OK".equalsIgnoreCase(data.trim())) {
                        isFirstInitCmdSent = true;

                        final EcuModel currentEcu = CarManager.getInstance().getSelectedEcu();
                        if (currentEcu == null) {
                            onReceiveFailed(0);
                            return;
                        }
                        EcuProtocolModel currentProtocol = currentEcu.getProtocol();
                        if (currentProtocol == null) {
                            onReceiveFailed(0);
                            return;
                        }
                        final EcuActivationManager activationManager = EcuActivationManager.getInstance();
                        activationManager.finalizeActivation(
                                getCarFullId(),
                                currentProtocol.getFullId());

                        // The pruning command is sent only when the protocol asks for it. Its
                        // reply reaches the PRUNE branch below, which completes the connection.
                        if (currentProtocol.isPruningNeeded()) {
                            DongleManager dm = DongleManager.getInstance();
                            dm.sendCommand_ParameterPruning(currentEcu.getProtocol(), onBluetoothDataReceive);
                        } else diagConnectedCompletely();

                    } else if (!TextUtils.isEmpty(data) && "NOKAC".equalsIgnoreCase(data.trim())) {
                        // "NOKAC" and "NOKID" map to the two activation-code constants, which open
                        // the reactivation dialog. Any other reply is reported under the init
                        // command id, so the init retry applies.
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_WRONG);
                    } else if (!TextUtils.isEmpty(data) && "NOKID".equalsIgnoreCase(data.trim())) {
                        onReceiveFailed(Constants.ECU_ACTIVATION_CODE_NOT_MATCH);
                    } else {
                        onReceiveFailed(command);
                    }
                } else if (command == DongleManager.PRUNE_COMMAND_ID) {
                    // Any reply to pruning counts as success. The flag is reset so a later pruning
                    // gets its resend again.
                    isFirstPruningCmdSent = true;
                    diagConnectedCompletely();
                } else if (command == DongleManager.OLD_READ_VERSION_COMMAND_ID || command == DongleManager.NEW_READ_VERSION_COMMAND_ID) {

                    // While the dongle answers with the wait response, the version is read again
                    // after 1 s with the same listener, repeating until another answer arrives.
                    // That answer is passed on to the activity as the firmware version.
                    if (DongleManager.DONGLE_RESPONSE_VERSION_WAIT.equals(data)) {

                        handler.postDelayed(() -> {
                            DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive);
                        }, 1000);

                    } else {
                        String firmwareVersion = data;
                        baseActivity.checkVersionAndInit(firmwareVersion, onBluetoothDataReceive);
                    }

                } else if (command == DongleManager.SERIAL_NUMBER_COMMAND_ID) {

                    // The serial number reply is not inspected here. It only moves the chain on to
                    // reading the dongle version.
                    DongleUpdateManager.getInstance().readDongleVersion(onBluetoothDataReceive);

                } else if (command == DongleManager.CHANGE_ENCRYPTION_COMMAND_ID) {

                    // After the encryption mode is set, data mode is sent with false, and its
                    // reply arrives in the CHANGE_MODE branch.
                    DongleManager.getInstance().sendCommand_DataMode(false, onBluetoothDataReceive);

                } else if (command == DongleManager.CHANGE_MODE_COMMAND_ID) {

                    // The selected ECU is read at once, while init is sent after a 1 s delay. If
                    // init cannot be sent, only a toast is shown and the chain stops.
                    final EcuModel currentEcu = CarManager.getInstance().getSelectedEcu();
                    handler.postDelayed(() -> {
                        Boolean isSendInit = DongleManager.getInstance().sendCommand_Init(getCarFullId(), currentEcu.getProtocol(), onBluetoothDataReceive);
                        if (!isSendInit) {
                            showToastMessage(getSafeString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);
                        }
                    }, 1000);
                }
            });
        }

        private void ecuNotFound() {
            showToastMessage(getSafeString(R.string.str_error_on_ecu_connecting), Toast.LENGTH_SHORT);
        }

        // Failures fall into three groups: the ECU file is not found; the activation code is wrong
        // or does not match, which opens a reactivation dialog; and all other commands, which get
        // the retries below. Each group ends in a status message or a dialog.
        @Override
        public void onReceiveFailed(long command) {

            baseActivity.runOnUiThread(() -> {
                if (command == Constants.ECU_FILE_NOT_FOUND) {
                    showSwipeProgressBar(getSafeString(R.string.connection_failed) + ":\n\n" + getSafeString(R.string.file_for_selected_card_not_found));
                } else if (command == Constants.ECU_ACTIVATION_CODE_WRONG || command == Constants.ECU_ACTIVATION_CODE_NOT_MATCH) {

                    // The activation recorded for this car and ECU full id is undone before the
                    // dialog opens.
                    final EcuModel currentEcu = CarManager.getInstance().getSelectedEcu();
                    final String ecuFullId = currentEcu.getFullID();

                    EcuActivationManager.getInstance().deFinalizeActivation(getCarFullId(), ecuFullId);
                    hideLoadingbar();
                    // The dialog cannot be cancelled, so the user must press reactivation or
                    // close.
                    baseActivity.setDialogUiDesign(new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                            .setTitle(baseActivity.applyFontToItem(getSafeString(R.string.err_dongle_update)))
                            .setMessage(baseActivity.applyFontToItem(getSafeString(R.string.ecu_activation_code_wrong)))
                            .setCancelable(false)
                            .setPositiveButton(R.string.msg_reactivation,
                                    (dialog, which) -> {
                                        try {
                                            // Activation codes are requested with an empty
                                            // request. A non-empty reply id is turned into text by
                                            // AssignDevicePresenter and shown as a toast. The
                                            // network error count is checked after the reply and
                                            // after internet or VPN exceptions; an authentication
                                            // exception is only logged.
                                            ServicesPorting.getInstance().getEcuActivationCodes(new EcuActivationCodeRequest(), message -> {
                                                if (!TextUtils.isEmpty(message))
                                                    showToastMessage(AssignDevicePresenter.INSTANCE.getMessageById(getActivity(), message), Toast.LENGTH_SHORT);
                                                baseActivity.checkNetworkConnectionErrorCount();
                                            });

                                        } catch (AuthenticationRequiredException e) {
                                            Logger.getInstance().error(getSafeString(R.string.log_err_exception_in_authentication_req), e);
                                        } catch (InternetRequireException internetException) {
                                            showToastMessage(getString(R.string.internet_required), Toast.LENGTH_SHORT);
                                            baseActivity.checkNetworkConnectionErrorCount();
                                        } catch (VpnConnectionException vpnConnectionException) {
                                            showToastMessage(getString(R.string.vpn_connection), Toast.LENGTH_SHORT);
                                            baseActivity.checkNetworkConnectionErrorCount();
                                        }

                                    })
                            .setNeutralButton(R.string.str_close,
                                    (dialog, which) -> {
                                        // Closing leaves the wrong-code message in the status text
                                        // with swipe-to-refresh enabled.
                                        showSwipeProgressBar(getSafeString(R.string.ecu_activation_code_wrong));
                                    })
                            .create());
                } else {
                    // A failed version read gets no resend; it goes straight to the swipe message.
                    if (command == DongleManager.OLD_READ_VERSION_COMMAND_ID || command == DongleManager.NEW_READ_VERSION_COMMAND_ID)
                        showSwipeProgressBar(getSafeString(R.string.connection_failed));
                    else if (command == DongleManager.PRUNE_COMMAND_ID) {
                        // Pruning works like init: the first failure resends and sets the flag to
                        // false, and a second failure resets it and shows the swipe message.
                        if (isFirstPruningCmdSent) {
                            isFirstPruningCmdSent = false;
                            final EcuModel currentEcu = CarManager.getInstance().getSelectedEcu();
                            DongleManager manager = DongleManager.getInstance();
                            manager.sendCommand_ParameterPruning(currentEcu.getProtocol(), onBluetoothDataReceive);
                        } else {
                            isFirstPruningCmdSent = true;
                            showSwipeProgressBar(getSafeString(R.string.connection_failed) + ":\n\n" + getSafeString(R.string.connection_failed_what_to_do_next));
                        }

                    } else if (command == DongleManager.INIT_COMMAND_ID) {
                        // A failed command 300 gets exactly one retry. The first failure resends
                        // init and flips the flag to false. The next failure, or an "OK", resets
                        // the flag to true, so the following attempt again gets one retry.
                        // If the resend itself cannot be sent, the flag stays true and only a
                        // toast is shown.
                        if (isFirstInitCmdSent) {
                            final EcuModel currentEcu = CarManager.getInstance().getSelectedEcu();
                            Boolean isSendInit = DongleManager.getInstance().sendCommand_Init(getCarFullId(), currentEcu.getProtocol(), onBluetoothDataReceive);
                            if (!isSendInit) {
                                showToastMessage(getSafeString(R.string.soldeTia_not_detected), Toast.LENGTH_SHORT);

                            } else {
                                isFirstInitCmdSent = !isFirstInitCmdSent;
                            }
                        } else {
                            isFirstInitCmdSent = true;
                            showSwipeProgressBar(getSafeString(R.string.connection_failed) + ":\n\n" + getSafeString(R.string.connection_failed_what_to_do_next));
                        }
                    } else {
                        // Any other failing command also resets the init flag, so the next init
                        // attempt gets its resend.
                        isFirstInitCmdSent = true;
                        showSwipeProgressBar(getSafeString(R.string.connection_failed) + ":\n\n" + getSafeString(R.string.connection_failed_what_to_do_next));
                    }
                }
            });
        }
    };


    private void showStatus(String result) {
        showStatusUIContext();
        changeStatusTextTo(result);
    }

    /**
     * Reads the selected car without a null check. The command chain runs only after
     * checkSerialNumber has seen a selected car.
     */
    private String getCarFullId() {
        return CarManager.getInstance().getSelectedCar().getFullID();
    }

    private void diagConnectedCompletely() {
        startDemoForSpecificCar(SystemPrefs.getInstance().getSelectedEcuUiTargetIndex());
    }

    /**
     * A demo connection continues only when the selected system's full id is in
     * AVAILABLE_ECUS_FOR_DEMO, and otherwise shows the demo-only message. A real connection always
     * continues.
     */
    private void startDemoForSpecificCar(int ecuUiTargetIndex) {
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            EcuSystemModel ecuSystem = CarManager.getInstance().getSelectedEcuSystem();
            if (ecuSystem != null && AVAILABLE_ECUS_FOR_DEMO.contains(ecuSystem.getFullID()))
                startSelectedActivity(ecuUiTargetIndex);
            else
                changeStatusTextTo(getSafeString(R.string.str_demo_only_206) + "\n\n" + getSafeString(R.string.str_demo_choose_another_car));
        } else
            startSelectedActivity(ecuUiTargetIndex);
    }


    /**
     * Registered in onCreate and unregistered in onDestroy. Only unsuccessful messages produce the
     * serial-mismatch toast.
     */
    @Subscribe
    public void onEvent(BluetoothResponseMessage message) {
        if (!message.Success()) {
            showToastMessage(getSafeString(R.string.serial_not_match_warning), Toast.LENGTH_SHORT);
        }
    }

    /**
     * While Bluetooth is connected, the given text gets the swipe hint appended and refresh is
     * enabled. With onDongleManualActivation's empty text, only "\n\n" and the hint appear. When
     * disconnected, the text is replaced by the connect prompt and refresh stays disabled.
     */
    public void showSwipeProgressBar(final String text) {
        showStatusUIContext();
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            swipeContainer.setEnabled(true);
            changeStatusTextTo(text + "\n\n" + getSafeString(R.string.str_please_swipe_to_refresh));
        } else {
            swipeContainer.setEnabled(false);
            changeStatusTextTo(getSafeString(R.string.str_connect_to_bluetooth_top_left));
        }
    }

    /**
     * Uses the same demo check as startDemoForSpecificCar, but when it passes it starts the
     * serial-number polling instead of finishing.
     */
    @Override
    public void onDongleActivated() {

        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            EcuSystemModel ecuSystem = CarManager.getInstance().getSelectedEcuSystem();
            if (ecuSystem != null && AVAILABLE_ECUS_FOR_DEMO.contains(ecuSystem.getFullID())) {
                handler.post(checkSerialNumber);
            } else {
                changeStatusTextTo(getSafeString(R.string.str_demo_only_206) + "\n\n" + getSafeString(R.string.str_demo_choose_another_car));
            }
        } else
            handler.post(checkSerialNumber);
    }

    @Override
    public void onDongleNotActivated(@StringRes int messageId) {
        showSwipeProgressBar(getSafeString(messageId));
    }

    @Override
    public void onDongleManualActivation() {
        showSwipeProgressBar("");
    }

    @Override
    public void onDongleUpdateCancel() {
        showSwipeProgressBar(getSafeString(R.string.str_dongle_firmware_update_cancel));
    }

    /**
     * The dongle's encryption mode follows the selected ECU protocol's flag. The reply reaches the
     * CHANGE_ENCRYPTION branch, which continues to data mode.
     */
    @Override
    public void onIgnitionSwitchChecking() {
        EcuProtocolModel protocol = CarManager.getInstance().getSelectedEcu().getProtocol();
        if (protocol.isEncrypted())
            DongleManager.getInstance().sendCommand_EncryptionMode(true, onBluetoothDataReceive);
        else
            DongleManager.getInstance().sendCommand_EncryptionMode(false, onBluetoothDataReceive);
    }


    /**
     * The view's tag holds its last seen visibility, so these views' tags belong to this listener.
     * On each layout pass a changed visibility updates the tag and re-decides the loading bar, and
     * unchanged passes do nothing.
     */
    public void setOnVisibilityListener(final View holder3) {
        holder3.setTag(holder3.getVisibility());
        ViewTreeObserver t = holder3.getViewTreeObserver();
        t.addOnGlobalLayoutListener(() -> {
            int visibility = holder3.getVisibility();

            if ((int) holder3.getTag() != visibility) {
                holder3.setTag(holder3.getVisibility());
                setLoadingBarVisibility();
            }
        });
    }

    /**
     * The bar is shown only when the status text is visible and its text exactly equals one of the
     * two waiting strings. Any other text, including those strings with a hint appended, hides it.
     */
    public void setLoadingBarVisibility() {
        if (txtStatus != null && txtStatus.getVisibility() == View.VISIBLE &&
                (txtStatus.getText().toString().equals(getSafeString(R.string.connecting_please_wait))
                        || txtStatus.getText().toString().equals(getSafeString(R.string.please_wait)))) {
            showLoadingBar(0, LOADING_TIME_OUT_TIME);
        } else {
            hideLoadingbar();
        }
    }


    public void hideLoadingbar() {
        // The cast has no type check, so this fragment must be hosted by LandingActivity. When
        // detached, getActivity() is null and nothing happens.
        LandingActivity landingActivity = (LandingActivity) getActivity();
        if (landingActivity != null) {
            landingActivity.hideLoadingBar();
        }
    }

    public void showLoadingBar() {
        showLoadingBar(0, 0);
    }

    public void showLoadingBar(int titleMessageId, int timeOut) {
        // Same cast and null check as hideLoadingbar. The title id and timeout are passed on
        // unchanged.
        LandingActivity landingActivity = (LandingActivity) getActivity();
        if (landingActivity != null) {
            landingActivity.showLoadingBar(titleMessageId, timeOut);
        }
    }

    private void setSubscription() {
        EventBus.getDefault().register(this);
    }

    private void unsetSubscription() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribing in onCreate rather than with the view keeps events arriving across view
        // recreation until onDestroy.
        setSubscription();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsetSubscription();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loading bar belongs to the activity, so it is hidden when this fragment pauses
        // instead of being left running.
        hideLoadingbar();
    }

}
