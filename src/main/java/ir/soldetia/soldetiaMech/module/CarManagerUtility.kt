/*
 * Looks up manufacturers, cars, systems and ECUs in nested model arrays by id, matching after
 * left-padding the id with '0', and returns the match together with its array position. Each level
 * is read from the one above it: a manufacturer's cars, a car's systems, a system's ECUs. isOBD2
 * instead goes through CarManager's selected car.
 */
package ir.soldetia.soldetiaMech.module

import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.module.model.CarModel
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel

object CarManagerUtility {
    fun getManufacturer(manufacturers: Array<ManufacturerModel>, manufacturerId: String): IndexedValue<ManufacturerModel>? {
        // Padding to two digits lets "3" match "03"; ids already two characters or longer pass
        // through unchanged.
        return manufacturers.withIndex().firstOrNull { it.value.id == manufacturerId.padStart(2, '0') }
    }

    fun getManufacturer(manufacturers: Array<ManufacturerModel>, manufacturerIndex: Int): ManufacturerModel? {
        // An index outside the array throws NullPointerException from !! rather than returning
        // null.
        return manufacturers.withIndex().firstOrNull { it.index == manufacturerIndex }!!.value
    }

    fun getCarIndex(manufacturer: ManufacturerModel, carId: String): Int? {
        return manufacturer.cars.withIndex().firstOrNull { it.value.id == carId.padStart(2, '0') }?.index
    }

    fun getCar(manufacturer: ManufacturerModel, carId: String): IndexedValue<CarModel>? {
        return manufacturer.cars.withIndex().firstOrNull { it.value.id == carId.padStart(2, '0') }
    }

    fun getCarId(manufacturer: ManufacturerModel, carIndex: Int): String? {
        return manufacturer.cars.withIndex().firstOrNull { it.index == carIndex }!!.value.id
    }

    fun getSystem(car: CarModel, systemId: String): IndexedValue<EcuSystemModel>? {
        return car.systems.withIndex().firstOrNull { it.value.id == systemId.padStart(2, '0') }
    }

    fun getEcu(system: EcuSystemModel, ecuId: String): IndexedValue<EcuModel>? {
        // ECU ids pad to four digits, so "12" matches "0012".
        return system.ecus.withIndex().firstOrNull { it.value.id == ecuId.padStart(4, '0') }
    }

    fun isOBD2(car: CarDto): Boolean {
        // Only the first two characters of fullID are compared; a fullID shorter than two
        // characters throws.
        return CarManager.getInstance().getSelectedCar(car.manufacturer, car.car)!!.fullID.substring(0, 2) == "03"
    }
}
