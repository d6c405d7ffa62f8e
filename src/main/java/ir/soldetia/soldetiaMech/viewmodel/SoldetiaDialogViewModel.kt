/*
 * Holds a message dialog's configuration (resource IDs, texts, clickable lists and click
 * callbacks) in a ViewModel, and routes clicks to those callbacks. The dialog field must be set
 * before any click arrives. While it is null, every click handler does nothing.
 */
package ir.soldetia.soldetiaMech.viewmodel

import android.app.Dialog

import androidx.lifecycle.ViewModel

import ir.soldetia.soldetiaMech.frag.dialog.message.SoldeTiaDialogBuilder

class SoldetiaDialogViewModel : ViewModel() {

    var icon = 0

    var title = 0
    var titleText: String? = null

    var contentResource = 0
    var contentText: String? = null

    var negativeButtonResource = 0
    var abortButtonResource = 0

    var positiveButtonList = listOf<SoldeTiaDialogBuilder.DialogClickableData>()
    var linkList = listOf<SoldeTiaDialogBuilder.DialogClickableData>()

    var positiveButtonAction: ((Dialog) -> Unit)? = null
    var negativeButtonAction: ((Dialog) -> Unit)? = null
    var abortButtonAction: ((Dialog) -> Unit)? = null
    var ourCloseAction: ((Dialog) -> Unit)? = null

    var dialog: Dialog? = null

    /**
     * position must be a valid index in positiveButtonList, or the list lookup throws. An entry
     * with a null action is skipped.
     */
    fun positiveButtonOnClick(position: Int) {
        dialog?.let { positiveButtonList[position].action?.invoke(it) }
    }

    fun negativeButtonOnClick() {
        dialog?.let { negativeButtonAction?.invoke(it) }
    }

    fun abortButtonOnClick() {
        dialog?.let { abortButtonAction?.invoke(it) }
    }

    /**
     * Follows the same rules as positive buttons: position must index linkList, and a null action
     * does nothing.
     */
    fun linkOnClick(position: Int) {
        dialog?.let { linkList[position].action?.invoke(it) }
    }

    fun closeOnClick() {
        dialog?.let { ourCloseAction?.invoke(it) }
    }
}
