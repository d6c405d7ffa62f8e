/*
 * Keeps a device's vehicle list, its remote vehicle configuration and the outcome of choosing a
 * default vehicle in LiveData fields that the UI can watch. getVehicleConfig fetches the
 * configuration on an IO thread and copies the returned vehicles into local storage through
 * CarPresenter, first deleting local vehicles that the server no longer lists. On both success and
 * failure it then publishes the list read back from local storage. The demo device never reaches
 * the server, neither for reading vehicles nor for setting the default one, and every subscription
 * is passed to addDisposableItem.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.CarDto
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.CurrentVehicleRequest
import ir.soldetia.soldetiaMech.communication.services.models.VehicleConfigResult
import ir.soldetia.soldetiaMech.communication.services.models.VehicleRequest
import ir.soldetia.soldetiaMech.presenter.CarPresenter
import ir.soldetia.soldetiaMech.translator.CarTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class VehicleListViewModel : BaseViewModel() {

    var vehicles=MutableLiveData<List<CarDto>>()
    var addVisibility=MutableLiveData<Boolean>()
    var getVehicleConfigPayload=MutableLiveData<VehicleConfigResult>()
    var setDefaultVehiclePayload=MutableLiveData<Boolean>()

    init {
        // Add is hidden when the favorite device is the demo device; this is checked only once,
        // when the view model is created.
        addVisibility.value= SystemPrefs.getInstance().favoriteDeviceId!= SoldeTiaApplication.demoDeviceId
    }

    @Throws(AuthenticationRequiredException::class)
    fun getVehicleConfig(deviceId: String?) {
        // A null or empty id clears both outputs and sends no request.
        if (deviceId.isNullOrEmpty()) {
            getVehicleConfigPayload.postValue(null)
            vehicles.postValue(emptyList())
            return
        }
        // The demo device is served only from local storage, and getVehicleConfigPayload keeps its
        // previous value.
        if (deviceId.equals(SoldeTiaApplication.demoDeviceId)) {
            vehicles.postValue(getAllVehiclesFromLocal(deviceId))
            return
        }

        val disposable = ServicesPorting.getInstance()
            .getVehicleConfig(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->

                val value=getEntities(result)
                // Local storage is written before the list is read back below, so the published
                // list reflects what the server just returned.
                if (value!=null){
                    insertOrUpdateVehicleOnLocalDb(deviceId, value.vehicles)
                    getVehicleConfigPayload.postValue(value)
                }else{
                    getVehicleConfigPayload.postValue(null)
                }
                vehicles.postValue(getAllVehiclesFromLocal(deviceId))
                // handleMessage is evaluated twice, once for the check and once for the posted
                // value.
                if (!StringExtension.isNullOrEmpty(handleMessage(result)))
                    message.postValue(handleMessage(result))

            }, { error ->
                getVehicleConfigPayload.postValue(null)
                // When the request fails, the vehicles cached locally are still shown.
                vehicles.postValue(getAllVehiclesFromLocal(deviceId))
            })

        addDisposableItem(disposable)
    }

    @Throws(AuthenticationRequiredException::class)
    fun setDefaultVehicle(currentVehicleRequest:CurrentVehicleRequest){


        // For the demo device, success is reported and the favorite is updated locally without any
        // server call.
        if (currentVehicleRequest.deviceId == SoldeTiaApplication.demoDeviceId) {
            setDefaultVehiclePayload.postValue(true)
            setDefaultVehicleOnLocalDb(currentVehicleRequest.currentVehicleId)
            return
        }

        val disposable = ServicesPorting.getInstance()
            .updateCurrentVehicle(currentVehicleRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->

                if (result!=null){
                    setDefaultVehiclePayload.postValue(result.result)
                    // The local favorite changes only when the server confirms it; a null result
                    // or an error posts false and leaves local data untouched.
                    if (result.result){
                        setDefaultVehicleOnLocalDb(currentVehicleRequest.currentVehicleId)
                    }
                }else{
                    setDefaultVehiclePayload.postValue(false)
                }

            }, { error ->

                setDefaultVehiclePayload.postValue(false)

            })

        addDisposableItem(disposable)


    }

    /**
     * A null or empty server list deletes every local vehicle of the device. Otherwise, stale
     * vehicles are removed first and then each server vehicle is inserted or updated.
     */
    private fun insertOrUpdateVehicleOnLocalDb(deviceId:String?,vehicles:List<VehicleRequest>?){

        if (deviceId.isNullOrEmpty()) return

        if (vehicles!=null && vehicles.any()) {

            syncRemovedVehicles(deviceId, vehicles)

            vehicles.forEach {vehicleRequest ->

                insertOrUpdateVehicleOnLocalDb(vehicleRequest)

            }

        }else{

            CarPresenter.deleteByDeviceId(deviceId)

        }

    }

    private fun syncRemovedVehicles(deviceId: String,serverVehicles: List<VehicleRequest>){

        val localVehicles = getAllVehiclesFromLocal(deviceId)

        // A null id on either side throws here; if the local lookup returns null, the keys and the
        // removal list are null too, and nothing is deleted.
        val localKeys = localVehicles?.map { it.id!!}
        val serverKeys = serverVehicles.map { it.id!!}


        // Example: local ids [a, b, c] and server ids [b, d] give [a, c] to delete; d is added
        // afterwards by the upsert loop.
        val removeVehicleIds= localKeys?.minus(serverKeys)

        if (removeVehicleIds!= null && removeVehicleIds.any())
            CarPresenter.deleteByCollectionId(removeVehicleIds)


    }

    private fun setDefaultVehicleOnLocalDb(vehicleId: String?){

        // A null or empty id leaves the stored favorite unchanged.
        if (vehicleId.isNullOrEmpty()) return

        CarPresenter.setFavoriteCar(vehicleId)

    }

    private fun insertOrUpdateVehicleOnLocalDb(vehicleRequest: VehicleRequest):CarDto {

        // The DTO built from the request is both stored and returned, so the caller gets the same
        // object that was saved.
        val car = CarTranslator.toCarDto(vehicleRequest)
        CarPresenter.addOrEdit(car)

        return car
    }

    private fun getAllVehiclesFromLocal(deviceId: String?): List<CarDto>? {
        return CarPresenter.getByDeviceId(deviceId)
    }
}
