/*
 * Sends a list of diagnostic trouble codes, along with an optional location and the selected ECU
 * system's full ID, to a translation service and publishes the outcome through a LiveData. The
 * call runs on the IO scheduler and its result is observed on the main thread. Each outcome,
 * whether success, empty reply or failure, posts one DiagnosticTranslatorDto that carries the
 * original code list, so observers can match the reply to the codes they sent.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.location.Location

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticData
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorDto
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticTranslatorRequest
import ir.soldetia.soldetiaMech.contract.InternetRequireException
import ir.soldetia.soldetiaMech.contract.VpnConnectionException
import ir.soldetia.soldetiaMech.module.CarManager

import java.net.SocketTimeoutException

class DiagnosticTranslatorViewModel : BaseViewModel() {

    private var payload = MutableLiveData<DiagnosticTranslatorDto>()

    fun getPayload(): MutableLiveData<DiagnosticTranslatorDto> = payload

    @Throws(AuthenticationRequiredException::class)
    fun translate(location: Location?, codeCollection: List<String>) {
        val request = DiagnosticTranslatorRequest(location)
        // Stays null when no ECU system is selected or the selected one has no full ID, and the
        // request is then sent without one.
        var ecuFullId: String? = null
        CarManager.getInstance().selectedEcuSystem?.fullID?.also {
            ecuFullId = it
        }
        request.ecuFullId = ecuFullId
        val items = mutableListOf<DiagnosticData>()
        // Each code becomes a DiagnosticData with a null second field, in input order, so an empty
        // code list produces an empty codes list.
        codeCollection.forEach {
            items.add(DiagnosticData(it, null))
        }
        request.codes = items
        val disposable = ServicesPorting.getInstance().translateDiagnostic(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val data = getEntities(it)
                val msg = handleMessage(it)
                // Both branches post the same codes and message. The entities are included only
                // when the base class extracted some from the response, and are null otherwise.
                if (data != null)
                    payload.postValue(DiagnosticTranslatorDto(codeCollection, it.getEntities(), msg))
                else
                    payload.postValue(DiagnosticTranslatorDto(codeCollection, null, msg))
            }, {
                payload.postValue(DiagnosticTranslatorDto(codeCollection, null, getError(it as Exception)))
            })
        addDisposableItem(disposable)
    }

    /**
     * Maps a failure to a text: connectivity and VPN exceptions pass their own message through, a
     * socket timeout gives internet_timeout, and anything else gives general_error_on_api_call.
     */
    private fun getError(exception: Exception):String{
        return when(exception){
            is InternetRequireException -> exception.message ?: throw NullPointerException()
            is VpnConnectionException -> exception.message ?: throw NullPointerException()
            is SocketTimeoutException -> "internet_timeout"
            else -> "general_error_on_api_call"
        }
    }
    override fun onCleared() {
        super.onCleared()
    }
}
