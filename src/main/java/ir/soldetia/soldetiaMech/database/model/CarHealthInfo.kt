/*
 * Realm record of one car health check, holding summary fields such as totalErrors and serial plus
 * a RealmList of CarHealthInfoItem entries, each of which carries a carHealthInfoId string.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class CarHealthInfo() : RealmObject() {

    @PrimaryKey
    var id: String
    open var carId: String? = null
    open var carEcuId: String? = null
    open var totalErrors: Long = 0
    open var timestamp: Long = 0
    open var serial: String? = null
    open var ecuId: String? = null
    var carHealthInfoItems: RealmList<CarHealthInfoItem>
    var logDate: Date
    open var isSynced: Boolean = false

    init {
        id = UUID.randomUUID().toString()
        // Starting with an empty list lets items be added at once, without a null check.
        carHealthInfoItems = RealmList<CarHealthInfoItem>()
        logDate = Calendar.getInstance().time
    }
}
