/*
 * Sends a log package to the remote tracing service with its data field encrypted, and exposes the
 * outcome as read-only LiveData. Observers watch payload, and postTracing hands the private
 * MutableLiveData to the service call along with a rebuilt package.
 */
package ir.soldetia.soldetiaMech.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting
import ir.soldetia.soldetiaMech.util.log.LogPackage
import ir.soldetia.soldetiaMech.util.security.encryption.EncryptionManager

class LoggingRepository {
    private val _payload = MutableLiveData<ApiResultPorting<Boolean>>()
    val payload : LiveData<ApiResultPorting<Boolean>>
        get() = _payload
    fun postTracing(request: LogPackage) {
        // Encryption runs before the try block, so its exceptions reach the caller. Failures
        // inside the service call are caught and dropped, and this class then posts nothing
        // itself.
        val encryptedText = EncryptionManager().encrypt(request!!.data)
        try {
            ServicesPorting.getInstance().postTracing(
                LogPackage(deviceSerial = request.deviceSerial,
                    date = request.date,
                    data = encryptedText,
                    appVersion = request.appVersion,
                    protocolVersion = request.protocolVersion,
                    firmwareVersion = request.firmwareVersion)
                , _payload)
        }catch (ex: Exception){}



    }
}
