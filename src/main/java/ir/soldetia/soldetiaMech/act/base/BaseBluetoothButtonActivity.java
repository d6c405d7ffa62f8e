/*
 * Connection flow for the dongle, built on the Bluetooth state reports of the parent classes. When
 * Bluetooth is reported enabled, onBluetoothEnable chooses a paired dongle. If there is none, it
 * starts discovery with foundpairReceiver, which pairs a found dongle and connects once bonding
 * completes. After connecting, onBluetoothConnectListener requests the serial with a delay, and
 * onBluetoothDataReceive checks the reply. A mismatch disconnects through onBluetoothDisconnect,
 * which runs onBluetoothEnable again while the application-wide skip list is non-empty. Subclasses
 * show the result through setModeEnabled and setModeDisabled.
 */
package ir.soldetia.soldetiaMech.act.base;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import ir.soldetia.soldetiaMech.SoldeTiaApplication;
import ir.soldetia.soldetiaMech.R;
import ir.soldetia.soldetiaMech.communication.connection.base.Communication;
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory;
import ir.soldetia.soldetiaMech.communication.connection.base.Finding;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnConnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDisconnectListener;
import ir.soldetia.soldetiaMech.communication.connection.base.Managing;
import ir.soldetia.soldetiaMech.communication.connection.base.Pairing;
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothConnectionDevice;
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.MockBluetoothCommunication;
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto;
import ir.soldetia.soldetiaMech.frag.IBluetoothDeviceConnection;
import ir.soldetia.soldetiaMech.module.DongleManager;
import ir.soldetia.soldetiaMech.module.DongleUpdateManager;
import ir.soldetia.soldetiaMech.util.PermissionUtil;
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs;
import ir.soldetia.soldetiaMech.viewmodel.EcuActivationViewModel;

import java.util.HashSet;
import java.util.Set;

/**
 * Finds a dongle named "HC-05" or "soldeTia", first among paired devices and then by discovery, and
 * connects to it. It then checks the dongle's serial against the favorite device. On a mismatch,
 * the address is skipped and the next paired dongle is tried.
 */
public abstract class BaseBluetoothButtonActivity extends BaseInitiatorActivity {
    /**
     * Assigned in onCreate. Each payload it publishes calls onEcuActivationSucceed.
     */
    EcuActivationViewModel ecuActivationViewModel;
    public BaseBluetoothButtonActivity() {
    }

    /**
     * Optional observer told whether the connection succeeded or failed; while it is null, nobody
     * is notified.
     */
    private IBluetoothDeviceConnection iBluetoothDeviceConnection=null;
    /**
     * When false, only the Bluetooth setup, connected and not-detected toasts are suppressed. The
     * disconnect, mismatch and serial error toasts still appear.
     */
    protected boolean showMessage = true;
    /**
     * Set only when onBluetoothEnable chooses a paired dongle, and added to the skip list on a
     * serial mismatch. The discovery and demo paths do not update it.
     */
    String currentMacAddress = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before observeOnApi, which reads this field.
        this.ecuActivationViewModel= ViewModelProviders.of(this).get(EcuActivationViewModel.class);
        observeOnApi();
    }

    /**
     * A disabled status (2) runs on the UI thread because it shows a toast and changes the mode,
     * whatever thread reported it. Every other status, including 1, starts the connection search.
     */
    @Override
    public void onBluetoothStateChanged(int status) {
        // 2: Bluetooth disabled
        if (status == 2) {
            runOnUiThread(() -> {
                if(showMessage) {
                    showToastMessage(getString(R.string.error_setup_bluetooth), Toast.LENGTH_LONG);
                }
                setModeDisabled();
            });
        } else {
            onBluetoothEnable();
        }
    }

    /**
     * Collects bonded devices through the Managing view of the Bluetooth communication and chooses
     * the first dongle, by name, whose address is not skipped. In demo mode the mock is connected
     * whatever was chosen. Otherwise the chosen device is connected. If none was chosen, the
     * location permission is checked and discovery is started.
     */
    public void onBluetoothEnable() {
        Communication bluetooth = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
        Managing bondedBluetooth = (Managing) bluetooth;
        // A HashSet has no defined order, so when several eligible dongles exist, which one is
        // chosen is not fixed.
        Set<BluetoothDevice> pairedDevices = new HashSet<>();
        if (bondedBluetooth != null) {
            // Unchecked cast: every element is expected to be a BluetoothConnectionDevice.
            Set<BluetoothConnectionDevice> connectionDevices = (Set<BluetoothConnectionDevice>) bondedBluetooth.get();
            for (BluetoothConnectionDevice device : connectionDevices)
                pairedDevices.add(device.getUnderlyingDevice());
        }
        boolean find = false;
        BluetoothDevice found = null;
        // Pick the first paired dongle whose address is not in the skip list
        for (BluetoothDevice device : pairedDevices) {
            // The names are compared case-sensitively here, while the discovery receiver ignores
            // case.
            find = (device.getName().equals("HC-05") || device.getName().equals("soldeTia"));
            if (find) {
                boolean contain = false;
                for (String mac : SoldeTiaApplication.getInstance().macAddressesToSkip) {
                    if (mac.equals(device.getAddress())) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    currentMacAddress = device.getAddress();
                    found = device;
                    break;
                }
            }
        }
        // When every paired dongle is skipped, or none exists, the list is cleared so the next
        // attempt considers all addresses. Example: with dongles A and B that both mismatch, A is
        // skipped, then B is skipped. The third round finds nothing, clears the list and starts
        // discovery.
        if(found == null){
            SoldeTiaApplication.getInstance().macAddressesToSkip.clear();
        }
        if (CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).isDemo()) {
            MockBluetoothCommunication.getInstance().connect(onBluetoothConnectListener);
        } else if (found != null) {
                connectToDevice(found);
        } else {
            // The permission is only requested through a dialog. Discovery below starts without
            // waiting for the user's answer.
            if (!PermissionUtil.checkPermission(BaseBluetoothButtonActivity.this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                showMessageDialog(R.drawable.round_thick, R.string.str_warning, R.string.location_permission_warning, null, alertDialog -> {
                    PermissionUtil.requestPermission(BaseBluetoothButtonActivity.this, 2, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                    alertDialog.dismiss();
                });
            }
            Finding bluetoothFinder = (Finding) bluetooth;
            if (bluetoothFinder != null) {
                bluetoothFinder.start(foundpairReceiver);
            }
        }
    }

    /**
     * Only reports the outcome with a toast; unlike onBluetoothDisconnect, it never retries.
     */
    public OnDisconnectListener onBluetoothDisConnectListener = new OnDisconnectListener() {
        @Override
        public void onDisconnectFailed() {
            showToastMessage(getString(R.string.fail_disconnect), Toast.LENGTH_LONG);
        }

        @Override
        public void onDisConnected() {
            showToastMessage(getString(R.string.disconnected), Toast.LENGTH_SHORT);
        }
    };

    /**
     * Passed to disconnect after a serial mismatch. A non-empty skip list means the mismatch
     * caused this disconnect, so status 1 runs onBluetoothEnable again, which passes over the
     * rejected address. A failed disconnect clears the list so no skipped address carries over.
     */
    public OnDisconnectListener onBluetoothDisconnect = new OnDisconnectListener() {
        @Override
        public void onDisconnectFailed() {
            SoldeTiaApplication.getInstance().macAddressesToSkip.clear();
            showToastMessage(getString(R.string.fail_disconnect), Toast.LENGTH_LONG);
        }

        @Override
        public void onDisConnected() {
            if (!SoldeTiaApplication.getInstance().macAddressesToSkip.isEmpty()) {
                // 1: Bluetooth enabled, retry with the next paired device
                onBluetoothStateChanged(1);
            }
        }
    };

    /**
     * Handles discovery results and bond changes. It is given both to the Finding start call and
     * to the pairing call, and is unregistered from the application context in onPause.
     */
    BroadcastReceiver foundpairReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // The search is marked successful before it is stopped, so the later
                // discovery-finished broadcast is not treated as a failure.
                if ("HC-05".equalsIgnoreCase(device.getName()) || "soldeTia".equalsIgnoreCase(device.getName())) {
                    Communication bluetooth = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
                    Finding bluetoothFinder = (Finding) bluetooth;
                    if (bluetoothFinder != null)
                        bluetoothFinder.setFoundStatus(true);
                    Pairing bluetoothPairing = (Pairing) bluetooth;
                    if (bluetoothFinder != null)
                        bluetoothFinder.stop();
                    if (bluetoothPairing != null) {
                        bluetoothPairing.pair(new BluetoothConnectionDevice(device), this);
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                // BOND_NONE is also the default when the extra is missing. Intermediate states,
                // such as bonding in progress, are ignored.
                if (state == BluetoothDevice.BOND_BONDED)
                    connectToDevice(device);
                else if (state == BluetoothDevice.BOND_NONE) {
                    showToastMessage(getString(R.string.soldeTia_not_connected), Toast.LENGTH_LONG);
                    setModeDisabled();
                }
            } else if (action != null && action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                Finding bluetooth = (Finding) CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
                // Only a discovery that ended without a matching dongle counts as a failed
                // connection.
                if (bluetooth != null && !bluetooth.getFoundStatus()) {
                    setModeDisabled();
                    onBluetoothConnectListener.onConnectionFailed();
                }
            }
        }
    };

    OnConnectListener onBluetoothConnectListener = new OnConnectListener() {
        @Override
        public void onConnectionFailed() {
            // Clearing the list on failure keeps old skipped addresses out of the next attempt.
            SoldeTiaApplication.getInstance().macAddressesToSkip.clear();
            if (showMessage) {
                showToastMessage(getString(R.string.soldeTia_not_detected), Toast.LENGTH_LONG);
            }
            setModeDisabled();
            if(iBluetoothDeviceConnection!=null){
                iBluetoothDeviceConnection.onBluetoothConnectionFailed();
            }
        }

        @Override
        public void onConnected() {
            if(showMessage)
                showToastMessage(getString(R.string.connected), Toast.LENGTH_LONG);
            setModeEnabled();
            final DongleUpdateManager dongleUpdateManager = DongleUpdateManager.getInstance();
            // The serial request is posted 1000 ms after the connection instead of being sent at
            // once.
            dongleUpdateManager.resetDongleVersion();
            handler.postDelayed(() -> {
                DongleManager.getInstance().sendCommand_DongleSerialNumber(onBluetoothDataReceive);
            }, 1000);
            if(iBluetoothDeviceConnection!=null){
                iBluetoothDeviceConnection.onBluetoothConnectionSucceed();
            }
        }
    };

    /**
     * Counts resent serial requests after receive failures. Nothing in this class resets it, so
     * one activity gets at most three resends across all its connections.
     */
    private int counterSerialNumberFailed;
    OnDataReceivedListener onBluetoothDataReceive = new OnDataReceivedListener() {
        @Override
        public void onDataReceived(long requestCode, String data) {
            // Runs on the UI thread because it shows toasts and may start a disconnect.
            runOnUiThread(() -> {
                // 700: serial number request
                if (requestCode == DongleManager.SERIAL_NUMBER_COMMAND_ID) {
                    // The reply counts as a serial only if it starts with one of these prefixes.
                    // Any other reply to this request sends the request again, and this path has
                    // no limit on resends.
                    if (TextUtils.indexOf(data, "MD") == 0 || TextUtils.indexOf(data, "CBTC") == 0 || TextUtils.indexOf(data, "CBTK") == 0 || TextUtils.indexOf(data, "BBTC") == 0 ||TextUtils.indexOf(data, "BBTK") == 0 ||TextUtils.indexOf(data, "CBWE") == 0 || TextUtils.indexOf(data, "TP") == 0) {
                        final DeviceDto favoriteDevice = SystemPrefs.getInstance().getFavoriteDevice();
                        if (favoriteDevice != null && favoriteDevice.getSerial() != null) {
                            // This is a substring check: a reply "MD00123" matches a favorite
                            // serial "00123".
                            if (!data.contains(favoriteDevice.getSerial())) {
                                Communication bluetooth = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth);
                                // The check keeps the same address from being added twice.
                                if (SoldeTiaApplication.getInstance().macAddressesToSkip.indexOf(currentMacAddress) < 0)
                                    SoldeTiaApplication.getInstance().macAddressesToSkip.add(currentMacAddress);
                                showToastMessage(getString(R.string.serial_is_not_match_with_found_device), Toast.LENGTH_SHORT);
                            	bluetooth.disconnect(onBluetoothDisconnect);
                            } else {
                                // A match ends the retry cycle, so the next search considers every
                                // paired dongle again.
                                SoldeTiaApplication.getInstance().macAddressesToSkip.clear();
                            }
                        } else {
                            // Without a stored favorite serial, nothing is compared and the
                            // connection stays open.
                            showToastMessage(getString(R.string.operation_failure), Toast.LENGTH_SHORT);
                        }
	                } else
                        DongleManager.getInstance().sendCommand_DongleSerialNumber(onBluetoothDataReceive);
                }
            });
        }

        @Override
        public void onReceiveFailed(long requestCode) {
            // While the counter is 0, 1 or 2, the request is resent and the counter goes up. The
            // fourth failure, with the counter at 3, shows the error instead.
            if (counterSerialNumberFailed < 3) {
                DongleManager.getInstance().sendCommand_DongleSerialNumber(onBluetoothDataReceive);
                counterSerialNumberFailed++;
            } else
                showToastMessage(getString(R.string.Serial_Number_ERR), Toast.LENGTH_SHORT);
        }
    };
    /**
     * Empty hook for subclasses, run each time the activation view model publishes a payload.
     */
    protected void onEcuActivationSucceed() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, for example when discovery
     * never started, so that exception is swallowed.
     */
    @Override
    protected void onPause() {
        try {
            SoldeTiaApplication.getInstance().unregisterReceiver(foundpairReceiver);
        } catch (Exception ignored) {
        }
        super.onPause();
    }

    /**
     * Used both for a chosen paired device and for a device that has just finished bonding.
     */
    void connectToDevice(BluetoothDevice device) {
        CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth).connect(new BluetoothConnectionDevice(device), onBluetoothConnectListener);
    }

    /**
     * Called on the failure paths: Bluetooth disabled, bond removed, discovery without a match,
     * and failed connect.
     */
    protected abstract void setModeDisabled();

    /**
     * Called as soon as the connection succeeds, before the serial check has run.
     */
    protected abstract void setModeEnabled();

    private void observeOnApi(){
        // Only payloads have an effect; the message observer below does nothing.
        this.ecuActivationViewModel.getPayload().observe(this, porting -> {
            onEcuActivationSucceed();
        });
        this.ecuActivationViewModel.getMessage().observe(this, message -> {
        });

    }
    /**
     * Replaces any earlier observer; passing null stops notifications.
     */
    public void setBluetoothConnectionInterface(IBluetoothDeviceConnection iBluetoothConnectionDevice){
        this.iBluetoothDeviceConnection= iBluetoothConnectionDevice;
    }

}
