/*
 * Realm-stored user profile, keyed by a caller-assigned id, with optional personal fields, a
 * level, a gender flag and a creation timestamp.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date

open class Profile : RealmObject() {
    /**
     * Lateinit with no default; assign before the first read or save.
     */
    @PrimaryKey
    lateinit var id: String

    var name: String? = null

    var userName: String? = null

    var lastName: String? = null

    var level: Short = 0

    var phone: String? = null

    var photo: String? = null

    var birthDate: String? = null

    var displayName: String? = null

    var nationalCode: String? = null

    var gender: Boolean = true

    var referralCode: String? = null

    var logDate: Date

    var isSynced: Boolean = false

    init {
        logDate = Calendar.getInstance().time
    }
}
