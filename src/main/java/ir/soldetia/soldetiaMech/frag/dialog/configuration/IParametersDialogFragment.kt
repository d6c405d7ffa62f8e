/*
 * Defines the calls a parameters dialog handles: save and close get the Dialog to dismiss, and
 * another call refreshes the shown list.
 */
package ir.soldetia.soldetiaMech.frag.dialog.configuration

import android.app.Dialog
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult

interface IParametersDialogFragment {

    fun onSaveParametersClicked(dialog: Dialog, parameters: List<ParameterInEcuResult>?)

    fun updateParametersList()

    fun onCloseDialogClicked(dialog: Dialog)
}
