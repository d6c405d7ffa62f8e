/*
 * Declares a chainable builder for a message dialog: every setter records one setting and returns
 * the builder, and build turns the gathered settings into a DialogFragment.
 */
package ir.soldetia.soldetiaMech.frag.dialog.message

import android.app.Dialog
import android.content.DialogInterface

import androidx.fragment.app.DialogFragment

interface IDialogBuilder {

    fun setIcon(value: Int): IDialogBuilder

    /**
     * Titles and content can come from a resource id or from plain text, and the builder offers
     * both forms side by side.
     */
    fun setTitleResource(value: Int): IDialogBuilder
    fun setTitleText(value: String): IDialogBuilder

    fun setContentResource(value: Int): IDialogBuilder
    fun setContentText(value: String): IDialogBuilder

    fun setPositiveButtonResource(value: Int): IDialogBuilder
    fun setNegativeButtonResource(value: Int): IDialogBuilder
    fun setAbortButtonResource(value: Int): IDialogBuilder

    fun setLinkResource(value: Int): IDialogBuilder

    fun setPositiveButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder
    fun setNegativeButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder
    fun setAbortButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder

    fun setLinkAction(action: (dialog: Dialog) -> Unit): IDialogBuilder

    fun setCloseButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder

    fun isCancelable(value: Boolean): IDialogBuilder

    fun dialogInterface(dialogInterface: DialogInterface): IDialogBuilder

    /**
     * Ends the chain by producing the dialog from whatever was set before it.
     */
    fun build(): DialogFragment
}
