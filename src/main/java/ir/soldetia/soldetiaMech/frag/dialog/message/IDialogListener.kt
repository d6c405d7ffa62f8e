/*
 * Callback contract that receives the dialog on which a click happened.
 */
package ir.soldetia.soldetiaMech.frag.dialog.message

import android.app.Dialog

interface IDialogListener {

    fun onClick(dialog: Dialog)
}
