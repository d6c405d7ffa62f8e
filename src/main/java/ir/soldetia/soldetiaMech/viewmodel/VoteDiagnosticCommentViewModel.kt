/*
 * Sends a vote on a diagnostic comment and reports through payload whether the server accepted it.
 * The request runs on an IO thread and is handled on the main thread. payload becomes true only
 * for a non-null result whose result flag is set, and false for any other response or an error.
 * Any non-empty server message is also posted, and the subscription is registered with
 * addDisposableItem.
 */
package ir.soldetia.soldetiaMech.viewmodel

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticVoteRequest
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class VoteDiagnosticCommentViewModel : BaseViewModel() {

    val payload= MutableLiveData<Boolean>()

    @Throws(AuthenticationRequiredException::class)
    fun vote(voteRequest: DiagnosticVoteRequest) {
        val disposable = ServicesPorting.getInstance()
            .voteDiagnosticComment(voteRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->

                if (result!=null && result.result){
                    payload.postValue(true)
                }else{
                    payload.postValue(false)
                }
                if (!StringExtension.isNullOrEmpty(handleMessage(result)))
                message.postValue(handleMessage(result))

            }) {
                    // handleError receives the error before payload reports false, so observers of
                    // both see the error handled first.
                    error ->

                handleError(error as Exception)
                payload.postValue(false)
            }

        addDisposableItem(disposable)
    }
}
