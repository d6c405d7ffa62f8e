/*
 * Exception whose message getter always returns one fixed, non-null string.
 */
package ir.soldetia.soldetiaMech.contract

class VpnConnectionException : Exception()
{
    override val message: String
        get() = "vpn_connection"
}
