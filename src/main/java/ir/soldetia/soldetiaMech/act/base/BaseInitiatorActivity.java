/*
 * Drives dongle and ECU setup before a session. It reads the dongle serial number and firmware
 * version, offers a firmware update when the version is not the latest, and checks or requests ECU
 * activation. Every outcome is reported through OnModuleInitiatedListener. The listener field is
 * used without a null check, so setOnModuleInitiated must be called before checkActivation or
 * checkVersionAndInit reaches a callback. checkSerialNumberVersion fetches one missing item per
 * call and hands the reply to the caller's OnDataReceivedListener. Once the version is known, it
 * goes on to checkVersionAndInit.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.act.UpdateDongleActivity;
import ir.soldetia.soldetiaMech.communication.ServicesPorting;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException;
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest;
import ir.soldetia.soldetiaMech.contract.InternetRequireException;
import ir.soldetia.soldetiaMech.contract.VpnConnectionException;
import ir.soldetia.soldetiaMech.entity.ValidationStatus;
import ir.soldetia.soldetiaMech.module.CarManager;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.module.EcuActivationManager;
import ir.soldetia.soldetiaMech.module.model.CarModel;
import ir.soldetia.soldetiaMech.module.model.EcuModel;
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter;
import ir.soldetia.soldetiaMech.util.log.Logger;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.EcuActivationViewModel;

public abstract class BaseInitiatorActivity extends BaseBluetoothStateChangedActivity {

    /**
     * Created in onCreate; its device serial must be non-null before checkVersionAndInit moves on
     * to ignition checking.
     */
    EcuActivationViewModel ecuActivationViewModel;
    /**
     * Receiver of every outcome; it stays null until setOnModuleInitiated is called.
     */
    OnModuleInitiatedListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders scopes the view model to this activity. It must be assigned before
        // observeOnApi, which dereferences it.
        ecuActivationViewModel = ViewModelProviders.of(this).get(EcuActivationViewModel.class);
        observeOnApi();
    }

    public void checkActivation() {
        // Activation is keyed by the full IDs of both selections; if either is missing, only a
        // toast is shown and no listener callback fires.
        CarModel selectedCar = CarManager.getInstance().getSelectedCar();
        EcuModel selectedEcu = CarManager.getInstance().getSelectedEcu();
        if (selectedEcu == null || selectedCar == null) {
            showToastMessage(getResources().getString(R.string.str_error_on_ecu_connecting), Toast.LENGTH_SHORT);
            return;
        }

        // Activation status of the selected ECU
        ValidationStatus currentECUStatus = EcuActivationManager.getInstance().checkEcuStatus(selectedCar.getFullID(), selectedEcu.getFullID());
        // Already active, no activation needed
        if ((currentECUStatus == ValidationStatus.ECU_STAT_ACTIVE) || (currentECUStatus == ValidationStatus.ECU_STAT_ACTIVE_AND_INIT)) {
            // Both active states skip the dialog entirely.
            listener.onDongleActivated();
            return;
        }

        // Yes requests activation codes from the service; No reports onDongleNotActivated with the
        // not-activated message id.
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(applyFontToItem(getString(R.string.ecu_activation)))
                .setMessage(applyFontToItem(getString(R.string.ecu_not_activated)))
                .setPositiveButton(R.string.str_yes, (dialog1, which) -> {
                    try {
                        ServicesPorting.getInstance().getEcuActivationCodes(new EcuActivationCodeRequest(), message -> {
                            // An empty message means success; any other message is treated as an
                            // id that AssignDevicePresenter maps to display text, and then manual
                            // activation is offered.
                            if (TextUtils.isEmpty(message)) {
                                listener.onDongleActivated();
                            } else {
                                showToastMessage(AssignDevicePresenter.INSTANCE.getMessageById(BaseInitiatorActivity.this, message), Toast.LENGTH_SHORT);
                                checkNetworkConnectionErrorCount();
                                listener.onDongleManualActivation();
                            }
                        });
                    } catch (AuthenticationRequiredException ex) {
                        // Authentication failure is logged, shown as a failure toast, and falls back
                        // to manual activation.
                        Logger.getInstance().error(getString(R.string.log_err_exception_in_authentication_req), ex);
                        showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                        listener.onDongleManualActivation();
                    } catch (InternetRequireException internetEx) {
                        showToastMessage(getString(R.string.internet_required), Toast.LENGTH_SHORT);
                        checkNetworkConnectionErrorCount();
                        listener.onDongleManualActivation();
                    } catch (VpnConnectionException vpnEx) {
                        showToastMessage(getString(R.string.vpn_connection), Toast.LENGTH_SHORT);
                    }
                })
                .setNeutralButton(R.string.str_no, (dialog2, which) -> {
                    listener.onDongleNotActivated(R.string.ecu_not_activated);
                })
                .create();

        setDialogUiDesign(dialog);
    }

    /**
     * Handles one missing item per call, in this order: the serial number first, but only while
     * the Bluetooth connection reports connected, then the dongle version. Only when the version
     * is already known does it continue to checkVersionAndInit.
     */
    public void checkSerialNumberVersion(OnDataReceivedListener dataReceivedListener) {
        String dongleVersion = DongleUpdateManager.getInstance().getDongleVersion();
        // With an empty serial but Bluetooth disconnected, this falls through to the version
        // branches instead of sending the serial command.
        if (DongleManager.getInstance().getDongleSerialNumber().equals("") && CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).getConnectionStatus()) {
            DongleManager.getInstance().sendCommand_DongleSerialNumber(dataReceivedListener);
        } else if (dongleVersion.equals("")) {
            DongleUpdateManager.getInstance().readDongleVersion(dataReceivedListener);
        } else {
            checkVersionAndInit(dongleVersion, dataReceivedListener);
        }
    }

    public void checkVersionAndInit(String dongleVersion, OnDataReceivedListener dataReceivedListener) {

        // Polls every 1000 ms on the inherited handler, re-entering with the same arguments until
        // CarManager finishes loading; there is no retry limit.
        if (!CarManager.getInstance().isFinishedLoading()) {
            handler.postDelayed(() -> {
                checkVersionAndInit(dongleVersion, dataReceivedListener);
            }, 1000);
            return;
        }


        if (DongleUpdateManager.getInstance().isLatestVersion(dongleVersion)) {
            // Stores the manager's current version, not the dongleVersion argument.
            SystemPrefs.getInstance().setHexVersion(DongleUpdateManager.getInstance().getDongleVersion());

            // Without a device serial the flow ends with a failure toast and no listener callback.
            if (ecuActivationViewModel.getDeviceSerial() == null) {
                showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                return;
            }
            listener.onIgnitionSwitchChecking();
        } else {
            String message;
            // A version equal to the corrupted marker gets the damaged-application text; any other
            // outdated version shows the latest and current versions.
            if (DongleManager.DONGLE_RESPONSE_VERSION_CORRUPTED.equals(dongleVersion)) {
                message = getString(R.string.dongle_application_damaged);
            } else {
                message = getString(R.string.dongle_need_update) + "\n\n" +
                        getString(R.string.dongle_new_version) + DongleUpdateManager.getInstance().getLastVersion() + "\n" +
                        getString(R.string.dongle_current_version) + dongleVersion;

            }

            AlertDialog dialogUpdate = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setTitle(applyFontToItem(getString(R.string.dongle_update)))
                    .setMessage(applyFontToItem(message))
                    .setCancelable(false)
                    .setPositiveButton(R.string.str_ok, (dialog, which) -> {

                        Intent intent = new Intent(this, UpdateDongleActivity.class);
                        // This test uses startsWith while the message choice uses equals, so a
                        // version that only begins with the marker still gets the no-reset flag.
                        if (dongleVersion.startsWith(DongleManager.DONGLE_RESPONSE_VERSION_CORRUPTED)) {
                            intent.putExtra(UpdateDongleActivity.INTENT_NAME_UPADTE_WITHOUT_RESET, true);


                        }


                        // This activity is finished and UpdateDongleActivity takes over.
                        finish();
                        startActivity(intent);
                    })
                    .setNeutralButton(R.string.str_cancel, (dialog, which) -> {
                        listener.onDongleUpdateCancel();
                    }).create();

            setDialogUiDesign(dialogUpdate);
        }
    }

    public void setOnModuleInitiated(OnModuleInitiatedListener listener) {
        this.listener = listener;
    }

    /**
     * Outcome callbacks for the setup flow; each path above ends in at most one of them, and some
     * paths end in none.
     */
    public interface OnModuleInitiatedListener {
        void onDongleUpdateCancel();

        void onDongleActivated();

        void onIgnitionSwitchChecking();

        void onDongleNotActivated(int reason);

        void onDongleManualActivation();
    }

    private void observeOnApi() {
        ecuActivationViewModel.getPayload().observe(this, status -> {
        });

        ecuActivationViewModel.getMessage().observe(this, s -> {
        });
    }

    private void onApiFailure() {
        checkNetworkConnectionErrorCount();
        listener.onDongleManualActivation();
    }

    private void onApiSuccess() {
        listener.onDongleActivated();
    }


}
