/*
 * Signs a user in with a mobile number and password and reports the outcome through two LiveData
 * streams. The service call runs on an IO thread and is observed on the main thread. A non-null
 * response goes to `success`, and everything else goes to `error` as a string. The subscription is
 * registered with the base class's disposables.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.OtpSecondStepEntities
import ir.soldetia.soldetiaMech.communication.services.ApiResultPorting

class ActivityPasswordViewModel : BaseViewModel() {

    var success: MutableLiveData<ApiResultPorting<OtpSecondStepEntities>> =
        MutableLiveData<ApiResultPorting<OtpSecondStepEntities>>()
        private set

    var error: MutableLiveData<String> = MutableLiveData<String>()
        private set

    fun signin(mobileNumber: String, password: String) {
        val disposable =
            ServicesPorting.getInstance().signIn(mobileNumber, password).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: ApiResultPorting<OtpSecondStepEntities>? ->
                        if (response != null)
                            // A null response posts the fixed string "2" to `error`, while a
                            // thrown error posts the exception's `toString()`. Observers therefore
                            // receive two different kinds of string on `error`.
                            success.postValue(response)
                        else
                            error.postValue(2.toString())
                    }, { e: Throwable ->
                        handleError(e as Exception)
                        error.postValue(e.toString())
                    })
        // Registering the subscription lets the base class dispose of it along with its other
        // subscriptions.
        addDisposableItem(disposable)

    }
}
