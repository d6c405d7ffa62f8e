/*
 * Builds an EcuConfigRequest from a VehicleRequest by copying the device, company, ECU selection,
 * car identity and plate fields one to one into a new object. The input is left unchanged.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.services.models.EcuConfigRequest
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest

object VehicleRequestTranslator {
    fun toEcuConfigRequest(vehicleRequest: VehicleRequest): EcuConfigRequest {
        val ecuConfigRequest = EcuConfigRequest()
        ecuConfigRequest.deviceSerial = vehicleRequest.deviceSerial
        ecuConfigRequest.deviceId = vehicleRequest.deviceId
        ecuConfigRequest.companyCode = vehicleRequest.companyCode
        ecuConfigRequest.selectedECUs = vehicleRequest.selectedECUs
        ecuConfigRequest.collectingDataEcuId = vehicleRequest.collectingDataEcuId
        ecuConfigRequest.carCode = vehicleRequest.carCode
        ecuConfigRequest.carId = vehicleRequest.carId
        ecuConfigRequest.car = vehicleRequest.car
        ecuConfigRequest.color = vehicleRequest.color
        ecuConfigRequest.createdYear = vehicleRequest.createdYear
        ecuConfigRequest.id = vehicleRequest.id
        ecuConfigRequest.createdYear = vehicleRequest.createdYear
        ecuConfigRequest.enginVolume = vehicleRequest.enginVolume
        ecuConfigRequest.vin = vehicleRequest.vin
        // The plate is carried as four separate values, two number parts, a middle character and a
        // city code, and each is copied as is.
        ecuConfigRequest.plateNumberPartOne = vehicleRequest.plateNumberPartOne
        ecuConfigRequest.plateNumberPartTwo = vehicleRequest.plateNumberPartTwo
        ecuConfigRequest.plateMiddeleChar = vehicleRequest.plateMiddeleChar
        ecuConfigRequest.plateCityCode = vehicleRequest.plateCityCode
        // The request's name is taken from carName rather than from a field called name, so the
        // car's name travels under name in the ECU config request.
        ecuConfigRequest.name = vehicleRequest.carName

        return ecuConfigRequest
    }
}
