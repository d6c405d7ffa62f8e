/*
 * Sets the contract for turning plain text into an encrypted string; EncryptionManager implements
 * it.
 */
package ir.soldetia.soldetiaMech.util.security.encryption

interface EncryptionManagerInterface {
    fun encrypt(data: String): String
}
