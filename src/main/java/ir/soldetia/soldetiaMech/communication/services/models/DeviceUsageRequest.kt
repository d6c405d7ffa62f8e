/*
 * Carries a device's serial, the time of its last usage update, and a usage count; the count
 * cannot be reassigned.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import java.util.Date

data class DeviceUsageRequest (
    var deviceSerial: String?,
    var lastUsageUpdate: Date?,
    val usageCount: Long?
)
