/*
 * Registers with EventBus and subscribes to the Bluetooth connection's status and device-status
 * streams when created. It collects both subscriptions in one CompositeDisposable, which onDestroy
 * disposes before unregistering from EventBus. Status FailedToEnable maps to state 2,
 * ReadyToEnable launches the system enable prompt, and any other status maps to state 1. Device
 * status goes to onDeviceConnectionStateChanged. The hooks do nothing by default.
 */
package ir.soldetia.soldetiaMech.frag.base

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.ConnectionStatus
import ir.soldetia.soldetiaMech.communication.connection.base.DeviceConnectionStatus
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType
import ir.soldetia.soldetiaMech.widget.BluetoothResponseMessage

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

abstract class BaseConnectionFragment : BaseResultHandlerFragment() {
    /**
     * Once a CompositeDisposable is disposed, any subscription added to it later is disposed at
     * once.
     */
    var disposable = CompositeDisposable()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSubscription()
        disposable.add(CommunicationFactory.getInstance()
            .getByType(ConnectionType.Bluetooth).status.subscribe(Consumer { o ->
                if (o == ConnectionStatus.FailedToEnable) onBluetoothStateChanged(
                    2
                ) else if (o == ConnectionStatus.ReadyToEnable) {
                    // The user's answer returns through onActivityResult with code 2001, which
                    // BaseBluetoothFragment turns into state 1 or 2.
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, 2001)
                } else onBluetoothStateChanged(1)
            })
        )
        disposable.add(CommunicationFactory.getInstance()
            .getByType(ConnectionType.Bluetooth).deviceConnectionStatus
            .subscribe(Consumer { deviceConnectionStatus ->
                onDeviceConnectionStateChanged(
                    deviceConnectionStatus!!
                )
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
        unsetSubscription()
    }

    private fun setSubscription() {
        EventBus.getDefault().register(this)
    }

    private fun unsetSubscription() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(event: BluetoothResponseMessage) {
        if (!event.Success()) showToastMessage(
            getString(R.string.serial_not_match_warning),
            Toast.LENGTH_SHORT
        )
    }

    /**
     * state 1 means Bluetooth is usable, and state 2 means enabling failed, was refused or the
     * connection dropped.
     */
    open fun onBluetoothStateChanged(state: Int) {}
    open fun onDeviceConnectionStateChanged(deviceConnectionStatus: DeviceConnectionStatus) {}
}
