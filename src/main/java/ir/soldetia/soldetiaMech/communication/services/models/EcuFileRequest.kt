/*
 * Holds an ECU file request; init copies the non-null constructor arguments into nullable mutable
 * properties.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class EcuFileRequest(companyId: String, carId: String, deviceSerial: String) {
    var companyId: String? = null
    var carId: String? = null
    var deviceSerial: String? = null

    init {
        this.companyId = companyId
        this.carId = carId
        this.deviceSerial = deviceSerial
    }
}
