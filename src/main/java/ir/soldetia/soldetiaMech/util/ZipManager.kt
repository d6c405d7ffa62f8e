package ir.soldetia.soldetiaMech.util

import ir.soldetia.soldetiaMech.util.log.Logger
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream

object ZipManager {

    private val BUFFER_SIZE = 1024 * 6

    /**
     * Creates location when missing. Every exception is logged and not rethrown, so callers never
     * see a failure.
     */
    @Throws(IOException::class)
    fun unzip(zipFile: String?, location: String) {
        try {
            val f = File(location)
            if (!f.isDirectory)
                f.mkdirs()
            ZipInputStream(FileInputStream(zipFile)).use { zin ->
                var ze: ZipEntry? = null
                while (zin.nextEntry.also { ze = it } != null) {

                    // ze is non-null here because the loop stops at a null entry.
                    val path = location + File.separator + ze!!.name
                    // Skip entries whose path would leave the target directory
                    if (!File(path).canonicalPath.startsWith(File(location).canonicalPath + File.separator))
                        continue
                    if (ze!!.isDirectory) {
                        val unzipFolder = File(path)
                        if (!unzipFolder.isDirectory)
                            unzipFolder.mkdirs()
                    } else {
                        // Overwrites any existing file at path. Reads the current entry byte by
                        // byte until -1 marks its end.
                        FileOutputStream(path, false).use { fout ->
                            var c = zin.read()
                            while (c != -1) {
                                fout.write(c)
                                c = zin.read()
                            }

                            zin.closeEntry()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Logger.getInstance().error("Unzip exception", e)
        }

    }
}
