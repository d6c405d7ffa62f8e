/*
 * Data class of four string identifiers, where Id and CarId may be null.
 */
package ir.soldetia.soldetiaMech.communication.model

data class SelectedECUSs(
        var  Id: String?,
        var  VehicleId: String,
        var  ECUID: String,
        var  CarId: String?

)
