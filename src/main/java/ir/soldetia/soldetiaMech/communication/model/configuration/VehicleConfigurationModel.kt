/*
 * Extends the base configuration model with a nullable vehicleId, initially null.
 */
package ir.soldetia.soldetiaMech.communication.model.configuration

class VehicleConfigurationModel : ConfigurationBaseModel() {
    var vehicleId : String? = null
}
