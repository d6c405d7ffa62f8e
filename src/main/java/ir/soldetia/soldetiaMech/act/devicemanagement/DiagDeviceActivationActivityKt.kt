/*
 * Lowercase prefix that onValidateActivation requires at the start of the lowercased serial.
 */
package ir.soldetia.soldetiaMech.act.devicemanagement

const val DIAG_SERIAL_DEVICE_PREFIX = "cbt"
