/*
 * Loads the user's info from the remote service, caches it in the profile and publishes it, then
 * reconciles the favorite device's usage counter with the server. get always posts a value: the
 * server result, or a UserInfoResult built from the cached profile when the result is empty or the
 * call fails. Outside demo mode, updateDeviceUsage fetches the server count and keeps the larger
 * of the local and server counts, sending the local count back when it is the larger one. Every
 * subscription is handed to addDisposableItem.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.DeviceUsageRequest
import ir.soldetia.soldetiaMech.communication.services.models.UserInfoResult
import ir.soldetia.soldetiaMech.presenter.DeviceSettingPresenter
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.translator.ProfileTranslator
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs
import java.util.Date

class UserInfoViewModel : BaseViewModel() {

    val payload: MutableLiveData<UserInfoResult> = MutableLiveData()

    @Throws(AuthenticationRequiredException::class)
    fun get() {
        val disposable = ServicesPorting.getInstance().userInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val entities = getEntities(it)
                    if (entities != null) {
                        // The profile is updated before posting, so later fallbacks built from the
                        // cached profile reflect this server data.
                        updateProfile(entities)
                        payload.postValue(entities)
                        if (!isOnDemoMode()) // do not calculate usage if user is in demo mode
                            updateDeviceUsage()
                    } else {
                        // mutable live data has nullable type.
                        payload.postValue(getDefaultUserInfo())
                    }
                    if (!StringExtension.isNullOrEmpty(it.handleMessage())) {
                        message.postValue(it.handleMessage())
                    }
                }, {
                    handleError(it as Exception)
                    // On failure observers still receive data, rebuilt from the locally cached
                    // profile.
                    payload.postValue(getDefaultUserInfo())
                })
        addDisposableItem(disposable)
    }

    private fun updateProfile(result: UserInfoResult) {
        ProfilePresenter.update(result)
    }

    private fun getDefaultUserInfo(): UserInfoResult? {
        val dto = ProfilePresenter.get()
        val userInfoResult = ProfileTranslator.toUserInfo(dto)
        return userInfoResult
    }

    private fun updateDeviceUsage() {
        val prefs = SystemPrefs.getInstance()
        val device = prefs.getFavoriteDevice()
        // No usage request is sent without a favorite device that has a serial.
        if (device == null || StringExtension.isNullOrEmpty(device.serial)) return
        val disposable = ServicesPorting.getInstance().getUsage(device.serial)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val entities = getEntities(it)
                    if (entities != null) {
                        val deviceSetting = DeviceSettingPresenter.getByDeviceId(device.id)
                        if (deviceSetting != null) {
                            // A missing server count counts as 0; for example, a local count of 12
                            // against a null server count gives 12 > 0, so 12 is sent to the
                            // server.
                            val serverCount: Long = entities.usageCount ?: 0L
                            if (deviceSetting.globalCounter > serverCount) {
                                //update back on server :)
                                var globalCounterUpdateDate = deviceSetting.globalCounterUpdateDate
                                // A stored date of 0 is treated as never recorded, so the current
                                // time is sent as the last usage update.
                                if (globalCounterUpdateDate == 0L) {
                                    globalCounterUpdateDate = System.currentTimeMillis()
                                }
                                val updateDate = Date(globalCounterUpdateDate)
                                sendUsage(DeviceUsageRequest(
                                        deviceSerial = device.serial,
                                        lastUsageUpdate = updateDate,
                                        usageCount = deviceSetting.globalCounter
                                ))
                            } else { // update local counter from server
                                // When the counts are equal or the server's is larger, the server
                                // wins; for example, local 5 and server 8 leave the local counter
                                // at 8.
                                deviceSetting.globalCounter = serverCount
                                DeviceSettingPresenter.addOrEdit(deviceSetting)
                            }
                        }
                    }
                }, {
                    // donothing !
                })
        addDisposableItem(disposable)
    }

    /**
     * Success and failure are both ignored, and the local counter is not changed by this call.
     */
    private fun sendUsage(deviceUsageRequest: DeviceUsageRequest) {
        val disposable = ServicesPorting.getInstance().setUsage(deviceUsageRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }, {

                })
        addDisposableItem(disposable)
    }

}
