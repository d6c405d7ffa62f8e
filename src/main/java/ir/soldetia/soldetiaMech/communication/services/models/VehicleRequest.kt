/*
 * Extends BaseConfig with nullable car, company, manufacturer and currentEcuId fields, all null
 * until set.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class VehicleRequest : BaseConfig() {
    var carName: String? = null
    var companyId: String? = null
    var currentEcuId: String? = null
    var manufacturerName: String? = null
}
