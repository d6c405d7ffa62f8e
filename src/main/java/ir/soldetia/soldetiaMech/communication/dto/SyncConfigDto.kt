/*
 * Holds sync settings for one entity name: records per send, plus receive and send intervals, all
 * defaulting to zero.
 */
package ir.soldetia.soldetiaMech.communication.dto

import java.io.Serializable

class SyncConfigDto : BaseDto(), Serializable {
    var numberOfRecordsPerSent = 0
    var receiveTimeInterval = 0
    var sendTimeInterval = 0
    var id: String = ""
    var entityName: String = ""
}
