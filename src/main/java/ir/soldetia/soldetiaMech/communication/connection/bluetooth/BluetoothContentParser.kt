/*
 * Prepares incoming device text. Outside DataMode.Normal, it hex-encodes the string's bytes. It
 * logs the prepared text through the optional logger, then cuts it at the first '@'.
 */
package ir.soldetia.soldetiaMech.communication.connection.bluetooth

import ir.soldetia.soldetiaMech.communication.connection.base.CommunicationContentParserInterface
import ir.soldetia.soldetiaMech.communication.connection.base.models.DataMode
import ir.soldetia.soldetiaMech.util.log.LogType
import ir.soldetia.soldetiaMech.util.log.TraceLogManagerInterface

import org.apache.commons.codec.binary.Hex

class BluetoothContentParser(
    val logger: TraceLogManagerInterface?
) : CommunicationContentParserInterface {
    override fun parse(value: String,mode: DataMode): String {
        var result = value

        // "AB" becomes "4142". Hex output holds only 0-9 and a-f, so the later '@' cut never
        // applies in this mode.
        if (mode != DataMode.Normal) {
            val hexValue = value.toByteArray()
            val chars = Hex.encodeHex(hexValue)
            result = String(chars)
        }

        if(logger != null) {
            // Logging happens before truncation, so the log keeps any text after '@'.
            val loggInput = createLoggerInput(result)

            if (loggInput != null)
                logger.append(LogType.DeviceCommunication, loggInput)
        }

        return toResponse(result) ?: ""
    }

    /**
     * "12@34" yields "12", and text without '@' is returned unchanged.
     */
    private fun toResponse(value: String?): String? {
        if (value?.contains("@") != true)
            return value

        val index = value.indexOf('@')

        return if (index >= 0) {
            value.substring(0, index)
        } else
            value
    }

    fun createLoggerInput(value : String?) : String?{
        return value
    }
}
