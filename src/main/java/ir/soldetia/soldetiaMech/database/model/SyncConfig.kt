/*
 * Realm-stored sync settings for one entity, keyed by a random UUID made when the object is
 * constructed, so two configs for the same entity name get separate rows.
 */
package ir.soldetia.soldetiaMech.database.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Calendar
import java.util.Date
import java.util.UUID

open class SyncConfig(entityName: String = "",
                      receiveTimeInterval: Int = 0,
                      sendTimeInterval: Int = 0,
                      numberOfRecordsPerSent: Int = 0
) : RealmObject() {
    var entityName: String = entityName
    @PrimaryKey
    var id: String = UUID.randomUUID().toString()
    /**
     * Defaults to the time the object is constructed.
     */
    var logDate: Date = Calendar.getInstance().time
    var numberOfRecordsPerSent: Int = numberOfRecordsPerSent
    var receiveTimeInterval: Int = receiveTimeInterval
    var sendTimeInterval: Int = sendTimeInterval
}
