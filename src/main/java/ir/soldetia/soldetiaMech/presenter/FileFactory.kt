/*
 * Resolves a named file by checking the writable primary storage first and falling back to the
 * read-only secondary storage when the file is absent there. The result comes back as a stream, a
 * string or a byte array.
 */
package ir.soldetia.soldetiaMech.presenter

import java.io.IOException
import java.io.InputStream

object FileFactory {
    @Throws(IOException::class)
    fun get(primaryStorage: IWritableStorage, secondaryStorage: IStorage, fileName: String): InputStream {
        return if (primaryStorage.existsFile(fileName)) {
            primaryStorage.read(fileName)
        } else {
            secondaryStorage.read(fileName)
        }
    }

    fun getAsString(primaryStorage: IWritableStorage, secondaryStorage: IStorage, fileName: String, addNewLines: Boolean): String? {
        return if (primaryStorage.existsFile(fileName)) {
            primaryStorage.readAsString(fileName, addNewLines)
        } else {
            secondaryStorage.readAsString(fileName, addNewLines)
        }
    }

    @Throws(IOException::class)
    fun getAsByteArray(primaryStorage: IWritableStorage, secondaryStorage: IStorage, fileName: String): ByteArray {
        // Only the primary storage's existsFile decides which storage is read. A read failure in
        // the chosen storage propagates as IOException rather than trying the other one.
        val inputStream: InputStream = if (primaryStorage.existsFile(fileName)) {
            primaryStorage.read(fileName)
        } else {
            secondaryStorage.read(fileName)
        }
        // Reads the whole stream and closes it.
        return inputStream.use { it.readBytes() }
    }
}
