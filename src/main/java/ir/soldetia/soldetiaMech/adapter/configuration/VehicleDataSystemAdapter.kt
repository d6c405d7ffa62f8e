/*
 * Lists CarSystemResult items through ListAdapter using SystemDifferenceCallBack, binding each row
 * with the view model given to setViewModel, which must be set before the first bind.
 * setSystemList keeps a copy of the data, and getPositionOfSystem later searches that copy to turn
 * a system id into a row index.
 */
package ir.soldetia.soldetiaMech.adapter.configuration

import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import ir.soldetia.soldetiaMech.communication.model.CarSystemResult
import ir.soldetia.soldetiaMech.viewholder.configuration.VehicleDataSystemViewHolder
import ir.soldetia.soldetiaMech.viewmodel.configuration.VehicleDataConfigurationViewModel

class VehicleDataSystemAdapter: ListAdapter<CarSystemResult, VehicleDataSystemViewHolder>(SystemDifferenceCallBack()){

    private var systemList: List<CarSystemResult> = ArrayList()
    private lateinit var vehicleDataViewModel: VehicleDataConfigurationViewModel

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VehicleDataSystemViewHolder {
        return VehicleDataSystemViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: VehicleDataSystemViewHolder, position: Int) {
        val result: CarSystemResult = getItem(position)
        holder.bind(result,vehicleDataViewModel)
    }

    fun setSystemList(systems: List<CarSystemResult>?){

        // Null or empty input is stored and submitted as an empty list, so getPositionOfSystem
        // then returns -1.
        systemList = if (systems == null || systems.isEmpty()) {
            ArrayList()
        } else {
            systems.toMutableList()
        }

        submitList(systemList)
    }

    fun setViewModel(vehicleDataViewModel : VehicleDataConfigurationViewModel){
        this.vehicleDataViewModel = vehicleDataViewModel
    }

    fun getPositionOfSystem(systemId:String):Int{
        // Returns -1 when no entry has that id. With duplicate ids, the first index wins.
        return systemList.indexOfFirst { it.id == systemId }
    }

}
