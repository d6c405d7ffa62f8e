/*
 * Maps a device serial number to a firmware file path by its prefix and loads that file as text or
 * bytes. It prefers a copy in internal writable storage and falls back to the app assets via
 * FileFactory.
 */
package ir.soldetia.soldetiaMech.presenter

import ir.soldetia.soldetiaMech.SoldeTiaApplication
import java.io.IOException

class FirmwareProvider {

    fun loadBySerialNumberAsString(serialNumber: String): String? {
        val applicationContext = SoldeTiaApplication.getInstance().applicationContext
        val localStorage = InternalWritableStorage(applicationContext)
        val remoteStorage = AssetReader(applicationContext)

        val fileName = loadBySerialNumber(serialNumber)
        return FileFactory.getAsString(localStorage, remoteStorage, fileName, false)
    }

    @Throws(IOException::class)
    fun loadBySerialNumberAsByteArray(serialNumber: String): ByteArray {
        val applicationContext = SoldeTiaApplication.getInstance().applicationContext
        val localStorage = InternalWritableStorage(applicationContext)
        val remoteStorage = AssetReader(applicationContext)
        val fileName = loadBySerialNumber(serialNumber)
        return FileFactory.getAsByteArray(localStorage, remoteStorage, fileName)
    }

    fun loadBySerialNumber(serialNumber: String): String {

        return when {
            // Prefixes are checked in order and do not overlap. For example "BBTK01" yields
            // dongle/dongleKLine.hex, and any unmatched serial, including an empty one, falls
            // through to dongle/dongle.hex.
            serialNumber.startsWith("CBTC") || serialNumber.startsWith("BBTC") -> {
                "dongle/dongleCAN.hex"
            }
            serialNumber.startsWith("CBTK") || serialNumber.startsWith("BBTK") -> {
                "dongle/dongleKLine.hex"
            }
            serialNumber.startsWith("CBWE") -> {
                "dongle/CBWE.mef"
            }
            else -> {
                "dongle/dongle.hex"
            }
        }
    }
}
