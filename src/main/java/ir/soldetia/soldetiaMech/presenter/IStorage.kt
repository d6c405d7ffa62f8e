/*
 * Read access to named files, either as a raw stream or as text.
 */
package ir.soldetia.soldetiaMech.presenter

import java.io.IOException
import java.io.InputStream

interface IStorage {
    @Throws(IOException::class)
    fun read(fileName: String): InputStream
    fun readAsString(fileName: String, addNewLines: Boolean): String?
}
