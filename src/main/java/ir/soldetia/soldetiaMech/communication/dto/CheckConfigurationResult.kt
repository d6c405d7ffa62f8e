/*
 * Pairs the configuration states of a device and a vehicle, with optional ids for each.
 */
package ir.soldetia.soldetiaMech.communication.dto

data class CheckConfigurationResult (
    val deviceConfigurationResult: ConfigurationResult,
    val vehicleConfigResult: ConfigurationResult,
    val deviceId: String? = null,
    val vehicleId: String? = null
    )
