/*
 * Declares a top-level string constant named after the parameters dialog fragment.
 */
package ir.soldetia.soldetiaMech.frag.dialog.configuration

const val DialogParametersFragment = "Dialog Parameters Fragment"
