/*
 * Callback through which a device page receives the values entered for saving.
 */
package ir.soldetia.soldetiaMech.frag.configuration.device

interface DeviceConfigurationInterface {
    fun onSaveClicked(deviceId: String, deviceName: String, deviceSerial: String, deviceSimCard: String)
}
