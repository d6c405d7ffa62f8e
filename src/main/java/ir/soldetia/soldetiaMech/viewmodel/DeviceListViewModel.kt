/*
 * Fetches the user's active devices from the server through an Rx stream, keeps a filtered copy in
 * the local store, and publishes the raw server records and the locally stored DTOs through
 * separate LiveData fields. On success, error, or an empty server result, payload is always
 * refilled from the local store, so it never holds data that skipped the database. setNewDevice
 * changes the favorite device: it saves car settings for the old device, records the new id,
 * resets car settings for the new device and turns demo mode on or off. The lookup and search
 * helpers read the last value in serverPayload, so they return null until a fetch has posted a
 * list.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceSettingDto
import ir.soldetia.soldetiaMech.communication.dto.DeviceType
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.CarProfileSystemECU
import ir.soldetia.soldetiaMech.communication.services.models.DeviceAccess
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException
import ir.soldetia.soldetiaMech.module.CarManager
import ir.soldetia.soldetiaMech.module.DongleUpdateManager
import ir.soldetia.soldetiaMech.module.model.EcuModel
import ir.soldetia.soldetiaMech.module.model.EcuSystemModel
import ir.soldetia.soldetiaMech.presenter.CarPresenter
import ir.soldetia.soldetiaMech.presenter.CarSettingPresenter
import ir.soldetia.soldetiaMech.presenter.DevicePresenter
import ir.soldetia.soldetiaMech.presenter.DeviceSettingPresenter
import ir.soldetia.soldetiaMech.presenter.EcuPresenter
import ir.soldetia.soldetiaMech.translator.DeviceTranslator
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class DeviceListViewModel : BaseViewModel() {
    /**
     * Holds devices read back from the local store, never the server response directly.
     */
    val payload = MutableLiveData<List<DeviceDto>?>()
    /**
     * Raw server records from the last fetch; null after an offline load, a failed fetch, or a
     * fetch with no entities.
     */
    val serverPayload = MutableLiveData<List<DeviceAccess>?>()

    private val _isConnectionStable = MutableLiveData<Boolean?>()
    /**
     * Read-only view of the connection flag: true after a successful fetch, false after an error,
     * null before any fetch.
     */
    val isConnectionStable  = _isConnectionStable as LiveData<Boolean?>

    var selectedDevice :DeviceDto ? = null
    /**
     * With offlineLoad set and a non-empty local list, the server is not contacted at all;
     * otherwise the local list is ignored and the network request runs.
     */
    @Throws(AuthenticationRequiredException::class)
    fun getDevices(offlineLoad : Boolean = false){

        if (offlineLoad){
            val localData = getAllFromLocal()
            // An empty local list counts as missing, so the method goes on to the network request.
            if (localData !== null && localData.isNotEmpty() ){
                serverPayload.postValue(null)
                // Uses setValue rather than postValue, so an offline load must be started from the
                // main thread.
                payload.value = localData
                return
            }
        }


        val servicePort = ServicesPorting.getInstance().userActiveDevices
            servicePort.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { results ->
                    _isConnectionStable.postValue(true)

                   val entities =  getEntities(results)

                    if (entities !== null){
                        serverPayload.postValue(entities.deviceAccess)
                        val dtos =  toDeviceDto(entities.deviceAccess)
                        // only devices of this type are kept in the local database
                        saveOnLocalDb(dtos?.filter { it.deviceTypeId == "11111111-1111-1111-1111-111111111110" })
                        // Because only the filtered devices were saved, payload can hold fewer
                        // devices than serverPayload.
                        payload.postValue(getAllFromLocal())
                    }
                    else{
                        serverPayload.postValue(null)
                        payload.postValue(getAllFromLocal())
                    }



                }, Consumer { t ->

                    handleError(t as Exception)
                    // On failure the cached local devices still reach payload, so the list shows
                    // the last saved data.
                    _isConnectionStable.postValue(false)
                    serverPayload.postValue(null)
                    payload.postValue(getAllFromLocal())
                })
                .let { addDisposableItem(it) }


    }






    /**
     * Maps each record through DeviceTranslator; a null input gives null and an empty list stays
     * empty.
     */
    private fun toDeviceDto(devices : List<DeviceAccess>?): List<DeviceDto>? {
        if (devices === null)
            return null

        return devices.map {
            DeviceTranslator.toDeviceDto(it)
        }
    }

    @Throws(SoldetiaRealmException::class)
    private fun saveOnLocalDb(devices : List<DeviceDto>?){
        // The table is cleared before the null check, so passing null leaves no devices stored.
        DevicePresenter.deleteAll()
        if (devices === null)
            return


        DevicePresenter.addOrEdit(devices)


        // A setting is created only for devices that lack one, so settings saved earlier, such as
        // the carId, survive each refresh.
        devices.forEach { deviceDto->
            if (DeviceSettingPresenter.getByDeviceId(deviceDto.id) === null)
            {

                val deviceSettingDto = DeviceSettingDto()
                // The new setting takes the device's id as its own id.
                deviceSettingDto.id = deviceDto.id



                DeviceSettingPresenter.addOrEdit(deviceSettingDto)
            }

        }
    }

    private fun getAllFromLocal(): List<DeviceDto>? {
        return DevicePresenter.all
    }

    private fun saveDeviceSettings(deviceSettingDto: DeviceSettingDto) {
        DeviceSettingPresenter.addOrEdit(deviceSettingDto)
    }

    /**
     * Does nothing when the id is null or no setting exists; otherwise saves under the setting's
     * carId.
     */
    private fun saveCarSettings(deviceId: String?) {

        if ( deviceId === null )
            return

        val deviceSettingDto =  DeviceSettingPresenter.getByDeviceId(deviceId)
        if (deviceSettingDto != null) {
                CarSettingPresenter.save(deviceSettingDto.carId)
        }


    }


    /**
     * saveCarSettings must run before favoriteDeviceId is overwritten, because it saves settings
     * for the device that was favorite before the switch.
     */
    fun setNewDevice(device: DeviceDto, demoDeviceSerial: String) {


        DongleUpdateManager.getInstance().resetDongleVersion()

        val activeDeviceId: String? =  SystemPrefs.getInstance().favoriteDeviceId
        saveCarSettings(activeDeviceId)

        SystemPrefs.getInstance().favoriteDeviceId = device.id
        resetCarSettings(device.id)

        setAppState(demoDeviceSerial, device.serial)

    }


    /**
     * Mirror of saveCarSettings for the newly chosen device: no-op on a null id or missing
     * setting.
     */
    private fun resetCarSettings(deviceId: String?) {
        if ( deviceId === null )
            return

        val deviceSettingDto = DeviceSettingPresenter.getByDeviceId(deviceId)
        if (deviceSettingDto != null) {
               CarSettingPresenter.reset(deviceSettingDto.carId)
        }
    }




    private fun setAppState(demoDeviceSerial: String, serial: String) {
        // Demo mode is on only when the chosen serial equals the demo serial; for any other serial
        // it is set to false and no demo data is seeded.
        val nextDemoMode: Boolean = demoDeviceSerial == serial
        SystemPrefs.getInstance().demoVersion = nextDemoMode
        if (nextDemoMode) {
            initializeDemo()
        }
    }

    private fun initializeDemo() {
        initializeDemoEcus()



    }

    // Creates ECU profiles for the first three systems of the demo vehicle when it has none yet
    private fun initializeDemoEcus(){
        // Nothing is seeded when the demo vehicle is absent from the local store.
        val car = CarPresenter.getById(SoldeTiaApplication.demoVehicleId)
            ?: return
        val ecuList =  EcuPresenter.getEcusByCarId(car.id)
        // Existing ECUs stop reseeding, so repeated switches to the demo device create profiles
        // once.
        if (ecuList.isNotEmpty())
            return

        var carProfileSystemECUList: List<CarProfileSystemECU> = emptyList()
        // Builds profiles for system indices 0, 1 and 2. The ECU name comes from CarManager's
        // selected car, while system names and ids come from the demo car's model info.
        for (i in 0..2) {
            val ecuName = CarManager.getInstance().getSelectedCar().getSystems().get(i)
                    .getEcus().get(0).getName()
            val profileSystemECU = CarProfileSystemECU()
            profileSystemECU.setSystemInfo(
                i,
                car.getCarModelInfo().getSystems().get(i).getName()
            )
            profileSystemECU.setSystemFullId(
                car.getCarModelInfo().getSystems().get(i).getFullID()
            )

            // A stored value of -1 means no selection and becomes 0.
            val defValue =  SystemPrefs.getInstance().getSelectedEcuIndex()
            var selectedSystemECU= defValue

            if (defValue == -1)
               selectedSystemECU = 0

            profileSystemECU.setEcuInfo(
                selectedSystemECU,
                ecuName
            )



            val ecuFullId =  generateECUFullId(car, i, profileSystemECU)
            if (ecuFullId != null) {
                profileSystemECU.setEcuFullId(ecuFullId)
            }
            profileSystemECU.setCarSelectedID(car.getCar())
            profileSystemECU.setMnfrSelectedID(car.getManufacturer())

            // Appending with + builds a new list each pass; all three profiles are then saved
            // together after the loop.
            carProfileSystemECUList = carProfileSystemECUList + profileSystemECU


                // The prefs are reset to 0 inside the loop, so only system 0 uses the stored
                // index. For example, a stored index of 2 gives system 0 ECU index 2, and systems
                // 1 and 2 get index 0.
                SystemPrefs.getInstance().setSelectedEcuSystemIndex(0)
                SystemPrefs.getInstance().setSelectedEcuIndex(0)


        }

        EcuPresenter.addOrEditEcu(car.id, carProfileSystemECUList, false)

    }

    private fun generateECUFullId(
        car: CarDto, systemIndex: Int, system: CarProfileSystemECU
    ): String? {
        // This returns null when the car has no systems, the system has no ECUs, or the chosen ECU
        // index is outside its ECUs.
        if (car.carModelInfo != null && car.carModelInfo.systems != null && car.carModelInfo.systems.isNotEmpty()) {
            // systemIndex is not range-checked, so it must be below the number of systems.
            val systems: Array<EcuSystemModel?> = car.carModelInfo.systems
            val ecus: Array<EcuModel?> = systems[systemIndex]!!.ecus
            if (ecus != null && ecus.isNotEmpty()) {
                val ecuInfo = system.ecuInfo
                if (ecuInfo != null) {
                    val ecuIndex: Int = ecuInfo.key
                    // The ECU index comes from the key set by setEcuInfo; for example, index 2
                    // with three ECUs passes the check, but index 3 gives null.
                    if (ecuIndex >= 0 && ecuIndex < ecus.size) {
                        return ecus[ecuIndex]!!.getFullID()
                    }
                }
            }
        }
        return null
    }


    /**
     * Returns the first record whose serial matches, or null when nothing was fetched or nothing
     * matches.
     */
    fun getServerPayloadItemBySerial(serial: String): DeviceAccess? {
        return serverPayload.value?.find {
            it.serial == serial
        }
    }

    /**
     * Keeps records whose serial is in the list; null when no server data is present.
     */
    fun getServerPayloadItemsBySerials(serials: List<String>): List<DeviceAccess>? {

        return serverPayload.value?.filter {
            serials.contains(it.serial)
        }
    }

    /**
     * Case-sensitive substring match on any listed field; null fields never match, so "12" matches
     * a plateNumberPartOne of "123".
     */
    fun searchOnServerPayloadBy(value: String) = serverPayload.value?.filter {

            it.color?.contains(value) == true
                    || it.company?.contains(value) == true
                    || it.car?.contains(value) == true
                    || it.vehicleName?.contains(value) == true
                    ||it.name?.contains(value) == true
                    ||( it.serial?.contains(value) == true)
                    ||( it.plateCityCode?.contains(value) == true)
                    ||( it.plateMiddeleChar?.contains(value) == true)
                    ||( it.plateNumberPartOne?.contains(value) == true)
                    ||( it.plateNumberPartTwo?.contains(value) == true)
    }

    /**
     * Filters by type first, then drops excluded ids; a null or empty argument skips that step,
     * and with both skipped the input list itself is returned.
     */
    fun getFilterDevicesByTypes(devices: ArrayList<DeviceAccess>,deviceTypes: ArrayList<DeviceType>? ,excluded : ArrayList<String>?): ArrayList<DeviceAccess>?  {

        var resultData = devices
        if (deviceTypes != null && deviceTypes.isNotEmpty()){
            resultData = ArrayList(  resultData.filter {
                it.deviceTypeId in deviceTypes.map { type-> type.id }
            })
        }

        if (excluded != null && excluded.isNotEmpty()){
            resultData = ArrayList( resultData.filter {
                it.id !in excluded
            })
        }
        return resultData


    }

    /**
     * Serials are copied as they are, so the list may contain nulls.
     */
    fun getAllDevicesSerialOnServerPayload(): List<String?>? {
        return serverPayload.value?.map { it.serial }
    }
}
