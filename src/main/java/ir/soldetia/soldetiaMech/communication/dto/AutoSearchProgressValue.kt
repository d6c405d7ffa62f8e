/*
 * Each progress step carries a Short id, from 0 for None up to 6 for NotActivated.
 */
package ir.soldetia.soldetiaMech.communication.dto

enum class AutoSearchProgressValue(val id: Short) {
    None(0),
    Activating(1),
    Connecting(2),
    Searching(3),
    Disconnecting(4),
    Done(5),
    NotActivated(6)
}
