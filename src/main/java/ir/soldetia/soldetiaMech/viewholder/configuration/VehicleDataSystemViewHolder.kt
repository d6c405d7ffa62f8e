/*
 * Creates and fills one list row for a car system result. `from` inflates the row's data-binding
 * layout without attaching it, because RecyclerView adds the view itself. `bind` sets the shared
 * view model and the system for the current position on the reused binding. Unlike the ECU and
 * parameter rows, no marquee effect is set up here.
 */
package ir.soldetia.soldetiaMech.viewholder.configuration

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.model.CarSystemResult
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataSystemRecyclerviewItemBinding
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel

class VehicleDataSystemViewHolder constructor(var vehicleDataSystemRecyclerviewItemBinding: FragmentVehicleDataSystemRecyclerviewItemBinding) :
    RecyclerView.ViewHolder(vehicleDataSystemRecyclerviewItemBinding.root) {

    companion object {
        fun from(parent: ViewGroup): VehicleDataSystemViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: FragmentVehicleDataSystemRecyclerviewItemBinding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.fragment_vehicle_data_system_recyclerview_item,
                parent,
                false
            )
            // The holder keeps the binding so that `bind` can set variables later without looking
            // views up again.
            return VehicleDataSystemViewHolder(binding)
        }
    }

    fun bind(
      system: CarSystemResult,
      vehicleDataViewModel: VehicleDataConfigurationViewModel
    ) {
        vehicleDataSystemRecyclerviewItemBinding.vehicleDataViewModel = vehicleDataViewModel
        vehicleDataSystemRecyclerviewItemBinding.systemData = system
        // Runs the bindings now, so the row's content matches this position when it is laid out.
        vehicleDataSystemRecyclerviewItemBinding.executePendingBindings()
    }


}
