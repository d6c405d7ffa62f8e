/*
 * Holds one device record as a Kotlin data class whose properties are all nullable vars, so any
 * value may be absent or reassigned after construction; the many Any? properties carry no type
 * check, so readers must cast them.
 */
package ir.soldetia.soldetiaMech.communication.model

/**
 * Being a data class, equals and hashCode cover every constructor property, so changing any var
 * changes the hash of an instance already stored in a hash-based collection; nothing here keeps
 * object and Id pairs such as deviceOwner and deviceOwnerId consistent.
 */
data class Device(
    var activationCodeEncrypted: Any?,
    var activationCodeNormal: Any?,
    var activationTime: Any?,
    var alarmConfigs: Any?,
    var defaultParameterProfile: Any?,
    var defaultParameterProfileId: String?,
    var deviceConfig: Any?,
    var deviceGroup: Any?,
    var deviceGroupId: Any?,
    var deviceOwner: DeviceOwner?,
    var deviceOwnerId: String?,
    var deviceStateInStateFlow: DeviceStateInStateFlow?,
    var deviceStateInStateFlowId: String?,
    var deviceTeleCommunicationModule: Any?,
    var deviceTeleCommunicationModuleId: Any?,
    var deviceThreshold: Any?,
    var deviceType: Any?,
    var deviceTypeId: String?,
    var deviceWirelessModule: Any?,
    var deviceWirelessModuleId: Any?,
    var displayLastConnected: Any?,
    var firmwareVersion: Any?,
    var firmwareVersionId: String?,
    var hardwareVersion: Any?,
    var hardwareVersionId: String?,
    var id: String?,
    var isActive: Boolean?,
    var lastConnected: Any?,
    var lastSyncedDate: Any?,
    var microType: Any?,
    var name: Any?,
    var pLastConnected: String?,
    var serial: String?,
    var stateFlowId: Any?,
    var syncDirection: Any?,
    var synced: Any?,
    var systemID: Any?,
    var vehicles: Any?
)
