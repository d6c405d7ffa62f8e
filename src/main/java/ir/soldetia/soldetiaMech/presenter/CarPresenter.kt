/*
 * Holds the app's car records and converts them between CarDto and the stored Car entity with
 * CarTranslator, using the car repository taken from RepositoryFactory when the object is first
 * used. The isSynced flag tracks which records still need uploading. Local edits clear it, while
 * records from the sync path are stored with it set. allToSync lists the pending records, and
 * deleteAllToSync marks the confirmed ones as synced. setFavoriteCar links the chosen car to the
 * favorite device through SystemPrefs, the device-setting, assignment and car-setting presenters.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationFactory
import ir.soldetia.soldetiaMech.communication.connection.base.models.ConnectionType
import ir.soldetia.soldetiaMech.communication.dto.AssignmentDto
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceSettingDto
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.database.factory.RepositoryFactory
import ir.soldetia.soldetiaMech.database.model.Car
import ir.soldetia.soldetiaMech.database.repository.contracts.ICarRepository
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.translator.CarTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

import java.util.UUID

object CarPresenter {

    private var carRepository: ICarRepository = RepositoryFactory.getCarRepository()

    /**
     * Rejects a car with a null or empty deviceId by returning null. Otherwise it stores the car
     * with isSynced false so that allToSync picks it up, and returns the car's id only if the
     * insert or update succeeded.
     */
    fun addOrEdit(carDto: CarDto): String? {

        if (StringExtension.isNullOrEmpty(carDto.deviceId)) return null

        val car = CarTranslator.toCar(carDto)

        car.isSynced = false

        val result = carRepository.insertOrUpdate(car)

        return if (result) car.id else null
    }

    fun any(deviceId: String): Boolean {
        return carRepository.any(deviceId)
    }

    /**
     * Gives an empty list, never null, when the repository returns null, and translates each
     * entity in turn.
     */
    val all: List<CarDto>
        get() {
            val list = carRepository.getAll(Car::class.java)
            val listResault = ArrayList<CarDto>()

            if (list == null) return listResault

            for (car in list) {
                listResault.add(CarTranslator.toCarDto(car))
            }

            return listResault
        }

    fun getById(id: String): CarDto? {
        val car = carRepository.getById(id, Car::class.java)
        return if (car != null) CarTranslator.toCarDto(car) else null
    }

    fun getByDeviceId(deviceId: String?): List<CarDto> {
        val list = carRepository.getByDeviceId(deviceId)
        val listResault = ArrayList<CarDto>()

        if (list == null) return listResault

        for (car in list) {
            listResault.add(CarTranslator.toCarDto(car))
        }

        return listResault
    }

    /**
     * The car's ECU entries are removed only after the car itself was deleted, so a failed delete
     * leaves them in place.
     */
    fun delete(id: String): Boolean {

        val result = carRepository.delete(id, Car::class.java)

        if (result)
            EcuPresenter.remove(id)

        return result
    }

    @Throws(SoldetiaRealmException::class)
    fun deleteByDeviceId(deviceId: String): Boolean {
        return carRepository.deleteByDeviceId(deviceId)
    }

    /**
     * True means the selection is blocked. An index pair that resolves to no car is always
     * blocked. A resolved car is blocked only when the Bluetooth connection reports demo mode and
     * the car's fullID differs from the allowed one.
     */
    fun hasNotPermission(manufacturerIndex: Int, carIndex: Int): Boolean {

        val car =
            CarManager.getInstance().getSelectedCar(manufacturerIndex, carIndex)

        if (car != null) {

            val connection =
                CommunicationFactory.getInstance().getByType(ConnectionType.Bluetooth)

            // In demo mode only car "0101" is allowed
            return connection!!.isDemo && car.fullID != "0101"
        }

        return true
    }

    /**
     * Unlike all, returns null rather than an empty list when the repository gives null.
     */
    val allToSync: List<CarDto>?
        get() {
            val result = carRepository.getAllToSync(Car::class.java)

            if (result != null) {

                val cars = ArrayList<CarDto>()

                for (car in result)
                    cars.add(CarTranslator.toCarDto(car))

                return cars
            }

            return null
        }

    /**
     * Deletes nothing. It converts the UUIDs to strings, fetches the pending records with those
     * ids, sets isSynced true on each and saves them, so they drop out of allToSync.
     */
    @Throws(SoldetiaRealmException::class)
    fun deleteAllToSync(collectionId: List<UUID>): Boolean {

        val stringCollectionId = ArrayList<String>(collectionId.size)

        for (uuid in collectionId)
            stringCollectionId.add(uuid.toString())

        val entities = carRepository.getAllToSync(
            Car::class.java,
            stringCollectionId.toTypedArray()
        )

        for (car in entities)
            car.isSynced = true

        return carRepository.insertOrUpdate(entities)
    }

    /**
     * A null or empty list counts as success. The cars are stored already marked synced, unlike
     * the single-car addOrEdit, so allToSync will not return them.
     */
    @Throws(SoldetiaRealmException::class)
    fun addOrEdit(carsDto: List<CarDto>?): Boolean {

        if (carsDto == null || carsDto.isEmpty()) return true

        val entities = ArrayList<Car>()

        for (dto in carsDto)
            entities.add(CarTranslator.toCar(dto))

        for (car in entities)
            car.isSynced = true

        return carRepository.insertOrUpdate(entities)
    }

    /**
     * A blank id is ignored. An id with no stored car yields a null dto, which the other overload
     * also ignores.
     */
    fun setFavoriteCar(carId: String?) {
        if (StringExtension.isNullOrEmpty(carId)) return
        setFavoriteCar(getById(carId!!))
    }

    /**
     * Writes the car's manufacturer and car index to SystemPrefs first. Then it records the car on
     * the favorite device's setting and adds a time-stamped assignment. After that, save stores
     * the current SystemPrefs selection, including the two new indices, into the car's setting
     * record, and reset copies that record back into SystemPrefs. Both steps do nothing if the car
     * has no setting record.
     */
    fun setFavoriteCar(car: CarDto?) {
        if (car == null) return

        SystemPrefs.getInstance().selectedManufacturerIndex = car.manufacturer
        SystemPrefs.getInstance().selectedCarIndex = car.car

        val deviceSettingDto = DeviceSettingDto()
        val device = SystemPrefs.getInstance().favoriteDevice
        deviceSettingDto.apply {
            this.carId = car.id
            id = device.id
        }
        DeviceSettingPresenter.addOrEdit(deviceSettingDto)

        val assignmentDto = AssignmentDto()
        assignmentDto.apply {
            this.carId = car.id
            deviceId = device.id
            timeStamp = System.currentTimeMillis()
        }
        AssignmentPresenter.addOrEdit(assignmentDto)
        CarSettingPresenter.save(deviceSettingDto.carId)
        CarSettingPresenter.reset(car.id)
    }

    @Throws(SoldetiaRealmException::class)
    fun deleteByCollectionId(values: List<String>) {
        carRepository.deleteByCollectionId(values)
    }
}
