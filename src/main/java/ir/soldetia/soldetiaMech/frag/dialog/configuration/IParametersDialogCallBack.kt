/*
 * Receives the dialog's result, and closing sends null. It is Serializable so it can travel in
 * fragment arguments.
 */
package ir.soldetia.soldetiaMech.frag.dialog.configuration

import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import java.io.Serializable

interface IParametersDialogCallBack : Serializable {
    fun onParametersDialogCallBack(parameters: List<ParameterInEcuResult>?)
}
