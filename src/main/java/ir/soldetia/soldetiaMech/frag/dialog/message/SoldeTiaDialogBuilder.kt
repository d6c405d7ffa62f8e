/*
 * Stores dialog settings in mutable fields through chained setters, and build passes all of them
 * by position to a SoldeTiaDialogFragment. Positive buttons and links can be added more than once:
 * each resource call appends an entry with no action, and each action call fills the earliest
 * entry that still lacks one, so a button's resource must be set before its action.
 */
package ir.soldetia.soldetiaMech.frag.dialog.message

import android.app.Dialog
import android.content.DialogInterface

import androidx.fragment.app.DialogFragment

class SoldeTiaDialogBuilder : IDialogBuilder {

    /**
     * Resource ids stay 0 until their setter runs, and build passes them on unchanged.
     */
    private var icon: Int = 0

    private var title: Int = 0
    private var titleText: String? = null

    private var contentResource: Int = 0
    private var contentText: String? = null

    /**
     * plus builds a new list on every append, but the entries stay mutable so actions can be
     * attached to them later.
     */
    private var positiveButtonList = emptyList<DialogClickableData>()
    private var negativeButtonResource: Int = 0
    private var abortButtonResource: Int = 0

    private var linkList = emptyList<DialogClickableData>()

    /**
     * A repeated call overwrites the earlier action, and an action that is never set reaches build
     * as null.
     */
    private var ourNegativeButtonAction: ((dialog: Dialog) -> Unit)? = null
    private var ourAbortButtonAction: ((dialog: Dialog) -> Unit)? = null
    private var ourCloseAction: ((dialog: Dialog) -> Unit)? = null

    private var isCancelable: Boolean? = false
    private var dialogInterface: DialogInterface? = null

    override fun setIcon(value: Int): IDialogBuilder {
        icon = value
        return this
    }

    override fun setTitleResource(value: Int): IDialogBuilder {
        title = value
        return this
    }

    override fun setTitleText(value: String): IDialogBuilder {
        titleText = value
        return this
    }

    override fun setContentResource(value: Int): IDialogBuilder {
        contentResource = value
        return this
    }

    override fun setContentText(value: String): IDialogBuilder {
        contentText = value
        return this
    }

    override fun setPositiveButtonResource(value: Int): IDialogBuilder {
        positiveButtonList = positiveButtonList.plus(DialogClickableData(value, null))
        return this
    }

    override fun setNegativeButtonResource(value: Int): IDialogBuilder {
        negativeButtonResource = value
        return this
    }

    override fun setAbortButtonResource(value: Int): IDialogBuilder {
        abortButtonResource = value
        return this
    }

    override fun setLinkResource(value: Int): IDialogBuilder {
        linkList = linkList.plus(DialogClickableData(value, null))
        return this
    }

    // Attaches the action to the first positive button that has none yet
    override fun setPositiveButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder {
        // first throws NoSuchElementException if no positive button was added or every one already
        // has an action; with resources A and B followed by actions x and y, A gets x and B gets
        // y.
        positiveButtonList.first { it.action == null }.action = action
        return this
    }

    override fun setNegativeButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder {
        ourNegativeButtonAction = action
        return this
    }

    override fun setAbortButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder {
        ourAbortButtonAction = action
        return this
    }

    // Attaches the action to the first link that has none yet
    override fun setLinkAction(action: (dialog: Dialog) -> Unit): IDialogBuilder {
        // The pairing rule and the exception follow the same pattern as for positive buttons.
        linkList.first { it.action == null }.action = action
        return this
    }

    override fun setCloseButtonAction(action: (dialog: Dialog) -> Unit): IDialogBuilder {
        ourCloseAction = action
        return this
    }

    override fun isCancelable(value: Boolean): IDialogBuilder {
        isCancelable = value
        return this
    }

    override fun dialogInterface(dialogInterface: DialogInterface): IDialogBuilder {
        this.dialogInterface = dialogInterface
        return this
    }

    override fun build(): DialogFragment {
        // Argument order must match the fragment constructor; the entry objects are shared, so
        // action calls on this builder after build still change them.
        return SoldeTiaDialogFragment(
            icon,
            title,
            titleText,
            contentResource,
            contentText,
            positiveButtonList,
            negativeButtonResource,
            abortButtonResource,
            linkList,
            ourNegativeButtonAction,
            ourAbortButtonAction,
            ourCloseAction,
            isCancelable,
            dialogInterface
        )
    }

    /**
     * Kotlin accepts the setters' (Dialog) -> Unit lambdas for this receiver type; because action
     * is a var in a data class, attaching one changes equals and hashCode.
     */
    data class DialogClickableData(val resource: Int, var action: (Dialog.() -> Unit)?)
}
