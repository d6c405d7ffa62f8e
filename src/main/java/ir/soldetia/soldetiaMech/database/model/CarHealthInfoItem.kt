/*
 * Realm record of one description line for a car health check, linked by the carHealthInfoId
 * string.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class CarHealthInfoItem() : RealmObject() {

    @PrimaryKey
    var id: String
    /**
     * Reading this or description before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    open lateinit var carHealthInfoId: String
    open lateinit var description: String
    var logDate: Date
    open var isSynced: Boolean = false

    init {
        id = UUID.randomUUID().toString()
        logDate = Calendar.getInstance().time
    }
}
