/*
 * Stores an activated device's id as the favorite device in SystemPrefs and clears the demoVersion
 * flag there.
 */
package ir.soldetia.soldetiaMech.viewmodel

import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class BaseDeviceManagementCommunicationViewModel : BaseViewModel() {

    fun onDeviceActivated(device: DeviceDto) {
        SystemPrefs.getInstance().favoriteDeviceId = device.id
        SystemPrefs.getInstance().demoVersion = false
    }
}
