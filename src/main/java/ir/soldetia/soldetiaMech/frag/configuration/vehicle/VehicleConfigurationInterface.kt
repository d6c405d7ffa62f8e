/*
 * Callback receiving a VehicleRequest when save is clicked in vehicle configuration.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicle

import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest

interface VehicleConfigurationInterface {
    fun onSaveClicked(vehicle: VehicleRequest)
}
