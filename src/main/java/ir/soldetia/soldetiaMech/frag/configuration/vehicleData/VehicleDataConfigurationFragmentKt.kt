/*
 * File-private string keys naming a dialog tag and configuration state entries.
 */
package ir.soldetia.soldetiaMech.frag.configuration.vehicleData

private const val DIALOG_ECU_CONFIGURATION_NEEDED = "Dialog_Ecu_Configuration_Needed"

private const val VEHICLE_DATA_CONFIGURATION_DATA = "configurationData"

private const val VEHICLE_DATA_PARAMETERS_NEED_SAVE = "vehicleDataParametersNeedSaving"
