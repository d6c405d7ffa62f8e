/*
 * Holds fifteen independent boolean flags as one mutable value, with the generated equals,
 * hashCode, copy and toString covering every flag.
 */
package ir.soldetia.soldetiaMech.communication.model.viewData.antiTheft

/**
 * All properties are var, so a changed instance also changes its hashCode while inside a hashed
 * collection.
 */
data class AntiTheftAccessViewData(
    var vehicleContainer: Boolean,
    var networkMode: Boolean,
    var alarmContainer: Boolean,
    var armStateLock: Boolean,
    var armStateUnlock: Boolean,
    var alarmSound: Boolean,
    var cutAlarm: Boolean,
    var listenToCabin: Boolean,
    var watchCabin: Boolean,
    var engineFuelCut: Boolean,
    var openTrunk: Boolean,
    var windowLifter: Boolean,
    var deviceLed: Boolean,
    var silentMode: Boolean,
    var more: Boolean,
)
