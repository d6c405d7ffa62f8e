/*
 * Extends read access with writing or appending bytes, existence checks, renaming and deleting of
 * named files.
 */
package ir.soldetia.soldetiaMech.presenter

import java.io.IOException

interface IWritableStorage : IStorage {
    @Throws(IOException::class)
    fun writeToFile(fileName: String, data: ByteArray, append: Boolean)
    fun existsFile(fileName: String): Boolean
    fun renameFile(sourceFileName: String, destinationFileName: String)
    fun deleteFile(fileName: String)
}
