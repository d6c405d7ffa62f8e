/*
 * Callback that receives the chosen device type as a string; it extends Serializable, so
 * implementations can go into a Bundle or Intent extra.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import java.io.Serializable

interface SelectListener : Serializable {
    fun onSelected(deviceType: String)
}
