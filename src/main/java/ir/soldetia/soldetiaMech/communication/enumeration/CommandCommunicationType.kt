/*
 * Two choices of command channel, Internet or Sms, with nothing else attached.
 */
package ir.soldetia.soldetiaMech.communication.enumeration

enum class CommandCommunicationType {
    Internet, Sms
}
