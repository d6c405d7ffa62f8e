package ir.soldetia.soldetiaMech.database.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import io.realm.Realm
import ir.soldetia.soldetiaMech.R
import java.io.File

@SuppressLint("StaticFieldLeak")
/**
 * Backup realm
 */
object Backup {
    /**
     * The public Downloads directory, resolved once when this object is first used.
     */
    private val EXPORT_REALM_PATH: File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    private const val EXPORT_REALM_FILE_NAME = "soldetia_data.realm"

    /**
     * @return message describing the result of the backup, including the path on success
     */
    fun backup(context: Context): String {
        try {
            /* export path */
            EXPORT_REALM_PATH.mkdirs()

            /* file name */
            val exportRealmFile = File(EXPORT_REALM_PATH, EXPORT_REALM_FILE_NAME)

            /* if this is ran more than once, delete the old file */
            exportRealmFile.delete()

            /* copy current realm to the external public directory */
            val realm = Realm.getDefaultInstance()
            // Realm's writeCopyTo refuses an existing destination, hence the delete above. Any
            // failure returns the fail message instead of throwing.
            try {
                realm.writeCopyTo(exportRealmFile)
            } finally {
                realm.close()
            }
        } catch (e: Exception) {
            return context.resources.getString(R.string.str_backup_fail)
        }

        // Same file as the one written above; only reached when the copy succeeded.
        val path = "${EXPORT_REALM_PATH}/${EXPORT_REALM_FILE_NAME}"
        return String.format(
                context.resources.getString(R.string.str_backup_success),
                path
        )
    }
}
