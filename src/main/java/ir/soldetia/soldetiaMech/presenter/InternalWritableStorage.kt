/*
 * Reads, writes, renames, deletes and checks files by name, each name resolved against the app's
 * private files directory from the held Context. Names may include subfolders, and rename creates
 * the destination's parent folders before moving. readAsString builds on read and turns any read
 * failure into a logged null, while writeToFile lets its errors reach the caller.
 */
package ir.soldetia.soldetiaMech.presenter

import android.content.Context

import ir.soldetia.soldetiaMech.util.FileUtil
import ir.soldetia.soldetiaMech.util.log.Logger

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

class InternalWritableStorage(var context: Context) : IWritableStorage {

    override fun deleteFile(fileName: String) {
        val path = context.filesDir
        val file = File(path, fileName)
        file.delete()
    }

    override fun renameFile(sourceFileName: String, destinationFileName: String) {
        val path = context.filesDir
        val sourceFile = File(path, sourceFileName)
        val destinationFile = File(path, destinationFileName)
        destinationFile.parentFile?.mkdirs()
        // mkdirs runs first so that a destination such as "a/b.txt" can be reached even when
        // folder "a" does not exist yet.
        sourceFile.renameTo(destinationFile)
    }

    override fun writeToFile(fileName: String, data: ByteArray, append: Boolean) {
        val path = context.filesDir
        val file = File(path, fileName)

        // With append true the data goes after the existing content, with false the file is
        // truncated first; if the file cannot be opened, this throws before the try block.
        val stream = FileOutputStream(file, append)
        // Write errors reach the caller; the stream is closed in any case.
        try {
            stream.write(data)
        } finally {
            stream.flush()
            stream.close()
        }
    }

    override fun existsFile(fileName: String): Boolean {
        val path = context.filesDir
        val file = File(path, fileName)

        return file.exists()
    }

    override fun read(fileName: String): InputStream {
        val path = context.filesDir
        val file = File(path, fileName)

        // The caller owns the returned stream and must close it; a missing file makes
        // FileInputStream throw FileNotFoundException.
        return FileInputStream(file)
    }

    override fun readAsString(fileName: String, addNewLines: Boolean): String? {
        return try {
            // use closes the stream whether or not reading succeeds, and the exception from a
            // missing file is caught below and turned into null.
            return read(fileName).use { inputStream ->
                FileUtil.getStringFromInputStream(inputStream, addNewLines)
            }
        } catch (ex: Exception) {
            Logger.getInstance().error("Error while reading string from stream.", ex)
            return null
        }
    }
}
