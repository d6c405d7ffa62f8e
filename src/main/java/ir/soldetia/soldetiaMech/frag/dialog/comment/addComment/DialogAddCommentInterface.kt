/*
 * Implemented by the add-comment fragment, which hands itself to the view model and shows the
 * loading bar on send.
 */
package ir.soldetia.soldetiaMech.frag.dialog.comment.addComment

interface DialogAddCommentInterface {
    fun onSendCommentClicked()
}
