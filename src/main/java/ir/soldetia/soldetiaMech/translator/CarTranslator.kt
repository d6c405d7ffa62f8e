/*
 * Converts car records between the stored Car entity, the CarDto passed around the app, and the
 * service models VehicleRequest and DeviceAccess. Car and CarDto convert both ways, and their
 * acceleration, health and trip children are handed item by item to the matching translators. The
 * service models only produce a CarDto, and toVehicleRequest turns a CarDto back into a request.
 * Manufacturer and car identity takes two forms: numeric indexes on CarDto and codes on the
 * service models. They are resolved through the manufacturer list held by the CarManager singleton
 * via CarManagerUtility, so that list must be loaded before any code-based conversion runs.
 */
package ir.soldetia.soldetiaMech.translator

import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.services.models.DeviceAccess
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import ir.soldetia.soldetiaMech.database.model.Car
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.CarManagerUtility
import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.getValueOrDefault
import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.isNullOrEmpty

object CarTranslator {

        /**
         * Builds a new Car from a CarDto; each child DTO list is converted one element at a time
         * and appended to the lists the fresh Car already has, so the order matches the DTO's.
         */
        fun toCar( carDto: CarDto): Car{
            val car = Car()
            // The id is copied only when the DTO's id passes the isNullOrEmpty check, so an empty
            // id leaves the Car with whatever id its constructor set.
            if (!carDto.id.isNullOrEmpty())
                car.id = carDto.id
            car.car = carDto.car
            car.deviceId = carDto.deviceId
            car.engineVolumeIndex = carDto.engineVolume
            car.manufacturer = carDto.manufacturer
            car.modelYear = carDto.modelYear
            // A null importantParams list is skipped rather than failing, and each element is
            // added as it is.
            if(carDto.importantParams != null) {
                for (p in carDto.importantParams!!) {
                    car.importantParams.add(p)
                }
            }
            car.name = carDto.name
            car.plateNumberPartOne = carDto.plateNumberPartOne
            car.plateMiddeleChar = carDto.plateMiddeleChar
            car.plateNumberPartTwo = carDto.plateNumberPartTwo
            car.plateCityCode = carDto.plateCityCode
            car.currentEcuId = carDto.currentEcuId
            car.vin = carDto.vin
            car.manufacturerName = carDto.manufacturerName
            car.carName = carDto.carName
            car.color = carDto.color

            // Each child list is optional on the DTO: null skips it, and an empty list adds
            // nothing.
            if (carDto.carAccelerationInfo != null) {
                for (carAccelerationInfoDto in carDto.carAccelerationInfo!!) {
                    car.carAccelerationInfo.add(CarAccelerationInfoTranslator.toCarAccelerationInfo(carAccelerationInfoDto))
                }
            }
            if (carDto.carHealths != null) {
                for (carHealthInfoDto in carDto.carHealths!!) {
                    car.carHealthsInfo.add(CarHealthInfoTranslator.toCarHealthInfo(carHealthInfoDto))
                }
            }

                if(carDto.carTrips != null) {
                for (carTripDto in carDto.carTrips!!) {
                    car.carTrips.add(CarTripTranslator.toCarTrip(carTripDto))
                }
            }
            return car
        }

        /**
         * Reverse of toCar: scalar fields are copied back, and every child entity in the Car's
         * lists is converted through its own translator.
         */
        fun toCarDto(car: Car): CarDto{
            val carDto = CarDto()
            carDto.id= car.id
            carDto.deviceId= car.deviceId
            // Null car and manufacturer values on the entity become 0 in the DTO, the same value
            // the other toCarDto overloads use when no code is known.
            carDto.car= car.car?:0
            carDto.engineVolume= car.engineVolumeIndex
            carDto.manufacturer= car.manufacturer?:0
            carDto.modelYear= car.modelYear
            carDto.name= car.name
            carDto.plateNumberPartOne= car.plateNumberPartOne
            carDto.plateMiddeleChar = car.plateMiddeleChar
            carDto.plateNumberPartTwo= car.plateNumberPartTwo
            carDto.plateCityCode = car.plateCityCode
            carDto.currentEcuId= car.currentEcuId
            carDto.importantParams= car.importantParams
            carDto.manufacturerName=car.manufacturerName
            carDto.carName=car.carName
            carDto.color=car.color
            carDto.vin=car.vin

            for (carAccelerationInfo in car.carAccelerationInfo) {
                carDto.carAccelerationInfo.add(CarAccelerationInfoTranslator.toCarAccelerationInfoDto(carAccelerationInfo));
            }

            for (carHealthInfo in car.carHealthsInfo) {
                carDto.carHealths.add(CarHealthInfoTranslator.toCarHealthInfoDto(carHealthInfo));
            }

            for (carTrip in car.carTrips) {
                carDto.carTrips.add(CarTripTranslator.toCarTripDto(carTrip));
            }
            return carDto
        }

        /**
         * Builds a CarDto from a VehicleRequest, turning its companyCode and carCode into the
         * manufacturer index and car index that CarDto stores.
         */
        fun toCarDto(car: VehicleRequest): CarDto{
            val carDto = CarDto()
            carDto.id = car.id
            carDto.deviceId= car.deviceId
            // Without a companyCode neither index can be resolved, so both fall back to 0; for
            // example, companyCode null with carCode set still gives car 0.
            if(car.companyCode == null){
                carDto.car= 0
                carDto.manufacturer= 0
            }else{
                // The lookup result is forced non-null, so a companyCode that is not in
                // CarManager's manufacturer list throws NullPointerException here.
                val carManufacturer = CarManagerUtility.getManufacturer(
                    CarManager.getInstance().manufacturers,
                    car.companyCode!!
                )!!
                carDto.manufacturer= carManufacturer.index
                // A known manufacturer with no carCode keeps its manufacturer index but sets car
                // to 0. Otherwise carCode is looked up among that manufacturer's value entries,
                // and a code that is not found makes the non-null assertion throw.
                if(car.carCode == null){
                    carDto.car = 0
                } else {
                    val carId = CarManagerUtility.getCarIndex(
                        carManufacturer.value,
                        car.carCode!!
                    )!!
                    carDto.car = carId
                }
            }
            // A null engine volume becomes 0.
            carDto.engineVolume= car.enginVolume?:0
            // createdYear is read with "0" as the default and parsed as an integer, so a
            // non-numeric year throws NumberFormatException.
            carDto.modelYear= getValueOrDefault(car.createdYear, "0").toInt()
            carDto.name= car.name
            carDto.plateNumberPartOne= car.plateNumberPartOne
            carDto.plateMiddeleChar= car.plateMiddeleChar
            carDto.plateNumberPartTwo= car.plateNumberPartTwo
            carDto.plateCityCode= car.plateCityCode
            carDto.currentEcuId= car.currentEcuId
            carDto.manufacturerName=car.manufacturerName
            carDto.carName=car.carName
            carDto.color=car.color
            carDto.vin=car.vin
            return carDto
        }

        /**
         * Builds a CarDto from a DeviceAccess: the car's id comes from vehicleId and the device's
         * own id becomes deviceId, with the same code-to-index resolution and failure rules as the
         * VehicleRequest overload.
         */
        fun toCarDto(device: DeviceAccess): CarDto{
            val carDto = CarDto()
            carDto.id = device.vehicleId
            carDto.deviceId = device.id
            if(device.companyCode == null){
                carDto.car= 0
                carDto.manufacturer= 0
            }else{
                val carManufacturer = CarManagerUtility.getManufacturer(
                    CarManager.getInstance().manufacturers,
                    device.companyCode!!
                )!!
                carDto.manufacturer = carManufacturer.index
                if(device.carCode == null){
                    carDto.car = 0
                } else {
                    val carId = CarManagerUtility.getCarIndex(
                        carManufacturer.value,
                        device.carCode!!
                    )!!
                    carDto.car = carId
                }
            }
            // DeviceAccess supplies no engine volume here, so it is always 0, and manufacturerName
            // and carName keep CarDto's defaults.
            carDto.engineVolume= 0
            carDto.modelYear= getValueOrDefault(device.createdYear, "0").toInt()
            carDto.name= device.vehicleName
            carDto.plateNumberPartOne = device.plateNumberPartOne
            carDto.plateMiddeleChar = device.plateMiddeleChar
            carDto.plateNumberPartTwo = device.plateNumberPartTwo
            carDto.plateCityCode = device.plateCityCode
            carDto.currentEcuId = device.currentEcuId
            carDto.color = device.color
            carDto.vin= device.vin
            return carDto
        }

        /**
         * Turns a CarDto into a VehicleRequest by reversing the index mapping: the manufacturer
         * index and car index are resolved back to ids and packed into carCode.
         */
        fun toVehicleRequest(car: CarDto): VehicleRequest  {
            val request = VehicleRequest()
            // Here the manufacturer is looked up by index rather than by code; an unknown index
            // makes the non-null assertions below throw.
            val carManufacturer =
                    CarManagerUtility.getManufacturer(CarManager.getInstance().manufacturers, car.manufacturer)
            val carManufacturerId = carManufacturer?.id
            val carId = CarManagerUtility.getCarId(carManufacturer!!, car.car)
            request.id = car.id
            request.vin = car.vin
            request.createdYear = car.modelYear.toString()
            request.name = car.name
            request.color = car.color
            request.plateNumberPartOne = car.plateNumberPartOne
            request.plateNumberPartTwo = car.plateNumberPartTwo
            request.plateMiddeleChar = car.plateMiddeleChar
            request.plateCityCode = car.plateCityCode
            request.deviceId = car.deviceId
            request.deviceSerial = car.deviceSerial
            // carId is sent as null, so the car's identity travels only in carCode.
            request.carId = null
            // car code: two-digit manufacturer id followed by two-digit car id
            request.carCode = String.format("%s%s", carManufacturerId!!.padStart(2, '0'), carId!!.padStart(2, '0'))
            request.enginVolume = car.engineVolume
            request.currentEcuId = car.currentEcuId
            return request
        }
}
