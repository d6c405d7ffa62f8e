/*
 * Holds the algorithm names, cipher transformations, charset name, keystore type and Base64 RSA
 * public key that the encryption classes share.
 */
@file:JvmName("EncryptionConstantsKt")

package ir.soldetia.soldetiaMech.util.security.encryption

const val RSA = "RSA"
const val RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding"
const val AES = "AES"
const val AES_TRANSFORMATION = "AES/CBC/PKCS7Padding"
/**
 * RSAEncryption.getPublicKey decodes this Base64 text and parses it as an X.509-encoded public
 * key.
 */
const val RSA_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4KA6J5mSH9zIn0RGq8n9DbAZABBMqfuaRnxMrKb2tibnFUKA/AlFf2+lB9P3Yjwd7kwO6YfwhQHxnw7bcnGKDzFNPhyg5mwkiN6cCKlTr8m6ZkEUKS//BKdLe1sDTM8gZ6wem2xQQ7KrsvceT3fWFy2Gi8Hj8uMa+Bhpy7BvDaFg532NRn6IhVj8" +
        " WKMYgqWOU7/QKfQ16WsG8aO7HmR3UNF55kheN5frBufxUycevCq0vD/qXV9ZihjBmvqVXJIXxhsxBz3JczvViwLnYeQy+Me/oNEbLJfnd2v7Sz4breRhkuGpHzgLUHbX/Wg+fuILQSAawZf0AQb/ADSP/O3h/QIDAQAB"
const val CHARSET_UTF = "UTF-8"
const val KEY_STORE_TYPE = "pkcs12"
