/*
 * Links the mechanic screens to the car catalogue in CarManager, the device and selection values
 * in SystemPrefs, and the stored car and ECU records. Catalogue lookups go by manufacturer, car
 * and system index, and in Bluetooth demo mode they are narrowed to three systems of a single car.
 * One car record is saved through CarPresenter under a fixed id and its demo ECUs through
 * EcuPresenter. getMechanicCar later rebuilds a MechanicCarInfo from that record plus the system
 * index kept in SystemPrefs. Set dataLoading before calling getManufacturerModels, and call
 * dispose to stop its main-thread polling.
 */
package ir.soldetia.soldetiaMech.mechanic.presenter

import android.os.Handler
import android.os.Looper
import ir.soldetia.soldetiaMech.bluetooth.BluetoothManager
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.mechanic.models.MechanicCarInfo
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.model.CarModel
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel
import ir.soldetia.soldetiaMech.module.model.ManufacturerModel
import ir.soldetia.soldetiaMech.presenter.CarPresenter
import ir.soldetia.soldetiaMech.presenter.EcuPresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class MechanicPresenter {
    /**
     * Main-thread handler that runs the fillData poll; once dispose nulls it, fillData's
     * handler?.postDelayed no longer re-posts, so the poll ends.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Fixed id under which the single mechanic car and its ECU records are stored and looked up,
     * so every save uses the same record id.
     */
    private val mechanicCarId = "SOLDETIA_MECHANIC"
    /**
     * Receives the manufacturer array once loading finishes; getManufacturerModels requires it to
     * be set first.
     */
    var dataLoading: DataLoading? = null

    interface DataLoading {
        fun onDataLoad(manufacturer: Array<ManufacturerModel>)
    }

    // Polls every 500 ms until the car data has finished loading, then hands it to the callback
    private val fillData: Runnable = object : Runnable {
        override fun run() {
            if (CarManager.getInstance().isFinishedLoading) {
                // If the callback was cleared by this point, polling ends without any
                // notification, because nothing re-posts in this branch.
                if (dataLoading != null) {
                    dataLoading!!.onDataLoad(CarManager.getInstance().manufacturers)
                }
            } else {
                handler?.postDelayed(this, 500)
            }
        }
    }

    /**
     * Starts the poll after a first 500 ms delay, so the callback fires no sooner than that even
     * when data is already loaded. It throws NotImplementedError when dataLoading is unset and
     * recreates the handler if dispose ran earlier.
     */
    fun getManufacturerModels() {
        if (dataLoading == null) {
            throw NotImplementedError("Callback is not implemented!")
        }

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.postDelayed(fillData, 500)
    }

    /**
     * Indexes straight into the manufacturers array, so manufacturerIndex must be within its
     * bounds or the lookup throws.
     */
    fun getCarModels(manufacturerIndex: Int): Array<CarModel> {
        return CarManager.getInstance().manufacturers[manufacturerIndex].cars
    }

    fun getCarModel(manufacturerIndex: Int, carIndex: Int): CarModel {
        return CarManager.getInstance().getSelectedCar(manufacturerIndex, carIndex)
    }

    fun getSystems(
        manufacturerIndex: Int,
        carIndex: Int
    ): Array<EcuSystemModel?> {
        val carModel = getCarModel(manufacturerIndex, carIndex)
        // In demo mode only the car whose fullID is "0101" exposes systems, and only its first
        // three; every other car gets an empty array. Outside demo mode the full systems array is
        // returned.
        return if (BluetoothManager.getInstance().isDemo) {
            if (carModel.fullID == "0101") carModel.systems.take(3).toTypedArray() else arrayOfNulls(
                0
            )
        } else carModel.systems
    }

    fun getEcus(
        manufacturerIndex: Int,
        carIndex: Int,
        systemIndex: Int
    ): Array<EcuModel?> {
        val carModel = getCarModel(manufacturerIndex, carIndex)
        // Mirrors the demo filtering in getSystems; in addition, a systemIndex above 2 yields an
        // empty list, so in demo mode index 3 returns no ECUs instead of reading past the trimmed
        // list.
        val ecuSystems: Array<EcuSystemModel?> = if (BluetoothManager.getInstance().isDemo) {
            if (carModel.fullID == "0101") {
                if (systemIndex <= 2) carModel.systems.take(3).toTypedArray() else arrayOfNulls(0)
            } else arrayOfNulls(0)
        } else carModel.systems
        // An empty system list maps to an empty ECU array; otherwise systemIndex must be in range
        // and its entry non-null.
        return if (ecuSystems.isEmpty()) {
            arrayOfNulls(0)
        } else ecuSystems[systemIndex]!!.ecus
    }

    /**
     * Returns null when no favorite device id is stored or when CarPresenter.addOrEdit returns
     * null. The car always gets mechanicCarId; on success it becomes the favorite car, and the
     * locally built CarDto is returned rather than addOrEdit's result.
     */
    fun saveCar(manufacturerIndex: Int, carIndex: Int, carName: String): CarDto? {
        val deviceId: String? = SystemPrefs.getInstance().favoriteDeviceId
        if (StringExtension.isNullOrEmpty(deviceId)) {
            return null
        }
        val favoriteDevice: DeviceDto = SystemPrefs.getInstance().favoriteDevice
        val car = CarDto()
        car.manufacturer = manufacturerIndex
        car.car = carIndex
        car.deviceId = favoriteDevice.id
        car.deviceSerial = favoriteDevice.serial
        car.name = carName
        car.id = mechanicCarId

        val addedCar = CarPresenter.addOrEdit(car)
        if (addedCar != null) {
            setFavoriteCar(car)
            return car
        }

        return null
    }

    private fun setFavoriteCar(car: CarDto) {
        CarPresenter.setFavoriteCar(car)
    }

    /**
     * Builds one CarProfileSystemECU for each of the first three systems and stores them all under
     * mechanicCarId. ECU names come from CarManager's selected car, while system names and ids
     * come from car.carModelInfo. Both sources need at least three systems, each with at least one
     * ECU, or the non-null assertions throw.
     */
    fun findComponentsOnDemo(car: CarDto) {
        var i = 0
        val ecus: MutableList<CarProfileSystemECU> = java.util.ArrayList<CarProfileSystemECU>()
        while (i < 3) {
            val system: EcuSystemModel? = CarManager.getInstance().selectedCar!!.systems.get(i)
            val ecu: EcuModel? = system!!.ecus.get(0)
            val ecuName: String? = ecu!!.name
            val carProfileSystemECU = CarProfileSystemECU()
            carProfileSystemECU.setSystemInfo(
                i,
                car.carModelInfo.systems.get(i)!!.name
            )
            carProfileSystemECU.systemFullId = car.carModelInfo.systems.get(i)!!.fullID
            // Every pass records ECU index 0, which matches the first ECU's name taken above.
            carProfileSystemECU.setEcuInfo(
                0,
                ecuName
            )
            // Because the ECU key was just set to 0, this yields the fullID of ECU 0 in that
            // system; when it is null, ecuFullId keeps its existing value.
            val ecuFullId = generateECUFullId(car, i, carProfileSystemECU)
            if (ecuFullId != null) {
                carProfileSystemECU.ecuFullId = ecuFullId
            }
            carProfileSystemECU.carSelectedID = car.car
            carProfileSystemECU.mnfrSelectedID = car.manufacturer
            ecus.add(carProfileSystemECU)
            i++
            SystemPrefs.getInstance().selectedEcuSystemIndex = 0
            SystemPrefs.getInstance().selectedEcuIndex = 0
        }

        if (ecus.size > 0) {
            EcuPresenter.addOrEditEcu(
                mechanicCarId,
                ecus,
                false
            )
        }
    }

    /**
     * Returns null unless carModelInfo has systems, the chosen system has ECUs and the ecuInfo key
     * is non-negative; in that case the key indexes that system's ECU list.
     */
    private fun generateECUFullId(
        car: CarDto,
        systemIndex: Int,
        carProfileSystemECU: CarProfileSystemECU
    ): String? {
        var ecuFullId: String? = null
        if ((car.carModelInfo != null) && (car.carModelInfo.systems != null) && (car.carModelInfo.systems.isNotEmpty())) {
            val ecus = car.carModelInfo.systems[systemIndex]!!.ecus
            if ((ecus != null) && (ecus.isNotEmpty()) && (carProfileSystemECU.ecuInfo != null) && (carProfileSystemECU.ecuInfo.key >= 0)) {
                ecuFullId = ecus[carProfileSystemECU.ecuInfo!!.key.toInt()]!!.fullID
            }
        }
        return ecuFullId
    }

    /**
     * hasCar becomes true only when a record exists under mechanicCarId. The manufacturer and car
     * names stay empty because only their codes are copied. The system code comes from
     * SystemPrefs, and the ECU is looked up only when that code is above -1; otherwise ecu keeps
     * code -1.
     */
    fun getMechanicCar(): MechanicCarInfo {
        val car = CarPresenter.getById(mechanicCarId)
        val mechanicCarInfo = MechanicCarInfo()
        if (car != null) {
            mechanicCarInfo.hasCar = true
            mechanicCarInfo.manufacturer.code = car.manufacturer
            mechanicCarInfo.car.code = car.car

            mechanicCarInfo.system.code = SystemPrefs.getInstance().selectedEcuSystemIndex
            if (mechanicCarInfo.system.code > -1) {
                mechanicCarInfo.ecu = getSelectedEcuInfo(mechanicCarInfo.system.code)
            }
        }
        return mechanicCarInfo
    }

    /**
     * Scans every ECU record of the mechanic car; when several share the system index, the last
     * one wins. With no match the result keeps code -1 and an empty name.
     */
    private fun getSelectedEcuInfo(systemIndex: Int): MechanicCarInfo.ParameterInfo {
        val carEcuList = EcuPresenter.getEcusByCarId(mechanicCarId)
        val parameterInfo = MechanicCarInfo.ParameterInfo()
        if (carEcuList.isNotEmpty()) {
            if (systemIndex > -1) {
                for (carProfileSystemECU in carEcuList) {
                    val s: Int? = carProfileSystemECU.systemInfo.key as Int?
                    if ((s != null) && (s == systemIndex)) {
                        parameterInfo.code = carProfileSystemECU.ecuInfo!!.key.toInt()
                        parameterInfo.name = carProfileSystemECU.ecuInfo!!.value as String
                    }
                }
            }
        }
        return parameterInfo
    }


    /**
     * Returns null when no favorite device is stored, otherwise that device's serial.
     */
    fun getDefaultDeviceSerial(): String? {
        var serial: String? = null
        val device = SystemPrefs.getInstance().favoriteDevice
        if (device != null) {
            serial = device.serial
        }
        return serial
    }


    /**
     * Drops any pending fillData posts and nulls the handler; a later getManufacturerModels call
     * creates a new handler.
     */
    fun dispose() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    /**
     * Always returns true, whatever the device or car state.
     */
    fun isMechanicFeatureAvailable(): Boolean {
        return true
    }
}
