/*
 * Builds the intent for the configuration activity from which parts of the device and vehicle
 * setup are still incomplete, then starts it for a result with request code 66.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

import ir.soldetia.soldetiaMech.act.devicemanagement.contracts.SelectionArgs
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationResult
import ir.soldetia.soldetiaMech.util.builder.configuration.ConfigurationActivityBuilder
import ir.soldetia.soldetiaMech.util.builder.configuration.IConfigurationBuilder

class DiagDeviceSelection : DeviceSelection() {
    override fun onSelected(args: SelectionArgs) {
        var builder: IConfigurationBuilder = ConfigurationActivityBuilder()
                .setCallerContext(args.context)

        // Device configuration is added for any state other than FullyConfigured.
        if (args.checkConfigurationResult.deviceConfigurationResult != ConfigurationResult.FullyConfigured) {
            builder = builder.addDeviceConfiguration(args.device)
        }

        // NotConfigured starts a new vehicle configuration, NotFullyConfigured resumes the
        // existing vehicleId, and any other state adds no vehicle step.
        if (args.checkConfigurationResult.vehicleConfigResult == ConfigurationResult.NotConfigured) {
            builder = builder.addVehicleConfiguration(args.device)
        } else if (args.checkConfigurationResult.vehicleConfigResult == ConfigurationResult.NotFullyConfigured) {
            builder = builder.addVehicleConfiguration(args.device, args.checkConfigurationResult.vehicleId)
        }

        builder = builder.isDeviceActivationConfiguration(true)

        val intent = builder.build()

        args.context.startActivityForResult(intent, 66)
    }
}
