/*
 * Callbacks for vehicle data configuration actions: system selection, auto search, info choices,
 * data refresh and saving.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicleData

interface IVehicleDataConfiguration {
    fun updateData()
    fun onSystemClicked(systemId: String)
    fun onAutoSearchClicked()
    fun onChooseSystemInfoClicked()
    fun onChooseEcuInfoClicked()
    fun onCollectEcuDataInfoClicked()
    fun onSaveClicked()
}
