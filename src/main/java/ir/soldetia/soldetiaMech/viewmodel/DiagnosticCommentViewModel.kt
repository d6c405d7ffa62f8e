/*
 * Fetches diagnostic comments from the service layer and exposes them to a comments dialog through
 * LiveData. Each of the three fetches runs on an io thread and handles the response on the main
 * thread. It posts the entity list or null to payload, forwards any non-empty server message, and
 * registers its subscription through addDisposableItem. Only getDiagnosticComments also writes the
 * comment count into viewData and merges the page into the accumulated comments list, whose change
 * is signalled through commentsNeedUpdate.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.app.Dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ir.soldetia.soldetiaMech.communication.ServicesPorting
import ir.soldetia.soldetiaMech.communication.model.AuthenticationRequiredException
import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest
import ir.soldetia.soldetiaMech.fragment.dialog.comment.showComments.DialogShowCommentsInterface
import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.isNullOrEmpty

class DiagnosticCommentViewModel : BaseViewModel() {

    /**
     * Must be assigned before onAddCommentClicked runs; reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dialogShowCommentsInterface: DialogShowCommentsInterface

    /**
     * A single holder shared by setDiagnosticId, setMessageVisibility and the paged fetch: each
     * changes the current instance in place, or a fresh default one, then reassigns it to
     * _viewData so observers are notified.
     */
    data class DiagnosticCommentViewData(var diagnosticId: String? = null, var commentCount: String? = null, var messageVisibility: Boolean = false)

    var payload = MutableLiveData<List<DiagnosticCommentRequest>>()
        private set

    /**
     * Accumulates comments across calls to addToComments, whereas payload carries only the latest
     * response.
     */
    var comments = listOf<DiagnosticCommentRequest>();

    var commentsNeedUpdate = MutableLiveData<Boolean>()

    private val _viewData = MutableLiveData<DiagnosticCommentViewData>()

    val viewData: LiveData<DiagnosticCommentViewData> = _viewData

    @Throws(AuthenticationRequiredException::class)
    fun getDiagnosticComments (diagnosticId: String, page: String, size: String) {
        val disposable = ServicesPorting.getInstance()
            .getDiagnosticComments(page, size, diagnosticId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val result = getEntities(it)
                    // A response with data updates the count from totalRecords and merges the page
                    // into comments; a response without data posts null instead.
                    if (result?.data !=null) {
                        val viewDataValue: DiagnosticCommentViewData = _viewData.value ?: DiagnosticCommentViewData()
                        viewDataValue.commentCount = result.totalRecords.toString()
                        _viewData.value = viewDataValue

                        toTree(result.data)
                        // payload uses postValue, which is delivered later on the main thread,
                        // while _viewData above was set synchronously, so viewData observers see
                        // the new count before payload observers see the page.
                        payload.postValue(result.data)
                        addToComments(result.data)
                    } else {
                        payload.postValue(null)
                    }

                    if (!handleMessage(it).isNullOrEmpty())
                        message.postValue(handleMessage(it))
                },
                {
                    // Errors go to the base class handler, and payload receives null, as for a
                    // response without data.
                    handleError(it as Exception)
                    payload.postValue(null)
                }
            )
        addDisposableItem(disposable)
    }
    // Resolves the children of each top-level comment and returns the top-level comments
    private fun toTree(result: List<DiagnosticCommentRequest>): List<DiagnosticCommentRequest> {
        result.filter { it.parentDiagnosticCommentId == null }.forEach { d -> TreeGenerator().getChildren(d.id, result) }
        return result.filter { it.parentDiagnosticCommentId == null }
    }

    @Throws(AuthenticationRequiredException::class)
    fun get(diagnosticId: String) {
        val disposable = ServicesPorting.getInstance()
            .getDiagnosticCommentByDiagnosticItem(diagnosticId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val result = getEntities(it)
                    if (result !=null) {
                        payload.postValue(result)
                    } else {
                        payload.postValue(null)
                    }

                    if (!handleMessage(it).isNullOrEmpty())
                        message.postValue(handleMessage(it))
                },
                {
                    handleError(it as Exception)
                    payload.postValue(null)
                }
            )

        addDisposableItem(disposable)
    }
    @Throws(AuthenticationRequiredException::class)
    fun getNextLevel(commentId: Long) {
        val disposable = ServicesPorting.getInstance()
            .getNextLevelDiagnosticCommentByCommentId(commentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    val result = getEntities(it)
                    if (result !=null) {
                        payload.postValue(result)
                    } else {
                        payload.postValue(null)
                    }

                    if (!handleMessage(it).isNullOrEmpty())
                        message.postValue(handleMessage(it))
                },
                {
                    handleError(it as Exception)
                    payload.postValue(null)
                }
            )
        addDisposableItem(disposable)
    }

    fun setDiagnosticId(value: String?) {
        val viewDataValue: DiagnosticCommentViewData = _viewData.value ?: DiagnosticCommentViewData()
        viewDataValue.diagnosticId = value
        _viewData.value = viewDataValue
    }

    fun setMessageVisibility(value: Boolean) {
        val viewDataValue: DiagnosticCommentViewData = _viewData.value ?: DiagnosticCommentViewData()
        viewDataValue.messageVisibility = value
        _viewData.value = viewDataValue
    }

    /**
     * Appends the new items, then deduplicates by id keeping the first occurrence, so an already
     * held comment wins over a newly fetched copy. It then sorts by likes minus dislikes, highest
     * first. Example: scores 3 (5-2) and 1 (1-0) order as 3 then 1, and a null likeCount gives a
     * null key, which sorts after every number.
     */
    fun addToComments(newComments: List<DiagnosticCommentRequest>){
        newComments.forEach {
            comments = comments.plus(it)
        }

        comments = comments.distinctBy { it.id }.sortedByDescending {
            it.likeCount?.minus(it.dislikeCount!!)
        }

        // Hides the message and signals observers to re-read comments.
        setMessageVisibility(false)
        commentsNeedUpdate.postValue(true)
    }

    fun onAddCommentClicked() {
        dialogShowCommentsInterface.onAddCommentClick()
    }

    fun onCloseDialogClicked(dialog: Dialog) {
        dialog.dismiss()
    }
}
