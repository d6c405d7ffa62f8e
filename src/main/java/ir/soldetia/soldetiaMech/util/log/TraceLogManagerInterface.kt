/*
 * Contract for trace collectors: start, append while collecting, then stop to receive the
 * LogPackage.
 */
package ir.soldetia.soldetiaMech.util.log

interface TraceLogManagerInterface {
    fun startCollecting()
    fun stopCollecting(serial: String, firmwareVersion: String, appVersion: String, protocolVersion: String, action: ((LogPackage) -> Unit)?)
    fun isCollecting(): Boolean
    fun append(type: LogType, data: String)
}
