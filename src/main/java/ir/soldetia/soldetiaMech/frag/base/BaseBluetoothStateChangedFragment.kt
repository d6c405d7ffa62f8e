/*
 * Reacts only to state 2 by showing a long error toast and then finishing the host activity, both
 * on the UI thread.
 */
package ir.soldetia.soldetiaMech.frag.base

import android.widget.Toast

import ir.soldetia.soldetiaMech.R

abstract class BaseBluetoothStateChangedFragment : BaseBluetoothFragment() {
    override fun onBluetoothStateChanged(state: Int) {
        super.onBluetoothStateChanged(state)
        if (state == 2) {
            if (activity != null) activity!!.runOnUiThread {
                // The activity is checked again because the fragment may be detached before the
                // posted block runs.
                if (activity == null) return@runOnUiThread
                showToastMessage(
                    getString(R.string.error_setup_bluetooth),
                    Toast.LENGTH_LONG
                )
                if (activity != null) activity!!.finish()
            }
        }
    }
}
