/*
 * Extends the dashboard base fields with car state flags. Each flag is a nullable Boolean, so it
 * has three states: true, false, or null when the value was never set.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class CarStatus : BaseDashboardResult() {
    var doorIndicator: Boolean? = null
    var shockWhenArmed: Boolean? = null
    var ultrasonicWhenArmed: Boolean? = null
    var isArmState: Boolean? = null
    var isSilentMode: Boolean? = null
    var isActiveAlarm: Boolean? = null
    var isLEDOff: Boolean? = null
    var hasPendingFuelCutCommand: Boolean? = null
    var isFuelCutOn: Boolean? = null
    var isPanicMode: Boolean? = null
    var isSirenOn: Boolean? = null
    /**
     * The reserve flags are plain nullable values like the others.
     */
    var reserve0: Boolean? = null
    var reserve1: Boolean? = null
    var reserve2: Boolean? = null
}
