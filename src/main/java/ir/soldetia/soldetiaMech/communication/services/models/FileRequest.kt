/*
 * Holds a file request for car codes, a device serial and a firmware version.
 */
package ir.soldetia.soldetiaMech.communication.services.models

class FileRequest(
    var fullCarCodeCollection: List<String>?,
    var deviceSerial: String?,
    firmwareVersion: String
) {
    var firmwareVersion: String? = firmwareVersion
}
