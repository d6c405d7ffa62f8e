/*
 * Lists EcuResult items through ListAdapter, diffing with EcuDifferenceCallBack, and binds each
 * one to a VehicleDataEcuViewHolder together with a shared view model. setViewModel must be called
 * before the first bind, because the lateinit field otherwise throws
 * UninitializedPropertyAccessException. setEcuList supplies new data.
 */
package ir.soldetia.soldetiaMech.adapter.configuration

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import ir.soldetia.soldetiaMech.communication.model.EcuResult
import ir.soldetia.soldetiaMech.viewholder.configuration.VehicleDataEcuViewHolder
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel

class VehicleDataEcuAdapter: ListAdapter<EcuResult, VehicleDataEcuViewHolder>(EcuDifferenceCallBack()){

    private var ecuList: List<EcuResult> = ArrayList()
    private lateinit var vehicleDataViewModel: VehicleDataConfigurationViewModel


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleDataEcuViewHolder {
        return VehicleDataEcuViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: VehicleDataEcuViewHolder, position: Int) {
        val result : EcuResult = getItem(position)
        holder.bind(result,vehicleDataViewModel)
    }



    fun setEcuList(ecus: List<EcuResult>?){
        // Null or empty input becomes a fresh empty list. Otherwise a copy is submitted, so later
        // edits to the caller's list cannot change what the diff sees.
        ecuList = if (ecus == null || ecus.isEmpty()) {
            ArrayList()
        } else {
            ecus.toMutableList()
        }

        submitList(ecuList)
        notifyDataSetChanged()
    }

    fun setViewModel(vehicleDataViewModel : VehicleDataConfigurationViewModel){
        this.vehicleDataViewModel = vehicleDataViewModel
    }


}
