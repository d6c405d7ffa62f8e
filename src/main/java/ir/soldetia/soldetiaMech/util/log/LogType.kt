/*
 * Categories that tag each trace entry; append writes the name, not the id.
 */
package ir.soldetia.soldetiaMech.util.log

enum class LogType(val id: Short) {
    DeviceCommunication(0x0),
    Api(0x1),
    Activity(0x2)
}
