/*
 * Tracks which ECU parameters are ticked in a dialog, with a LiveData countdown of how many more
 * may still be chosen. A caller supplies the list, the starting count and the dialog callback.
 * Each click then flips a row's isSelected flag, moves the count and asks the dialog to redraw,
 * and save hands the changed list back to that callback.
 */
package ir.soldetia.soldetiaMech.viewmodel.configuration

import android.app.Dialog

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ir.soldetia.soldetiaMech.communication.model.EcuResult
import ir.soldetia.soldetiaMech.communication.model.ParameterInEcuResult
import ir.soldetia.soldetiaMech.frag.configuration.vehicleData.IParametersListDialog
import ir.soldetia.soldetiaMech.frag.dialog.configuration.IParametersDialogFragment
import ir.soldetia.soldetiaMech.viewmodel.BaseViewModel

class ParametersDialogViewModel : BaseViewModel(), IParametersListDialog {

    /**
     * Rows are changed in place by onParameterClicked, so the list passed to
     * onSaveParametersClicked carries the user's choices.
     */
    private var parametersInEcu: List<ParameterInEcuResult>? = null
    private val parameterChooseLimit = MutableLiveData<Int>()

    var ecu: EcuResult? = null
    /**
     * Must be assigned before any click that passes the early checks, or reading this lateinit
     * property throws.
     */
    lateinit var iEcuParametersDialog: IParametersDialogFragment
    /******************************************Virtual Functions***************************************/
    override fun onParameterClicked(parameterId: String?) {
        if (parametersInEcu != null && parameterId != null) {
            val selecedParameter = parametersInEcu?.firstOrNull { it.ecuParameter?.id == parameterId }
            val currentChooseCount : Int? = parameterChooseLimit.value

            // With no row matching the id, or no count set yet, the click is ignored and the
            // dialog is not refreshed.
            if (selecedParameter == null || currentChooseCount == null) {
                return
            }

            val isParameterSelected = selecedParameter.isSelected
            var newNumberOfSelectedParameters: Int = currentChooseCount
            if (isParameterSelected) {
                // Deselecting gives a slot back, but only while the count is below 13; at 13 the
                // row stays selected and the count is unchanged.
                newNumberOfSelectedParameters = if (newNumberOfSelectedParameters < PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT) {
                    selecedParameter.isSelected = false
                    newNumberOfSelectedParameters + 1
                }else{
                    selecedParameter.isSelected = true
                    newNumberOfSelectedParameters
                }
            }else{
                // Selecting uses up a slot. For example, with 2 left a click selects the row and
                // leaves 1, while at 0 the row stays unselected.
                if (newNumberOfSelectedParameters > 0 ){
                    newNumberOfSelectedParameters = newNumberOfSelectedParameters - 1
                    selecedParameter.isSelected = true
                }else{
                    selecedParameter.isSelected = false
                }
            }
            setParametersChooseLimit(newNumberOfSelectedParameters)
            iEcuParametersDialog.updateParametersList()
        }
    }

    /************************************************POJO***************************************/
    var parameterChooseLimitLiveData: LiveData<Int> = parameterChooseLimit

    fun setParametersChooseLimit(value: Int?) {
        if (value != null){
            parameterChooseLimit.value = value
        }
    }

    fun setParameters(parameters: List<ParameterInEcuResult>?){
        parametersInEcu = parameters
    }
    fun getParameters(): List<ParameterInEcuResult>? {
        return parametersInEcu
    }

    fun onSaveClicked(dialog: Dialog){
        iEcuParametersDialog.onSaveParametersClicked(dialog, parametersInEcu)
    }
    fun onCloseClicked(dialog: Dialog){
        iEcuParametersDialog.onCloseDialogClicked(dialog)
    }

    companion object {
        private const val PARAMETER_DIALOG_MAXIMUM_CHOOSE_LIMIT = 13
    }
}
