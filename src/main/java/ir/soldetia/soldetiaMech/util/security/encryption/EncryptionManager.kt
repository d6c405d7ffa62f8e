/*
 * Hybrid-encrypts text. Each call makes a new AES key and IV, encrypts the text with AES, encrypts
 * the key with the built-in RSA public key, and joins the three Base64 parts.
 */
package ir.soldetia.soldetiaMech.util.security.encryption

import android.util.Base64
import javax.crypto.spec.IvParameterSpec

class EncryptionManager : EncryptionManagerInterface {

    override fun encrypt(data: String): String {
        // Empty input is returned unchanged, with no encryption.
        if (data.isEmpty()) return data

        val aes = AESEncryption()
        val iv: IvParameterSpec = aes.getIV()
        val key: ByteArray = aes.getKey()

        val rsa = RSAEncryption()
        val encryptedKey: String = rsa.encrypt(key, rsa.getPublicKey())

        val encryptData: String = aes.encrypt(data, key, iv)

        // NO_WRAP keeps the IV on one line, but the key and ciphertext use DEFAULT and may contain
        // newlines.
        val initVector: String = Base64.encodeToString(iv.iv, Base64.NO_WRAP)

        // RSA-encrypted AES key, IV and AES ciphertext, joined with '@'
        return StringBuilder(encryptedKey)
            .append("@")
            .append(initVector)
            .append("@")
            .append(encryptData)
            .toString()
    }
}
