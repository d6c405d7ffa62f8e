/*
 * Reads files packaged in the app's assets through the IStorage interface, either as a raw stream
 * or as one whole string.
 */
package ir.soldetia.soldetiaMech.presenter

import android.content.Context
import ir.soldetia.soldetiaMech.util.FileUtil
import ir.soldetia.soldetiaMech.util.log.Logger
import java.io.IOException
import java.io.InputStream

class AssetReader(var context: Context) : IStorage {

    /**
     * Returns file input stream from assets folder
     * @param fileName of file we want to read
     */
    @Throws(IOException::class)
    override fun read(fileName: String): InputStream {
        // The stream is returned open, so the caller must close it.
        return context.assets.open(fileName)
    }

    /**
     * Any failure is logged and turned into null instead of being thrown; addNewLines is passed
     * straight to FileUtil.
     */
    override fun readAsString(fileName: String, addNewLines: Boolean): String? {
        var resulted: String? = null
        try {
            val inputStream: InputStream = context.assets.open(fileName)
            resulted = FileUtil.getStringFromInputStream(inputStream, addNewLines)
            inputStream.close()
        } catch (ex: java.lang.Exception) {
            Logger.getInstance().error("Error while reading string from stream.", ex)
            resulted = null
        }
        return resulted
    }

}
