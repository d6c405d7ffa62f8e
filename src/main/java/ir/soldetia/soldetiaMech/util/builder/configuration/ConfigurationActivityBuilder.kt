/*
 * Fluent builder that collects configuration models keyed by ConfigurationType and turns them into
 * an Intent for ConfigurationActivity. The add methods fill one model instance per type and
 * register it in the map the first time. build() copies the map into a serializable Hashtable and
 * adds it, with the device-activation flag, as extras. setCallerContext must be called before
 * build(), or build() throws IllegalArgumentException.
 */
package ir.soldetia.soldetiaMech.util.builder.configuration

import android.content.Context
import android.content.Intent
import ir.soldetia.soldetiaMech.act.configuration.ConfigurationActivity
import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.model.DeviceResult
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel
import ir.soldetia.soldetiaMech.communication.model.configuration.DeviceConfigurationModel
import ir.soldetia.soldetiaMech.communication.model.configuration.VehicleConfigurationModel
import ir.soldetia.soldetiaMech.communication.model.configuration.VehicleDataConfigurationModel
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import java.io.Serializable
import java.util.Dictionary
import java.util.Hashtable

class ConfigurationActivityBuilder : IConfigurationBuilder {
    /**
     * Stays null until setCallerContext runs; build() refuses to proceed without it.
     */
    private var context: Context? = null
    private var isDeviceActivationConfiguration = false

    /**
     * Each model is a single instance per builder, so repeated add calls overwrite its fields
     * rather than creating new entries.
     */
    private val deviceConfigurationModel = DeviceConfigurationModel()
    private val vehicleConfigurationModel = VehicleConfigurationModel()
    private val vehicleDataConfigurationModel = VehicleDataConfigurationModel()
    /**
     * Holds at most one model per ConfigurationType, and the order of add calls is not kept.
     */
    private val configurationMap = hashMapOf<ConfigurationType, ConfigurationBaseModel>()

    override fun setCallerContext(context: Context): IConfigurationBuilder {
        this.context = context
        return this
    }

    override fun addDeviceConfiguration(device: DeviceDto?): IConfigurationBuilder {
        deviceConfigurationModel.device = device
        deviceConfigurationModel.deviceId = device?.id

        // The model is stored only the first time; later calls still take effect because the map
        // already holds this same object.
        if (configurationMap[ConfigurationType.Device] == null)
            configurationMap[ConfigurationType.Device] = deviceConfigurationModel

        return this
    }

    override fun addVehicleConfiguration(device: DeviceDto?, vehicleId: String?): IConfigurationBuilder {
        vehicleConfigurationModel.device = device

        vehicleConfigurationModel.deviceId = device?.id
        vehicleConfigurationModel.vehicleId = vehicleId

        if (configurationMap[ConfigurationType.Vehicle] == null)
            configurationMap[ConfigurationType.Vehicle] = vehicleConfigurationModel

        return this
    }

    override fun addVehicleDataConfiguration(device: DeviceDto?, deviceConfig: DeviceResult?, ecuConfig: VehicleRequest?): IConfigurationBuilder {
        vehicleDataConfigurationModel.device = device
        vehicleDataConfigurationModel.deviceId = device?.id
        vehicleDataConfigurationModel.deviceConfig = deviceConfig
        vehicleDataConfigurationModel.ecuConfig = ecuConfig

        if (configurationMap[ConfigurationType.Ecu] == null)
            configurationMap[ConfigurationType.Ecu] = vehicleDataConfigurationModel

        return this
    }

    override fun addVehicleDataAutoSearchConfiguration(): IConfigurationBuilder {

        if (configurationMap[ConfigurationType.EcuAutoSearch] == null)
            // This entry carries no data: a bare base model just marks the auto-search step as
            // requested.
            configurationMap[ConfigurationType.EcuAutoSearch] = ConfigurationBaseModel()

        return this
    }

    override fun isDeviceActivationConfiguration(status: Boolean): IConfigurationBuilder {
        isDeviceActivationConfiguration = status
        return this
    }


    override fun build(): Intent {
        // The entries are copied into a Hashtable because the Intent extra is cast to Serializable
        // below. Hashtable rejects null keys and values, which holds here because only non-null
        // models are ever put in the map.
        val dictionary: Dictionary<ConfigurationType, ConfigurationBaseModel> = Hashtable()
        for (model in configurationMap) {
            dictionary.put(model.key, model.value)
        }
        // Throws when setCallerContext was never called.
        return Intent(context
                ?: throw IllegalArgumentException("You need to add your caller activity's context for building an intent!"),
                ConfigurationActivity::class.java)
                .also {
                    // The receiving side must read these same extra keys to recover the
                    // configuration and the activation flag.
                    it.putExtra("configurationDictionary", dictionary as Serializable)
                    it.putExtra("deviceActivationConfigurations", isDeviceActivationConfiguration)
                }
    }
}
