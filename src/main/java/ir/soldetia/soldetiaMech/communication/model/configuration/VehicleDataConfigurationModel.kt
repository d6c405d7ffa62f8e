/*
 * Extends the base configuration model with nullable DeviceResult and VehicleRequest fields, both
 * null until assigned.
 */
package ir.soldetia.soldetiaMech.communication.model.configuration

import ir.soldetia.soldetiaMech.communication.model.DeviceResult
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest

class VehicleDataConfigurationModel : ConfigurationBaseModel() {
    var deviceConfig : DeviceResult? = null
    var ecuConfig: VehicleRequest? = null
}
