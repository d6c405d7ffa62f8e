/*
 * Fetches and refreshes ECU activation data for the diagnostic device. One path asks the service
 * for a serial's active ECUs, writes each returned activation into EcuActivationManager, and posts
 * the whole result, or null, to the payload LiveData. Server messages go to the base class's
 * message LiveData. The no-argument path first checks that a device is connected, then requests
 * activation codes through a callback and reports the outcome as a string resource ID on
 * messageId.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.text.TextUtils

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.R
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.model.ServiceCallback
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationCodeRequest
import ir.soldetia.soldetiaMech.communication.services.models.EcuActivationResult
import ir.soldetia.soldetiaMech.contract.InternetRequireException
import ir.soldetia.soldetiaMech.module.EcuActivationManager
import ir.soldetia.soldetiaMech.presenter.AssignDevicePresenter
import ir.soldetia.soldetiaMech.presenter.DevicePresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class EcuActivationViewModel : BaseViewModel() {

    private var payload: MutableLiveData<ApiResultPorting<List<EcuActivationResult>>> = MutableLiveData()

    /**
     * Backing field exposed read-only through messageId, so only this class sets the resource IDs.
     */
    private var _messageId: MutableLiveData<Int> = MutableLiveData()
    var messageId: LiveData<Int> = _messageId

    fun getPayload(): MutableLiveData<ApiResultPorting<List<EcuActivationResult>>> {
        return payload
    }

    /**
     * Reads the favorite device from SystemPrefs on every access and returns null when no favorite
     * is stored.
     */
    val deviceSerial: String?
        get() {
            val favoriteDevice = SystemPrefs.getInstance().getFavoriteDevice()
            return favoriteDevice?.serial
        }

    @Throws(AuthenticationRequiredException::class)
    fun getActivationCode(serial: String) {
        val disposable = ServicesPorting.getInstance().getActiveEcus(serial)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Activation codes are stored in EcuActivationManager before the payload is
                // posted, so observers reacting to the payload already see the updated codes.
                if (getEntities(it) != null) {
                    it.getEntities().forEach { item ->
                        EcuActivationManager.getInstance().updateActivationCode(item.carCode, item.ecuCode, item.activation)
                    }
                    payload.postValue(it)
                } else {
                    payload.postValue(null)
                }
                val msg = handleMessage(it)
                // Only a non-empty server message is published, so observers are not notified with
                // empty text.
                if (!StringExtension.isNullOrEmpty(msg)){
                    message.postValue(handleMessage(it))
                }

            }, {
                // A failure posts null, the same value as an empty response, and the cause is
                // passed to the base class's handleError.
                handleError(it as Exception)
                payload.postValue(null)
            })
        addDisposableItem(disposable)
    }

    fun getActivationCode() {
        // device is not connected
        if (DevicePresenter.currentSerialDevice.isEmpty()) {
            _messageId.setValue(R.string.to_use_this_feature_you_have_to_connect_to_your_device)
            return
        }
        try {
            val activationRequest = EcuActivationCodeRequest()
            activationRequest.resetCarCode()
            ServicesPorting.getInstance().getEcuActivationCodes(activationRequest, object : ServiceCallback<String?> {
                override fun callback(result: String?) {
                    // A non-empty result is treated as a message key and mapped to a resource ID
                    // by AssignDevicePresenter. A null or empty result counts as success.
                    if (!TextUtils.isEmpty(result)) {
                        _messageId.setValue(AssignDevicePresenter.getMessageById(result))
                    } else {
                        _messageId.setValue(R.string.operation_success)
                    }
                }
            })
        } catch (e: AuthenticationRequiredException) {
            _messageId.setValue(R.string.not_logged_in)
        } catch (e: InternetRequireException) {
            _messageId.setValue(R.string.internet_required)
        }
    }

}
