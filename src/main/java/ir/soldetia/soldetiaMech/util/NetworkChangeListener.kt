/*
 * Receives connectivity broadcasts and forwards whether a network is connected or connecting to a
 * single listener held in the companion object. The most recently assigned listener gets each
 * callback, and no callback is made while the listener is null.
 */
package ir.soldetia.soldetiaMech.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkChangeListener : BroadcastReceiver() {

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // The sticky broadcast replayed at registration is ignored, so the listener only hears
        // real changes.
        if (isInitialStickyBroadcast) {
            return
        }
        connectivityReceiverListener?.onNetworkConnectionChanged(isConnectedOrConnecting(context!!))
    }

    private fun isConnectedOrConnecting(context: Context): Boolean {
        val connMgr = context
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = connMgr.activeNetworkInfo
        return netInfo != null && netInfo.isConnectedOrConnecting
    }

    companion object {
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }
}
