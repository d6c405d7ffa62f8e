/*
 * Realm record assigning a Role to a user id, with a nullable primary key and a construction-time
 * timestamp.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date

/**
 * Assign [Role] to user
 */
open class UserRole() : RealmObject() {
    var userId: String? = null
    @PrimaryKey
    var id: String? = null
    var role: Role? = null
    var logDate: Date = Calendar.getInstance().time

    /**
     * The no-argument constructor leaves id null, so callers creating rows supply the key here.
     */
    constructor(id: String?, userId: String?, role: Role?) : this() {
        this.userId = userId
        this.id = id
        this.role = role
    }
}
