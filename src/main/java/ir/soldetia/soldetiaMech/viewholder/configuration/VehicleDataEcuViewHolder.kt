/*
 * Creates and fills one list row for an ECU result. The companion `from` inflates the row's
 * data-binding layout into the parent without attaching it, since RecyclerView attaches rows
 * itself, and turns on the marquee effect on the title. `bind` then gives each reused holder the
 * shared view model and the ECU for its position.
 */
package ir.soldetia.soldetiaMech.viewholder.configuration

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.model.EcuResult
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataEcuReyclerviewItemBinding
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel

class VehicleDataEcuViewHolder constructor(var vehicleDataEcuRecyclerviewItemBinding: FragmentVehicleDataEcuReyclerviewItemBinding) :
    RecyclerView.ViewHolder(vehicleDataEcuRecyclerviewItemBinding.root) {

    companion object {
        fun from(parent: ViewGroup): VehicleDataEcuViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: FragmentVehicleDataEcuReyclerviewItemBinding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.fragment_vehicle_data_ecu_reyclerview_item,
                parent,
                false
            )
            // Applied once here at creation, so the effect stays in place as the holder is
            // recycled and only the bound data changes.
            binding.vehicleDataDetailEcuTitle.enableMarqueeEffect()
            return VehicleDataEcuViewHolder(binding)
        }
    }

    fun bind(
      ecu: EcuResult,
      vehicleDataViewModel: VehicleDataConfigurationViewModel
    ) {
        vehicleDataEcuRecyclerviewItemBinding.vehicleDataViewModel = vehicleDataViewModel
        vehicleDataEcuRecyclerviewItemBinding.ecuData = ecu
        // Applies the new variables at once instead of on the next frame, so the row is measured
        // with the current ECU data and not with stale data from its last position.
        vehicleDataEcuRecyclerviewItemBinding.executePendingBindings()
    }


}
