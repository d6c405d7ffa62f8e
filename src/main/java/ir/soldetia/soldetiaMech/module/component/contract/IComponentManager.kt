package ir.soldetia.soldetiaMech.module.component.contract

import io.reactivex.Observable

import ir.soldetia.soldetiaMech.module.model.CarModel
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel

import java.util.ArrayList

/**
 * Every link is relation between two models
 * Car is containing ecu systems (car -> ecuSystem)
 * EcuSystem is containing ecus (ecuSystem -> ecu)
 * Manufacturer is containing cars (manufacturer -> car)
 */
interface IComponentManager {
    /**
     * @param manufactureCode code of the manufacturer
     * @return return cars related to [manufactureCode]
     */
    fun carsByManufacturer(manufactureCode: String): Observable<ArrayList<CarModel>?>

    /**
     * @param systemCode code of the ecu system
     * @return return carModel related to the [systemCode]
     */
    fun carBySystem(systemCode: String): Observable<CarModel?>

    /**
     * @param ecuCode code of the ecu
     * @return return system related to the [ecuCode]
     */
    fun systemByEcu(ecuCode: String): Observable<EcuSystemModel?>

    /**
     * @param carCode code of the car
     * @return return systems related to the [carCode]
     */
    fun systemByCar(carCode: String): Observable<ArrayList<EcuSystemModel>?>

    /**
     * @param systemCode code of the ecu system
     * @return return system with specific [systemCode]
     */
    fun systemByCode(systemCode: String): Observable<EcuSystemModel?>

    /**
     * @param ecuCode code of the ecu
     * @return return car that [ecuCode] related to it
     */
    fun carByEcu(ecuCode: String): Observable<CarModel?>

    /**
     * @param carCode code of the car
     * @return return car with specific [carCode]
     */
    fun carByCode(carCode: String): Observable<CarModel?>

    /**
     * @param systemCode code of the ecu system
     * @return return ecus related to the [systemCode]
     */
    fun ecusBySystem(systemCode: String): Observable<ArrayList<EcuModel>?>

    /**
     * @param ecuCode code of the ecu
     * @return return ecu with specific [ecuCode]
     */
    fun ecuByCode(ecuCode: String): Observable<EcuModel?>

    /**
     * @return return all manufacturers
     */
    fun manufacturers(): Observable<ArrayList<ManufacturerModel>?>

    /**
     * @param manufacturerCode code of the manufacturer
     * @return return single manufacturer with "manufacturerCode"
     */
    fun manufacturerByCode(manufacturerCode: String): Observable<ManufacturerModel?>

    /**
     * @param ecuCode code of the ecu
     * @return return manufacturer related to "ecuCode"
     */
    fun manufacturerByEcu(ecuCode: String): Observable<ManufacturerModel?>

    /**
     * @param systemCode code of the ecu system
     * @return return the manufacturer that "systemCode" is related to
     */
    fun manufacturerBySystem(systemCode: String): Observable<ManufacturerModel?>

    /**
     * @param carCode code of the car
     * @return return manufacturer related to "carCode"
     */
    fun manufacturerByCar(carCode: String): Observable<ManufacturerModel?>
}
