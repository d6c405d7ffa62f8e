/*
 * Connects the fragment to a Bluetooth dongle. When Bluetooth is enabled, it picks a paired device
 * by name, or else runs discovery, pairs the first matching device found and then connects. Once
 * connected, it asks the dongle for its serial number and compares the reply with the saved
 * favorite device. On a mismatch, it records the device's MAC address in the application-wide skip
 * list and disconnects, so the next attempt picks a different device. That skip list is the shared
 * state: selection reads it, a mismatch adds to it, and a match, a failed connection or a failed
 * disconnect clears it.
 */
package ir.soldetia.soldetiaMech.frag.base

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.Finding
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnConnectListener
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDataReceivedListener
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDisconnectListener
import ir.soldetia.soldetiaMech.communication.connection.base.Managing
import ir.soldetia.soldetiaMech.communication.connection.base.Pairing
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.BluetoothConnectionDevice
import ir.soldetia.soldetiaMech.communication.connection.bluetooth.MockBluetoothCommunication
import ir.soldetia.soldetiaMech.frag.IBluetoothDeviceConnection
import ir.soldetia.soldetiaMech.module.DongleManager
import ir.soldetia.soldetiaMech.module.DongleUpdateManager
import ir.soldetia.soldetiaMech.util.PermissionUtil
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

/**
 * Subclasses supply setModeEnabled and setModeDisabled, which every connection outcome below ends
 * up calling, and may override onBluetoothEnable or connectToDevice to change how a device is
 * chosen or connected.
 */
abstract class BaseBluetoothButtonFragment : BaseInitiatorFragment() {

    /**
     * Only gates the setup-error toast for state 2; the other toasts ignore it.
     */
    protected var showMessage = true
    /**
     * Set only when a paired device is chosen in onBluetoothEnable; a serial mismatch adds this
     * value to the skip list.
     */
    var currentMacAddress: String = ""
    /**
     * Optional callback told of connection success or failure; stays null unless assigned directly
     * or through setBluetoothConnectionInterface.
     */
    var iBluetoothDeviceConnection: IBluetoothDeviceConnection? = null
    /**
     * Counts serial-number resends after failed receives; the shown code only ever increments it.
     */
    var counterSerialNumberFailed = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * A state of 2 disables the mode, and every other value starts a connection attempt through
     * onBluetoothEnable.
     */
    override fun onBluetoothStateChanged(state: Int) {
        when (state) {
            2 -> {
                // The toast and the mode change are wrapped in runOnUiThread, and nothing runs if
                // the fragment has no activity.
                activity?.runOnUiThread {
                    if (showMessage) {
                        showToast(R.string.error_setup_bluetooth, Toast.LENGTH_LONG)
                    }
                    setModeDisabled()
                }
            }

            else -> {
                onBluetoothEnable()
            }
        }
    }

    /**
     * Picks the first known device named "HC-05" or "soldeTia" whose address is not in the skip
     * list. If none qualifies, the list is cleared and discovery starts instead.
     */
    open fun onBluetoothEnable() {
        val finding = CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth) as Managing<BluetoothConnectionDevice>
        // The set drops duplicate underlying devices and keeps list order, so "first" means first
        // in the manager's list.
        val device = finding.get().map { it.underlyingDevice }.toSet()
        var currentDevice: BluetoothDevice? = null
        for (d in device) {
            // The names are compared exactly here, while the discovery receiver ignores case.
            if ((d.name == "HC-05" || d.name == "soldeTia")) {
                // Example: with two paired HC-05 devices where the first one's address is in the
                // skip list, the second one is chosen.
                val exist = SoldeTiaApplication.getInstance().macAddressesToSkip.any { it == d.address }
                if (!exist) {
                    currentDevice = d
                    currentMacAddress = d.address
                    break
                }
            }

        }
        if (currentDevice == null) {
            SoldeTiaApplication.getInstance().macAddressesToSkip.clear()
        }

        CommunicationFactory.getInstance()
            .getByType(ConnectionType.Bluetooth).also {
                // In demo mode, the mock connects with the same listener, and return@also leaves
                // only this lambda, so no real device or discovery is used.
                if (it.isDemo) {
                    MockBluetoothCommunication.getInstance().connect(onBluetoothConnectListener)
                    return@also
                }

                if (currentDevice != null) {
                    connectToDevice(currentDevice)
                } else {

                    // When location permission is missing, the dialog is shown, but discovery
                    // still starts right after in this same call without waiting for the user.
                    if (!PermissionUtil.checkPermission(
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                        )
                    ) {

                        showMessageDialog(
                            R.drawable.round_thick,
                            R.string.str_warning,
                            R.string.location_permission_warning,
                            null,
                            { dialog ->
                                PermissionUtil.requestPermission(
                                    (activity!! as AppCompatActivity),
                                    2,
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION
                                )

                                dialog.dismiss()

                            }, null
                        )

                    }

                    (it as Finding).start(foundPairReceiver)
                }
            }


    }

    /**
     * Wraps the raw device and connects with the shared connect listener, so both paired and newly
     * bonded devices go through the same success and failure path.
     */
    open fun connectToDevice(currentDevice: BluetoothDevice?) {
        CommunicationFactory.getInstance()
            .getByType(ConnectionType.Bluetooth).also {
                it.connect(
                    BluetoothConnectionDevice(currentDevice),
                    onBluetoothConnectListener
                )
            }
    }

    /**
     * Plain disconnect handling: it disables the mode and reports the result, with no retry,
     * unlike onBluetoothDisconnect below.
     */
    var onBluetoothDisConnectListener: OnDisconnectListener =
        object : OnDisconnectListener {
            override fun onDisConnected() {
                setModeDisabled()
                showToast(R.string.disconnected, Toast.LENGTH_SHORT)
            }

            override fun onDisconnectFailed() {

                showToast(R.string.fail_disconnect, Toast.LENGTH_LONG)

            }
        }

    private var onBluetoothConnectListener: OnConnectListener = object : OnConnectListener {
        // Clearing the skip list here means the next attempt considers every named device again.
        override fun onConnectionFailed() {

            SoldeTiaApplication.getInstance().macAddressesToSkip.clear()
            showToast(R.string.soldeTia_not_detected, Toast.LENGTH_LONG)
            setModeDisabled()
            iBluetoothDeviceConnection?.onBluetoothConnectionFailed()
        }

        // resetDongleVersion is called before the serial request, which runs 1000 ms later on the
        // inherited handler; its reply arrives at onBluetoothDataReceive.
        override fun onConnected() {
            showToast(R.string.connected, Toast.LENGTH_LONG)
            setModeEnabled()
            DongleUpdateManager.getInstance().resetDongleVersion()

            handler.postDelayed({
                DongleManager.getInstance().sendCommand_DongleSerialNumber(onBluetoothDataReceive)
            }, 1000)

            iBluetoothDeviceConnection?.onBluetoothConnectionSucceed()
        }
    }

    protected abstract fun setModeDisabled()
    protected abstract fun setModeEnabled()
    open fun trackerBluetoothTurnedOn() {}

    /**
     * Handles replies to the serial-number command, including resends, because this same listener
     * is passed back to sendCommand_DongleSerialNumber.
     */
    var onBluetoothDataReceive: OnDataReceivedListener =
        object : OnDataReceivedListener() {
            override fun onDataReceived(id: Long, data: String) {
                activity?.let { activity ->
                    activity.runOnUiThread {
                        // Replies with any other command id are ignored.
                        if (id == DongleManager.SERIAL_NUMBER_COMMAND_ID.toLong()) {
                            // indexOf equal to 0 means the reply starts with one of these
                            // prefixes. For example, "CBTC123" is accepted, while "XCBTC" gives 1,
                            // so the request is sent again.
                            if (TextUtils.indexOf(data, "MD") == 0 ||
                                TextUtils.indexOf(data, "CBTC") == 0 ||
                                TextUtils.indexOf(data, "CBTK") == 0 ||
                                TextUtils.indexOf(data, "BBTC") == 0 ||
                                TextUtils.indexOf(data, "BBTK") == 0 ||
                                TextUtils.indexOf(data, "TP") == 0 ||
                                TextUtils.indexOf(data, "CBWE") == 0
                            ) {
                                val systemPrefs = SystemPrefs.getInstance()
                                val favoriteDevice = systemPrefs.favoriteDevice

                                // With no saved favorite or no favorite serial, the reply can't be
                                // checked, so only a failure toast is shown and the connection
                                // stays up.
                                if (favoriteDevice != null && favoriteDevice.serial != null) {
                                    val isNotFavoriteDevice =
                                        favoriteDevice.serial != data

                                    // A serial that differs from the favorite makes this device
                                    // rejected. The indexOf check keeps the address from being
                                    // added twice, and disconnecting through onBluetoothDisconnect
                                    // triggers the retry.
                                    if (isNotFavoriteDevice) {
                                        val communication =
                                            CommunicationFactory.getInstance()
                                                .getByType(ConnectionType.Bluetooth)

                                        // remember this device so the next connection attempt skips it
                                        if (SoldeTiaApplication.getInstance().macAddressesToSkip.indexOf(
                                                currentMacAddress
                                            ) < 0
                                        ) {
                                            SoldeTiaApplication.getInstance().macAddressesToSkip.add(
                                                currentMacAddress
                                            )
                                        }

                                        communication.disconnect(onBluetoothDisconnect)
                                    } else {
                                        // A match ends the search, so the skip list is reset for
                                        // the next session.
                                        SoldeTiaApplication.getInstance().macAddressesToSkip.clear()
                                    }
                                } else {
                                    showToast(R.string.operation_failure, Toast.LENGTH_SHORT)
                                }
                            } else {
                                DongleManager.getInstance().sendCommand_DongleSerialNumber(this)
                            }
                        }
                    }
                }
            }

            // Resends while the counter is 0, 1 or 2, so the first three failures each retry and
            // the fourth shows the error toast.
            override fun onReceiveFailed(id: Long) {
                if (counterSerialNumberFailed < 3) {
                    DongleManager.getInstance().sendCommand_DongleSerialNumber(this)
                    counterSerialNumberFailed++
                } else {
                    showToast(R.string.Serial_Number_ERR, Toast.LENGTH_SHORT)
                }

            }
        }

    /**
     * Handles three broadcasts in turn: a device found during discovery, a bond-state change after
     * pairing, and the end of discovery.
     */
    private val foundPairReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action: String? = intent.action
            if (BluetoothDevice.ACTION_FOUND == action) {
                // Discovery has found a device. Get the BluetoothDevice
                // object and its info from the Intent.
                val device: BluetoothDevice =
                    intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)!!

                // The first device with a matching name, ignoring case, sets foundStatus, stops
                // discovery and is paired. This receiver is handed to pair so bond-state changes
                // come back here.
                if ("HC-05".equals(device.name, true) ||
                    "soldeTia".equals(device.name, true)) {
                    val finding: Finding = CommunicationFactory.getInstance()
                        .getByType(ConnectionType.Bluetooth) as Finding
                    finding.foundStatus = true
                    // The same Bluetooth communication object is used both as Finding and as
                    // Pairing.
                    val pairing: Pairing<BluetoothConnectionDevice> = finding as Pairing<BluetoothConnectionDevice>
                    finding.stop()
                    pairing.pair(BluetoothConnectionDevice(device), this)
                }

            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                val bondState = intent.getIntExtra(
                    BluetoothDevice.EXTRA_BOND_STATE,
                    BluetoothDevice.BOND_NONE
                )

                // Bonding done means connecting through the normal connect listener; losing the
                // bond reports failure instead. Other bond states, such as bonding in progress,
                // are ignored.
                if (bondState == BluetoothDevice.BOND_BONDED) {

                    connectToDevice(device)

                } else if (bondState == BluetoothDevice.BOND_NONE) {

                    showToast(R.string.soldeTia_not_connected, Toast.LENGTH_LONG)
                    setModeDisabled()

                }

            } else if (action != null && action == BluetoothAdapter.ACTION_DISCOVERY_FINISHED) {
                val finding: Finding = CommunicationFactory.getInstance()
                    .getByType(ConnectionType.Bluetooth) as Finding

                // If discovery ends without a matching device having set foundStatus, this counts
                // as a failed connection, which also clears the skip list and notifies the
                // callback.
                if (!finding.foundStatus) {
                    setModeDisabled()
                    onBluetoothConnectListener.onConnectionFailed()
                }
            }
        }
    }

    override fun onPause() {
        // Unregistering a receiver that isn't registered throws, so the empty catch lets onPause
        // go on to super either way.
        try {
            SoldeTiaApplication.getInstance().unregisterReceiver(foundPairReceiver)
        } catch (e: Exception) {
        }
        super.onPause()
    }

    open fun setBluetoothConnectionInterface(
        iBluetoothDeviceConnection: IBluetoothDeviceConnection?
    ) {
        this.iBluetoothDeviceConnection = iBluetoothDeviceConnection
    }

    /**
     * Used after a serial mismatch. If the skip list still holds rejected addresses, a new attempt
     * starts through onBluetoothStateChanged(1), which reaches onBluetoothEnable and picks the
     * next device not skipped.
     */
    var onBluetoothDisconnect: OnDisconnectListener =
        object : OnDisconnectListener {
            override fun onDisConnected() {
                if (!SoldeTiaApplication.getInstance().macAddressesToSkip.isEmpty()) {
                    // retry, skipping the devices already rejected
                    onBluetoothStateChanged(1)
                }
            }

            override fun onDisconnectFailed() {
                // If disconnecting fails, the skip list is cleared so the next attempt considers
                // every device again.
                SoldeTiaApplication.getInstance().macAddressesToSkip.clear()
                showToast(R.string.fail_disconnect, Toast.LENGTH_LONG)
            }
        }

    override fun observeOnApi() {
        super.observeOnApi()
    }

    /**
     * Does nothing when the fragment has no context or when either argument is null; message is a
     * string resource id.
     */
    fun showToast(message: Int?, duration: Int?) {
        if (context != null) {
            if (message != null && duration != null) {
                Toast.makeText(context!!, getString(message), duration)
                    .show()
            }
        }

    }
}
