/*
 * Open Serializable base for the configuration models, holding a nullable deviceId and DeviceDto,
 * both null by default.
 */
package ir.soldetia.soldetiaMech.communication.model.configuration

import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import java.io.Serializable

open class ConfigurationBaseModel  : Serializable {
    var deviceId : String? = null
    var device: DeviceDto? = null
}
