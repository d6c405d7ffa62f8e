/*
 * Bundles a finished trace log text with the device serial, stop time and versions.
 */
package ir.soldetia.soldetiaMech.util.log

data class LogPackage(
        val deviceSerial: String?,
        val date: String,
        val data: String,
        val appVersion: String,
        val firmwareVersion: String,
        val protocolVersion: String
)
