/*
 * Callback invoked with a parameter id, possibly null, when a parameter is clicked.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicleData

interface IParametersListDialog {
    fun onParameterClicked(parameterId: String?)
}
