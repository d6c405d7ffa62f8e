/*
 * Turns Bluetooth lifecycle signals into onBluetoothStateChanged calls, with state 1 for enabled
 * and state 2 for refused, failed or disconnected. onCreate adds a disconnect listener to the
 * Bluetooth connection from CommunicationFactory, and onDestroy removes it before the parent
 * teardown. The answer to the enable request, which BaseConnectionFragment starts with code 2001,
 * arrives in onActivityResult and is mapped to those two states.
 */
package ir.soldetia.soldetiaMech.frag.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.AbnormalDisconnection
import ir.soldetia.soldetiaMech.communication.connection.base.Listeners.OnDisconnectListener
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType

open class BaseBluetoothFragment : BaseConnectionFragment() {
    /**
     * Kept as a field so that onDestroy removes the same listener instance that onCreate added.
     */
    private lateinit var disconnectionHandler: OnDisconnectListener
    private var activationErrors: Map<String, String>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setReadyToGetActivityResults(2001)
        disconnectionHandler = object : OnDisconnectListener {
            override fun onDisConnected() {
                // An unexpected disconnect is reported as state 2, the same code as a refused
                // enable.
                onBluetoothStateChanged(2)
            }

            override fun onDisconnectFailed() {}
        }
        (CommunicationFactory.getInstance()
            .getByType(ConnectionType.Bluetooth) as AbnormalDisconnection).add(disconnectionHandler)
    }

    override fun onDestroy() {
        (CommunicationFactory.getInstance()
            .getByType(ConnectionType.Bluetooth) as AbnormalDisconnection).remove(disconnectionHandler)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 2001 matches the request code BaseConnectionFragment uses for ACTION_REQUEST_ENABLE, so
        // other request codes are ignored here.
        if (requestCode == 2001) {
            // 1: bluetooth enabled by the user, 2: enabling was refused or failed
            onBluetoothStateChanged(if (resultCode == Activity.RESULT_OK) 1 else 2)
        }
    }

    override fun onBluetoothStateChanged(state: Int) {}
}
