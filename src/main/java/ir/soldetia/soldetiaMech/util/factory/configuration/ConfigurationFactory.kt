/*
 * Builds the list of configuration screens for a request, pairing each fragment with its
 * ConfigurationType tag. getConfigurationFor checks the dictionary for each known type, creates
 * the matching fragment from that type's model, and falls back to a single device screen when no
 * type matched. ConfigurationFragment is the pair type it returns.
 */
package ir.soldetia.soldetiaMech.util.factory.configuration

import androidx.fragment.app.Fragment

import ir.soldetia.soldetiaMech.communication.dto.ConfigurationType
import ir.soldetia.soldetiaMech.communication.model.configuration.ConfigurationBaseModel
import ir.soldetia.soldetiaMech.frag.configuration.device.DeviceConfigurationFragment
import ir.soldetia.soldetiaMech.frag.configuration.vehicle.VehicleConfigurationFragment
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.VehicleDataConfigurationFragment
import ir.soldetia.soldetiaMech.frag.configuration.vehicleDataAutoSearch.VehicleDataAutoSearchConfigurationFragment

import java.util.Dictionary

class ConfigurationFactory {

    /**
     * Entries always come in the order Device, Vehicle, Ecu, EcuAutoSearch, whatever order the
     * dictionary enumerates its keys in.
     */
    fun getConfigurationFor(requestConfigs: Dictionary<ConfigurationType, ConfigurationBaseModel>): ArrayList<ConfigurationFragment> {

        val ret = mutableListOf<ConfigurationFragment>()

        // keys() returns an Enumeration, and each check copies it into a new list, so every lookup
        // walks all the keys again.
        if (requestConfigs.keys().toList().contains(ConfigurationType.Device))
            ret.add(
                ConfigurationFragment(
                    DeviceConfigurationFragment.newInstance(requestConfigs.get(ConfigurationType.Device)),
                    ConfigurationType.Device
                )
            )

        if (requestConfigs.keys().toList().contains(ConfigurationType.Vehicle))
            ret.add(
                ConfigurationFragment(
                    VehicleConfigurationFragment.newInstance(requestConfigs.get(ConfigurationType.Vehicle)),
                    ConfigurationType.Vehicle
                )
            )

        if (requestConfigs.keys().toList().contains(ConfigurationType.Ecu))
            ret.add(
                ConfigurationFragment(
                    VehicleDataConfigurationFragment.newInstance(requestConfigs.get(ConfigurationType.Ecu)),
                    ConfigurationType.Ecu
                )
            )

        // Only the presence of this key matters; the model stored under EcuAutoSearch is not
        // passed to the fragment.
        if (requestConfigs.keys().toList().contains(ConfigurationType.EcuAutoSearch))
            ret.add(
                ConfigurationFragment(
                    VehicleDataAutoSearchConfigurationFragment.newInstance(),
                    ConfigurationType.EcuAutoSearch
                )
            )

        // A device screen is shown even when no key was recognized; because Device is then absent,
        // get returns null and newInstance receives null.
        if (ret.size == 0)
            ret.add(
                ConfigurationFragment(
                    DeviceConfigurationFragment.newInstance(
                        requestConfigs.get(ConfigurationType.Device)
                    ), ConfigurationType.Device
                )
            )

        // The result is copied into an ArrayList to match the declared return type.
        return ArrayList(ret)
    }


    /**
     * Pairs each fragment with the type it was built for; as a data class, equality compares both
     * fields.
     */
    data class ConfigurationFragment(val fragment: Fragment, val type: ConfigurationType)

}
