/*
 * Copies a map of configuration types into one reused Hashtable and records whether vehicle-data
 * configuration and ECU auto search are offered. Each call to getConfigurationDictionaryFor first
 * resets both flags to false and then sets them from the keys present, so they reflect only the
 * latest map.
 */
package ir.soldetia.soldetiaMech.viewmodel.configuration

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel

import java.util.Dictionary
import java.util.Hashtable

class ParentConfigurationViewModel : ViewModel() {


    /**
     * Set only by getConfigurationDictionaryFor, and only when the map holds an Ecu key.
     */
    var isVehicleDataConfigurationAvailable = false

    var hasUserCompletedMandatoryConfigurations = false
    var hasUserCompletedOptionalConfigurations = false
    var hasUserIgnoredUnSaveDataForCurrentPage = false
    private val dictionary : Dictionary<ConfigurationType, ConfigurationBaseModel> = Hashtable();
    private val vehicleDataAutoSearchAvailability = MutableLiveData<Boolean>()
    private val isVehicleDataAutoSearchAvailable: LiveData<Boolean> = vehicleDataAutoSearchAvailability
    fun isVehicleDataAutoSearchAvailable () : LiveData<Boolean>{
      return isVehicleDataAutoSearchAvailable
    }

    fun getConfigurationDictionaryFor(configurations: HashMap<ConfigurationType, ConfigurationBaseModel>): Dictionary<ConfigurationType, ConfigurationBaseModel> {
        // Assigning value takes effect at once and must happen on the main thread. The true below
        // goes through postValue and is delivered later, so observers may see false and then true.
        vehicleDataAutoSearchAvailability.value = false
        isVehicleDataConfigurationAvailable = false
        (dictionary as Hashtable<*, *>).clear()
        for (configurationData in configurations) {
            if (configurationData.key == ConfigurationType.Ecu) {
                // This is reset at the start of each call.
                isVehicleDataConfigurationAvailable = true
            }
            if (configurationData.key == ConfigurationType.EcuAutoSearch){
                vehicleDataAutoSearchAvailability.postValue(true)
            }
            // Hashtable throws on a null value. Entries from earlier calls are cleared, and the same
            // instance is returned each time.
            dictionary.put(configurationData.key, configurationData.value)
        }
        return dictionary

    }
}
