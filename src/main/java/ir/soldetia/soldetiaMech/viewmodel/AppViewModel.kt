/*
 * Fetches files for the saved favorite device and streams them to observers as byte arrays.
 * getFiles builds one request code per car in CarPresenter.all and sends the codes with the device
 * serial. Each item the service emits is expanded by events into byte arrays, which are published
 * on next. Errors go to the inherited message, and normal completion sets completed to true. The
 * subscription is registered with addDisposableItem, so it is disposed when the view model is
 * cleared.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.services.models.FileRequest
import ir.soldetia.soldetiaMech.presenter.CarPresenter
import ir.soldetia.soldetiaMech.util.events
import ir.soldetia.soldetiaMech.util.pref.SystemPrefs

class AppViewModel : BaseViewModel() {
    private var completed: MutableLiveData<Boolean> = MutableLiveData()

    private var next: MutableLiveData<ByteArray> = MutableLiveData()

    fun onNext(): MutableLiveData<ByteArray> {
        return next
    }

    fun onCompleted(): MutableLiveData<Boolean> {
        return completed
    }

    fun getFiles() {
        val deviceId = SystemPrefs.getInstance().favoriteDevice
        // Without a favorite device nothing is requested and neither LiveData changes.
        if (deviceId != null) {
            val id = deviceId.serial
            // Each entry is the two-digit car index (1-based) followed by the two-digit manufacturer id
            val requestData = CarPresenter.all.map {
                "${(it.car + 1).toString().padStart(2, '0')}${it.manufacturer.toString().padStart(2, '0')}"
            }
            // For example, car 0 with manufacturer 5 gives "0105". An empty list returns early, so
            // completed is never set in that case.
            if (requestData.isEmpty()){
                return
            }
            val data = FileRequest(requestData, id, "")

            // Results are observed on the main thread because next and completed are set through
            // value, which must run there.
            addDisposableItem(
                ServicesPorting.getInstance().getFile(data)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .flatMap { events(it) }
                    .subscribe(
                        {
                            next.value = it
                        },
                        {
                            // An error ends the stream, so completed is not set after it.
                            message.value = it.message
                        },
                        {
                            completed.value = true
                        }
                    )
            )
        }
    }
}
