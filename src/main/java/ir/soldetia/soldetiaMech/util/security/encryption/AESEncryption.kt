/*
 * Makes a fresh AES-128 key and a 16-byte IV, and encrypts UTF-8 text with AES/CBC/PKCS7Padding
 * into Base64. Callers first get the key and IV, then pass both to encrypt. The class holds no
 * state.
 */
package ir.soldetia.soldetiaMech.util.security.encryption

import android.util.Base64
import java.nio.charset.Charset
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

private const val KEY_SIZE = 128

class AESEncryption {

    fun getIV(): IvParameterSpec {
        // The IV bytes are the first 16 characters of a random UUID string, so each byte is an
        // ASCII hex digit or a hyphen.
        return IvParameterSpec(UUID.randomUUID().toString().substring(0, 16).toByteArray(), 0, 16)
    }

    fun getKey(): ByteArray {
        return KeyGenerator.getInstance(AES)
            .run { init(KEY_SIZE); generateKey().encoded }
    }

    fun encrypt(data: String, key: ByteArray, iv: IvParameterSpec): String {
        return SecretKeySpec(key, AES)
            .run { Cipher.getInstance(AES_TRANSFORMATION).apply { init(Cipher.ENCRYPT_MODE, this@run, iv) } }
            .let { encoding ->
                Base64.encodeToString(encoding.doFinal(data.toByteArray(Charset.forName(CHARSET_UTF))), Base64.DEFAULT)
            }
    }
}
