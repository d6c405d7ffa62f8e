/*
 * Mutable open holder of a vehicle's configuration, meant to be extended. Every field is nullable
 * and starts as null, so callers must null-check each value before use, and subclasses inherit all
 * of them.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.communication.model.CarResult

open class BaseConfig {
    var id: String? = null
    var vin: String? = null
    var createdYear: String? = null
    var color: String? = null
    var plateNumberPartOne: String? = null
    var plateNumberPartTwo: String? = null
    var plateMiddeleChar: String? = null
    var plateCityCode: String? = null
    var deviceId: String? = null
    var deviceSerial: String? = null
    var carId: String? = null
    var carCode: String? = null
    var enginVolume: Int? = null
    var companyCode: String? = null
    var name: String? = null
    /**
     * Null means no list was assigned, which is distinct from an empty list.
     */
    var selectedECUs: List<SelectedEcuRequest>? = null
    var collectingDataEcuId: String? = null
    var car: CarResult? = null
}
