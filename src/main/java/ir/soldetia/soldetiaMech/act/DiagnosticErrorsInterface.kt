/*
 * Callback that reports which diagnostic's comments should be shown.
 */
package ir.soldetia.soldetiaMech.act

interface DiagnosticErrorsInterface {
    fun onShowCommentsCLicked(diagnosticId: String)
}
