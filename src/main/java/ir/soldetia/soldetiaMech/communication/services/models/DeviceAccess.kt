/*
 * Holds one device record: access and state, type, firmware and hardware versions with their ids,
 * owner, serial, SIM number, plate parts and vehicle details. A secondary constructor fills only
 * the id.
 */
package ir.soldetia.soldetiaMech.communication.services.models

import java.io.Serializable

/**
 * Every property is nullable, so a partly filled record is valid; all but firmwareVersionId are
 * var and can change after construction.
 */
data class DeviceAccess(
    var accessMode: Int?,

    var deviceState: String?,

    var deviceType: String?,

    var deviceTypeId: String?,

    var firmwareVersion: String?,

    var hardwareVersion: String?,

    var hardwareVersionId: String?,

    val firmwareVersionId: String?,

    var id: String?,

    var name: String?,

    var ownerId: String?,

    var serial: String?,

    var simNumber: String?,

    var currentEcuId: String?,

    var plateCityCode: String?,

    var plateMiddeleChar: String?,

    var plateNumberPartOne: String?,

    var plateNumberPartTwo: String?,

    var color: String?,

    var car: String?,

    var company: String?,

    var carCode: String?,

    var companyCode: String?,

    var createdYear: String?,

    var vehicleName: String?,

    var vin: String?,

    var vehicleId: String?


) : Serializable {
    /**
     * Passes null for all 27 primary parameters except the ninth, id.
     */
    constructor(id: String?) : this(null, null, null, null, null, null, null, null, id, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)

}
