/*
 * Fluent contract for building the configuration screen's launch Intent: every method except
 * build() returns the builder for chaining. The default null arguments declared here also apply to
 * implementations, so callers may pass only the device.
 */
package ir.soldetia.soldetiaMech.util.builder.configuration

import android.content.Context
import android.content.Intent
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.model.DeviceResult
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest

interface IConfigurationBuilder {
    fun setCallerContext(context: Context): IConfigurationBuilder
    fun addDeviceConfiguration(device: DeviceDto?): IConfigurationBuilder
    fun addVehicleConfiguration(device: DeviceDto?, vehicleId: String? = null): IConfigurationBuilder
    fun addVehicleDataConfiguration(device: DeviceDto?, deviceConfig: DeviceResult? = null, ecuConfig: VehicleRequest? = null): IConfigurationBuilder
    fun addVehicleDataAutoSearchConfiguration(): IConfigurationBuilder
    fun isDeviceActivationConfiguration(status: Boolean): IConfigurationBuilder
    fun build(): Intent
}
