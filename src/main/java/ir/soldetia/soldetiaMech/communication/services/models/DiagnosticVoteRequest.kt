/*
 * Holds a like or dislike vote on a diagnostic comment.
 */
package ir.soldetia.soldetiaMech.communication.services.models

data class DiagnosticVoteRequest(
    val id: Long?,
    val isLike: Boolean?,
    val diagnosticCommentId: Long?,
    val userId: String?)
