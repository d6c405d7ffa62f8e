/*
 * Creates and fills one list row for a parameter of an ECU result. `from` inflates the row's
 * data-binding layout without attaching it to the parent and sets up the marquee effect on the
 * parameter title. `bind` then passes each reused holder the parameter for its position and the
 * dialog callback. Unlike the ECU and system rows, this row gets a dialog interface rather than a
 * view model.
 */
package ir.soldetia.soldetiaMech.viewholder.configuration

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import ir.soldetia.soldetiaMech.databinding.FragmentVehicleDataParameterRecyclerviewItemBinding
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog

class VehicleDataParameterViewHolder(
    var vehicleDataParameterRecyclerviewItemBinding: FragmentVehicleDataParameterRecyclerviewItemBinding
) :
    RecyclerView.ViewHolder(vehicleDataParameterRecyclerviewItemBinding.root) {

    companion object {
        fun from(parent: ViewGroup): VehicleDataParameterViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val binding: FragmentVehicleDataParameterRecyclerviewItemBinding = DataBindingUtil.inflate(
                layoutInflater,
                R.layout.fragment_vehicle_data_parameter_recyclerview_item,
                parent,
                false
            )
            // The marquee is set up once per created holder, not on each bind, so recycled holders
            // keep it.
            binding?.let {
                it.parameterTitle?.enableMarqueeEffect()
            }
            return VehicleDataParameterViewHolder(binding)
        }
    }

    fun bind(
      parameter: ParameterInEcuResult,
      parametersListDialog: IParametersListDialog
    ) {
        // The callback is handed to the layout as a binding variable, so the layout's own
        // expressions can call it.
        vehicleDataParameterRecyclerviewItemBinding.parametersListDialog =
            parametersListDialog
        vehicleDataParameterRecyclerviewItemBinding.parameterData = parameter
        // Forces the pending binding changes to apply before RecyclerView measures and draws the
        // row, so a recycled row never briefly shows the previous parameter.
        vehicleDataParameterRecyclerviewItemBinding.executePendingBindings()
    }

}
