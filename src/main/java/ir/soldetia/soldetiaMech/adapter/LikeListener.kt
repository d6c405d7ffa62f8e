/*
 * Wraps a lambda so a comment row can report a like tap with the comment and its adapter position.
 */
package ir.soldetia.soldetiaMech.adapter

import ir.soldetia.soldetiaMech.communication.services.models.DiagnosticCommentRequest

class LikeListener(val clickListener: (diagnosticComment: DiagnosticCommentRequest, itemPosition: Int) -> Unit) {
    fun onClick(diagnosticComment: DiagnosticCommentRequest, itemPosition: Int) =
        clickListener(diagnosticComment, itemPosition)
}
