/*
 * Backs a dialog for adding a comment to a diagnostic. The caller must set `diagnosticId` and
 * `dialogAddCommentInterface`, and `comment` carries the text. `onSendCommentClicked` builds a
 * request from the comment and the current profile's phone, starts the service call, and notifies
 * the dialog straight away, without waiting for the result. When the server returns the comment,
 * `setAuthor` fills in the author's name from the local profile before the comment is posted to
 * `payload`. A failure posts null.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.app.Dialog

import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.dto.ProfileDto
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest
import ir.soldetia.soldetiaMech.frag.dialog.comment.addComment.DialogAddCommentInterface
import ir.soldetia.soldetiaMech.presenter.ProfilePresenter
import ir.soldetia.soldetiaMech.util.extension.StringExtension

class AddDiagnosticCommentViewModel : BaseViewModel() {
    var payload: MutableLiveData<DiagnosticCommentRequest> = MutableLiveData()
        private set
    /**
     * While this is null, the send click does nothing.
     */
    var diagnosticId: String? = null
    var comment: MutableLiveData<String> = MutableLiveData()
    /**
     * Must be assigned before any send click that passes the checks, or accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogAddCommentInterface: DialogAddCommentInterface
    fun add(diagnosticCommentRequest: DiagnosticCommentRequest) {
        val disposable = ServicesPorting.getInstance().addDiagnosticComment(diagnosticCommentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val entities = getEntities(it)
                    if (entities != null) {
                        // The author fields are filled from the local profile before posting, so
                        // observers get a comment that already carries the name.
                        setAuthor(entities)
                        payload.postValue(entities)
                    } else
                        payload.postValue(null)

                    // A server message that is not empty is passed on through the base class's
                    // `message`, whether or not an entity came back.
                    if(!StringExtension.isNullOrEmpty(handleMessage(it)))
                        message.postValue(handleMessage(it))
                },
                {
                    handleError(it as Exception)
                    payload.postValue(null)
                })
        addDisposableItem(disposable)
    }

    fun onSendCommentClicked() {
        // `toString()` on a null value gives "null", so this check stops a send when no comment
        // has been entered. An empty string still passes.
        if (diagnosticId != null && comment.value.toString() != "null") {
            // Only the diagnostic id, the text and the current profile's phone are filled in;
            // every other field of the request is null.
            add(DiagnosticCommentRequest(
                    diagnosticId, comment.value.toString(), null, null, null, ProfilePresenter.get().phone, null, null, null
            ))
            // The dialog is told about the send right after the request starts, before the server
            // answers.
            dialogAddCommentInterface.onSendCommentClicked()
        }
    }

    fun onCloseClicked(dialog: Dialog) {
        dialog.dismiss()
    }

    /**
     * Changes the returned request object in place, copying `name` and `lastName` from the current
     * profile.
     */
    private fun setAuthor(result: DiagnosticCommentRequest) {
        val currentProfile: ProfileDto = ProfilePresenter.get()
        result.name = currentProfile.name
        result.lastName = currentProfile.lastName
    }
}
