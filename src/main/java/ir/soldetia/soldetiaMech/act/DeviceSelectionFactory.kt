/*
 * Picks a DeviceSelection from a device-type id. Only the Diag id yields DiagDeviceSelection;
 * every other value, null included, falls back to TrackerDeviceSelection.
 */
package ir.soldetia.soldetiaMech.act

import ir.soldetia.soldetiaMech.act.devicemanagement.DeviceSelection
import ir.soldetia.soldetiaMech.act.devicemanagement.DiagDeviceSelection
import ir.soldetia.soldetiaMech.act.devicemanagement.TrackerDeviceSelection
import ir.soldetia.soldetiaMech.communication.dto.DeviceType

object DeviceSelectionFactory {
    fun generate(deviceTypeId: String?): DeviceSelection {
        return when (deviceTypeId) {
            DeviceType.Diag.id -> DiagDeviceSelection()
            else -> TrackerDeviceSelection()
        }
    }
}
