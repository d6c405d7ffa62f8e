/*
 * Bundles the host activity, its fragment manager, an optional device and a configuration-check
 * result into one immutable value, so they can be passed together as a single argument.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement.contracts

import androidx.fragment.app.FragmentManager

import ir.soldetia.soldetiaMech.act.base.BaseActionbarActivity
import ir.soldetia.soldetiaMech.communication.dto.CheckConfigurationResult
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto

data class SelectionArgs(
    val context: BaseActionbarActivity,
    val fragmentManager: FragmentManager,
    val device: DeviceDto?,
    val checkConfigurationResult: CheckConfigurationResult
)
