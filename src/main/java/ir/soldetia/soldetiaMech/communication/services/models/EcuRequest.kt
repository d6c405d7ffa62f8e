/*
 * Describes an ECU with names in two languages, a version, its car and its type; every field is
 * nullable and starts null.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.communication.model.CarResult

class EcuRequest {
    var id: String? = null
    var fullId: String? = null
    var namePersian: String? = null
    var nameEnglish: String? = null
    var description: String? = null
    var version: Double? = null
    var carId: String? = null
    /**
     * Marks whether this ECU's DTCs use three bytes; null means not set.
     */
    var threeBtyeDTC: Boolean? = null
    var ecuTypeId: String? = null
    var ecuType: SystemRequest? = null
    var car: CarResult? = null
    var serverId: String? = null
}
