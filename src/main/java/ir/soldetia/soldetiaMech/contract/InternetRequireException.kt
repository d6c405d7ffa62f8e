/*
 * Exception whose message getter always returns one fixed string literal.
 */
package ir.soldetia.soldetiaMech.contract

class InternetRequireException : Exception()
{
    override val message: String?
        get() = "status_msg_no_internet"
}
