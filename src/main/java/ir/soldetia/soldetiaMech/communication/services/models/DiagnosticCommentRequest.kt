package ir.soldetia.soldetiaMech.communication.services.models

import ir.soldetia.soldetiaMech.util.extension.StringExtension.Companion.toDisplayDate

data class DiagnosticCommentRequest(
    val diagnosticItemId: String?,
    val comment: String?,
    val parentDiagnosticCommentId: Long?,
    var likeCount: Short?,
    var dislikeCount: Short?,
    val userId: String?,
    val date: String?,
    var name: String?,
    var lastName: String?
): BaseParentChild(){
    var hasBeenLiked:Boolean? = null
    /**
     * Read from children on each access, so children filled in later show; every child must be a
     * DiagnosticCommentRequest or the cast throws.
     */
    var childrenComments: List<DiagnosticCommentRequest> = children.map { it as DiagnosticCommentRequest  } as List<DiagnosticCommentRequest>
        get() = children.map { it as DiagnosticCommentRequest }

    /**
     * Always reads parentDiagnosticCommentId; writes are ignored.
     */
    override var parentId: Long?
        get() = parentDiagnosticCommentId
        set(value) {}

    fun getDisplayDate() : String {
        // Null or empty date yields an empty string.
        return if (!date.isNullOrEmpty()) toDisplayDate(date) as String else ""

    }
}
