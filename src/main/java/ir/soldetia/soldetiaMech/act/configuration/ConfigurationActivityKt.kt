package ir.soldetia.soldetiaMech.act.configuration

/**
 * Result id of the configuration activity
 */
const val CONFIGURATION_ACTIVITY_RESULT_ID = 66
