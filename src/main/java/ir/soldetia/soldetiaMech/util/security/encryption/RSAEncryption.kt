/*
 * Encrypts raw bytes with RSA/ECB/PKCS1Padding under the built-in public key and returns the
 * result as Base64. getPublicKey supplies the key each time it is needed.
 */
package ir.soldetia.soldetiaMech.util.security.encryption

import android.util.Base64
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher

class RSAEncryption {

    fun encrypt(data: ByteArray, key: RSAPublicKey): String {
        val encryption: Cipher = Cipher.getInstance(RSA_TRANSFORMATION)
        encryption.init(Cipher.ENCRYPT_MODE, key)
        // With PKCS#1 padding, doFinal throws if the data is longer than the key's modulus length
        // minus 11 bytes.
        return Base64.encodeToString(encryption.doFinal(data), Base64.DEFAULT)
    }

    fun getPublicKey(): RSAPublicKey {
        // The key is parsed again on every call, and the cast throws ClassCastException if the
        // decoded key is not RSA.
        return KeyFactory.getInstance(RSA)
            .generatePublic(X509EncodedKeySpec(Base64.decode(RSA_PUBLIC_KEY, Base64.DEFAULT))) as RSAPublicKey
    }
}
