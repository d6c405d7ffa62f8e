/*
 * Lists ParameterInEcuResult items through ListAdapter with ParameterDifferenceCallBack, handing
 * each VehicleDataParameterViewHolder the IParametersListDialog set by setInterface. setInterface
 * must run before the first bind, or the lateinit field throws.
 */
package ir.soldetia.soldetiaMech.adapter.configuration

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog
import ir.soldetia.soldetiaMech.viewholder.configuration.VehicleDataParameterViewHolder

class VehicleDataParameterAdapter : ListAdapter<ParameterInEcuResult, VehicleDataParameterViewHolder>(ParameterDifferenceCallBack()) {

    private lateinit var iParameterDialog: IParametersListDialog

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleDataParameterViewHolder {
        return VehicleDataParameterViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: VehicleDataParameterViewHolder, position: Int) {
        val result : ParameterInEcuResult = getItem(position)
        holder.bind(result,iParameterDialog)
    }

    fun setParameterList(parameters: List<ParameterInEcuResult>?){
        // The list goes in as given, without a copy, and null clears the adapter. The following
        // notifyDataSetChanged marks every row for rebinding.
        submitList(parameters)
        notifyDataSetChanged()
    }

    fun setInterface(iParameterDialog : IParametersListDialog){
        this.iParameterDialog = iParameterDialog
    }

}
