/*
 * Declares one callback, onAddCommentClick, for a host to implement and receive add-comment
 * clicks.
 */
package ir.soldetia.soldetiaMech.fragment.dialog.comment.showComments

interface DialogShowCommentsInterface {
    fun onAddCommentClick()
}
