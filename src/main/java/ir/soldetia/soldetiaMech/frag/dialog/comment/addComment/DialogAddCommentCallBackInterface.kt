/*
 * Callback that receives newly inserted comments as a list; being Serializable lets it be stored
 * in fragment arguments.
 */
package ir.soldetia.soldetiaMech.frag.dialog.comment.addComment

import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest

import java.io.Serializable

interface DialogAddCommentCallBackInterface: Serializable {
    fun userCommentInserted(newComments: List<DiagnosticCommentRequest>)
}
