/*
 * Uploads locally queued alarm events, trip details, trip locations and health records to a server
 * in batches, one batch per serial. Each send method takes the given list or loads pending rows
 * from its presenter, groups them by serial and makes sure a token is cached for that serial. It
 * then builds a SyncService from that token's serverUri, requiredSSL and token value, and deletes
 * the local rows once that group succeeds. All four methods share tokenPool, and a 401 response
 * removes that serial's entry so the next call fetches a new token.
 */
package ir.soldetia.soldetiaMech.presenter

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import ir.soldetia.soldetiaMech.communication.dto.AlarmEventDto
import ir.soldetia.soldetiaMech.communication.dto.CarHealthInfoDto
import ir.soldetia.soldetiaMech.communication.dto.CarSensorTripInfoDto
import ir.soldetia.soldetiaMech.communication.dto.CarTripInfoDto
import ir.soldetia.soldetiaMech.communication.model.AndroidDeviceAuthenticationResponse
import ir.soldetia.soldetiaMech.communication.model.ApiResult
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.ServiceResult
import ir.soldetia.soldetiaMech.communication.sync.service.AuthorizeServices
import ir.soldetia.soldetiaMech.communication.sync.service.SyncService
import ir.soldetia.soldetiaMech.database.exceptions.SoldetiaRealmException

import java.util.HashMap

object SyncPresenter {

    /**
     * Obtained once when the object initialises; only getToken uses it.
     */
    private var tokenService: AuthorizeServices = AuthorizeServices.getInstance()
    /**
     * Store token with this structure
     *
     * Key -> Token
     */
    private var tokenPool: HashMap<String, AndroidDeviceAuthenticationResponse> = HashMap()

    /**
     * Starts as an empty CompositeDisposable; dispose() cancels it.
     */
    private var accelerationDisposable: Disposable = CompositeDisposable()

    @Throws(AuthenticationRequiredException::class)
    private fun getToken(serial: String): AndroidDeviceAuthenticationResponse? {
        // Returns the token only when the call reports success and carries a non-null result; any
        // other outcome gives null, while AuthenticationRequiredException from tokenService
        // propagates to the caller.
        val serviceResult: ApiResult<AndroidDeviceAuthenticationResponse> =
            tokenService.getToken(serial)

        if (serviceResult.isSuccess && serviceResult.result != null) {
            return serviceResult.result
        }
        return null
    }

    @Throws(AuthenticationRequiredException::class)
    private fun tokenHandler(serial: String): Boolean {
        // A token is fetched only on a cache miss and reused until a 401 evicts it; a failed fetch
        // stores nothing and returns false, so the next call tries again.
        if (tokenPool[serial] == null) {
            val token = getToken(serial)
            if (token != null) {
                tokenPool[serial] = token
            } else {
                return false
            }
        }
        return true
    }


    /**
     * Sends the events grouped by serial; the result reflects the last group sent.
     */
    @Throws(AuthenticationRequiredException::class, SoldetiaRealmException::class)
    fun sendAlarmEvents(request: List<AlarmEventDto>?): Boolean {
        // A null request means syncing the stored pending alarms; an explicit list is used as
        // given, and a null or empty list returns true without any network call.
        val syncData: List<AlarmEventDto>? = request ?: AlarmEventPresenter.getAllToSync()

        if (syncData != null && syncData.isNotEmpty()) {
            var isSuccess = false
            // groupBy keeps the first-seen order of serials, e.g. events with serials A, B, A
            // become group A with two events, then group B with one.
            syncData
                .groupBy { it.serial }
                .forEach { group ->
                    val result: ServiceResult =
                        if (tokenHandler(group.key)) tokenPool[group.key]!!.let {
                            SyncService.getInstance(it.serverUri, it.requiredSSL, it.serverToken.token)
                                .sendAlarmEvents(group.value)
                        } else ServiceResult(false, null)

                    // Dropping the cached token makes the next sync request a fresh one; this
                    // group's rows stay queued.
                    if(result.code == 401)
                        tokenPool.remove(group.key)

                    // Overwritten per group, so if A succeeds and B fails the method returns
                    // false, and if A fails and B succeeds it returns true; failed groups stay
                    // queued either way.
                    isSuccess = result.isSuccess
                    if (result.isSuccess)
                        // Rows are deleted by id only after success, so a failed group is sent
                        // again on a later call.
                        AlarmEventPresenter.deleteAllToSync(group.value.map { it.id })
                }
            return isSuccess
        }
        return true
    }

    @Throws(AuthenticationRequiredException::class, SoldetiaRealmException::class)
    fun sendTripDetails(request: List<CarTripInfoDto>?): Boolean {
        // Same flow as sendAlarmEvents; null entries are filtered from stored trips, but an
        // explicit request is used unfiltered.
        val syncData: List<CarTripInfoDto>? = request ?: CarTripInfoPresenter.getAllToSync()?.filterNotNull()

        if (syncData != null && syncData.isNotEmpty()) {
            var isSuccess = false
            syncData
                .groupBy { it.serial }
                .forEach { group ->
                    val result: ServiceResult =
                        if (tokenHandler(group.key.toString())) tokenPool[group.key]!!.let {
                            SyncService.getInstance(it.serverUri, it.requiredSSL, it.serverToken.token)
                                .sendTripDetails(group.value)
                        } else ServiceResult(false, null)

                    if(result.code == 401)
                        tokenPool.remove(group.key)

                    isSuccess = result.isSuccess
                    if (result.isSuccess)
                        // Every trip in a sent group must carry an id, otherwise !! throws after
                        // the server has accepted the group.
                        CarTripInfoPresenter.deleteAllToSync(group.value.map { it.id!! })
                }
            return isSuccess
        }
        return true
    }

    @Throws(AuthenticationRequiredException::class, SoldetiaRealmException::class)
    fun sendTripLocations(request: List<CarSensorTripInfoDto>?): Boolean {
        // Same flow, reading stored locations through the allToSync property.
        val syncData: List<CarSensorTripInfoDto>? =
            request ?: CarSensorTripInfoPresenter.allToSync

        if (syncData != null && syncData.isNotEmpty()) {
            var isSuccess = false
            syncData
                .groupBy { it.serial }
                .forEach { group ->
                    val result: ServiceResult =
                        if (tokenHandler(group.key.toString())) tokenPool[group.key]!!.let {
                            SyncService.getInstance(it.serverUri, it.requiredSSL, it.serverToken.token)
                                .sendTripLocations(group.value)
                        } else ServiceResult(false, null)

                    if(result.code == 401)
                        tokenPool.remove(group.key)

                    isSuccess = result.isSuccess
                    if (result.isSuccess)
                        CarSensorTripInfoPresenter.deleteAllToSync(group.value.map { it.id!! })
                }
            return isSuccess
        }
        return true
    }

    @Throws(AuthenticationRequiredException::class, SoldetiaRealmException::class)
    fun sendHealthsInfo(request: List<CarHealthInfoDto>?): Boolean {
        // Same flow for stored health records.
        val syncData: List<CarHealthInfoDto>? =
            request ?: CarHealthInfoPresenter.getAllToSync()

        if (syncData != null && syncData.isNotEmpty()) {
            var isSuccess = false
            syncData
                .groupBy { it.serial }
                .forEach { group ->
                    val result: ServiceResult =
                        if (tokenHandler(group.key.toString())) tokenPool[group.key]!!.let {
                            SyncService.getInstance(it.serverUri, it.requiredSSL, it.serverToken.token)
                                .sendHealthsInfo(group.value)
                        } else ServiceResult(false, null)

                    if(result.code == 401)
                        tokenPool.remove(group.key)

                    isSuccess = result.isSuccess
                    if (result.isSuccess)
                        CarHealthInfoPresenter.deleteAllToSync(group.value.map { it.id!! })
                }
            return isSuccess
        }
        return true
    }


    /**
     * Checking isDisposed first means repeated dispose() calls do nothing extra.
     */
    private fun disposeSubscription(disposable: Disposable) {
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    /**
     * Only the accelerometer subscription is released; tokenPool is left as is, so cached tokens
     * outlive this call.
     */
    fun dispose() {
        // Accelerometer
        disposeSubscription(accelerationDisposable)
    }
}
